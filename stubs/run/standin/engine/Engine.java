// Stand-in for the game engine (libSwordsman, libGameVersionUpdate, fmod, the GL renderer), which
// is native code not rebuilt here. Robolectric instruments shell.* (robolectric.properties:
// instrumentedPackages=shell), so System.loadLibrary is passed over and the engine's native
// methods land in the shadows beside this class. Each call that reaches the engine is printed as
// "ENGINE <- name(args)" and kept in CALLS so tests can read it.
package standin.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Engine {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    /** Set false to keep the calls without printing them. */
    public static volatile boolean print = true;

    public static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0)
                sb.append(", ");
            Object a = args[i];
            sb.append(a instanceof String ? "\"" + a + "\"" : a instanceof Object[] ? Arrays.toString((Object[]) a) : String.valueOf(a));
        }
        String call = sb.append(')').toString();
        CALLS.add(call);
        if (print)
            System.out.println("ENGINE <- " + call);
    }

    /** The calls of the given native method, e.g. calls("setAccountString"). */
    public static List<String> calls(String name) {
        List<String> out = new ArrayList<>();
        synchronized (CALLS) {
            for (String c : CALLS)
                if (c.startsWith(name + "("))
                    out.add(c);
        }
        return out;
    }

    public static void reset() {
        CALLS.clear();
        ShadowVersionCheckAndDownload.reset();
        ShadowNebulaRenderer.frames = 0;
    }
}
