/*
 * Runs the start-up splash sequence chosen by the config_splash_type integer resource. It can play
 * a video from the app's assets at once, play it after a five-second delay, or skip the video and
 * start InitTask after three seconds. The video plays on a full-screen SurfaceView placed over the
 * activity. When the video ends or cannot be opened, the player is released, a GameCGPlayer is
 * started, and the surface is replaced by a logo bitmap in the loading image. Two seconds after
 * that GameCGPlayer finishes, InitTask starts; on Android 6.0 and later this first needs
 * write-external-storage permission, and a refusal calls AppUtil.activityFinish instead.
 */
package shell.support;

import android.Manifest;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.brimemex.xxajh.R;
import com.tortatix.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;

import shell.GameContext;
import shell.NativeCallJava;
import shell.nebula.GameCGPlayer;
import shell.nebula.task.InitTask;

public class SplashManager {
	/**
	 * Maps the integer from config_splash_type to a splash mode; getSplashType returns null for
	 * any value other than -1, 0 or 1.
	 */
	private enum SplashType{
		DEFAULT(-1), MEDIA_VIDEO(0), STATIC_IMAGE_AND_MEDIA_VIDEO(1);
		private int type;
		SplashType(int type) { this.type = type; }
		public static SplashType getSplashType(int type){
			for (SplashType splashType:SplashType.values()) 
				if (splashType.type == type) 
					return splashType;
			return null;
		}
	}
	/**
	 * A null activity makes this return at once. Delays are posted to GameContext.HANDLER. For
	 * example, config value 1 waits 5000 ms and then plays the video, while config value -1 waits
	 * 3000 ms and starts InitTask with no video.
	 */
	public static void run(final Activity activity) {
		if (activity == null) return; 
		SplashType splashType = SplashType.getSplashType(activity.getResources().getInteger(R.integer.config_splash_type));
		switch (splashType) {
			case MEDIA_VIDEO:
				media(activity);
			break;
			case STATIC_IMAGE_AND_MEDIA_VIDEO:
				GameContext.HANDLER.postDelayed(new Runnable() { public void run() { media(activity); } }, 5*1000);
			break;
			default:
				GameContext.HANDLER.postDelayed(new Runnable() {
					public void run() { 
						new InitTask().execute();
					}
				}, 3*1000);
			break;
	    }
	}
	/**
	 * The player gets no data here; it is only fed once surfaceCreated fires after addContentView
	 * attaches the view at the end, so every listener is set up before that.
	 */
	private static void media(final Activity activity) {
		final SurfaceView surfaceView = new SurfaceView(activity);
		surfaceView.getHolder().setKeepScreenOn(true);
		final MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {}
		});
		// Shared by the normal end of playback and by the failure path in surfaceCreated, so the
		// follow-up sequence is the same either way. It releases the player first, so nothing
		// after this point may use mediaPlayer.
		final MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				GameContext.GAME_CG_PLAYER = new GameCGPlayer(new Runnable() {
					public void run() {
						// SKIP_MOVIE decides which analytics event is sent: skipped or watched to
						// the end.
						if (GameCGPlayer.SKIP_MOVIE) NativeCallJava.analysisEvent("gameSkipCG", "");
						else NativeCallJava.analysisEvent("gameEndCG", "");
						GameContext.HANDLER.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Runtime permission checks exist only from API 23; older versions
								// go straight to InitTask.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									List<String> deniedPermission = AppUtil.deniedPermissions(GameContext.CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE);
									if (deniedPermission.isEmpty()) {
										new InitTask().execute();
									} else {
										LinkedHashMap<String, String> deniedPermissionMap = new LinkedHashMap<String, String>();
										deniedPermissionMap.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, GameContext.CONTEXT.getString(R.string.permission_init_message_1_1));
										
										// PermissionUtil receives three texts in a fixed order:
										// two init messages, then the denied message.
										String[] requestPermissionMsgs = new String[3];
										requestPermissionMsgs[0] = GameContext.CONTEXT.getString(R.string.permission_init_message_1);
										requestPermissionMsgs[1] = GameContext.CONTEXT.getString(R.string.permission_init_message_2);
										requestPermissionMsgs[2] = GameContext.CONTEXT.getString(R.string.permission_denied);
										PermissionUtil.requestPermission(GameContext.CONTEXT, true, 
											requestPermissionMsgs, deniedPermissionMap, new PermissionUtil.PermissionCallback() {
												@Override
												public void onPermissionResult(List<String> allows,
														List<String> refuses, List<String> refusePermanent) {
													// Only an explicit grant of WRITE_EXTERNAL_STORAGE
													// in allows starts InitTask; if it appears only in
													// refuses or refusePermanent, activityFinish runs.
													boolean hasPermission = false;
													for (String permission : allows) {
														if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
															hasPermission = true;
															break;
														}
													}
													if (hasPermission) {
														new InitTask().execute();
													} else {
														AppUtil.activityFinish(GameContext.CONTEXT, null);
													}
												}
										} );
										NativeCallJava.analysisEvent("alert_show_perm_request", "");
									}
								} else {
									new InitTask().execute();
								}
							}
						}, 2000);
						// Cleared right after the delayed check is posted, so the field is already
						// null during the 2000 ms wait.
						GameContext.GAME_CG_PLAYER = null;
					}
				});
				NativeCallJava.analysisEvent("gameBeginCG", "");
				// play() runs only after GAME_CG_PLAYER has been assigned, and the end Runnable
				// sets the field back to null.
				GameContext.GAME_CG_PLAYER.play();
				// Removes the video surface from its parent and fills the loading background with
				// the logo read at GameContext.WIDTH by GameContext.HEIGHT.
				GameContext.HANDLER.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
						Bitmap bitmap = ResourceUtil.readBitMapW(activity, activity.getResources(), R.drawable.gamelogo_banshu, (int)GameContext.WIDTH, (int)GameContext.HEIGHT);
						((ImageView)activity.findViewById(R.id.loading_bg_image)).setImageBitmap(bitmap);
					}
				});
			}
		};
		mediaPlayer.setOnCompletionListener(onCompletion);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// openFd only works for assets stored uncompressed in the APK. Offset and
				// length are passed because the asset sits inside the APK file rather than at
				// the descriptor's start. The player keeps its own copy of the descriptor.
				try (AssetFileDescriptor assetsFile = activity.getAssets().openFd(activity.getString(R.string.config_splash_video_name))) {
					mediaPlayer.setDataSource(assetsFile.getFileDescriptor(), assetsFile.getStartOffset(), assetsFile.getLength());
					mediaPlayer.setLooping(false);
					mediaPlayer.prepare();
					mediaPlayer.start();
					// prepare is synchronous, so this callback blocks until the player is ready to
					// start.
					mediaPlayer.setDisplay(holder);
				} catch (Exception e) {
					// Without a playable splash video the start-up goes on as if it had ended, once
					// the surface callbacks (which still ask the player) are through.
					if (!mediaPlayer.isPlaying())
						GameContext.HANDLER.post(new Runnable() { public void run() { onCompletion.onCompletion(mediaPlayer); } });
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// Only resumes a player that is already playing, so a surface resize never
				// restarts a video that has ended.
				if (mediaPlayer.isPlaying()) mediaPlayer.start();
			}
		});
		surfaceView.setZOrderOnTop(true);
		// Attaching the view triggers surfaceCreated, and playback starts there.
		activity.addContentView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
