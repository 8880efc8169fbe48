/*
 * Hosts a single fragment whose class and argument bundle arrive as intent extras. createIntent
 * writes them under the keys fragmentClazz and fragmentBundle, and handleIntent reads them back
 * for initContent to show. Activity results go to the fragment currently shown.
 */
package com.tortatix.easdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.easdk_base.ui.BaseActivity;

public class ActivityBind extends BaseActivity {

  public static Intent createIntent(Context context, Class<? extends Fragment> clazz,
      Bundle bundle) {
    Intent intent = new Intent(context, ActivityBind.class);
    // The new-task flag lets callers start this from a non-activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("fragmentClazz", clazz);
    intent.putExtra("fragmentBundle", bundle);
    return intent;
  }

  @Override protected void handleIntent(Intent intent) {
    fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    Bundle extra = intent.getBundleExtra("fragmentBundle");
    // When the bundle extra is missing, fragmentBundle keeps its inherited value instead of being
    // set to null.
    if (extra != null) {
      fragmentBundle = extra;
    }
  }

  @Override protected void initContent() {
    showFragment(fragmentClass, fragmentBundle);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    currentFragment().onActivityResult(requestCode, resultCode, data);
  }
}
