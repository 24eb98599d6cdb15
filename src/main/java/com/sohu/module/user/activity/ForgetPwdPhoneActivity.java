/*
 * First step of password recovery: reads a phone number, asks the server whether it is registered,
 * and requests an SMS captcha. A submit click is debounced, then the number is format-checked and
 * connectivity is checked. The keyboard input is closed, and after 500 ms the loading dialog is
 * shown and checkUserHadRegistered runs. A registered number leads to a type 2 captcha request and
 * the reset-captcha page. Status 204 offers registration, which sends a type 0 captcha and opens
 * the register captcha screen. mStartDirection, read in initData, is passed to goBack and to every
 * navigation call.
 */
package com.sohu.module.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.widget.DialogHelper;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

/**
 * Desc:忘记密码->发送验证码
 */
public class ForgetPwdPhoneActivity extends UserBaseActivity implements View.OnClickListener,
        UserActionbar.ActionbarListener {

    /**
     * Assigned in initViews and used by initListeners and onClick.
     */
    public UserActionbar mActionbar;
    public EditText mPhone;
    public Button mNextBtn;
    
    /**
     * Created once in initUtils and handed to both network calls. This class dismisses it only on
     * the non-success statuses of the registration check.
     */
    public Dialog mLoadingDialog;
    /**
     * Value of the launching Uri's direction query parameter, or RIGHT_IN_LEFT_OUT when the intent
     * has no data. It is null if the Uri lacks that parameter.
     */
    public String mStartDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the superclass method
        // runs.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_user_acitivity_forget_pwd_phone;
    }

    @Override
    protected void initUtils() {
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_findpwd_action_bar);
        mPhone = (EditText) findSpecificViewById(R.id.m_user_findpwd_phone);
        mNextBtn = (Button) findSpecificViewById(R.id.m_user_btn_next);
    }

    @Override
    protected void initListeners() {
        mActionbar.setOnBackAndRightClickListener(this);
        mNextBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        if (data == null) {
            mStartDirection = "RIGHT_IN_LEFT_OUT";
        } else {
            mStartDirection = data.getQueryParameter("direction");
        }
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
        // Rapid repeat taps are dropped before any validation, so one burst sends at most one
        // request.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        
        // Trimmed, so leading or trailing spaces don't count toward the length check.
        final String phone = mPhone.getText().toString().trim();
        if (phone.length() == 0) {
            SnackbarUtils.showMessage(this, getText(R.string.m_user_findpwd_hint));
        } else if (phone.length() < 11 || phone.charAt(0) != '1') {
            SnackbarUtils.showMessage(this, getText(R.string.m_user_findpwd_format_error));
        } else {
            if (!NetworkUtils.isConnected(this)) {
                SnackbarUtils.showMessage(this, getText(R.string.m_user_network_fail));
                return;
            }

            // The request itself is postponed by 500 ms after this call.
            closeInputView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may start finishing during the delay; the dialog and request
                    // are then skipped, since showing a dialog on a finishing activity can fail.
                    if (isFinishing()) return;
                    mLoadingDialog.show();
                    // 发送“校验该号码是否已经存在”请求
                    checkUserHadRegistered("phone", phone);
                }
            }, 500);
        }

    }

    /**
     * 校验手机或邮箱是否已经注册过
     *
     * @param requestType 请求类型
     * @param requestArgu 请求参数
     */
    private void checkUserHadRegistered(String requestType, final String requestArgu) {
        UserNetApi.checkRegistered(this, requestType, requestArgu, new Callback() {
            @Override
            public void onSuccess(Object result) {
                ApiBeans.CheckHasRegisteredData responseObject = (ApiBeans.CheckHasRegisteredData) result;
                // Status picks the branch: SUCCESS means registered, 204 means not registered, and
                // anything else ends the flow.
                switch (responseObject.status) {
                    case NetBaseBean.SUCCESS:// 已被注册，发送验证码
                        // The dialog stays up here and is passed on to the captcha request; type 2
                        // is the password-reset captcha.
                        sendCaptchaRequset(2, requestArgu, mLoadingDialog);
                        break;
                    // An unregistered number can't reset a password, so the dialog is dismissed
                    // and registration is offered instead.
                    case 204:// 204，还未注册
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                        String alertTitle = getResources().getString(R.string.m_user_findpwd_noregist);
                        String registButtonText = getResources().getString(R.string.m_user_findpwd_rgnow);
                        DialogHelper.showConfirmDialog(ForgetPwdPhoneActivity.this, alertTitle, registButtonText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // Connectivity is checked again because the user may have
                                        // waited on the dialog before confirming.
                                        if (!NetworkUtils.isConnected(ForgetPwdPhoneActivity.this)) {
                                            SnackbarUtils.showMessage(ForgetPwdPhoneActivity.this,
                                                    getText(R.string.m_user_network_fail));
                                            return;
                                        }
                                        // Type 0 requests the registration captcha for the same
                                        // phone, passing the same dialog.
                                        sendCaptchaRequset(0, requestArgu, mLoadingDialog);
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    // Any other status only dismisses the dialog; no message is shown from here.
                    default:
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                }
            }

            @Override
            public void onStart() {
            	
            }
        }, mLoadingDialog);
    }

    /**
     * 发送验证码请求
     *
     * @param type   如果是忘记密码，type=2；如果是注册，type=0
     * @param sender 发送对象：用户手机号
     * @param dialog loading
     */
    final void sendCaptchaRequset(final int type, final String sender, Dialog dialog) {
        // On success the type chooses the next screen: 0 opens register captcha input, and 2 opens
        // the reset-captcha page by URL. Any other type navigates nowhere.
        UserNetApi.sendSmsCaptcha(this, type, sender, new Callback() {
            @Override
            public void onSuccess(Object result) {
                if (type == 0) {
                    // 注册
                    ActivityNavigator.openRegisterInputCaptcha(ForgetPwdPhoneActivity.this, sender, mStartDirection);
                } else if (type == 2) {
                    // 修改密码
                    HashMap<String, String> map = new HashMap<>();
                    // The "phone" key carries the number to the page opened by URL.
                    map.put("phone", sender);
                    ActivityNavigator.openUrl(ForgetPwdPhoneActivity.this,
                            getResources().getString(com.sohu.library.inkapi.R.string.lib_inkapi_forgetpwdcaptchaactivity),
                            map, mStartDirection, false);
                }
            }

            @Override
            public void onStart() {
            	
            }
        }, dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls goBack unless it is a rapid repeat. The event is still forwarded to
        // super.onKeyDown in every case.
        if (!ClickDebouncer.isRapidClick() && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }
}
