/*
 * Drives the screen where the user types the six-character code sent to a new phone number and
 * submits it to change the account's phone. The six single-character boxes fill in strict order.
 * Only the first starts enabled, each watcher disables its box and moves focus on once it holds
 * text, and the delete-key listener steps back one box when the current one is empty. Filling the
 * sixth box calls sendRequest, which joins the six characters and, after 500 ms, posts them with
 * newPhone to the change-phone endpoint. A 120-second countdown locks the resend label; once it
 * ends, tapping the label clears the boxes, restarts the countdown and asks SettingsManager for a
 * new code.
 */
package com.sohu.module.settings.activity;

import android.app.Dialog;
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

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.DialogHelper;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.settings.api.SettingsApi;
import com.sohu.module.settings.widget.SettingsActionbar;

import java.util.HashMap;
import java.util.Map;

/**
 * One click listener serves only the resend label, and one key listener serves all six boxes,
 * which it tells apart by the tags set in initListeners.
 */
public class ChangePhoneInputCaptchaActivity extends SettingBaseActivity implements View.OnClickListener,View.OnKeyListener,SettingsActionbar.OnBackRightClickListener{
    public SettingsActionbar actionbar;
    TextView tips, timeCount;
    /**
     * The order of the six boxes is the order of the joined code; currentEditText is set by each
     * watcher to the box it observes.
     */
    EditText currentEditText,captcha1,captcha2,captcha3,captcha4,captcha5,captcha6;
    /**
     * Started in initData and again on each allowed resend, and cancelled before leaving, so
     * onTick and onFinish stop writing to this screen's views.
     */
    CaptchaCountDownTimer time;
    /**
     * Shown right before each delayed network call and handed to SettingsManager along with it.
     */
    Dialog loadingDialog;
    int clickCount = 1;//重新发送验证码时计时器重启的次数，最多10次
    /**
     * Animation direction passed to goBack when the user confirms leaving; set in initData.
     */
    public String startDirection = "";
    /**
     * Number the code was sent to, read from the launch Uri; sent as userphone and used when
     * requesting a new code.
     */
    public String newPhone = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_settings_activity_change_phone_input_captcha;
    }

    @Override
    protected void initUtils() {
        super.initUtils();
        // Created once here, so resend and submit reuse the same dialog object.
        loadingDialog = ProgressDialogHelper.createProgressDialog(this,null);
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(R.id.m_settings_input_captcha_actionbar);
        captcha1 = (EditText) findSpecificViewById(R.id.et_input_captcha_captcha1);
        captcha2 = (EditText) findSpecificViewById(R.id.et_input_captcha_captcha2);
        captcha3 = (EditText) findSpecificViewById(R.id.et_input_captcha_captcha3);
        captcha4 = (EditText) findSpecificViewById(R.id.et_input_captcha_captcha4);
        captcha5 = (EditText) findSpecificViewById(R.id.et_input_captcha_captcha5);
        captcha6 = (EditText) findSpecificViewById(R.id.et_input_captcha_captcha6);
        timeCount = (TextView) findSpecificViewById(R.id.tv_input_captcha_send_again);
        tips = (TextView) findSpecificViewById(R.id.tv_input_captcha_tips);
    }

    @Override
    protected void initListeners() {
        timeCount.setOnClickListener(this);
        captcha1.addTextChangedListener(new Captcha1Watcher());
        captcha2.addTextChangedListener(new Captcha2Watcher());
        captcha3.addTextChangedListener(new Captcha3Watcher());
        captcha4.addTextChangedListener(new Captcha4Watcher());
        captcha5.addTextChangedListener(new Captcha5Watcher());
        captcha6.addTextChangedListener(new Captcha6Watcher());
        captcha1.setOnKeyListener(this);
        captcha2.setOnKeyListener(this);
        captcha3.setOnKeyListener(this);
        captcha4.setOnKeyListener(this);
        captcha5.setOnKeyListener(this);
        captcha6.setOnKeyListener(this);
        // These tags are the keys onKey switches on; renaming one without its case leaves that box
        // without delete handling.
        captcha1.setTag("captcha1");
        captcha2.setTag("captcha2");
        captcha3.setTag("captcha3");
        captcha4.setTag("captcha4");
        captcha5.setTag("captcha5");
        captcha6.setTag("captcha6");
        // Only the first box starts enabled, so typing must begin there; the watchers enable each
        // later box in turn.
        captcha2.setEnabled(false);
        captcha3.setEnabled(false);
        captcha4.setEnabled(false);
        captcha5.setEnabled(false);
        captcha6.setEnabled(false);
        actionbar.setOnBackAndRightClickListener(this);
    }

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        Map params = AnimationResolver.parseJsonParams(data);
        // The phone value comes from the JSON parameters parsed out of the launch Uri and is cast
        // straight to String.
        newPhone = (String) params.get("phone");
        // With no Uri the direction falls back to RIGHT_IN_LEFT_OUT; with a Uri that lacks a
        // direction parameter, getQueryParameter yields null.
        startDirection = data == null ? "RIGHT_IN_LEFT_OUT" : data.getQueryParameter("direction");
        // The countdown starts at once, so the resend label stays locked for the first 120 seconds
        // the screen is open.
        time = new CaptchaCountDownTimer();
        time.start();
        showInputView(captcha1);
    }


    @Override
    public void onBackClick() {
        // The first button only dismisses, so the user stays and waits for the message. The second
        // cancels the countdown before goBack so its callbacks stop touching this screen's views.
        DialogHelper.showConfirmDialog(this, getResources().getString(R.string.m_settings_input_captcha_dialog), getResources().getString(R.string.m_settings_input_captcha_right), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getResources().getString(R.string.m_settings_input_captcha_left), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                time.cancel();
                goBack(startDirection);
            }
        });
    }

    /**
     * This screen has no right-side action; the empty body only satisfies the action bar listener.
     */
    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View view) {
        // Only the resend label reaches here, and only after the countdown has finished, since
        // every tick makes it unclickable.
        if (!NetworkUtils.isConnected(this)){
            SnackbarUtils.showMessage(this, getResources().getString(R.string.m_settings_network_fail));
        }else {
            // clickCount starts at 1 and rises by one per restart, so the countdown restarts for
            // the first ten resends only (counts 1 through 10).
            if (clickCount <= 10){
                time.start();
                clickCount ++;
            }
            tips.setVisibility(View.VISIBLE);
            tips.setText(getResources().getString(R.string.m_settings_input_captcha_tips));
            tips.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
            // Clearing each box fires its watcher's empty branch, which restores the plain
            // background; clearing the sixth also shows the tip again.
            captcha1.setText("");
            captcha2.setText("");
            captcha3.setText("");
            captcha4.setText("");
            captcha5.setText("");
            captcha6.setText("");
            // Return to the starting state, where only the first box accepts input.
            captcha1.setEnabled(true);
            captcha2.setEnabled(false);
            captcha3.setEnabled(false);
            captcha4.setEnabled(false);
            captcha5.setEnabled(false);
            captcha6.setEnabled(false);
            captcha1.requestFocus();
            closeInputView();
            // The code request waits 500 ms after closeInputView; the isFinishing check stops it
            // from running once the user has left.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    loadingDialog.show();
                    SettingsManager.getInstance().sendCaptcha(ChangePhoneInputCaptchaActivity.this,newPhone,loadingDialog,"inputcaptcha");
                }
            },500);
        }
    }
    /**
     * A TextWatcher with empty methods, so each box watcher overrides only afterTextChanged.
     */
    public abstract class CaptchaTextWatcher implements TextWatcher {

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
     * 第一个验证码的动态输入监听
     */
    public final class Captcha1Watcher extends CaptchaTextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            currentEditText = captcha1;
            // Empty text, from the resend clear or from deleting back out of box two, only
            // restores the plain background. Any text advances input to box two and disables this
            // box, so it can't be edited until the delete key walks back.
            if (TextUtils.isEmpty(editable.toString())){
                captcha1.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background));
            }else {
                captcha1.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background1));
                //输入完第一个验证码之后，开始焦点输入第二个验证码
                captcha2.setEnabled(true);
                // The box is made focusable before requestFocus so the newly enabled box can take
                // focus.
                captcha2.setFocusable(true);
                captcha2.setFocusableInTouchMode(true);
                captcha2.requestFocus();
                captcha1.clearFocus();
                captcha1.setEnabled(false);
            }
        }
    }
    /**
     * 第二个验证码的动态输入监听
     */
    public final class Captcha2Watcher extends CaptchaTextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            currentEditText = captcha2;
            // The same advance as the first box, one step on: text here moves input to box three.
            if (TextUtils.isEmpty(editable.toString())){
                captcha2.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background));
            }else {
                captcha2.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background1));
                //输入完第二个验证码之后，开始焦点输入第三个验证码
                captcha3.setEnabled(true);
                captcha3.setFocusable(true);
                captcha3.setFocusableInTouchMode(true);
                captcha3.requestFocus();
                captcha2.clearFocus();
                captcha2.setEnabled(false);
            }
        }
    }
    /**
     * 第三个验证码的动态输入监听
     */
    public final class Captcha3Watcher extends CaptchaTextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            currentEditText = captcha3;
            // Text here moves input to box four; empty text only resets the background.
            if (TextUtils.isEmpty(editable.toString())){
                captcha3.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background));
            }else {
                captcha3.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background1));
                //输入完第三个验证码之后，开始焦点输入第四个验证码
                captcha4.setEnabled(true);
                captcha4.setFocusable(true);
                captcha4.setFocusableInTouchMode(true);
                captcha4.requestFocus();
                captcha3.clearFocus();
                captcha3.setEnabled(false);
            }
        }
    }
    /**
     * 第四个验证码的动态输入监听
     */
    public final class Captcha4Watcher extends CaptchaTextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            currentEditText = captcha4;
            // Text here moves input to box five; empty text only resets the background.
            if (TextUtils.isEmpty(editable.toString())){
                captcha4.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background));
            }else {
                captcha4.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background1));
                //输入完第四个验证码之后，开始焦点输入第五个验证码
                captcha5.setEnabled(true);
                captcha5.setFocusable(true);
                captcha5.setFocusableInTouchMode(true);
                captcha5.requestFocus();
                captcha4.clearFocus();
                captcha4.setEnabled(false);
            }
        }
    }

    /**
     * 第五个验证码的动态输入监听
     */
    public final class Captcha5Watcher extends CaptchaTextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            currentEditText = captcha5;
            // Text here moves input to box six, the last box; empty text only resets the
            // background.
            if (TextUtils.isEmpty(editable.toString())){
                captcha5.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background));
            }else {
                captcha5.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background1));
                //输入完第五个验证码之后，开始焦点输入第六个验证码
                captcha6.setEnabled(true);
                captcha6.setFocusable(true);
                captcha6.setFocusableInTouchMode(true);
                captcha6.requestFocus();
                captcha5.clearFocus();
                captcha5.setEnabled(false);
            }
        }
    }


    /**
     * 第六个验证码的动态输入监听
     */
    public final class Captcha6Watcher extends CaptchaTextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            currentEditText = captcha6;
            // With no next box, the sixth keeps focus and stays enabled. Emptying it shows the tip
            // again; filling it submits at once.
            if (TextUtils.isEmpty(editable.toString())){
                captcha6.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background));
                tips.setVisibility(View.VISIBLE);
                tips.setText(getResources().getString(R.string.m_settings_input_captcha_tips));
                tips.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
            }else {
                // sendRequest re-checks all six boxes, so a gap anywhere stops the submit and
                // shows the tip instead.
                sendRequest();
                captcha6.setBackground(getResources().getDrawable(R.drawable.m_settings_input_captcha_edittext_background1));
            }
        }
    }
    /**
     * Checks the six boxes in order, then submits. After trim, a box holding only a space counts
     * as empty; the first empty box shows the light gray tip and returns before the network check.
     */
    public void sendRequest() {
        String code1 = captcha1.getText().toString().trim();
        String code2 = captcha2.getText().toString().trim();
        String code3 = captcha3.getText().toString().trim();
        String code4 = captcha4.getText().toString().trim();
        String code5 = captcha5.getText().toString().trim();
        String code6 = captcha6.getText().toString().trim();
        if (TextUtils.isEmpty(code1)) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(getResources().getString(R.string.m_settings_input_captcha_tips));
            tips.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
            return;
        }
        if (TextUtils.isEmpty(code2)) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(getResources().getString(R.string.m_settings_input_captcha_tips));
            tips.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
            return;
        }
        if (TextUtils.isEmpty(code3)) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(getResources().getString(R.string.m_settings_input_captcha_tips));
            tips.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
            return;
        }
        if (TextUtils.isEmpty(code4)) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(getResources().getString(R.string.m_settings_input_captcha_tips));
            tips.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
            return;
        }
        if (TextUtils.isEmpty(code5)) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(getResources().getString(R.string.m_settings_input_captcha_tips));
            tips.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
            return;
        }
        if (TextUtils.isEmpty(code6)) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(getResources().getString(R.string.m_settings_input_captcha_tips));
            tips.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
            return;
        }
        if (!NetworkUtils.isConnected(this)){
            SnackbarUtils.showMessage(this, getResources().getString(R.string.m_settings_network_fail));
        }else {
            // Characters are joined in box order, so boxes holding 4, 0, 7, 1, 9, 2 give the code
            // 407192.
            StringBuilder captchaBuilder = new StringBuilder();
            captchaBuilder.append(code1);
            captchaBuilder.append(code2);
            captchaBuilder.append(code3);
            captchaBuilder.append(code4);
            captchaBuilder.append(code5);
            captchaBuilder.append(code6);
            final String captcha = captchaBuilder.toString();//用户输入完整的验证码
            closeInputView();
            // Uses the same 500 ms delay and isFinishing check as resend. The callback from
            // phoneChangeListener is given the dialog, this activity, newPhone and the tips view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    loadingDialog.show();
                    SettingsManager manager = SettingsManager.getInstance();
                    DownloadListener<NetBaseBean> callback = manager.phoneChangeListener(loadingDialog, ChangePhoneInputCaptchaActivity.this, newPhone, tips);
                    // Request fields: userphone is the new number and captcha is the joined six
                    // characters.
                    Map<String, String> map = new HashMap<>();
                    map.put("userphone", newPhone);
                    map.put("captcha", captcha);
                    SettingsApi.post("settings", SettingsApi.CHANGE_PHONE, map, null, NetBaseBean.class, callback);
                }
            },500);
        }
    }

    public final class CaptchaCountDownTimer extends CountDownTimer {
        public CaptchaCountDownTimer() {
            // 120,000 ms in total, with a tick every 1,000 ms.
            super(120000, 1000);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            if (timeCount != null){
                // Integer division floors the remaining time, so 59,800 ms left shows as 59s.
                timeCount.setText((millisUntilFinished / 1000) + "s");
                timeCount.setTextColor(getResources().getColor(R.color.m_settings_light_gray));
                // Kept unclickable on every tick, so the resend label can't be tapped
                // mid-countdown.
                timeCount.setClickable(false);
            }
        }

        @Override
        public void onFinish() {
            // The null check covers callbacks that arrive while timeCount is unset.
            if (timeCount != null){
                timeCount.setText("重新发送");
                // This is the only place that makes the resend label clickable again.
                timeCount.setClickable(true);
                timeCount.setTextColor(getResources().getColor(R.color.m_settings_green));
            }
        }
    }

    /**
     * Acts on delete key-down only. If the focused box is already empty, input moves back one box:
     * the previous box is enabled, cleared and focused, then the current one is disabled. If the
     * box still has text, nothing happens here, and the EditText deletes the character itself
     * because false is returned.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText vv = (EditText)v;
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Each of the six boxes carries a String tag, so the cast holds for every view this
            // listener is attached to.
            switch ((String) v.getTag()){
                // The first box has no previous box to step back to.
                case "captcha1":
                    //第一个验证码，删除不作处理
                    break;
                case "captcha2":
                    String content2 = vv.getText().toString().trim();
                    if (TextUtils.isEmpty(content2)){//第二个验证码的文本如果已删除，则获取焦点到第一个验证码
                        captcha1.setEnabled(true);
                        // Clearing box one fires its watcher's empty branch, which restores the
                        // plain background.
                        captcha1.setText("");
                        captcha1.requestFocus();
                        captcha2.setEnabled(false);
                    }
                    break;
                case "captcha3":
                    String content3 = vv.getText().toString().trim();
                    if (TextUtils.isEmpty(content3)){//第三个验证码的文本如果已删除，则获取焦点到第二个验证码
                        captcha2.setEnabled(true);
                        captcha2.setText("");
                        captcha2.requestFocus();
                        captcha3.setEnabled(false);
                    }
                    break;
                case "captcha4":
                    String content4 = vv.getText().toString().trim();
                    if (TextUtils.isEmpty(content4)){//第四个验证码的文本如果已删除，则获取焦点到第三个验证码
                        captcha3.setEnabled(true);
                        captcha3.setText("");
                        captcha3.requestFocus();
                        captcha4.setEnabled(false);
                    }
                    break;
                case "captcha5":
                    String content5 = vv.getText().toString().trim();
                    if (TextUtils.isEmpty(content5)){//第五个验证码的文本如果已删除，则获取焦点到第四个验证码
                        captcha4.setEnabled(true);
                        captcha4.setText("");
                        captcha4.requestFocus();
                        captcha5.setEnabled(false);
                    }
                    break;
                case "captcha6":
                    String content6 = vv.getText().toString().trim();
                    if (TextUtils.isEmpty(content6)){//第六个验证码的文本如果已删除，则获取焦点到第五个验证码
                        captcha5.setEnabled(true);
                        captcha5.setText("");
                        captcha5.requestFocus();
                        captcha6.setEnabled(false);
                    }
                    break;
            }

        }
        // Returning false leaves every key, delete included, to the EditText's own handling.
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same confirm dialog as onBackClick, unless ClickDebouncer reports
        // a rapid press.
        if (!ClickDebouncer.isRapidClick()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮
                DialogHelper.showConfirmDialog(this, "验证码短信可能略有延迟\n确定返回并重新开始吗？", "等待", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        time.cancel();
                        goBack(startDirection);
                    }
                });
            }
        }
        // Back is always reported as handled, so the screen never closes on back without the
        // dialog's return button; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
