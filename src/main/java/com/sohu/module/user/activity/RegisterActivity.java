/*
 * Collects a phone number, checks its format and asks the server to send an SMS captcha, in either
 * sign-up or bind-phone mode. The mode comes from the launch URI's JSON params and sets the labels
 * and the `biz` value sent with every SMS request. A button tap validates the input and calls
 * `sendPassportCaptcha`. On success it opens the captcha screen for a result, passing the phone
 * and, in bind mode, the third-party credentials. The server may instead ask for a voice code or
 * an image code; `getImageCode` stores a fresh `ctoken`, loads the picture and reveals the
 * image-code row, and later taps then send the typed code with that token.
 */
package com.sohu.module.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.DialogHelper;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.widget.PhoneEditText;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends UserBaseActivity implements View.OnClickListener, UserActionbar.ActionbarListener {
    /**
     * Progress dialog built in `initUtils` and handed to the SMS and registration calls; the
     * callbacks below call `dismiss` on it, so it must exist before any click is handled.
     */
    public Dialog mLoadingDialog;
    public UserActionbar mActionbar;
    public TextView mTvTips;
    public PhoneEditText mPhone;
    public Button mRegister;
    public TextView mRuleTips;
    public TextView mRules;

    public static final String REGISTER_TITLE = "注册";
    public static final String REGISTER_TIPS = "请输入您的手机号码";
    public static final String REGISTER_BUTTON = "注册";
    public static final String BIND_PHONE_TITLE = "绑定手机号";
    public static final String BIND_PHONE_TIPS = "为了您的账号安全，请绑定手机";
    public static final String BIND_PHONE_BUTTON = "下一步";
    public static final String PHONE_FORM_REGISTER = "register";
    public static final String PHONE_FORM_BIND_PHONE = "bindphone";
    public static final int REQUEST_CODE_TO_CAPTCHA = 10002;
    /**
     * Mode key read from the launch params ("register" or "bindphone"); the SMS success handler
     * switches on it again to decide what to forward to the captcha screen.
     */
    public String from;
    /**
     * These five values are filled only in bind mode and are passed unchanged to the captcha
     * screen.
     */
    public String mOpenKey;
    public String mOpenId;
    public String mUserId;
    public String mAccessToken;
    public String mPlatForm;
    /**
     * Exit animation direction; `onBackClick` ignores action-bar back taps while it is empty or
     * null.
     */
    public String mStartDirection = "";
    public RelativeLayout mRlImageCode;
    public CommonImageView mIvImageCode;
    public PhoneEditText mEtImageCode;
    /**
     * Millisecond timestamp string set by `getImageCode`; it is sent with the typed image code so
     * the server can match the code to the picture it issued.
     */
    public String ctoken;
    /**
     * Either "signup" or "bind", set by the matching init method and sent with each SMS request;
     * it stays null if neither mode was chosen.
     */
    public String biz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar color field is assigned before `super.onCreate`, so the value already
        // exists when base-class creation begins.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_user_activity_register;
    }

    @Override
    protected void initUtils() {
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findViewById(R.id.m_user_register_action_bar);
        mTvTips = (TextView) findSpecificViewById(R.id.m_user_tips);
        mPhone = (PhoneEditText) findViewById(R.id.m_user_et_phone);
        mRegister = (Button) findViewById(R.id.m_user_btn_register);
        mRuleTips = (TextView) findSpecificViewById(R.id.m_user_register_rule_tips);
        mRules = (TextView) findViewById(R.id.m_user_register_rule);

        mRlImageCode = (RelativeLayout) findSpecificViewById(R.id.m_user_rl_image_code);
        mEtImageCode = (PhoneEditText) findSpecificViewById(R.id.m_user_et_image_code);
        mIvImageCode = (CommonImageView) findSpecificViewById(R.id.m_user_iv_image_code);
        // The image-code row starts hidden and `isImageCodeShow` reads this visibility, so the
        // first request carries no image code until the server asks for one.
        mRlImageCode.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        mRegister.setOnClickListener(this);
        mActionbar.setOnBackAndRightClickListener(this);
        mRules.setOnClickListener(this);
        // Tapping the picture fetches a new image code, which also replaces `ctoken`.
        mIvImageCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Without URI data the direction defaults to right-in-left-out; with data it is the
        // "direction" query parameter, which is null when that parameter is absent.
        mStartDirection = data == null ? "RIGHT_IN_LEFT_OUT" : data.getQueryParameter("direction");
        // Only a non-null map selects a mode; any other `source_to_phone` value leaves the default
        // labels and a null `biz`.
        HashMap<String, String> map = AnimationResolver.parseJsonParams(data);
        if (null != map) {
            from = map.get("source_to_phone");
            switch (from) {
                case PHONE_FORM_REGISTER:
                    initRegisterData();
                    break;
                case PHONE_FORM_BIND_PHONE:
                    initBindPhoneData(map);
                    break;
            }
        }
    }

    public void initRegisterData() {
        //title
        mActionbar.setTitleText(REGISTER_TITLE);
        //tips
        mTvTips.setText(REGISTER_TIPS);
        //button
        mRegister.setText(REGISTER_BUTTON);
        biz = "signup";
    }

    public void initBindPhoneData(HashMap<String, String> map) {
        //title
        mActionbar.setTitleText(BIND_PHONE_TITLE);
        //tips
        mTvTips.setText(BIND_PHONE_TIPS);
        //register button
        mRegister.setText(BIND_PHONE_BUTTON);
        //rule tips
        mRuleTips.setText("登录即表示您同意");
        //openkey
        mOpenKey = map.get("openkey");
        // Third-party account fields, kept only so they can be forwarded with the captcha request.
        mOpenId = map.get("openid");
        mUserId = map.get("userid");
        mPlatForm = map.get("platform");
        mAccessToken = map.get("accesstoken");
        biz = "bind";
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any view id is checked, so a double tap does not
        // send two SMS requests.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.m_user_btn_register) {
            closeInputView();
            String phone = mPhone.getText().toString().trim();
            // Checks run in order: empty phone, then a missing image code while the row is shown,
            // then the number's format.
            if (TextUtils.isEmpty(phone)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_register_title_text));
            } else if (isImageCodeShow() && TextUtils.isEmpty(mEtImageCode.getText().toString().trim())) {
                SnackbarUtils.showMessage(this, "请输入图形验证码");
            } else {
                // Spaces typed by the formatting field are removed, e.g. "138 1234 5678" becomes
                // "13812345678".
                final String phoneNumber = getPhoneNumber(phone);
                // 49 is the char code of '1'. Failing the length-and-first-digit check shows the
                // format error, while passing it but failing the regex shows the generic message;
                // e.g. "12345678901" passes here but fails `isMobileNO` because its second digit
                // is 2.
                if (phoneNumber.length() == 11 && phoneNumber.charAt(0) == 49) {
                    if (isMobileNO(phoneNumber)) {
                        // When the row is visible, the typed code and the `ctoken` from the last
                        // `getImageCode` go along; otherwise both are null.
                        if (isImageCodeShow()) {
                            String imageCode = mEtImageCode.getText().toString().trim();
                            sendPassportCaptcha(phoneNumber, biz, false, imageCode, ctoken);
                        } else {
                            sendPassportCaptcha(phoneNumber, biz, false, null, null);
                        }
                    } else {
                        SnackbarUtils.showMessage(this, "错误");
                    }
                } else {
                    SnackbarUtils.showMessage(RegisterActivity.this,
                            getText(R.string.m_user_register_format_error));
                }

            }
        } else if (id == R.id.m_user_register_rule) {
            // The rules link opens the rules page URL from the shared string resources.
            ActivityNavigator.openUrl(this,
                    getResources().getString(com.sohu.library.inkapi.R.string.lib_inkapi_registersecretrulesactivity),
                    null, "RIGHT_IN_LEFT_OUT", false);
        } else if (id == R.id.m_user_iv_image_code) {
            getImageCode();
        }
    }

    /**
     * This visibility is the only record of whether an image code is required; `getImageCode` sets
     * it to VISIBLE and no code here hides it again.
     */
    public boolean isImageCodeShow() {
        return mRlImageCode != null && mRlImageCode.getVisibility() == View.VISIBLE;
    }

    /**
     * The `biz` and `ctoken` parameters shadow the fields, so the voice retry below resends this
     * call's values while rereading the typed image code. `voice` is false from the button and
     * true after the voice dialog.
     */
    public void sendPassportCaptcha(final String phone, final String biz, final boolean voice, String imageCode, final String ctoken) {
        UserNetApi.sendPassportSms(this, phone, biz, voice, imageCode, ctoken, new Callback() {
            @Override
            public final void onSuccess(Object response) {
                NetBaseBean netBaseBean = (NetBaseBean) response;
                // Statuses not listed here leave the screen unchanged.
                switch (netBaseBean.status) {
                    case NetBaseBean.SUCCESS:
                        switch (from) {
                            case PHONE_FORM_REGISTER: {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("phone", phone);
                                map.put("source_to_captcha", PHONE_FORM_REGISTER);
                                // Opened for a result so `onActivityResult` can see whether the
                                // captcha screen reported that an image code is needed.
                                ActivityNavigator.openUrlForResult(RegisterActivity.this,
                                        getResources().getString(com.sohu.library.inkapi.R.string.lib_inkapi_captchaactivity),
                                        map, "RIGHT_IN_LEFT_OUT", false, REQUEST_CODE_TO_CAPTCHA);
                                break;
                            }
                            case PHONE_FORM_BIND_PHONE: {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("phone", phone);
                                map.put("source_to_captcha", PHONE_FORM_BIND_PHONE);
                                map.put("openkey", mOpenKey);
                                map.put("openid", mOpenId);
                                map.put("userid", mUserId);
                                map.put("platform", mPlatForm);
                                map.put("accesstoken", mAccessToken);
                                ActivityNavigator.openUrlForResult(RegisterActivity.this,
                                        getResources().getString(com.sohu.library.inkapi.R.string.lib_inkapi_captchaactivity),
                                        map, "RIGHT_IN_LEFT_OUT", false, REQUEST_CODE_TO_CAPTCHA);
                                break;
                            }
                        }
                        break;
                    // On confirm the dialog closes, connectivity is checked, and the same request
                    // is repeated with `voice` set to true.
                    case NetBaseBean.EEROR_NEED_VOICE_CODE:
                        DialogHelper.showConfirmDialog(RegisterActivity.this,
                                "为保障您的账号安全，我们会通过语音下发验证码",
                                "获取语音验证码",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (!NetworkUtils.isConnected(RegisterActivity.this)) {
                                            SnackbarUtils.showMessage(RegisterActivity.this, getText(R.string.lib_inkapi_network_fail));
                                            return;
                                        }
                                        if (isImageCodeShow()) {
                                            String mobileCode = mEtImageCode.getText().toString().trim();
                                            sendPassportCaptcha(phone, biz, true, mobileCode, ctoken);
                                        } else {
                                            sendPassportCaptcha(phone, biz, true, null, null);
                                        }
                                    }
                                }, "", null);
                        break;
                    // A wrong image code triggers a new image, which replaces `ctoken`, so the
                    // user must type the new picture's code.
                    case NetBaseBean.EEROR_IMAGE_CODE:
                        SnackbarUtils.showMessage(RegisterActivity.this, "验证码错误");
                        getImageCode();
                        break;
                    // Fetching the image reveals the row, so the next button tap includes the
                    // typed code.
                    case NetBaseBean.EEROR_NEED_IMAGE_CODE:
                        SnackbarUtils.showMessage(RegisterActivity.this, "需要输入图形验证码");
                        getImageCode();
                        break;
                }
            }

            @Override
            public final void onStart() {
            }
        }, mLoadingDialog);
    }

    public void getImageCode() {
        // Set before the request so the returned picture and the next SMS request share one token;
        // each refresh replaces it.
        ctoken = System.currentTimeMillis() + "";
        UserNetApi.getImageCode(this, ctoken, new Callback() {
            @Override
            public final void onSuccess(Object response) {
                ApiBeans.ImageCodeData data = (ApiBeans.ImageCodeData) response;
                if (mIvImageCode != null) {
                    // The picture arrives as base64 content with a mime type; the row becomes
                    // visible once the image has been handed to the view.
                    ImageLoadHelper.loadBase64(mIvImageCode, data.data.content, data.data.mime);
                    if (mRlImageCode != null && mRlImageCode.getVisibility() == View.GONE) {
                        mRlImageCode.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public final void onStart() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the captcha screen's result is handled: on RESULT_OK a non-empty "needimagecode"
        // extra fetches an image code, so the row is shown when the user returns here.
        switch (requestCode) {
            case REQUEST_CODE_TO_CAPTCHA:
                if (data != null && resultCode == RESULT_OK) {
                    String neeedImage = data.getStringExtra("needimagecode");
                    if (!TextUtils.isEmpty(neeedImage)) {
                        getImageCode();
                    }
                }
                break;
        }
    }

    /**
     * Asks the server whether the phone is registered. SUCCESS leads to a dialog offering login
     * with the phone prefilled, status 204 sends an SMS, and other statuses only close the loading
     * dialog.
     */
    private void checkUserHadRegistered(final String phone, final String biz) {
        UserNetApi.checkRegistered(this, biz, phone, new Callback() {
            @Override
            public final void onSuccess(Object response) {
                ApiBeans.CheckHasRegisteredData checkHasRegisteredData = (ApiBeans.CheckHasRegisteredData) response;
                switch (checkHasRegisteredData.status) {
                    case NetBaseBean.SUCCESS:
                        // Dismissed here because this branch shows its own dialog instead of
                        // starting another request.
                        mLoadingDialog.dismiss();
                        // already registered: offer to go to login
                        AlertDialog dialog = new AlertDialog.Builder(RegisterActivity.this,
                                com.sohu.library.inkapi.R.style.lib_inkapi_DialogView)
                                .setMessage("手机号码已被注册")
                                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ActivityNavigator.openLogin(RegisterActivity.this, false, phone, "RIGHT_IN_LEFT_OUT", true);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        // The button colors are set after `show()`, because an `AlertDialog`
                        // creates its buttons only when shown.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                getResources().getColor(com.sohu.library.inkapi.R.color.lib_inkapi_dialog_button_color));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                                getResources().getColor(com.sohu.library.inkapi.R.color.lib_inkapi_dialog_button_color));
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        break;
                    // The loading dialog stays up on this path and is dismissed in the success
                    // callback of `sendCaptchaRequset`.
                    case 204:
                        sendCaptchaRequset(0, phone);
                        break;
                    case NetBaseBean.ERROR_PARAMETER:
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        SnackbarUtils.showMessage(RegisterActivity.this, "参数错误");
                        break;
                    default:
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                }
            }

            @Override
            public final void onStart() {
            }
        }, mLoadingDialog);
    }

    /**
     * Sends an SMS of the given type; on success it closes the loading dialog and opens the
     * register captcha-input screen with the phone.
     */
    final void sendCaptchaRequset(int type, final String phone) {
        UserNetApi.sendSmsCaptcha(this, type, phone, new Callback() {
            @Override
            public final void onSuccess(Object response) {
                mLoadingDialog.dismiss();
                ActivityNavigator.openRegisterInputCaptcha(RegisterActivity.this, phone, "RIGHT_IN_LEFT_OUT");
            }

            @Override
            public final void onStart() {
            }
        }, mLoadingDialog);
    }

    public static boolean isMobileNO(String mobiles) {
        // Anchored match for 11 digits: '1', then a digit from 3 to 9, then eight digits. E.g.
        // "13812345678" matches as "138" followed by "12345678". The pattern is compiled again on
        // each call.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public String getPhoneNumber(String phoneNumber) {
        // Consecutive spaces yield empty pieces that append nothing; tabs and other whitespace are
        // kept.
        String[] split = phoneNumber.split(" ");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < split.length; i++) {
            buffer.append(split[i]);
        }
        return buffer.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs `goBack` with the stored direction, and the event is still passed on
        // to `super.onKeyDown`.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick() {
        // The direction is empty by default and null when the launch URI lacked a "direction"
        // parameter; in both cases the tap does nothing.
        if (TextUtils.isEmpty(mStartDirection)) {
            return;
        }
        goBack(mStartDirection);
    }

    @Override
    public void onRightClick() {
    }

}
