/*
 * Adds a full-screen SurfaceView on top of the current content and feeds the asset video to the
 * MediaPlayer only once that surface exists. Normal completion, a finger lift and a failed start
 * all end in finish, which the finished flag lets run just once. Each instance can play once,
 * because its MediaPlayer is created with the object and released in finish.
 */
package shell.nebula;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.brimemex.xxajh.R;

import shell.GameContext;

/**
 * Plays the game's opening CG (an asset video) full screen over the loading screen. A touch skips
 * it (SKIP_MOVIE is then true). When it ends or is skipped, its view goes away and onFinished runs.
 */
public class GameCGPlayer {
    /**
     * Static, so it can still be read after the player is gone. Each call to play resets it to
     * false.
     */
    public static boolean SKIP_MOVIE = false;
    private final Runnable onFinished;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private SurfaceView surfaceView;
    /**
     * Completion and a tap can both arrive, so without this flag release, removeView and
     * onFinished could run twice.
     */
    private boolean finished;

    public GameCGPlayer(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    public void play() {
        SKIP_MOVIE = false;
        surfaceView = new SurfaceView(GameContext.CONTEXT);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lift skips the video. Returning true for every action keeps the gesture
                // with this view, so the ACTION_UP event arrives.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SKIP_MOVIE = true;
                    finish();
                }
                return true;
            }
        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // setDisplay needs a live holder, so the data source is opened only here and
                    // not in play.
                    AssetFileDescriptor fd = GameContext.CONTEXT.getAssets().openFd(GameContext.CONTEXT.getString(R.string.config_cg_video_name));
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    // Without a playable CG the start-up goes on as if it had ended.
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Keeps the video surface above the window's other content, including the loading layout.
        surfaceView.setZOrderOnTop(true);
        GameContext.CONTEXT.addContentView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void finish() {
        if (finished)
            return;
        finished = true;
        mediaPlayer.release();
        ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        onFinished.run();
    }
}
