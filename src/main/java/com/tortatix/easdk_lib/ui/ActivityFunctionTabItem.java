/*
 * Hosts one fragment inside the item_content container of its own layout. The fragment class and
 * bundle come from the extras that createIntent writes. Unlike ActivityBind, it sets no new-task
 * flag, and a missing bundle extra leaves fragmentBundle null. Activity results are forwarded to
 * the fragment currently shown.
 */
package com.tortatix.easdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseActivity;

public class ActivityFunctionTabItem extends BaseActivity {

  public static Intent createIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
    Intent intent = new Intent(context, ActivityFunctionTabItem.class);
    intent.putExtra("fragmentClazz", clazz);
    intent.putExtra("fragmentBundle", bundle);
    return intent;
  }

  @Override protected void handleIntent(Intent intent) {
    fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    fragmentBundle = intent.getBundleExtra("fragmentBundle");
  }

  @Override protected void initContent() {
    ConstraintLayout view = (ConstraintLayout) getLayoutInflater().inflate(
        ResourceLookup.getLayoutId(context, "ea_activity_function_tab_item"), null);
    setContentView(view);
    // Points contentLayoutId at item_content in the inflated layout before the fragment is shown.
    contentLayoutId = ResourceLookup.getId(context, "item_content");
    showFragment(fragmentClass, fragmentBundle);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    currentFragment().onActivityResult(requestCode, resultCode, data);
  }
}
