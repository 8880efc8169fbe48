package com.tortatix.easdk_lib.ui;

import android.view.View;

import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.ViewInjector;

/**
 * A page of the guest screens: its layout on a clear background, under a title bar whose back
 * button returns to the previous page.
 */
abstract class TitledPageFragment extends BaseFragment {

    /** Inflates the named layout on a clear background and fills the page's @ViewMapping fields. */
    protected View inflatePage(String layoutName) {
        clearBackground();
        View rootView = hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, layoutName), null);
        ViewInjector.inject(this, rootView);
        return rootView;
    }

    /** Shows the named title string and the back button, which returns to the previous page. */
    protected void setupTitle(SdkHeadTitleView titleView, String titleName) {
        titleView.setTitleText(ResourceLookup.getString(hostActivity, titleName));
        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }
}
