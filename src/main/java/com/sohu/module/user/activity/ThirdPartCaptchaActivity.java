/*
 * Collects a six-digit SMS captcha one digit per box, checks it with the server and then links a
 * third-party login to the phone number or passes everything on to a password page. The platform
 * type, openid, phone and back-animation direction come from the launching intent's URI. As digits
 * are typed, the text watchers move input forward one box at a time, and the shared key listener
 * moves it back on backspace. Filling the last box triggers sendRequest, then
 * checkUserHadRegistered, which leads to either the merge dialog in requestHeBing or the password
 * page. A 120-second countdown controls when the resend label can be clicked, and onClick both
 * resends the SMS and resets the boxes.
 */
package com.sohu.module.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.DialogHelper;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

/**
 * 第三方登陆验证码Activity
 */
public class ThirdPartCaptchaActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, UserActionbar.ActionbarListener {

    /**
     * Its back click is routed to onBackClick through the listener set in initListeners.
     */
    public UserActionbar mActionbar;
    public EditText mCaptcha1;
    public EditText mCaptcha2;
    public EditText mCaptcha3;
    public EditText mCaptcha4;
    public EditText mCaptcha5;
    public EditText mCaptcha6;
    /**
     * Each watcher writes its own box here before checking the text, so it holds the last box
     * whose text changed.
     */
    public EditText currentEditText;

    public TextView mTips;
    public TextView mTimeCount;
    /**
     * A single timer instance is used: initData starts it, and it is restarted by the first
     * resends in onClick.
     */
    public CaptchaCountDownTimer mTime;
    /**
     * Starts at 1 and rises on each resend while it is at most 10, so only the first ten resends
     * restart the countdown. After the tenth resend the value is 11, so later resends still clear
     * the boxes and send an SMS, but leave the timer alone.
     */
    public int mClickCount = 1;
    /**
     * Shared by every request: it is shown before each call and handed to the UserNetApi methods
     * along with the callback.
     */
    public Dialog mLoadingDialog;
    /**
     * Read from the intent's "register_type". It selects which oauth flag checkUserHadRegistered
     * compares and is forwarded to the registration and the password page.
     */
    public String mThirdPlatRegisterType;
    public String register_id;

    /**
     * Passed to goBack. It is "RIGHT_IN_LEFT_OUT" when the intent has no URI, and otherwise comes
     * from the "direction" query parameter, which is null if that parameter is absent.
     */
    public String mStartDirection = "";
    public String mPhoneNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the value is already set during the base class's
        // creation work.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_user_activity_third_part_captcha;
    }

    @Override
    protected void initUtils() {
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_thirdpart_captcha_action_bar);
        mCaptcha1 = (EditText) findSpecificViewById(R.id.et_thirdpart_captcha1);
        mCaptcha2 = (EditText) findSpecificViewById(R.id.et_thirdpart_captcha2);
        mCaptcha3 = (EditText) findSpecificViewById(R.id.et_thirdpart_captcha3);
        mCaptcha4 = (EditText) findSpecificViewById(R.id.et_thirdpart_captcha4);
        mCaptcha5 = (EditText) findSpecificViewById(R.id.et_thirdpart_captcha5);
        mCaptcha6 = (EditText) findSpecificViewById(R.id.et_thirdpart_captcha6);
        mTimeCount = (TextView) findSpecificViewById(R.id.time_count);
        mTips = (TextView) findSpecificViewById(R.id.tv_thirdpart_captcha_error_tips);
    }

    @Override
    protected void initListeners() {
        // The countdown label doubles as the resend button, and it is clickable only after the
        // timer finishes.
        mTimeCount.setOnClickListener(this);

        mCaptcha1.addTextChangedListener(new Captcha1Watcher());
        mCaptcha2.addTextChangedListener(new Captcha2Watcher());
        mCaptcha3.addTextChangedListener(new Captcha3Watcher());
        mCaptcha4.addTextChangedListener(new Captcha4Watcher());
        mCaptcha5.addTextChangedListener(new Captcha5Watcher());
        mCaptcha6.addTextChangedListener(new Captcha6Watcher());
        // A single listener handles backspace for all six boxes and tells them apart by the tag
        // strings set below.
        mCaptcha1.setOnKeyListener(this);
        mCaptcha2.setOnKeyListener(this);
        mCaptcha3.setOnKeyListener(this);
        mCaptcha4.setOnKeyListener(this);
        mCaptcha5.setOnKeyListener(this);
        mCaptcha6.setOnKeyListener(this);
        // These tags must match the case labels in onKey exactly, or backspace navigation silently
        // stops for that box.
        mCaptcha1.setTag("mCaptcha1");
        mCaptcha2.setTag("mCaptcha2");
        mCaptcha3.setTag("mCaptcha3");
        mCaptcha4.setTag("mCaptcha4");
        mCaptcha5.setTag("mCaptcha5");
        mCaptcha6.setTag("mCaptcha6");

        // Only box 1 starts enabled, so digits have to be entered in order.
        mCaptcha2.setEnabled(false);
        mCaptcha3.setEnabled(false);
        mCaptcha4.setEnabled(false);
        mCaptcha5.setEnabled(false);
        mCaptcha6.setEnabled(false);

        mActionbar.setOnBackAndRightClickListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        HashMap<String, String> map = AnimationResolver.parseJsonParams(uri);
        mThirdPlatRegisterType = map.get("register_type");
        register_id = map.get("openid");
        mPhoneNumber = map.get("phone");
        // Since getData can be null, the direction falls back to a fixed animation in that case.
        mStartDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
        // The countdown begins as soon as the page is set up, so the resend label stays
        // unclickable for the first 120 seconds.
        mTime = new CaptchaCountDownTimer();
        mTime.start();
        showInputView(mCaptcha1);
        mTips.setVisibility(View.VISIBLE);
        // The tip's format string receives the phone number as its argument.
        mTips.setText(String.format(getResources().getString(R.string.m_user_thirdpart_captcha_tips1), mPhoneNumber));
        mTips.setTextColor(getResources().getColor(R.color.m_user_thirdpart_captcha_gray));
    }



    @Override
    public void onBackClick() {
        goBack(mStartDirection);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onClick(View v) {
        // When offline, only a snackbar is shown: the boxes are not reset and no SMS is requested.
        if (!NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {
            SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
        } else {
            if (mClickCount <= 10) {
                mTime.start();
                mClickCount++;
            }
            mTips.setVisibility(View.GONE);
            // Each setText("") fires that box's watcher with empty text. Watchers 1 to 5 then do
            // nothing, and watcher 6 hides the tip.
            mCaptcha1.setText("");
            mCaptcha2.setText("");
            mCaptcha3.setText("");
            mCaptcha4.setText("");
            mCaptcha5.setText("");
            mCaptcha6.setText("");
            mCaptcha1.setEnabled(true);
            mCaptcha2.setEnabled(false);
            mCaptcha3.setEnabled(false);
            mCaptcha4.setEnabled(false);
            mCaptcha5.setEnabled(false);
            mCaptcha6.setEnabled(false);
            mCaptcha1.requestFocus();
            // The keyboard is closed first, and the request waits 500 ms. The isFinishing check
            // drops the request if the activity is closing by then.
            closeInputView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    mLoadingDialog.show();
                    // Only success is handled here: the keyboard reopens on box 1 and the gray tip
                    // with the phone number returns. Other outcomes are left to UserNetApi and the
                    // loading dialog passed in.
                    UserNetApi.sendSmsCaptcha(ThirdPartCaptchaActivity.this, 0, mPhoneNumber, new Callback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object obj) {
                            showInputView(mCaptcha1);
                            mTips.setVisibility(View.VISIBLE);
                            mTips.setText(String.format(getResources().getString(R.string.m_user_thirdpart_captcha_tips1), mPhoneNumber));
                            mTips.setTextColor(getResources().getColor(R.color.m_user_thirdpart_captcha_gray));
                        }
                    }, mLoadingDialog);
                }
            }, 500);
        }
    }


    /**
     * 六位验证码输入完成后提交校验
     */
    public void sendRequest() {
        // Each box is trimmed, so a whitespace-only box counts as empty in the check below.
        final String tv1 = mCaptcha1.getText().toString().trim();
        final String tv2 = mCaptcha2.getText().toString().trim();
        final String tv3 = mCaptcha3.getText().toString().trim();
        final String tv4 = mCaptcha4.getText().toString().trim();
        final String tv5 = mCaptcha5.getText().toString().trim();
        final String tv6 = mCaptcha6.getText().toString().trim();

        // All six boxes must be non-empty. Otherwise no request is made and the gray tip2 is shown
        // instead.
        if (!TextUtils.isEmpty(tv1) && !TextUtils.isEmpty(tv2) && !TextUtils.isEmpty(tv3) && !TextUtils.isEmpty(tv4) && !TextUtils.isEmpty(tv5) && !TextUtils.isEmpty(tv6)) {
            if (!NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
            } else {
                StringBuilder builder = new StringBuilder();
                // Digits are joined in box order, so boxes holding "4","8","1","0","7","2" yield
                // "481072".
                builder.append(tv1).append(tv2).append(tv3).append(tv4).append(tv5).append(tv6);
                final String captchaCode = builder.toString();
                closeInputView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        mLoadingDialog.show();
                        UserNetApi.checkSmsCaptcha(ThirdPartCaptchaActivity.this, mPhoneNumber, captchaCode, new Callback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Object obj) {
                                NetBaseBean baseBean = (NetBaseBean) obj;
                                // On SUCCESS the loading dialog stays up into checkRegistered,
                                // whose callback dismisses it. On ERROR_PRIVATE a red error tip is
                                // shown and the keyboard opens on box 6, where backspace walks
                                // back through the digits. Any other status gets no branch here.
                                if (baseBean.status == NetBaseBean.SUCCESS) {
                                    checkUserHadRegistered(mPhoneNumber, "phone", captchaCode);
                                } else if (baseBean.status == NetBaseBean.ERROR_PRIVATE) {
                                    mLoadingDialog.dismiss();
                                    mTips.setVisibility(View.VISIBLE);
                                    mTips.setText(getText(R.string.m_user_thirdpart_captcha_tips));
                                    mTips.setTextColor(getResources().getColor(R.color.m_user_thirdpart_captcha_red));
                                    showInputView(mCaptcha6);
                                }
                            }
                        }, mLoadingDialog);
                    }
                }, 500);
            }
        } else {
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(getResources().getString(R.string.m_user_thirdpart_captcha_tips2));
            mTips.setTextColor(getResources().getColor(R.color.m_user_thirdpart_captcha_gray));
        }
    }


    /**
     * 验证码校验成功后检查手机号是否绑定过其他第三方账号
     */
    private void checkUserHadRegistered(final String phone, String mode, final String captchaCode) {
        // Called with mode "phone" from sendRequest, after the captcha has been accepted.
        UserNetApi.checkRegistered(this, mode, phone, new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object obj) {
                ApiBeans.CheckHasRegisteredData msgData = (ApiBeans.CheckHasRegisteredData) obj;
                // The dialog is dismissed before branching, so the merge dialog, the bound-account
                // message or the next page appears without the progress dialog on top.
                mLoadingDialog.dismiss();
                switch (msgData.status) {
                    case NetBaseBean.SUCCESS:
                        // A flag equal to 1 makes this page refuse the link for that platform.
                        // Only the flag that matches mThirdPlatRegisterType is checked, and any
                        // other type reaches the default branch and does nothing.
                        int qq = msgData.data.oauth_qq_id;
                        int weibo = msgData.data.oauth_weibo_id;
                        int wechat = msgData.data.oauth_wechat_id;
                        switch (mThirdPlatRegisterType) {
                            case "qq":
                                if (qq == 1) {
                                    showToast("此号码已绑定其他QQ账号");
                                } else {
                                    requestHeBing(phone, captchaCode);
                                }
                                break;

                            case "weibo":
                                if (weibo == 1) {
                                    showToast("此号码已绑定其他微博账号");
                                } else {
                                    requestHeBing(phone, captchaCode);
                                }
                                break;

                            case "wechat":
                                if (wechat == 1) {
                                    showToast("此号码已绑定其他微信账号");
                                } else {
                                    requestHeBing(phone, captchaCode);
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    //手机号未绑定，跳转到设置密码页面，并将openid、register_type和手机号验证码传递过去
                    case 204:
                        // Status 204 forwards the same keys that initData reads, plus the verified
                        // "captcha".
                        HashMap<String, String> map = new HashMap<>();
                        map.put("register_type", mThirdPlatRegisterType);
                        map.put("openid", register_id);
                        map.put("phone", phone);
                        map.put("captcha", captchaCode);
                        ActivityNavigator.openUrl(ThirdPartCaptchaActivity.this,
                                getResources().getString(com.sohu.library.inkapi.R.string.lib_inkapi_third_part_pwd_activity),
                                map, "RIGHT_IN_LEFT_OUT", true);
                        break;

                    // For any other status, the only effect is the dismissal of the loading dialog
                    // above.
                    default:
                        break;
                }
            }
        }, mLoadingDialog);
    }

    /**
     * 弹窗询问是否与已有账号合并，确认后提交合并请求
     */
    public void requestHeBing(final String phone, final String captchaCode) {
        // Confirming shows the loading dialog and calls thirdPartyRegister with the type, openid,
        // phone, captcha and an empty string. Its outcome is handled inside UserNetApi with
        // mLoadingDialog.
        DialogHelper.showConfirmDialog(ThirdPartCaptchaActivity.this,
                getResources().getString(R.string.m_user_thirdpart_captcha_msg),
                getResources().getString(R.string.m_user_thirdpart_captcha_hebing),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mLoadingDialog.show();
                        UserNetApi.thirdPartyRegister(
                                ThirdPartCaptchaActivity.this,
                                mThirdPlatRegisterType,
                                register_id,
                                phone,
                                captchaCode,
                                "",
                                mLoadingDialog);
                    }
                },
                getResources().getString(R.string.m_user_thirdpart_captcha_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling leaves the page through the same goBack path as the back
                        // button.
                        onBackClick();
                    }
                });
    }


    /**
     * 显示弹窗Dialog提示内容
     */
    public void showToast(String msg) {
        // Despite the name, this shows a dialog with a single "确定" button, because the negative
        // label is empty and its listener is null.
        DialogHelper.showConfirmDialog(this, msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "", null);
    }


    // 输入框1TextWatcher
    public final class Captcha1Watcher extends CaptchaTextWatcher {


        /**
         * Typing a character enables and focuses box 2 before disabling box 1, because a disabled
         * view does not take focus. Clearing box 1 does nothing here, and box 1 stays locked until
         * backspace or a resend re-enables it.
         */
        @Override
        public void afterTextChanged(Editable s) {
            currentEditText = mCaptcha1;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha2.setEnabled(true);
                mCaptcha2.setFocusable(true);
                mCaptcha2.requestFocus();
                mCaptcha1.clearFocus();
                mCaptcha1.setEnabled(false);
            }
        }
    }

    // 输入框2TextWatcher
    public final class Captcha2Watcher extends CaptchaTextWatcher {


        /**
         * This is the same forward step as in box 1, moving from box 2 to box 3.
         */
        @Override
        public void afterTextChanged(Editable s) {
            currentEditText = mCaptcha2;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha3.setEnabled(true);
                mCaptcha3.setFocusable(true);
                mCaptcha3.requestFocus();
                mCaptcha2.clearFocus();
                mCaptcha2.setEnabled(false);
            }
        }
    }

    // 输入框3TextWatcher
    public final class Captcha3Watcher extends CaptchaTextWatcher {


        /**
         * This is the same forward step, moving from box 3 to box 4.
         */
        @Override
        public void afterTextChanged(Editable s) {
            currentEditText = mCaptcha3;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha4.setEnabled(true);
                mCaptcha4.setFocusable(true);
                mCaptcha4.requestFocus();
                mCaptcha3.clearFocus();
                mCaptcha3.setEnabled(false);
            }
        }
    }

    // 输入框4TextWatcher
    public final class Captcha4Watcher extends CaptchaTextWatcher {


        /**
         * This is the same forward step, moving from box 4 to box 5.
         */
        @Override
        public void afterTextChanged(Editable s) {
            currentEditText = mCaptcha4;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha5.setEnabled(true);
                mCaptcha5.setFocusable(true);
                mCaptcha5.requestFocus();
                mCaptcha4.clearFocus();
                mCaptcha4.setEnabled(false);
            }
        }
    }

    // 输入框5TextWatcher
    public final class Captcha5Watcher extends CaptchaTextWatcher {


        /**
         * This is the same forward step, moving from box 5 to box 6, which leaves box 6 as the
         * only enabled box.
         */
        @Override
        public void afterTextChanged(Editable s) {
            currentEditText = mCaptcha5;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha6.setEnabled(true);
                mCaptcha6.setFocusable(true);
                mCaptcha6.requestFocus();
                mCaptcha5.clearFocus();
                mCaptcha5.setEnabled(false);
            }
        }
    }

    // 输入框6TextWatcher
    public final class Captcha6Watcher extends CaptchaTextWatcher {


        /**
         * Unlike the others, box 6 submits instead of advancing. Any non-empty text calls
         * sendRequest, while empty text (from a backspace or a reset) hides the tip.
         */
        @Override
        public void afterTextChanged(Editable s) {
            currentEditText = mCaptcha6;
            if (TextUtils.isEmpty(s.toString())) {
                mTips.setVisibility(View.GONE);
            }else {
                sendRequest();
            }
        }
    }


    /**
     * Backspace on an empty box steps back one box: it enables the previous box, clears it,
     * focuses it and disables the current one. For example, backspace on an empty box 4 erases the
     * digit in box 3 and moves input there. Box 1 has no previous box, and a box that still holds
     * text is left to normal deletion.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText curEditText = (EditText)v;
        if (keyCode == KeyEvent.KEYCODE_DEL &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // The tag cast relies on the tag strings set in initListeners.
            String tag = (String)v.getTag();
            switch (tag) {
                case "mCaptcha1":
                    break;

                case "mCaptcha2":
                    if (TextUtils.isEmpty(curEditText.getText().toString().trim())) {
                        mCaptcha1.setEnabled(true);
                        // Clearing the previous box fires its watcher with empty text, which does
                        // not advance, so focus stays where it is moved.
                        mCaptcha1.setText("");
                        mCaptcha1.requestFocus();
                        mCaptcha2.setEnabled(false);
                    }
                    break;

                case "mCaptcha3":
                    if (TextUtils.isEmpty(curEditText.getText().toString().trim())) {
                        mCaptcha2.setEnabled(true);
                        mCaptcha2.setText("");
                        mCaptcha2.requestFocus();
                        mCaptcha3.setEnabled(false);
                    }
                    break;
                case "mCaptcha4":
                    if (TextUtils.isEmpty(curEditText.getText().toString().trim())) {
                        mCaptcha3.setEnabled(true);
                        mCaptcha3.setText("");
                        mCaptcha3.requestFocus();
                        mCaptcha4.setEnabled(false);
                    }
                    break;
                case "mCaptcha5":
                    if (TextUtils.isEmpty(curEditText.getText().toString().trim())) {
                        mCaptcha4.setEnabled(true);
                        mCaptcha4.setText("");
                        mCaptcha4.requestFocus();
                        mCaptcha5.setEnabled(false);
                    }
                    break;
                case "mCaptcha6":
                    if (TextUtils.isEmpty(curEditText.getText().toString().trim())) {
                        mCaptcha5.setEnabled(true);
                        mCaptcha5.setText("");
                        mCaptcha5.requestFocus();
                        mCaptcha6.setEnabled(false);
                    }
                    break;

                default:
                    break;
            }
        }
        // The method always returns false, so the key event is never consumed and the EditText
        // still processes it.
        return false;
    }

    /**
     * Captcha监听基类
     */
    public abstract class CaptchaTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * 验证码倒计时
     */
    public final class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer() {
            // The timer runs 120000 ms in total with a tick every 1000 ms.
            super(120000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTimeCount != null) {
                // Integer division truncates, so 119400 ms left shows "119s".
                mTimeCount.setText(millisUntilFinished / 1000 + "s");
                mTimeCount.setTextColor(getResources().getColor(R.color.m_user_register_captcha_time));
                // The label is kept unclickable during every tick, and only onFinish makes it
                // clickable again, so a resend is possible only after the full countdown.
                mTimeCount.setClickable(false);
            }
        }

        @Override
        public void onFinish() {
            if (mTimeCount != null) {
                // When the countdown ends, the label switches to the "重新发送" text in green and
                // accepts clicks, which reach onClick.
                mTimeCount.setText("重新发送");
                mTimeCount.setClickable(true);
                mTimeCount.setTextColor(getResources().getColor(R.color.m_user_register_captcha_text_green));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goBack runs only when isRapidClick returns false. Either way, the event is still passed
        // on to super.onKeyDown.
        if (!ClickDebouncer.isRapidClick()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBack(mStartDirection);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
