/*
 * Runs a third-party passport login once an earlier step reports success, using the platform
 * credentials captured at construction. If the login reports that the account has no bound phone,
 * the register page is opened in bind-phone mode with those credentials passed as parameters.
 * Every other status ends without action.
 */
package com.sohu.module.user.activity;

import android.app.Dialog;

import com.sohu.library.common.download.Callback;
import com.sohu.library.inkapi.R;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;

import java.util.HashMap;

final class ThirdPlatformLoginCallback implements Callback {
    final LoginActivity activity;
    final String accessToken;
    final Dialog dialog;
    final String openId;
    final String openKey;
    final String platform;
    final String userId;

    ThirdPlatformLoginCallback(LoginActivity loginActivity, String openKey, String openId, String userId, String platform, String accessToken, Dialog dialog) {
        this.activity = loginActivity;
        this.openKey = openKey;
        this.openId = openId;
        this.userId = userId;
        this.platform = platform;
        this.accessToken = accessToken;
        this.dialog = dialog;
    }

    /**
     * The incoming response is not read; only the fields captured at construction are sent.
     */
    public void onSuccess(Object response) {

        UserNetApi.passportThirdPartyLogin(this.activity, this.openKey, this.openId, this.userId,
                this.platform, this.accessToken, null, null, new Callback() {
                    public void onSuccess(Object response) {
                        // The status is read without an isStatusOk check, so only the bind-phone
                        // code leads to any action; all other statuses, success included, end
                        // here.
                        switch (((ApiBeans.PassportLoginData) response).status) {
                            case NetBaseBean.EEROR_ACCOUNT_NO_BIND_PHONE:
                                // open the register page in bind-phone mode with the third-party credentials
                                HashMap<String, String> params = new HashMap<>();
                                // Setting 'source_to_phone' to 'bindphone' selects the mode named
                                // above; the other keys carry each credential field unchanged.
                                params.put("source_to_phone", "bindphone");
                                params.put("openkey", openKey);
                                params.put("openid", openId);
                                params.put("userid", userId);
                                params.put("platform", platform);
                                params.put("accesstoken", accessToken);
                                // The page address comes from a string resource, and the same
                                // slide animation name is used as in the password-login callback.
                                ActivityNavigator.openUrl(activity,
                                        activity.getResources().getString(R.string.lib_inkapi_registeractivity), params,
                                        "RIGHT_IN_LEFT_OUT", false);
                                return;
                            default:
                                return;
                        }
                    }

                    public void onStart() {
                    }
                }, this.dialog);
    }

    public void onStart() {
    }
}
