/*
 * Asks the user for their current password before a phone number change, checks it locally, then
 * sends it to SettingsManager.verifyPassword. The action bar's right button drives the checks:
 * rapid taps are dropped, the trimmed input must be 8 to 16 characters, and the device must be
 * online before a progress dialog is shown and the request goes out. A failure counter is passed
 * with each request, and once it reaches 20 the button opens a dialog that offers password
 * recovery instead. Back from the action bar or the hardware key leaves with the animation
 * direction read from the launching URI.
 */
package com.sohu.module.settings.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.widget.DialogHelper;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.settings.widget.ClearEditText;
import com.sohu.module.settings.widget.SettingsActionbar;

/**
 * 修改手机号 输入密码页面
 */
public class ChangePhoneInputPwdActivity extends SettingBaseActivity implements SettingsActionbar.OnBackRightClickListener {

    public SettingsActionbar actionbar;
    public ClearEditText password;
    public String startDirection;
    public Dialog loadingdialog;
    /**
     * Counts failed attempts. This class adds one on each length error and passes the count to
     * verifyPassword with every request; at 20 or more, input is no longer checked.
     */
    public Integer errorTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_settings_activity_change_phone_input_pwd;
    }

    @Override
    protected void initUtils() {
        super.initUtils();
        // Created once and reused for every request, because the same instance is handed to
        // verifyPassword.
        loadingdialog = ProgressDialogHelper.createProgressDialog(this, null);
        errorTime = 0;
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(R.id.m_settings_input_pwd_actionbar);
        password = (ClearEditText) findSpecificViewById(R.id.m_settings_input_pwd_password);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // If the URI exists but has no direction parameter, getQueryParameter returns null, so
            // startDirection is null here rather than the default.
            startDirection = uri.getQueryParameter("direction");
        } else {
            startDirection = "RIGHT_IN_LEFT_OUT";
        }
    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    @Override
    public void onRightClick() {
        if(ClickDebouncer.isRapidClick())return;
        // This is checked before any input is read, so once 20 errors are counted every tap opens
        // the recovery dialog.
        if(errorTime>=20){
            createDialog();
        }else{
            String pwd;
            pwd = password.getText().toString().trim();
            if(TextUtils.isEmpty(pwd)) {
                SnackbarUtils.showMessage(this, getResources().getString(R.string.m_settings_input_password_hint));
            }else{
                int pwdLength = pwd.length();
                // The length>0 test always holds after the empty check, so this rejects anything
                // shorter than 8 or longer than 16. For example, 7 characters fails, 8 and 16
                // pass, and 17 fails. This is the only branch here that adds to the counter.
                if((pwdLength>0 && pwdLength <8 ) || pwdLength >16){
                    SnackbarUtils.showMessage(this, getResources().getString(R.string.m_settings_input_password_error));
                    errorTime =errorTime + 1;
                }else{
                    // Network is checked after the format checks, so an offline tap with a valid
                    // password shows the network message without counting an error.
                    if (!NetworkUtils.isConnected(this)) {
                        SnackbarUtils.showMessage(this, getResources().getString(R.string.m_settings_network_fail));
                    }else{
                        // Shown before the call, which then gets the current error count and this
                        // activity along with the password.
                        loadingdialog.show();
                        SettingsManager.getInstance().verifyPassword(loadingdialog,errorTime,pwd,this);
                    }
                }
            }
        }
    }
    private void createDialog(){
        DialogHelper.showConfirmDialog(this,
                getResources().getString(R.string.m_settings_input_password_limit),
                getResources().getString(R.string.m_settings_input_password_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                },
                getResources().getString(R.string.m_settings_input_password_findpwd),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens password recovery without dismissing the dialog or finishing this
                        // activity.
                        ActivityNavigator.openForgetPassword(ChangePhoneInputPwdActivity.this, "RIGHT_IN_LEFT_OUT");
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // goBack runs, and the event is still passed on to super.onKeyDown afterwards.
                goBack(startDirection);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
