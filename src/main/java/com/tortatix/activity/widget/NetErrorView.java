/*
 * Builds an error panel in code: an icon, a one-line tip below it, a retry button below the tip,
 * and an underlined close text pinned to the bottom. The panel starts INVISIBLE. The owner sets an
 * ErrorListener and calls show to reveal it, which can also swap the icon and switch to a compact
 * spacing. Retry hides the upper three views before calling onReload, so only a later show brings
 * them back; close only forwards to onErrorClose.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.activity.manager.ResourceHelper;
import com.tortatix.activity.manager.ScreenManager;
import com.tortatix.activity.utils.DebugLog;

class NetErrorView extends RelativeLayout {
    ImageView iconView;
    TextView tipView;
    TextView retryButton;
    TextView closeButton;
    /**
     * While this is null, both buttons ignore clicks, and retry does not even hide the content.
     */
    ErrorListener listener;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        // All constructors end in the three-argument one, so initViews runs once however the view
        // is created.
        this(context, attrs, -1);
    }

    public NetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Converts dip to pixels after scaling the value down in landscape (height below width). ratio
     * = h / 1080 is used as is when at most 1 and inverted when above 1, so the factor never
     * exceeds 1. On 1280x720, 20 dip becomes 20 × 0.667 ≈ 13.3 before dip2px; on 2560x1440 the
     * ratio 1.333 becomes 0.75, giving 15; in portrait 20 stays 20.
     */
    private int toPixels(float dip) {
        int w = ScreenManager.getInstance().getScreenWidth();
        int h = ScreenManager.getInstance().getScreenHeight();
        // 横屏
        if (h < w) {
            float ratio = h / 1080f;
            dip *= ratio > 1 ? 1 / ratio : ratio;
        }

        return ScreenManager.getInstance().dip2px(getContext(), dip);
    }

    private void initViews(Context context) {
        // icon
        iconView = new ImageView(context);
        // The id is needed because tipParams below refers to iconView.getId() in its BELOW rule.
        ViewIdHelper.setViewId(iconView, 10200);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Only the icon margins go through toPixels and shrink in landscape; the other margins and
        // paddings use plain dip2px.
        iconParams.topMargin = toPixels(20);
        iconView.setLayoutParams(iconParams);
        iconView.setImageResource(ResourceHelper.getNetErrorIcon(getContext()));
        addView(iconView);

        // tip
        tipView = new TextView(context);
        ViewIdHelper.setViewId(tipView, 10201);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tipParams.addRule(RelativeLayout.BELOW, iconView.getId());
        tipParams.topMargin = ScreenManager.getInstance().dip2px(context, 15);
        tipView.setLayoutParams(tipParams);
        tipView.setTextSize(14);
        tipView.setTextColor(ResourceHelper.getTipTextColor(context));
        tipView.setText(ResourceHelper.getString(context, "wp_act_net_error_tip"));
        tipView.setSingleLine();
        addView(tipView);

        // retry
        retryButton = new TextView(context);
        LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        retryParams.topMargin = ScreenManager.getInstance().dip2px(context, 15);
        DebugLog.debug("retry id = " + iconView.getId());
        // Retry itself gets no id, since nothing is placed relative to it; close is anchored to
        // the parent's bottom instead.
        retryParams.addRule(RelativeLayout.BELOW, tipView.getId());
        retryButton.setLayoutParams(retryParams);
        final int paddingHorizontal = ScreenManager.getInstance().dip2px(context, 15);
        final int paddingVertical = ScreenManager.getInstance().dip2px(context, 5);
        retryButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        int retryBgResId = ResourceHelper.getRetryBackgroundResId(context);
        // A positive resource id wins; otherwise the drawable built by ResourceHelper becomes the
        // background.
        if (retryBgResId > 0) {
            retryButton.setBackgroundResource(retryBgResId);
        } else {
            retryButton.setBackground(ResourceHelper.getRetryBackground(context));
        }
        retryButton.setText(ResourceHelper.getString(context, "wp_act_net_error_retry"));
        retryButton.setTextSize(16);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setSingleLine();
        addView(retryButton);

        // close
        closeButton = new TextView(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        closeParams.bottomMargin = ScreenManager.getInstance().dip2px(context, 15);
        closeButton.setLayoutParams(closeParams);
        closeButton.setText(ResourceHelper.getString(context, "wp_act_net_error_close"));
        closeButton.setTextSize(14f);
        closeButton.setTextColor(ResourceHelper.getCloseTextColor(context));
        closeButton.setPaintFlags(closeButton.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        closeButton.setSingleLine();
        addView(closeButton);

        // Only the panel is hidden; its children stay VISIBLE, so show has to flip just this one
        // flag plus whatever retry hid.
        this.setVisibility(INVISIBLE);

        // listener
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == listener) {
                    return;
                }

                // Icon, tip and retry are hidden before the reload, leaving close on screen.
                setContentVisible(false);
                listener.onReload();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == listener) {
                    return;
                }

                listener.onErrorClose();
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their space and the close text
     * does not move; closeButton is never changed here.
     */
    private void setContentVisible(boolean isShow) {
        DebugLog.debug("isShow = " + isShow);
        iconView.setVisibility(isShow ? VISIBLE : INVISIBLE);
        tipView.setVisibility(isShow ? VISIBLE : INVISIBLE);
        retryButton.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * With isClose false the spacing is made compact: icon top toPixels(5), tip and retry top 4
     * dip, close bottom 5 dip. With isClose true in portrait the icon gets CENTER_IN_PARENT. The
     * existing LayoutParams objects are edited, so these values stay in effect for later calls;
     * the true branch sets no margins back.
     */
    void show(int iconResId, boolean isClose) {
        this.setVisibility(VISIBLE);
        setContentVisible(true);
        closeButton.setVisibility(VISIBLE);

        int w = ScreenManager.getInstance().getScreenWidth();
        int h = ScreenManager.getInstance().getScreenHeight();

        if(!isClose) {
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.topMargin = toPixels(5);
            iconView.setLayoutParams(iconParams);
            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            closeParams.bottomMargin = ScreenManager.getInstance().dip2px(getContext(), 5);
            closeButton.setLayoutParams(closeParams);
            RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
            tipParams.topMargin = ScreenManager.getInstance().dip2px(getContext(), 4);
            tipView.setLayoutParams(tipParams);
            final RelativeLayout.LayoutParams retryParams = (RelativeLayout.LayoutParams) retryButton.getLayoutParams();
            retryParams.topMargin = ScreenManager.getInstance().dip2px(getContext(), 4);
            retryButton.setLayoutParams(retryParams);
        } else {
            // Portrait only; on a landscape or square screen the icon keeps its top-anchored
            // position.
            if (h > w) {
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                iconView.setLayoutParams(iconParams);
            }
        }

        // -1 keeps the current icon, which starts as ResourceHelper.getNetErrorIcon.
        if(iconResId != -1) {
            iconView.setImageResource(iconResId);
        }
    }

    void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Fired from the click listeners on the UI thread: onReload after the content is hidden,
     * onErrorClose with the panel unchanged.
     */
    interface ErrorListener {
        void onReload();
        void onErrorClose();
    }
}
