/*
 * Presents a screen with login and register buttons and asks for external-storage read permission
 * when it is created without it. A tap on either button opens the matching screen, closes this one
 * through ActivityStack, and records an analytics event. initListeners uses the views that
 * initViews looks up, so initViews must run first.
 */
package com.sohu.module.user.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.inkapi.action.PermissionHelper;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.user.ActivityStack;
import com.sohu.module.user.R;

public class LoginAndRegisterActivity extends UserBaseActivity implements View.OnClickListener {
    TextView login;

    TextView register;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // creation runs.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar_color);
        super.onCreate(savedInstanceState);
        // Only checks for the permission and asks for it; the screen works the same whether or not
        // it is granted.
        if (!PermissionHelper.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            requestDirectory();
        }
    }

    protected int getContentLayoutResources() {
        return R.layout.m_user_activity_login_and_register;
    }

    protected void initUtils() {

    }

    protected void initViews() {
        login = (TextView) findViewById(R.id.tv_login_btn);
        register = (TextView) findViewById(R.id.tv_register_btn);

    }

    protected void initListeners() {
        login.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so one burst of taps opens only one screen.
        if (!ClickDebouncer.isRapidClick()) {
            int id = v.getId();
            if (id == R.id.tv_login_btn) {
                ActivityNavigator.openLogin(this, false, null, "RIGHT_IN_LEFT_OUT", false);
                // This activity is added to the stack just before finishAll, so it is among the
                // activities that call acts on.
                ActivityStack.getInstance().add( this);
                ActivityStack.finishAll();
                Analytics.trackLoginTap();
            } else if (id == R.id.tv_register_btn) {
                ActivityNavigator.openRegister(this, "register", "RIGHT_IN_LEFT_OUT");
                ActivityStack.getInstance().add( this);
                ActivityStack.finishAll();
                Analytics.trackRegisterTap();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 20 is the only code handled here; when it is granted, only a log entry follows.
        // Every other code goes to the superclass.
        if (requestCode == 20) {
            if (PermissionHelper.isGranted(grantResults)) {
                InkLog.logObject("request_permission", "用户授予使用外存储器权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void requestDirectory() {
        // When a rationale is due, the rationale is shown instead of the system request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            PermissionHelper.showRationale(this);
        } else {
            PermissionHelper.request(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        }
    }
}
