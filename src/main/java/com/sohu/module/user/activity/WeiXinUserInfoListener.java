/*
 * Processes WeChat user info: it checks the response on the UI thread, then on a worker thread
 * downloads the avatar. It stores the nickname and avatar file in static fields of UserNetApi and
 * passes the response's openid and unionid to handleThirdPlatformUserLogin. Every failure path
 * closes the progress dialog. The static fields are set before the handoff.
 */
package com.sohu.module.user.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

final class WeiXinUserInfoListener extends DownloadListener {
    final Dialog dialog;
    final String loginType;
    final   LoginActivity activity;

    WeiXinUserInfoListener(LoginActivity loginActivity, Dialog dialog, String loginType) {
        this.activity = loginActivity;
        this.dialog = dialog;
        this.loginType = loginType;
    }

    /**
     * The superclass is notified before processing; casting a null response yields null, which is
     * handled below.
     */
    public final void onData(Call call, Object response) {
        final ApiBeans.WeiXinUserInfoData userInfo = (ApiBeans.WeiXinUserInfoData) response;
        super.onData(call, userInfo);
        // The checks run on the UI thread so the dialog can be dismissed there directly.
        this.activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (userInfo != null) {
                    // When errcode is 40003 the flow stops: the dialog is closed and the error
                    // logged, and no login is attempted.
                    if (userInfo.errcode == 40003) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        InkLog.logObject("http--mWeixin--mLoginBtn-- ", "errcode  = " + userInfo.errcode + " errmsg =  " + userInfo.errmsg);
                        return;
                    }
                    // The avatar download blocks on I/O, so it runs off the main thread;
                    // handleThirdPlatformUserLogin is therefore also called from that worker.
                    ThreadHelper.getInstance().runOffMainThread(new Task() {
                        public final void execute() {
                            try {
                                /*保存用户的 头像 和 昵称*/
                                String nickname = userInfo.nickname;
                                String imgUrl = userInfo.headimgurl;
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    // Backslashes are stripped before download, e.g. a\/b becomes
                                    // a/b.
                                    imgUrl = imgUrl.replace("\\", "");
                                }
                                File headImg = UserNetApi.downloadAvatar(imgUrl, FileUtils.getAvatarDir(activity, null));

                                // Both values are set before handleThirdPlatformUserLogin is
                                // called, so they are in place for anything it runs.
                                UserNetApi.thirdNickname = nickname;
                                UserNetApi.thirdAvatar = headImg;
                                activity.handleThirdPlatformUserLogin(userInfo.openid, userInfo.unionid, loginType, dialog);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Routed through onFailure, which only closes the dialog on the UI
                                // thread.
                                WeiXinUserInfoListener.this.onFailure(null, e);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                                WeiXinUserInfoListener.this.onFailure(null, e2);
                            }
                        }
                    });
                } else if (dialog != null) {
                    // A null response only closes the dialog.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Only closes the dialog; it is posted to the UI thread because the catch blocks in onData
     * call this from a worker thread.
     */
    public final void onFailure(Call call, Exception e) {
        this.activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
