package com.sohu.module.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.e.e;
import com.sohu.library.common.e.f;
import com.sohu.library.inkapi.i.b;
import com.sohu.library.inkapi.i.d;
import com.sohu.module.user.b_2;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.c;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

public class RegisterSetPasswordActivity extends UserBaseActivity implements View.OnClickListener, UserActionbar.a{

    public UserActionbar mActionbar;
    public EditText mPassword;
    public ImageView mMingAn;
    public RelativeLayout mMingAnLayout;
    public TextView mFinish;

    public boolean isMingWenMode = false;

    public String mPassportId;
    public String mAppSessionToken;
    public String phoneNumber;
    public String mPwd = null;
    public String mCaptcha = null;
    public String mStartDirection = "";

    public Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(b_2.a.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return b_2.d.m_user_acitivity_register_set_password;
    }

    @Override
    protected void initUtils() {
        mLoadingDialog = b.a(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(b_2.c.m_user_pwd_action_bar);
        mPassword = (EditText) findSpecificViewById(b_2.c.m_user_pwd);
        mMingAn = (ImageView) findSpecificViewById(b_2.c.m_user_pwd_mingan);
        mMingAnLayout = (RelativeLayout) findSpecificViewById(b_2.c.m_user_pwd_mingan_layout);
        mFinish = (TextView) findSpecificViewById(b_2.c.m_user_btn_done);
    }

    @Override
    protected void initListeners() {
        mActionbar.setOnClickListener(this);
        mMingAnLayout.setOnClickListener(this);
        mFinish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        HashMap<String, String> map = com.sohu.library.inkapi.f.b.a(getIntent().getData());
        mPassportId = map.get("passportId");
        mAppSessionToken = map.get("appSessionToken");
        phoneNumber = map.get("phone");

        mPassword.setLongClickable(false);
        mPassword.setTextIsSelectable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == b_2.c.m_user_pwd_mingan_layout) { // 显示明文or密文密码
            if (!isMingWenMode) {
                mMingAn.setImageResource(b_2.b.m_user_pwd_anwen_icon);
                mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPassword.setSelection(mPassword.getText().length());
                isMingWenMode = true;
            } else {
                mMingAn.setImageResource(b_2.b.m_user_pwd_mingwen_icon);
                mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPassword.setSelection(mPassword.getText().length());
                isMingWenMode = false;
            }
        } else if (id == b_2.c.m_user_btn_done) { // 注册完成
            if (f.a()) {
                return;
            }

            closeInputView();

            mPwd = mPassword.getText().toString().trim();
            if (TextUtils.isEmpty(mPwd)) {
                d.a(RegisterSetPasswordActivity.this, getText(b_2.e.m_user_register_pwd_empty));
            } else {
                int length = mPwd.length();
                if (length > 0 && length < 8 || length > 16) {
                    d.a(RegisterSetPasswordActivity.this, getText(b_2.e.m_user_register_pwd_advice));
                } else {
                    if (!e.b((Context) c.q().a_4)) {
                        d.a(RegisterSetPasswordActivity.this, getText(b_2.e.m_user_network_fail));
                    } else {
                        mLoadingDialog.show();

                        com.sohu.module.user.a.d.b(
                                RegisterSetPasswordActivity.this,
                                mPassportId,
                                mAppSessionToken,
                                mPwd,
                                new com.sohu.library.common.c.c() {
                                    @Override
                                    public final void a() {
                                    }

                                    @Override
                                    public final void a(Object data) {
                                        sendVersionCheckAndLogin(phoneNumber, mPwd, null, null, null, null, mLoadingDialog);
                                    }
                                },
                                mLoadingDialog);
                    }
                }
            }
        }
    }

    public void sendVersionCheckAndLogin(final String phone,
                                         final String pwd,
                                         final String scheme,
                                         final String v3Code,
                                         final String sourceId,
                                         final String channelId,
                                         final Dialog dialog) {
        com.sohu.module.user.a.d.a(this, new com.sohu.library.common.c.c() {
                    @Override
                    public final void a() {
                    }

                    @Override
                    public final void a(Object result) {
                        sendMobilePwdLogin(phone, pwd, scheme, v3Code, sourceId, channelId, dialog);
                    }
                }, dialog);
    }

    public void sendMobilePwdLogin(final String phone,
                                   final String pwd,
                                   final String scheme,
                                   final String v3Code,
                                   final String sourceId,
                                   final String channelId,
                                   final Dialog dialog) {
        com.sohu.module.user.a.d.a(new com.sohu.library.common.c.c() {
                    @Override
                    public final void a() {
                    }

                    @Override
                    public final void a(Object data) {
                        String appId = ((ApiBeans.JsCodeData) data).data;
                        com.sohu.module.user.b.b subScoreManager = com.sohu.module.user.b.b.a(RegisterSetPasswordActivity.this);
                        subScoreManager.a(appId, new com.sohu.module.user.b.b.a() {
                            @Override
                            public void a(final String subScoreToken) {
                                com.sohu.module.user.a.d.a(
                                        RegisterSetPasswordActivity.this,
                                        phone,
                                        pwd,
                                        scheme,
                                        v3Code,
                                        sourceId,
                                        channelId,
                                        subScoreToken,
                                        new com.sohu.library.common.c.c() {
                                            @Override
                                            public final void a() {
                                            }

                                            @Override
                                            public final void a(Object obj2) {
                                                //无需操作
                                            }
                                        },
                                        dialog);
                            }
                        });
                    }
                },
                dialog);
    }

    private void sendRegisterRequest(String phoneNumber, String pwd, String scheme, String v3Code, String subScoreToken) {
        com.sohu.module.user.a.d.a(RegisterSetPasswordActivity.this, phoneNumber, pwd, scheme, v3Code, subScoreToken, mLoadingDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //自带返回键监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick() {
        goBack(mStartDirection);
    }

    @Override
    public void onRightClick() {

    }
}
