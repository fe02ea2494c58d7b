/*
 * Tests the group details screens for each kind of group, seen by an owner and by a member.
 * Covered are applying and approving, joining a paid gathering through its order and the cash
 * desk, leaving and dissolving, editing, inviting, and rating. open builds a screen and waits
 * until its member count is shown. text reads a TextView, and confirm presses the positive button
 * of the latest AlertDialog.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.PayAty;
import com.milatec.shuangmuxi.ui.PayAtyTest;
import com.milatec.shuangmuxi.ui.chat.ChatAty;
import com.milatec.shuangmuxi.ui.friends.PayForPartyAty;
import com.milatec.shuangmuxi.ui.friends.group.ChooseFriendAty;
import com.milatec.shuangmuxi.ui.friends.group.GroupVerifyAty;
import com.milatec.shuangmuxi.ui.friends.group.InterestGroupAty;
import com.milatec.shuangmuxi.ui.friends.group.SetGroupNameAty;
import com.milatec.shuangmuxi.view.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupDetailsAtyTest extends AppTestCase {

    /**
     * apply_id is null for a plain visit and set when the owner reviews an application. The filled
     * member count marks the details as loaded.
     */
    static <T extends BaseAty> T open(Class<T> screen, String group_id, String apply_id) {
        T details = Robolectric.buildActivity(screen, new Intent().putExtra("group_id", group_id).putExtra("apply_id", apply_id)).setup().get();
        waitUntil(() -> ((TextView) details.findViewById(R.id.tvGroupPartNum)).length() > 0);
        return details;
    }

    static String text(BaseAty screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Call only right after a tap that opens an AlertDialog, since it acts on the latest dialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aMemberAsksToJoinWithANoteAndTheOwnerAgrees() throws Exception {
        signIn("13800000001");
        InterestGroupDetailsAty details = open(InterestGroupDetailsAty.class, "3", null);
        // A non-member sees the group's number with its kind, two members, the notice and
        // interests, two interest tags, and an apply button.
        assertEquals("100003(兴趣群)", text(details, R.id.tvGroupNumber));
        assertEquals("2人", text(details, R.id.tvGroupPartNum));
        assertEquals("分享孩子的画作", text(details, R.id.tvPartyNotice));
        assertEquals("绘画、舞蹈", text(details, R.id.tvInterest));
        assertEquals(2, ((FlowLayout) details.findViewById(R.id.flowLayout)).getChildCount());
        assertEquals("申请加入", text(details, R.id.fbtnAllowOrApply));
        details.findViewById(R.id.fbtnAllowOrApply).performClick();
        // The apply button opens the verification screen and passes the group's name to it.
        Intent verify = shadowOf(details).getNextStartedActivity();
        assertEquals("亲子绘画", verify.getStringExtra("group_name"));

        GroupVerifyAty apply = Robolectric.buildActivity(GroupVerifyAty.class, verify).setup().get();
        ((EditText) apply.findViewById(R.id.etxtVerify)).setText("我是小明的妈妈");
        apply.findViewById(R.id.fbtnApply).performClick();
        waitUntil(apply::isFinishing);
        assertEquals("申请已发送，请等待群主同意", lastToast());
        // The application row is found by its note. Its id lets the owner open the same group in
        // review mode.
        Object apply_id = server.db.value("SELECT apply_id FROM group_apply WHERE group_id = 3 AND m_id = 1 AND auth_msg = ?", "我是小明的妈妈");

        signIn("13800000003");
        InterestGroupDetailsAty owner = open(InterestGroupDetailsAty.class, "3", apply_id.toString());
        // With apply_id the owner's button reads agree-to-join. Tapping it adds member 1 to group
        // 3 and closes the screen.
        assertEquals("同意加入", text(owner, R.id.fbtnAllowOrApply));
        Thread.sleep(300);
        owner.findViewById(R.id.fbtnAllowOrApply).performClick();
        waitUntil(owner::isFinishing);
        assertEquals("已同意加入", lastToast());
        assertEquals(1L, server.db.value("SELECT COUNT(*) FROM group_member WHERE group_id = 3 AND m_id = 1"));
    }

    @Test
    public void joiningAPaidGatheringGoesThroughItsOrderToTheCashDesk() throws Exception {
        signIn("13800000001");
        PartyGroupDetailsAty details = open(PartyGroupDetailsAty.class, "2", null);
        assertEquals("成人 ¥50.00/人\t\t\t儿童 ¥20.00/人", text(details, R.id.tvPartyMoney));
        details.findViewById(R.id.fbtnAllowOrApply).performClick();
        // The join button opens a dialog whose sure view reads join-and-pay. Tapping it starts the
        // party payment screen.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tvSure);
        assertEquals("参加并支付资金", ((TextView) dialog).getText().toString());
        dialog.performClick();
        Intent party = shadowOf(details).getNextStartedActivity();

        PayForPartyAty pay = Robolectric.buildActivity(PayForPartyAty.class, party).setup().get();
        waitUntil(() -> text(pay, R.id.tvNormalPrice).length() > 0);
        pay.findViewById(R.id.fbtnConfirm).performClick();
        // Confirming with no participants is refused.
        assertEquals("请至少选择一个参与者", lastToast());
        // Two adult taps and one child tap at 50.00 and 20.00 give 2 × 50 + 1 × 20 = 120.00, the
        // total checked below.
        for (int id : new int[]{R.id.ibtnNormalAdd, R.id.ibtnNormalAdd, R.id.ibtnBabyAdd}) {
            Thread.sleep(300);
            pay.findViewById(id).performClick();
        }
        waitUntil(() -> text(pay, R.id.tvPayPrice).equals("合计：¥120.00"));
        Thread.sleep(300);
        pay.findViewById(R.id.fbtnConfirm).performClick();
        waitUntil(pay::isFinishing);
        // Confirming stores a gathering order of 120.00 and hands its id to the cash desk with
        // type 22.
        Intent cashDesk = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayAty.class.getName(), cashDesk.getComponent().getClassName());
        assertEquals(22, cashDesk.getIntExtra("type", 0));
        assertEquals("120.00", server.db.value("SELECT pay_fee FROM gather_order WHERE gather_order_id = ?", cashDesk.getStringExtra("order_id")).toString());

        PayAty cash = Robolectric.buildActivity(PayAty.class, cashDesk).setup().get();
        waitUntil(() -> text(cash, R.id.pay_total).length() > 0);
        PayAtyTest.payByBalance(cash, "654321");
        assertEquals("支付成功", lastToast());
        // Paying 120.00 by balance leaves 380.00 and makes member 1 a member of group 2.
        assertEquals("380.00", server.db.value("SELECT balance FROM member WHERE m_id = 1").toString());
        assertEquals(1L, server.db.value("SELECT COUNT(*) FROM group_member WHERE group_id = 2 AND m_id = 1"));
    }

    @Test
    public void aMemberLeavesAndChatsAndTheOwnerDissolves() throws Exception {
        signIn("13800000001");
        NormalGroupDetailsAty details = open(NormalGroupDetailsAty.class, "4", null);
        // A plain member sees no edit link.
        assertEquals(View.GONE, details.findViewById(R.id.tvEdit).getVisibility());
        details.findViewById(R.id.fbtnSendMessage).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatAty.class.getName(), chat.getComponent().getClassName());
        assertEquals("100001", chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        Thread.sleep(300);
        // Leaving needs the dialog confirmed, and then the screen closes with the left-group
        // toast.
        details.findViewById(R.id.fbtnExitOrDissolve).performClick();
        confirm();
        waitUntil(details::isFinishing);
        assertEquals("已退出该群", lastToast());

        signIn("13800000003");
        ShopGroupDetailsAty shop = open(ShopGroupDetailsAty.class, "1", null);
        assertEquals("乐高积木体验馆", text(shop, R.id.tvShopName));
        // For the owner the same button dissolves the group, and once confirmed the groups row is
        // gone.
        assertEquals("解散群", text(shop, R.id.fbtnExitOrDissolve));
        shop.findViewById(R.id.fbtnExitOrDissolve).performClick();
        confirm();
        waitUntil(shop::isFinishing);
        assertEquals("该群已解散", lastToast());
        assertEquals(null, server.db.row("SELECT * FROM groups WHERE group_id = 1"));
    }

    @Test
    public void theOwnerEditsSeesAllMembersAndInvitesFriends() throws Exception {
        signIn("13800000003");
        // The controller is kept so the screen can be taken through stop and restart later in the
        // test.
        ActivityController<InterestGroupDetailsAty> controller = Robolectric.buildActivity(InterestGroupDetailsAty.class, new Intent().putExtra("group_id", "3")).setup();
        InterestGroupDetailsAty details = controller.get();
        waitUntil(() -> text(details, R.id.tvGroupPartNum).length() > 0);
        details.findViewById(R.id.tvEdit).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(InterestGroupAty.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isFromDetails", false));
        InterestGroupAty form = Robolectric.buildActivity(InterestGroupAty.class, edit).setup().get();
        // The edit form, opened with isFromDetails, shows the saved age once it has loaded the
        // group.
        waitUntil(() -> text(form, R.id.tvAge).length() > 0);
        form.findViewById(R.id.tvGroupNumber).performClick();
        Intent all = shadowOf(form).getNextStartedActivity();
        assertEquals(AllGroupPartAty.class.getName(), all.getComponent().getClassName());
        assertEquals("3", all.getStringExtra("group_id"));
        Thread.sleep(300);
        // The rename goes through the name screen's result, and saving the form stores the new
        // name for group 3.
        form.findViewById(R.id.linlayGroupName).performClick();
        ShadowActivity.IntentForResult named = shadowOf(form).getNextStartedActivityForResult();
        SetGroupNameAty name = Robolectric.buildActivity(SetGroupNameAty.class, named.intent).setup().get();
        ((EditText) name.findViewById(R.id.etxtGroupName)).setText("周末乐高");
        shadowOf(name).clickMenuItem(R.id.menu_finish);
        shadowOf(form).receiveResult(named.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        Thread.sleep(300);
        form.findViewById(R.id.fbtnSave).performClick();
        waitUntil(form::isFinishing);
        assertEquals("周末乐高", server.db.value("SELECT group_name FROM groups WHERE group_id = 3"));
        Thread.sleep(300);
        details.findViewById(R.id.linlayGroupPart).performClick();
        // The owner's member list opens with canEdit set.
        assertTrue(shadowOf(details).getNextStartedActivity().getBooleanExtra("canEdit", false));
        GridView members = details.findViewById(R.id.measureGridViewGroupPart);
        members.measure(0, 0);
        members.layout(0, 0, 1000, 1000);
        // Group 3 has two members, so cell 2 is the add cell, and its picture opens the friend
        // chooser for group 3.
        members.getChildAt(2).findViewById(R.id.ivPicture).performClick();
        Intent invite = shadowOf(details).getNextStartedActivity();
        assertEquals(ChooseFriendAty.class.getName(), invite.getComponent().getClassName());
        assertEquals("3", invite.getStringExtra("group_id"));

        // A member who joins takes the add cell's place, and a tap on them invites no one.
        server.db.update("INSERT INTO group_member (group_id, m_id, group_role) VALUES (3, 1, 1)");
        // Going back through stop and restart reloads the members: four cells, for three members
        // plus the add cell.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> members.getAdapter().getCount() == 4);
        members.measure(0, 0);
        members.layout(0, 0, 1000, 1000);
        // Clearing the recorded starts makes the null check below refer only to the next tap.
        shadowOf(details).clearNextStartedActivities();
        members.getChildAt(2).findViewById(R.id.ivPicture).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aGatheringsOwnerSeesThePaymentsAndAMemberRatesIt() throws Exception {
        signIn("13800000003");
        PartyGroupDetailsAty owner = open(PartyGroupDetailsAty.class, "2", null);
        // For the owner the charge link opens the payment record.
        assertEquals("聚会金额记录", text(owner, R.id.tvCharge));
        owner.findViewById(R.id.tvCharge).performClick();
        assertEquals(PartyMoneyRecordAty.class.getName(), shadowOf(owner).getNextStartedActivity().getComponent().getClassName());

        server.db.update("INSERT INTO group_member (group_id, m_id, group_role) VALUES (2, 1, 1)");
        signIn("13800000001");
        PartyGroupDetailsAty member = open(PartyGroupDetailsAty.class, "2", null);
        // For a member the same link reads rate and opens ChargeAty.
        assertEquals("评分", text(member, R.id.tvCharge));
        member.findViewById(R.id.tvCharge).performClick();
        assertEquals(ChargeAty.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());

        // After member 1 has a group_level row for group 2, a freshly opened screen refuses
        // another rating with a toast.
        server.db.update("INSERT INTO group_level (group_id, m_id, level) VALUES (2, 1, 4)");
        PartyGroupDetailsAty rated = open(PartyGroupDetailsAty.class, "2", null);
        rated.findViewById(R.id.tvCharge).performClick();
        assertEquals("您不可以评分", lastToast());
    }
}
