/*
 * Drives SearchAty by typing a keyword and pressing Enter, or by tapping a hot word. It checks
 * which search screen is started with the keyword, and how the history frame appears, fills and
 * clears across separate SearchAty instances.
 */
package com.milatec.shuangmuxi.ui.index.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchAtyTest extends AppTestCase {

    private static SearchAty open(Intent intent) {
        SearchAty aty = Robolectric.buildActivity(SearchAty.class, intent).setup().get();
        // Four hot words showing mark that the hot-word reply is bound.
        waitUntil(() -> ((ViewGroup) aty.findViewById(R.id.search_hot)).getChildCount() == 4);
        return aty;
    }

    /**
     * Submits the way a keyboard does: Enter sent as a down event, then an up event.
     */
    private static void enter(SearchAty aty, String keyword) {
        EditText key = aty.findViewById(R.id.search_key);
        key.setText(keyword);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aTypedKeywordSearchesShopsAndIsKeptInTheHistory() {
        // The same empty intent is reused for every open, so any history shown comes from storage
        // kept between activities, not from extras.
        Intent intent = new Intent();

        SearchAty aty = open(intent);
        assertEquals(View.GONE, aty.findViewById(R.id.search_history_frame).getVisibility());
        // A keyword of only a space is refused as empty.
        enter(aty, " ");
        assertEquals("请填写搜索关键字", lastToast());
        enter(aty, "积木");
        // With no type chosen, the search goes to shops and SearchAty closes itself.
        assertTrue(aty.isFinishing());
        Intent shops = shadowOf(aty).getNextStartedActivity();
        assertEquals(SearchShopAty.class.getName(), shops.getComponent().getClassName());
        assertEquals("积木", shops.getStringExtra("keyword"));

        aty = open(intent);
        ViewGroup history = aty.findViewById(R.id.search_history);
        // The keyword searched above comes back as the first history entry.
        assertEquals(View.VISIBLE, aty.findViewById(R.id.search_history_frame).getVisibility());
        assertEquals("积木", ((TextView) history.getChildAt(0)).getText().toString());
        // Deleting hides the history at once, and it is still empty on the next open.
        aty.findViewById(R.id.search_delete).performClick();
        assertEquals(View.GONE, aty.findViewById(R.id.search_history_frame).getVisibility());
        aty = open(intent);
        assertEquals(View.GONE, aty.findViewById(R.id.search_history_frame).getVisibility());
    }

    @Test
    public void aHotWordSearchesGoodsOnceGoodsIsChosen() {
        SearchAty aty = open(new Intent());
        // The type picker is a dialog; its second option switches the search to goods.
        aty.findViewById(R.id.tvChooseType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecond).performClick();
        assertEquals("商品", ((TextView) aty.findViewById(R.id.tvChooseType)).getText().toString());
        ((ViewGroup) aty.findViewById(R.id.search_hot)).getChildAt(3).performClick();
        Intent goods = shadowOf(aty).getNextStartedActivity();
        assertEquals(SearchGoodsAty.class.getName(), goods.getComponent().getClassName());
        assertEquals("钢琴", goods.getStringExtra("keyword"));
    }
}
