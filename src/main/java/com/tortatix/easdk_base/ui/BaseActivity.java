/*
 * Hosts a stack of fragments inside one activity. onCreate inflates a ResizeLayout by resource
 * name, records the id of its content container and then calls the subclass's initContent.
 * FragmentStack keeps its own Stack in step with the FragmentManager, and Back presses and
 * activity results go to the fragment on top. Saved state marks the activity as recreated, and
 * onCreate finishes any instance rebuilt from such state instead of restoring it. Each instance
 * registers with ActivityTracker on create and unregisters on destroy.
 */
package com.tortatix.easdk_base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.view.ResizeLayout;
import com.tortatix.easdk_base.utils.ScreenUtil;
import com.tortatix.easdk_interface.ActivityTracker;

import java.util.Stack;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Id of the container inside resizeLayout that receives every pushed fragment; initViews sets it
   * before initContent runs.
   */
  protected int contentLayoutId;
  /**
   * fragmentBundle and fragmentClass are written to the saved state and reloaded from it by
   * restoreFragmentState.
   */
  protected Bundle fragmentBundle = new Bundle();
  protected Class<? extends Fragment> fragmentClass;
  protected Context context;
  protected ResizeLayout resizeLayout;
  private FragmentStack fragmentStack;
  private InputMethodManager inputMethodManager;
  private FragmentManager fragmentManager;
  /**
   * Mode 0 neither replaces the top fragment nor unwinds to an existing entry; it only stacks the
   * new fragment.
   */
  private final int defaultFlags = 0;

  private void initFromIntent(Intent intent) {
    this.fragmentManager = getSupportFragmentManager();
    this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // handleIntent runs after fragmentManager and inputMethodManager are set but before initViews
    // creates fragmentStack, so it must not push fragments.
    handleIntent(intent);
  }


  private void restoreFragmentState(Bundle savedState) {
    // Without fragmentClazz in the saved state, the current fragmentClass and fragmentBundle stay
    // as they are.
    if (savedState != null && savedState.containsKey("fragmentClazz")) {
      this.fragmentClass = (Class<? extends Fragment>) savedState.getSerializable("fragmentClazz");
      this.fragmentBundle = savedState.getBundle("fragmentBundle");
    }
  }

  protected abstract void handleIntent(Intent intent);

  protected void popToPrevious(Bundle bundle) {
    hideKeyboard();
    // back pops the top fragment and hands bundle to the fragment now exposed. With one entry or
    // none, it closes the activity instead.
    this.fragmentStack.back(bundle);
  }

  protected void showFragment(final Class<? extends Fragment> fragmentClass, Bundle bundle) {
    showFragmentWithMode(fragmentClass, bundle, defaultFlags);
  }

  protected void showFragmentWithMode(final Class<? extends Fragment> fragmentClass,
      Bundle bundle, int mode) {
    hideKeyboard();
    // Asking for a null fragment class ends the activity rather than pushing anything.
    if (fragmentClass == null) {
      closeActivity();
    } else {
      this.fragmentStack.pushFragment(fragmentClass, bundle, mode);
    }
  }

  private void initViews() {
    // Created before initContent runs, because that is where a subclass can first call
    // showFragment.
    this.fragmentStack = new FragmentStack(defaultFlags);
    // Inflated with no parent and then set as the content view, so the layout's own size
    // attributes apply inside the window.
    resizeLayout = (ResizeLayout)getLayoutInflater()
        .inflate(ResourceLookup.getLayoutId(context, "ea_base_activity_base_layout"), null);
    contentLayoutId = ResourceLookup.getId(context, "content_layout");
    setContentView(resizeLayout);
    initContent();
  }

  public void clearBackground() {
    if (resizeLayout != null) {
      resizeLayout.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  protected void setContentBackground(int resId) {
    if (resizeLayout != null) {
      resizeLayout.setBackgroundColor(resId);
    }
  }

  protected abstract void initContent();

  protected void hideKeyboard() {
    // The keyboard is hidden only while the input manager reports itself active, using the decor
    // view's window token.
    if (this.inputMethodManager.isActive()) {
      this.inputMethodManager
          .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public BaseFragment currentFragment() {
    // Assumes the stack is not empty and its top is a BaseFragment. Stack.peek throws
    // EmptyStackException on an empty stack, which is why the callers below check isEmpty first.
    return (BaseFragment) this.fragmentStack.entries.peek().fragment;
  }

  public void closeActivity() {
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A successful result closes this activity and passes OK on without reaching the current
    // fragment.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      closeActivity();
      return;
    }
    // Other results reach the top fragment only when there is one.
    if (!this.fragmentStack.entries.isEmpty()) {
      currentFragment().onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    if (!this.fragmentStack.entries.isEmpty()) {
      // The fragment decides what Back does. BaseFragment's default goes back one step, which
      // closes the activity when only one fragment is left.
      currentFragment().onBackPressed();
    } else {
      closeActivity();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requested before initViews calls setContentView, since the window feature has to be set
    // first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    context = this;
    // Registered even when the activity is about to finish below; onDestroy removes it again.
    ActivityTracker.getInstance().addActivity(this);
    // Activity已重建则直接finish
    if (savedInstanceState != null
            && "value_activity_recreated".equals(savedInstanceState.getString("flag_activity_recreated",
            null))) {
      closeActivity();
      return;
    }
    // handleIntent runs before restoreFragmentState, so saved values overwrite anything it put in
    // fragmentClass or fragmentBundle.
    initFromIntent(getIntent());
    restoreFragmentState(savedInstanceState);
    initViews();
  ScreenUtil.setupWindowLayout(getWindow());
  ScreenUtil.setupWindowFlags(getWindow());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityTracker.getInstance().removeActivity(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    // Back is handled here and true is returned, so the system does not handle it a second time.
    onBackPressed();
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Hides the keyboard so that it does not remain open over the window once the activity is
    // paused.
    hideKeyboard();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    restoreFragmentState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("fragmentClazz", this.fragmentClass);
    outState.putBundle("fragmentBundle", this.fragmentBundle);
    // 标记Activity已重建，重建时直接finish
    outState.putString("flag_activity_recreated", "value_activity_recreated");
  }

  /**
   * Each operation commits with state loss allowed and runs executePendingTransactions at once.
   * This applies the fragment changes before the method returns, even after state has been saved.
   */
  private class FragmentStack {

    private Stack<FragmentEntry> entries = new Stack<>();
    private int launchMode;

    private FragmentStack(int launchMode) {
      this.launchMode = launchMode;
    }

    private void popFragment() {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // Removing from the Stack and from the manager happen together, so the top entry always
      // matches the displayed top fragment.
      transaction.remove(this.entries.pop().fragment);
      transaction.commitAllowingStateLoss();
      fragmentManager.executePendingTransactions();
    }

    private void pushFragment(Class<? extends Fragment> clazz, Bundle arguments, int mode) {
      FragmentEntry fragmentEntry = new FragmentEntry();
      // A new instance is made on every push; entries are matched by canonical class name only,
      // not by instance.
      fragmentEntry.fragment = Fragment.instantiate(BaseActivity.this, clazz.getName(), arguments);
      fragmentEntry.className = clazz.getCanonicalName();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // mode 2: 移除该Fragment之上（含自身）的所有Fragment
      if (mode == 2
          && this.entries.contains(fragmentEntry)) {
        // Example for mode 2 with stack [A, B, C] and a push of B: C is removed, the loop stops at
        // the old B, which the next line removes, and the new B is added, giving [A, B].
        while (!this.entries.empty() && !this.entries.peek().equals(fragmentEntry)) {
          transaction.remove(this.entries.pop().fragment);
        }
        transaction.remove(this.entries.pop().fragment);
      }
      // mode 1: 替换栈顶Fragment
      if (mode == 1 && !this.entries.empty()) {
        // Example for mode 1 with stack [A, B] and a push of C: B is removed, giving [A, C].
        transaction.remove(this.entries.pop().fragment);
      }
      if (!this.entries.empty()) {
        // The fragment left underneath gets onPause called directly but is neither hidden nor
        // removed. It stays in the container below the new one.
        this.entries.peek().fragment.onPause();
      }
      transaction.add(contentLayoutId, fragmentEntry.fragment);
      transaction.commitAllowingStateLoss();
      fragmentManager.executePendingTransactions();
      // Pushed only after the transaction has run, so entries never lists a fragment that has not
      // been added.
      this.entries.push(fragmentEntry);
    }

    private boolean back(Bundle result) {
      // The last fragment is never popped on its own; going back from it closes the activity.
      if (this.entries.size() > 1) {
        popFragment();
        showTopFragment(result);
        return true;
      }
      closeActivity();
      return false;
    }

    private void showTopFragment(Bundle result) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      Fragment fragment = this.entries.peek().fragment;
      // The bundle goes to restoreState only for a BaseFragment and only when it is non-null.
      if (fragment instanceof BaseFragment && result != null) {
        ((BaseFragment) fragment).restoreState(result);
      }
      // Called directly to pair with the onPause that pushFragment called when this fragment was
      // covered.
      fragment.onResume();
      transaction.show(fragment);
      transaction.commitAllowingStateLoss();
      fragmentManager.executePendingTransactions();
    }

    private class FragmentEntry {

      private String className;
      private Fragment fragment;

      @Override
      public boolean equals(Object o) {
        // Equality by canonical class name is what lets pushFragment's contains and equals find an
        // earlier instance of the same class.
        return this.className.equals(((FragmentEntry) o).className);
      }
    }
  }
}
