package com.sohu.module.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;

import com.sohu.library.common.c.c;
import com.sohu.library.inkapi.i.a;
import com.sohu.module.user.a.d;
import com.sohu.module.user.b.b;
import com.sohu.module.user.bean.ApiBeans;

/*账号密码方式登录*/
final class LoginActivityClosure5 implements c {
    final LoginActivity activity;

    final String countryCode;
    final String account;
    final String password;
    final String loginType;
    final Dialog dialog;

    LoginActivityClosure5(LoginActivity loginActivity, String account, String password, String countryCode, String loginType, Dialog dialog) {
        this.activity = loginActivity;
        this.account = account;
        this.password = password;
        this.countryCode = countryCode;
        this.loginType = loginType;
        this.dialog = dialog;
    }

    @Override
    public void a(Object obj) {
        ApiBeans.JsCodeData jsCodeData = (ApiBeans.JsCodeData) obj;
        String js = jsCodeData.data;

        b.a(this.activity).a(js, new b.a() {
            public void a(String imageCode) {
                d.a(activity, account, password,
                        countryCode, loginType, null, null, imageCode, new c() {
                            public void a(Object response) {
                                ApiBeans.PassportLoginData checkRegister = (ApiBeans.PassportLoginData) response;
                                if (!checkRegister.isStatusOk()) {
                                    switch (checkRegister.status) {
                                        case 40108:
                                            com.sohu.library.inkapi.h.c.a("http--login--", "需要图形验证码");
                                            a.a(activity, "错误次数过多，请输入图形验证码", "找回密码", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    com.sohu.library.inkapi.f.c.a(activity, "RIGHT_IN_LEFT_OUT");
                                                }
                                            }, "重试", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    activity.getImageCode();
                                                }
                                            });
                                            return;
                                        case 40502:
                                            a.a(activity, "当前账号尚未设置密码,请前往设置密码", "设置密码", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    com.sohu.library.inkapi.f.c.a(activity, "RIGHT_IN_LEFT_OUT");
                                                }
                                            }, "取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            }

                            public void a() {
                            }
                        }, dialog);
            }
        });
    }

    public void a() {
    }

}
