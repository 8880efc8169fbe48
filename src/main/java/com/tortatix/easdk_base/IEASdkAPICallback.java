/*
 * Declares nested listener interfaces, one per SDK operation: init, login, logout, payment,
 * product query, expansion file lookup, Facebook sharing and binding. A caller implements only the
 * one matching the operation it starts, and each method stands for one outcome of that operation.
 */
package com.tortatix.easdk_base;

import com.tortatix.easdk_base.bean.ObbFileStatus;
import com.tortatix.easdk_base.bean.SkuDetailsBean;
import com.tortatix.easdk_interface.Proguard;

import java.util.List;

public interface IEASdkAPICallback extends Proguard {

    interface ISdkInitCallback {
        /**
         * SDK初始化完成回调
         */
        void onInitFinish();
    }

    interface ISdkLoginCallback {

        /**
         * 登录成功回调
         */
        void onLoginSuccess(String userId, String platform);

        /**
         * 登录失败回调
         */
        void onLoginFail();

        /**
         * 登录取消回调
         */
        void onLoginCancel();

    }

    interface ISdkLogoutCallback {

        /**
         * 注销成功回调
         */
        void onLogoutSuccess();
    }

    interface ISdkPayCallback {

        /**
         * 支付成功回调
         */
        void onPaySuccess(String purchaseData);

        /**
         * 支付失败回调
         */
        void onPayFail();

        /**
         * 支付取消回调
         */
        void onPayCancel();
    }

    /**
     * 查询正在出售的商品
     */
    interface ISdkGetPurchaseProductCallback {

        /**
         * 获取成功回调
         */
        void onGetSuccess(List<SkuDetailsBean> list);

        /**
         * 获取失败回调
         */
        void onGetFailed();
    }


    /**
     * Three outcomes are kept apart: file statuses were found, the store has no such files, or the
     * request failed with an int error code.
     */
    interface ISdkGetExternalFilesCallback {

        /**
         * 请求成功回调
         *
         * @param obbFileStatuses obbFiles
         */
        void onObbInfo(List<ObbFileStatus> obbFileStatuses);

        /**
         * Google Play中没有obb文件
         */
        void noObbFileInGooglePlay();

        /**
         * 请求失败回调
         */
        void onFailed(int errorCode);
    }

    /**
     * ShareManager maps the Facebook share dialog's success, cancel and error results onto these
     * three methods, one per outcome, and its shareFacebookImage and shareFacebookLink both take
     * this type.
     */
    interface ISdkFbShareCallback {

        void onShareSuccess();

        void onShareError();

        void onShareCancel();
    }

    /**
     * Has no failure method, so an implementer only hears about completion or cancellation.
     */
    interface ISdkBindCallback {

        void onSuccess();

        void onCancel();

    }

}
