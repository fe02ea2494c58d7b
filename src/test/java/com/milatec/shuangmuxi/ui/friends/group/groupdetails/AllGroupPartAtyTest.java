/*
 * Tests the member list of a group opened with canEdit. The owner removes a member and opens the
 * friend chooser to add more, while a plain member is refused when trying to remove someone.
 * Removal taps a cell's delete icon and then the positive button of the AlertDialog it opens.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.friends.group.ChooseFriendAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AllGroupPartAtyTest extends AppTestCase {

    @Test
    public void theOwnerRemovesAMemberAndAddsFriends() {
        signIn("13800000003");
        Intent intent = new Intent().putExtra("canEdit", true).putExtra("group_id", "4");
        AllGroupPartAty all = Robolectric.buildActivity(AllGroupPartAty.class, intent).setup().get();
        GridView grid = all.findViewById(R.id.mgrdvHumans);
        // Here the grid has one cell per member: two in group 4 at the start and one after the
        // removal.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        // Unspecified measure plus layout creates the child views; until then getChildAt returns
        // null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals("已删除该成员", lastToast());

        // The add menu opens the friend chooser with the group's id, so the chooser invites
        // straight into group 4.
        shadowOf(all).clickMenuItem(R.id.menu_add);
        Intent chooser = shadowOf(all).getNextStartedActivity();
        assertEquals(ChooseFriendAty.class.getName(), chooser.getComponent().getClassName());
        assertEquals("4", chooser.getStringExtra("group_id"));
    }

    @Test
    public void aMemberCannotRemoveOthers() {
        // Member 2 is added, so the signed-in member 1 sees three members and can target cell 2.
        server.db.update("INSERT INTO group_member (group_id, m_id, group_role) VALUES (4, 2, 1)");
        signIn("13800000001");
        Intent intent = new Intent().putExtra("canEdit", true).putExtra("group_id", "4");
        AllGroupPartAty all = Robolectric.buildActivity(AllGroupPartAty.class, intent).setup().get();
        GridView grid = all.findViewById(R.id.mgrdvHumans);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(2).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal toast arrives after the confirm, and all three membership rows remain.
        waitUntil(() -> "您没有权限".equals(lastToast()));
        assertEquals(3L, server.db.value("SELECT COUNT(*) FROM group_member WHERE group_id = 4"));
    }
}
