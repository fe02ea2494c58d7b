/*
 * Checks that the class group details screen for group 6 changes with the signed-in account. A
 * student and a teacher see different labels, and each button opens its screen with the matching
 * isTeacher flag. It also checks that a teacher who ignores a join request removes it from the
 * request list and marks it in the group_apply table. Taps go through Classes.tap, which waits
 * between clicks.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.CourseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.GroupPartAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ApplyListAty;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.laidOut;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.settled;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassGroupDetailsAtyTest extends AppTestCase {

    /**
     * Opens group 6, whose id is passed as a string extra, and waits until no loading sign is
     * left, so the views hold server data before the test reads them.
     */
    static ClassGroupDetailsAty open() {
        ClassGroupDetailsAty details = Robolectric.buildActivity(ClassGroupDetailsAty.class, new Intent().putExtra("group_id", "6")).setup().get();
        waitUntil(() -> settled(details));
        return details;
    }

    @Test
    public void studentsAndTeachersGetTheirOwnClassScreens() {
        signIn("13800000001");
        ClassGroupDetailsAty student = open();
        assertEquals("三年级二班", ((TextView) student.findViewById(R.id.tvClassName)).getText().toString());
        assertEquals("请假", ((TextView) student.findViewById(R.id.tvLeave)).getText().toString());
        // For the student account, the new-request entry is hidden.
        assertEquals(View.GONE, student.findViewById(R.id.tvNewApply).getVisibility());
        tap(student.findViewById(R.id.tvSign));
        Intent sign = shadowOf(student).getNextStartedActivity();
        assertEquals(SignListAty.class.getName(), sign.getComponent().getClassName());
        assertFalse(sign.getBooleanExtra("isTeacher", false));
        // create_time carries a year-month-day date. It is matched by pattern because its value
        // depends on the day the test runs.
        assertTrue(sign.getStringExtra("create_time").matches("\\d{4}-\\d{2}-\\d{2}"));

        // Signing in again builds a fresh screen for the teacher; the student's screen is not
        // reused.
        signIn("13800000003");
        ClassGroupDetailsAty teacher = open();
        assertEquals("请假列表", ((TextView) teacher.findViewById(R.id.tvLeave)).getText().toString());
        tap(teacher.findViewById(R.id.tvCourse));
        Intent course = shadowOf(teacher).getNextStartedActivity();
        assertEquals(CourseAty.class.getName(), course.getComponent().getClassName());
        assertTrue(course.getBooleanExtra("isTeacher", false));
        tap(teacher.findViewById(R.id.linlayGroupPart));
        assertEquals(GroupPartAty.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherIgnoresAnApplication() {
        // Seeds one pending request so the list has exactly one row to ignore.
        server.db.update("INSERT INTO group_apply (group_id, m_id, auth_msg) VALUES (6, 2, '我是小红妈妈')");
        signIn("13800000003");
        ApplyListAty applies = Robolectric.buildActivity(ApplyListAty.class, new Intent().putExtra("group_id", "6")).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) applies.findViewById(R.id.swipeToLoadRecyclerView_record)).getRecyclerView();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The list is laid out first so that its first child exists; the refuse button on that row
        // is labelled 忽略.
        TextView ignore = laidOut(list).getChildAt(0).findViewById(R.id.fbtnRefuse);
        assertEquals("忽略", ignore.getText().toString());
        ignore.performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0 && "已忽略该申请".equals(lastToast()));
        // Ignoring sets status to 2. Because assertEquals here takes an int literal and an Object,
        // the 2 is boxed to Integer, so the database value must come back as an Integer, unlike
        // the COUNT(*) checks elsewhere that compare against a long.
        assertEquals(2, server.db.value("SELECT status FROM group_apply WHERE group_id = 6"));
    }
}
