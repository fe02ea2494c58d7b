/*
 * Tests creating and editing a class group. fill walks a new form through the shared group steps
 * from GroupAtyTest, then a first save that must ask for the class name. It then sets the class
 * name on a screen started for a result, types the notice and saves again. The test shows that a
 * save by an account that is not a verified teacher is refused and leaves the form open. It also
 * shows that when a teacher edits group 6, the new notice is written to the groups table.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.friends.group.GroupAtyTest;
import com.milatec.shuangmuxi.ui.friends.group.SetGroupNameAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;


import static com.milatec.shuangmuxi.ui.mine.mineclass.Classes.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClassGroupAtyTest extends AppTestCase {

    /** Fills the class group form: picture, name, a friend and, when given, the class name. */
    public static ClassGroupAty fill(ClassGroupAty form, String className) throws Exception {
        // Pauses 300 ms before filling, as the other helpers here do before their taps.
        Thread.sleep(300);
        GroupAtyTest.fillForm(form, "二班家长群");
        tap(form.findViewById(R.id.fbtnSave));
        // The first save comes before any class name is set, so it must be refused with the
        // class-name toast.
        assertEquals("请输入班级名称", lastToast());
        tap(form.findViewById(R.id.linlayClassName));
        // The class name screen is started for a result; its intent is used both to build that
        // screen and to hand the result back to the form.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        SetGroupNameAty name = Robolectric.buildActivity(SetGroupNameAty.class, asked.intent).setup().get();
        ((EditText) name.findViewById(R.id.etxtGroupName)).setText(className);
        shadowOf(name).clickMenuItem(R.id.menu_finish);
        // The result code and intent are read from the name screen after its finish item is
        // clicked, so the form receives the typed class name.
        shadowOf(form).receiveResult(asked.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        ((EditText) form.findViewById(R.id.etxtNotice)).setText("欢迎各位家长");
        tap(form.findViewById(R.id.fbtnSave));
        return form;
    }

    @Test
    public void onlyAVerifiedTeacherCreatesAClassAndTheTeacherEditsIt() throws Exception {
        signIn("13800000001");
        ClassGroupAty form = fill(Robolectric.buildActivity(ClassGroupAty.class).setup().get(), "三年级一班");
        waitUntil(() -> "只有认证教师可以创建班级群".equals(lastToast()));
        assertEquals(false, form.isFinishing());

        signIn("13800000003");
        // isFromDetails with group_id 6 opens the form on an existing group, and the wait on the
        // class name text confirms it has loaded before anything is edited.
        Intent edit = new Intent().putExtra("isFromDetails", true).putExtra("group_id", "6");
        ClassGroupAty editing = Robolectric.buildActivity(ClassGroupAty.class, edit).setup().get();
        TextView className = editing.findViewById(R.id.tvClassName);
        waitUntil(() -> "三年级二班".equals(className.getText().toString()));
        ((EditText) editing.findViewById(R.id.etxtNotice)).setText("周四开家长会");
        tap(editing.findViewById(R.id.fbtnSave));
        waitUntil(editing::isFinishing);
        // Saving closes the form, and the notice column of group 6 then holds the new text.
        assertEquals("周四开家长会", server.db.value("SELECT notice FROM groups WHERE group_id = 6"));
    }
}
