/*
 * Drives the business registration screen as a user would, using helpers inherited from Forms:
 * fill each field, choose a type and age ranges on picker screens, request and enter an SMS code,
 * add a place and two photos, then submit. The first test checks that a complete form is saved as
 * a row of the organization_portal table. The second checks the length rule on the organisation
 * code, which is validated before any other field.
 */
package com.milatec.shuangmuxi.ui.mine.minebusiness;

import android.support.v7.widget.RecyclerView;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.Sms;
import com.milatec.shuangmuxi.ui.mine.mineshop.Forms;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineBusinessAtyTest extends Forms {

    /** Taps the row at the position of a picker's list. */
    private static void tapRow(android.app.Activity picker, int position) {
        // Before clicking, the adapter must hold the row. The RecyclerView is then laid out at 720
        // by 1280 so that it makes view holders; without that layout,
        // findViewHolderForAdapterPosition returns null for a row that has never been drawn.
        // Passing 0 to measure gives an unspecified size in both directions.
        RecyclerView rows = ((SwipeToLoadRecyclerView) picker.findViewById(R.id.swipeToLoadRecyclerView)).getRecyclerView();
        waitUntil(() -> rows.getAdapter().getItemCount() > position);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void registersAnOrganisation() throws Exception {
        MineBusinessAty org = Robolectric.buildActivity(MineBusinessAty.class).setup().get();
        // Submitting an empty form stops at the organisation code check.
        tap(org, R.id.fbtnConfirm);
        assertEquals("请输入正确的组织机构代码", lastToast());

        type(org, R.id.etxtBusinessNumber, "91310101MA1FL0000X");
        // The row at position 1 shows as 幼儿园 and is stored below as org_type 2.
        pick(org, R.id.linlayBusinessType, BusinessTypeAty.class, types -> tapRow(types, 1));
        assertEquals("幼儿园", text(org, R.id.tvBusinessType));
        type(org, R.id.etxtBusinessName, "阳光幼儿园");
        // Ages allow several choices: rows 0 and 1 are ticked and the menu confirms them. That
        // gives the text 0-3岁,3-6岁 here and fit_age 1,2 in the table.
        pick(org, R.id.linlayAge, AgeAty.class, ages -> {
            tapRow(ages, 0);
            tapRow(ages, 1);
            shadowOf(ages).clickMenuItem(R.id.menu_sure);
        });
        assertEquals("0-3岁,3-6岁", text(org, R.id.tvAge));
        type(org, R.id.etxtLinkman, "张园长");
        type(org, R.id.etxtAccount, "13900000009");
        tap(org, R.id.tvCode);
        // The code is read from Sms only after the toast saying it was sent appears.
        waitUntil(() -> "验证码已发送".equals(lastToast()));
        type(org, R.id.etxtCode, Sms.lastTo("13900000009"));
        place(org);
        photo(org, R.id.tvBusinessPhoto);
        photo(org, R.id.tvBusinessPapers);
        tap(org, R.id.fbtnConfirm);
        // Submission counts as accepted once the screen closes itself, and only then are the toast
        // and the table checked.
        waitUntil(org::isFinishing);

        assertEquals("提交成功，请等待审核", lastToast());
        Map<String, Object> row = server.db.row("SELECT * FROM organization_portal");
        assertEquals("阳光幼儿园", row.get("org_name"));
        assertEquals(2, row.get("org_type"));
        assertEquals("1,2", row.get("fit_age"));
        assertEquals("黄浦区西藏中路20号人民广场中心大楼", row.get("address"));
        assertTrue(row.get("permit_image").toString().contains("/uploads/"));
    }

    @Test
    public void checksTheOrganisationCodeHas15Characters() throws Exception {
        MineBusinessAty org = Robolectric.buildActivity(MineBusinessAty.class).setup().get();
        // A 14-character code is rejected. With one more character the check moves on to the type,
        // so 15 characters pass, and the 18-character code in the test above passes as well.
        type(org, R.id.etxtBusinessNumber, "91310101MA1FL0");
        tap(org, R.id.fbtnConfirm);
        assertEquals("请输入正确的组织机构代码", lastToast());
        type(org, R.id.etxtBusinessNumber, "91310101MA1FL00");
        tap(org, R.id.fbtnConfirm);
        assertEquals("请选择机构类型", lastToast());
    }
}
