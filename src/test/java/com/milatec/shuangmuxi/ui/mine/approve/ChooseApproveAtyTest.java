/*
 * Tests the verification screen against the test server and its database. A member first submits
 * identity details with two ID photos, then a teacher certificate photo. Each approval shows up in
 * a status label, a toast and the server-side rows. The static pick helper answers the picker
 * request a photo slot starts with a small temporary PNG file, so every photo goes through the
 * screen's own result handling. The second test checks the order the screen enforces: a
 * certificate photo is needed before submitting, and without identity verification the teacher
 * request is refused and teacher_auth stays empty.
 */
package com.milatec.shuangmuxi.ui.mine.approve;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseApproveAtyTest extends AppTestCase {

    /** Taps a photo slot and picks a picture in the system's picker. */
    public static void pick(Activity screen, int slot) throws Exception {
        Thread.sleep(300);
        screen.findViewById(slot).performClick();
        // The tap must start an activity for result; its intent is handed back to receiveResult so
        // the screen matches the answer to its own request.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File picture = File.createTempFile("pick", ".png");
        // The file holds only a four-byte PNG header start, not a full image; only its .png name
        // and leading bytes are supplied.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Reads a TextView's text as a String; the cast fails if the id names another kind of view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void identityThenTeacherVerificationAreApproved() throws Exception {
        signIn("13800000001");
        ChooseApproveAty screen = Robolectric.buildActivity(ChooseApproveAty.class).setup().get();
        // The status label is filled after start-up, so the test waits for the unverified label
        // before tapping.
        waitUntil(() -> text(screen, R.id.tvIdentStatus).equals("未认证"));
        screen.findViewById(R.id.btnIdent).performClick();
        // Submitting with nothing filled is refused with a toast.
        assertEquals("请完整填写认证信息", lastToast());

        // The two arrays are paired by index, so field ids and values must stay in the same order;
        // the mobile value repeats the signed-in account.
        int[] ids = {R.id.etxtRealName, R.id.etxtIdNum, R.id.etxtAge, R.id.etxtMobile, R.id.etxtProvince, R.id.etxtCity, R.id.etxtArea};
        String[] values = {"张明", "310101199001011234", "34", "13800000001", "上海", "上海", "黄浦区"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        }
        screen.findViewById(R.id.rbMale).performClick();
        pick(screen, R.id.tvIdFront);
        pick(screen, R.id.tvIdBack);
        Thread.sleep(300);
        screen.findViewById(R.id.btnIdent).performClick();
        waitUntil(() -> text(screen, R.id.tvIdentStatus).equals("已认证"));
        assertEquals("实名认证已通过", lastToast());
        assertEquals("https://api.sample-app.example/index.php/Member/identAuth", server.lastUrl("Member/identAuth"));
        // The stored row must hold the typed ID number, and the back photo's path shows the upload
        // landed in the server's uploads folder.
        Map<String, Object> auth = server.db.row("SELECT * FROM ident_auth WHERE m_id = 1");
        assertEquals("310101199001011234", auth.get("id_num"));
        assertTrue(auth.get("id_card_back").toString().contains("/uploads/"));
        // The app's cached user info must show normal_identify_status "1" without signing in
        // again.
        assertEquals("1", ((WeApplication) RuntimeEnvironment.getApplication()).getUserInfo().get("normal_identify_status"));

        pick(screen, R.id.tvTeachPhoto);
        Thread.sleep(300);
        screen.findViewById(R.id.btnTeacher).performClick();
        waitUntil(() -> text(screen, R.id.tvTeacherStatus).equals("已认证"));
        // After teacher approval the member's m_type in the database reads 3.
        assertEquals(3, server.db.value("SELECT m_type FROM member WHERE m_id = 1"));
    }

    @Test
    public void teacherVerificationNeedsTheIdentityFirstAndAPhoto() throws Exception {
        signIn("13800000002");
        ChooseApproveAty screen = Robolectric.buildActivity(ChooseApproveAty.class).setup().get();
        waitUntil(() -> text(screen, R.id.tvTeacherStatus).equals("未认证"));
        screen.findViewById(R.id.btnTeacher).performClick();
        // Without a certificate photo the submit is refused at once with a toast.
        assertEquals("请上传教师资格证照片", lastToast());
        pick(screen, R.id.tvTeachPhoto);
        Thread.sleep(300);
        screen.findViewById(R.id.btnTeacher).performClick();
        // With a photo attached, the refusal arrives asynchronously, hence the wait, and no
        // teacher_auth row may be written.
        waitUntil(() -> "请先完成实名认证".equals(lastToast()));
        assertEquals(0L, server.db.value("SELECT COUNT(*) FROM teacher_auth"));
    }
}
