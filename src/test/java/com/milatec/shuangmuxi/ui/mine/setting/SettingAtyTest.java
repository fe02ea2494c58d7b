/*
 * Exercises the settings screen and the screens its entries start. Most tests go through open(),
 * which builds a fresh SettingAty, taps one entry, checks which activity the started intent
 * targets and builds that activity from the same intent. Each test then types into fields, taps,
 * and checks the toast, the URL last requested from the server, the user-info map and the member
 * or feedback rows. Login state decides the route. Some tests run without signIn, and after logout
 * the password entry leads to LoginAty instead.
 */
package com.milatec.shuangmuxi.ui.mine.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.frame.config.Config;
import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.Sms;
import com.milatec.shuangmuxi.ui.lar.LoginAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingAtyTest extends AppTestCase {

    /**
     * Sets the text directly on the EditText, so no key events or input filters run.
     */
    private static void type(Activity aty, int id, String text) {
        ((EditText) aty.findViewById(id)).setText(text);
    }

    private static void tap(Activity aty, int id) throws InterruptedException {
        // Each tap is preceded by a 300 ms pause.
        Thread.sleep(300);
        aty.findViewById(id).performClick();
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    /**
     * Gives the user-info map the screens update after a request; the tests read
     * is_pay_password_setted and region_id from it.
     */
    private static Map<String, String> userInfo() {
        return ((WeApplication) RuntimeEnvironment.getApplication()).getUserInfo();
    }

    /** Taps an entry of the settings and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(int entry, Class<T> expected) throws InterruptedException {
        // A new SettingAty on each call, so the entry's target reflects the login and user-info
        // state at that moment.
        SettingAty setting = Robolectric.buildActivity(SettingAty.class).setup().get();
        tap(setting, entry);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The target is built from the very intent that was started, so any extras it carries
        // reach the screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void changesTheLoginPassword() throws Exception {
        signIn("13800000001");
        ChangeLoginPasswordAty aty = open(R.id.tvChangeLoginPassword, ChangeLoginPasswordAty.class);
        tap(aty, R.id.fbtnSure);
        // Read without waiting, so the empty-form message is expected to appear at once on the
        // tap.
        assertEquals("请输入原密码", lastToast());
        type(aty, R.id.etxtOldPassword, "111111");
        type(aty, R.id.etxtPassword, "abcdef");
        type(aty, R.id.etxtOnce, "abcdef");
        tap(aty, R.id.fbtnSure);
        // 111111 is expected to be refused as the old password and 123456 to be accepted.
        waitUntil(() -> "原密码错误".equals(lastToast()));
        type(aty, R.id.etxtOldPassword, "123456");
        tap(aty, R.id.fbtnSure);
        waitUntil(aty::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // The two requests in this class are expected on different hosts: updPassword here and
        // setPayPass in the next test.
        assertEquals("https://shop.example/index.php/RegisterLog/updPassword", server.lastUrl("RegisterLog/updPassword"));
        assertEquals("abcdef", server.db.value("SELECT password FROM member WHERE m_id = 1"));
    }

    @Test
    public void setsTheFirstPayPasswordThenOffersTheReset() throws Exception {
        signIn("13800000002");
        SetPayPasswordAty aty = open(R.id.tvPayPassword, SetPayPasswordAty.class);
        // Five digits give the six-digit message at once; six matching digits are then sent.
        type(aty, R.id.etxtPassword, "24681");
        tap(aty, R.id.fbtnSure);
        assertEquals("请输入6位数支付密码", lastToast());
        type(aty, R.id.etxtPassword, "246810");
        type(aty, R.id.etxtOnce, "246810");
        tap(aty, R.id.fbtnSure);
        waitUntil(aty::isFinishing);
        assertEquals("支付密码设置成功", lastToast());
        assertEquals("https://api.sample-app.example/index.php/Member/setPayPass", server.lastUrl("Member/setPayPass"));
        // With the flag now "1", the same entry is expected to open ChangePayPasswordAty instead
        // of SetPayPasswordAty.
        assertEquals("1", userInfo().get("is_pay_password_setted"));
        assertEquals("246810", server.db.value("SELECT pay_password FROM member WHERE m_id = 2"));
        open(R.id.tvPayPassword, ChangePayPasswordAty.class);
    }

    @Test
    public void resetsThePayPasswordWithAnSmsCode() throws Exception {
        signIn("13800000001");
        ChangePayPasswordAty aty = open(R.id.tvPayPassword, ChangePayPasswordAty.class);
        // The account is masked from its 11 digits: 138|00000|001 keeps the first three and last
        // three digits and shows four stars for the middle five, giving 138****001.
        assertEquals("138****001", text(aty, R.id.etxtAccount));
        tap(aty, R.id.fbtnSure);
        assertEquals("请输入验证码", lastToast());
        tap(aty, R.id.tvCode);
        waitUntil(() -> "验证码已发送".equals(lastToast()));
        // Types whichever of 111111 and 222222 differs from the code last sent, so the wrong-code
        // path runs whatever code was sent.
        type(aty, R.id.etxtCode, Sms.lastTo("13800000001").equals("111111") ? "222222" : "111111");
        type(aty, R.id.etxtPassword, "135790");
        type(aty, R.id.etxtOnce, "135790");
        tap(aty, R.id.fbtnSure);
        waitUntil(() -> "验证码错误".equals(lastToast()));
        type(aty, R.id.etxtCode, Sms.lastTo("13800000001"));
        tap(aty, R.id.fbtnSure);
        waitUntil(aty::isFinishing);
        assertEquals("135790", server.db.value("SELECT pay_password FROM member WHERE m_id = 1"));
    }

    @Test
    public void logsOutKeepingTheCity() throws Exception {
        signIn("13800000001");
        SettingAty setting = Robolectric.buildActivity(SettingAty.class).setup().get();
        // Logout is checked without waiting: the login flag is cleared, region_id stays 310100,
        // and the screen finishes.
        tap(setting, R.id.fbtnLogout);
        assertFalse(Config.isLogin());
        assertEquals("310100", userInfo().get("region_id"));
        assertTrue(setting.isFinishing());

        setting = Robolectric.buildActivity(SettingAty.class).setup().get();
        // A screen built after logout hides the logout button.
        assertEquals(View.GONE, setting.findViewById(R.id.fbtnLogout).getVisibility());
        open(R.id.tvChangeLoginPassword, LoginAty.class);
    }

    @Test
    public void sendsFeedback() throws Exception {
        FeedBackAty aty = open(R.id.tvFeedBack, FeedBackAty.class);
        // With both fields empty, the contact message is the one expected.
        tap(aty, R.id.fbtnCommit);
        assertEquals("请输入联系方式", lastToast());
        type(aty, R.id.etxtLinkType, "13800000001");
        type(aty, R.id.etxtContent, "希望增加夜间模式");
        tap(aty, R.id.fbtnCommit);
        waitUntil(aty::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
        assertEquals("希望增加夜间模式", server.db.value("SELECT content FROM feedback WHERE contact = '13800000001'"));
    }

    @Test
    public void callsTheServicePhoneAndReadsTheHelp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ServiceAty service = open(R.id.tvService, ServiceAty.class);
        waitUntil(() -> text(service, R.id.tvPhone).equals("400-820-8820"));
        tap(service, R.id.linlayPhone);
        // The phone tap first shows a confirm dialog, and its tvSure starts the dial.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialed is the one shown, with tel: in front.
        assertEquals("tel:400-820-8820", dial.getDataString());

        tap(service, R.id.tvHelp);
        HelpListAty help = Robolectric.buildActivity(HelpListAty.class, shadowOf(service).getNextStartedActivity()).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) help.findViewById(R.id.swipeToLoadRecyclerView_record)).getRecyclerView();
        // All three help entries must be in the adapter before the list is laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // RecyclerView creates its row views only in layout, so measuring and laying it out in
        // 480×800 gives getChildAt rows to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Index 1 is the second row, whose question is expected to be 忘记密码怎么办？.
        list.getChildAt(1).performClick();
        HelpDetailsAty details = Robolectric.buildActivity(HelpDetailsAty.class, shadowOf(help).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(details, R.id.tvQuestion).equals("忘记密码怎么办？"));
        // The answer is loaded into the WebView through loadDataWithBaseURL, so its data is
        // searched for the expected text.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("重新设置密码"));
    }

    @Test
    public void showsAboutUs() throws Exception {
        AboutAty aty = open(R.id.tvAbout, AboutAty.class);
        waitUntil(() -> text(aty, R.id.tvInfo).startsWith("Copyright"));
        // Like the help answer, the about text is checked in the data last loaded into the
        // WebView.
        assertTrue(shadowOf((WebView) aty.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("城市生活汇集"));
    }
}
