/*
 * Drives the login screen and the register and forgotten-password screens it leads to, using the
 * UserTest helpers to click, wait, answer the script challenge and follow started activities. Each
 * test checks both the screen it reaches and the requests the test server received. Every test
 * begins at the login screen from launchToLogin. The private logIn helper is the shared ending: it
 * types the credentials, taps login, answers the challenge, waits until UserManager reports a
 * login and then expects MainActivity. account(phone, password) supplies the server-side user
 * whose id and session token a login must store.
 */
package com.sohu.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.module.main.activity.MainActivity;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends UserTest {

    /**
     * The steps run in a fixed order. The challenge is answered only after the tap has sent the
     * login. The wait on isLoggedIn comes before next, so the MainActivity start is looked for
     * only once the login has finished.
     */
    private static void logIn(LoginActivity login, String phone, String password) {
        login.mPhone.setText(phone);
        login.mPassword.setText(password);
        click(login.mLoginBtn);
        answerJsChallenge();
        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        next(login, MainActivity.class);
    }

    @Test
    public void phoneAndPasswordLogInToMain() throws Exception {
        logIn(launchToLogin(), "13700000001", "secret123");
        // Calling account again with the same phone and password gives the user_id and
        // appSessionToken that UserManager must now hold.
        JSONObject account = account("13700000001", "secret123");
        assertEquals(account.getString("user_id"), UserManager.getInstance().getUserId());
        assertEquals(account.getString("appSessionToken"), UserManager.getInstance().getUserToken());
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        LoginActivity login = launchToLogin();
        login.mPassword.setText("secret123");
        // The list is taken before the click so it collects every snackbar from the tap onward. It
        // must then hold exactly the empty-phone message and nothing else.
        List<String> shown = snackbars(login);
        click(login.mLoginBtn);
        assertEquals(Arrays.asList("请输入手机号"), shown);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void repeatedWrongPasswordsBringTheImageCode() throws Exception {
        account("13700000004", "rightpass1");
        LoginActivity login = launchToLogin();
        login.mPhone.setText("13700000004");
        List<String> shown = snackbars(login);
        // There are four attempts. Passes 1 to 3 send the wrong password and pass 4 sends the
        // right one. The expected snackbars show the fourth attempt refused too, with the
        // image-code demand, so a correct password alone is no longer enough.
        for (int i = 1; i <= 4; i++) {
            login.mPassword.setText(i < 4 ? "wrongpass" : "rightpass1");
            click(login.mLoginBtn);
            answerJsChallenge();
            // tries is an effectively final copy of i for the lambda. The wait counts this phone's
            // password-login requests; on pass 2 it holds until exactly 2 have arrived, so each
            // attempt finishes before the next is typed.
            int tries = i;
            waitUntil(() -> server().received("/passport/login/password").stream().filter(p -> "13700000004".equals(p.get("account"))).count() == tries);
        }
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(Arrays.asList("账号或密码错误", "账号或密码错误", "账号或密码错误", "需要输入图形验证码"), shown);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 重试
        // The dialog's negative button brings up the image-code row. Waiting for it to become
        // visible confirms the retry path, while the user stays logged out.
        waitUntil(() -> login.mRlImageCode.getVisibility() == View.VISIBLE);
        assertFalse(UserManager.getInstance().isLoggedIn());
        login.mImageCode.setText("x7k2");
        // With the image code filled in, the same right password must now get through to
        // MainActivity.
        logIn(login, "13700000004", "rightpass1");
    }

    @Test
    public void registerWithSmsCodeAndPasswordLogsIn() {
        LoginActivity login = launchToLogin();
        click(login.mRegisterNow);
        RegisterActivity register = follow(login, RegisterActivity.class);
        register.mPhone.setText("19900000002");
        click(register.mRegister);
        CaptchaActivity captcha = next(register, CaptchaActivity.class);
        captcha.mEtMobileCode.setText("123456");
        click(captcha.mNext);
        answerJsChallenge();
        // The password screen starts only after the SMS code is sent and the challenge is
        // answered.
        RegisterSetPasswordActivity password = next(captcha, RegisterSetPasswordActivity.class);
        password.mPassword.setText("secret123");
        click(password.mFinish);
        answerJsChallenge();
        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        next(password, MainActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        account("13700000003", "oldsecret1");
        LoginActivity login = launchToLogin();
        click(login.mForgotPassword);
        ForgetPwdPhoneActivity phone = follow(login, ForgetPwdPhoneActivity.class);
        phone.mPhone.setText("13700000003");
        click(phone.mNextBtn);
        ForgetPwdCaptchaActivity captcha = next(phone, ForgetPwdCaptchaActivity.class);
        // All six boxes are filled and no next button is pressed.
        for (EditText box : new EditText[]{captcha.mCaptcha1, captcha.mCaptcha2, captcha.mCaptcha3, captcha.mCaptcha4, captcha.mCaptcha5, captcha.mCaptcha6}) {
            box.setText("7");
        }
        // idleFor(600) lets the captcha screen move on by itself before next expects the reset
        // screen.
        idleFor(600);
        ForgetPwdResetActivity reset = next(captcha, ForgetPwdResetActivity.class);
        reset.mPassword.setText("newsecret1");
        click(reset.mFinish);
        // After the reset, the login screen is started again, and the new password must log in
        // there.
        logIn(next(reset, LoginActivity.class), "13700000003", "newsecret1");
    }

    @Test
    public void leavingAForgottenPasswordScreenRightAfterItsTapSendsNothing() throws Exception {
        LoginActivity login = launchToLogin();
        click(login.mForgotPassword);
        ForgetPwdPhoneActivity phone = follow(login, ForgetPwdPhoneActivity.class);
        phone.mPhone.setText("13700000005");
        // tap is followed at once by the back press, and idleFor(600) outlasts the screen's wait.
        // The check then passes only if no /user/registered request for this phone was ever sent.
        tap(phone.mNextBtn);
        phone.onBackClick(); // within the half second the screen waits after the tap
        idleFor(600);
        assertTrue(server().received("/user/registered").stream().noneMatch(p -> "13700000005".equals(p.get("user_id"))));

        // The reset screen is opened directly on its route, with the phone and captcha it expects
        // as parameters. This repeats the back-press check for the /password/reset request.
        HashMap<String, String> sms = new HashMap<>();
        sms.put("phone", "13700000005");
        sms.put("captcha", "777777");
        ActivityNavigator.openUrl(login, login.getString(com.sohu.library.inkapi.R.string.lib_inkapi_forgetpwdresetactivity), sms, "RIGHT_IN_LEFT_OUT", false);
        ForgetPwdResetActivity reset = follow(login, ForgetPwdResetActivity.class);
        reset.mPassword.setText("newsecret1");
        tap(reset.mFinish);
        reset.onBackClick();
        idleFor(600);
        assertTrue(server().received("/password/reset").stream().noneMatch(p -> "13700000005".equals(p.get("phone"))));
    }
}
