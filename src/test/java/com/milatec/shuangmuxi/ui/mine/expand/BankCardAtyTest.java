/*
 * Exercises the bank card list reached from the earnings screen, and the add-card form it opens,
 * for a verified and an unverified member. openCards signs in, taps the bank card entry and builds
 * the list from the intent that tap started. It returns the controller so the first test can cycle
 * the list's lifecycle to make it reload. The form is driven through the type, tap and text
 * helpers from Forms. The bank type comes from a lookup on the typed number, and a changed number
 * needs a fresh lookup before the form is accepted.
 */
package com.milatec.shuangmuxi.ui.mine.expand;


import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.approve.ChooseApproveAty;
import com.milatec.shuangmuxi.ui.mine.mineshop.Forms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BankCardAtyTest extends Forms {

    /** The card list, as MineExpandAty opens it. */
    private static ActivityController<BankCardAty> openCards(String account) throws Exception {
        signIn(account);
        MineExpandAty expand = Robolectric.buildActivity(MineExpandAty.class).setup().get();
        tap(expand, R.id.tvBankCard);
        return Robolectric.buildActivity(BankCardAty.class, shadowOf(expand).getNextStartedActivity()).setup();
    }

    @Test
    public void addsACardThenUnbindsOne() throws Exception {
        ActivityController<BankCardAty> controller = openCards("13800000003");
        BankCardAty cards = controller.get();
        SwipeMenuListView list = cards.findViewById(R.id.can_content_view);
        // Account 13800000003 starts with one bound card.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(cards).clickMenuItem(R.id.menu_add);
        AddBankCardAty add = Robolectric.buildActivity(AddBankCardAty.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        tap(add, R.id.fbtnSure);
        assertEquals("请输入持卡人姓名", lastToast());
        type(add, R.id.etxtBankUser, "王老师");
        type(add, R.id.etxtBankNum, "6228480012345678901");
        type(add, R.id.etxtIDcard, "310101198001010011");
        type(add, R.id.etxtPhone, "13800000003");
        tap(add, R.id.fbtnSure);
        // With every text field filled but no bank looked up, submit asks for the bank type.
        assertEquals("请选择银行类型", lastToast());
        type(add, R.id.etxtBankNum, "6222020012345678901");
        tap(add, R.id.tvBankType);
        // Tapping the bank type field looks up the bank for the current number, and the label
        // shows the result once it arrives.
        waitUntil(() -> "中国工商银行 借记卡".equals(text(add, R.id.tvBankType)));
        // Retyping the other number keeps the label from the earlier lookup, which is why the
        // submit below is followed by another lookup.
        type(add, R.id.etxtBankNum, "6228480012345678901");
        tap(add, R.id.fbtnSure); // the bank looked up was another number's
        tap(add, R.id.tvBankType);
        waitUntil(() -> "中国农业银行 借记卡".equals(text(add, R.id.tvBankType)));
        tap(add, R.id.fbtnSure);
        waitUntil(add::isFinishing);
        assertEquals("绑定成功", lastToast());
        assertEquals("https://api.app.example/index.php/Bank/bindBank", server.lastUrl("Bank/bindBank"));

        // Pausing, stopping and restarting the activity makes it load the card list again, now
        // with two cards.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The unbind item is present in row 0 only once its swipe menu is open; the confirm
        // dialog's tvSure button completes the unbind.
        list.smoothOpenMenu(0);
        byText(list.getChildAt(0), "解绑").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("解绑成功", lastToast());
        // The card left is the agricultural bank card added above, so the unbind removed the card
        // the member started with.
        assertEquals("农业银行", server.db.value("SELECT bank_name FROM bank_card WHERE m_id = 3"));
    }

    @Test
    public void sendsAnUnverifiedMemberToVerifyFirst() throws Exception {
        // For this account the add menu shows a dialog whose confirm opens the verification screen
        // instead of the form.
        BankCardAty cards = openCards("13800000001").get();
        shadowOf(cards).clickMenuItem(R.id.menu_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        assertEquals(ChooseApproveAty.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tellsACardNumberOfNoKnownBank() throws Exception {
        signIn("13800000003");
        AddBankCardAty add = Robolectric.buildActivity(AddBankCardAty.class).setup().get();
        // A number of no known bank ends the lookup with the unrecognised-card toast.
        type(add, R.id.etxtBankNum, "1234567890123456");
        tap(add, R.id.tvBankType);
        waitUntil(() -> "无法识别该银行卡，请核对卡号".equals(lastToast()));
    }
}
