/*
 * Lets the user pick a coupon for an order and returns the choice to the screen that opened it.
 * initialized reads goods_id and cart_ids from the launching intent and creates the OrderInfo
 * client. requestData and onRefresh both ask that client for the current user's coupons, with this
 * activity as callback, and onComplete refills the shared list and rebinds CouponAdapter. Tapping
 * a coupon with status "0" returns it with status true, and the confirm button returns status
 * false only when the checkbox is ticked. The bottom bar is visible only while the list has
 * entries.
 */
package com.milatec.shuangmuxi.ui.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.CouponFrameView;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderCouponAty extends BaseAty implements OnRefreshListener {

    /**
     * Keys into each map of the couponList response; several differ from the key names used by
     * MineCouponAty.
     */
    public static final String COUPON_ID = "coupon_id";
    public static final String COUPON_NAME = "cate_name";
    public static final String COUPON_MONEY = "coupon_price";
    public static final String COUPON_LIMIT = "limit_price";
    public static final String COUPON_TYPE = "pay_type";
    public static final String COUPON_END = "end_time";
    public static final String COUPON_STATUS = "status";
    @ViewInject(R.id.order_coupon_list)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.order_coupon_bottom)
    private LinearLayout linearLayout;
    @ViewInject(R.id.order_coupon_unused)
    private CheckBox checkBox;
    private String goods_id;
    private String cart_ids;
    private CouponAdapter adapter;
    /**
     * The same instance is kept for the activity's lifetime. onComplete clears and refills it, and
     * both the adapter and the item-click listener index into it by position.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("使用优惠券");
        swipeToLoadRecyclerView.setEmptyView(findViewById(R.id.order_coupon_empty));
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only status "0" coupons can be chosen. Tapping a used or expired one does
                // nothing, and the screen stays open.
                if (StringUtils.equals(list.get(position).get(COUPON_STATUS), "0")) {
                    // Reuses the launching intent as the result, so the caller gets back its own
                    // extras plus status true, the coupon id and the coupon price.
                    Intent aIntent = getIntent();
                    aIntent.putExtra("status", true);
                    aIntent.putExtra("coupon_id", list.get(position).get(COUPON_ID));
                    aIntent.putExtra("coupon_price", list.get(position).get(COUPON_MONEY));
                    setResult(RESULT_OK, aIntent);
                    finish();
                }
            }
        });
        adapter = new CouponAdapter();
        swipeToLoadRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_order_coupon;
    }

    @Override
    protected void initialized() {
        // Must run before requestData or onRefresh, which call couponList on orderInfo with the
        // ids read here. getStringExtra yields null for either id if the caller left it out.
        orderInfo = new OrderInfo();
        goods_id = getIntent().getStringExtra("goods_id");
        cart_ids = getIntent().getStringExtra("cart_ids");
    }

    @Override
    protected void requestData() {
        // Only the initial request shows the progress content; onRefresh makes the same call
        // without it.
        showProgressContent();
        // The user id is the "m_id" entry of the application's user info. The response comes back
        // through onComplete.
        orderInfo.couponList(application.getUserInfo().get("m_id"), cart_ids, goods_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Clearing first makes a refresh replace the rows rather than append to them. A response
        // that parses to no entries leaves the list empty, and the bottom bar hides on the next
        // count.
        list.clear();
        list.addAll(JSONUtils.parseDataToMapList(result));
        adapter.notifyDataSetChanged();
        swipeToLoadRecyclerView.stopRefreshing();
        super.onComplete(params, result);
    }

    @Event(R.id.order_coupon_sure)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_coupon_sure:
                // A ticked checkbox means proceed without a coupon, so status false is returned.
                // If it is unticked, the screen just closes without setting a result, which leaves
                // RESULT_CANCELED for the caller.
                if (checkBox.isChecked()) {
                    Intent aIntent = getIntent();
                    aIntent.putExtra("status", false);
                    setResult(RESULT_OK, aIntent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the initial request; onComplete then stops the refresh indicator.
        orderInfo.couponList(application.getUserInfo().get("m_id"), cart_ids, goods_id, this);
    }

    private class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(OrderCouponAty.this).inflate(R.layout.listitem_coupon, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The spacer shows only on the last row. For example, with 2 coupons only position 1
            // shows it.
            if (position == ListUtils.getSize(list) - 1) {
                holder.vOccupy.setVisibility(View.VISIBLE);
            } else {
                holder.vOccupy.setVisibility(View.GONE);
            }
            Map<String, String> map = list.get(position);
            holder.tvMoney.setText(map.get(COUPON_MONEY));
            holder.tvLimit.setText("满" + map.get(COUPON_LIMIT) + "元可用");
            holder.tvName.setText(map.get(COUPON_NAME));
            // Adds the payment-type line, a field not present on the MineCouponAty cards.
            holder.tvType.setText(map.get(COUPON_TYPE));
            holder.tvEnd.setText("有效期至：" + map.get(COUPON_END));
            if (StringUtils.equals(map.get(COUPON_STATUS), "0")) {
                holder.couponFrameView.setBackgroundColor(Color.parseColor("#FF8237"));
                holder.imgvFlag.setVisibility(View.GONE);
            } else if (StringUtils.equals(map.get(COUPON_STATUS), "1")) {
                holder.couponFrameView.setBackgroundColor(Color.parseColor("#CCCCCC"));
                holder.imgvFlag.setVisibility(View.VISIBLE);
                holder.imgvFlag.setImageResource(R.drawable.ic_coupon_used);
            } else if (StringUtils.equals(map.get(COUPON_STATUS), "2")) {
                holder.couponFrameView.setBackgroundColor(Color.parseColor("#CCCCCC"));
                holder.imgvFlag.setVisibility(View.VISIBLE);
                holder.imgvFlag.setImageResource(R.drawable.ic_coupon_expired);
            }
        }

        @Override
        public int getItemCount() {
            // RecyclerView calls getItemCount whenever it counts rows, so this also serves to hide
            // the bottom bar while the list is empty and show it otherwise.
            if (ListUtils.isEmpty(list)) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }

            return ListUtils.getSize(list);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.listitem_coupon_money)
            public TextView tvMoney;
            @ViewInject(R.id.listitem_coupon_limit)
            public TextView tvLimit;
            @ViewInject(R.id.listitem_coupon_name)
            public TextView tvName;
            @ViewInject(R.id.listitem_coupon_type)
            public TextView tvType;
            @ViewInject(R.id.listitem_coupon_end)
            public TextView tvEnd;
            @ViewInject(R.id.listitem_coupon_occupy)
            public View vOccupy;
            @ViewInject(R.id.listitem_coupon_bg)
            private CouponFrameView couponFrameView;
            @ViewInject(R.id.listitem_coupon_flag)
            private ImageView imgvFlag;

            public ViewHolder(View itemView) {
                super(itemView);
                // Injection must happen before AutoUtils scales the row, so the fields are set
                // when onBindViewHolder uses them.
                x.view().inject(this, itemView);
                AutoUtils.auto(itemView);
            }
        }
    }
}
