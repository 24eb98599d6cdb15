package com.sohu.module.user.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.library.common.c.c;
import com.sohu.library.common.e.e;
import com.sohu.library.common.e.f;
import com.sohu.library.inkapi.i.b;
import com.sohu.library.inkapi.i.d;
import com.sohu.module.user.b_2;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

/**
 * Desc:验证验证码后的界面 
 */
public class ForgetPwdResetActivity extends UserBaseActivity implements View.OnClickListener,
        UserActionbar.a {

    public UserActionbar mActionbar;
    public EditText mPassword;
    public RelativeLayout mMingAnWenLayout;
    public ImageView mMingAnWen;

    public Button mFinish;

    public Dialog mLoadingDialog;
    public String mPhoneNumber, mCaptcha;
    boolean isMingWenMode = false;
    public String mStartDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(b_2.a.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return b_2.d.m_user_activity_forget_pwd_reset;
    }

    @Override
    protected void initUtils() {
        mLoadingDialog = b.a(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(b_2.c.m_user_reset_action_bar);
        mPassword = (EditText) findSpecificViewById(b_2.c.m_user_reset_pwd);
        mMingAnWenLayout = (RelativeLayout) findSpecificViewById(b_2.c.m_user_pwd_mingan_layout);
        mMingAnWen = (ImageView) findSpecificViewById(b_2.c.m_user_pwd_mingan);
        mFinish = (Button) findSpecificViewById(b_2.c.m_user_reset_btn_done);
    }

    @Override
    protected void initListeners() {
        mPassword.setLongClickable(false);
        mPassword.setTextIsSelectable(false);

        mMingAnWenLayout.setOnClickListener(new View.OnClickListener() {

            @TargetApi(16)
            @Override
            public void onClick(View v) {
                if (!isMingWenMode) {
                    int i = mPassword.getSelectionStart();

                    mMingAnWen.setImageResource(b_2.b.m_user_pwd_anwen_icon);
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isMingWenMode = true;
                    mPassword.setSelection(i);
                } else {
                    int i = mPassword.getSelectionStart();

                    mMingAnWen.setImageResource(b_2.b.m_user_pwd_mingwen_icon);
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isMingWenMode = false;
                    mPassword.setSelection(i);
                }
            }
        });

        mActionbar.setOnBackAndRightClickListener(this);
        mFinish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        HashMap<String, String> datas = com.sohu.library.inkapi.f.b.a(data);

        mPhoneNumber = datas.get("phone");
        mCaptcha = datas.get("captcha");
        
        if (data == null) {
            mStartDirection = "RIGHT_IN_LEFT_OUT";
        } else {
            mStartDirection = data.getQueryParameter("direction");
        }
    }

    @Override
    public void onBackClick() {
        goBack(mStartDirection);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View v) {
        if (f.a()) {
            return;
        }
    	
        final String password = mPassword.getText().toString().trim();
        if (password.length() == 0) {
            d.a(this, getText(b_2.e.m_user_reset_pwd_empty));
        } else if (password.length() < 8 || password.length() > 16) {
            d.a(this, getText(b_2.e.m_user_reset_pwd_advice));
        } else {
            if (!e.b(this)) {
                d.a(this, getText(b_2.e.m_user_network_fail));
                return;
            }

            closeInputView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.show();
                    // 发送重置密码请求
                    sendResetPasswordRequest(mPhoneNumber, mCaptcha, password);
                }
            }, 500);
        }

    }

    /**
     * 重置密码请求
     *
     * @param phone       手机号
     * @param captcha     验证码
     * @param newPassword 新密码
     */
    private void sendResetPasswordRequest(final String phone,
                                          String captcha, String newPassword) {
        com.sohu.module.user.a.d.c(this, phone, captcha, newPassword, new c() {

            @Override
            public void a(Object result) {
                d.a(ForgetPwdResetActivity.this,
                        getResources().getString(b_2.e.m_user_findpwd_reset_done));
                com.sohu.library.inkapi.f.c.a(ForgetPwdResetActivity.this, false,
                        phone, "RIGHT_IN_LEFT_OUT", true);
            }

            @Override
            public void a() {
            	
            }
        }, mLoadingDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!f.a() && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }
}
