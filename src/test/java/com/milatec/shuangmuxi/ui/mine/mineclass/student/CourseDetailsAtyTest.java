/*
 * Tests the teaching-details list of course 1 as a teacher. New entries are added and edited in
 * AddEditCourseDetailsAty, and after each of those screens finishes, the details screen is
 * restarted so that it reloads. The second test seeds two entries, marks only the ticked one as
 * finished, and deletes the other through a confirm dialog. It checks the course_details table
 * along the way.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.AddEditCourseDetailsAty;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.tap;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.follow;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.laidOut;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.pick;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.restart;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.settled;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CourseDetailsAtyTest extends AppTestCase {

    @Test
    public void teacherAddsAndEditsTeachingDetails() throws Exception {
        signIn("13800000003");
        Intent teacher = new Intent().putExtra("isTeacher", true).putExtra("course_id", "1");
        CourseDetailsAty details = Robolectric.buildActivity(CourseDetailsAty.class, teacher).setup().get();
        waitUntil(() -> settled(details));

        shadowOf(details).clickMenuItem(R.id.menu_add);
        AddEditCourseDetailsAty add = follow(details, AddEditCourseDetailsAty.class);
        ((EditText) add.findViewById(R.id.etxtContent)).setText("第一单元");
        shadowOf(add).clickMenuItem(R.id.menu_confirm);
        // The finish time is required; content alone is refused.
        assertEquals("请选择完成时间", lastToast());
        tap(add.findViewById(R.id.linlayFinishTime));
        // Sets the first wheel of the date dialog to the current year and confirms.
        pick(Calendar.getInstance().get(Calendar.YEAR));
        shadowOf(add).clickMenuItem(R.id.menu_confirm);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", lastToast());

        // Restart reloads the list, which then holds the new entry.
        restart(details);
        RecyclerView rows = ((SwipeToLoadRecyclerView) details.findViewById(R.id.swipeToLoadRecyclerView_part)).getRecyclerView();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The edit screen opens already filled with the saved content.
        laidOut(rows).getChildAt(0).findViewById(R.id.tvEdit).performClick();
        AddEditCourseDetailsAty edit = follow(details, AddEditCourseDetailsAty.class);
        EditText content = edit.findViewById(R.id.etxtContent);
        assertEquals("第一单元", content.getText().toString());
        content.setText("第一单元复习");
        shadowOf(edit).clickMenuItem(R.id.menu_confirm);
        waitUntil(edit::isFinishing);

        restart(details);
        // Lays the list out on every check, so the first row's text reflects the reload.
        waitUntil(() -> "第一单元复习".equals(((TextView) laidOut(rows).getChildAt(0).findViewById(R.id.tvCourseDetails)).getText().toString()));
        assertEquals("修改成功", lastToast());
    }

    @Test
    public void teacherFinishesTickedDetailsAndDeletesOne() {
        // Both entries are inserted without a status, so the finish step can be shown to change
        // only the ticked one.
        server.db.update("INSERT INTO course_details (course_id, teach_content, finish_time) VALUES (1, '识字', '2025-10-01'), (1, '写作', '2025-10-08')");
        signIn("13800000003");
        CourseDetailsAty details = Robolectric.buildActivity(CourseDetailsAty.class, new Intent().putExtra("isTeacher", true).putExtra("course_id", "1")).setup().get();
        RecyclerView rows = ((SwipeToLoadRecyclerView) details.findViewById(R.id.swipeToLoadRecyclerView_part)).getRecyclerView();
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        tap(details.findViewById(R.id.fbtnFinish));
        // Finishing with nothing ticked stops at a toast.
        assertEquals("请选择需要完成的教学内容", lastToast());
        // Ticks the first row, which the status checks below take to be 识字.
        laidOut(rows).getChildAt(0).findViewById(R.id.cboxChoice).performClick();
        tap(details.findViewById(R.id.fbtnFinish));
        waitUntil(() -> "已完成".equals(lastToast()));
        // Only the ticked entry gets status 1, while the other keeps 0. The int literals box to
        // Integer, so the column value must come back as an Integer.
        assertEquals(1, server.db.value("SELECT status FROM course_details WHERE teach_content = '识字'"));
        assertEquals(0, server.db.value("SELECT status FROM course_details WHERE teach_content = '写作'"));

        // Deletes the second row and confirms in the dialog, after which one row remains.
        laidOut(rows).getChildAt(1).findViewById(R.id.tvDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && "删除成功".equals(lastToast()));
    }
}
