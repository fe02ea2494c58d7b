/*
 * Tests FriendDetailsAty opened with a friend_id extra. The first test reads the friend's nickname
 * and member number, sets a remark through TipsFriendAty and sees it once the details screen
 * returns to the front, opens a one-to-one chat, and deletes the friend through a confirm dialog.
 * The second shows that opening it for a member who is no friend ends with a toast.
 */
package com.milatec.shuangmuxi.ui.friends.friend;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.chat.ChatAty;
import com.milatec.shuangmuxi.ui.friends.group.TipsFriendAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FriendDetailsAtyTest extends AppTestCase {

    @Test
    public void setsARemarkChatsAndDeletesTheFriend() throws Exception {
        signIn("13800000001");
        ActivityController<FriendDetailsAty> controller = Robolectric.buildActivity(FriendDetailsAty.class,
                new Intent().putExtra("friend_id", "3")).setup();
        FriendDetailsAty details = controller.get();
        // Kept from the first instance so the remark can be checked after the lifecycle round trip
        // below.
        TextView tvRemark = details.findViewById(R.id.tvRemark);
        waitUntil(() -> "王老师".equals(((TextView) details.findViewById(R.id.tvNickname)).getText().toString()));
        assertEquals("会员号：100003", ((TextView) details.findViewById(R.id.tvNoId)).getText().toString());

        details.findViewById(R.id.btnRemark).performClick();
        Intent remark = shadowOf(details).getNextStartedActivity();
        assertEquals("3", remark.getStringExtra("member_id"));
        TipsFriendAty tips = Robolectric.buildActivity(TipsFriendAty.class, remark).setup().get();
        ((EditText) tips.findViewById(R.id.etxtTipsName)).setText("老王");
        tips.findViewById(R.id.btnTipsSave).performClick();
        waitUntil(tips::isFinishing);
        // Running pause, stop, restart, start and resume brings the screen back as after returning
        // from TipsFriendAty, and the remark appears only on that reload.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> "备注：老王".equals(tvRemark.getText().toString()));

        Thread.sleep(300);
        details.findViewById(R.id.btnChat).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatAty.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the friend's phone number, not by friend_id "3".
        assertEquals("13800000003", chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));

        Thread.sleep(300);
        details.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(details::isFinishing);
        assertEquals("已删除好友", lastToast());
        // No friend row with m_id 1 or 3 is left, so deleting removes the link in both directions.
        assertNull(server.db.row("SELECT * FROM friend WHERE m_id IN (1, 3)"));
    }

    @Test
    public void aMemberWhoIsNoFriendShowsNoDetails() {
        signIn("13800000001");
        // Member 2 is not a friend of member 1 in this test's data, so only the toast follows.
        Robolectric.buildActivity(FriendDetailsAty.class, new Intent().putExtra("friend_id", "2")).setup();
        waitUntil(() -> "对方不是您的好友".equals(lastToast()));
    }
}
