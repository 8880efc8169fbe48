package com.tortatix.activity.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Looks up the SDK's strings, colours and art by name in the host app's resources
 * (names prefixed wp_act_).
 */
public class ResourceHelper {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getId(context, name, "string"));
    }

    public static int getNetErrorIcon(Context context) {
        return getId(context, "wp_act_net_error_icon", "drawable");
    }

    public static int getTipTextColor(Context context) {
        return context.getResources().getColor(getId(context, "wp_act_net_error_tip_color", "color"));
    }

    public static int getCloseTextColor(Context context) {
        return context.getResources().getColor(getId(context, "wp_act_net_error_close_color", "color"));
    }

    /**
     * 0 when the host app has no retry background; the caller then uses getRetryBackground.
     */
    public static int getRetryBackgroundResId(Context context) {
        return getId(context, "wp_act_net_error_retry_bg", "drawable");
    }

    /**
     * Built in code: an orange rounded rectangle.
     */
    public static Drawable getRetryBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFF08C28);
        drawable.setCornerRadius(ScreenManager.getInstance().dip2px(context, 4));
        return drawable;
    }
}
