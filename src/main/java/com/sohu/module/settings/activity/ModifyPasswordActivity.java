/*
 * Collects the old password and the new one typed twice, checks them locally, and submits the
 * change through SettingsManager.modifyPassword. The user id and token are read from the
 * configured user provider in initData and reused for every submit. The action bar's right button
 * runs the checks in a fixed order and shows one snackbar for the first that fails: old empty, new
 * empty, mismatch, length, then network. Only when all pass is the progress dialog shown and the
 * request sent with the dialog passed along. Back navigation uses the direction from the launching
 * URI.
 */
package com.sohu.module.settings.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.settings.widget.ClearEditText;
import com.sohu.module.settings.widget.SettingsActionbar;

public class ModifyPasswordActivity extends SettingBaseActivity implements SettingsActionbar.OnBackRightClickListener {
    public SettingsActionbar actionbar;
    public ClearEditText oldPassword, newPassword, repeatPassword;

    public String startDirection;
    public Dialog loadingDialog;
    public String userId;
    public String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_settings_activity_modify_password;
    }

    @Override
    protected void initUtils() {
        super.initUtils();
        loadingDialog = ProgressDialogHelper.createProgressDialog(this,null);
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(R.id.m_settings_modify_password_actionbar);
        oldPassword = (ClearEditText) findSpecificViewById(R.id.m_settings_tv_old_password);
        // The new-password field is bound to the view id m_settings_new_phone.
        newPassword = (ClearEditText) findSpecificViewById(R.id.m_settings_new_phone);
        repeatPassword = (ClearEditText) findSpecificViewById(R.id.m_settings_tv_repeat_new_password);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // If the URI has no direction parameter, this stores null rather than the default.
            startDirection = uri.getQueryParameter("direction");
        } else {
            startDirection = "RIGHT_IN_LEFT_OUT";
        }
        // These are read once, so a change of user or token while this screen is open does not
        // reach the submit.
        userId = SettingsManager.getInstance().config.getUserProvider().getUserId();
        token = SettingsManager.getInstance().config.getUserProvider().getUserToken();
    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    @Override
    public void onRightClick() {
        String password_old = oldPassword.getText().toString().trim();
        String password_new = newPassword.getText().toString().trim();
        String password_new_repeat = repeatPassword.getText().toString().trim();

        if(TextUtils.isEmpty(password_old)){
            SnackbarUtils.showMessage(this,getResources().getString(R.string.m_settings_input_old_password));
        }else if(TextUtils.isEmpty(password_new)){
            SnackbarUtils.showMessage(this,getResources().getString(R.string.m_settings_input_new_password));
        }else if(!password_new.equals(password_new_repeat)){
            SnackbarUtils.showMessage(this,getResources().getString(R.string.m_settings_two_password_diff));
        }else if((password_new.length()>0 && password_new.length()<8) || password_new.length()>16 || password_new.replace(" ", "").equals("")){
            SnackbarUtils.showMessage(this,getResources().getString(R.string.m_settings_input_password_limit));
        }else if (!NetworkUtils.isConnected(this)) {
            SnackbarUtils.showMessage(this, getResources().getString(R.string.m_settings_network_fail));
        }else {
            // The null check covers only the show. The dialog reference and the repeated password
            // are still passed on to modifyPassword.
            if(loadingDialog!=null)loadingDialog.show();
            SettingsManager.getInstance().modifyPassword(userId,token,password_old,password_new,password_new_repeat,loadingDialog,this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // goBack runs, and the key event is then still passed on to super.onKeyDown.
                goBack(startDirection);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
