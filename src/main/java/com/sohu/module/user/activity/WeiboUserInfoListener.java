/*
 * Processes Weibo user info in the same way as the WeChat listener, downloading the avatar and
 * storing nickname and avatar file in UserNetApi before calling handleThirdPlatformUserLogin. Here
 * openId and unionId come from the constructor rather than the response, and an empty idstr marks
 * an error. The download runs on a newly started thread. Every failure path closes the progress
 * dialog.
 */
package com.sohu.module.user.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

final class WeiboUserInfoListener extends DownloadListener {
    final Dialog dialog;
    final String openId;
    final String loginType;
    final String unionId;

    final  LoginActivity activity;

    WeiboUserInfoListener(LoginActivity loginActivity, String openId,
                     String unionId, String loginType, Dialog dialog) {
        this.activity = loginActivity;
        this.openId = openId;
        this.unionId = unionId;
        this.loginType = loginType;
        this.dialog = dialog;
    }

    public final void onData(Call call, Object response) {
        // Casting a null response yields null, which the else branch below handles by closing the
        // dialog.
        final ApiBeans.WeiBoUserInfoData userInfo = (ApiBeans.WeiBoUserInfoData) response;
        this.activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (userInfo != null) {
                    // A null or empty idstr marks an error response: the error fields are logged
                    // and the dialog closed, with no login attempted.
                    if (TextUtils.isEmpty(userInfo.idstr)) {
                        InkLog.logObject("http--weibo--mLoginBtn-- ", "error = " + userInfo.error + "error_code = " + userInfo.error_code
                                                     + "request = " + userInfo.request);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return;
                    }
                    // A new thread is started for each response for the blocking avatar download,
                    // so the login handoff also runs off the UI thread.
                    new Thread(new Runnable() {
                        public final void run() {
                            try {
                                /*保存用户的 头像 和 昵称*/
                                String nickName = userInfo.screen_name;
                                // Backslashes are stripped from the large avatar URL before
                                // download.
                                String imgUrl = userInfo.avatar_large.replace("\\", "");
                                File headImgFile = UserNetApi.downloadAvatar(imgUrl, FileUtils.getAvatarDir(activity, null));
                                InkLog.logObject("http--weibo--mLoginBtn-- ", " 获取微博用户信息成功，nickname： " + nickName + "  avatarUrl : " + imgUrl);
                                UserNetApi.thirdNickname = nickName;
                                UserNetApi.thirdAvatar = headImgFile;
                                // The ids passed on are those given to the constructor, not values
                                // from this response.
                                activity.handleThirdPlatformUserLogin(openId, unionId, loginType, dialog);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Download and handoff errors go to onFailure, which closes the
                                // dialog on the UI thread.
                                WeiboUserInfoListener.this.onFailure(null, e);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                                WeiboUserInfoListener.this.onFailure(null, e2);
                            }
                        }
                    }).start();
                } else if (dialog != null) {
                    // A null response only closes the dialog.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Posted to the UI thread because the catch blocks in onData call this from the worker thread.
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
