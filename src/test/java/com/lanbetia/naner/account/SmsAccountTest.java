/*
 * Runs the register and password reset screens, both reached from the login screen's links, with a
 * phone number, a password and a code that the backend records as sent by SMS. askCode fills the
 * form and asks for a code, and submitCode waits for the code, types it and submits; both serve
 * either screen because the two share view ids. On success each screen returns to login with a
 * toast, and the new password logs in to Wi-Fi setup since the account has no speaker. The last
 * test checks that local phone checks toast at once, server refusals toast later and send no code,
 * and a wrong code creates no account.
 */
package com.lanbetia.naner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.activity.UserLoginActivity;
import com.lanbetia.naner.activity.UserRegisterActivity;
import com.lanbetia.naner.activity.UserRetrievePwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register and reset the password with a code from the SMS stand-in. */
public class SmsAccountTest extends AppTest {

    /**
     * The cast assumes the id names an EditText on that screen.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types phone and password and taps "获取验证码". */
    private static void askCode(Activity a, String phone, String password) {
        type(a, R.id.et_user_name, phone);
        type(a, R.id.et_user_pass, password);
        a.findViewById(R.id.bt_verification_code_btn).performClick();
    }

    /** Types the code that the SMS stand-in received for the phone and submits the form. */
    private void submitCode(Activity a, final String phone) throws Exception {
        // The code is sent after a network request, so the test waits for the backend to record it
        // before reading it.
        waitFor(() -> backend.smsCode(phone) != null);
        type(a, R.id.et_verification_code, backend.smsCode(phone));
        a.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        launch().findViewById(R.id.tv_register).performClick();
        UserRegisterActivity reg = next(UserRegisterActivity.class);
        askCode(reg, "13900000001", "abc123");
        submitCode(reg, "13900000001");

        UserLoginActivity login = next(UserLoginActivity.class);
        // Registration returns to the login screen with a success toast.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        logIn(login, "13900000001", "abc123");
        next(SmartConfigActivity.class);
    }

    @Test
    public void resetPasswordWithSmsCodeThenLogIn() throws Exception {
        // Registered with the old password, so a login with new456 succeeds only if the reset went
        // through.
        backend.register("13900000002", "old123");
        launch().findViewById(R.id.tv_forget_pass).performClick();
        UserRetrievePwdActivity reset = next(UserRetrievePwdActivity.class);
        askCode(reset, "13900000002", "new456");
        submitCode(reset, "13900000002");

        UserLoginActivity login = next(UserLoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        logIn(login, "13900000002", "new456");
        next(SmartConfigActivity.class);
    }

    @Test
    public void phoneAccountAndCodeMistakesAreRefused() throws Exception {
        backend.register("13900000003", "abc123");
        UserLoginActivity login = launch();
        login.findViewById(R.id.tv_register).performClick();
        UserRegisterActivity reg = next(UserRegisterActivity.class);
        askCode(reg, "", "abc123");
        // The empty and the 10-digit number are refused on the phone, so the toast is read at
        // once.
        assertEquals("主人,请输入您的手机号!", ShadowToast.getTextOfLatestToast());
        askCode(reg, "1390000000", "abc123");
        assertEquals("主人,您输入的手机号格式有误！", ShadowToast.getTextOfLatestToast());
        askCode(reg, "13900000003", "abc123");
        // An existing number is refused by the server, so the test waits for its toast, and no
        // code is sent.
        waitForToast("主人,您已经注册过了！");
        assertNull(backend.smsCode("13900000003"));

        askCode(reg, "13900000004", "abc123");
        waitFor(() -> backend.smsCode("13900000004") != null);
        // Types a six-digit code that can't match: "000000", or "111111" when the real code is
        // "000000".
        type(reg, R.id.et_verification_code, backend.smsCode("13900000004").equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.bt_login).performClick();
        assertEquals("主人,您输入的验证码有误！", ShadowToast.getTextOfLatestToast());
        // No account exists for the number after the wrong code.
        assertNull(backend.uuidOf("13900000004"));

        login.findViewById(R.id.tv_forget_pass).performClick();
        UserRetrievePwdActivity reset = next(UserRetrievePwdActivity.class);
        askCode(reset, "13900000005", "abc123");
        // Reset for a number that was never registered is refused by the server and sends no code.
        waitForToast("主人,您还没有注册,请先注册！");
        assertNull(backend.smsCode("13900000005"));
    }
}
