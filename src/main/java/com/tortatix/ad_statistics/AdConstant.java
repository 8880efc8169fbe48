package com.tortatix.ad_statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdConstant {

    // 已启用渠道的类型值之积，取模判断渠道是否启用
    private static int enabledTypes = 1;

    // 广告渠道类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
        /**
         * Each type must be a distinct prime, so that the factor is divisible by exactly the
         * enabled ones. With 3 and 5 enabled it is 15, and 15 % 2 != 0.
         */
        int GE = 3;
        int FB = 2;
        int AF = 5;
    }

    public static String buildEventName(String eventName, @ADType int adType) {
        switch (adType) {
            case ADType.GE: {
                return "ge_" + eventName;
            }
            case ADType.FB: {
                return "fb_" + eventName;
            }
            case ADType.AF: {
                return "af_" + eventName;
            }
        }
        return null;
    }

    /**
     * A channel already enabled (by an earlier tracker of this process) is not multiplied in
     * again, so the product keeps each type once.
     */
    public static void enableType(int type) {
        if (!isEnabled(type)) {
            AdConstant.enabledTypes *= type;
        }
    }

    /**
     * type must not be 0, or the modulo throws ArithmeticException.
     */
    public static boolean isEnabled(int type) {
        return AdConstant.enabledTypes % type == 0;
    }
}
