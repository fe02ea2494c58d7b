/*
 * Opens GoodsDetailsInfoAty by goods_id and checks the two detail rows it shows for goods 101.
 */
package com.milatec.shuangmuxi.ui.index.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;

public class GoodsDetailsInfoAtyTest extends AppTestCase {

    @Test
    public void listsTheDetailRowsOfAGoodsItem() {
        GoodsDetailsInfoAty aty = Robolectric.buildActivity(GoodsDetailsInfoAty.class, new Intent().putExtra("goods_id", "101")).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) aty.findViewById(R.id.swipeToLoadRecyclerView_goods)).getRecyclerView();
        // The rows come from an asynchronous reply; two laid-out children mean it is bound.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("积木六百块", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("城市、车站、港口", ((TextView) list.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
        // Opened by goods_id rather than order_id, a row's finish button is hidden;
        // OrderServiceDetailsTest opens the same screen by order_id, where the button is used.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.fbtnFinish).getVisibility());
    }
}
