/*
 * Signs a member up for a trial class. The screen starts with an empty sign-up list and refuses to
 * submit without an organisation. Once the city's organisations have loaded, it offers them in a
 * list dialog. Choosing the second entry and entering a birth year then submits the sign-up.
 * Afterwards the list shows the new entry and the experience table holds it.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class ExperienceAtyTest extends AppTestCase {

    @Test
    public void signsUpForATrialClassWithAnOrganisationOfTheCity() throws Exception {
        signIn("13800000001");
        ExperienceAty screen = Robolectric.buildActivity(ExperienceAty.class).setup().get();
        ListView list = screen.findViewById(R.id.lvExperience);
        waitUntil(() -> screen.findViewById(R.id.empty).isShown());
        screen.findViewById(R.id.btnSign).performClick();
        assertEquals("请选择体验机构", lastToast());

        // The organisations come in their own reply; until then the tap only tells there are none.
        waitUntil(() -> {
            screen.findViewById(R.id.linlayOrg).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Four organisations are offered; position 1 picks the second, whose name fills the
        // organisation label and whose org_id 2 is stored.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("小画家美术工作室", ((TextView) screen.findViewById(R.id.tvOrg)).getText().toString());
        ((EditText) screen.findViewById(R.id.etxtBirth)).setText("2018");
        Thread.sleep(300);
        screen.findViewById(R.id.btnSign).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("报名成功", lastToast());
        // The birth year is stored as the string typed.
        assertEquals("2018", server.db.value("SELECT birth_time FROM experience WHERE m_id = 1 AND org_id = 2"));
    }
}
