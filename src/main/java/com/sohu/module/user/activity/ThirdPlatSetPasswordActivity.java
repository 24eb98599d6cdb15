/*
 * Final step of third-party sign-up: takes a password and submits it together with the register
 * type, openid, phone and captcha that the previous screen put in the launching Uri. initData
 * loads those values, and initListeners wires a show/hide toggle and the done button. onClick
 * checks the password length and connectivity, shows the loading dialog and hands it to
 * UserNetApi.thirdPartyRegister, which carries the outcome. Back navigation uses the stored entry
 * direction.
 */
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

import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

public class ThirdPlatSetPasswordActivity extends BaseActivity implements View.OnClickListener, UserActionbar.ActionbarListener {

    public UserActionbar mActionbar;
    public EditText mPassword;

    public LinearLayout mMingAnWenLayout;
    public ImageView mMingAnWen;

    public Button mDoneBtn;

    /**
     * Drives the toggle. It starts false, so the first click applies the password mask.
     */
    boolean isMingWenMode = false;

    public String mStartDirection;

    public String mThirdPlatRegisterType;
    public String register_id;
    public String mPhoneNumber;
    public String mCaptcha;

    public Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override protected int getContentLayoutResources() {
        return R.layout.m_user_activity_third_plat_set_password;
    }

    @Override protected void initUtils() {
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_thirdpart_pwd_action_bar);

        mPassword = (EditText) findSpecificViewById(R.id.m_user_thirdpart_pwd);

        mMingAnWenLayout = (LinearLayout) findSpecificViewById(R.id.m_user_pwd_mingan_layout);

        mMingAnWen = (ImageView) findSpecificViewById(R.id.m_user_pwd_mingan);

        mDoneBtn = (Button) findSpecificViewById(R.id.m_user_thirdpart_pwd_done);
    }

    @Override protected void initListeners() {
        // Turning off long click and text selection keeps the copy/paste actions away from the
        // password field.
        mPassword.setLongClickable(false);
        mPassword.setTextIsSelectable(false);

        mMingAnWenLayout.setOnClickListener(new View.OnClickListener() {
            @Override @TargetApi(16)
            public void onClick(View v) {
                // When the flag is false, the click masks the text, shows the anwen icon and sets
                // the flag to true. The next click switches to HideReturnsTransformationMethod
                // (plain text) with the mingwen icon. The selection start is read before the swap
                // and restored after it, so the cursor stays where it was.
                if (!isMingWenMode) {
                    int index = mPassword.getSelectionStart();
                    mMingAnWen.setImageResource(R.drawable.m_user_pwd_anwen_icon);
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isMingWenMode = true;
                    mPassword.setSelection(index);
                } else {
                    int index = mPassword.getSelectionStart();
                    mMingAnWen.setImageResource(R.drawable.m_user_pwd_mingwen_icon);
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isMingWenMode = false;
                    mPassword.setSelection(index);
                }
            }
        });

        mActionbar.setOnBackAndRightClickListener(this);
        mDoneBtn.setOnClickListener(this);
    }

    @Override protected void initData() {
        Uri uri = getIntent().getData();
        HashMap<String, String> uriMap = AnimationResolver.parseJsonParams(uri);
        mThirdPlatRegisterType = uriMap.get("register_type");
        register_id = uriMap.get("openid");
        mPhoneNumber = uriMap.get("phone");
        mCaptcha = uriMap.get("captcha");
        // Same defaulting as the phone screen: with no Uri, right-in-left-out is used; a Uri
        // without a direction parameter stores null.
        mStartDirection = (uri == null) ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
    }

    @Override public void onBackClick() {
        goBack(mStartDirection);
    }

    @Override public void onRightClick() {

    }

    @Override public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        final String pwd = mPassword.getText().toString().trim();

        boolean isPwdCorrect = true;

        if (TextUtils.isEmpty(pwd)) {
            isPwdCorrect = false;
            SnackbarUtils.showMessage(this, getText(R.string.m_user_thirdpart_pwd_empty));
        } else if (pwd.length() < 8 || pwd.length() > 16) {
            isPwdCorrect = false;
            SnackbarUtils.showMessage(this, getText(R.string.m_user_thirdpart_pwd_advice));
        }

        if (isPwdCorrect) {
            // Unlike the phone screen, connectivity here is checked with this Activity as the
            // context.
            if (!NetworkUtils.isConnected(this)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
                return;
            }

            mLoadingDialog.show();
            // Nothing runs after this call. Registration results and closing the dialog are left
            // to thirdPartyRegister, which receives the dialog.
            UserNetApi.thirdPartyRegister(this, mThirdPlatRegisterType, register_id, mPhoneNumber, mCaptcha, pwd,
                    mLoadingDialog);
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A rapid repeat skips goBack but still passes the key to the superclass, so the default
        // back handling can still run.
        if (ClickDebouncer.isRapidClick()) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }
}
