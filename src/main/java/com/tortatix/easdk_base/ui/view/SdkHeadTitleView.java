/*
 * A title bar inflated into this RelativeLayout from a named layout, with its back, title and
 * close views found by resource name. The two shorter constructors chain to the three-argument
 * one, so inflation and listener wiring happen once, whichever constructor is used. Taps on back
 * or close go to the ClickHeadListener set by setClickHeadListener and are ignored while none is
 * set.
 */
package com.tortatix.easdk_base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.easdk_base.common.ResourceLookup;

/**
 * The title bar of the SDK pages: a back button on the left, the title in the middle and a close
 * button on the right. Both buttons report to the ClickHeadListener.
 */
public class SdkHeadTitleView extends RelativeLayout {

    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    private ImageView backView;
    private TextView titleView;
    private ClickHeadListener clickHeadListener;

    public SdkHeadTitleView(Context context) {
        this(context, null);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "ea_base_head_title_view"), this, true);
        backView = (ImageView) findViewById(ResourceLookup.getId(context, "ea_base_head_back"));
        titleView = (TextView) findViewById(ResourceLookup.getId(context, "ea_base_head_title"));
        // The close view is kept only as a local, so unlike back its visibility cannot be changed
        // after construction.
        ImageView closeView = (ImageView) findViewById(ResourceLookup.getId(context, "ea_base_head_close"));
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHeadListener != null) {
                    clickHeadListener.clickNavBack();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHeadListener != null) {
                    clickHeadListener.clickNavClose();
                }
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a View visibility constant such as View.GONE; only the back button can be hidden this
     * way.
     */
    public void setLeftVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    public void setClickHeadListener(ClickHeadListener clickHeadListener) {
        this.clickHeadListener = clickHeadListener;
    }
}
