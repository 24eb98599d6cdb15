package com.sohu.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import com.sohu.module.main.activity.MainActivity;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserTest;

import org.junit.Test;

public class LoginActivityTest extends UserTest {

    private static void logIn(LoginActivity login, String phone, String password) {
        login.mPhone.setText(phone);
        login.mPassword.setText(password);
        click(login.mLoginBtn);
        answerJsChallenge();
        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        next(login, MainActivity.class);
    }

    @Test
    public void phoneAndPasswordLogInToMain() {
        logIn(launchToLogin(), "13800000001", "secret123");
        UserManager user = UserManager.getInstance();
        assertTrue(user.getUserId().matches("\\d{10}"));
        assertEquals(32, user.getUserToken().length());
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        LoginActivity login = launchToLogin();
        login.mPassword.setText("secret123");
        List<String> shown = snackbars(login);
        click(login.mLoginBtn);
        assertEquals(Arrays.asList("请输入手机号"), shown);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void registerWithSmsCodeAndPasswordLogsIn() {
        LoginActivity login = launchToLogin();
        click(login.mRegisterNow);
        RegisterActivity register = follow(login, RegisterActivity.class);
        register.mPhone.setText("13800000002");
        click(register.mRegister);
        CaptchaActivity captcha = next(register, CaptchaActivity.class);
        captcha.mEtMobileCode.setText("123456");
        click(captcha.mNext);
        answerJsChallenge();
        RegisterSetPasswordActivity password = next(captcha, RegisterSetPasswordActivity.class);
        password.mPassword.setText("secret123");
        click(password.mFinish);
        answerJsChallenge();
        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        next(password, MainActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        account("13800000003", "oldsecret1");
        LoginActivity login = launchToLogin();
        click(login.mForgotPassword);
        ForgetPwdPhoneActivity phone = follow(login, ForgetPwdPhoneActivity.class);
        phone.mPhone.setText("13800000003");
        click(phone.mNextBtn);
        ForgetPwdCaptchaActivity captcha = next(phone, ForgetPwdCaptchaActivity.class);
        for (EditText box : new EditText[]{captcha.mCaptcha1, captcha.mCaptcha2, captcha.mCaptcha3, captcha.mCaptcha4, captcha.mCaptcha5, captcha.mCaptcha6}) {
            box.setText("7");
        }
        idleFor(600);
        ForgetPwdResetActivity reset = next(captcha, ForgetPwdResetActivity.class);
        reset.mPassword.setText("newsecret1");
        click(reset.mFinish);
        logIn(next(reset, LoginActivity.class), "13800000003", "newsecret1");
    }
}
