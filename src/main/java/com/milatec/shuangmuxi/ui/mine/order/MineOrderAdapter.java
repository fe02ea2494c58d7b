/*
 * Shows one card per order map in a RecyclerView, choosing between two layouts by the map's
 * "layout_type" field. Orders with layout type "1" list their child shop orders through
 * ShopItemAdapter and show the main order number and any coupon. All other orders list their goods
 * through GoodsItemAdapter and make the shop name open ShopDetailsAty. The action buttons' text
 * and visibility come from "o_status" and "is_comment", and each button is tagged with its adapter
 * position so the host's click listeners can find the order in the same list. The list is kept by
 * reference, so the owner changes it in place and then calls notifyDataSetChanged.
 */
package com.milatec.shuangmuxi.ui.mine.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineOrderAdapter extends RecyclerView.Adapter<MineOrderAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType: 1 selects the pay layout and 2 the other
     * layout.
     */
    private final int IS_WAIT_FOR_PAY_GOODS = 1;
    private final int IS_OTHER_TYPE = 2;

    /**
     * Each map is one order whose values are all strings; nested lists such as "goods_list" arrive
     * as JSON text and are parsed on every bind.
     */
    private List<Map<String, String>> list;
    private Context context;
    private LinearListView.OnItemClickListener onItemClickListener;
    private View.OnClickListener onLeftClickListener;
    private View.OnClickListener onRightClickListener;

    public MineOrderAdapter(List<Map<String, String>> list,
                            LinearListView.OnItemClickListener onItemClickListener,
                            View.OnClickListener onLeftClickListener,
                            View.OnClickListener onRightClickListener,
                            Context context) {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.onLeftClickListener = onLeftClickListener;
        this.onRightClickListener = onRightClickListener;
    }


    /**
     * One holder class serves both layouts. onBindViewHolder touches only the fields of the branch
     * that matches the layout type: linlvShopGoods, tvOrderNumber and the coupon views for the pay
     * layout, and linlvGoods and tvShopName for the other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            // 得到通过注解绑定的view
            x.view().inject(this, itemView);
            // 按屏幕尺寸等比缩放子控件
            AutoUtils.autoSize(itemView);
        }

        @ViewInject(R.id.tvOrderStatus)
        private TextView tvOrderStatus;
        @ViewInject(R.id.tvShopName)
        private TextView tvShopName;
        @ViewInject(R.id.linlvGoods)
        private LinearListView linlvGoods;
        @ViewInject(R.id.linlvShopGoods)
        private LinearListView linlvShopGoods;
        @ViewInject(R.id.tvOrderNumber)
        private TextView tvOrderNumber;
        @ViewInject(R.id.linlayCoupon)
        private LinearLayout linlayCoupon;
        @ViewInject(R.id.tvCoupon)
        private TextView tvCoupon;
        @ViewInject(R.id.tvPrice)
        private TextView tvPrice;
        @ViewInject(R.id.tvLeft)
        private TextView tvLeft;
        @ViewInject(R.id.fbtnRight)
        private FButton fbtnRight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("aaa", "viewType = " +viewType);
        View view;
        // viewType comes from getItemViewType, so only IS_OTHER_TYPE gets the other layout and any
        // other code falls back to the pay layout.
        if (viewType == IS_OTHER_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_mine_order_other, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_mine_order_pay, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Map<String, String> data = list.get(position);
        holder.tvOrderStatus.setText(data.get("order_status"));

        // The fee is shown as sent, with a yen sign in front; for example, "12.50" displays as
        // "¥12.50".
        holder.tvPrice.setText("¥" + data.get("pay_fee"));

        // This is the same test getItemViewType uses, so the branch always matches the layout that
        // was inflated for this position.
        if (getOrderType(position) == IS_WAIT_FOR_PAY_GOODS) {
            // The child order JSON is parsed into a fresh adapter on each bind, and the outer
            // position is passed along so a child row can be tied back to its parent order.
            holder.linlvShopGoods.setAdapter(new ShopItemAdapter(JSONUtils.parseKeyAndValueToMapList(data.get("child_order_list")), onItemClickListener, position, context));
            holder.linlvShopGoods.setOnItemClickListener(onItemClickListener);

            holder.tvOrderNumber.setText("主订单编号：" + data.get("order_sn"));
            // The coupon row appears only when the parsed price is above zero; "0" hides it, and
            // "5" shows "-¥5".
            if (Double.parseDouble(data.get("coupon_price")) <= 0) {
                holder.linlayCoupon.setVisibility(View.GONE);
            } else {
                holder.linlayCoupon.setVisibility(View.VISIBLE);
                holder.tvCoupon.setText("-¥" + data.get("coupon_price"));
            }
        } else {
            // The goods JSON is parsed into a new GoodsItemAdapter on every bind, together with
            // the order's position.
            holder.linlvGoods.setAdapter(new GoodsItemAdapter(JSONUtils.parseKeyAndValueToMapList(data.get("goods_list")), position, -1));
            holder.linlvGoods.setOnItemClickListener(onItemClickListener);

            holder.tvShopName.setText(data.get("shop_name"));
            // A new listener is made on every bind and captures this order's map, so the "bis_id"
            // extra always belongs to the order currently shown in the recycled view.
            holder.tvShopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailsAty.class);
                    intent.putExtra("bis_id", data.get("bis_id"));
                    context.startActivity(intent);
                }
            });
        }

        setButtonTypeAndText(holder.tvLeft, holder.fbtnRight, data.get("o_status"), data.get("is_comment"));

        // The host's listeners read v.getTag() back as an int and index their own copy of the same
        // list, so the tag must stay the plain adapter position.
        holder.tvLeft.setTag(position);
        holder.fbtnRight.setTag(position);
        holder.tvLeft.setOnClickListener(onLeftClickListener);
        holder.fbtnRight.setOnClickListener(onRightClickListener);
    }

    /**
     * 设置显示 是否显示 按钮文本
     */
    private void setButtonTypeAndText(TextView tvLeft, FButton fbtnRight, String o_status, String is_comment) {
        // Status codes map to the buttons as follows: "0" gives cancel and pay, "1" gives only
        // evaluate, "2" gives refund request and confirm, "4" gives cancel refund and confirm, "6"
        // and "7" give confirm only, and "3" and "5" give none. Any other code leaves both buttons
        // as the recycled view had them.
        switch (o_status) {
            case "0":
                tvLeft.setVisibility(View.VISIBLE);
                fbtnRight.setVisibility(View.VISIBLE);
                tvLeft.setText("取消订单");
                fbtnRight.setText("付款");
                break;
            case "1":
                tvLeft.setVisibility(View.GONE);
                // The evaluate button shows only while is_comment is "0", meaning the order has
                // not been reviewed.
                if (is_comment.equals("0")) {
                    fbtnRight.setVisibility(View.VISIBLE);
                } else {
                    fbtnRight.setVisibility(View.GONE);
                }
                fbtnRight.setText("评价");
                break;
            case "2":
                tvLeft.setVisibility(View.VISIBLE);
                fbtnRight.setVisibility(View.VISIBLE);
                tvLeft.setText("申请退款");
                fbtnRight.setText("确认完成");
                break;
            case "3":
                tvLeft.setVisibility(View.GONE);
                fbtnRight.setVisibility(View.GONE);
                break;
            case "4":
                tvLeft.setVisibility(View.VISIBLE);
                fbtnRight.setVisibility(View.VISIBLE);
                tvLeft.setText("取消退款");
                fbtnRight.setText("确认完成");
                break;
            case "5":
                tvLeft.setVisibility(View.GONE);
                fbtnRight.setVisibility(View.GONE);
                break;
            case "6":
                tvLeft.setVisibility(View.GONE);
                fbtnRight.setVisibility(View.VISIBLE);
                fbtnRight.setText("确认完成");
                break;
            case "7":
                tvLeft.setVisibility(View.GONE);
                fbtnRight.setVisibility(View.VISIBLE);
                fbtnRight.setText("确认完成");
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public int getItemViewType(int position) {
        // The code returned here is the viewType that onCreateViewHolder receives.
        return getOrderType(position);
    }

    /**
     * layout_type 为 "1" 时使用待付款布局，否则使用其他布局
     */
    private int getOrderType(int position) {
        // Any layout_type other than "1", for example "2", gives IS_OTHER_TYPE.
        return list.get(position).get("layout_type").equals("1") ? IS_WAIT_FOR_PAY_GOODS : IS_OTHER_TYPE;
    }
}
