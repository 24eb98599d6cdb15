/*
 * Runs the registration step where the user types the SMS verification code sent to a phone number
 * read from the launching intent's URI. initData starts the 120-second CaptchaTimer, which keeps
 * the countdown label unclickable until it finishes. Tapping the label afterwards restarts the
 * timer, clears the field and asks the server for a new code. Any text change leaving six or more
 * characters calls sendRequest, which posts a delayed server check whose status either hands off
 * to a_2 or reveals the error tips. The on-screen back control and the hardware back key share one
 * confirmation dialog before cancelling the timer and calling goBack.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.library.common.e.e;
import com.sohu.library.common.e.f;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.i.b;
import com.sohu.library.inkapi.i.d;
import com.sohu.module.user.a_2;
import com.sohu.module.user.b_2;
import com.sohu.module.user.c;
import com.sohu.module.user.widget.CaptchaEditText;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class RegisterInputCaptchaActivity extends UserBaseActivity implements TextWatcher, View.OnClickListener {

    LinearLayout back;

    EditText captcha;
    TextView timeCount;
    TextView errorTips;
    CaptchaTimer time;
    /**
     * Counts resend taps; starting at 1, only the first ten taps (values 1 through 10) restart the
     * timer.
     */
    int clickCount = 1;

    CaptchaEditText currentEditText;

    Dialog loadingDialog;

    public String startDirection = "";
    public String phoneNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the value is already set during the base class's
        // creation.
        statusBarColor = getResources().getColor(b_2.a.lib_inkapi_gray_status_bar_color);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return b_2.d.m_user_activity_register_input_captcha;
    }

    @Override
    protected void initUtils() {
        // One dialog instance is shared by both requests: shown before each request is posted and
        // dismissed in every success and failure callback.
        loadingDialog =  b.a(this, null);
    }

    @Override
    protected void initViews() {
        back = (LinearLayout) findSpecificViewById(b_2.c.tv_register_captcha_back);
        captcha = (EditText) findSpecificViewById(b_2.c.et_register_captcha);
        timeCount = (TextView) findSpecificViewById(b_2.c.time_count);
        errorTips = (TextView) findSpecificViewById(b_2.c.tv_register_captcha_error_tips);
    }

    @Override
    protected void initListeners() {
        back.setOnClickListener(this);
        timeCount.setOnClickListener(this);
        captcha.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // phoneNumber comes from the "phone" entry of the map built from the URI and may be null
        // if that entry is absent.
        HashMap<String, String> map = com.sohu.library.inkapi.f.b.a(uri);

        phoneNumber = map.get("phone");
        // With no URI the direction falls back to "RIGHT_IN_LEFT_OUT"; with a URI lacking a
        // "direction" parameter, getQueryParameter yields null and that null is later passed to
        // goBack.
        startDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");

        // The timer must exist before any click, since both the back dialog and the resend tap
        // call methods on it.
        time = new CaptchaTimer();
        time.start();
        captcha.requestFocus();
        captcha.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        // When f.a() returns true the click is ignored entirely.
        if (f.a()) {
            return;
        }

        int id = v.getId();
        if (id == b_2.c.tv_register_captcha_back) {
            // The message warns that the SMS may be delayed and asks whether to go back and start
            // over; "等待" only closes the dialog, while "返回" also stops the countdown so its
            // callbacks no longer update the label.
            com.sohu.library.inkapi.i.a.a(RegisterInputCaptchaActivity.this, "验证码短信可能略有延迟\n" +
                            "确定返回并重新开始吗？", "等待", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "返回", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    time.cancel();
                    goBack(startDirection);
                }
            });
        } else if (id == b_2.c.time_count) {
            // Without a passing e.b check only the network error message is shown; no timer
            // restart and no request.
            if (!e.b((Context) c.q().a_4)) {
                d.a(RegisterInputCaptchaActivity.this, "网络发生错误");
            } else {
                if (clickCount <= 10) {
                    time.start();
                    clickCount++;
                }
                errorTips.setVisibility(View.GONE);
                // Clearing the field fires onTextChanged with length 0, which is below the
                // six-character threshold, so no check is sent.
                captcha.setText("");
                // The handler is created on the UI thread, so the runnable runs there 500 ms
                // later; isFinishing skips it if the screen is closing, because a dialog cannot be
                // shown on a finishing activity.
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        if (isFinishing()) return;
                        loadingDialog.show();
                        // Type 0 is the only value this class passes to sendCaptchaRequset.
                        sendCaptchaRequset(phoneNumber, 0);
                    }
                }, 500);
            }
        }
    }

    public void sendRequest() {
        // Trimming means a field containing only spaces counts as empty and just hides the error
        // tips.
        final String code = captcha.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            errorTips.setVisibility(View.GONE);
        } else {
            if (!e.b((Context) c.q().a_4)) {
                d.a(RegisterInputCaptchaActivity.this, "网络发生错误");
            } else {
                // The input view is closed before the delayed check is posted.
                closeInputView();
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        if (isFinishing()) return;
                        loadingDialog.show();
                        sendCheckCaptchaRequset(phoneNumber, code);
                    }
                }, 500);
            }
        }
    }

    private void sendCheckCaptchaRequset(String phone, String code) {
        com.sohu.module.user.a.b.a(phone, code, new com.sohu.library.common.c.e() {
            @Override
            public void a(okhttp3.e call, Object o) {
                final NetBaseBean response = (NetBaseBean) o;
                // runOnUiThread moves the dialog and view updates onto the main thread, or runs
                // them at once if already there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        switch (response.status) {
                            case 200: // 表示验证成功
                                // A 200 status hands control to a_2; no further UI change happens
                                // here.
                                a_2.a().a(RegisterInputCaptchaActivity.this);
                                a_2.b();
                                break;

                            // A 401 shows the error tips and refocuses the field; any other status
                            // only dismisses the dialog.
                            case 401: // 表示验证码不正确
                                errorTips.setVisibility(View.VISIBLE);
                                captcha.requestFocus();
                                break;

                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void a(okhttp3.e call, Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Every failure reports the same network error, whatever the exception
                        // type.
                        d.a(RegisterInputCaptchaActivity.this, "网络发生错误");
                    }
                });
            }
        });
    }

    private void sendCaptchaRequset(String phone, int type) {
        com.sohu.module.user.a.b.a(phone, type, new com.sohu.library.common.c.e() {
            @Override
            public void a(okhttp3.e call, Object o) {
                final NetBaseBean response = (NetBaseBean) o;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        switch (response.status) {
                            case 200: // 发送成功
                                captcha.requestFocus();
                                break;

                            // 403 tells the user to wait 120 s, matching the length of
                            // CaptchaTimer; 410 shows the server's own msg text.
                            case 403:
                                d.a(RegisterInputCaptchaActivity.this, "发送验证码间隔时间过短，请120s后重试");
                                break;

                            case 498: // 短期内发送次数超过限制
                                d.a(RegisterInputCaptchaActivity.this, "此号码本日获取验证码次数超限");
                                break;

                            case 410:
                                d.a(RegisterInputCaptchaActivity.this, response.msg);
                                break;

                            case 502:
                                d.a(RegisterInputCaptchaActivity.this, "发送失败");
                                break;

                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void a(okhttp3.e call, final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Only timeouts and unresolved hosts produce the "连接超时" toast; other
                        // exceptions just dismiss the dialog.
                        if (exception instanceof SocketTimeoutException || exception instanceof UnknownHostException) {
                            Toast.makeText(RegisterInputCaptchaActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // Fires on every change leaving six or more characters: typing a seventh character, or
        // deleting back to six, sends another check.
        if (s.length() >= 6) {
            sendRequest();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When f.a() returns true the key falls through to the default handling, so back then
        // skips the confirmation dialog.
        if (f.a()) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            com.sohu.library.inkapi.i.a.a(RegisterInputCaptchaActivity.this, "验证码短信可能略有延迟\n" +
                            "确定返回并重新开始吗？", "等待", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "返回", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    time.cancel();
                    goBack(startDirection);
                }
            });
            // Returning true consumes the back key so the activity is not finished before the user
            // chooses in the dialog.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts down 120000 ms in 1000 ms ticks, locking the resend label while running and unlocking
     * it when done.
     */
    public final class CaptchaTimer extends CountDownTimer {

        public CaptchaTimer() {
            super(120000, 1000);
        }

        @Override
        public final void onTick(long time) {
            if (timeCount != null) {
                // Integer division truncates: a tick with 119500 ms remaining shows "119s".
                timeCount.setText(String.valueOf(time / 1000) + "s");
                timeCount.setTextColor(getResources().getColor(b_2.a.m_user_register_captcha_time));
                timeCount.setClickable(false);
            }
        }

        @Override
        public final void onFinish() {
            if (timeCount != null) {
                // "重新发送" invites a resend; making the label clickable again lets onClick's
                // time_count branch run.
                timeCount.setText("重新发送");
                timeCount.setClickable(true);
                timeCount.setTextColor(getResources().getColor(b_2.a.m_user_register_captcha_text_green));
            }
        }
    }
}
