/*
 * Adapter for a list of shops in an order, where each row shows the shop name, an amount and a
 * nested goods list. Each row parses its map's goods_list JSON into a GoodsItemAdapter, given this
 * adapter's index and the row position. It hands the shared item click listener to that nested
 * list. Tapping the shop area opens ShopDetailsAty with the row's bis_id.
 */
package com.milatec.shuangmuxi.ui.mine.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShopItemAdapter extends BaseAdapter {
    private List<Map<String, String>> shopItemList;
    private LinearListView.OnItemClickListener onItemClickListener;
    /**
     * Index passed in by the owner. It is handed to each nested goods adapter and set as a view
     * tag, so clicks can tell which outer group a row belongs to.
     */
    private int index;
    /**
     * Used to start the shop details screen from row click handlers.
     */
    private Context context;

    public ShopItemAdapter(List<Map<String, String>> shopItemList, LinearListView.OnItemClickListener onItemClickListener, int index, Context context) {
        this.shopItemList = shopItemList;
        this.onItemClickListener = onItemClickListener;
        this.index = index;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(shopItemList);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return shopItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so a click handler can't tell rows apart by id alone.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_mine_order_pay_shop, parent, false);
            // The holder's fields are injected once per inflated view and reused through the
            // view's tag when the view is recycled.
            x.view().inject(holder, convertView);
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final Map<String, String> data = getItem(position);
        // A new nested adapter is built on every bind, so a recycled view always shows the current
        // row's goods.
        holder.linlvGoods.setAdapter(new GoodsItemAdapter(JSONUtils.parseKeyAndValueToMapList(data.get("goods_list")), index, position));
        holder.tvPrice.setText("¥" + data.get("goods_amounts"));
        holder.tvShopName.setText(data.get("shop_name"));
        holder.fralay_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, ShopDetailsAty.class);
                in.putExtra("bis_id", data.get("bis_id"));
                context.startActivity(in);
            }
        });
        holder.linlvGoods.setOnItemClickListener(onItemClickListener);
        // Keyed tags store the outer index and the row position apart from the holder tag set
        // above, so a listener can read both from the view.
        convertView.setTag(R.id.tvShopName, index);
        convertView.setTag(R.id.linlvGoods, position);
        return convertView;
    }

    class Holder {
        @ViewInject(R.id.tvShopName)
        private TextView tvShopName;
        @ViewInject(R.id.linlvGoods)
        private LinearListView linlvGoods;
        @ViewInject(R.id.fralay_shop)
        private FrameLayout fralay_shop;
        @ViewInject(R.id.tvPrice)
        private TextView tvPrice;
    }
}
