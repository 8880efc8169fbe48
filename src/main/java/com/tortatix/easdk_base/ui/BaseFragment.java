/*
 * Base for fragments shown by BaseActivity. onCreate captures the host activity and input manager
 * and then calls initData. onCreateView inflates a ResizeLayout by resource name and places the
 * subclass's createContentView result in its content_layout frame. Navigation calls are forwarded
 * to the host BaseActivity. restoreState receives the bundle that a fragment above handed back
 * when it was popped.
 */
package com.tortatix.easdk_base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.view.ResizeLayout;

public abstract class BaseFragment
    extends Fragment {

  protected FrameLayout contentLayout;
  protected Activity hostActivity;
  protected InputMethodManager inputMethodManager;
  protected ResizeLayout resizeLayout;

  protected abstract View createContentView(View view);

  private void inflateLayout(LayoutInflater layoutInflater, ViewGroup container) {
    this.resizeLayout = (ResizeLayout) layoutInflater
        .inflate(ResourceLookup.getLayoutId(hostActivity, "ea_base_fragment_base_layout"), container, false);
    this.contentLayout = (FrameLayout) this.resizeLayout
        .findViewById(ResourceLookup.getId(hostActivity, "content_layout"));
    // createContentView receives the whole resizeLayout. When it returns null, the frame keeps
    // whatever children it already has.
    View view = createContentView(this.resizeLayout);
    if (view != null) {
      // A clickable root consumes touches, so they do not reach the fragments that BaseActivity
      // leaves stacked underneath.
      view.setClickable(true);
      this.contentLayout.removeAllViews();
      this.contentLayout.addView(view);
    }
  }

  protected abstract void initData();

  protected void setContentBackground(int resId) {
    if (resizeLayout != null) {
      // Also recolors the host's layout, which assumes the host is a BaseActivity.
      resizeLayout.setBackgroundColor(resId);
      ((BaseActivity)getActivity()).setContentBackground(resId);
    }
  }

  protected void goBackWithBundle(Bundle resultData) {
    // With a host that is not a BaseActivity, this call does nothing.
    if (this.hostActivity instanceof BaseActivity) {
      ((BaseActivity) this.hostActivity).popToPrevious(resultData);
    }
  }

  /**
   * Uses mode 0, so the new fragment is stacked on top without replacing or unwinding anything.
   */
  protected void showFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
    ((BaseActivity) hostActivity).showFragmentWithMode(fragmentClass, arguments, 0);
  }

  protected void clearBackground() {
    resizeLayout.setBackgroundColor(Color.TRANSPARENT);
    ((BaseActivity) getActivity()).clearBackground();
  }

  /**
   * Empty by default. BaseActivity calls it with a non-null bundle from popToPrevious when this
   * fragment becomes the top again.
   */
  protected void restoreState(Bundle resultData) {
  }

  public void onBackPressed() {
    goBack();
  }

  protected void goBack() {
    goBackWithBundle(null);
  }

  protected void closeActivity() {
    if (this.hostActivity instanceof BaseActivity) {
      ((BaseActivity) this.hostActivity).closeActivity();
    }
  }

  /**
   * Finishes whatever activity currently hosts the fragment, without the BaseActivity check that
   * closeActivity makes, and does nothing once the fragment is detached.
   */
  protected void finishActivity() {
    if(getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Captured here, before onCreateView, because inflateLayout looks up resources through
    // hostActivity; initData runs after both fields are set.
    this.hostActivity = getActivity();
    this.inputMethodManager = (InputMethodManager) this.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    initData();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    inflateLayout(inflater, container);
    // Returns the outer ResizeLayout rather than the subclass's view, so the base layout always
    // wraps the content.
    return this.resizeLayout;
  }
}
