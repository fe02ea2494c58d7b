/*
 * Tests FavorableTypeAty, where a member subscribes to deal categories and turns deal messages off
 * or on. open waits for the content view to hold one child. tag lays out the category list and
 * returns a tag TextView by category row and its place in that row; FavorableFgtTest reuses both
 * helpers. The tests check the selected state on screen, the rows saved in server.db, and the
 * button label switching between its two texts.
 */
package com.milatec.shuangmuxi.ui.favorable;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FavorableTypeAtyTest extends AppTestCase {

    static FavorableTypeAty open() {
        FavorableTypeAty aty = Robolectric.buildActivity(FavorableTypeAty.class).setup().get();
        waitUntil(() -> ((ViewGroup) aty.findViewById(android.R.id.content)).getChildCount() == 1);
        return aty;
    }

    /** The tag of a sub-category: row of the category, then its place in that row. */
    static TextView tag(FavorableTypeAty aty, int row, int index) {
        RecyclerView list = ((SwipeToLoadRecyclerView) aty.findViewById(R.id.swipeToLoadRecyclerView_favorable)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Each category row keeps its sub-category tags in the flwlayItem group. A row past the
        // laid-out children makes getChildAt return null, and the next call then throws.
        return (TextView) ((ViewGroup) list.getChildAt(row).findViewById(R.id.flwlayItem)).getChildAt(index);
    }

    private static String text(FavorableTypeAty aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    @Test
    public void theMemberSubscribesToCategoriesAndTheChoiceComesBack() throws Exception {
        signIn("13800000001");
        FavorableTypeAty aty = open();
        assertEquals("订阅", aty.getSupportActionBar().getTitle());
        assertEquals("积木", tag(aty, 0, 0).getText().toString());
        assertEquals("美术", tag(aty, 1, 0).getText().toString());
        assertFalse(tag(aty, 0, 0).isSelected());

        // A click toggles a tag: (0,0) and (1,0) end up picked, while (2,1) is clicked twice and
        // ends up unpicked, so exactly two rows are saved.
        tag(aty, 0, 0).performClick();
        tag(aty, 1, 0).performClick();
        tag(aty, 2, 1).performClick();
        tag(aty, 2, 1).performClick(); // ticked by mistake, and unticked again
        Thread.sleep(300);
        aty.findViewById(R.id.fbtnSure).performClick();
        waitUntil(() -> "订阅成功".equals(lastToast()));
        assertEquals(2L, server.db.value("SELECT COUNT(*) FROM activity_sub WHERE m_id = 1 AND cate_id IN (11, 21)"));
        // The count over all of member 1's rows matches the count for cate_id 11 and 21, so the
        // twice-clicked tag saved nothing.
        assertEquals(2L, server.db.value("SELECT COUNT(*) FROM activity_sub WHERE m_id = 1"));

        // A second screen reads the saved choice back, so the picked tags open already selected.
        FavorableTypeAty again = open();
        assertTrue(tag(again, 0, 0).isSelected());
        assertTrue(tag(again, 1, 0).isSelected());
        assertFalse(tag(again, 2, 1).isSelected());

        // Loaded again after the choice changed elsewhere, the first screen shows the new one.
        server.db.update("DELETE FROM activity_sub WHERE m_id = 1 AND cate_id = 11");
        aty.requestData();
        waitUntil(() -> ((ViewGroup) aty.findViewById(android.R.id.content)).getChildCount() == 1);
        assertFalse(tag(aty, 0, 0).isSelected());
    }

    @Test
    public void dealMessagesAreTurnedOffAndOnAgain() throws Exception {
        signIn("13800000002");
        FavorableTypeAty aty = open();
        assertEquals("屏蔽消息", text(aty, R.id.fbtnNotGetInfo));
        Thread.sleep(300);
        // The label changes from 屏蔽消息 to 取消屏蔽 only after the reply comes in. A freshly opened
        // screen also shows 取消屏蔽, so the state is kept in server data and not only in the view.
        aty.findViewById(R.id.fbtnNotGetInfo).performClick();
        waitUntil(() -> "取消屏蔽".equals(text(aty, R.id.fbtnNotGetInfo)));
        assertEquals("已屏蔽消息", lastToast());
        assertEquals("取消屏蔽", text(open(), R.id.fbtnNotGetInfo));

        Thread.sleep(300);
        aty.findViewById(R.id.fbtnNotGetInfo).performClick();
        waitUntil(() -> "屏蔽消息".equals(text(aty, R.id.fbtnNotGetInfo)));
        // The second click removes the stored row; the count covers every member, not just this
        // one.
        assertEquals(0L, server.db.value("SELECT COUNT(*) FROM activity_screen"));
    }
}
