/*
 * Runs the SMS verification step shared by phone registration and third-party phone binding.
 * initData reads the phone number and the source flow from the launching Uri, sets the title and
 * starts a 60-second resend countdown. onClick then either resends the SMS or submits the entered
 * code, checking an image code first whenever that panel is visible. Registration turns a fetched
 * JS code into a token, logs in by SMS, and then either offers direct login or opens the
 * set-password page; binding calls the third-party login instead. When the server asks for an
 * image or voice code, the countdown stops and the screen fetches an image or prompts for a voice
 * call, and the ctoken from getImageCode ties the image to later checks and resends.
 */
package com.sohu.module.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.sohu.module.user.JsTokenRunner;
import com.sohu.module.user.R;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

/**
 * Handles its own view clicks, the action bar's back and right callbacks, and the hardware back
 * key, so every way of leaving or submitting passes through this class.
 */
public class CaptchaActivity extends UserBaseActivity implements View.OnClickListener, UserActionbar.ActionbarListener {
    public static final String REGISTER_TITLE = "注册";
    public static final String BIND_PHONE_TITLE = "绑定手机号";
    /**
     * Compared with the "source_to_captcha" parameter to pick the flow. It also picks the SMS
     * type: "signup" for this value, "bind" for anything else.
     */
    public static final String PHONE_FORM_REGISTER = "register";
    public static final String PHONE_FORM_BIND_PHONE = "bindphone";
    public UserActionbar mActionbar;
    public TextView mTvTips;
    public TextView mTimeCount;
    public Button mNext;
    public CommonImageView mIvImageCode;
    public RelativeLayout mRlImageCode;
    public Dialog mLoadingDialog;
    /**
     * Created only in initData, and only when the Uri parameters parse. Some callers guard against
     * null before using it.
     */
    public TimeCounter mTime;
    public EditText mEtImageCode;
    public EditText mEtMobileCode;
    public String from;
    /**
     * Timestamp string made by getImageCode. The image check and later resends send it along with
     * the typed image code. It stays null until the first image is requested.
     */
    public String ctoken;
    /**
     * Set once any image code is requested and never cleared. onBackClick reports it back to the
     * calling screen.
     */
    public boolean isHasImageCode = false;
    public int mClickCount = 1;
    /**
     * Animation name passed to goBack when leaving.
     */
    public String mStartDirection = "";
    //手机号
    public String mPhoneNumber = "";
    //openkey
    public String mOpenKey;
    //openId
    public String mOpenId;
    //userId
    public String mUserId;
    //平台
    public String mPlatForm;
    //accessToken
    public String mAccessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_user_input_capcha;
    }

    @Override
    protected void initUtils() {
        // Created without a message. It is shown during submission and also handed to the network
        // calls.
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_captcha_action_bar);
        mTvTips = (TextView) findSpecificViewById(R.id.m_user_tips);
        mRlImageCode = (RelativeLayout) findSpecificViewById(R.id.m_user_rl_image_code_);
        mIvImageCode = (CommonImageView) findSpecificViewById(R.id.m_user_iv_image_code);
        mEtImageCode = (EditText) findSpecificViewById(R.id.m_user_et_image_code);
        mEtMobileCode = (EditText) findSpecificViewById(R.id.m_user_et_captcha);
        mTimeCount = (TextView) findSpecificViewById(R.id.m_user_send_again);
        // Starts hidden, and isImageCodeShow reads this visibility. Requests therefore go without
        // an image code until the server demands one.
        mRlImageCode.setVisibility(View.GONE);
        mNext = (Button) findSpecificViewById(R.id.m_user_btn_next);
    }

    @Override
    protected void initListeners() {
        mActionbar.setOnClickListener(this);
        mTimeCount.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mIvImageCode.setOnClickListener(this);
        // Routes the action bar's back and right buttons to onBackClick and onRightClick.
        mActionbar.setOnBackAndRightClickListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // With no Uri the default slide animation is used. Otherwise the value is the "direction"
        // query parameter, which is null if that parameter is absent.
        mStartDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
        HashMap<String, String> parm = AnimationResolver.parseJsonParams(uri);
        // When the Uri yields no parameters, nothing is initialised and the countdown never
        // starts.
        if (parm != null) {
            mPhoneNumber = parm.get("phone");
            from = parm.get("source_to_captcha");
            // A String switch needs source_to_captcha to be present. An unknown value keeps the
            // default title and leaves the bind credentials unset.
            switch (from) {
                case PHONE_FORM_REGISTER:
                    initRegisterData();
                    break;
                case PHONE_FORM_BIND_PHONE:
                    initBindPhoneData(parm);
                    break;
                default:
                    break;
            }
            // Starting at once keeps the resend link disabled for the first 60 seconds.
            mTime = new TimeCounter();
            mTime.start();
        }
    }

    public void initRegisterData() {
        mActionbar.setTitleText(REGISTER_TITLE);
    }

    /**
     * Keeps the third-party credentials in fields so sendThirdPlatformLogin can send them with the
     * phone and code.
     */
    public void initBindPhoneData(HashMap<String, String> param) {
        mActionbar.setTitleText(BIND_PHONE_TITLE);
        mOpenKey = param.get("openkey");
        mOpenId = param.get("openid");
        mUserId = param.get("userid");
        mPlatForm = param.get("platform");
        mAccessToken = param.get("accesstoken");
    }

    @Override
    public void onClick(View v) {
        // Uses the same debouncer as onKeyDown, so a click and a key press close together can
        // suppress each other.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        // Resend path. It requires the image code when that panel is shown, checks connectivity,
        // and restarts the countdown before sending with resend=false.
        if (id == R.id.m_user_send_again) {
            if (isImageCodeShow() && TextUtils.isEmpty(mEtImageCode.getText().toString().trim())) {
                SnackbarUtils.showMessage(this, "请输入图形验证码");
                return;
            }
            // This connectivity check uses UserManager's syncManager as its Context, not the
            // activity.
            if (!NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
                return;
            }
            // CountDownTimer.start restarts from the full 60 seconds, even if the counter is
            // already running.
            mTime.start();
            if (isImageCodeShow()) {
                String imageCode = mEtImageCode.getText().toString().trim();
                //重新发送验证码
                sendPassportCaptcha(mPhoneNumber,
                        PHONE_FORM_REGISTER.equals(from) ? "signup" : "bind",
                        false,
                        imageCode,
                        ctoken);
            } else {
                //重新发送验证码
                sendPassportCaptcha(mPhoneNumber,
                        PHONE_FORM_REGISTER.equals(from) ? "signup" : "bind",
                        false,
                        null,
                        null);
            }
        } else if (id == R.id.m_user_btn_next) {
            // Submit path. Both the image code (when shown) and the SMS code must be non-empty
            // after trimming.
            if (isImageCodeShow() && TextUtils.isEmpty(mEtImageCode.getText().toString().trim())) {
                SnackbarUtils.showMessage(this, "请输入图形验证码");
                return;
            }
            final String mobileCode = mEtMobileCode.getText().toString().trim();
            if (TextUtils.isEmpty(mobileCode)) {
                SnackbarUtils.showMessage(this, "请输入验证码");
                return;
            }
            // With the image panel visible, the image code and ctoken are checked on the server
            // first. The loading dialog and the flow dispatch happen only in the success callback.
            if (isImageCodeShow()) {
                UserNetApi.checkImageCode(CaptchaActivity.this, mEtImageCode.getText().toString().trim(), ctoken, new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.show();
                        }
                        // Uses the same flow dispatch as the no-image branch below. An unknown
                        // source does nothing, but the dialog has already been shown.
                        switch (from) {
                            case PHONE_FORM_REGISTER:
                                sendMobieCodeLogin(mPhoneNumber, mobileCode, mLoadingDialog);
                                break;
                            case PHONE_FORM_BIND_PHONE:
                                sendThirdPlatformLogin(mOpenKey, mOpenId, mUserId, mPlatForm, mAccessToken, mPhoneNumber, mobileCode, mLoadingDialog);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
            } else {
                // No image code is required, so the dialog is shown and the flow dispatched at
                // once.
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
                //无图形验证码
                switch (from) {
                    case PHONE_FORM_REGISTER:
                        sendMobieCodeLogin(mPhoneNumber, mobileCode, mLoadingDialog);
                        break;
                    case PHONE_FORM_BIND_PHONE:
                        sendThirdPlatformLogin(mOpenKey, mOpenId, mUserId, mPlatForm, mAccessToken, mPhoneNumber, mobileCode, mLoadingDialog);
                        break;
                    default:
                        break;
                }

            }


        } else if (id == R.id.m_user_iv_image_code) {
            // Tapping the image fetches a fresh one under a new ctoken.
            getImageCode();
        }
    }


    /**
     * Panel visibility alone decides whether an image code is required. The null check covers
     * calls made before initViews.
     */
    public boolean isImageCodeShow() {
        return mRlImageCode != null && mRlImageCode.getVisibility() == View.VISIBLE;
    }


    /**
     * Runs three chained steps: fetch a JS code, run it through JsTokenRunner to get a udid, then
     * log in by SMS with the phone, code and udid. The same dialog goes to each network call.
     */
    public void sendMobieCodeLogin(final String phone, final String code, final Dialog dialog) {
        UserNetApi.getJsCode(new Callback() {

            @Override
            public void onSuccess(Object result) {
                final String jsCode = ((ApiBeans.JsCodeData) result).data;
                JsTokenRunner.getInstance(CaptchaActivity.this).run(jsCode, new JsTokenRunner.TokenListener() {

                    @Override
                    public void onToken(String udid) {
                        UserNetApi.passportSmsLogin(CaptchaActivity.this, phone, code, udid, new Callback() {
                            @Override
                            public void onSuccess(Object loginResult) {
                                ApiBeans.PassportLoginData passportLoginData = (ApiBeans.PassportLoginData) loginResult;
                                final String passportId = passportLoginData.data.passport;
                                final String appSessionToken = passportLoginData.data.appSessionToken;
                                // needSetPwd false means the phone already has a passport account.
                                // The user can then log in directly with the returned session, or
                                // go back to the login screen with the phone filled in.
                                boolean needSetPwd = passportLoginData.data.needSetPwd;
                                if (!needSetPwd) {
                                    DialogHelper.showConfirmDialog(CaptchaActivity.this, "您已经注册搜狐通行证系统，可直接登录", "直接登录", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                            //直接登录
                                            UserNetApi.inkLogin(CaptchaActivity.this, passportId, appSessionToken, false, dialog);
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                            // Cancel opens the login screen with the phone number
                                            // and a fade animation.
                                            ActivityNavigator.openLogin(CaptchaActivity.this, true, phone, "FADE_IN_FADE_OUT", true);
                                        }
                                    });


                                } else {
                                    //设置密码界面
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("phone", phone);
                                    params.put("passportId", passportId);
                                    params.put("appSessionToken", appSessionToken);
                                    ActivityNavigator.openUrl(CaptchaActivity.this, CaptchaActivity.this.getResources().getString(com.sohu.library.inkapi.R.string.lib_inkapi_registersetpasswordactivity), params, "RIGHT_IN_LEFT_OUT", true);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        }, dialog);
                    }
                });

            }

            @Override
            public void onStart() {

            }
        }, dialog);
    }

    /**
     * Bind flow. It sends all stored third-party credentials together with the phone and SMS code,
     * and its success callback does nothing here.
     */
    public void sendThirdPlatformLogin(String openKey, String openId, String userId, final String platform, String accessToken, final String phone, final String code, final Dialog dialog) {
        UserNetApi.passportThirdPartyLogin(this, openKey, openId, userId, platform, accessToken, phone, code, new Callback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onStart() {

            }
        }, dialog);
    }

    /**
     * resend is true only when called from the voice-code dialog. The screen's own resend button
     * passes false.
     */
    public void sendPassportCaptcha(final String phone, final String type, final boolean resend, String imagecode, final String ctoken) {
        UserNetApi.sendPassportSms(CaptchaActivity.this, phone, type, resend, imagecode, ctoken, new Callback() {
            @Override
            public void onSuccess(Object o) {
                NetBaseBean result = (NetBaseBean) o;
                // Only the two status codes below are acted on here; any other status is left
                // alone.
                switch (result.status) {
                    // Clears the typed SMS code and stops the countdown. onFinish is called by
                    // hand because cancel does not invoke it, so the resend link is enabled again
                    // right away before the image is fetched.
                    case NetBaseBean.EEROR_NEED_IMAGE_CODE:
                        SnackbarUtils.showMessage(CaptchaActivity.this, "需要输入图形验证码");
                        if (mEtMobileCode != null) {
                            mEtMobileCode.setText("");
                        }
                        if (mTime != null) {
                            mTime.cancel();
                            mTime.onFinish();
                        }
                        getImageCode();
                        break;
                    // Resets the countdown the same way, then asks the user to accept a voice call
                    // for the code. The dialog has only a positive button.
                    case NetBaseBean.EEROR_NEED_VOICE_CODE:
                        if (mTime != null) {
                            mTime.cancel();
                            mTime.onFinish();
                        }
                        DialogHelper.showConfirmDialog(CaptchaActivity.this, "为保障您的账号安全，我们会通过语音下发验证码，请注意接听", "获取语音验证码", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // This check uses the activity as its Context, unlike the resend
                                // button's check.
                                if (!NetworkUtils.isConnected(CaptchaActivity.this)) {
                                    SnackbarUtils.showMessage(CaptchaActivity.this, getText(R.string.lib_inkapi_network_fail));
                                    return;
                                }
                                if (mTime != null) {
                                    mTime.start();
                                }
                                // Repeats the image-code choice of the resend button but with
                                // resend=true. Because it calls this method again, any status it
                                // returns is handled again by this switch.
                                if (isImageCodeShow()) {
                                    String imageCode = mEtImageCode.getText().toString().trim();
                                    //重新发送验证码
                                    sendPassportCaptcha(phone,
                                            type,
                                            true,
                                            imageCode,
                                            ctoken);
                                } else {
                                    //重新发送验证码
                                    sendPassportCaptcha(phone,
                                            type,
                                            true,
                                            null,
                                            null);
                                }
                            }
                        }, "", null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStart() {

            }
        }, mLoadingDialog);

    }

    public void getImageCode() {
        // Each fetch gets a new token from the current millisecond time. A code typed for an
        // earlier image no longer matches the token sent with checks and resends.
        ctoken = String.valueOf(System.currentTimeMillis());
        // Set before the request, so it is true even if the image never loads.
        isHasImageCode = true;
        UserNetApi.getImageCode(this, ctoken, new Callback() {
            @Override
            public void onSuccess(Object result) {
                ApiBeans.ImageCodeData data = ((ApiBeans.ImageCodeData) result);
                if (mIvImageCode != null) {
                    // Decodes the base64 content with its mime type into the view. The panel is
                    // revealed only after the first successful load.
                    ImageLoadHelper.loadBase64(mIvImageCode, data.data.content, data.data.mime);
                    if (mRlImageCode != null && mRlImageCode.getVisibility() == View.GONE) {
                        mRlImageCode.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStart() {

            }
        });
    }


    @Override
    public void onBackClick() {

        // Confirms before leaving because the SMS may be late. "等待" only closes the dialog.
        DialogHelper.showConfirmDialog(this, "验证码短信可能略有延迟,确定返回并重新开始吗？", "等待", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }, "返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                // Stops the countdown so it no longer ticks after the screen closes.
                mTime.cancel();
                Intent intent = new Intent();
                // The extra is "needImageCode" if any image code was requested on this screen,
                // otherwise an empty string.
                intent.putExtra("needimagecode", isHasImageCode ? "needImageCode" : "");
                //告知手机号输入界面是否需要图形验证码
                setResult(Activity.RESULT_OK, intent);
                // Leaves with the animation taken from the launching Uri.
                goBack(mStartDirection);


            }
        });
    }


    @Override
    public void onRightClick() {

    }


    /**
     * Counts down the resend delay. Each tick shows the seconds left and disables the link;
     * finishing re-enables it in green.
     */
    public final class TimeCounter extends CountDownTimer {

        public TimeCounter() {
            // 60 * 1000 = 60000 ms in total, ticking every 1000 ms.
            super(60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            if (mTimeCount != null) {
                mTimeCount.setText("重新发送");
                mTimeCount.setClickable(true);
                mTimeCount.setTextColor(getResources().getColor(R.color.m_user_register_captcha_text_green));
            }


        }

        @Override
        public void onTick(long arg0) {
            if (mTimeCount != null) {
                // arg0 is the milliseconds left, and integer division drops the remainder. For
                // example, 59400 / 1000 = 59, which shows "59s".
                mTimeCount.setText(arg0 / 1000 + "s");
                mTimeCount.setTextColor(getResources().getColor(R.color.m_user_register_captcha_time));
                mTimeCount.setClickable(false);
            }

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a rapid press the key falls through to default handling, so back is not
        // intercepted and the confirmation is skipped.
        if (ClickDebouncer.isRapidClick()) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            // The back key goes through the same confirmation as the action-bar back arrow.
            // Returning true consumes the key.
            case KeyEvent.KEYCODE_BACK:
                onBackClick();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
