/*
 * Shows one row per shop in the cart, each with a nested list of that shop's goods, and keeps the
 * shop and global selection checkboxes in step with the goods. It reads two parallel lists owned
 * by the fragment: shop maps in list and, at the same index, that shop's goods maps in infoList.
 * Selection lives in each goods map as "isCheck" = "1" or "0", so toggling here edits the
 * fragment's data directly. After a shop-level toggle it calls back into CartFgt.setCboxChooseAll
 * so the master checkbox and totals can follow.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    /**
     * 总数据list
     */
    private List<Map<String, String>> list;

    /**
     * One goods list per shop, index-aligned with list; row i reads infoList.get(i), so both lists
     * must have the same length.
     */
    private List<List<Map<String, String>>> infoList;

    /**
     * Shown only while there are no shops; getItemCount updates it.
     */
    private DrawableTopCenterTextView empty;

    /**
     * The owning fragment, called back after a shop checkbox changes.
     */
    private CartFgt context;

    private boolean isEdit;

    public CartAdapter(List<Map<String, String>> list, List<List<Map<String, String>>> infoList, DrawableTopCenterTextView empty, CartFgt context, boolean isEdit) {
        this.list = list;
        this.infoList = infoList;
        this.empty = empty;
        this.context = context;
        this.isEdit = isEdit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_shop_item_cart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Map<String, String> data = list.get(position);
        holder.tvShopName.setText(data.get("shop_name"));

        // A new goods adapter is built on every bind, so it always reflects the current isEdit and
        // the current goods maps for this shop.
        final GoodsItemAdapter goodsItemAdapter = new GoodsItemAdapter(infoList.get(position), infoList.get(position), context, this, isEdit);
        holder.linlvGoods.setAdapter(goodsItemAdapter);

        // Checked only when every good in the shop is selected; a shop with no goods counts as
        // fully selected.
        holder.cboxChoice.setChecked(itemIsAllChoose(infoList.get(position)));
        holder.cboxChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so isChecked() is the
                // new state applied to every good in the shop.
                setAllItemChoice(infoList.get(position), holder.cboxChoice.isChecked());
                goodsItemAdapter.notifyDataSetChanged();
                context.setCboxChooseAll();
                Log.e("aaa", "position = " + position);
            }
        });
    }

    /**
     * Rebinds all rows so each new GoodsItemAdapter receives the new edit flag.
     */
    public void changeEditType(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * 设置所有商品选择项
     */
    private void setAllItemChoice(List<Map<String, String>> choiceList, boolean isChecked) {
        for (int i = 0; i < ListUtils.getSize(choiceList); i++) {
            choiceList.get(i).put("isCheck", isChecked ? "1" : "0");
        }
    }

    /**
     * Selects or clears every good in every shop; callers refresh the views themselves.
     */
    public void setAllChoice(boolean isChecked) {
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            setAllItemChoice(infoList.get(i), isChecked);
        }
    }

    /**
     * True only if each shop is fully selected; with no shops it returns true.
     */
    public boolean goodsIsAllChoice() {
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            if (!itemIsAllChoose(infoList.get(i)))
                return false;
        }
        return true;
    }

    /**
     * 某个店铺的商品是否全部被选
     */
    private boolean itemIsAllChoose(List<Map<String, String>> choiceList) {
        for (int i = 0; i < ListUtils.getSize(choiceList); i++) {
            if (!choiceList.get(i).get("isCheck").equals("1"))
                return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        int size = ListUtils.getSize(list);
        // Visibility of the empty view is updated as a side effect each time RecyclerView asks for
        // the count.
        empty.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvShopName)
        private TextView tvShopName;
        @ViewInject(R.id.cboxChoice)
        private CheckBox cboxChoice;
        @ViewInject(R.id.linlvGoods)
        private LinearListView linlvGoods;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }

}
