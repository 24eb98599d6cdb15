/*
 * Sets the password for a phone registration and then logs the user in with it. The passport id,
 * session token and phone number come from JSON parameters in the launching intent. On the done
 * button, the typed password is trimmed, checked for length and network, and sent with
 * setPassportPassword. On success a chain of nested callbacks runs: a version check, then a JS
 * code fetch, then a token from JsTokenRunner, and last passportPasswordLogin with the phone and
 * new password. The same loading dialog is shown once and passed to every request in that chain.
 */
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

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.JsTokenRunner;
import com.sohu.module.user.R;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

public class RegisterSetPasswordActivity extends UserBaseActivity implements View.OnClickListener, UserActionbar.ActionbarListener{

    public UserActionbar mActionbar;
    public EditText mPassword;
    public ImageView mMingAn;
    public RelativeLayout mMingAnLayout;
    public TextView mFinish;

    /**
     * Flipped on every tap of the visibility toggle. While it is false, the next tap applies
     * PasswordTransformationMethod and the anwen icon. While it is true, the next tap applies
     * HideReturnsTransformationMethod and the mingwen icon.
     */
    public boolean isMingWenMode = false;

    public String mPassportId;
    public String mAppSessionToken;
    public String phoneNumber;
    public String mPwd = null;
    public String mCaptcha = null;
    /**
     * Nothing else in this class assigns it, so every goBack call here receives an empty string.
     */
    public String mStartDirection = "";

    public Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_user_acitivity_register_set_password;
    }

    @Override
    protected void initUtils() {
        // Created once and reused: the done handler shows it, and it is passed through every
        // network call that follows.
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_pwd_action_bar);
        mPassword = (EditText) findSpecificViewById(R.id.m_user_pwd);
        mMingAn = (ImageView) findSpecificViewById(R.id.m_user_pwd_mingan);
        mMingAnLayout = (RelativeLayout) findSpecificViewById(R.id.m_user_pwd_mingan_layout);
        mFinish = (TextView) findSpecificViewById(R.id.m_user_btn_done);
    }

    @Override
    protected void initListeners() {
        mActionbar.setOnClickListener(this);
        mActionbar.setOnBackAndRightClickListener(this);
        mMingAnLayout.setOnClickListener(this);
        mFinish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        HashMap<String, String> map = AnimationResolver.parseJsonParams(getIntent().getData());
        mPassportId = map.get("passportId");
        mAppSessionToken = map.get("appSessionToken");
        phoneNumber = map.get("phone");

        // Turning off long-press and selection keeps the password text from being selected or
        // copied through the context menu.
        mPassword.setLongClickable(false);
        mPassword.setTextIsSelectable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_user_pwd_mingan_layout) { // 显示明文or密文密码
            if (!isMingWenMode) {
                mMingAn.setImageResource(R.drawable.m_user_pwd_anwen_icon);
                mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text.
                mPassword.setSelection(mPassword.getText().length());
                isMingWenMode = true;
            } else {
                mMingAn.setImageResource(R.drawable.m_user_pwd_mingwen_icon);
                mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPassword.setSelection(mPassword.getText().length());
                isMingWenMode = false;
            }
        } else if (id == R.id.m_user_btn_done) { // 注册完成
            // A rapid repeat tap is dropped, so one gesture cannot start two password requests.
            if (ClickDebouncer.isRapidClick()) {
                return;
            }

            closeInputView();

            // Trimmed first, so leading or trailing spaces neither count toward the length nor get
            // sent.
            mPwd = mPassword.getText().toString().trim();
            if (TextUtils.isEmpty(mPwd)) {
                SnackbarUtils.showMessage(RegisterSetPasswordActivity.this, getText(R.string.m_user_register_pwd_empty));
            } else {
                int length = mPwd.length();
                // Since && binds tighter than ||, this reads (length > 0 && length < 8) || length
                // > 16. Empty input was handled above, so for example 7 characters is rejected, 8
                // and 16 pass, and 17 is rejected.
                if (length > 0 && length < 8 || length > 16) {
                    SnackbarUtils.showMessage(RegisterSetPasswordActivity.this, getText(R.string.m_user_register_pwd_advice));
                } else {
                    // Connectivity is checked through the UserManager's syncManager cast to a
                    // Context, not through this activity.
                    if (!NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {
                        SnackbarUtils.showMessage(RegisterSetPasswordActivity.this, getText(R.string.m_user_network_fail));
                    } else {
                        // Shown before the first request. This class never dismisses it itself; it
                        // is only handed on to each UserNetApi call.
                        mLoadingDialog.show();

                        UserNetApi.setPassportPassword(
                                RegisterSetPasswordActivity.this,
                                mPassportId,
                                mAppSessionToken,
                                mPwd,
                                new Callback() {
                                    @Override
                                    public final void onStart() {
                                    }

                                    @Override
                                    public final void onSuccess(Object data) {
                                        // Only the phone and the new password are known at this
                                        // point, so scheme, v3Code, sourceId and channelId are
                                        // passed as null.
                                        sendVersionCheckAndLogin(phoneNumber, mPwd, null, null, null, null, mLoadingDialog);
                                    }
                                },
                                mLoadingDialog);
                    }
                }
            }
        }
    }

    /**
     * First step of the login chain. It runs checkVersion, and only its onSuccess goes on to
     * sendMobilePwdLogin, with every argument passed along unchanged. Nothing here continues the
     * chain on failure.
     */
    public void sendVersionCheckAndLogin(final String phone,
                                         final String pwd,
                                         final String scheme,
                                         final String v3Code,
                                         final String sourceId,
                                         final String channelId,
                                         final Dialog dialog) {
        UserNetApi.checkVersion(this, new Callback() {
                    @Override
                    public final void onStart() {
                    }

                    @Override
                    public final void onSuccess(Object result) {
                        sendMobilePwdLogin(phone, pwd, scheme, v3Code, sourceId, channelId, dialog);
                    }
                }, dialog);
    }

    /**
     * Gets a JS code from the server and passes its data field to JsTokenRunner as the app id.
     * When the runner reports a token through onToken, that token goes into passportPasswordLogin
     * together with the caller's arguments. The login request therefore cannot start before both
     * earlier asynchronous steps have finished.
     */
    public void sendMobilePwdLogin(final String phone,
                                   final String pwd,
                                   final String scheme,
                                   final String v3Code,
                                   final String sourceId,
                                   final String channelId,
                                   final Dialog dialog) {
        UserNetApi.getJsCode(new Callback() {
                    @Override
                    public final void onStart() {
                    }

                    @Override
                    public final void onSuccess(Object data) {
                        // The callback's data is cast to ApiBeans.JsCodeData, so getJsCode must
                        // deliver that type on success.
                        String appId = ((ApiBeans.JsCodeData) data).data;
                        // getInstance is given this activity, and the nested callbacks keep using
                        // it as the context for the login request.
                        JsTokenRunner subScoreManager = JsTokenRunner.getInstance(RegisterSetPasswordActivity.this);
                        subScoreManager.run(appId, new JsTokenRunner.TokenListener() {
                            @Override
                            public void onToken(final String subScoreToken) {
                                UserNetApi.passportPasswordLogin(
                                        RegisterSetPasswordActivity.this,
                                        phone,
                                        pwd,
                                        scheme,
                                        v3Code,
                                        sourceId,
                                        channelId,
                                        subScoreToken,
                                        new Callback() {
                                            @Override
                                            public final void onStart() {
                                            }

                                            @Override
                                            public final void onSuccess(Object obj2) {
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
        UserNetApi.thirdPartyRegister(RegisterSetPasswordActivity.this, phoneNumber, pwd, scheme, v3Code, subScoreToken, mLoadingDialog);
    }

    /**
     * The key event still goes to super.onKeyDown after goBack, as in the terms screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //自带返回键监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The custom action bar's back button leads to the same goBack call as the hardware back key.
     */
    @Override
    public void onBackClick() {
        goBack(mStartDirection);
    }

    @Override
    public void onRightClick() {

    }
}
