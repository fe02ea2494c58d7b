/*
 * Tests the login screen. open starts it with the toMessage flag, and logIn types the credentials
 * and taps the login button after a 300 ms pause. The tests cover the local phone-number check,
 * the member data and push alias stored after a successful login, the server's refusal of a wrong
 * password, and the type extras that the register and forgotten-password links pass on. open and
 * logIn are package-private so that ForgetOrRegisterTest can reuse them.
 */
package com.milatec.shuangmuxi.ui.lar;

import android.content.Intent;
import android.widget.EditText;

import com.milatec.frame.config.Config;
import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.message.MineMessageAty;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginAtyTest extends AppTestCase {

    static LoginAty open(boolean toMessage) {
        return Robolectric.buildActivity(LoginAty.class, new Intent().putExtra("toMessage", toMessage)).setup().get();
    }

    /** Types the account and password and taps 登录. */
    static void logIn(LoginAty login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.etxtAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etxtPassword)).setText(password);
        Thread.sleep(300);
        login.findViewById(R.id.fbtnLogin).performClick();
    }

    private static Map<String, String> userInfo() {
        // Reads the application's user-info map, where the login's member data ends up.
        return ((WeApplication) RuntimeEnvironment.getApplication()).getUserInfo();
    }

    @Test
    public void logsInKeepingTheCityAndGoesOnToTheMessages() throws Exception {
        // Clears the alias so the later assert proves that this login set it to the member id.
        JPushInterface.alias = null;
        ((WeApplication) RuntimeEnvironment.getApplication()).setUserInfoItem("region_id", "320100");
        // Opened with toMessage true, so a successful login goes on to the messages screen.
        LoginAty login = open(true);
        // A 10-digit number fails the local check; the toast is asserted with no wait, before any
        // request.
        logIn(login, "1380000000", "123456");
        assertEquals("请输入正确的手机号", lastToast());

        logIn(login, "13800000001", "123456");
        waitUntil(login::isFinishing);
        assertEquals("https://shop.example/index.php/RegisterLog/toLogin", server.lastUrl("RegisterLog/toLogin"));
        assertTrue(Config.isLogin());
        assertEquals("1", userInfo().get("m_id"));
        assertEquals("小明", userInfo().get("nickname"));
        // The city set before login is kept alongside the member's data rather than overwritten.
        assertEquals("320100", userInfo().get("region_id"));
        assertEquals("1", JPushInterface.alias);
        assertEquals(MineMessageAty.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginAty login = open(false);
        logIn(login, "13800000001", "654321");
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        assertFalse(Config.isLogin());
        // The screen stays open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void opensRegisteringAndTheForgottenPassword() throws Exception {
        LoginAty login = open(false);
        login.findViewById(R.id.tvRegister).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetOrRegisterFirstAty.class.getName(), register.getComponent().getClassName());
        // Type 1 opens step 1 for registering; the forgotten-password link below opens it with 3.
        assertEquals(1, register.getIntExtra("type", 0));
        // Spaces the second tap from the first.
        Thread.sleep(300);
        login.findViewById(R.id.tvForget).performClick();
        assertEquals(3, shadowOf(login).getNextStartedActivity().getIntExtra("type", 0));
    }
}
