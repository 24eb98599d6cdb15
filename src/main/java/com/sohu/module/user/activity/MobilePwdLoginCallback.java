/*
 * Handles the first step of account-and-password login: the response carries a script, which
 * JsTokenRunner runs, and the token it reports is sent as the image-code argument of
 * passportPasswordLogin. The credentials and dialog captured by the constructor are used by the
 * nested callbacks. An OK login status is not acted on in this class. Two failure statuses each
 * open a confirm dialog, and every other status is ignored.
 */
package com.sohu.module.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;

import com.sohu.library.common.download.Callback;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.DialogHelper;
import com.sohu.module.user.JsTokenRunner;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;

/*账号密码方式登录*/
final class MobilePwdLoginCallback implements Callback {
    /**
     * Login screen used as the context for the script runner, the request and both dialogs; the
     * retry button calls its getImageCode.
     */
    final LoginActivity activity;

    final String countryCode;
    final String account;
    final String password;
    final String loginType;
    /**
     * Never dismissed by this class; it is only handed on as the last argument of
     * passportPasswordLogin.
     */
    final Dialog dialog;

    MobilePwdLoginCallback(LoginActivity loginActivity, String account, String password, String countryCode, String loginType, Dialog dialog) {
        this.activity = loginActivity;
        this.account = account;
        this.password = password;
        this.countryCode = countryCode;
        this.loginType = loginType;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object obj) {
        // The response must be a JsCodeData; any other type throws ClassCastException here, before
        // any login request is made.
        ApiBeans.JsCodeData jsCodeData = (ApiBeans.JsCodeData) obj;
        String js = jsCodeData.data;

        // The login request is sent only from onToken, so it goes out only if the runner reports a
        // token.
        JsTokenRunner.getInstance(this.activity).run(js, new JsTokenRunner.TokenListener() {
            public void onToken(String imageCode) {
                // Credentials captured at construction go out with the token from the script in
                // the image-code position.
                UserNetApi.passportPasswordLogin(activity, account, password,
                        countryCode, loginType, null, null, imageCode, new Callback() {
                            public void onSuccess(Object response) {
                                ApiBeans.PassportLoginData checkRegister = (ApiBeans.PassportLoginData) response;
                                // An OK status skips this block and nothing else happens here;
                                // only failure statuses are handled below.
                                if (!checkRegister.isStatusOk()) {
                                    switch (checkRegister.status) {
                                        // Too many wrong attempts: the dialog offers password
                                        // recovery, or a retry that fetches a fresh image code.
                                        case NetBaseBean.EEROR_NEED_IMAGE_CODE:
                                            InkLog.logObject("http--login--", "需要图形验证码");
                                            DialogHelper.showConfirmDialog(activity, "错误次数过多，请输入图形验证码", "找回密码", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ActivityNavigator.openForgetPassword(activity, "RIGHT_IN_LEFT_OUT");
                                                }
                                            }, "重试", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Retry asks the activity for an image code rather
                                                    // than resending this request itself.
                                                    activity.getImageCode();
                                                }
                                            });
                                            return;
                                        // The account has no password yet, so the first button
                                        // leads to the forgot-password screen to set one.
                                        case NetBaseBean.EEROR_ACCOUNT_NO_PWD:
                                            DialogHelper.showConfirmDialog(activity, "当前账号尚未设置密码,请前往设置密码", "设置密码", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Both buttons of this dialog dismiss it explicitly;
                                                    // the image-code dialog's buttons do not.
                                                    dialog.dismiss();
                                                    ActivityNavigator.openForgetPassword(activity, "RIGHT_IN_LEFT_OUT");
                                                }
                                            }, "取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            return;
                                        // Any other failure status is ignored by this callback.
                                        default:
                                            return;
                                    }
                                }
                            }

                            public void onStart() {
                            }
                        }, dialog);
            }
        });
    }

    /**
     * Nothing is needed when the request starts.
     */
    public void onStart() {
    }

}
