/*
 * Tests the partner binding flow on the family screen. openFamily builds the screen and waits for
 * the nickname label, so callers must sign in before calling it. In the first test, one account
 * searches another by mobile and sends a request. The test then signs in as the other account,
 * accepts the request from the bind-info list, and after a reload sees the requester as partner.
 * The second test seeds a two-way family_half link and unbinds it.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.mineshop.Forms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MineFamilyAtyTest extends Forms {

    /**
     * Package-private and static so FamilyMemberAtyTest opens the family screen the same way; it
     * returns the controller for lifecycle cycling.
     */
    static ActivityController<MineFamilyAty> openFamily() {
        ActivityController<MineFamilyAty> controller = Robolectric.buildActivity(MineFamilyAty.class).setup();
        waitUntil(() -> !text(controller.get(), R.id.tvMineNickName).isEmpty());
        return controller;
    }

    @Test
    public void asksAnotherMemberToBeThePartnerWhoAgrees() throws Exception {
        signIn("13800000003");
        MineFamilyAty mine = openFamily().get();
        assertEquals("会员编号：100003", text(mine, R.id.tvMineNumber));
        assertEquals("还没绑定另一半", text(mine, R.id.tvOtherNickName));
        tap(mine, R.id.linlayChoose);
        BindOtherAty bind = Robolectric.buildActivity(BindOtherAty.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        tap(bind, R.id.tvSearch);
        // Searching with an empty account is refused with a toast.
        assertEquals("请输入对方的手机号", lastToast());
        type(bind, R.id.etxtAccount, "13800000001");
        tap(bind, R.id.tvSearch);
        waitUntil(() -> "小明".equals(text(bind, R.id.tvNickName)));
        tap(bind, R.id.fbtnApply);
        waitUntil(bind::isFinishing);
        assertEquals("申请已发送，请等待对方同意", lastToast());

        // Switching accounts within one test lets the request sent above be answered from the
        // other side.
        signIn("13800000001");
        ActivityController<MineFamilyAty> other = openFamily();
        shadowOf(other.get()).clickMenuItem(R.id.menu_bind_info);
        BindInfoAty info = Robolectric.buildActivity(BindInfoAty.class, shadowOf(other.get()).getNextStartedActivity()).setup().get();
        ListView applies = info.findViewById(R.id.lvApply);
        waitUntil(() -> applies.getCount() == 1);
        shadowOf(applies).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "绑定成功".equals(lastToast()) && applies.getCount() == 0);
        // Cycling the lifecycle reloads the partner, now the requester with member number 100003.
        other.pause().stop().restart().start().resume();
        waitUntil(() -> "王老师".equals(text(other.get(), R.id.tvOtherNickName)));
        assertEquals("会员编号：100003", text(other.get(), R.id.tvOtherNumber));
    }

    @Test
    public void unbindsThePartner() throws Exception {
        // The link is stored in both directions, one row per member, and the unbind must remove
        // both rows.
        server.db.update("INSERT INTO family_half (m_id, half_id) VALUES (1, 3), (3, 1)");
        signIn("13800000001");
        MineFamilyAty mine = openFamily().get();
        waitUntil(() -> "王老师".equals(text(mine, R.id.tvOtherNickName)));
        tap(mine, R.id.fbtnUnbind);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitUntil(() -> "还没绑定另一半".equals(text(mine, R.id.tvOtherNickName)));
        assertEquals("解除绑定成功", lastToast());
        assertNull(server.db.row("SELECT * FROM family_half"));
    }
}
