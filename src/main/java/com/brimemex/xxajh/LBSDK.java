/*
 * Static bridge from game code to LebianSdk, always passing the global GameContext.CONTEXT. It
 * reports package and download state, returns sizes as text, and starts the full resource
 * download. The download-finished flag is cached in a volatile field that a task posted to
 * GameContext.HANDLER refreshes. The download result goes back to the client on the GL thread.
 */
package com.brimemex.xxajh;

import com.excelliance.assetsonly.IDownloadFullResCallback;
import com.excelliance.assetsonly.LebianSdk;

import java.io.File;

import shell.GameContext;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import shell.thirdpart.ChannelSDK;

public class LBSDK
{
  /**
   * Checked first by IsDownloadFinished; while it is true, no refresh task is posted.
   */
  public static volatile boolean isDownloadFinish;
  public static IDownloadFullResCallback downloadCallback;

  /**
   * Root and relativePath are joined with no separator added, so a missing file gives "" instead
   * of the root, and callers can test for presence.
   */
  public static String getLebianResCachePath(String relativePath)
  {
    String resCachePath = LebianSdk.getResCachePath(GameContext.CONTEXT);
    if (!new File(resCachePath + relativePath).exists())
      return "";
    return resCachePath;
  }

  public static boolean IsDownloadFinished()
  {
    if (isDownloadFinish)
      return true;
    // The state is refreshed asynchronously; this call returns the last known value.
    if (GameContext.HANDLER != null)
      GameContext.HANDLER.post(new Runnable()
      {
        public void run()
        {
          try
          {
            // Only a small package whose download has finished counts as finished; an exception
            // leaves the previous value in place.
            LBSDK.isDownloadFinish = (LebianSdk.isSmallPkg(GameContext.CONTEXT)) && (LebianSdk.isDownloadFinished(GameContext.CONTEXT));
            return;
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      });
    return isDownloadFinish;
  }

  public static String GetTotalSize()
  {
    // Concatenating with "" turns the size into decimal text.
    return "" + LebianSdk.getTotalSize(GameContext.CONTEXT);
  }

  public static String GetCurrentDlSize()
  {
    return "" + LebianSdk.getCurrentDlSize(GameContext.CONTEXT);
  }

  public static void DownLoadFullRes()
  {
    LebianSdk.downloadFullRes(GameContext.CONTEXT, true, new IDownloadFullResCallback()
    {
      public void onDownloadResult(final int ret)
      {
        NebulaGameGLSurfaceView.runOnGLThread(new Runnable()
        {
          public void run()
          {
            // The result code is sent as a decimal string under message id 10001, and the call
            // runs on the GL thread.
            ChannelSDK.sendCommonMsgToClient(10001, String.valueOf(ret));
          }
        });
      }
    });
  }

  public static boolean IsSmallPagckage()
  {
    return LebianSdk.isSmallPkg(GameContext.CONTEXT);
  }

  public static String GetResCachePath()
  {
    return LebianSdk.getResCachePath(GameContext.CONTEXT);
  }
}
