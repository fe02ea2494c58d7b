/*
 * Follows two flows through the My Classes screen across accounts. In the first, a teacher creates
 * a class group through ClassGroupAty and sees it appear as a second row once the list screen is
 * restarted. In the second, a parent searches for a group by number and applies, the teacher
 * agrees from the request list, and the parent's list then shows the group. Each step hands
 * control to the next screen with Classes.follow. restart is what makes an already open screen
 * reload after a sign-in or after a child screen finishes.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ApplyListAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ClassGroupAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ClassGroupAtyTest;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.follow;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.laidOut;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.restart;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.settled;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineClassAtyTest extends AppTestCase {

    /** My classes, as MineFgt opens them for a teacher or not. */
    static MineClassAty open(boolean teacher) {
        // Waits for loading to end so the rows and buttons reflect the server's reply.
        MineClassAty classes = Robolectric.buildActivity(MineClassAty.class, new Intent().putExtra("isTeacher", teacher)).setup().get();
        waitUntil(() -> settled(classes));
        return classes;
    }

    /**
     * Lays the list out on every call, so getChildAt sees rows that arrived since the previous
     * call.
     */
    static RecyclerView rows(MineClassAty classes) {
        return laidOut(((SwipeToLoadRecyclerView) classes.findViewById(R.id.swipeToLoadRecyclerView_mine_class)).getRecyclerView());
    }

    /**
     * Sets the text, then sends an Enter press and release as a keyboard would, so that the box's
     * key handling starts the search.
     */
    static void enter(EditText box, String text) {
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void teacherCreatesAClassGroupThatShowsInMyClasses() throws Exception {
        signIn("13800000003");
        MineClassAty classes = open(true);
        // The teacher starts with one class row.
        waitUntil(() -> rows(classes).getAdapter().getItemCount() == 1);
        tap(classes.findViewById(R.id.fbtnCreate));
        ClassGroupAty form = ClassGroupAtyTest.fill(follow(classes, ClassGroupAty.class), "三年级一班");
        waitUntil(form::isFinishing);
        assertEquals("创建成功", lastToast());
        // The new group is looked up by name. It is stored with group_type 14 and the class name
        // typed into the form. COUNT(*) returns a long, hence 2L for the member count.
        Map<String, Object> g = server.db.row("SELECT * FROM groups WHERE group_name = ?", "二班家长群");
        assertEquals(14, g.get("group_type"));
        assertEquals("三年级一班", g.get("class_name"));
        assertEquals(2L, server.db.value("SELECT COUNT(*) FROM group_member WHERE group_id = ?", g.get("group_id")));

        // The list screen has stayed open since before the form. restart makes it fetch again, and
        // the new group then appears as the second row.
        restart(classes);
        waitUntil(() -> rows(classes).getAdapter().getItemCount() == 2);
        assertEquals("二班家长群", ((TextView) rows(classes).getChildAt(1).findViewById(R.id.tvGroupName)).getText().toString());
    }

    @Test
    public void aParentAppliesByTheClassNumberAndTheTeacherLetsThemIn() {
        signIn("13800000002");
        MineClassAty classes = open(false);
        // A parent's screen hides the create button.
        assertEquals(View.GONE, classes.findViewById(R.id.fbtnCreate).getVisibility());
        shadowOf(classes).clickMenuItem(R.id.menu_search_pic);
        SearchClassAty search = follow(classes, SearchClassAty.class);
        EditText number = search.findViewById(R.id.etxtOtherSearchInfo);
        // An empty number is refused with a toast before any search runs.
        enter(number, "");
        assertEquals("请填写搜索的群号", lastToast());
        enter(number, "100006");
        waitUntil(() -> search.findViewById(R.id.linlayInfo).getVisibility() == View.VISIBLE);
        assertEquals("阳光小学家长群", ((TextView) search.findViewById(R.id.tvGroupName)).getText().toString());
        ((EditText) search.findViewById(R.id.etxtVerify)).setText("我是小红妈妈");
        tap(search.findViewById(R.id.fbtnApply));
        waitUntil(search::isFinishing);
        assertEquals("申请已发送，请等待群主同意", lastToast());

        // The teacher handles the request on group 6's details screen, which is built anew under
        // the teacher's account.
        signIn("13800000003");
        ClassGroupDetailsAty details = Robolectric.buildActivity(ClassGroupDetailsAty.class, new Intent().putExtra("group_id", "6")).setup().get();
        waitUntil(() -> settled(details));
        tap(details.findViewById(R.id.tvNewApply));
        ApplyListAty applies = follow(details, ApplyListAty.class);
        RecyclerView list = ((SwipeToLoadRecyclerView) applies.findViewById(R.id.swipeToLoadRecyclerView_record)).getRecyclerView();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Agreeing on the request row opens the applicant's details screen, where the button reads
        // 同意加入. Tapping that button is what admits the parent and closes the screen.
        laidOut(list).getChildAt(0).findViewById(R.id.fbtnAgree).performClick();
        ClassGroupDetailsAty applied = follow(applies, ClassGroupDetailsAty.class);
        waitUntil(() -> settled(applied));
        TextView agree = applied.findViewById(R.id.fbtnAllowOrApply);
        assertEquals("同意加入", agree.getText().toString());
        tap(agree);
        waitUntil(applied::isFinishing);
        assertEquals("已同意加入", lastToast());

        // Back as the parent, the screen opened at the start reloads and now lists one group, the
        // one just joined.
        signIn("13800000002");
        restart(classes);
        waitUntil(() -> rows(classes).getAdapter().getItemCount() == 1);
    }
}
