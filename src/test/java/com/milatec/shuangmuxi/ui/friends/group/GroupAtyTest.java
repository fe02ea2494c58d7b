/*
 * End-to-end tests for creating groups, editing them and inviting friends, run under Robolectric
 * against the server database exposed as server.db. Each test signs in, builds screens with
 * Robolectric, taps views as a user would, and then checks the toast and the rows written.
 * Robolectric does not link a screen to the screens it starts for a result. The tests therefore
 * build each sub-screen from the recorded intent and pass its result code and intent back with
 * receiveResult. clickRow is also used by the search tests.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.PayAty;
import com.milatec.shuangmuxi.ui.PayAtyTest;
import com.milatec.shuangmuxi.ui.mine.InterestAty;
import com.milatec.shuangmuxi.ui.mine.minebusiness.BusinessTypeAty;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupAtyTest extends AppTestCase {

    /** Fills the shared form as a user does: a picture from the picker, a name, the first friend. */
    public static void fillForm(GroupAty form, String name) throws Exception {
        // The shadow records the activities the form starts, so each
        // getNextStartedActivityForResult below returns the screen opened by the tap just before
        // it.
        ShadowActivity shadow = shadowOf(form);
        // Granted before the tap, because the next started intent must be the ACTION_GET_CONTENT
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.linlayGroupIcon).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = File.createTempFile("pick", ".png");
        // The file holds only the four-byte PNG signature prefix, and its file URI is handed back
        // as the picker's data.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Feeds RESULT_OK and the URI into the form's onActivityResult, which completes the
        // for-result round trip that Robolectric does not perform on its own.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Thread.sleep(300);
        form.findViewById(R.id.linlayGroupName).performClick();
        ShadowActivity.IntentForResult named = shadow.getNextStartedActivityForResult();
        // The name screen is built from the exact intent the form started, so it gets whatever
        // extras the form put on it.
        SetGroupNameAty nameAty = Robolectric.buildActivity(SetGroupNameAty.class, named.intent).setup().get();
        ((EditText) nameAty.findViewById(R.id.etxtGroupName)).setText(name);
        shadowOf(nameAty).clickMenuItem(R.id.menu_finish);
        // Relays the result code and intent that the name screen set when its finish item was
        // clicked.
        shadow.receiveResult(named.intent, shadowOf(nameAty).getResultCode(), shadowOf(nameAty).getResultIntent());

        GridView grid = form.findViewById(R.id.mgrdvHumans);
        // The last grid cell opens the friend chooser. Position count - 1 reaches it however many
        // cells are already shown.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        ChooseFriendAty friends = pickFirstFriend(chooser.intent);
        shadow.receiveResult(chooser.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        // Two cells: the one picked friend plus the trailing cell that opened the chooser.
        assertEquals(2, grid.getAdapter().getCount());
    }

    /**
     * Returns the chooser so the caller can read its result, or wait for it to finish when it acts
     * on its own, as it does with a group_id extra.
     */
    public static ChooseFriendAty pickFirstFriend(Intent intent) {
        ChooseFriendAty friends = Robolectric.buildActivity(ChooseFriendAty.class, intent).setup().get();
        ListView list = friends.findViewById(R.id.lvFriend);
        // The friend list fills only after setup, so a tap before this would hit an empty adapter.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(friends).clickMenuItem(R.id.menu_sure);
        return friends;
    }

    @Test
    public void invitesFriendsIntoAGroup() {
        signIn("13800000001");
        // With a group_id extra the chooser invites into that existing group instead of returning
        // a selection.
        Intent intent = new Intent().putExtra("group_id", "5");
        ChooseFriendAty friends = Robolectric.buildActivity(ChooseFriendAty.class, intent).setup().get();
        // Confirming with nothing selected must show the toast asking for a friend.
        shadowOf(friends).clickMenuItem(R.id.menu_sure);
        assertEquals("请选择好友", lastToast());
        friends = pickFirstFriend(intent);
        waitUntil(friends::isFinishing);
        assertEquals("邀请成功", lastToast());
        // The first friend row is member 3, so exactly one membership row in group 5 shows that
        // the invite was stored once.
        assertEquals(1L, server.db.value("SELECT COUNT(*) FROM group_member WHERE group_id = 5 AND m_id = 3"));
    }

    @Test
    public void createsANormalGroupWithNamePictureAndFriends() throws Exception {
        signIn("13800000001");
        ChooseAddGroupAty choose = Robolectric.buildActivity(ChooseAddGroupAty.class).setup().get();
        choose.findViewById(R.id.tvCreateNormal).performClick();
        NormalGroupAty form = Robolectric.buildActivity(NormalGroupAty.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        fillForm(form, "篮球群");
        Thread.sleep(300);
        form.findViewById(R.id.fbtnSave).performClick();
        waitUntil(form::isFinishing);
        assertEquals("创建成功", lastToast());
        Map<String, Object> g = server.db.row("SELECT * FROM groups WHERE group_name = ?", "篮球群");
        // The normal form stores group_type 9, an uploaded head picture under /uploads/, and two
        // members: the creator and the picked friend.
        assertEquals(9, g.get("group_type"));
        assertTrue(g.get("group_head").toString().contains("/uploads/"));
        assertEquals(2L, server.db.value("SELECT COUNT(*) FROM group_member WHERE group_id = ?", g.get("group_id")));

        Thread.sleep(300);
        // The search-normal entry opens the member's own group list, which must reach 2 rows after
        // a manual refresh.
        choose.findViewById(R.id.tvSearchNormal).performClick();
        SearchGroupAty mine = Robolectric.buildActivity(SearchGroupAty.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) mine.findViewById(R.id.swipeToLoadRecyclerView_search)).getRecyclerView();
        mine.onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void createsAShopServiceGroupForTheMembersShop() throws Exception {
        signIn("13800000003");
        // Member 3 passes the shop name in as an extra, and it must be stored on the group
        // together with type 12.
        ShopGroupAty form = Robolectric.buildActivity(ShopGroupAty.class, new Intent().putExtra("shop_name", "乐高积木体验馆")).setup().get();
        fillForm(form, "烘焙新品群");
        Thread.sleep(300);
        form.findViewById(R.id.fbtnSave).performClick();
        waitUntil(form::isFinishing);
        Map<String, Object> g = server.db.row("SELECT * FROM groups WHERE group_name = ?", "烘焙新品群");
        assertEquals(12, g.get("group_type"));
        assertEquals("乐高积木体验馆", g.get("shop_name"));
    }

    @Test
    public void createsAGatheringOnceItsFeeIsPaid() throws Exception {
        signIn("13800000001");
        PartyGroupAty form = Robolectric.buildActivity(PartyGroupAty.class).setup().get();
        fillForm(form, "周末野餐");
        Thread.sleep(300);
        form.findViewById(R.id.fbtnSave).performClick();
        // The toast shows synchronously, since this assertion does not wait.
        assertEquals("请输入聚会时间", lastToast());
        ((EditText) form.findViewById(R.id.etxtPartyDate)).setText("2025-12-01 10:00");
        ((EditText) form.findViewById(R.id.etxtPartyAddress)).setText("世纪公园");
        ((EditText) form.findViewById(R.id.etxtPartyContent)).setText("野餐");
        ((CheckBox) form.findViewById(R.id.cboxFee)).setChecked(true);
        ((EditText) form.findViewById(R.id.etxtAdultFee)).setText("30");
        ((EditText) form.findViewById(R.id.etxtChildFee)).setText("10");
        Thread.sleep(300);
        form.findViewById(R.id.fbtnSave).performClick();
        // With every field filled, saving is still refused until the creation fee is paid. This
        // toast needs a wait, unlike the one above.
        waitUntil(() -> "请先支付创建聚会的费用".equals(lastToast()));

        // The fee is paid by balance at the cash desk that the groups entry opens; it opens the form again.
        ChooseAddGroupAty choose = Robolectric.buildActivity(ChooseAddGroupAty.class).setup().get();
        choose.findViewById(R.id.tvCreateParty).performClick();
        // The create-gathering entry opens the cash desk first. Paying there by balance starts the
        // gathering form again and leaves a paid order of kind 1 for member 1.
        PayAty pay = Robolectric.buildActivity(PayAty.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        waitUntil(() -> ((TextView) pay.findViewById(R.id.pay_total)).length() > 0);
        PayAtyTest.payByBalance(pay, "654321");
        assertEquals(PartyGroupAty.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        Object order = server.db.value("SELECT gather_order_id FROM gather_order WHERE kind = 1 AND m_id = 1 AND is_pay = 1");

        Thread.sleep(300);
        // Saving the original form again now creates the group and writes its group_id onto the
        // paid order read above.
        form.findViewById(R.id.fbtnSave).performClick();
        waitUntil(form::isFinishing);
        Map<String, Object> g = server.db.row("SELECT * FROM groups WHERE group_name = ?", "周末野餐");
        assertEquals(1, g.get("is_fee"));
        // adult_fee is stored with two decimals, so the typed 30 reads back as 30.00.
        assertEquals("30.00", g.get("adult_fee").toString());
        assertEquals(g.get("group_id"), server.db.value("SELECT group_id FROM gather_order WHERE gather_order_id = ?", order));
    }

    /** Taps a row of a swipe list once it has laid out its rows. */
    public static void clickRow(SwipeToLoadRecyclerView list, int position) {
        RecyclerView recycler = list.getRecyclerView();
        waitUntil(() -> {
            // Robolectric does not lay views out by itself, so each poll measures at exactly 720
            // by 1280 and lays out. The holder stays null until the adapter has data and that
            // layout has bound the row.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 720, 1280);
            return recycler.findViewHolderForAdapterPosition(position) != null;
        });
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void createsAnInterestGroupWithAnAgeRangeAndInterests() throws Exception {
        signIn("13800000001");
        InterestGroupAty form = Robolectric.buildActivity(InterestGroupAty.class).setup().get();
        fillForm(form, "乐高小组");
        Thread.sleep(300);
        form.findViewById(R.id.fbtnSave).performClick();
        // The first save is refused synchronously until an age range is picked.
        assertEquals("请选择年龄段", lastToast());

        Thread.sleep(300);
        form.findViewById(R.id.linlayAge).performClick();
        ShadowActivity.IntentForResult ageAsked = shadowOf(form).getNextStartedActivityForResult();
        BusinessTypeAty ages = Robolectric.buildActivity(BusinessTypeAty.class, ageAsked.intent).setup().get();
        // Row 2 of the age list is the one that shows as 6-12 and is stored as age_id 3.
        clickRow(ages.findViewById(R.id.swipeToLoadRecyclerView), 2);
        shadowOf(form).receiveResult(ageAsked.intent, shadowOf(ages).getResultCode(), shadowOf(ages).getResultIntent());

        Thread.sleep(300);
        form.findViewById(R.id.linlayInterest).performClick();
        ShadowActivity.IntentForResult interestAsked = shadowOf(form).getNextStartedActivityForResult();
        InterestAty interests = Robolectric.buildActivity(InterestAty.class, interestAsked.intent).setup().get();
        ViewGroup tags = interests.findViewById(R.id.flowLayout);
        // Six tags are expected once loaded. Tags 3 and 5 are toggled and confirmed, then read
        // back as two comma-joined names and stored as ids 4,6.
        waitUntil(() -> tags.getChildCount() == 6);
        tags.getChildAt(3).performClick();
        tags.getChildAt(5).performClick();
        shadowOf(interests).clickMenuItem(R.id.menu_sure);
        shadowOf(form).receiveResult(interestAsked.intent, shadowOf(interests).getResultCode(), shadowOf(interests).getResultIntent());
        assertEquals("6-12岁", ((TextView) form.findViewById(R.id.tvAge)).getText().toString());
        assertEquals("运动,编程", ((TextView) form.findViewById(R.id.tvInterest)).getText().toString());

        Thread.sleep(300);
        form.findViewById(R.id.fbtnSave).performClick();
        waitUntil(form::isFinishing);
        Map<String, Object> g = server.db.row("SELECT * FROM groups WHERE group_name = ?", "乐高小组");
        assertEquals(3, g.get("age_id"));
        assertEquals("4,6", g.get("interest_ids"));
    }

    @Test
    public void removingASavedMemberInEditModeDeletesItOnTheServerAndKeepsTheForm() throws Exception {
        // Adds member 1 to group 1 with group_role 1, so the owner, member 3, sees two members in
        // edit mode.
        server.db.update("INSERT INTO group_member (group_id, m_id, group_role) VALUES (1, 1, 1)");
        signIn("13800000003");
        Intent edit = new Intent().putExtra("isFromDetails", true).putExtra("group_id", "1");
        ShopGroupAty form = Robolectric.buildActivity(ShopGroupAty.class, edit).setup().get();
        GridView grid = form.findViewById(R.id.mgrdvHumans);
        // Three cells: the two members counted in the header plus the add cell.
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals("乐高积木体验馆", ((TextView) form.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals("全体群成员(2)", ((TextView) form.findViewById(R.id.tvGroupNumber)).getText().toString());

        // measure(0, 0) uses unspecified specs. The layout after it creates the child views, so
        // child 1's delete icon exists to be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is confirmed, the cell goes away, the form stays open, and member 1's
        // row in group 1 is deleted.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertFalse(form.isFinishing());
        assertEquals(0L, server.db.value("SELECT COUNT(*) FROM group_member WHERE group_id = 1 AND m_id = 1"));
    }
}
