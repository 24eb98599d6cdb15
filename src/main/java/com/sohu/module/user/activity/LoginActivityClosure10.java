package com.sohu.module.user.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.sohu.library.common.c.e;
import com.sohu.module.user.bean.ApiBeans;

import java.io.File;
import java.io.IOException;

final class LoginActivityClosure10 extends e {
    final Dialog dialog;
    final String loginType;
    final   LoginActivity activity;

    LoginActivityClosure10(LoginActivity loginActivity, Dialog dialog, String loginType) {
        this.activity = loginActivity;
        this.dialog = dialog;
        this.loginType = loginType;
    }

    public final void a(okhttp3.e call, Object response) {
        final ApiBeans.WeiXinUserInfoData userInfo = (ApiBeans.WeiXinUserInfoData) response;
        super.a(call, userInfo);
        this.activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (userInfo != null) {
                    if (userInfo.errcode == 40003) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        com.sohu.library.inkapi.h.c.a("http--mWeixin--mLoginBtn-- ", "errcode  = " + userInfo.errcode + " errmsg =  " + userInfo.errmsg);
                        return;
                    }
                    com.sohu.library.common.threadhelper.e.a().b(new com.sohu.library.common.threadhelper.c() {
                        public final void a() {
                            try {
                                /*保存用户的 头像 和 昵称*/
                                String nickname = userInfo.nickname;
                                String imgUrl = userInfo.headimgurl;
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    imgUrl = imgUrl.replace("\\", "");
                                }
                                File headImg = com.sohu.module.user.a.b.a(imgUrl, com.sohu.library.inkapi.h.a.a(activity));

                                com.sohu.module.user.a.d.a_4 = nickname;
                                com.sohu.module.user.a.d.b_3 = headImg;
                                activity.handleThirdPlatformUserLogin(userInfo.openid, userInfo.unionid, loginType, dialog);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                } else if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public final void a(okhttp3.e call, Exception e) {
        this.activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
