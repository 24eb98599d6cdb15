package com.sohu.module.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.library.common.e.e;
import com.sohu.library.common.e.f;
import com.sohu.library.inkapi.a.a;
import com.sohu.library.inkapi.i.b;
import com.sohu.library.inkapi.i.d;
import com.sohu.module.user.b_2;
import com.sohu.module.user.c;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdPartPhoneActivity extends a implements View.OnClickListener, UserActionbar.a {

    public UserActionbar mActionbar;
    public EditText mPhone;
    public Button mNext;

    public String mStartDirection;
    public String mThirdPlatRegisterType;
    public String register_id;
    public Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(b_2.a.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override protected int getContentLayoutResources() {
        return b_2.d.m_user_activity_third_part_phone;
    }

    @Override protected void initUtils() {
        mLoadingDialog = b.a(this, null);
    }

    @Override protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(b_2.c.m_user_thirdpart_action_bar);

        mPhone = (EditText) findSpecificViewById(b_2.c.m_user_thirdpart_phone);

        mNext = (Button) findSpecificViewById(b_2.c.m_user_btn_next);
    }

    @Override protected void initListeners() {
        mActionbar.setOnBackAndRightClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override protected void initData() {
        Uri uri = getIntent().getData();
        HashMap<String, String> uriMap = com.sohu.library.inkapi.f.b.a(uri);
        mThirdPlatRegisterType = uriMap.get("register_type");
        register_id = uriMap.get("openid");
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

        final String phone = mPhone.getText().toString().trim();

        boolean isMobileNO = true;
        if (TextUtils.isEmpty(phone)) {
            isMobileNO = false;
            d.a(this, getText(b_2.e.m_user_thirdpart_phone_toast));
        } else if (phone.length() < 11 || phone.charAt(0) != '1') {
            isMobileNO = false;
            d.a(this, getText(b_2.e.m_user_thirdpart_phone_error));
        }

        if (isMobileNO) {
            if (!e.b((Context) c.q().a_4)) {
                d.a(this, getText(b_2.e.m_user_network_fail));
                return;
            }

            mLoadingDialog.show();

            com.sohu.module.user.a.d.a();
            com.sohu.module.user.a.d.a(this, 0, phone, new com.sohu.library.common.c.c() {
                @Override public void a() {

                }

                @Override public void a(Object data) {
                    d.a(ThirdPartPhoneActivity.this, "三方登录发送验证码");
                    Context context = ThirdPartPhoneActivity.this;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("register_type", mThirdPlatRegisterType);
                    params.put("openid", register_id);
                    params.put("phone", phone);
                    com.sohu.library.inkapi.f.c.a(context,
                            context.getResources()
                                    .getString(com.sohu.library.inkapi.b_2.f.lib_inkapi_third_part_captcha_activity),
                            params, "RIGHT_IN_LEFT_OUT", false);
                }
            }, mLoadingDialog);
        }
    }

    public static boolean isMobileNO(String mobiles) {
        Pattern pattern = Pattern.compile(
                "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    public String getPhoneNumber(String phoneNumber){
        String[] numbers = phoneNumber.split(" ");
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0; i < numbers.length; i++){
            stringBuffer.append(numbers[i]);
        }
        return stringBuffer.toString();

    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }

}
