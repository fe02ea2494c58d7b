/*
 * Drives the class member screen under Robolectric as the teacher of group 6. open builds the
 * screen with teacher extras and waits until it is settled. swipe opens a row's swipe menu and
 * clicks an item by its label, and row reads the nickname text a row renders. The first test
 * deletes a member, then invites a friend back through the friend chooser, checking the member
 * count header at each step. The second test promotes, demotes, graduates and remarks the member
 * in row 1, then searches by a single character. Each test signs in before calling open.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.friends.group.ChooseFriendAty;
import com.milatec.shuangmuxi.ui.friends.group.GroupAtyTest;
import com.milatec.shuangmuxi.ui.friends.group.TipsFriendAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.laidOut;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.restart;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.settled;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GroupPartAtyTest extends AppTestCase {

    static GroupPartAty open() {
        Intent teacher = new Intent().putExtra("isTeacher", true).putExtra("group_id", "6");
        GroupPartAty members = Robolectric.buildActivity(GroupPartAty.class, teacher).setup().get();
        // setup() takes the activity through create, start and resume; the wait then holds until
        // settled accepts the screen, so callers can read its views straight away.
        waitUntil(() -> settled(members));
        return members;
    }

    /** Opens the swipe menu of a member's row and taps one of its items. */
    static void swipe(GroupPartAty members, int position, String item) {
        // The cast is needed because smoothOpenMenu exists only on the library's
        // SwipeMenuListView, not on ListView.
        SwipeMenuListView list = laidOut((SwipeMenuListView) members.findViewById(R.id.can_content_view));
        list.smoothOpenMenu(position);
        // The item is found by its visible label within the row at position, so the same helper
        // serves every action in the menu.
        withText(list.getChildAt(position), item).performClick();
    }

    @Test
    public void teacherRemovesAMemberAndInvitesFriends() throws Exception {
        signIn("13800000003");
        GroupPartAty members = open();
        TextView count = members.findViewById(R.id.tvPartNumber);
        // The group starts with two members. The header must drop to 1 after one deletion and
        // return to 2 after the invite.
        assertEquals("成员（2人）", count.getText().toString());

        // Deletion asks for confirmation, and the count changes only after the dialog's positive
        // button is clicked, so the wait on the header comes after that click.
        swipe(members, 1, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "成员（1人）".equals(count.getText().toString()));
        assertEquals("已删除该成员", lastToast());

        // The add menu item starts the friend chooser; getNextStartedActivity returns that intent
        // so the chooser can be built with the same extras.
        shadowOf(members).clickMenuItem(R.id.menu_add);
        Intent invite = shadowOf(members).getNextStartedActivity();
        // Confirming with no friend selected must only show a toast. This chooser is then left
        // behind, and a fresh one from pickFirstFriend completes the invite.
        ChooseFriendAty none = Robolectric.buildActivity(ChooseFriendAty.class, invite).setup().get();
        shadowOf(none).clickMenuItem(R.id.menu_sure);
        assertEquals("请选择好友", lastToast());
        ChooseFriendAty friends = GroupAtyTest.pickFirstFriend(invite);
        waitUntil(friends::isFinishing);
        // The member screen is restarted after the chooser finishes, and only then is the count
        // expected to be back at 2.
        restart(members);
        waitUntil(() -> "成员（2人）".equals(count.getText().toString()));
    }

    /**
     * Returns the nickname text of the row at position; that text includes role suffixes, which
     * the assertions compare in full.
     */
    static String row(GroupPartAty members, int position) {
        ListView list = laidOut((ListView) members.findViewById(R.id.can_content_view));
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvNickname)).getText().toString();
    }

    @Test
    public void teacherPromotesAndGraduatesMembersAndSearchesThem() {
        signIn("13800000003");
        GroupPartAty members = open();
        // Each action targets row 1 and is checked through its toast before the next swipe, so
        // each menu is opened on the row as the previous step left it.
        swipe(members, 1, "设为副群主");
        waitUntil(() -> "已设为副群主".equals(lastToast()));
        swipe(members, 1, "取消副群主");
        waitUntil(() -> "已取消副群主".equals(lastToast()));
        // Graduation, like deletion, goes through the dialog's positive button.
        swipe(members, 1, "毕业");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "小明（已毕业）".equals(row(members, 1)));
        swipe(members, 1, "备注");
        // The remark action starts another activity, which is built from the started intent so it
        // edits the same member.
        TipsFriendAty remark = Robolectric.buildActivity(TipsFriendAty.class, shadowOf(members).getNextStartedActivity()).setup().get();
        ((EditText) remark.findViewById(R.id.etxtTipsName)).setText("小明同学");
        remark.findViewById(R.id.btnTipsSave).performClick();
        waitUntil(() -> "备注成功".equals(lastToast()) && remark.isFinishing());
        // After the remark screen closes, the list is restarted, and row 1 must show the new
        // remark in place of the nickname, still with the graduated suffix.
        restart(members);
        waitUntil(() -> "小明同学（已毕业）".equals(row(members, 1)));

        EditText search = members.findViewById(R.id.etxtSearch);
        // Setting the text alone is not relied on; Enter is dispatched as both a down and an up
        // event to run the search.
        search.setText("王");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The header is looked up again and must read 1, and the only remaining row is the
        // teacher's, with the teacher suffix.
        waitUntil(() -> "成员（1人）".equals(((TextView) members.findViewById(R.id.tvPartNumber)).getText().toString()));
        assertEquals("王老师（老师）", row(members, 0));
    }
}
