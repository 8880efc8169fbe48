package shell.nebula.opengles;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import shell.GameContext;

/**
 * The engine's view: an OpenGL ES 2 surface whose renderer hands the engine its set-up, size,
 * frames (once GameContext.CAN_RENDER_FRAME is set) and touches, all on the GL thread. Java code
 * that answers the engine queues its calls on that thread too.
 */
public class NebulaGameGLSurfaceView extends GLSurfaceView {

    public NebulaGameGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new NebulaRenderer(context.getAssets()));
        setFocusableInTouchMode(true);
    }

    /**
     * Runs r on the GL thread of the game view.
     */
    public static void runOnGLThread(Runnable r) {
        GameContext.GAME_VIEW.queueEvent(r);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        final int pointerId = event.getPointerId(index);
        final float x = event.getX(index);
        final float y = event.getY(index);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                NebulaRenderer.nativeTouch(action, pointerId, x, y);
            }
        });
        return true;
    }

    static class NebulaRenderer implements GLSurfaceView.Renderer {
        private final AssetManager assets;

        NebulaRenderer(AssetManager assets) {
            this.assets = assets;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            nativeInit(assets, GameContext.PATH_APP_INSIDE, GameContext.PATH_EXTERNAL_STORAGE);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            nativeResize(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (GameContext.CAN_RENDER_FRAME)
                nativeRender();
        }

        static native void nativeInit(AssetManager assets, String insidePath, String storagePath);

        static native void nativeResize(int width, int height);

        static native void nativeRender();

        static native void nativeTouch(int action, int pointerId, float x, float y);
    }
}
