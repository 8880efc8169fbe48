// Engine stand-in (see Engine): the renderer's natives of the game view (set-up, size, frames,
// touches). Frames are only counted, not printed.
package standin.engine;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "shell.nebula.opengles.NebulaGameGLSurfaceView$NebulaRenderer")
public class ShadowNebulaRenderer {
    public static volatile int frames;

    @Implementation
    protected static void nativeInit(AssetManager assets, String insidePath, String storagePath) {
        Engine.record("nativeInit", insidePath, storagePath);
    }

    @Implementation
    protected static void nativeResize(int width, int height) {
        Engine.record("nativeResize", width, height);
    }

    @Implementation
    protected static void nativeRender() {
        frames++;
    }

    @Implementation
    protected static void nativeTouch(int action, int pointerId, float x, float y) {
        Engine.record("nativeTouch", action, pointerId, x, y);
    }
}
