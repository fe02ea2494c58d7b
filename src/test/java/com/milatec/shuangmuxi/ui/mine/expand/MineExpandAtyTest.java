/*
 * Covers the earnings screen and the screens it opens: withdrawal to a chosen card, the commission
 * records and the promotion code. openExpand signs in and waits until the balance label has text,
 * because the balance arrives after start-up and the tests read labels right away. Each follow-on
 * screen is built from the intent the previous screen started, so it receives the extras the app
 * itself sends. Withdrawals are checked on both sides: the toasts, the balance after a reload, and
 * withdraw_log in the database.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.WebviewAty;
import com.milatec.shuangmuxi.ui.mine.mineshop.Forms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineExpandAtyTest extends Forms {

    private static ActivityController<MineExpandAty> openExpand(String account) {
        signIn(account);
        ActivityController<MineExpandAty> controller = Robolectric.buildActivity(MineExpandAty.class).setup();
        waitUntil(() -> !text(controller.get(), R.id.tvBalance).isEmpty());
        return controller;
    }

    @Test
    public void withdrawsFromTheBalanceToAChosenCard() throws Exception {
        ActivityController<MineExpandAty> controller = openExpand("13800000003");
        MineExpandAty expand = controller.get();
        // Account 13800000003 starts with a balance of 100.00 and one bound card.
        assertEquals("100.00", text(expand, R.id.tvBalance));
        tap(expand, R.id.tvWithdraw);
        ChooseBankCardAty choose = Robolectric.buildActivity(ChooseBankCardAty.class, shadowOf(expand).getNextStartedActivity()).setup().get();
        ListView cards = choose.findViewById(R.id.can_content_view);
        waitUntil(() -> cards.getAdapter().getCount() == 1);
        // Picking a card finishes the chooser and starts the withdrawal form for that card. The
        // form's label shows the bank, the card type and the card's last four digits.
        shadowOf(cards).performItemClick(0);
        assertTrue(choose.isFinishing());
        WithDrawAty withdraw = Robolectric.buildActivity(WithDrawAty.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        waitUntil(() -> "工商银行 借记卡（尾号3445）".equals(text(withdraw, R.id.tvBankCard)));
        assertEquals("可提现余额：100.00元", text(withdraw, R.id.tvBalance));
        // Submitting with no amount is refused with a toast.
        tap(withdraw, R.id.fbtnSure);
        assertEquals("请输入提现金额", lastToast());
        type(withdraw, R.id.etxtMoney, "30");
        type(withdraw, R.id.etxtPayPassword, "111111");
        tap(withdraw, R.id.fbtnSure);
        // A wrong pay password is refused asynchronously, so the test waits for the toast; the
        // password accepted next for this account is 654321.
        waitUntil(() -> "支付密码错误".equals(lastToast()));
        type(withdraw, R.id.etxtPayPassword, "654321");
        tap(withdraw, R.id.fbtnSure);
        waitUntil(withdraw::isFinishing);
        assertEquals("提现申请已提交", lastToast());
        assertEquals("https://api.app.example/index.php/Bank/withdraw", server.lastUrl("Bank/withdraw"));

        // Cycling the lifecycle reloads the screen: 100.00 minus the 30 withdrawn gives 70.00, and
        // the withdrawal log gains one entry.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> "70.00".equals(text(expand, R.id.tvBalance)));
        ListView log = expand.findViewById(R.id.lvWithdraw);
        waitUntil(() -> log.getAdapter().getCount() == 1);
        // The money column comes back as a BigDecimal with two decimals, so it is compared with
        // 30.00, not 30.
        assertEquals(new BigDecimal("30.00"), server.db.value("SELECT money FROM withdraw_log WHERE m_id = 3"));
    }

    @Test
    public void refusesAWithdrawalBeyondTheBalance() throws Exception {
        signIn("13800000003");
        // Built directly with a bind_id extra instead of going through the card chooser.
        WithDrawAty withdraw = Robolectric.buildActivity(WithDrawAty.class, new Intent().putExtra("bind_id", "1")).setup().get();
        // 100.01 is one cent over the 100.00 balance, so the insufficient-balance toast appears
        // and no withdraw_log row may exist.
        type(withdraw, R.id.etxtMoney, "100.01");
        type(withdraw, R.id.etxtPayPassword, "654321");
        tap(withdraw, R.id.fbtnSure);
        waitUntil(() -> "余额不足".equals(lastToast()));
        assertNull(server.db.row("SELECT * FROM withdraw_log"));
    }

    @Test
    public void showsTheCommissionRecords() throws Exception {
        MineExpandAty expand = openExpand("13800000001").get();
        // Account 13800000001 shows 35.50 in commission and has two income records.
        assertEquals("35.50", text(expand, R.id.tvCommission));
        tap(expand, R.id.tvIncomeRecord);
        IncomeRecordAty records = Robolectric.buildActivity(IncomeRecordAty.class, shadowOf(expand).getNextStartedActivity()).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) records.findViewById(R.id.swipeToLoadRecyclerView_record)).getRecyclerView();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void showsThePromotionCodeOnceAllowedAndOpensItsRules() throws Exception {
        MineExpandAty expand = openExpand("13800000001").get();
        tap(expand, R.id.tvMineCode);
        Intent intent = shadowOf(expand).getNextStartedActivity();
        MineCodeAty refused = Robolectric.buildActivity(MineCodeAty.class, intent).setup().get();
        // Without storage and camera permissions the code screen leaves the code label empty.
        assertEquals("", text(refused, R.id.tvCode));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // After both permissions are granted, a fresh screen built from the same intent shows the
        // member number 100001 and a bitmap code image.
        MineCodeAty code = Robolectric.buildActivity(MineCodeAty.class, intent).setup().get();
        assertEquals("100001", text(code, R.id.tvCode));
        assertTrue(((ImageView) code.findViewById(R.id.ivCode)).getDrawable() instanceof BitmapDrawable);
        shadowOf(code).clickMenuItem(R.id.menu_rule);
        Intent rules = shadowOf(code).getNextStartedActivity();
        assertEquals(WebviewAty.class.getName(), rules.getComponent().getClassName());
        // The rules open in the web view screen with a type extra of 18; a missing extra would
        // read as the default 0.
        assertEquals(18, rules.getIntExtra("type", 0));
    }
}
