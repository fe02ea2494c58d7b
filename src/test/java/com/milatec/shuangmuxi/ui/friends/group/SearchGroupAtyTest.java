/*
 * Tests the group search screen: filtering interest groups through an age popup and an interest
 * popup, searching by keyword, refreshing, and opening a result. It also checks what the
 * group-choice screen starts for each create entry. Filters are set by tapping items in the latest
 * popup window, and every change is checked by waiting on the swipe list's item count.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.PayAty;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.InterestGroupDetailsAty;
import com.milatec.shuangmuxi.view.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchGroupAtyTest extends AppTestCase {

    /**
     * Returns the most recently shown popup window, or null before any has been shown, which the
     * waits below rely on.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void searchesInterestGroupsByAgeAndInterestAndOpensOne() throws Exception {
        // Inserts an interest group (type 11) with age_id 3 and interest id 6, so the filters have
        // a known row to match.
        server.db.update("INSERT INTO groups (group_sn, group_name, group_type, m_id, age_id, interest_ids) VALUES ('100009', '少儿编程', 11, 2, 3, '6')");
        signIn("13800000001");
        ChooseAddGroupAty choose = Robolectric.buildActivity(ChooseAddGroupAty.class).setup().get();
        // Waits for the choice screen to load its tip before any entry is tapped.
        waitUntil(() -> ((TextView) choose.findViewById(R.id.tvTip)).length() > 0);
        choose.findViewById(R.id.tvSearchInterest).performClick();
        SearchGroupAty search = Robolectric.buildActivity(SearchGroupAty.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        SwipeToLoadRecyclerView list = search.findViewById(R.id.swipeToLoadRecyclerView_search);
        // A search with an empty keyword only shows a toast.
        search.findViewById(R.id.tvAddNew).performClick();
        assertEquals("请填写搜索关键字", lastToast());

        Thread.sleep(300);
        search.findViewById(R.id.drctvAge).performClick();
        waitUntil(() -> popup() != null);
        // This reference to the popup's list is reused for the second age tap below.
        ListView ages = popup().getContentView().findViewById(R.id.lvInfo);
        // Item 1 labels the age filter 3-6 and narrows the list to the one inserted group.
        ages.performItemClick(null, 1, 0);
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals("3-6岁", ((TextView) search.findViewById(R.id.drctvAge)).getText().toString());

        Thread.sleep(300);
        search.findViewById(R.id.drctvInterest).performClick();
        waitUntil(() -> popup().getContentView().findViewById(R.id.flowLayout) != null);
        FlowLayout interests = popup().getContentView().findViewById(R.id.flowLayout);
        // Adding tag 5 as an interest filter on top of the age leaves no matching group.
        interests.getChildAt(5).performClick();
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 0);

        Thread.sleep(300);
        search.findViewById(R.id.drctvAge).performClick();
        // Tapping the same age item again returns the label to its placeholder, and the list shows
        // one group again.
        ages.performItemClick(null, 1, 0);
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals("年龄段", ((TextView) search.findViewById(R.id.drctvAge)).getText().toString());
        GroupAtyTest.clickRow(list, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(InterestGroupDetailsAty.class.getName(), opened.getComponent().getClassName());
        // The details screen receives the group's id as a string extra.
        assertEquals(server.db.value("SELECT group_id FROM groups WHERE group_sn = '100009'").toString(), opened.getStringExtra("group_id"));

        // The interest still chosen holds for a search by name and the refresh after it.
        ((EditText) search.findViewById(R.id.etxtOtherSearchInfo)).setText("亲子");
        Thread.sleep(300);
        search.findViewById(R.id.tvAddNew).performClick();
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 0);
        // Refreshing is started on the list and counts as finished once the SwipeRefreshLayout at
        // child 0 stops. The empty result is checked again after that.
        list.startRefreshing();
        waitUntil(() -> !((SwipeRefreshLayout) list.getChildAt(0)).isRefreshing());
        assertEquals(0, list.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void findsANormalGroupByNumberAndListsTheMembersOwnWithoutOne() throws Exception {
        signIn("13800000001");
        // The type extra 9 hides the filter bar. An unfiltered refresh lists one group, and the
        // number 100002 finds none.
        SearchGroupAty search = Robolectric.buildActivity(SearchGroupAty.class, new Intent().putExtra("type", 9)).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.linlayFiltrate).getVisibility());
        SwipeToLoadRecyclerView list = search.findViewById(R.id.swipeToLoadRecyclerView_search);
        search.onRefresh();
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 1);
        ((EditText) search.findViewById(R.id.etxtOtherSearchInfo)).setText("100002");
        search.findViewById(R.id.tvAddNew).performClick();
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 0);
    }

    @Test
    public void createsEachKindFromTheGroupsEntry() throws Exception {
        signIn("13800000001");
        ChooseAddGroupAty choose = Robolectric.buildActivity(ChooseAddGroupAty.class).setup().get();
        waitUntil(() -> ((TextView) choose.findViewById(R.id.tvTip)).length() > 0);
        choose.findViewById(R.id.tvCreateShop).performClick();
        // Member 1 has no shop, so this entry only shows the open-a-shop toast.
        assertEquals("请先开通店铺", lastToast());
        Thread.sleep(300);
        choose.findViewById(R.id.tvCreateParty).performClick();
        // Creating a gathering goes first to the cash desk with type 6, while the interest entry
        // opens InterestGroupAty directly.
        Intent pay = shadowOf(choose).getNextStartedActivity();
        assertEquals(PayAty.class.getName(), pay.getComponent().getClassName());
        assertEquals(6, pay.getIntExtra("type", 0));
        Thread.sleep(300);
        choose.findViewById(R.id.tvCreateInterest).performClick();
        assertEquals(InterestGroupAty.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}
