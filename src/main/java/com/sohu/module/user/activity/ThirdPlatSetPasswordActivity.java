package com.sohu.module.user.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.library.common.e.e;
import com.sohu.library.common.e.f;
import com.sohu.library.inkapi.a.a;
import com.sohu.library.inkapi.i.b;
import com.sohu.library.inkapi.i.d;
import com.sohu.module.user.b_2;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

public class ThirdPlatSetPasswordActivity extends a implements View.OnClickListener, UserActionbar.a {

    public UserActionbar mActionbar;
    public EditText mPassword;

    public LinearLayout mMingAnWenLayout;
    public ImageView mMingAnWen;

    public Button mDoneBtn;

    boolean isMingWenMode = false;

    public String mStartDirection;

    public String mThirdPlatRegisterType;
    public String register_id;
    public String mPhoneNumber;
    public String mCaptcha;

    public Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(b_2.a.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override protected int getContentLayoutResources() {
        return b_2.d.m_user_activity_third_plat_set_password;
    }

    @Override protected void initUtils() {
        mLoadingDialog = b.a(this, null);
    }

    @Override protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(b_2.c.m_user_thirdpart_pwd_action_bar);

        mPassword = (EditText) findSpecificViewById(b_2.c.m_user_thirdpart_pwd);

        mMingAnWenLayout = (LinearLayout) findSpecificViewById(b_2.c.m_user_pwd_mingan_layout);

        mMingAnWen = (ImageView) findSpecificViewById(b_2.c.m_user_pwd_mingan);

        mDoneBtn = (Button) findSpecificViewById(b_2.e.m_user_thirdpart_pwd_done);
    }

    @Override protected void initListeners() {
        mPassword.setLongClickable(false);
        mPassword.setTextIsSelectable(false);

        mMingAnWenLayout.setOnClickListener(new View.OnClickListener() {
            @Override @TargetApi(16)
            public void onClick(View v) {
                if (!isMingWenMode) {
                    int index = mPassword.getSelectionStart();
                    mMingAnWen.setImageResource(b_2.b.m_user_pwd_anwen_icon);
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isMingWenMode = true;
                    mPassword.setSelection(index);
                } else {
                    int index = mPassword.getSelectionStart();
                    mMingAnWen.setImageResource(b_2.b.m_user_pwd_mingwen_icon);
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isMingWenMode = false;
                    mPassword.setSelection(index);
                }
            }
        });

        mActionbar.setOnBackAndRightClickListener(this);
    }

    @Override protected void initData() {
        Uri uri = getIntent().getData();
        HashMap<String, String> uriMap = com.sohu.library.inkapi.f.b.a(uri);
        mThirdPlatRegisterType = uriMap.get("register_type");
        register_id = uriMap.get("openid");
        mPhoneNumber = uriMap.get("phone");
        mCaptcha = uriMap.get("captcha");
        mStartDirection = (uri == null) ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
    }

    @Override public void onBackClick() {
        goBack(mStartDirection);
    }

    @Override public void onRightClick() {

    }

    @Override public void onClick(View v) {
        if (f.a()) {
            return;
        }

        final String pwd = mPassword.getText().toString().trim();

        boolean isPwdCorrect = true;

        if (TextUtils.isEmpty(pwd)) {
            isPwdCorrect = false;
            d.a(this, getText(b_2.e.m_user_thirdpart_pwd_empty));
        } else if (pwd.length() < 8 || pwd.length() > 16) {
            isPwdCorrect = false;
            d.a(this, getText(b_2.e.m_user_thirdpart_pwd_advice));
        }

        if (isPwdCorrect) {
            if (!e.b(this)) {
                d.a(this, getText(b_2.e.m_user_network_fail));
                return;
            }

            mLoadingDialog.show();
            com.sohu.module.user.a.d.a(this, mThirdPlatRegisterType, register_id, mPhoneNumber, mCaptcha, pwd,
                    mLoadingDialog);
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (f.a()) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }
}
