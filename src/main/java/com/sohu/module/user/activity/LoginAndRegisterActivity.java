package com.sohu.module.user.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.sohu.library.common.e.f;
import com.sohu.library.inkapi.b.a;
import com.sohu.library.inkapi.d.b;
import com.sohu.library.inkapi.f.c;
import com.sohu.module.user.a_2;
import com.sohu.module.user.b_2;

public class LoginAndRegisterActivity extends UserBaseActivity implements View.OnClickListener {
    TextView login;

    TextView register;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(b_2.a.lib_inkapi_gray_status_bar_color);
        super.onCreate(savedInstanceState);
        if (!b.a(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            requestDirectory();
        }
    }

    protected int getContentLayoutResources() {
        return b_2.d.m_user_activity_login_and_register;
    }

    protected void initUtils() {

    }

    protected void initViews() {
        login = (TextView) findViewById(b_2.c.tv_login_btn);
        register = (TextView) findViewById(b_2.c.tv_register_btn);

    }

    protected void initListeners() {
        login.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (!f.a()) {
            int id = v.getId();
            if (id == b_2.c.tv_login_btn) {
                c.a(this, false, null, "RIGHT_IN_LEFT_OUT", false);
                a_2.a().a( this);
                a_2.b();
                a.d();
            } else if (id == b_2.c.tv_register_btn) {
                c.a(this, null, "RIGHT_IN_LEFT_OUT");
                a_2.a().a( this);
                a_2.b();
                a.c();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 20) {
            if (b.a(grantResults)) {
                com.sohu.library.inkapi.h.c.a("request_permission", "用户授予使用外存储器权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void requestDirectory() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            b.a(this);
        } else {
            b.a(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        }
    }
}
