/*
 * Screen where the user types a new phone number and taps the actionbar's right button to have it
 * checked. Base-class hooks create a loading dialog, find the actionbar and input field, register
 * this class for the actionbar's back and right clicks, and read the exit direction from the
 * launch Uri. A valid number sent while online shows the dialog and starts a CHECK_PHONE request,
 * whose result goes to a listener built by SettingsManager with the dialog, this activity and the
 * number.
 */
package com.sohu.module.settings.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.settings.api.SettingsApi;
import com.sohu.module.settings.widget.ClearEditText;
import com.sohu.module.settings.widget.SettingsActionbar;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneInputPhoneActivity extends SettingBaseActivity implements SettingsActionbar.OnBackRightClickListener{
    public SettingsActionbar actionbar;
    public ClearEditText userNewPhone ;
    public Dialog loadingdialog;
    /**
     * Comes from the "direction" query parameter of the launch Uri and is passed to goBack on both
     * back paths; it is "RIGHT_IN_LEFT_OUT" only when there is no Uri, and null if the Uri lacks
     * that parameter.
     */
    public String startDirection;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_settings_activity_change_phone_input_phone;
    }

    @Override
    protected void initUtils() {
        super.initUtils();
        // Built once here, shown just before the request, and then handed to the phone-check
        // listener.
        loadingdialog = ProgressDialogHelper.createProgressDialog(this,null);
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(R.id.m_settings_input_phone_actionbar);
        userNewPhone = (ClearEditText) findSpecificViewById(R.id.m_settings_new_phone);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);
    }

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        startDirection = data == null ? "RIGHT_IN_LEFT_OUT" : data.getQueryParameter("direction");
    }


    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    @Override
    public void onRightClick() {
        // Rapid repeated taps are ignored, so one burst of clicks cannot send several check
        // requests.
        if (!ClickDebouncer.isRapidClick()) {
            String phone = userNewPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                SnackbarUtils.showMessage(this, getResources().getString(R.string.m_settings_input_phone_hint));
                return;
            }
            // An optional leading 0, then 13 to 19, then nine digits: "13812345678" and
            // "013812345678" match, but "12812345678" does not.
            if (!phone.matches("0?(13|14|15|18|17|16|19)[0-9]{9}")){
                SnackbarUtils.showMessage(this,getResources().getString(R.string.m_settings_input_phone_format_error));
                return;
            }
            // When offline, only a message is shown; no dialog appears and no request is sent.
            if (!NetworkUtils.isConnected(this)){
                SnackbarUtils.showMessage(this, getResources().getString(R.string.m_settings_network_fail));
            }else {
                loadingdialog.show();
                SettingsManager manager = SettingsManager.getInstance();
                // The configured user provider's phone value is sent as "type", while the typed
                // number is sent as "user_id".
                String type = SettingsManager.getInstance().config.getUserProvider().getPhone();
                DownloadListener<NetBaseBean> callback = manager.phoneCheckListener(loadingdialog, this, phone);
                Map<String, String> map = new HashMap<>();
                map.put("type", type);
                map.put("user_id", phone);
                SettingsApi.get("settings", SettingsApi.CHECK_PHONE, map, NetBaseBean.class, callback);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮
           goBack(startDirection);
        }
        // This runs after goBack as well, so the default back-key handling still happens.
        return super.onKeyDown(keyCode, event);
    }
}
