/*
 * Collects a phone number for third-party sign-up, checks it loosely, requests an SMS captcha and,
 * once that succeeds, opens the captcha screen. initData reads the register type, openid and entry
 * direction from the launching Uri. onClick validates the number, checks connectivity, shows the
 * loading dialog and passes it to UserNetApi.sendSmsCaptcha. The success callback forwards
 * register_type, openid and phone to the next page. The action-bar back button and the hardware
 * back key both return using the stored direction.
 */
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

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdPartPhoneActivity extends BaseActivity implements View.OnClickListener, UserActionbar.ActionbarListener {

    public UserActionbar mActionbar;
    public EditText mPhone;
    public Button mNext;

    public String mStartDirection;
    public String mThirdPlatRegisterType;
    public String register_id;
    /**
     * Created in initUtils; onClick shows it and then hands the same instance to sendSmsCaptcha.
     */
    public Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override protected int getContentLayoutResources() {
        return R.layout.m_user_activity_third_part_phone;
    }

    @Override protected void initUtils() {
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_thirdpart_action_bar);

        mPhone = (EditText) findSpecificViewById(R.id.m_user_thirdpart_phone);

        mNext = (Button) findSpecificViewById(R.id.m_user_btn_next);
    }

    @Override protected void initListeners() {
        mActionbar.setOnBackAndRightClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override protected void initData() {
        Uri uri = getIntent().getData();
        HashMap<String, String> uriMap = AnimationResolver.parseJsonParams(uri);
        mThirdPlatRegisterType = uriMap.get("register_type");
        register_id = uriMap.get("openid");
        // With no Uri the default slide animation is used. If the Uri lacks a direction parameter,
        // getQueryParameter returns null, and that null is what gets stored.
        mStartDirection = (uri == null) ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
    }

    @Override public void onBackClick() {
        goBack(mStartDirection);
    }

    @Override public void onRightClick() {

    }

    @Override public void onClick(View v) {
        // Taps that come too quickly are dropped, so one tap starts at most one captcha request.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        final String phone = mPhone.getText().toString().trim();

        boolean isMobileNO = true;
        if (TextUtils.isEmpty(phone)) {
            isMobileNO = false;
            SnackbarUtils.showMessage(this, getText(R.string.m_user_thirdpart_phone_toast));
        } else if (phone.length() < 11 || phone.charAt(0) != '1') {
            isMobileNO = false;
            SnackbarUtils.showMessage(this, getText(R.string.m_user_thirdpart_phone_error));
        }

        if (isMobileNO) {
            // Connectivity is tested against UserManager's syncManager cast to a Context, not
            // against this Activity.
            if (!NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
                return;
            }

            mLoadingDialog.show();

            // Only onSuccess acts; onStart is empty. The phone is captured as a final local so the
            // callback sends the exact value that was validated.
            UserNetApi.sendSmsCaptcha(this, 0, phone, new Callback() {
                @Override public void onStart() {

                }

                @Override public void onSuccess(Object data) {
                    SnackbarUtils.showMessage(ThirdPartPhoneActivity.this, "三方登录发送验证码");
                    Context context = ThirdPartPhoneActivity.this;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("register_type", mThirdPlatRegisterType);
                    params.put("openid", register_id);
                    params.put("phone", phone);
                    // Opens the captcha page through its route string resource with a
                    // right-in-left-out animation, carrying the values this screen received plus
                    // the phone number.
                    ActivityNavigator.openUrl(context,
                            context.getResources()
                                    .getString(com.sohu.library.inkapi.R.string.lib_inkapi_third_part_captcha_activity),
                            params, "RIGHT_IN_LEFT_OUT", false);
                }
            }, mLoadingDialog);
        }
    }

    /**
     * A stricter check than onClick's: exactly 11 digits starting 13, 14, 15, 17 or 18. For
     * example, "15912345678" matches and "16912345678" does not.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern pattern = Pattern.compile(
                "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    /**
     * Removes single spaces by splitting and rejoining: "138 0013 8000" becomes "13800138000".
     * Runs of spaces produce empty pieces, which add nothing.
     */
    public String getPhoneNumber(String phoneNumber){
        String[] numbers = phoneNumber.split(" ");
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0; i < numbers.length; i++){
            stringBuffer.append(numbers[i]);
        }
        return stringBuffer.toString();

    }

    /**
     * goBack runs first, then the key event still goes on to the superclass.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }

}
