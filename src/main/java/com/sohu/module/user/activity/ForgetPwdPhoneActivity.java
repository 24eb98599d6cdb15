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

import com.sohu.library.common.c.c;
import com.sohu.library.common.e.e;
import com.sohu.library.common.e.f;
import com.sohu.library.inkapi.i.b;
import com.sohu.library.inkapi.i.d;
import com.sohu.module.user.b_2;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

/**
 * Desc:忘记密码->发送验证码
 */
public class ForgetPwdPhoneActivity extends UserBaseActivity implements View.OnClickListener,
        UserActionbar.a {

    public UserActionbar mActionbar;
    public EditText mPhone;
    public Button mNextBtn;
    
    public Dialog mLoadingDialog;
    public String mStartDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = getResources().getColor(b_2.a.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return b_2.d.m_user_acitivity_forget_pwd_phone;
    }

    @Override
    protected void initUtils() {
        mLoadingDialog = b.a(this, null);
    }

    @Override
    protected void initViews() {
        mActionbar = (UserActionbar) findSpecificViewById(b_2.c.m_user_findpwd_action_bar);
        mPhone = (EditText) findSpecificViewById(b_2.c.m_user_findpwd_phone);
        mNextBtn = (Button) findSpecificViewById(b_2.c.m_user_btn_next);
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
        if (f.a()) {
            return;
        }
        
        final String phone = mPhone.getText().toString().trim();
        if (phone.length() == 0) {
            d.a(this, getText(b_2.e.m_user_findpwd_hint));
        } else if (phone.length() < 11 || phone.charAt(0) != '1') {
            d.a(this, getText(b_2.e.m_user_findpwd_format_error));
        } else {
            if (!e.b(this)) {
                d.a(this, getText(b_2.e.m_user_network_fail));
                return;
            }

            closeInputView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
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
        com.sohu.module.user.a.d.a(this, requestType, requestArgu, new c() {
            @Override
            public void a(Object result) {
                ApiBeans.CheckHasRegisteredData responseObject = (ApiBeans.CheckHasRegisteredData) result;
                switch (responseObject.status) {
                    case 200:// 已被注册，发送验证码
                        sendCaptchaRequset(2, requestArgu, mLoadingDialog);
                        break;
                    case 204:// 204，还未注册
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                        String alertTitle = getResources().getString(b_2.e.m_user_findpwd_noregist);
                        String registButtonText = getResources().getString(b_2.e.m_user_findpwd_rgnow);
                        com.sohu.library.inkapi.i.a.a(ForgetPwdPhoneActivity.this, alertTitle, registButtonText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        if (!e.b(ForgetPwdPhoneActivity.this)) {
                                            d.a(ForgetPwdPhoneActivity.this,
                                                    getText(b_2.e.m_user_network_fail));
                                            return;
                                        }
                                        sendCaptchaRequset(0, requestArgu, mLoadingDialog);
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    default:
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                }
            }

            @Override
            public void a() {
            	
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
        com.sohu.module.user.a.d.a(this, type, sender, new c() {
            @Override
            public void a(Object result) {
                if (type == 0) {
                    // 注册
                    com.sohu.library.inkapi.f.c.b(ForgetPwdPhoneActivity.this, sender, mStartDirection);
                } else if (type == 2) {
                    // 修改密码
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", sender);
                    com.sohu.library.inkapi.f.c.a(ForgetPwdPhoneActivity.this,
                            getResources().getString(com.sohu.library.inkapi.b_2.f.lib_inkapi_forgetpwdcaptchaactivity),
                            map, mStartDirection, false);
                }
            }

            @Override
            public void a() {
            	
            }
        }, dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!f.a() && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mStartDirection);
        }
        return super.onKeyDown(keyCode, event);
    }
}
