/*
 * Renders one confirmation row per shop map. Each row holds its goods in a nested LinearListView,
 * the goods total, optional freight and discount lines, and a note field. In service mode the row
 * map itself is the only goods item and freight is hidden. Otherwise, goods are parsed from the
 * JSON in "goods_list". Text typed into a row's note field is written into tipList at that row's
 * position, so the caller reads notes from this shared list.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShopItemAdapter extends BaseAdapter {

    private List<Map<String, String>> shopItemList;
    /**
     * Shared with the caller and indexed by row position; it must already hold at least one entry
     * per row, because each edit removes and reinserts at that index.
     */
    private List<String> tipList;
    /**
     * Selects between service rows, with no freight and no goods_list, and shop rows.
     */
    private boolean isService;

    public ShopItemAdapter(List<Map<String, String>> shopItemList, boolean isService, List<String> tipList) {
        this.shopItemList = shopItemList;
        this.isService = isService;
        this.tipList = tipList;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        // On first use the row is inflated and the Holder fields are injected by their ViewInject
        // ids; recycled views reuse the Holder kept in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_shop_item_confiem, parent, false);
            x.view().inject(holder, convertView);
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Map<String, String> data = getItem(position);

        List<Map<String, String>> goodsItemList = new ArrayList<Map<String, String>>();
        if (isService) {
            holder.linlayFreight.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
            goodsItemList.add(data);
        } else {
            // "freight_fee" must be a numeric string; zero or less hides the freight line and its
            // divider. For example, "0.00" hides it and "5" shows "¥5".
            if (Double.parseDouble(data.get("freight_fee")) <= 0) {
                holder.linlayFreight.setVisibility(View.GONE);
                holder.divider1.setVisibility(View.GONE);
            } else {
                holder.linlayFreight.setVisibility(View.VISIBLE);
                holder.divider1.setVisibility(View.VISIBLE);
                holder.tvFreight.setText("¥" + data.get("freight_fee"));
            }
            goodsItemList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("goods_list")));
        }
        // "reduce_price" follows the same rule and is shown with a minus sign; for example, "3"
        // becomes "-¥3".
        if (Double.parseDouble(data.get("reduce_price")) <= 0) {
            holder.linlayFavorable.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        } else {
            holder.linlayFavorable.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
            holder.tvFavorable.setText("-¥" + data.get("reduce_price"));
        }

        // A new nested adapter is built on every bind from the goods list assembled above.
        holder.linlvGoods.setAdapter(new GoodsItemAdapter(goodsItemList));

        holder.tvShopName.setText(data.get("shop_name"));
        holder.tvTotlePrice.setText("¥" + data.get("goods_amounts"));

        // A recycled row drops the watcher of the position it showed before.
        holder.etxtExplains.removeTextChangedListener(holder.textWatcher);
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty note is stored as "*" so the row keeps a non-empty placeholder; for
                // example, clearing row 2 sets tipList[2] to "*".
                String tip = s.toString();
                // Removing and then adding at the same index replaces the entry while keeping the
                // list size unchanged.
                tipList.remove(position);
                tipList.add(position, StringUtils.isEmpty(tip) ? "*" : tip);
            }
        };
        holder.etxtExplains.addTextChangedListener(holder.textWatcher);
        return convertView;
    }

    /**
     * The view fields are filled by xUtils injection from the row layout's ids.
     */
    class Holder {
        @ViewInject(R.id.divider1)
        private View divider1;
        @ViewInject(R.id.divider2)
        private View divider2;

        @ViewInject(R.id.linlayFreight)
        private LinearLayout linlayFreight;
        @ViewInject(R.id.linlayFavorable)
        private LinearLayout linlayFavorable;
        @ViewInject(R.id.linlvGoods)
        private LinearListView linlvGoods;

        @ViewInject(R.id.tvShopName)
        private TextView tvShopName;
        @ViewInject(R.id.tvTotlePrice)
        private TextView tvTotlePrice;
        @ViewInject(R.id.tvFreight)
        private TextView tvFreight;
        @ViewInject(R.id.tvFavorable)
        private TextView tvFavorable;

        @ViewInject(R.id.etxtExplains)
        private EditText etxtExplains;
        private TextWatcher textWatcher;
    }

}
