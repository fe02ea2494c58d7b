/*
 * Covers daily sign-in and sign-out on SignListAty for group 6. A student signs in and out through
 * SignAty with remarks, which the teacher then sees on the member list and in SignRecordAty. A
 * teacher signs the whole class in, is refused a second sign-in on the same day, and records an
 * abnormal sign-out. The strip of days is also checked to end on today in a zone whose offset
 * moved. After each child screen finishes, restart makes the list reload.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.SignAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.SignRecordAty;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.follow;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.laidOut;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.restart;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.settled;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.tap;
import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignListAtyTest extends AppTestCase {

    /**
     * putExtra returns the same Intent, so the teacher flag is added to that one object. A
     * student's intent carries no isTeacher extra at all.
     */
    static SignListAty open(boolean teacher) {
        Intent intent = new Intent().putExtra("create_time", "2025-09-01").putExtra("group_id", "6");
        SignListAty list = Robolectric.buildActivity(SignListAty.class, teacher ? intent.putExtra("isTeacher", true) : intent).setup().get();
        waitUntil(() -> settled(list));
        return list;
    }

    /** The student signs in or out from the list with a remark. */
    static void sign(SignListAty list, int button, String remark) {
        // The sign screen must close before restart, so the list reloads only after the server has
        // the new record.
        tap(list.findViewById(button));
        SignAty sign = follow(list, SignAty.class);
        ((EditText) sign.findViewById(R.id.etxtTip)).setText(remark);
        shadowOf(sign).clickMenuItem(R.id.menu_confirm);
        waitUntil(sign::isFinishing);
        restart(list);
    }

    @Test
    public void studentSignsInAndOutAndTheTeacherSeesTheRecord() throws Exception {
        signIn("13800000001");
        SignListAty list = open(false);
        sign(list, R.id.fbtnSignIn, "早到");
        assertEquals("签到成功", lastToast());
        // Once the student has signed in, the sign-in button hides. After sign-out, the sign-out
        // button and the whole bottom bar are gone too.
        waitUntil(() -> list.findViewById(R.id.fbtnSignIn).getVisibility() == View.GONE);
        sign(list, R.id.fbtnSignOut, "家长接走");
        waitUntil(() -> list.findViewById(R.id.fbtnSignOut).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.findViewById(R.id.linlayBottom).getVisibility());
        assertEquals("签退成功", lastToast());

        signIn("13800000003");
        SignListAty teacher = open(true);
        // With no member ticked, the teacher's sign-in stops at a toast.
        tap(teacher.findViewById(R.id.fbtnSignIn));
        assertEquals("请选择需要签到的成员", lastToast());
        ListView members = teacher.findViewById(R.id.can_content_view);
        // The member row shows the latest remark, the sign-out one, while the day record further
        // down shows the sign-in remark.
        TextView tip = laidOut(members).getChildAt(0).findViewById(R.id.tvPartTip);
        assertEquals("家长接走", tip.getText().toString());
        // Clicking a member row opens that member's record screen.
        members.performItemClick(members.getChildAt(0), 0, 0);
        SignRecordAty record = follow(teacher, SignRecordAty.class);
        SwipeToLoadRecyclerView days = record.findViewById(R.id.swipeToLoadRecyclerView_sign_record);
        waitUntil(() -> days.getRecyclerView().getAdapter().getItemCount() == 1);
        TextView signIn = laidOut(days.getRecyclerView()).getChildAt(0).findViewById(R.id.tvSignIn);
        // Only a colon is checked, since the time of day varies between runs.
        assertTrue(signIn.getText().toString().contains(":"));
        assertEquals("早到", ((TextView) days.getRecyclerView().getChildAt(0).findViewById(R.id.tvTip)).getText().toString());
    }

    @Test
    public void theDayStripEndsOnTodayAcrossSummerTime() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Whitehorse")); // UTC-8 in March 2015, UTC-7 all year since 2020
        try {
            signIn("13800000001");
            RecyclerView days = ((SwipeToLoadRecyclerView) open(false).findViewById(R.id.swipeToLoadRecyclerView)).getRecyclerView();
            // The strip has one item per day from a fixed first day to today, both ends included.
            // For example, if today were ten days after that first day, DAYS.between gives 10 and
            // the strip holds 11 items.
            assertEquals(ChronoUnit.DAYS.between(LocalDate.of(2015, 3, 1), LocalDate.now()) + 1, days.getAdapter().getItemCount());
        } finally {
            // Restores the default zone so that later tests are unaffected.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void teacherSignsTheClassInOnceAndMarksAnAbnormalSignOut() {
        signIn("13800000003");
        SignListAty list = open(true);
        // Choose-all ticks every member, so the sign-in that follows succeeds.
        tap(list.findViewById(R.id.cboxChooseAll));
        tap(list.findViewById(R.id.fbtnSignIn));
        waitUntil(() -> "签到成功".equals(lastToast()));
        // The same sign-in repeated on the same day is refused with 今日已签到.
        tap(list.findViewById(R.id.cboxChooseAll));
        tap(list.findViewById(R.id.fbtnSignIn));
        waitUntil(() -> "今日已签到".equals(lastToast()));

        // The list is laid out so that the first row and its swipe menu exist; that menu holds the
        // abnormal sign-out action.
        SwipeMenuListView members = laidOut((SwipeMenuListView) list.findViewById(R.id.can_content_view));
        members.smoothOpenMenu(0);
        withText(members.getChildAt(0), "异常签退").performClick();
        SignAty abnormal = follow(list, SignAty.class);
        // In this mode the sign screen labels its remark field as the abnormal sign-out remark.
        assertEquals("异常签退备注", ((TextView) abnormal.findViewById(R.id.tvSignTip)).getText().toString());
        ((EditText) abnormal.findViewById(R.id.etxtTip)).setText("提前离校");
        shadowOf(abnormal).clickMenuItem(R.id.menu_confirm);
        waitUntil(abnormal::isFinishing);
        // The remark is stored in no_sign_out_desc of member 1's record, which has is_normal 0.
        assertEquals("提前离校", server.db.value("SELECT no_sign_out_desc FROM class_sign WHERE m_id = 1 AND is_normal = 0"));

        RecyclerView days = ((SwipeToLoadRecyclerView) list.findViewById(R.id.swipeToLoadRecyclerView)).getRecyclerView();
        // With N days in the strip, position N - 2 is the day before the last, which by the test
        // above is yesterday. Scrolling there before layout makes the RecyclerView bind that row,
        // so findViewHolderForAdapterPosition does not return null.
        days.scrollToPosition(days.getAdapter().getItemCount() - 2);
        laidOut(days);
        days.findViewHolderForAdapterPosition(days.getAdapter().getItemCount() - 2).itemView.performClick();
        // On a past day, the bottom bar hides and the first member shows 未签到.
        waitUntil(() -> list.findViewById(R.id.linlayBottom).getVisibility() == View.GONE && "未签到".equals(
                ((TextView) laidOut(members).getChildAt(0).findViewById(R.id.tvSignIn)).getText().toString()));
    }
}
