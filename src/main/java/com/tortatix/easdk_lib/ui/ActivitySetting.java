/*
 * Starts a fragment given only by its class, with the new-task flag so a non-activity context can
 * launch it. The fragment is shown with the inherited fragmentBundle and no layout of this
 * activity's own. Activity results are forwarded to the current fragment.
 */
package com.tortatix.easdk_lib.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tortatix.easdk_base.ui.BaseActivity;

public class ActivitySetting extends BaseActivity {

  public static Intent createIntent(Context context, Class<? extends Fragment> clazz) {
    Intent intent = new Intent(context, ActivitySetting.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("fragmentClazz", clazz);
    return intent;
  }

  /**
   * Empty hook that runs after the fragment class is read.
   */
  private void initFromIntent(Intent intent) {
  }

  @Override protected void handleIntent(Intent intent) {
    fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    initFromIntent(intent);
  }

  @Override protected void initContent() {
    showFragment(fragmentClass, fragmentBundle);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    currentFragment().onActivityResult(requestCode, resultCode, data);
  }
}
