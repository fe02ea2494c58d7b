/*
 * Drives the two-screen registration and password-reset flow under Robolectric against the stub
 * server, then proves the result by logging in through LoginAtyTest's helpers. open starts step 1
 * with the type extra. firstStep fills in the account and waits for the sent-code toast.
 * secondStep types the code the Sms stub last sent to that account, waits for step 1 to finish and
 * builds step 2 from the intent step 1 started. Each test calls these helpers in that order,
 * because step 2 is reached only through that started intent.
 */
package com.milatec.shuangmuxi.ui.lar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milatec.frame.config.Config;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.Sms;
import com.milatec.shuangmuxi.ui.WebviewAty;
import com.milatec.shuangmuxi.zxing.activity.CaptureActivity;
import com.milatec.shuangmuxi.zxing.activity.CaptureActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetOrRegisterTest extends AppTestCase {

    private static void type(Activity aty, int id, String text) {
        ((EditText) aty.findViewById(id)).setText(text);
    }

    /**
     * Sleeps 300 ms before each click so that successive taps in a test are spaced apart; any text
     * the tapped button reads must be typed before this call.
     */
    private static void tap(Activity aty, int id) throws InterruptedException {
        Thread.sleep(300);
        aty.findViewById(id).performClick();
    }

    /** Step 1 as the login screen starts it (type 1 to register, 3 for a forgotten password). */
    private static ForgetOrRegisterFirstAty open(int type) {
        return Robolectric.buildActivity(ForgetOrRegisterFirstAty.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** Step 1 up to the SMS code sent. */
    private static ForgetOrRegisterFirstAty firstStep(int type, String account) throws Exception {
        ForgetOrRegisterFirstAty first = open(type);
        type(first, R.id.etxtAccount, account);
        tap(first, R.id.tvCode);
        // secondStep reads the code that was sent, so the send has to have succeeded before the
        // code is typed.
        waitUntil(() -> "验证码已发送".equals(lastToast()));
        return first;
    }

    /** Types the code and goes on to step 2. */
    private static ForgetOrRegisterSecondAty secondStep(ForgetOrRegisterFirstAty first, String account) throws Exception {
        // Sms.lastTo gives the code most recently sent to this account, so firstStep must have run
        // for the same account.
        type(first, R.id.etxtCode, Sms.lastTo(account));
        tap(first, R.id.fbtnNext);
        // Step 1 finishes itself once the code is accepted; by then it has started step 2.
        waitUntil(first::isFinishing);
        // Step 2 is built from the very intent step 1 started, so the extras step 1 passed on,
        // such as the type, reach it.
        return Robolectric.buildActivity(ForgetOrRegisterSecondAty.class, shadowOf(first).getNextStartedActivity()).setup().get();
    }

    private static void logIn(String account, String password) throws Exception {
        // Uses a fresh login screen opened without toMessage, so a successful login starts no
        // further screen.
        LoginAtyTest.logIn(LoginAtyTest.open(false), account, password);
    }

    @Test
    public void registersInTwoStepsThenLogsIn() throws Exception {
        ForgetOrRegisterFirstAty first = firstStep(1, "13900000009");
        assertEquals("注册", first.getSupportActionBar().getTitle());
        // Right after a send the resend button is locked.
        assertFalse(first.findViewById(R.id.tvCode).isClickable());
        // Advances the paused main looper by 60 s of virtual time, so the countdown runs out
        // without the test really waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue("the resend lock ends after 60 s", first.findViewById(R.id.tvCode).isClickable());

        ForgetOrRegisterSecondAty second = secondStep(first, "13900000009");
        // The invite-code row is shown when registering; in the forgotten-password test the
        // agreement box is hidden instead.
        assertEquals(View.VISIBLE, second.findViewById(R.id.linlayScan).getVisibility());
        type(second, R.id.etxtPassword, "abc123");
        type(second, R.id.etxtOnce, "abc123");
        tap(second, R.id.fbtnSure);
        // Asserted at once with no wait, because the unticked agreement is refused before any
        // request.
        assertEquals("请同意网络协议", lastToast());
        tap(second, R.id.cbox_webinfo);
        assertTrue(((CheckBox) second.findViewById(R.id.cbox_webinfo)).isChecked());
        // Ticking the box also opens the agreement page, a WebviewAty started with type 24.
        Intent agreement = shadowOf(second).getNextStartedActivity();
        assertEquals(WebviewAty.class.getName(), agreement.getComponent().getClassName());
        assertEquals(24, agreement.getIntExtra("type", 0));
        tap(second, R.id.fbtnSure);
        waitUntil(second::isFinishing);
        assertEquals("注册成功", lastToast());
        // Checks that the register request went to the RegisterLog/toRegister endpoint.
        assertEquals("https://shop.example/index.php/RegisterLog/toRegister", server.lastUrl("RegisterLog/toRegister"));

        logIn("13900000009", "abc123");
        waitUntil(Config::isLogin);
    }

    @Test
    public void scansTheInviteCode() throws Exception {
        // Camera and storage are granted up front so the scan tap starts the capture screen
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ForgetOrRegisterSecondAty second = secondStep(firstStep(1, "13900000008"), "13900000008");
        tap(second, R.id.tvScan);
        ShadowActivity.IntentForResult scan = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The capture screen itself starts a picture pick for a result; answering it with a
        // picture holding 100001 makes the capture screen set its own result.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                CaptureActivityTest.pictureOf("100001"));
        // Hands the capture screen's result code and intent back to step 2, as the system would
        // when the capture screen returns.
        shadowOf(second).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("100001", ((EditText) second.findViewById(R.id.etxtScan)).getText().toString());

        type(second, R.id.etxtPassword, "abc123");
        type(second, R.id.etxtOnce, "abc123");
        tap(second, R.id.cbox_webinfo);
        tap(second, R.id.fbtnSure);
        waitUntil(second::isFinishing);
        // The scanned invite code is the one the server stored for the new member.
        assertEquals("100001", server.db.value("SELECT invite_code FROM member WHERE account = ?", "13900000008"));
    }

    @Test
    public void theServerRefusesAKnownNumberAWrongCodeAndAnUnknownInviteCode() throws Exception {
        // 13800000001 is already a member in the stub data, so the send is refused.
        ForgetOrRegisterFirstAty first = open(1);
        type(first, R.id.etxtAccount, "13800000001");
        tap(first, R.id.tvCode);
        waitUntil(() -> "该手机号已注册".equals(lastToast()));

        first = firstStep(1, "13900000007");
        // Picks a code sure to differ from the one sent: if 111111 was sent it types 222222,
        // otherwise it types 111111.
        type(first, R.id.etxtCode, Sms.lastTo("13900000007").equals("111111") ? "222222" : "111111");
        tap(first, R.id.fbtnNext);
        waitUntil(() -> "验证码错误".equals(lastToast()));
        // A wrong code keeps step 1 open, so secondStep below can type the right code on the same
        // screen.
        assertFalse(first.isFinishing());

        ForgetOrRegisterSecondAty second = secondStep(first, "13900000007");
        type(second, R.id.etxtPassword, "abc123");
        type(second, R.id.etxtOnce, "abc123");
        // 999999 is not any member's invite code in the stub data.
        type(second, R.id.etxtScan, "999999");
        tap(second, R.id.cbox_webinfo);
        tap(second, R.id.fbtnSure);
        waitUntil(() -> "邀请码不存在".equals(lastToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        ForgetOrRegisterFirstAty first = firstStep(3, "13800000002");
        assertEquals("忘记密码", first.getSupportActionBar().getTitle());
        ForgetOrRegisterSecondAty second = secondStep(first, "13800000002");
        // For a reset the agreement box is hidden, so fbtnSure needs no tick.
        assertEquals(View.GONE, second.findViewById(R.id.cbox_webinfo).getVisibility());
        type(second, R.id.etxtPassword, "newpass1");
        type(second, R.id.etxtOnce, "newpass2");
        tap(second, R.id.fbtnSure);
        // The mismatch is caught on the screen before any request, so no wait is needed.
        assertEquals("两次密码不一致", lastToast());
        type(second, R.id.etxtOnce, "newpass1");
        tap(second, R.id.fbtnSure);
        waitUntil(second::isFinishing);
        assertEquals("https://shop.example/index.php/RegisterLog/retrieve", server.lastUrl("RegisterLog/retrieve"));

        // The old password 123456 must now be rejected.
        logIn("13800000002", "123456");
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        logIn("13800000002", "newpass1");
        waitUntil(Config::isLogin);
    }
}
