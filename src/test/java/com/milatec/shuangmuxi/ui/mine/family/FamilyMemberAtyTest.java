/*
 * Tests the family member accounts screen, reached from the family screen via openFamily, and the
 * forms it opens for adding, viewing and editing a member. openMembers signs in as 13800000001 and
 * follows the family screen's tap. openAdd follows the add menu item. chooseRelation keeps
 * reopening the relation dialog until its list has loaded. addSon writes a member and its link
 * straight to the database, so the unbind test starts with one row. The tests check both toasts
 * and stored rows, including that editing keeps the password and that a second father is refused.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.mineshop.Forms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.milatec.shuangmuxi.ui.mine.family.MineFamilyAtyTest.openFamily;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FamilyMemberAtyTest extends Forms {

    /** The member accounts screen, as MineFamilyAty opens it. */
    private ActivityController<FamilyMemberAty> openMembers() throws Exception {
        signIn("13800000001");
        MineFamilyAty family = openFamily().get();
        tap(family, R.id.tvFamilyMember);
        // Returns the controller rather than the activity so the caller can cycle its lifecycle to
        // force a reload.
        return Robolectric.buildActivity(FamilyMemberAty.class, shadowOf(family).getNextStartedActivity()).setup();
    }

    private static AddFamilyMemberRelativeAty openAdd(FamilyMemberAty members) {
        shadowOf(members).clickMenuItem(R.id.menu_add);
        return Robolectric.buildActivity(AddFamilyMemberRelativeAty.class, shadowOf(members).getNextStartedActivity()).setup().get();
    }

    /**
     * Picks the relation at index in the relation dialog. Each poll taps the field and checks the
     * newest dialog. If its list is still too short, the dialog is dismissed and the tap is tried
     * again. Index 0, 1 and 2 give father, mother and son in the tests below.
     */
    private static void chooseRelation(AddFamilyMemberRelativeAty add, int index) throws Exception {
        waitUntil(() -> {
            add.findViewById(R.id.linlayRelation).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog.getListView().getAdapter().getCount() > index) {
                return true;
            }
            dialog.dismiss(); // Family/familyRelation has not answered yet
            return false;
        });
        // The loop leaves the last dialog open, the one whose list is long enough, so the item is
        // clicked there.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
    }

    /**
     * Inserts the son's own member row first, then links it to member 1 with relation_type 3,
     * using the generated id that update returns.
     */
    private void addSon() {
        long son = server.db.update("INSERT INTO member (account, password, nickname, no_id) VALUES ('13900000001', '111111', '小小明', '200001')");
        server.db.update("INSERT INTO family_member (m_id, member_id, relation_type, real_name, age) VALUES (1, ?, 3, '小小明', 6)", son);
    }

    @Test
    public void addsAMemberThenLooksAndEditsIt() throws Exception {
        ActivityController<FamilyMemberAty> controller = openMembers();
        FamilyMemberAty members = controller.get();
        AddFamilyMemberRelativeAty add = openAdd(members);
        tap(add, R.id.fbtnSure);
        // An empty form is refused first with the choose-relation toast.
        assertEquals("请选择家庭关系", lastToast());
        chooseRelation(add, 2);
        waitUntil(() -> "儿子".equals(text(add, R.id.tvRelation)));
        type(add, R.id.etxtRealName, "小小明");
        type(add, R.id.etxtAge, "6");
        type(add, R.id.etxtMobile, "13900000001");
        type(add, R.id.etxtPassword, "111111");
        type(add, R.id.etxtRePassword, "111111");
        tap(add, R.id.fbtnSure);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", lastToast());
        assertEquals("https://api.backend.example/index.php/Family/applyFamily", server.lastUrl("Family/applyFamily"));

        // Restarting the members screen reloads its list, which now holds the added son.
        controller.pause().stop().restart().start().resume();
        ListView list = members.findViewById(R.id.swipeMenuListView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        AddOrLookMemberInfoAty look = Robolectric.buildActivity(AddOrLookMemberInfoAty.class, shadowOf(members).getNextStartedActivity()).setup().get();
        // The view screen's title is the relation name.
        assertEquals("儿子", look.getSupportActionBar().getTitle());
        // Member details load after start-up, and the filled mobile field shows they arrived
        // before the age is edited.
        waitUntil(() -> "13900000001".equals(text(look, R.id.etxtMobile)));
        type(look, R.id.etxtAge, "7");
        tap(look, R.id.fbtnSure);
        waitUntil(look::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals("https://api.backend.example/index.php/Family/editFamilyMemberInfo", server.lastUrl("Family/editFamilyMemberInfo"));
        // Only the age was changed; the join checks that the age is now 7 and that the password is
        // still the one set when adding.
        Map<String, Object> son = server.db.row("SELECT f.age, m.password FROM family_member f JOIN member m ON m.m_id = f.member_id");
        assertEquals(7, son.get("age"));
        assertEquals("111111", son.get("password"));
    }

    @Test
    public void unbindsAMemberFromItsSwipeMenu() throws Exception {
        addSon();
        FamilyMemberAty members = openMembers().get();
        SwipeMenuListView list = members.findViewById(R.id.swipeMenuListView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.smoothOpenMenu(0);
        // The unbind item is present only while row 0's swipe menu is open; the confirm dialog's
        // tvSure completes it, and family_member ends empty.
        byText(list.getChildAt(0), "解除绑定").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("解除绑定成功", lastToast());
        assertNull(server.db.row("SELECT * FROM family_member"));
    }

    @Test
    public void refusesASecondFatherAndUnequalPasswords() throws Exception {
        // Member 1 already has a father (relation_type 1), so choosing relation 0 is refused and
        // the relation label stays empty.
        server.db.update("INSERT INTO family_member (m_id, member_id, relation_type, real_name, age) VALUES (1, 2, 1, '小红', 40)");
        AddFamilyMemberRelativeAty add = openAdd(openMembers().get());
        chooseRelation(add, 0);
        waitUntil(() -> "您已添加过父亲".equals(lastToast()));
        assertEquals("", text(add, R.id.tvRelation));
        chooseRelation(add, 1);
        waitUntil(() -> "母亲".equals(text(add, R.id.tvRelation)));
        type(add, R.id.etxtRealName, "李妈妈");
        type(add, R.id.etxtAge, "38");
        type(add, R.id.etxtMobile, "13900000002");
        type(add, R.id.etxtPassword, "111111");
        type(add, R.id.etxtRePassword, "222222");
        tap(add, R.id.fbtnSure);
        // Unequal passwords are refused, and no member account may exist for the typed mobile.
        waitUntil(() -> "两次密码不一致".equals(lastToast()));
        assertNull(server.db.row("SELECT * FROM member WHERE account = '13900000002'"));
    }
}
