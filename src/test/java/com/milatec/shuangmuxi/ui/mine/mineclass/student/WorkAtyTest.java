/*
 * Checks that homework released by a teacher reaches the class. The teacher opens the homework
 * screen for group 6 and goes through the release form, and a student account then opens the same
 * group's homework list. The form is first confirmed while empty, to check the content-required
 * toast, and then given content and a finish time. The student's screen is built without isTeacher
 * and must show the one released item and no release menu item.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ReleaseWorkAty;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.tap;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.follow;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.laidOut;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.pick;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkAtyTest extends AppTestCase {

    @Test
    public void teacherReleasesHomeworkThatTheClassSees() {
        signIn("13800000003");
        // With isTeacher true, the options menu carries the release item that the student's screen
        // lacks at the end.
        Intent teacher = new Intent().putExtra("isTeacher", true).putExtra("group_id", "6");
        WorkAty works = Robolectric.buildActivity(WorkAty.class, teacher).setup().get();
        waitUntil(() -> settled(works));
        shadowOf(works).clickMenuItem(R.id.menu_work);
        ReleaseWorkAty release = follow(works, ReleaseWorkAty.class);
        shadowOf(release).clickMenuItem(R.id.menu_confirm);
        assertEquals("请输入内容", lastToast());
        ((EditText) release.findViewById(R.id.etxtContent)).setText("背诵古诗两首");
        // The finish-time row opens a picker, and pick is given the current year.
        tap(release.findViewById(R.id.linlayFinishTime));
        pick(Calendar.getInstance().get(Calendar.YEAR));
        shadowOf(release).clickMenuItem(R.id.menu_confirm);
        // The form closes on a successful release; the toast is read only after it is finishing.
        waitUntil(release::isFinishing);
        assertEquals("发布成功", lastToast());

        signIn("13800000001");
        // Without isTeacher the same screen opens in the student role.
        WorkAty student = Robolectric.buildActivity(WorkAty.class, new Intent().putExtra("group_id", "6")).setup().get();
        RecyclerView rows = ((SwipeToLoadRecyclerView) student.findViewById(R.id.swipeToLoadRecyclerView_record)).getRecyclerView();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("背诵古诗两首", ((TextView) laidOut(rows).getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // findItem returns null when the menu has no item with that id, which shows the student
        // has no release action.
        assertTrue(shadowOf(student).getOptionsMenu().findItem(R.id.menu_work) == null);
    }
}
