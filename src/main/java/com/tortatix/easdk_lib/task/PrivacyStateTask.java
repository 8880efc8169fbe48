/*
 * Checks with the server whether the user has read the privacy terms, then either opens the
 * legal-terms screen or treats the terms as accepted. The listener given to the constructor is
 * kept in the shared session state, not in this task, and the outcome hooks read it back from
 * there to call onAgreed.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;
import android.content.Intent;

import com.tortatix.easdk_base.api.BaseResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.PrivacyStateBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.ui.ActivityLogin;
import com.tortatix.easdk_lib.ui.FragmentLegalTerms;

public class PrivacyStateTask extends BaseResultAsyncTask {

    private Context context;

    public PrivacyStateTask(Context context, FragmentLegalTerms.AgreementListener legalTermsListener) {
        super(context);

        this.context = context;
        SdkSessionState.getInstance().setLegalTermsListener(legalTermsListener);
    }

    protected StandardBaseResult<PrivacyStateBean> requestPrivacyState(Object... params) {
        return SdkApi.getPrivacyState(context);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        PrivacyStateBean bean = (PrivacyStateBean) result.getResult();
        // The terms screen opens only when the bean lists at least three contract entries and is
        // not marked as read. With two entries, or with have_read true, the terms count as
        // accepted at once.
        if (bean != null && bean.getPrivacyContract() != null && bean.getPrivacyContract().size() >= 3 && !bean.isHave_read()) {
            // The bean is stored before startActivity is called, so it is already in the shared
            // state when the terms screen is launched.
            SdkSessionState.getInstance().setPrivacyState(bean);

            Intent intent = ActivityLogin.createIntent(context, FragmentLegalTerms.class);
            context.startActivity(intent);
        } else {
            SdkSessionState.getInstance().setLegalAccepted(true);
            if (SdkSessionState.getInstance().getLegalTermsListener() != null) {
                SdkSessionState.getInstance().getLegalTermsListener().onAgreed();
            }
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        // On failure the listener still gets onAgreed, so the flow goes on as if the user agreed,
        // but setLegalAccepted is not called on this path.
        if (SdkSessionState.getInstance().getLegalTermsListener() != null) {
            SdkSessionState.getInstance().getLegalTermsListener().onAgreed();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestPrivacyState(objects);
    }
}
