/*
 * Runs the account settings requests (password change, password check, captcha send and
 * phone-number change) and turns each response into UI steps on the main thread. setConfig must be
 * called first, because it supplies the AppComponents whose thread helper, user provider and
 * Context the requests rely on. Every request goes through a SettingsListener subclass, which
 * sends a SUCCESS status to onOk and any other status to onError. phoneCheckListener and
 * phoneChangeListener return such listeners for callers to pass on, and a 204 phone check chains
 * into sendCaptcha.
 */
package com.sohu.module.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.provider.settings.SettingsProvider;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.api.SettingsApi;

import java.util.HashMap;

import okhttp3.Call;

/**
 * associate with host project
 */

public class SettingsManager implements SettingsProvider {

    private static SettingsManager instance;
    public Context context;

    private SettingsManager() {

    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    public AppComponents getConfig() {
        return config;
    }

    public SettingsManager setConfig(AppComponents config) {
        this.config = config;
        // The config object itself is cast to Context, so whatever is passed must also be a
        // Context or this throws ClassCastException; returning this allows chaining after
        // getInstance.
        this.context = (Context) config;
        return this;
    }

    public AppComponents config;

    public void modifyPassword(String userId, String token, String oldPassword, String newPassword, String repeatPassword,
                               final Dialog dialog, final Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        params.put("repeat_password", repeatPassword);
        SettingsApi.post("settings", SettingsApi.MODIFY_PASSWORD, params, null, NetBaseBean.class, new SettingsListener(dialog, activity) {
            @Override
            void onOk(NetBaseBean bean) {
                // onOk must dismiss the dialog itself, because SettingsListener dismisses it only
                // on the non-success and failure paths; finishing closes the calling activity.
                dialog.dismiss();
                SnackbarUtils.showMessage(activity, "密码修改成功");
                activity.finish();
            }
        });
    }

    /**
     * 修改手机号第一步：验证密码，通过后输入新手机号
     */
    public void verifyPassword(final Dialog dialog, Integer errorTime, String password, final Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", password);
        SettingsApi.post("settings", SettingsApi.VERIFY_PASSWORD, params, null, NetBaseBean.class, new SettingsListener(dialog, activity) {
            @Override
            void onOk(NetBaseBean bean) {
                dialog.dismiss();
                ActivityNavigator.openUrl(activity, activity.getString(R.string.lib_inkapi_changephoneinputphoneactivity), null, "RIGHT_IN_LEFT_OUT", false);
            }
        });
    }

    /**
     * 给新手机号发送验证码，不是从验证码页重发时打开验证码页
     */
    public void sendCaptcha(final Context context, final String phone, final Dialog dialog, final String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        SettingsApi.post("settings", SettingsApi.SEND_CAPTCHA, params, null, NetBaseBean.class, new SettingsListener(dialog, context) {
            @Override
            void onOk(NetBaseBean bean) {
                dialog.dismiss();
                // phoneCheckListener passes "inputphone", so the captcha page opens with the phone
                // in its parameters; "inputcaptcha" only dismisses the dialog.
                if (!"inputcaptcha".equals(from)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    ActivityNavigator.openUrl(context, context.getString(R.string.lib_inkapi_changephoneinputcaptchaactivity), map, "RIGHT_IN_LEFT_OUT", false);
                }
            }
        });
    }

    /**
     * 新手机号未注册（204）时发送验证码，已注册（200）时提示
     */
    public DownloadListener<NetBaseBean> phoneCheckListener(final Dialog dialog, final Activity activity, final String phone) {
        return new SettingsListener(dialog, activity) {
            @Override
            void onOk(NetBaseBean bean) {
                // Here a SUCCESS status means the number is already registered, so no captcha is
                // sent.
                dialog.dismiss();
                SnackbarUtils.showMessage(activity, "该手机号已被注册");
            }

            @Override
            void onError(NetBaseBean bean) {
                if (bean.status != 204) {
                    super.onError(bean);
                    return;
                }
                // The base onData already dismissed the dialog before calling onError, so it is
                // shown again to cover the captcha request that follows.
                dialog.show();
                sendCaptcha(activity, phone, dialog, "inputphone");
            }
        };
    }

    /**
     * 修改手机号成功后回到个人中心，失败时在 tips 显示原因
     */
    public DownloadListener<NetBaseBean> phoneChangeListener(final Dialog dialog, final Activity activity, final String phone, final TextView tips) {
        return new SettingsListener(dialog, activity) {
            @Override
            void onOk(NetBaseBean bean) {
                dialog.dismiss();
                // The new number is stored in the user provider before leaving, and the personal
                // center opens with the reverse LEFT_IN_RIGHT_OUT transition.
                config.getUserProvider().setPhone(phone);
                SnackbarUtils.showMessage(activity, "手机号修改成功");
                ActivityNavigator.openPersonalCenter(activity, null, "LEFT_IN_RIGHT_OUT", true);
            }

            @Override
            void onError(NetBaseBean bean) {
                // Replaces the default snackbar so the server message appears inline in red;
                // onData has already dismissed the dialog.
                tips.setVisibility(View.VISIBLE);
                tips.setText(bean.msg);
                tips.setTextColor(Color.RED);
            }
        };
    }

    /**
     * 在主线程回调：status 200 交给 onOk，其余关闭加载框并提示
     */
    abstract class SettingsListener extends DownloadListener<NetBaseBean> {
        final Dialog dialog;
        final Context context;

        SettingsListener(Dialog dialog, Context context) {
            this.dialog = dialog;
            this.context = context;
        }

        abstract void onOk(NetBaseBean bean);

        void onError(NetBaseBean bean) {
            SnackbarUtils.showMessage(context, bean.msg);
        }

        @Override
        public void onData(Call call, final NetBaseBean bean) {
            // As a non-static inner class it reaches the outer instance's config; both callbacks
            // post to the main thread because they touch dialogs, snackbars and views.
            config.getDefThreadHelper().postToMain(new Task() {
                @Override
                public void execute() {
                    // Only the success path skips the dismiss, leaving the dialog to onOk; a null
                    // bean falls through to the dismiss and then shows nothing.
                    if (bean != null && bean.status == NetBaseBean.SUCCESS) {
                        onOk(bean);
                        return;
                    }
                    dialog.dismiss();
                    // onError runs only when authUserAndVersion accepts the response; otherwise
                    // the dialog just closes.
                    if (bean != null && bean.authUserAndVersion(context)) {
                        onError(bean);
                    }
                }
            });
        }

        @Override
        public void onFailure(Call call, Exception e) {
            config.getDefThreadHelper().postToMain(new Task() {
                @Override
                public void execute() {
                    // Transport failures never reach onError, so overrides such as the red tips
                    // text do not apply and the generic HTTP failure string is shown instead.
                    dialog.dismiss();
                    SnackbarUtils.showMessage(context, context.getString(R.string.m_settings_http_fail));
                }
            });
        }
    }
}
