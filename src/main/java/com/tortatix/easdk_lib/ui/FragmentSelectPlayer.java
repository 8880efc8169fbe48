/*
 * Shows the player list from the session's login data as a row of tappable cards so the user can
 * pick which player to log in as. initData copies the login bean from SdkSessionState, and
 * createContentView inflates the layout, injects the annotated views and fills the row from that
 * bean. Tapping a card starts a PlayerLoginTask with the bean's login id and login type and the
 * chosen player. The header's back button returns to the previous screen.
 */
package com.tortatix.easdk_lib.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.LoginCareerView;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.task.PlayerLoginTask;

import java.util.List;

public class FragmentSelectPlayer extends BaseFragment {

    /**
     * Set by ViewInjector.inject from the ViewMapping id, so it is null until createContentView
     * has injected the layout.
     */
    @ViewMapping(str_ID = "ea_select_header_view", type = "id")
    private SdkHeadTitleView headerView;
    @ViewMapping(str_ID = "ea_select_player_layout", type = "id")
    private LinearLayout playerLayout;

    private RelativeLayout rootLayout;
    private CommonLoginBean loginBean;

    @Override
    protected View createContentView(View view) {
        clearBackground();
        rootLayout = (RelativeLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_select_player_view"), null);
        ViewInjector.inject(FragmentSelectPlayer.this, rootLayout);
        // Must run after injection because it writes to headerView and playerLayout.
        populatePlayerList();
        return rootLayout;
    }

    @Override
    protected void initData() {
        // The list is built from this field, so if it is still null when the view is built, no
        // cards are added.
        loginBean = SdkSessionState.getInstance().getLoginBean();
    }

    private void populatePlayerList(){
        headerView.setTitleText(ResourceLookup.getString(hostActivity, "ea_lib_select_player_hint_text"));
        headerView.setLeftVisibility(View.VISIBLE);
        headerView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener(){
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
        // Clears any earlier cards so that building the view again does not add a second set.
        this.playerLayout.removeAllViews();
        if(loginBean != null && loginBean.getPlayer_list().size() > 0){
            final List<PlayerBean> players = loginBean.getPlayer_list();
            for(int i = 0; i < players.size(); i++){
                final LoginCareerView loginCareerView = new LoginCareerView(hostActivity);
                loginCareerView.setOnClickItemListener(new LoginCareerView.ClickItemListener() {
                    @Override
                    public void onClickItem(int id) {
                        // players.get(id) treats id as a position in the list, matching the index
                        // i handed to setData below.
                        new PlayerLoginTask(hostActivity, PlayerLoginTask.createDefaultCallback(hostActivity),
                                loginBean.getLogin_id(), loginBean.getLogin_type(), players.get(id)).execute();
                    }
                });
                loginCareerView.setData(players.get(i), i);
                // If the new card has no LayoutParams yet, it gets wrap-content params here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginCareerView.getLayoutParams();
                if(params == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Only the first card has no left margin. With three players, cards 1 and 2 each
                // get a 100 px gap and card 0 sits flush.
                if (i != 0) {
                    params.leftMargin = 100;
                }
                loginCareerView.setLayoutParams(params);
                playerLayout.addView(loginCareerView);
            }
        }
    }
}
