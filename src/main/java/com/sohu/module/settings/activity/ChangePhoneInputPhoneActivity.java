package com.sohu.module.settings.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sohu.library.common.e.e;
import com.sohu.library.common.e.f;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.i.b;
import com.sohu.library.inkapi.i.d;
import com.sohu.module.settings.a_2;
import com.sohu.module.settings.b_2;
import com.sohu.module.settings.b_2$7;
import com.sohu.module.settings.c_2;
import com.sohu.module.settings.widget.ClearEditText;
import com.sohu.module.settings.widget.SettingsActionbar;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneInputPhoneActivity extends SettingBaseActivity implements SettingsActionbar.a{
    public SettingsActionbar actionbar;
    public ClearEditText userNewPhone ;
    public Dialog loadingdialog;
    public String startDirection;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getContentLayoutResources() {
        return a_2.d.m_settings_activity_change_phone_input_phone;
    }

    @Override
    protected void initUtils() {
        super.initUtils();
        loadingdialog = b.a(this,null);
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(a_2.c.m_settings_input_phone_actionbar);
        userNewPhone = (ClearEditText) findSpecificViewById(a_2.c.m_settings_new_phone);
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
        if (!f.a()) {
            String phone = userNewPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                d.a(this, getResources().getString(a_2.e.m_settings_input_phone_hint));
                return;
            }
            if (!phone.matches("0?(13|14|15|18|17)[0-9]{9}")){
                d.a(this,getResources().getString(a_2.e.m_settings_input_phone_format_error));
                return;
            }
            if (!e.b(this)){
                d.a(this, getResources().getString(a_2.e.m_settings_network_fail));
            }else {
                loadingdialog.show();
                b_2 manager = b_2.a();
                String type = c_2.a().a.getUserProvider().b("phone");
                b_2$7 callback = new b_2$7(manager, loadingdialog, this, phone);
                Map<String, String> map = new HashMap<>();
                map.put("type", type);
                map.put("user_id", phone);
                com.sohu.module.settings.b.b.a("settings", com.sohu.module.settings.b.a.c, map, NetBaseBean.class, callback);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮
           goBack(startDirection);
        }
        return super.onKeyDown(keyCode, event);
    }
}
