/*
 * Tests picking interests. tags waits until all six interest tags are laid out in the flow layout.
 * The test toggles tags by clicking them, saves through the menu item, checks the member_hobby
 * rows, and reopens the screen to see the saved choice ticked. A tag counts as chosen when its
 * view is selected.
 */
package com.milatec.shuangmuxi.ui.mine;

import android.view.ViewGroup;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterestAtyTest extends AppTestCase {

    private static ViewGroup tags(InterestAty screen) {
        ViewGroup tags = screen.findViewById(R.id.flowLayout);
        waitUntil(() -> tags.getChildCount() == 6);
        return tags;
    }

    @Test
    public void tickedInterestsAreSavedAndComeBackTicked() {
        signIn("13800000001");
        InterestAty screen = Robolectric.buildActivity(InterestAty.class).setup().get();
        ViewGroup tags = tags(screen);
        // Member 1's stored choice is the second tag; clicking it clears the only pick, so saving
        // is refused.
        assertTrue(tags.getChildAt(1).isSelected());
        tags.getChildAt(1).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_sure);
        assertEquals("请先选择感兴趣的项目", lastToast());

        tags.getChildAt(0).performClick();
        tags.getChildAt(4).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_sure);
        waitUntil(screen::isFinishing);
        assertEquals("保存成功", lastToast());
        // Tags 0 and 4 are expected to be stored as interest ids 1 and 5.
        assertEquals(2L, server.db.value("SELECT COUNT(*) FROM member_hobby WHERE m_id = 1 AND interest_id IN (1, 5)"));

        // A fresh screen reloads the saved choice from the server.
        ViewGroup again = tags(Robolectric.buildActivity(InterestAty.class).setup().get());
        assertTrue(again.getChildAt(0).isSelected() && again.getChildAt(4).isSelected());
        // The untick is saved too, so tag 1 is no longer chosen.
        assertFalse(again.getChildAt(1).isSelected());
    }
}
