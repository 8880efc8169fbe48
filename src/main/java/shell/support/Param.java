package shell.support;

import java.util.HashMap;

/**
 * Values of one progress report of the update task (tip, versions, progress text, type).
 */
public class Param extends HashMap<String, Object> {

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && (Boolean) value;
    }
}
