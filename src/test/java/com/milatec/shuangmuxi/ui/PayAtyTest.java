/*
 * Drives PayAty against the API server for one freshly inserted unpaid order of 120. The balance
 * path is covered for a short pay password, a wrong one, the right one, too little balance and no
 * password set. The Alipay and WeChat paths are also covered. Each check reads the toast and the
 * order's o_status back from the server's database.
 */
package com.milatec.shuangmuxi.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.order.MineOrdersAty;
import com.milatec.shuangmuxi.ui.mine.setting.SetPayPasswordAty;
import com.milatec.frame.config.WeApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayAtyTest extends AppTestCase {

    /**
     * The pay screen that open() builds, which the helpers click and read.
     */
    private PayAty aty;
    /**
     * The id that the order insert returned, which status() uses to look up the order.
     */
    private long order;

    /** An unpaid order of 120.00 of the member, opened at the pay screen as the order screens do. */
    private void open(String account, int payButton) throws Exception {
        signIn(account);
        Object m_id = server.db.value("SELECT m_id FROM member WHERE account = ?", account);
        // update() returns the new row's id here, so that id becomes the order passed to the
        // screen; order_type 2 and pay_fee 120 give the total that open() waits for.
        order = server.db.update("INSERT INTO order_info (order_sn, m_id, order_type, pay_fee) VALUES ('SN77', ?, 2, 120)", m_id);
        aty = Robolectric.buildActivity(PayAty.class, new Intent().putExtra("order_id", String.valueOf(order))
                .putExtra("payTotal", 120.0).putExtra("type", 23)).setup().get();
        // The screen formats the payTotal extra 120.0 as "￥120.00", and waiting for that text
        // means the view is bound before any clicks.
        waitUntil(() -> "￥120.00".equals(text(R.id.pay_total)));
        // This only picks the payment method; paying is a separate click on pay_pay.
        aty.findViewById(payButton).performClick();
    }

    private String text(int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private void pay() throws InterruptedException {
        // xUtils drops a second click within 300 ms of real time of the previous one, so the wait
        // keeps this click from being lost.
        Thread.sleep(300);
        aty.findViewById(R.id.pay_pay).performClick();
    }

    /**
     * Types into the latest dialog's password field and confirms, so a pay dialog must already be
     * showing.
     */
    private static void enterPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etxt_paypsd)).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
    }

    /** Pays at an open cash desk by balance with the pay password, as a member does, until the desk closes. */
    public static void payByBalance(PayAty pay, String password) throws InterruptedException {
        pay.findViewById(R.id.pay_balpay).performClick();
        Thread.sleep(300);
        // The sleep before this click keeps it apart from the method click by more than xUtils'
        // 300 ms guard.
        pay.findViewById(R.id.pay_pay).performClick();
        enterPassword(password);
        waitUntil(pay::isFinishing);
    }

    /**
     * 0 means the order is still unpaid and 2 means it has been paid by balance, going by the
     * assertions below.
     */
    private Object status() {
        return server.db.value("SELECT o_status FROM order_info WHERE order_id = ?", order);
    }

    @Test
    public void paysWithTheBalanceAfterThePayPassword() throws Exception {
        open("13800000001", R.id.pay_balpay);
        assertEquals("500.0", text(R.id.pay_balance));
        pay();
        enterPassword("123");
        // A three-digit password is refused on the screen with this toast, before anything is sent
        // to the server.
        assertEquals("请输入完整的支付密码", lastToast());
        enterPassword("111111");
        waitUntil(() -> "支付密码错误".equals(lastToast()));
        // A wrong password leaves the order unpaid.
        assertEquals(0, status());

        pay();
        enterPassword("654321");
        waitUntil(aty::isFinishing);
        assertEquals("支付成功", lastToast());
        assertEquals("https://shop.example/index.php/Pay/balancePay", server.lastUrl("Pay/balancePay"));
        assertEquals(2, status());
        // The stored user info is updated with the new balance after payment: 500 minus 120 gives
        // "380.00".
        assertEquals("380.00", ((WeApplication) RuntimeEnvironment.getApplication()).getUserInfo().get("balance"));
        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(MineOrdersAty.class.getName(), next.getComponent().getClassName());
        // After paying, the screen opens the member's orders at index 0.
        assertEquals(0, next.getIntExtra("index", -1));
    }

    @Test
    public void balanceBelowTheTotalIsRefused() throws Exception {
        // This account has a balance of 100, which is less than the 120 total.
        open("13800000003", R.id.pay_balpay);
        pay();
        enterPassword("654321");
        waitUntil(() -> "余额不足".equals(lastToast()));
        assertEquals(0, status());
        // The refused payment leaves both the order and the balance of 100.00 unchanged.
        assertEquals("100.00", server.db.value("SELECT balance FROM member WHERE m_id = 3").toString());
    }

    @Test
    public void withoutAPayPasswordItAsksForOne() throws Exception {
        open("13800000002", R.id.pay_balpay);
        pay();
        // For a member with no pay password, the screen shows this toast and opens
        // SetPayPasswordAty instead of the password dialog.
        assertEquals("请先设置支付密码", lastToast());
        assertEquals(SetPayPasswordAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayAndWeChatGetTheOrderStringAndLeaveTheOrderUnpaid() throws Exception {
        open("13800000001", R.id.pay_alipay);
        pay();
        // Alipay's SDK gets the order string and answers; the order stays unpaid.
        waitUntil(() -> !ShadowLog.getLogsForTag("Alipay").isEmpty());
        Thread.sleep(300);
        aty.findViewById(R.id.pay_wxpay).performClick();
        pay();
        // At first no WeChat package is installed, so the screen stops at this toast without
        // asking the server.
        assertEquals("请先安装微信客户端", lastToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name makes the installed check pass on the next try.
        shadowOf(aty.getPackageManager()).installPackage(weChat);
        pay();
        waitUntil(() -> WXAPIFactory.lastReq != null);
        // The prepay id the server returned carries this order's sn, SN77, which shows the request
        // was made for this order.
        assertEquals("wxSN77", ((PayReq) WXAPIFactory.lastReq).prepayId);
        assertEquals(0, status());
        // Neither external payment moves the order or the balance.
        assertEquals("500.00", server.db.value("SELECT balance FROM member WHERE m_id = 1").toString());
    }
}
