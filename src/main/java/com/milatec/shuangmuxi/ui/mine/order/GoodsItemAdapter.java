package com.milatec.shuangmuxi.ui.mine.order;

import android.view.View;
import android.view.ViewGroup;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

/**
 * The read-only goods rows of an order; each row carries the outer order index (tvShopName key)
 * and, inside a pay-layout row, the shop row index (linlvGoods key) for the fragment's clicks.
 */
public class GoodsItemAdapter extends com.milatec.shuangmuxi.ui.cart.GoodsItemAdapter {
    private int index;
    private int indexSecond;

    public GoodsItemAdapter(List<Map<String, String>> goodsItemList, int index, int indexSecond) {
        super(goodsItemList);
        this.index = index;
        this.indexSecond = indexSecond;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setTag(R.id.tvShopName, index);
        view.setTag(R.id.linlvGoods, indexSecond == -1 ? null : indexSecond);
        return view;
    }
}
