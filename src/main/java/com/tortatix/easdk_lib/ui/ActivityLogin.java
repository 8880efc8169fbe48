/*
 * Hosts the login flow's first fragment in the ea_activity_start_login layout. createIntent stores
 * only the fragment class and adds a new-task flag. initContent then inflates the layout, targets
 * item_content and shows the fragment. No bundle is sent, so fragmentBundle keeps its inherited
 * value. Activity results go to the current fragment.
 */
package com.tortatix.easdk_lib.ui;

import android.content.Context;
import android.content.Intent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseActivity;

public class ActivityLogin extends BaseActivity {

  public static Intent createIntent(Context context, Class<? extends Fragment> clazz) {
    Intent intent = new Intent(context, ActivityLogin.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("fragmentClazz", clazz);
    return intent;
  }

  /**
   * Empty hook that handleIntent calls after reading the fragment class.
   */
  private void initFromIntent(Intent intent) {
  }

  @Override protected void handleIntent(Intent intent) {
    fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    initFromIntent(intent);
  }

  @Override protected void initContent() {
    ConstraintLayout view = (ConstraintLayout) getLayoutInflater().inflate(
        ResourceLookup.getLayoutId(context, "ea_activity_start_login"), null);
    setContentView(view);
    contentLayoutId = ResourceLookup.getId(context, "item_content");
    showFragment(fragmentClass, fragmentBundle);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    currentFragment().onActivityResult(requestCode, resultCode, data);
  }
}
