/*
 * Two enums tie each payment option to a lowercase snake_case string returned by getDes(); the
 * nested Third_Intl is the channel type taken by the deprecated channel-based sdkPay in
 * EASdkPlatform.
 */
package com.tortatix.easdk_lib;

import com.tortatix.easdk_interface.Proguard;

/**
 * PayKind                  枚举表示支付方式, 支付方式有Google、Third_TW、Third_INTL
 * Google                                 Google为Google支付
 * Third_TW                  Third_TW为台湾地区的第三方支付
 * Third_INTL                 Third_INTL为海外第三方支付
 * -----------------------------------------------------------
 * Third_Intl              Third_Intl枚举类表示海外第三方的各个支付方式
 * WeChat                     WeChat为微信支付
 * AliPay                       AliPay为支付宝支付
 * PayPal                       PayPal为PayPal支付
 */
public enum PayKind implements Proguard {

    Google("google"), Third_TW("third_tw"), Third_INTL("third_intl");
    /**
     * Assigned only in the constructor, so each constant keeps the string given in its
     * declaration; name() and getDes() differ, for example Third_TW versus third_tw.
     */
    private String des;

    PayKind(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public enum Third_Intl implements Proguard {

        WeChat("we_chat"), AliPay("ali_pay"), PayPal("pay_pal");

        private String des;

        Third_Intl(String des) {
            this.des = des;
        }

        public String getDes() {
            return des;
        }
    }

}
