/*
 * Covers the profile screen: sex chosen in a list dialog, head picked through
 * ChooseApproveAtyTest.pick, the empty-email check, and nickname changes. The first nickname
 * change is free. The next goes through a fee dialog, a type 21 intent to PayAty for ￥10.00 paid
 * from the balance, and then SetNickNameAty again. setNickname is static and package-visible so
 * other tests can use it. Results are checked on screen, in the toast, in user info and in the
 * member row.
 */
package com.milatec.shuangmuxi.ui.mine.user;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.PayAty;
import com.milatec.shuangmuxi.ui.PayAtyTest;
import com.milatec.shuangmuxi.ui.mine.approve.ChooseApproveAtyTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoAtyTest extends AppTestCase {

    /** Types a nickname and taps 完成. */
    static SetNickNameAty setNickname(String nickname) {
        // A fresh screen each call; submitting is the menu item, not a button.
        SetNickNameAty screen = Robolectric.buildActivity(SetNickNameAty.class).setup().get();
        ((EditText) screen.findViewById(R.id.etxtNickname)).setText(nickname);
        shadowOf(screen).clickMenuItem(R.id.menu_finish);
        // Returned so callers can wait on isFinishing or read the toast.
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void changesSexHeadAndNicknamePayingForTheSecondNickname() throws Exception {
        signIn("13800000001");
        // The controller is kept so the profile screen can later be taken through stop and
        // restart.
        ActivityController<UserInfoAty> controller = Robolectric.buildActivity(UserInfoAty.class).setup();
        UserInfoAty screen = controller.get();
        waitUntil(() -> text(screen, R.id.tvSex).equals("男"));

        screen.findViewById(R.id.linlaySex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitUntil(() -> text(screen, R.id.tvSex).equals("女"));
        ChooseApproveAtyTest.pick(screen, R.id.linlayHead);
        waitUntil(() -> "头像已修改".equals(lastToast()));
        Thread.sleep(300);
        screen.findViewById(R.id.linlayEmail).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "请输入邮箱".equals(lastToast()));

        Thread.sleep(300);
        screen.findViewById(R.id.linlayNickname).performClick();
        assertEquals(SetNickNameAty.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        waitUntil(setNickname("明明")::isFinishing);
        // Stopping and resuming the profile screen is what the test relies on before the new
        // nickname is expected on it.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> text(screen, R.id.tvNickname).equals("明明"));

        Thread.sleep(300);
        screen.findViewById(R.id.linlayNickname).performClick();
        // After one change, the nickname entry shows a fee dialog, and its tvSure starts payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        Intent fee = shadowOf(screen).getNextStartedActivity();
        assertEquals(21, fee.getIntExtra("type", 0));
        PayAty pay = Robolectric.buildActivity(PayAty.class, fee).setup().get();
        waitUntil(() -> text(pay, R.id.pay_total).equals("￥10.00"));
        // Paid from the balance with pay password 654321; afterwards PayAty itself starts
        // SetNickNameAty.
        PayAtyTest.payByBalance(pay, "654321");
        assertEquals(SetNickNameAty.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        waitUntil(setNickname("明明二号")::isFinishing);

        Map<String, Object> m = server.db.row("SELECT sex, head, balance FROM member WHERE m_id = 1");
        assertEquals(2, m.get("sex"));
        assertTrue(m.get("head").toString().contains("/uploads/"));
        // 490.00 is the balance expected once the 10.00 fee is taken.
        assertEquals("490.00", m.get("balance").toString());
    }

    @Test
    public void theFirstNicknameChangeIsFreeAndTheNextAsksForTheFee() {
        signIn("13800000001");
        // A nickname of one space is refused at once, without waiting.
        SetNickNameAty screen = setNickname(" ");
        assertEquals("请输入昵称", lastToast());
        screen = setNickname("明明");
        waitUntil(screen::isFinishing);
        assertEquals("昵称已修改", lastToast());
        assertEquals("明明", server.db.value("SELECT nickname FROM member WHERE m_id = 1"));
        // is_nick becomes "1" after the free change, which is what sends the next attempt to the
        // fee.
        assertEquals("1", ((WeApplication) RuntimeEnvironment.getApplication()).getUserInfo().get("is_nick"));

        setNickname("小明明");
        // Without paying, the server refuses and the stored nickname stays 明明.
        waitUntil(() -> "请先支付修改昵称的费用".equals(lastToast()));
        assertEquals("明明", server.db.value("SELECT nickname FROM member WHERE m_id = 1"));
    }
}
