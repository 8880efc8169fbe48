/*
 * Hosts the game activity and forwards most lifecycle, input, result and permission callbacks to a
 * ChannelSDK, usually after the superclass has handled them. onCreate builds that SDK as a OneSDK,
 * publishes it and a OneAnalyticsSDK in GameContext, and then runs the splash. Every other
 * forwarding callback dereferences channelSDK, so onCreate must run first. onDestroy tears down
 * the SDK, voice and web pieces, sends the user to the home screen and ends the process.
 */
package com.brimemex.xxajh;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import shell.BaseActivity;
import shell.GameContext;
import shell.nebula.task.VersionCheckAndDownload;
import shell.support.SplashManager;
import shell.thirdpart.ChannelSDK;
import shell.thirdpart.LiveShow173;
import shell.thirdpart.PWRDWebActivitySDK;
import shell.thirdpart.tencentaudio.GameVoiceSystem;

public class MainActivity extends BaseActivity
{
  /**
   * Set in onCreate and never replaced; the other callbacks assume it is non-null.
   */
  private ChannelSDK channelSDK;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.channelSDK = new OneSDK();
    // init gets the saved state before the SDK's onCreate; GameContext.SDK is published only after
    // both calls.
    this.channelSDK.init(this, savedInstanceState);
    this.channelSDK.onCreate(this);
    GameContext.SDK = this.channelSDK;
    GameContext.ANALYTICS_SDK = new OneAnalyticsSDK();
    SplashManager.run(GameContext.CONTEXT);
    LiveShow173.setInfoListener();
  }

  protected void onStart()
  {
    super.onStart();
    this.channelSDK.onStart(this);
  }

  protected void onPause()
  {
    super.onPause();
    this.channelSDK.onPause(this);
    // Voice is paused together with the channel SDK and resumed alongside it in onResume.
    GameVoiceSystem.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    this.channelSDK.onResume(this);
    GameVoiceSystem.onResume(this);
  }

  protected void onRestart()
  {
    super.onRestart();
    this.channelSDK.onRestart(this);
  }

  protected void onStop()
  {
    super.onStop();
    this.channelSDK.onStop(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    this.channelSDK.onDestroy(this);
    // Voice and web teardown come after the SDK's onDestroy and before the process is killed
    // below, the last point where they can run.
    GameVoiceSystem.unInit();
    PWRDWebActivitySDK.destroy();
    // Return to the home screen and terminate the process.
    moveTaskToBack(true);
    Intent homeIntent = new Intent("android.intent.action.MAIN");
    homeIntent.addCategory("android.intent.category.HOME");
    // CLEAR_TOP is set so the home activity is brought forward instead of stacking a new copy.
    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(homeIntent);
    // The version-check process is killed by its recorded pid only when that task was created,
    // before the own process ends.
    if (GameContext.TASK_VERSION_AND_DOWNLOAD != null)
      Process.killProcess(VersionCheckAndDownload.mPid);
    // Killing its own pid ends the app at once, so no code queued after onDestroy in this process
    // runs.
    Process.killProcess(Process.myPid());
  }

  /**
   * The back key is offered to the channel SDK first. If the SDK consumes it, true is returned and
   * the default handling is skipped. All other keys go straight to the superclass.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((keyCode != KeyEvent.KEYCODE_BACK) || (!this.channelSDK.onKeyDown(this, keyCode, event)))
      return super.onKeyDown(keyCode, event);
    return true;
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    // Only defers to the superclass; the SDK gets no focus callback.
    super.onWindowFocusChanged(hasFocus);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    this.channelSDK.onActivityResult(this, requestCode, resultCode, data);
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    this.channelSDK.onNewIntent(this, intent);
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    this.channelSDK.onConfigurationChanged(this, newConfig);
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The SDK writes into the same Bundle after the superclass, so both share one set of keys.
    this.channelSDK.onSaveInstanceState(outState);
  }

  public void onBackPressed()
  {
    super.onBackPressed();
    // The SDK is told only after the superclass has already handled back.
    this.channelSDK.onBackPressed();
  }

  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    this.channelSDK.onAttachedToWindow();
  }

  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    this.channelSDK.onDetachedFromWindow();
  }

  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Restored state reaches the SDK after the superclass has restored its own.
    this.channelSDK.onRestoreInstanceState(savedInstanceState);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Permission results reach the SDK unchanged after the superclass sees them.
    this.channelSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
