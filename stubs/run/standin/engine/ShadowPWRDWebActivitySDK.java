// Engine stand-in (see Engine): the native of shell.thirdpart.PWRDWebActivitySDK that passes a
// web page's custom event to the game.
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.thirdpart.PWRDWebActivitySDK;

@Implements(PWRDWebActivitySDK.class)
public class ShadowPWRDWebActivitySDK {
    @Implementation
    protected static void syncWmWebCustomEvent(String json) {
        Engine.record("syncWmWebCustomEvent", json);
    }
}
