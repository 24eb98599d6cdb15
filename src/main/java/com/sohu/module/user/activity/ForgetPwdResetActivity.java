/*
 * Last step of password recovery: takes the phone and captcha from the launching Uri, lets the
 * user type a new password with a show/hide toggle, and sends the reset request. A submit click is
 * debounced, the length is checked (8 to 16), and connectivity is checked. The keyboard input is
 * closed, and after 500 ms the loading dialog is shown and sendResetPasswordRequest runs. On
 * success a message is shown and login opens with the phone prefilled. mStartDirection drives back
 * navigation.
 */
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

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

/**
 * Desc:验证验证码后的界面 
 */
public class ForgetPwdResetActivity extends UserBaseActivity implements View.OnClickListener,
        UserActionbar.ActionbarListener {

    public UserActionbar mActionbar;
    public EditText mPassword;
    /**
     * Tap target for the show/hide toggle; mMingAnWen is the icon inside it that changes with each
     * state.
     */
    public RelativeLayout mMingAnWenLayout;
    public ImageView mMingAnWen;

    public Button mFinish;

    public Dialog mLoadingDialog;
    /**
     * Filled from the Uri in initData and sent unchanged with the new password.
     */
    public String mPhoneNumber, mCaptcha;
    /**
     * True after a click has masked the field with PasswordTransformationMethod, false after one
     * made it plain. Because it starts false, the first click masks.
     */
    boolean isMingWenMode = false;
    public String mStartDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_user_activity_forget_pwd_reset;
    }

    @Override
    protected void initUtils() {
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_reset_action_bar);
        mPassword = (EditText) findSpecificViewById(R.id.m_user_reset_pwd);
        mMingAnWenLayout = (RelativeLayout) findSpecificViewById(R.id.m_user_pwd_mingan_layout);
        mMingAnWen = (ImageView) findSpecificViewById(R.id.m_user_pwd_mingan);
        mFinish = (Button) findSpecificViewById(R.id.m_user_reset_btn_done);
    }

    @Override
    protected void initListeners() {
        // Long-press and text selection are turned off on the password field.
        mPassword.setLongClickable(false);
        mPassword.setTextIsSelectable(false);

        mMingAnWenLayout.setOnClickListener(new View.OnClickListener() {

            @TargetApi(16)
            @Override
            public void onClick(View v) {
                if (!isMingWenMode) {
                    // The caret position is saved and restored with setSelection, so it stays put
                    // when the transformation method is swapped.
                    int i = mPassword.getSelectionStart();

                    mMingAnWen.setImageResource(R.drawable.m_user_pwd_anwen_icon);
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isMingWenMode = true;
                    mPassword.setSelection(i);
                } else {
                    int i = mPassword.getSelectionStart();

                    mMingAnWen.setImageResource(R.drawable.m_user_pwd_mingwen_icon);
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
        // Phone and captcha come from the parsed Uri params; either is null if its key is absent
        // from the map.
        HashMap<String, String> datas = AnimationResolver.parseJsonParams(data);

        mPhoneNumber = datas.get("phone");
        mCaptcha = datas.get("captcha");
        
        // Same direction rule as the phone screen: a fixed default without data, else the
        // direction query parameter, which may be null.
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
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
    	
        // Trimmed, so surrounding spaces are neither counted nor sent.
        final String password = mPassword.getText().toString().trim();
        if (password.length() == 0) {
            SnackbarUtils.showMessage(this, getText(R.string.m_user_reset_pwd_empty));
        } else if (password.length() < 8 || password.length() > 16) {
            SnackbarUtils.showMessage(this, getText(R.string.m_user_reset_pwd_advice));
        } else {
            if (!NetworkUtils.isConnected(this)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
                return;
            }

            closeInputView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the dialog and request if the activity began finishing during the 500
                    // ms delay.
                    if (isFinishing()) return;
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
        // phone is final because the success callback reuses it to prefill the login screen.
        UserNetApi.resetPassword(this, phone, captcha, newPassword, new Callback() {

            @Override
            public void onSuccess(Object result) {
                SnackbarUtils.showMessage(ForgetPwdResetActivity.this,
                        getResources().getString(R.string.m_user_findpwd_reset_done));
                // Login opens with a fixed RIGHT_IN_LEFT_OUT direction rather than
                // mStartDirection.
                ActivityNavigator.openLogin(ForgetPwdResetActivity.this, false,
                        phone, "RIGHT_IN_LEFT_OUT", true);
            }

            @Override
            public void onStart() {
            	
            }
        }, mLoadingDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls goBack unless it is a rapid repeat, and the event is always passed on to
        // super.onKeyDown.
        if (!ClickDebouncer.isRapidClick() && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }
}
