/*
 * Shows the user-centre screen with an account tab and an optional help tab. Each tab sends its
 * own pair of label and icon lists to a FragmentFunctionRecycle. handleIntent fills the lists
 * through reloadItems, and initContent inflates the layout, injects the views and calls
 * setupListeners, which opens the account list. When the bind flow returns 10015, the current
 * player is resynced, the login cache is updated and user info is fetched again. If that fetch
 * succeeds, the lists are rebuilt and the listeners are wired again.
 */
package com.tortatix.easdk_lib.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.ui.BaseActivity;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.login.LoginHelper;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.UserInfoTask;

import java.util.ArrayList;
import java.util.List;

public class ActivityFunctionTab extends BaseActivity {

  private static final String tag = ActivityFunctionTab.class.getSimpleName();

  @ViewMapping(str_ID = "tv_account", type = "id")
  private TextView accountTab;

  @ViewMapping(str_ID = "tv_help", type = "id")
  private TextView helpTab;

  @ViewMapping(str_ID = "img_tab_bar", type = "id")
  private ImageView tabBar;

  @ViewMapping(str_ID = "imgbtn_close", type = "id")
  private ImageButton closeButton;

  /**
   * Labels and icon ids are parallel lists, so entry i of accountTexts pairs with entry i of
   * accountIconIds. Both lists must grow under the same conditions and in the same order.
   */
  private List<String> accountTexts = new ArrayList<>();

  private List<Integer> accountIconIds = new ArrayList<>();

  /**
   * The help lists follow the same pairing rule and are filled by initViews.
   */
  private List<String> helpTexts = new ArrayList<>();

  private List<Integer> helpIconIds = new ArrayList<>();

  /**
   * Skips the cache update when no player is selected; otherwise it records the login against that
   * player's id.
   */
  private void loginPlayer(CommonLoginBean commonLoginBean, PlayerBean playerBean) {
    if (playerBean != null) {
      LoginHelper.updateLoginCache(commonLoginBean, playerBean.getPlayer_id());
    }
  }

  /**
   * Packs the paired lists under bundle_texts and bundle_images. The casts hold because every
   * caller passes one of this class's ArrayList fields.
   */
  private void openFunctionList(List<String> texts, List<Integer> iconIds) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("bundle_texts", (ArrayList<String>) texts);
    bundle.putIntegerArrayList("bundle_images",
        (ArrayList<Integer>) iconIds);
    showFragmentWithMode(FragmentFunctionRecycle.class, bundle, 1);
  }

  /**
   * Marks the selected tab by text size: the tab whose id matches gets 16 and the other gets 14.
   */
  private void updateTabSelection(int tabId) {
    accountTab.setTextSize((tabId == accountTab.getId()) ? 16 : 14);
    helpTab.setTextSize((tabId == helpTab.getId()) ? 16 : 14);
  }

  /**
   * Adds only the help-report label and its robot icon to the help lists; it does not touch any
   * views.
   */
  private void initViews() {
    helpTexts.add(ResourceLookup.getString(this, "ea_lib_help_report"));
    helpIconIds.add(ResourceLookup.getDrawableId(this, "ea_help_robot"));
  }

  /**
   * Account info and bind always come first, and switch account always comes last. Between them,
   * guest creation is added when XmlConfig.isGoogle is true. Login type au adds phone update and
   * set password, ge adds the recovery code, and agreement and help are added only when their URLs
   * are non-empty. Example: an au login on a Google build with both URLs set gives eight entries.
   */
  private void loadAccountItems() {
    accountTexts.add(ResourceLookup.getString(this, "ea_lib_account_info"));
    accountTexts.add(ResourceLookup.getString(this, "ea_lib_account_bind_text"));
    if (XmlConfig.isGoogle(this)) {
      accountTexts.add(ResourceLookup.getString(this, "ea_lib_create_guest_text"));
    }
    if (SdkSessionState.getInstance().getLoginBean() != null
        && "au".equals(
        SdkSessionState.getInstance().getLoginBean().getLogin_type())) {
      accountTexts.add(ResourceLookup.getString(this, "ea_lib_account_update_phone"));
    }
    if (SdkSessionState.getInstance().getLoginBean() != null
        && "ge".equals(
        SdkSessionState.getInstance().getLoginBean().getLogin_type())) {
      accountTexts.add(ResourceLookup.getString(this, "ea_lib_account_code_text"));
    }
    if (SdkSessionState.getInstance().getLoginBean() != null
        && "au".equals(
        SdkSessionState.getInstance().getLoginBean().getLogin_type())) {
      accountTexts.add(ResourceLookup.getString(this, "ea_lib_set_password_title"));
    }
    if (!TextUtils.isEmpty(AppInfoPrefs.getAgreementUrl(this))) {
      accountTexts.add(ResourceLookup.getString(this, "ea_lib_account_agreement_text"));
    }
    if (!TextUtils.isEmpty(SdkSessionState.getInstance().getHelpPageUrl())) {
      accountTexts.add(ResourceLookup.getString(this, "ea_lib_account_help"));
    }
    accountTexts.add(ResourceLookup.getString(this, "ea_lib_account_switch_text"));

    // The icon blocks repeat the text blocks' conditions in the same order. A change to one side
    // must be mirrored on the other, or labels and icons will no longer line up.
    accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_account_info"));
    accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_bind"));
    if (XmlConfig.isGoogle(this)) {
      accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_create_guest"));
    }
    if (SdkSessionState.getInstance().getLoginBean() != null
        && "au".equals(
        SdkSessionState.getInstance().getLoginBean().getLogin_type())) {
      accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_update_phone"));
    }
    if (SdkSessionState.getInstance().getLoginBean() != null
        && "ge".equals(
        SdkSessionState.getInstance().getLoginBean().getLogin_type())) {
      accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_watch_recover"));
    }
    if (SdkSessionState.getInstance().getLoginBean() != null
        && "au".equals(
        SdkSessionState.getInstance().getLoginBean().getLogin_type())) {
      accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_set_pwd"));
    }
    if (!TextUtils.isEmpty(AppInfoPrefs.getAgreementUrl(this))) {
      accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_agreement"));
    }
    if (!TextUtils.isEmpty(SdkSessionState.getInstance().getHelpPageUrl())) {
      accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_help"));
    }
    accountIconIds.add(ResourceLookup.getDrawableId(this, "ea_account_sign_out"));
  }

  /**
   * Runs from initContent and again after a successful refresh. Each run re-shows the account
   * list, re-selects the account tab and replaces the click listeners rather than adding more.
   */
  private void setupListeners() {
    helpTab.setVisibility(
        SdkSessionState.getInstance().isNeedAccountManageButton() ? View.VISIBLE : View.GONE);
    updateTabSelection(accountTab.getId());
    openFunctionList(accountTexts, accountIconIds);
    // Fixed once per setup from the help tab's visibility. With help visible the bar slides one
    // account-tab width; for example, a 300 px tab moves it to x = 300. With help hidden the
    // offset is 0 and the bar stays put.
    final int offset = (helpTab.getVisibility() == View.VISIBLE) ? 1 : 0;
    accountTab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openFunctionList(accountTexts, accountIconIds);
        // Returns the tab bar to its start position over 100 ms.
        ObjectAnimator.ofFloat(tabBar, "translationX", 0).setDuration(100).start();
        updateTabSelection(accountTab.getId());
      }
    });
    helpTab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The customer-service click is reported before the help list is shown.
        EventReporter.reportClickCustomerService(context);
        openFunctionList(helpTexts, helpIconIds);
        ObjectAnimator.ofFloat(tabBar, "translationX", offset * accountTab.getWidth())
            .setDuration(100)
            .start();
        updateTabSelection(helpTab.getId());
      }
    });
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Clears all four lists before refilling them, so repeated calls from handleIntent and refresh
   * do not duplicate entries or break the pairing.
   */
  private void reloadItems() {
    accountTexts.clear();
    accountIconIds.clear();
    helpTexts.clear();
    helpIconIds.clear();
    loadAccountItems();
    initViews();
  }

  /**
   * The player must be synced before the login cache is written, so the cache gets the refreshed
   * player's id.
   */
  private void refreshAccount() {
    syncCurrentPlayer();
    loginPlayer(SdkSessionState.getInstance().getLoginBean(),
        SdkSessionState.getInstance().getPlayerBean());
    // Only a successful fetch rebuilds the lists and listeners; on failure the screen keeps its
    // current items.
    new UserInfoTask(this, new UserInfoTask.UserInfoCallback() {
      @Override public void onSuccess(CommonLoginBean commonLoginBean) {
        reloadItems();
        setupListeners();
      }

      @Override public void onFailure() {

      }
    }).execute();
  }

  /**
   * Replaces the session player with the entry from the login's player list that has the same id,
   * so later reads see the refreshed data. It returns early if the login, the player, the list or
   * the id is missing. If several entries share the id, the last one wins.
   */
  private void syncCurrentPlayer() {
    CommonLoginBean loginBean = SdkSessionState.getInstance().getLoginBean();
    PlayerBean playerBean = SdkSessionState.getInstance().getPlayerBean();
    if (loginBean == null || playerBean == null) {
      return;
    }
    if (loginBean.getPlayer_list() == null) {
      return;
    }
    String playerId = playerBean.getPlayer_id();
    if (TextUtils.isEmpty(playerId)) {
      return;
    }
    for (PlayerBean player : loginBean.getPlayer_list()) {
      if (playerId.equals(player.getPlayer_id())) {
        SdkSessionState.getInstance().setPlayerBean(player);
      }
    }
  }

  @Override protected void handleIntent(Intent intent) {
    reloadItems();
  }

  @Override protected void initContent() {
    // Sets the inherited context field that the resource lookups and click listeners below rely
    // on.
    context = this;
    ConstraintLayout view = (ConstraintLayout) getLayoutInflater().inflate(
        ResourceLookup.getLayoutId(context, "ea_activity_function_tab"), null);
    setContentView(view);
    ViewInjector.inject(this, view);
    EventReporter.reportShowUserCenter(context);
    setupListeners();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result of the bind flow: refresh the account view or close the tab.
    if (requestCode == 10011) {
      switch (resultCode) {
        case 10015:
          LogUtils.log(tag + "bind phone refresh function tab account view");
          refreshAccount();
          break;
        case 10016:
          closeActivity();
          break;
        default:
          break;
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with onResume: the close button is hidden while the activity is paused and shown
    // again when it returns.
    if (closeButton.getVisibility() == View.VISIBLE) {
      closeButton.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (closeButton.getVisibility() == View.GONE) {
      closeButton.setVisibility(View.VISIBLE);
    }
  }
}
