/*
 * Runs the SMS code step of registration. Six single-character boxes form one code, a two-minute
 * countdown gates resending, and a complete code is sent for checking. Boxes 2 to 6 start
 * disabled. Each box's watcher unlocks the next box once it gets text and locks itself, while the
 * shared key listener walks back one box when delete is pressed in an empty box. When the sixth
 * box gets text, its watcher calls sendRequest, which joins the digits and, after a half-second
 * delay, shows the loading dialog and calls the check API. Both back paths ask for confirmation
 * before cancelling the timer and leaving.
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
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.DialogHelper;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.widget.UserActionbar;

/**
 * @Description : 注册输入验证码界面
 */

public class RegisterInputCapchaActivity extends UserBaseActivity implements View.OnClickListener, View.OnKeyListener, UserActionbar.ActionbarListener {

    //验证码输入框
    EditText mCaptcha1;
    EditText mCaptcha2;
    EditText mCaptcha3;
    EditText mCaptcha4;
    EditText mCaptcha5;
    EditText mCaptcha6;
    //重新发送验证码
    TextView mTimeCount;
    //ActionBar
    UserActionbar mActionbar;
    //加载对话框
    Dialog mLoadingDialog;
    //错误提示
    TextView mErrorTips;
    //验证码倒计时
    CaptchaTimer mTime;

    /**
     * Each watcher sets this to its own box whenever that box's text changes.
     */
    EditText currentEditText;

    //验证码发送次数
    int mClickCount = 1;

    //启动时进入动画方向
    public String mStartDirection = "";

    /**
     * Read from the "phone" parameter of the intent's Uri in initData. It is shown in the tip text
     * and passed to both the send and check calls.
     */
    public String mPhoneNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // statusBarColor belongs to the base class, so it is assigned here before super.onCreate
        // runs.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_user_acitivity_register_input_capcha;
    }

    @Override
    protected void initUtils() {
        // Created once and reused. Both delayed requests show it, and it is also passed to each
        // UserNetApi call alongside the callback.
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    View line1;
    View line2;
    View line3;
    View line4;
    View line5;
    View line6;


    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_captcha_action_bar);
        mCaptcha1 = (EditText) findSpecificViewById(R.id.et_register_captcha1);
        mCaptcha2 = (EditText) findSpecificViewById(R.id.et_register_captcha2);
        mCaptcha3 = (EditText) findSpecificViewById(R.id.et_register_captcha3);
        mCaptcha4 = (EditText) findSpecificViewById(R.id.et_register_captcha4);
        mCaptcha5 = (EditText) findSpecificViewById(R.id.et_register_captcha5);
        mCaptcha6 = (EditText) findSpecificViewById(R.id.et_register_captcha6);
        mTimeCount = (TextView) findSpecificViewById(R.id.time_count);
        mErrorTips = (TextView) findSpecificViewById(R.id.tv_register_captcha_error_tips);
    }

    @Override
    protected void initListeners() {
        mActionbar.setOnClickListener(this);
        mActionbar.setOnBackAndRightClickListener(this);
        mTimeCount.setOnClickListener(this);
        mCaptcha1.addTextChangedListener(new Captcha1Watcher());
        mCaptcha2.addTextChangedListener(new Captcha2Watcher());
        mCaptcha3.addTextChangedListener(new Captcha3Watcher());
        mCaptcha4.addTextChangedListener(new Captcha4Watcher());
        mCaptcha5.addTextChangedListener(new Captcha5Watcher());
        mCaptcha6.addTextChangedListener(new Captcha6Watcher());
        mCaptcha1.setOnKeyListener(this);
        mCaptcha2.setOnKeyListener(this);
        mCaptcha3.setOnKeyListener(this);
        mCaptcha4.setOnKeyListener(this);
        mCaptcha5.setOnKeyListener(this);
        mCaptcha6.setOnKeyListener(this);


        // onKey switches on these exact strings to learn which box received the delete key, so
        // each tag must match a case label there.
        mCaptcha1.setTag("mCaptcha1");
        mCaptcha2.setTag("mCaptcha2");
        mCaptcha3.setTag("mCaptcha3");
        mCaptcha4.setTag("mCaptcha4");
        mCaptcha5.setTag("mCaptcha5");
        mCaptcha6.setTag("mCaptcha6");

        // Only the first box accepts input at the start. The watchers unlock the others one at a
        // time, in order.
        mCaptcha2.setEnabled(false);
        mCaptcha3.setEnabled(false);
        mCaptcha4.setEnabled(false);
        mCaptcha5.setEnabled(false);
        mCaptcha6.setEnabled(false);
    }


    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        mPhoneNumber = (String) AnimationResolver.parseJsonParams(uri).get("phone");
        // With no Uri the direction defaults to "RIGHT_IN_LEFT_OUT". With a Uri that lacks the
        // parameter, getQueryParameter gives null, and that null is later passed to goBack.
        mStartDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
        // The countdown starts as soon as the screen loads, so the resend label stays unclickable
        // for the first 120 seconds.
        mTime = new CaptchaTimer();
        mTime.start();
        showInputView(mCaptcha1);
        mErrorTips.setVisibility(View.VISIBLE);
        mErrorTips.setText(String.format(getResources().getString(R.string.m_user_register_captcha_tips1), mPhoneNumber));
        mErrorTips.setTextColor(getResources().getColor(R.color.m_user_register_captcha_text));
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that comes too soon after the previous one, so one double tap cannot
        // request two codes.
        if (ClickDebouncer.isRapidClick())
            return;
        if (v.getId() == R.id.time_count) {
            //判断网络
            if (!NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
            } else {
                // mClickCount starts at 1. Taps with the count at 1 through 10 restart the
                // countdown and raise it, so after the tenth resend it reads 11 and the timer no
                // longer restarts. The label keeps the clickable state onFinish gave it, so later
                // taps still clear the boxes and request a new code.
                if (mClickCount <= 10) {
                    mTime.start();
                    ++mClickCount;
                }
                mErrorTips.setVisibility(View.GONE);
                // Clearing each box fires its watcher with empty text. Boxes 1 to 5 then only
                // record themselves, and box 6 hides the tip, so nothing advances during the
                // reset.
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
                closeInputView();
                // The request waits 500 ms after the keyboard is closed. The isFinishing check
                // stops the dialog from being shown on an activity that is already closing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        mLoadingDialog.show();
                        // Type 0 asks for a registration code.
                        sendCaptchaRequset(mPhoneNumber, 0);
                    }
                }, 500);

            }
        }
    }

    /**
     * 验证码输入框的watcher
     */
    public abstract class CaptchaWatcher implements TextWatcher {
        /**
         * No-op bodies, so each box's watcher overrides only afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 验证码1的watcher
     */
    public final class Captcha1Watcher extends CaptchaWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            currentEditText = mCaptcha1;
            // Empty text, as from a reset or a backspace, leaves the boxes as they are. Any
            // character unlocks box 2, moves focus there and locks box 1 so it takes no further
            // input.
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha2.setEnabled(true);
                mCaptcha2.setFocusable(true);
                mCaptcha2.setFocusableInTouchMode(true);
                mCaptcha2.requestFocus();
                mCaptcha1.clearFocus();
                mCaptcha1.setEnabled(false);
            }
        }
    }

    /**
     * 验证码2的watcher
     */
    public final class Captcha2Watcher extends CaptchaWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Same hand-off as box 1, moving from box 2 to box 3.
            currentEditText = mCaptcha2;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha3.setEnabled(true);
                mCaptcha3.setFocusable(true);
                mCaptcha3.setFocusableInTouchMode(true);
                mCaptcha3.requestFocus();
                mCaptcha2.clearFocus();
                mCaptcha2.setEnabled(false);
            }
        }
    }

    /**
     * 验证码3的watcher
     */
    public final class Captcha3Watcher extends CaptchaWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Same hand-off, moving from box 3 to box 4.
            currentEditText = mCaptcha3;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha4.setEnabled(true);
                mCaptcha4.setFocusable(true);
                mCaptcha4.setFocusableInTouchMode(true);
                mCaptcha4.requestFocus();
                mCaptcha3.clearFocus();
                mCaptcha3.setEnabled(false);
            }
        }
    }

    /**
     * 验证码四的watcher
     */
    public final class Captcha4Watcher extends CaptchaWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Same hand-off, moving from box 4 to box 5.
            currentEditText = mCaptcha4;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha5.setEnabled(true);
                mCaptcha5.setFocusable(true);
                mCaptcha5.setFocusableInTouchMode(true);
                mCaptcha5.requestFocus();
                mCaptcha4.clearFocus();
                mCaptcha4.setEnabled(false);
            }
        }
    }

    /**
     * 验证码五的watcher
     */
    public final class Captcha5Watcher extends CaptchaWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Same hand-off, moving from box 5 to box 6.
            currentEditText = mCaptcha5;
            if (!TextUtils.isEmpty(s.toString())) {
                mCaptcha6.setEnabled(true);
                mCaptcha6.setFocusable(true);
                mCaptcha6.setFocusableInTouchMode(true);
                mCaptcha6.requestFocus();
                mCaptcha5.clearFocus();
                mCaptcha5.setEnabled(false);
            }
        }
    }

    /**
     * 验证码6的watcher
     */
    public final class Captcha6Watcher extends CaptchaWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            currentEditText = mCaptcha6;
            // Box 6 has no next box and is never locked here. Text in it starts verification, and
            // emptying it hides the tip.
            if (TextUtils.isEmpty(s.toString())) {
                mErrorTips.setVisibility(View.GONE);
            } else {
                sendRequest();
            }
        }
    }

    /**
     * 注册验证码倒计时
     */
    public final class CaptchaTimer extends CountDownTimer {
        public CaptchaTimer() {
            // Counts 120,000 ms in 1,000 ms ticks.
            super(120 * 1000, 1000);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            if (mTimeCount != null) {
                // Seconds come from integer division, for example 59,999 ms / 1000 shows "59s".
                mTimeCount.setText(millisUntilFinished / 1000 + "s");
                mTimeCount.setTextColor(getResources().getColor(R.color.m_user_register_captcha_time));
                mTimeCount.setClickable(false);
            }
        }

        @Override
        public final void onFinish() {
            if (mTimeCount != null) {
                // At the end of the countdown the label turns green and becomes clickable again,
                // which lets onClick's resend branch run.
                mTimeCount.setText("重新发送");
                mTimeCount.setClickable(true);
                mTimeCount.setTextColor(getResources().getColor(R.color.m_user_register_captcha_text_green));
            }
        }
    }

    public void sendRequest() {
        String num1 = mCaptcha1.getText().toString().trim();
        String num2 = mCaptcha2.getText().toString().trim();
        String num3 = mCaptcha3.getText().toString().trim();
        String num4 = mCaptcha4.getText().toString().trim();
        String num5 = mCaptcha5.getText().toString().trim();
        String num6 = mCaptcha6.getText().toString().trim();

        // If any box is empty, the code is not sent and the tip is only hidden.
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)
                || TextUtils.isEmpty(num3) || TextUtils.isEmpty(num4)
                || TextUtils.isEmpty(num5) || TextUtils.isEmpty(num6)) {
            mErrorTips.setVisibility(View.GONE);
        } else {
            // The connectivity check runs before anything else, so with no network only a snackbar
            // appears and the boxes keep their digits.
            if (!NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
            } else {
                final StringBuilder builder = new StringBuilder();
                // Digits are joined in box order, for example "1","2","3","4","5","6" gives
                // "123456".
                builder.append(num1).append(num2).append(num3).append(num4).append(num5).append(num6);
                final String captcha = builder.toString();
                closeInputView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        mLoadingDialog.show();
                        // The same 500 ms delay and isFinishing guard as the resend path apply
                        // here.
                        sendCheckCaptchaRequset(mPhoneNumber, captcha);
                    }
                }, 500);

            }
        }
    }

    /**
     * 校验验证码请求
     */
    private void sendCheckCaptchaRequset(String phone, String captcha) {
        UserNetApi.checkSmsCaptcha(this, phone, captcha, new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object content) {
                NetBaseBean result = (NetBaseBean) content;
                // The dialog is dismissed before the status is checked, so it closes whatever the
                // result.
                mLoadingDialog.dismiss();
                // Only two statuses are handled. SUCCESS takes no action in this method, and any
                // other status leaves the screen unchanged.
                switch (result.status) {
                    case NetBaseBean.SUCCESS:

                        break;
                    case NetBaseBean.ERROR_PRIVATE:
                        mErrorTips.setVisibility(View.VISIBLE);
                        mErrorTips.setText(getResources().getString(R.string.m_user_register_captcha_tips));
                        mErrorTips.setTextColor(getResources().getColor(R.color.m_user_register_captcha_red));
                        // Box 6 is still enabled, so the keyboard reopens there and the user can
                        // delete backward through the boxes to correct the code.
                        showInputView(mCaptcha6);
                        break;
                }
            }
        }, mLoadingDialog);
    }

    /**
     * 发送获取验证码请求
     *
     * @param phone
     * @param type  0:注册发送验证码
     */
    private void sendCaptchaRequset(String phone, int type) {
        UserNetApi.sendSmsCaptcha(this, type, phone, new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object content) {
                // After a new code is sent, focus returns to box 1 and the gray tip with the phone
                // number is restored, undoing the hidden tip from onClick.
                showInputView(mCaptcha1);
                mErrorTips.setVisibility(View.VISIBLE);
                mErrorTips.setText(String.format(getResources().getString(R.string.m_user_register_captcha_tips1), mPhoneNumber));
                mErrorTips.setTextColor(getResources().getColor(R.color.m_user_register_captcha_text));
            }


        }, mLoadingDialog);

    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The cast holds because this listener is registered only on the six code boxes.
        EditText editText = (EditText) v;
        // Only the key-down of a delete is handled, so one press moves back at most one box.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)//删除键
        {
            String captchaTag = (String) v.getTag();
            switch (captchaTag) {
                // Box 1 has no previous box to return to.
                case "mCaptcha1":
                    break;
                case "mCaptcha2":
                    // A key listener runs before the view applies the key. With "5" in box 6, the
                    // first delete removes the digit, and the box's watcher hides the tip. The
                    // next delete finds box 6 empty, so box 5 is unlocked, cleared and focused,
                    // and box 6 is locked. Clearing box 5 erases that digit too.
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        mCaptcha1.setEnabled(true);
                        mCaptcha1.setText("");

                        mCaptcha1.requestFocus();
                        mCaptcha2.setEnabled(false);
                    }
                    break;
                case "mCaptcha3":
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        mCaptcha2.setEnabled(true);
                        mCaptcha2.setText("");
                        mCaptcha2.requestFocus();
                        mCaptcha3.setEnabled(false);
                    }
                    break;
                case "mCaptcha4":
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        mCaptcha3.setEnabled(true);
                        mCaptcha3.setText("");
                        mCaptcha3.requestFocus();
                        mCaptcha4.setEnabled(false);
                    }
                    break;
                case "mCaptcha5":
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        mCaptcha4.setEnabled(true);
                        mCaptcha4.setText("");
                        mCaptcha4.requestFocus();
                        mCaptcha5.setEnabled(false);
                    }
                    break;
                case "mCaptcha6":
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        mCaptcha5.setEnabled(true);
                        mCaptcha5.setText("");
                        mCaptcha5.requestFocus();
                        mCaptcha6.setEnabled(false);
                    }
                    break;
            }

        }
        // Returning false lets the EditText still handle the key itself, so its own deletion still
        // happens.
        return false;
    }


    @Override
    public void onBackClick() {
        // "等待" only closes the dialog, so the user stays on the screen while the countdown keeps
        // running.
        DialogHelper.showConfirmDialog(this,
                "验证码短信可能略有延迟,确定返回并重新开始吗？",
                "等待", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "返回",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // The countdown is cancelled before leaving so it stops updating the
                        // resend label.
                        mTime.cancel();
                        // goBack receives the direction read in initData.
                        goBack(mStartDirection);
                    }
                });
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeated key press inside the debounce window goes to the superclass instead of
        // opening another dialog.
        if (ClickDebouncer.isRapidClick()) {
            return super.onKeyDown(keyCode, event);
        }
        // The hardware back key opens the same confirmation as the action bar back, and returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
