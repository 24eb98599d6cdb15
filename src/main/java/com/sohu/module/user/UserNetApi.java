/*
 * Wraps the user module's HTTP calls. Each endpoint method builds a URL with passport() or ink()
 * and a parameter map with map(), then goes through send. send shows an optional dialog, runs the
 * request on the shared pool, and back on the main thread dismisses the dialog and calls either
 * cb.onSuccess or cb.onStart, the latter serving as the failure path. Passport logins chain:
 * afterPassport forwards the result and, on an ok status, calls inkLogin, whose success leads to
 * loggedIn. loggedIn stores the user in UserManager, applies and clears thirdNickname and
 * thirdAvatar, and opens the main screen. Those two statics must be set before a third-party login
 * or registration for them to be used.
 */
package com.sohu.module.user;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.FileDownloader;
import com.sohu.library.common.download.HttpClientHelper;
import com.sohu.library.common.download.PriorityTask;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.bean.ApiBeans;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 用户接口：搜狐通行证（passport）与 Ink 服务端的登录、注册、验证码、找回密码
 * 回调在主线程；登录成功后保存用户并进入首页
 */
public class UserNetApi {

    // 三方登录得到的昵称和头像，登录成功后保存
    public static String thirdNickname;
    /**
     * Read and then cleared by loggedIn.
     */
    public static File thirdAvatar;

    private static String passport(String path) {
        return InkConfig.serverUrl("https://api.account.example" + path);
    }

    private static String ink(String path) {
        // Built from the domain at call time, unlike SettingsApi's URLs, which are fixed when that
        // class loads.
        return InkConfig.current.domain + path;
    }

    /**
     * Takes alternating keys and values, e.g. map("a", "1", "b", "2") gives {a=1, b=2}. A repeated
     * key keeps its last value, null values are stored as-is, and an odd argument count throws on
     * the final key.
     */
    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * 图形验证码
     */
    public static void getImageCode(Context ctx, String ctoken, Callback cb) {
        // A GET with anyStatus false: cb.onSuccess only fires for an ok status.
        send(ctx, false, passport("/passport/imagecode"), map("ctoken", ctoken), ApiBeans.ImageCodeData.class, false, null, cb);
    }

    public static void checkImageCode(Context ctx, String imageCode, String ctoken, Callback cb) {
        send(ctx, true, passport("/passport/imagecode/check"), map("imagecode", imageCode, "ctoken", ctoken), NetBaseBean.class, false, null, cb);
    }

    /**
     * 通行证下发的 JS 挑战代码
     */
    public static void getJsCode(Callback cb, Dialog dialog) {
        // With no context, send falls back to UserManager's appContext for its messages; no
        // parameters are sent.
        send(null, false, passport("/passport/jscode"), null, ApiBeans.JsCodeData.class, false, dialog, cb);
    }

    /**
     * 版本检查，强制升级时不再继续
     */
    public static void checkVersion(final Context ctx, final Callback cb, Dialog dialog) {
        // anyStatus true lets non-ok replies reach the inner onSuccess, but cb only gets onSuccess
        // when authUserAndVersion returns true; otherwise cb hears nothing from this reply.
        send(ctx, false, ink("/app/version/"), map("version", InkConfig.buildVersion), ApiBeans.NeedUpdateData.class, true, dialog,
                new Callback<ApiBeans.NeedUpdateData>() {
                    @Override
                    public void onStart() {
                        cb.onStart();
                    }

                    @Override
                    public void onSuccess(ApiBeans.NeedUpdateData data) {
                        if (data.authUserAndVersion(ctx)) {
                            cb.onSuccess(data);
                        }
                    }
                });
    }

    /**
     * 通行证短信验证码，biz: signup / bind
     */
    public static void sendPassportSms(Context ctx, String phone, String biz, boolean voice, String imageCode, String ctoken,
                                       Callback cb, Dialog dialog) {
        // voice is sent as the string "true" or "false".
        send(ctx, true, passport("/passport/sms"), map("mobile", phone, "biz", biz, "voice", String.valueOf(voice),
                "imagecode", imageCode, "ctoken", ctoken), NetBaseBean.class, true, dialog, cb);
    }

    public static void passportSmsLogin(Context ctx, String phone, String code, String jsToken, Callback cb, Dialog dialog) {
        // Returns the raw passport result; unlike the password and third-party logins, it does not
        // chain into inkLogin.
        send(ctx, true, passport("/passport/login/sms"), map("mobile", phone, "mcode", code, "token", jsToken),
                ApiBeans.PassportLoginData.class, false, dialog, cb);
    }

    public static void passportPasswordLogin(Context ctx, String account, String password, String imageCode, String ctoken,
                                             String sourceId, String channelId, String jsToken, Callback cb, Dialog dialog) {
        // anyStatus true means non-ok replies still reach the caller's onSuccess, while
        // afterPassport only starts the Ink login for an ok status.
        send(ctx, true, passport("/passport/login/password"), map("account", account, "password", password, "imagecode", imageCode,
                "ctoken", ctoken, "source_id", sourceId, "channel_id", channelId, "token", jsToken),
                ApiBeans.PassportLoginData.class, true, dialog, afterPassport(ctx, cb, dialog));
    }

    /**
     * 三方账号登录通行证，phone/smsCode 不为空时同时绑定手机
     */
    public static void passportThirdPartyLogin(Context ctx, String appId, String openId, String unionId, String platform,
                                               String accessToken, String phone, String smsCode, Callback cb, Dialog dialog) {
        // The nickname comes from the static thirdNickname and may be null.
        send(ctx, true, passport("/passport/login/thirdparty"), map("appid", appId, "openid", openId, "userid", unionId,
                "platform", platform, "access_token", accessToken, "mobile", phone, "mcode", smsCode, "nickname", thirdNickname),
                ApiBeans.PassportLoginData.class, true, dialog, afterPassport(ctx, cb, dialog));
    }

    private static Callback<ApiBeans.PassportLoginData> afterPassport(final Context ctx, final Callback cb, final Dialog dialog) {
        return new Callback<ApiBeans.PassportLoginData>() {
            @Override
            public void onStart() {
                cb.onStart();
            }

            @Override
            public void onSuccess(ApiBeans.PassportLoginData data) {
                // The Ink login is started before cb.onSuccess runs and reuses the same dialog,
                // which send shows again for the second request.
                if (data.isStatusOk()) {
                    inkLogin(ctx, data.data.passport, data.data.appSessionToken, false, dialog);
                }
                cb.onSuccess(data);
            }
        };
    }

    /**
     * 用通行证登录 Ink 服务端
     */
    public static void inkLogin(final Context ctx, final String passport, final String appSessionToken, boolean register, Dialog dialog) {
        // register is sent as "true" or "false"; on failure the empty onStart means the user only
        // sees the snackbar.
        send(ctx, true, ink("/login/passport/"), map("passport_id", passport, "app_session_token", appSessionToken,
                "register", String.valueOf(register)), ApiBeans.InkServerLoginData.class, false, dialog,
                new Callback<ApiBeans.InkServerLoginData>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ApiBeans.InkServerLoginData data) {
                        // The passport app session token is stored as the user's token.
                        loggedIn(ctx, data.data.user_id, appSessionToken, passport);
                    }
                });
    }

    public static void setPassportPassword(Context ctx, String passport, String appSessionToken, String password,
                                           Callback cb, Dialog dialog) {
        send(ctx, true, passport("/passport/password"), map("passport", passport, "appSessionToken", appSessionToken,
                "password", password), NetBaseBean.class, false, dialog, cb);
    }

    /**
     * 账号是否已注册，type: phone / qq / wechat / weibo
     */
    public static void checkRegistered(Context ctx, String type, String value, Callback cb, Dialog dialog) {
        send(ctx, false, ink("/user/registered/"), map("type", type, "user_id", value),
                ApiBeans.CheckHasRegisteredData.class, true, dialog, cb);
    }

    /**
     * 短信验证码，type: 0 注册，2 找回密码
     */
    public static void sendSmsCaptcha(Context ctx, int type, String phone, Callback cb, Dialog dialog) {
        send(ctx, true, ink("/captcha/send/"), map("type", String.valueOf(type), "phone", phone),
                NetBaseBean.class, false, dialog, cb);
    }

    public static void checkSmsCaptcha(Context ctx, String phone, String captcha, Callback cb, Dialog dialog) {
        // anyStatus true hands a non-ok reply to onSuccess, after a snackbar, so the caller can
        // check the status itself.
        send(ctx, true, ink("/captcha/check/"), map("phone", phone, "captcha", captcha), NetBaseBean.class, true, dialog, cb);
    }

    public static void resetPassword(Context ctx, String phone, String captcha, String password, Callback cb, Dialog dialog) {
        send(ctx, true, ink("/password/reset/"), map("phone", phone, "captcha", captcha, "password", password),
                NetBaseBean.class, false, dialog, cb);
    }

    /**
     * 三方账号注册，password 为空时与该手机号已有账号合并
     */
    public static void thirdPartyRegister(Context ctx, String type, String openId, String phone, String captcha, String password,
                                          Dialog dialog) {
        // No caller callback: success goes straight to loggedIn, and failure only shows a message.
        send(ctx, true, ink("/register/thirdparty/"), map("type", type, "openid", openId, "phone", phone, "captcha", captcha,
                "password", password, "nickname", thirdNickname), ApiBeans.LoginData.class, false, dialog, inkLoggedIn(ctx));
    }

    public static void thirdPartyLogin(Context ctx, String platform, String openId, String changeBind, Dialog dialog) {
        send(ctx, true, ink("/login/thirdparty/"), map("platform", platform, "openid", openId, "change_bind", changeBind),
                ApiBeans.LoginData.class, false, dialog, inkLoggedIn(ctx));
    }

    /**
     * No status check is needed here because these requests use anyStatus false, so onSuccess only
     * runs for an ok status.
     */
    private static Callback<ApiBeans.LoginData> inkLoggedIn(final Context ctx) {
        return new Callback<ApiBeans.LoginData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ApiBeans.LoginData data) {
                // Non-passport logins store an empty passport.
                loggedIn(ctx, data.user_id, data.token, "");
            }
        };
    }

    private static void loggedIn(Context ctx, String userId, String token, String passport) {
        UserManager user = UserManager.getInstance();
        user.login(userId, token, passport);
        // The third-party profile is applied once, then cleared so a later login cannot reuse it.
        if (thirdNickname != null) {
            user.setNickname(thirdNickname);
        }
        if (thirdAvatar != null) {
            user.setAvatarPath(thirdAvatar.getPath());
        }
        thirdNickname = null;
        thirdAvatar = null;
        ActivityNavigator.openMain(ctx, "FADE_IN_FADE_OUT", true);
    }

    /**
     * 同步下载三方头像到 dir
     */
    public static File downloadAvatar(String url, String dir) throws IOException, InterruptedException {
        // Always writes the same file name; the old file is deleted first. The call blocks its
        // thread and throws on an I/O failure or an interrupt.
        File file = new File(dir, "third_avatar.jpg");
        file.delete();
        AppComponents app = UserManager.getInstance().syncManager;
        return FileDownloader.syncDownload(app.getDefHttpClient(), app.getHttpCallManager(), "", url, null, null, file.getPath());
    }

    /**
     * H5 页面需要的通行证 cookie
     */
    public static void fetchPassportCookies(String passport, String sstoken, DownloadListener<ApiBeans.PassPortCookies> listener) {
        AppComponents app = UserManager.getInstance().syncManager;
        // Bypasses send: no dialog, no switch to the main thread, and the listener receives the
        // raw result.
        app.getHttpThreadPoolManager().execute(4, HttpClientHelper.post(app.getDefHttpClient(), app.getHttpCallManager(), "user",
                passport("/passport/cookies"), null, map("passport", passport, "sstoken", sstoken), null,
                ApiBeans.PassPortCookies.class, listener, PriorityTask.PRIORITY_NORMAL));
    }

    /**
     * 发送请求：开始时显示 dialog，结束时关闭；anyStatus 为 false 时只在 200 时回调 onSuccess，否则提示并回调 onStart；anyStatus 为 true 时非 200 也先提示
     */
    private static <T extends NetBaseBean> void send(Context ctx, boolean post, String url, Map<String, String> params,
                                                     Class<T> cls, final boolean anyStatus, final Dialog dialog, final Callback cb) {
        // Falls back to UserManager's appContext for snackbars and strings when no context is
        // given.
        final Context context = ctx != null ? ctx : UserManager.getInstance().appContext;
        // Showing the dialog is posted to the main thread before the request is submitted, so it
        // works from any calling thread.
        ThreadHelper.getInstance().postToMain(new Task() {
            @Override
            public void execute() {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        DownloadListener<T> listener = new DownloadListener<T>() {
            @Override
            public void onData(Call call, T data) {
                answer(data);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                answer(null);
            }

            // Success and failure both end up here; a null value means the request failed.
            void answer(final T data) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Example: with anyStatus false and a non-ok reply carrying msg "x", this
                        // block is skipped, "x" is shown and onStart runs. With anyStatus true,
                        // the same reply shows "x" and then calls onSuccess.
                        if (data != null && (anyStatus || data.isStatusOk())) {
                            if (!data.isStatusOk() && !TextUtils.isEmpty(data.msg)) {
                                SnackbarUtils.showMessage(context, data.msg);
                            }
                            cb.onSuccess(data);
                            return;
                        }
                        // A failed request shows the network-failure string; a non-ok reply shows
                        // its own msg, or nothing if msg is empty.
                        String message = data == null ? context.getString(R.string.m_user_network_fail) : data.msg;
                        if (!TextUtils.isEmpty(message)) {
                            SnackbarUtils.showMessage(context, message);
                        }
                        cb.onStart();
                    }
                });
            }
        };
        AppComponents app = UserManager.getInstance().syncManager;
        // POST requests carry no files; GET and POST share the same listener and priority.
        app.getHttpThreadPoolManager().execute(4, post
                ? HttpClientHelper.post(app.getDefHttpClient(), app.getHttpCallManager(), "user", url, null, params, null, cls,
                listener, PriorityTask.PRIORITY_NORMAL)
                : HttpClientHelper.get(app.getDefHttpClient(), app.getHttpCallManager(), "user", url, null, params, cls,
                listener, PriorityTask.PRIORITY_NORMAL));
    }
}
