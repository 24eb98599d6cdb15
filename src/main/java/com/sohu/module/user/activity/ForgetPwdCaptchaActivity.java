/*
 * Drives the second step of password recovery: six single-character boxes receive the SMS code
 * sent to the phone number taken from the launching URI, and a 120-second countdown controls when
 * a new code may be requested. Only one box is enabled at a time. Each box's watcher moves focus
 * forward when the box gets a character, and onKey moves focus back when delete is pressed on an
 * empty box. Filling the sixth box calls sendRequest, which joins the six characters and, after a
 * short delay, asks the server to check them; a success opens the reset page with the phone and
 * the code. The title bar back button and the hardware back key both ask for confirmation, then
 * cancel the timer and leave in the direction given at launch.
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
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.DialogHelper;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

/**
 * 找回密码-验证码页面
 */
public class ForgetPwdCaptchaActivity extends UserBaseActivity implements View.OnClickListener, UserActionbar.ActionbarListener, View.OnKeyListener {

    public UserActionbar mActionbar;       //标题栏
    public EditText mCaptcha1;             //验证码第一栏
    public EditText mCaptcha2;             //验证码第二栏
    public EditText mCaptcha3;             //验证码第三栏
    public EditText mCaptcha4;             //验证码第四栏
    public EditText mCaptcha5;             //验证码第五栏
    public EditText mCaptcha6;             //验证码第六栏
    /**
     * Set by each box's watcher to the box whose text last changed, including the programmatic
     * clears in onClick and onKey.
     */
    public EditText currentEditText;       //当前输入框
    public TextView mTimeCount;            //倒计时
    public TextView mTips;                 //提示:验证码错误或已经发送到手机
    public int mClickCount = 1;            //倒计时点击次数,前十次点击会重新开始倒计时
    /**
     * Progress dialog built in initUtils. It is shown before each network request, and the
     * UserNetApi call receives it along with the callback.
     */
    public Dialog mLoadingDialog;

    /**
     * Animation direction passed to goBack when leaving. It is RIGHT_IN_LEFT_OUT only when the
     * activity was started without a URI, and it is null when a URI lacks the direction query
     * parameter.
     */
    public String mStartDirection = "";
    /**
     * Used for both SMS requests and inserted into the gray sent-to tip.
     */
    public String mPhoneNumber = "";
    public CaptchaCountDownTimer mTime;        //倒计时

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_user_activity_forget_pwd_captcha;
    }
    @Override
    protected void initUtils() {
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }
    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_findpwd_captcha_action_bar);
        mCaptcha1 = (EditText) findSpecificViewById(R.id.et_findpwd_captcha1);
        mCaptcha2 = (EditText) findSpecificViewById(R.id.et_findpwd_captcha2);
        mCaptcha3 = (EditText) findSpecificViewById(R.id.et_findpwd_captcha3);
        mCaptcha4 = (EditText) findSpecificViewById(R.id.et_findpwd_captcha4);
        mCaptcha5 = (EditText) findSpecificViewById(R.id.et_findpwd_captcha5);
        mCaptcha6 = (EditText) findSpecificViewById(R.id.et_findpwd_captcha6);
        mTimeCount = (TextView) findSpecificViewById(R.id.time_count);
        mTips = (TextView) findSpecificViewById(R.id.tv_findpwd_captcha_error_tips);
    }
    @Override
    protected void initListeners() {
        mTimeCount.setOnClickListener(this);
        // Each box gets its own watcher so that it knows which box to unlock next. All six boxes
        // share this activity as key listener, and onKey tells them apart by the tag strings set
        // below; a tag and its case label in onKey must stay identical.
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
        //给editText设标签
        mCaptcha1.setTag("mCaptcha1");
        mCaptcha2.setTag("mCaptcha2");
        mCaptcha3.setTag("mCaptcha3");
        mCaptcha4.setTag("mCaptcha4");
        mCaptcha5.setTag("mCaptcha5");
        mCaptcha6.setTag("mCaptcha6");

        //设置除第一个验证码格子外，其它格子不可用
        mCaptcha2.setEnabled(false);
        // Together with the watchers and onKey, this keeps the user filling the code strictly left
        // to right, one enabled box at a time.
        mCaptcha3.setEnabled(false);
        mCaptcha4.setEnabled(false);
        mCaptcha5.setEnabled(false);
        mCaptcha6.setEnabled(false);
        mActionbar.setOnBackAndRightClickListener(this);
    }
    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        mPhoneNumber = (String) AnimationResolver.parseJsonParams(uri).get("phone");//获取从上个界面传过来的手机号
        mStartDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
        // The countdown starts as soon as the page opens, so the resend link stays locked for the
        // first 120 seconds.
        mTime = new CaptchaCountDownTimer();
        mTime.start();
        showInputView(mCaptcha1);
        mTips.setVisibility(View.VISIBLE);
        mTips.setText(String.format(getResources().getString(R.string.m_user_findpwd_captcha_tips1), mPhoneNumber));
        mTips.setTextColor(getResources().getColor(R.color.m_user_findpwd_captcha_gray));
    }
    /**标题栏返回按钮响应*/
    @Override
    public void onBackClick() {
        // Choosing 等待 only closes the dialog, so the page and the timer keep running. Choosing 返回
        // also cancels the timer, so its callbacks stop updating the link before goBack leaves.
        DialogHelper.showConfirmDialog(ForgetPwdCaptchaActivity.this, "验证码短信可能略有延迟,确定返回并重新开始吗？", "等待", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mTime.cancel();
                goBack(mStartDirection);
            }
        });
    }
    @Override
    public void onRightClick() {

    }
    /**
     * 点击重新发送验证码。
     */
    @Override
    public void onClick(View view) {
        // When offline, only a snackbar is shown, and the boxes, the timer and the click count are
        // left untouched.
        if (!NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {

            SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));

        } else {

            // mClickCount starts at 1 and the check is <= 10, so values 1 to 10 restart the timer
            // on ten clicks. From the eleventh click on, the timer is not restarted, but the boxes
            // are still reset and a new code is still requested.
            if (mClickCount <= 10) {
                mTime.start();
                mClickCount++;
            }

            /**控件初始化*/
            mTips.setVisibility(View.GONE);
            // Clearing the boxes fires their watchers. With empty text none of them advances
            // focus, and the sixth watcher only hides the tip, so the enable flags set next decide
            // the final state.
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
            closeInputView();
            // The request is posted 500 ms after the keyboard is closed, and the isFinishing check
            // drops it if the page was closed in the meantime.
            android.os.Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isFinishing()) return;
                    mLoadingDialog.show();
                    sendCaptchaRequset(2, mPhoneNumber, mLoadingDialog);
                }
            }, 500);
        }
    }
    /**
     * 发送校验验证码请求，任何一格为空时给出提示
     */
    public void sendRequest() {
        //将6个验证码输入框内容合并为一个字符串
        final String captcha1 = mCaptcha1.getText().toString().trim();
        final String captcha2 = mCaptcha2.getText().toString().trim();
        final String captcha3 = mCaptcha3.getText().toString().trim();
        final String captcha4 = mCaptcha4.getText().toString().trim();
        final String captcha5 = mCaptcha5.getText().toString().trim();
        final String captcha6 = mCaptcha6.getText().toString().trim();
        // Each box is trimmed first, so a box holding only a space counts as empty; in that case
        // the gray hint appears instead of a request.
        if (!TextUtils.isEmpty(captcha1) && !TextUtils.isEmpty(captcha2) &&
                !TextUtils.isEmpty(captcha3) && !TextUtils.isEmpty(captcha4) &&
                !TextUtils.isEmpty(captcha5) && !TextUtils.isEmpty(captcha6)) {
            if (NetworkUtils.isConnected((Context) UserManager.getInstance().syncManager)) {
                final StringBuilder captchaStr = new StringBuilder();
                // The code is joined in box order; for example, boxes holding 4, 8, 1, 5, 0 and 9
                // give "481509".
                captchaStr.append(captcha1).append(captcha2).append(captcha3).append(captcha4).append(captcha5).append(captcha6);
                final String captcha = captchaStr.toString();
                closeInputView();
                // Same delayed, isFinishing-guarded posting as the resend path in onClick, here
                // carrying the joined code.
                android.os.Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (isFinishing()) return;
                        mLoadingDialog.show();
                        sendCheckCaptchaRequset(mPhoneNumber, captcha, mLoadingDialog);
                    }
                }, 500);
            } else {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
            }
        } else {
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(getResources().getString(R.string.m_user_findpwd_captcha_tips_text));
            mTips.setTextColor(getResources().getColor(R.color.m_user_findpwd_captcha_gray));
        }
    }

    /**
     * 发送校验验证码请求
     */
    private void sendCheckCaptchaRequset(final String phone, final String captcha, final Dialog loadingDialog) {
        // onSuccess dismisses the dialog before it reads the status. A status other than SUCCESS
        // or ERROR_PRIVATE therefore just closes the dialog and leaves the boxes as they are.
        UserNetApi.checkSmsCaptcha(this, phone, captcha, new Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                NetBaseBean bean = (NetBaseBean) object;
                loadingDialog.dismiss();
                if (bean.status == NetBaseBean.SUCCESS) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("captcha", captcha);
                    // The phone and the checked code go as parameters to the reset page, whose
                    // address comes from a library string resource.
                    ActivityNavigator.openUrl(ForgetPwdCaptchaActivity.this, getResources().getString(com.sohu.library.inkapi.R.string.lib_inkapi_forgetpwdresetactivity), map, "RIGHT_IN_LEFT_OUT", false);
                } else if (bean.status == NetBaseBean.ERROR_PRIVATE) {

                    mTips.setVisibility(View.VISIBLE);
                    mTips.setText(getResources().getString(R.string.m_user_findpwd_captcha_tips));
                    mTips.setTextColor(getResources().getColor(R.color.m_user_findpwd_captcha_red));
                    // Focus returns to the sixth box, which stays enabled after the chain reaches
                    // it. Pressing delete there first removes its character and then steps back
                    // one box at a time.
                    showInputView(mCaptcha6);
                }

            }
        }, loadingDialog);
    }
    /**
     * 发送获取验证码请求
     */
    private void sendCaptchaRequset(int type, String phone, Dialog dialog) {
        //以下是获取验证码的请求
        UserNetApi.sendSmsCaptcha(this, type, phone, new Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                showInputView(mCaptcha1);
                mTips.setVisibility(View.VISIBLE);
                mTips.setText(String.format(getResources().getString(R.string.m_user_findpwd_captcha_tips1), mPhoneNumber));
                mTips.setTextColor(getResources().getColor(R.color.m_user_findpwd_captcha_gray));
            }
        }, dialog);
    }
    /**验证码输入后自动跳到下个输入框逻辑实现*/
    public abstract class BaseCaptchaWatcher implements TextWatcher {

        /**
         * These are no-op implementations, so each box watcher overrides only afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 验证码第一格观察者
     */
    public final class Captcha1Watcher extends BaseCaptchaWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on every change, including clears; an empty box does nothing further.
            currentEditText = mCaptcha1;
            if (!TextUtils.isEmpty(editable.toString())) {
                // The next box is enabled and made focusable before it is asked for focus. The
                // current box is then disabled, so a second character cannot be typed into it.
                mCaptcha2.setEnabled(true);
                mCaptcha2.setFocusable(true);
                mCaptcha2.requestFocus();
                mCaptcha1.clearFocus();
                mCaptcha1.setEnabled(false);

            }
        }
    }

    /**
     * 验证码第二格观察者
     */
    public final class Captcha2Watcher extends BaseCaptchaWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            // Same hand-off as the first box, from box 2 to box 3.
            currentEditText = mCaptcha2;
            if (!TextUtils.isEmpty(editable.toString())) {

                mCaptcha3.setEnabled(true);
                mCaptcha3.setFocusable(true);
                mCaptcha3.requestFocus();
                mCaptcha2.clearFocus();
                mCaptcha2.setEnabled(false);
            }

        }
    }

    /**
     * 验证码第三格观察者
     */
    public final class Captcha3Watcher extends BaseCaptchaWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Same hand-off, from box 3 to box 4.
            currentEditText = mCaptcha3;
            if (!TextUtils.isEmpty(editable.toString())) {
                mCaptcha4.setEnabled(true);
                mCaptcha4.setFocusable(true);
                mCaptcha4.requestFocus();
                mCaptcha3.clearFocus();
                mCaptcha3.setEnabled(false);
            }
        }
    }

    /**
     * 验证码第四格观察者
     */
    public final class Captcha4Watcher extends BaseCaptchaWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Same hand-off, from box 4 to box 5.
            currentEditText = mCaptcha4;
            if (!TextUtils.isEmpty(editable.toString())) {
                mCaptcha5.setEnabled(true);
                mCaptcha5.setFocusable(true);
                mCaptcha5.requestFocus();
                mCaptcha4.clearFocus();
                mCaptcha4.setEnabled(false);
            }
        }
    }

    /**
     * 验证码第五格观察者
     */
    public final class Captcha5Watcher extends BaseCaptchaWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Same hand-off, from box 5 to the last box, which is never disabled by its own
            // watcher.
            currentEditText = mCaptcha5;
            if (!TextUtils.isEmpty(editable.toString())) {
                mCaptcha6.setEnabled(true);
                mCaptcha6.setFocusable(true);
                mCaptcha6.requestFocus();
                mCaptcha5.clearFocus();
                mCaptcha5.setEnabled(false);
            }
        }
    }

    /**
     * 验证码第六格观察者
     */
    public final class Captcha6Watcher extends BaseCaptchaWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            currentEditText = mCaptcha6;
            // The sixth box has no next box, so a character here submits the code. Clearing it, by
            // a delete or by onClick, hides the tip.
            if (TextUtils.isEmpty(editable.toString())) {
                mTips.setVisibility(View.GONE);
            } else {
                sendRequest();
            }
        }
    }
    /**点按退格键返回上一栏*/
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        //获取焦点控件
        EditText editText = (EditText) view;
        // Checking for ACTION_DOWN keeps a single press from being handled twice, once for the
        // press and once for the release.
        if (keyCode == KeyEvent.KEYCODE_DEL) {//只有为删除按键、并且当键处于被按下状态时才进行处理
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // A delete on a box that still holds a character does nothing here, and the
                // default handling removes the character. On an empty box, the previous box is
                // enabled, cleared and focused, and this box is disabled. For example, with boxes
                // 1 to 3 filled and box 4 focused and empty, delete clears box 3 and moves focus
                // there.
                switch ((String) view.getTag()) {
                    case "mCaptcha1":
                        // The first box has no previous box, so delete there is left entirely to
                        // the default handling.
                        break;
                    case "mCaptcha2":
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
        }
        // Returning false lets the EditText process the key too, which is what removes a character
        // from a non-empty box.
        return false;
    }

    /*
     * 按返回键时弹框确认是否放弃等待验证码并返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When ClickDebouncer does not report a rapid click, a back press shows the same confirm
        // dialog as the title bar and is consumed with true. A back press reported as rapid, or
        // any other key, goes to super.onKeyDown.
        if (!ClickDebouncer.isRapidClick() && keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showConfirmDialog(ForgetPwdCaptchaActivity.this, "验证码短信可能略有延迟\n" + "确定返回并重新开始吗？", "等待", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mTime.cancel();
                    goBack(mStartDirection);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 验证码倒计时时间
     */
    public final class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer() {
            // Counts down 120000 ms with a tick every 1000 ms.
            super(120000, 1000);
        }

        @Override
        public void onFinish() {
            // When the count ends, the link turns green and clickable, so onClick can request a
            // new code.
            if (mTimeCount != null) {
                mTimeCount.setText("重新发送");
                mTimeCount.setClickable(true);
                mTimeCount.setTextColor(getResources().getColor(R.color.m_user_register_captcha_text_green));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTimeCount != null) {
                // Integer division truncates, so 119500 ms left shows "119s". Each tick also marks
                // the link unclickable, overriding the clickable state that setOnClickListener
                // gave it in initListeners.
                mTimeCount.setText((millisUntilFinished / 1000) + "s");
                mTimeCount.setTextColor(getResources().getColor(R.color.m_user_register_captcha_time));
                mTimeCount.setClickable(false);
            }
        }

    }
}
