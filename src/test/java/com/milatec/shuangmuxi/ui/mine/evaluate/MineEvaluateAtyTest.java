/*
 * Checks the member's comment list, which holds both order comments and shop comments, each with a
 * grid of its pictures. The public row helper is also used by other screens' tests. It forces a
 * layout of the recycler at a fixed size, so a view holder exists for the position asked for
 * before its views are read.
 */
package com.milatec.shuangmuxi.ui.mine.evaluate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MineEvaluateAtyTest extends AppTestCase {

    /** The row at a position of a swipe list, once it has laid out its rows. */
    public static View row(SwipeToLoadRecyclerView list, int position) {
        RecyclerView recycler = list.getRecyclerView();
        // A RecyclerView binds no rows until it is measured and laid out. Measuring exactly 720 by
        // 4000 pixels and laying out on each poll creates rows up to that height, and polling
        // repeats until the adapter has data for the position.
        waitUntil(() -> {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 720, 4000);
            return recycler.findViewHolderForAdapterPosition(position) != null;
        });
        // Reached only once the holder exists, so this lookup does not return null.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheMembersCommentsOnShopsAndOrdersWithTheirPictures() {
        // The inserted order comment, with an empty image list, becomes the first of three rows;
        // the other two rows come from rows already in the database.
        server.db.update("INSERT INTO comment (order_id, m_id, bis_id, content, images) VALUES (1, 1, 1, '积木很结实。', '[]')");
        signIn("13800000001");
        MineEvaluateAty screen = Robolectric.buildActivity(MineEvaluateAty.class).setup().get();
        SwipeToLoadRecyclerView list = screen.findViewById(R.id.swipeToLoadRecyclerView_record);
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 3);
        assertEquals("积木很结实。", ((TextView) row(list, 0).findViewById(R.id.tvContent)).getText().toString());
        View shopComment = row(list, 2);
        assertEquals("孩子很喜欢，老师很耐心。", ((TextView) shopComment.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("小明", ((TextView) shopComment.findViewById(R.id.tvNaickName)).getText().toString());
        assertEquals(2, ((GridView) shopComment.findViewById(R.id.measureGridView)).getAdapter().getCount());
        assertEquals(0, ((GridView) row(list, 0).findViewById(R.id.measureGridView)).getAdapter().getCount());

        // Three rows are all there is, so loading more only shows the no-more-data toast and
        // leaves the count at 3.
        screen.onLoadMore();
        waitUntil(() -> "暂无更多数据".equals(lastToast()));
        assertEquals(3, list.getRecyclerView().getAdapter().getItemCount());
    }
}
