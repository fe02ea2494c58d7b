/*
 * Exercises the class leave flow end to end. open builds the leave list for group 6 as student or
 * teacher, and rows returns the laid-out list inside the swipe-to-load view. askForLeave files a
 * request through the leave form and its calendar dialog. The first test passes one request from
 * student to teacher and back, switching accounts with signIn and restarting the student's list to
 * see the teacher's decision. The second test seeds a request straight into class_leave, refuses
 * it, and then sends a second decision through GroupClass to check that a request already handled
 * is turned down.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupClass;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.tap;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.follow;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.laidOut;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.restart;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.settled;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LeaveAtyTest extends AppTestCase {

    static LeaveListAty open(boolean teacher) {
        // The same screen class serves both sides of the flow; isTeacher selects the role.
        Intent intent = new Intent().putExtra("group_id", "6").putExtra("isTeacher", teacher);
        LeaveListAty list = Robolectric.buildActivity(LeaveListAty.class, intent).setup().get();
        waitUntil(() -> settled(list));
        return list;
    }

    static RecyclerView rows(LeaveListAty list) {
        // The recycler view lives inside SwipeToLoadRecyclerView, so it is fetched with
        // getRecyclerView before laidOut is applied.
        return laidOut(((SwipeToLoadRecyclerView) list.findViewById(R.id.swipeToLoadRecyclerView_record)).getRecyclerView());
    }

    /** The student asks for leave on the first two days of this month. */
    static String askForLeave(LeaveListAty list) {
        // The leave menu item opens the form, and follow builds that started activity so the test
        // can drive it.
        shadowOf(list).clickMenuItem(R.id.menu_leave);
        LeaveAty leave = follow(list, LeaveAty.class);
        // Confirming before a reason is typed must be refused with the reason-required toast while
        // the form stays open.
        shadowOf(leave).clickMenuItem(R.id.menu_confirm);
        assertEquals("请输入请假原因", lastToast());
        ((EditText) leave.findViewById(R.id.etxtReason)).setText("感冒发烧");
        // Tapping the date row opens a dialog that holds the calendar; its day cells are found by
        // tags in yyyy-MM-dd form.
        tap(leave.findViewById(R.id.linlayDate));
        View calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendarview);
        Calendar day = Calendar.getInstance();
        // Days 1 and 2 exist in every month, so these dates are valid whatever day the test runs.
        day.set(Calendar.DAY_OF_MONTH, 1);
        String first = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.set(Calendar.DAY_OF_MONTH, 2);
        String second = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // Both days are clicked before the sure button, and the form then shows them joined by a
        // comma and a space, in click order.
        calendar.findViewWithTag(first).performClick();
        calendar.findViewWithTag(second).performClick();
        calendar.findViewById(R.id.calendar_sure).performClick();
        assertEquals(first + ", " + second, ((TextView) leave.findViewById(R.id.tvLeaveDate)).getText().toString());
        shadowOf(leave).clickMenuItem(R.id.menu_confirm);
        waitUntil(leave::isFinishing);
        assertEquals("请假申请已提交", lastToast());
        // The same joined string is returned so the teacher's row can be checked against it.
        return first + ", " + second;
    }

    @Test
    public void studentAsksForLeaveTheTeacherAgreesAndTheStudentSeesIt() throws Exception {
        signIn("13800000001");
        LeaveListAty mine = open(false);
        String dates = askForLeave(mine);
        // After the form finishes, the student's list is restarted and must show exactly one
        // request.
        restart(mine);
        waitUntil(() -> rows(mine).getAdapter().getItemCount() == 1);

        // signIn switches to the teacher account before the teacher's list is built.
        signIn("13800000003");
        LeaveListAty teacher = open(true);
        RecyclerView requests = rows(teacher);
        waitUntil(() -> requests.getAdapter().getItemCount() == 1);
        assertEquals("请假时间：" + dates, ((TextView) laidOut(requests).getChildAt(0).findViewById(R.id.tvLeaveDate)).getText().toString());
        // Agreeing shows the agreed toast and hides the row's action area, so a decided request
        // offers no more buttons.
        requests.getChildAt(0).findViewById(R.id.fbtnAgree).performClick();
        waitUntil(() -> "已同意".equals(lastToast()));
        assertEquals(View.GONE, laidOut(requests).getChildAt(0).findViewById(R.id.linlayAction).getVisibility());

        // Back on the student account, restarting the existing list must show the agreed status in
        // the first row.
        signIn("13800000001");
        restart(mine);
        waitUntil(() -> "已同意".equals(((TextView) rows(mine).getChildAt(0).findViewById(R.id.tvStatus)).getText().toString()));
    }

    @Test
    public void teacherRefusesARequestAndOnlyWaitingRequestsCanBeHandled() {
        // The request is inserted directly with m_id 1 and group 6, so no student screen is
        // needed.
        server.db.update("INSERT INTO class_leave (group_id, m_id, leave_time, leave_reason) VALUES (6, 1, '2025-10-09', '家里有事')");
        signIn("13800000003");
        LeaveListAty teacher = open(true);
        RecyclerView requests = rows(teacher);
        waitUntil(() -> requests.getAdapter().getItemCount() == 1);
        // Refusing is checked in two ways: by the toast and by the row's status text.
        laidOut(requests).getChildAt(0).findViewById(R.id.fbtnRefuse).performClick();
        waitUntil(() -> "已拒绝".equals(lastToast()));
        assertEquals("已拒绝", ((TextView) rows(teacher).getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
        // A second decision is sent through GroupClass for the same leave_id, read back from the
        // table. The already-handled toast shows that this second decision is turned down.
        new GroupClass().leaveHandle(String.valueOf(server.db.value("SELECT leave_id FROM class_leave")), "1", teacher);
        waitUntil(() -> "该申请已处理".equals(lastToast()));
    }
}
