/*
 * Exercises the class timetable of group 6 as a teacher. The first test adds a course in
 * CourseManagerAty, then adds a timetable row in CourseRefreshAty, whose course and weekday come
 * back from picker screens started for a result. It then checks that CourseAty lists the row on
 * today's day and not on another. The second test seeds a row, checks that an end time before the
 * start is refused, and deletes the row from the day list's swipe menu. Both tests compute today's
 * weekday in a fixed UTC+8 zone.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.friends.group.GroupAtyTest;
import com.milatec.shuangmuxi.ui.mine.mineclass.CourseNameAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.CourseManagerAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.CourseRefreshAty;
import com.milatec.shuangmuxi.ui.mine.minebusiness.BusinessTypeAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.tap;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.withText;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.follow;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.laidOut;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.pick;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.restart;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.settled;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CourseAtyTest extends AppTestCase {

    @Test
    public void teacherAddsACourseAndATimetableRowThatTheClassSeesOnItsDay() throws Exception {
        signIn("13800000003");
        Intent teacher = new Intent().putExtra("isTeacher", true).putExtra("group_id", "6");
        CourseAty timetable = Robolectric.buildActivity(CourseAty.class, teacher).setup().get();
        waitUntil(() -> settled(timetable));

        // The course manager is opened from the timetable, and the course is added through a
        // dialog.
        tap(timetable.findViewById(R.id.fbtnCourseManager));
        CourseManagerAty manager = follow(timetable, CourseManagerAty.class);
        shadowOf(manager).clickMenuItem(R.id.menu_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxtCourseName)).setText("数学");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the toast and the end of loading, then checks that exactly one course row
        // was stored.
        waitUntil(() -> "添加成功".equals(lastToast()) && settled(manager));
        assertEquals(1L, server.db.value("SELECT COUNT(*) FROM course WHERE group_id = 6 AND course_name = '数学'"));
        tap(timetable.findViewById(R.id.fbtnCourseRefresh));
        CourseRefreshAty refresh = follow(timetable, CourseRefreshAty.class);
        tap(refresh.findViewById(R.id.fbtnSave));
        // Saving with no course chosen stops at a toast.
        assertEquals("请选择课程", lastToast());
        tap(refresh.findViewById(R.id.linlayCourse));
        // The picker screen is built from the very intent the refresh screen started. Its result
        // code and intent are then handed back with receiveResult, as happens when a started
        // screen returns.
        ShadowActivity.IntentForResult asked = shadowOf(refresh).getNextStartedActivityForResult();
        CourseNameAty courses = Robolectric.buildActivity(CourseNameAty.class, asked.intent).setup().get();
        GroupAtyTest.clickRow(courses.findViewById(R.id.swipeToLoadRecyclerView_appraise), 1);
        shadowOf(refresh).receiveResult(asked.intent, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());

        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and (today + 5) % 7 + 1 maps it to Monday
        // 1 through Sunday 7. For example, Monday (2) gives 7 % 7 + 1 = 1, and Sunday (1) gives 6
        // % 7 + 1 = 7. Because the day is taken in a fixed +8 zone, near midnight it can differ
        // from the day in the default zone.
        int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK);
        int week = (today + 5) % 7 + 1;
        tap(refresh.findViewById(R.id.linlayWeek));
        asked = shadowOf(refresh).getNextStartedActivityForResult();
        BusinessTypeAty weekdays = Robolectric.buildActivity(BusinessTypeAty.class, asked.intent).setup().get();
        // Row week - 1 is chosen, so Monday is row 0.
        GroupAtyTest.clickRow(weekdays.findViewById(R.id.swipeToLoadRecyclerView), week - 1);
        shadowOf(refresh).receiveResult(asked.intent, shadowOf(weekdays).getResultCode(), shadowOf(weekdays).getResultIntent());
        tap(refresh.findViewById(R.id.tvStartTime));
        // pick sets the first wheel, hour 9 for the start and hour 10 for the end, which the day
        // list later shows as 09:00 - 10:00.
        pick(9);
        tap(refresh.findViewById(R.id.tvEndTime));
        pick(10);
        tap(refresh.findViewById(R.id.fbtnSave));
        ListView rows = refresh.findViewById(R.id.lvTimetable);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("添加成功", lastToast());

        // restart makes the timetable reload, with the new row on today's list.
        restart(timetable);
        ListView day = timetable.findViewById(R.id.can_content_view);
        waitUntil(() -> day.getAdapter().getCount() == 1);
        TextView course = laidOut(day).getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals("数学", course.getText().toString());
        assertEquals("09:00 - 10:00", ((TextView) day.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());

        RadioGroup weekdaysBar = timetable.findViewById(R.id.radioGroup);
        // Checks the bar child at index today % 7, for example child 2 on a Monday. That index is
        // two places after the picker row week - 1 modulo 7, and the list for that day is expected
        // to be empty.
        weekdaysBar.check(weekdaysBar.getChildAt(today % 7).getId());
        waitUntil(() -> day.getAdapter().getCount() == 0);
    }

    @Test
    public void aRowEndsAfterItStartsAndTheTeacherDeletesRows() {
        int week = (Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // Seeds an 08:00 to 08:45 row for course 1 on today's weekday, with week computed as in
        // the first test.
        server.db.update("INSERT INTO course_timetable (group_id, course_id, week, start_time, end_time) VALUES (6, 1, ?, '08:00', '08:45')", week);
        signIn("13800000003");
        CourseRefreshAty refresh = Robolectric.buildActivity(CourseRefreshAty.class, new Intent().putExtra("group_id", "6")).setup().get();
        ListView rows = refresh.findViewById(R.id.lvTimetable);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // No view is passed, so this relies on the click handler using only the position. The form
        // then fills in with the row's course.
        rows.performItemClick(null, 0, 0);
        assertEquals("语文", ((TextView) refresh.findViewById(R.id.tvCourse)).getText().toString());
        tap(refresh.findViewById(R.id.tvEndTime));
        // Hour 7 is before the 08:00 start, so saving is refused.
        pick(7);
        tap(refresh.findViewById(R.id.fbtnSave));
        waitUntil(() -> "结束时间需晚于开始时间".equals(lastToast()));

        CourseAty timetable = Robolectric.buildActivity(CourseAty.class, new Intent().putExtra("isTeacher", true).putExtra("group_id", "6")).setup().get();
        SwipeMenuListView day = timetable.findViewById(R.id.can_content_view);
        waitUntil(() -> day.getAdapter().getCount() == 1);
        // After layout, opens the first row's swipe menu, taps 删除, then confirms in the dialog.
        laidOut(day).smoothOpenMenu(0);
        withText(day.getChildAt(0), "删除").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> day.getAdapter().getCount() == 0 && "删除成功".equals(lastToast()));
    }
}
