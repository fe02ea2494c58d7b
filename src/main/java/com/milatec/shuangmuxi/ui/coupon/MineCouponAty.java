/*
 * Shows the user's coupons as a scrolling list of cards. A server response string given to
 * onComplete is parsed into a list of string maps that replaces the list field, and updateUI then
 * rebinds CouponAdapter and ends the refresh animation. The adapter reads that field directly on
 * every bind, so each row's amount, spending threshold, name, expiry and status come from the keys
 * declared at the top. The status value decides whether a card looks active or is greyed out with
 * a used or expired stamp.
 */
package com.milatec.shuangmuxi.ui.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.CouponFrameView;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineCouponAty extends BaseAty implements OnRefreshListener {
    /**
     * Keys looked up in each parsed coupon map; they must match the field names in the response
     * data.
     */
    public static final String COUPON_ID = "coupon_id";
    public static final String COUPON_NAME = "goods_type";
    public static final String COUPON_MONEY = "price_sub";
    public static final String COUPON_LIMIT = "price";
    public static final String COUPON_END = "end_time";
    public static final String COUPON_STATUS = "used";
    @ViewInject(R.id.order_coupon_list)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    private CouponAdapter adapter;
    /**
     * Starts empty so getItemCount returns 0 before any response arrives. onComplete swaps in a
     * new list object, and this works because the adapter reads this field each time rather than
     * keeping its own reference.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("优惠券");
        // Registers the view shown in place of the list when there are no coupons.
        swipeToLoadRecyclerView.setEmptyView(findViewById(R.id.order_coupon_empty));
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponAdapter();
        swipeToLoadRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_coupon;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void requestData() {
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replaces the list reference instead of refilling it, so it must be followed by the
        // notify in updateUI before the adapter shows the new rows.
        list = JSONUtils.parseDataToMapList(result);
        updateUI();
        super.onComplete(params, result);
    }

    private void updateUI() {
        adapter.notifyDataSetChanged();
        // Ends the pull indicator only after the new rows are bound.
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onRefresh() {

    }

    private class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MineCouponAty.this).inflate(R.layout.listitem_coupon, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only the last row shows the occupy spacer. With 3 coupons, position 2 equals 3 - 1
            // and shows it, while positions 0 and 1 set it to GONE so that a recycled last-row
            // view drops it again.
            if (position == ListUtils.getSize(list) - 1) {
                holder.vOccupy.setVisibility(View.VISIBLE);
            } else {
                holder.vOccupy.setVisibility(View.GONE);
            }
            Map<String, String> map = list.get(position);
            holder.tvMoney.setText(map.get(COUPON_MONEY));
            // Renders the threshold as "usable when spending X yuan"; for example, a limit of
            // "100" becomes 满100元可用.
            holder.tvLimit.setText("满" + map.get(COUPON_LIMIT) + "元可用");
            holder.tvName.setText(map.get(COUPON_NAME));
            holder.tvEnd.setText("有效期至：" + map.get(COUPON_END));
            // Status "0" gets the accent background and no stamp. "1" and "2" grey the card and
            // show the used or the expired stamp.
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
            return ListUtils.getSize(list);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.listitem_coupon_money)
            public TextView tvMoney;
            @ViewInject(R.id.listitem_coupon_limit)
            public TextView tvLimit;
            @ViewInject(R.id.listitem_coupon_name)
            public TextView tvName;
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
                // Fills the @ViewInject fields from the inflated row before AutoUtils scales it,
                // so the fields are set by the time onBindViewHolder runs.
                x.view().inject(this, itemView);
                AutoUtils.auto(itemView);
            }
        }
    }

}
