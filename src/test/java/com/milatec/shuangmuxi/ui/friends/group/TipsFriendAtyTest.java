/*
 * Tests the remark-name screen in its two modes. With a member_id extra it saves a remark for that
 * friend on the server. Without one it hands the trimmed text back to the caller as its result.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TipsFriendAtyTest extends AppTestCase {

    @Test
    public void setsAFriendsRemarkName() throws Exception {
        signIn("13800000001");
        Intent intent = new Intent().putExtra("member_id", "3").putExtra("nickname", "王老师");
        TipsFriendAty tips = Robolectric.buildActivity(TipsFriendAty.class, intent).setup().get();

        // Saving an empty name only shows a toast.
        tips.findViewById(R.id.btnTipsSave).performClick();
        assertEquals("请填写备注名", lastToast());

        Thread.sleep(300);
        ((EditText) tips.findViewById(R.id.etxtTipsName)).setText("老王");
        tips.findViewById(R.id.btnTipsSave).performClick();
        waitUntil(tips::isFinishing);
        assertEquals("备注成功", lastToast());
        // The new remark replaces the nickname in member 1's friend row for member 3.
        assertEquals("老王", server.db.value("SELECT nickname FROM friend WHERE m_id = 1 AND friend_id = 3"));
    }

    @Test
    public void withoutAMemberTheNameGoesBackToTheCaller() {
        TipsFriendAty tips = Robolectric.buildActivity(TipsFriendAty.class).setup().get();
        ((EditText) tips.findViewById(R.id.etxtTipsName)).setText(" 三班 ");
        tips.findViewById(R.id.btnTipsSave).performClick();
        // The check runs without waiting, so the screen finishes synchronously. It returns
        // RESULT_OK with the name, trimmed of its surrounding spaces, in the desc extra.
        assertTrue(tips.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());
        assertEquals("三班", shadowOf(tips).getResultIntent().getStringExtra("desc"));
    }
}
