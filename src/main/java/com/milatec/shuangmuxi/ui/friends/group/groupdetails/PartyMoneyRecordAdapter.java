/*
 * Binds payment records to RecyclerView rows; each record is a string map. The adapter keeps the
 * list it is given, not a copy. The owning screen changes that list in place and then calls
 * notifyDataSetChanged. Each row shows the avatar, nickname, time and the amount prefixed with ¥.
 * One ImageLoader with fixed options serves every row.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 聚会群组详情  群主  金额记录  Recycler适配器
 */

public class PartyMoneyRecordAdapter extends RecyclerView.Adapter<PartyMoneyRecordAdapter.ViewHolder> {

    /**
     * Same instance as the caller's list; onBindViewHolder and getItemCount read it directly, so a
     * reassigned list there would not be seen here.
     */
    private List<Map<String, String>> list;
    private ImageLoader imageLoader;

    public PartyMoneyRecordAdapter(List<Map<String, String>> list) {
        this.list = list;

        imageLoader = new ImageLoader();
        // The avatar size is scaled by AutoUtils from 70 units. One drawable serves as both
        // placeholder and failure image. Images fade in, stretch with FIT_XY and use the memory
        // cache.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(70), AutoUtils.getPercentHeightSize(70))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(options);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_party_money_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Expects the keys head, nickname, create_time and pay_fee; a record with pay_fee "30"
        // shows "¥30".
        Map<String, String> data = list.get(position);
        imageLoader.disPlay(holder.ivHeader, data.get("head"));
        holder.tvNickname.setText(data.get("nickname"));
        holder.tvDate.setText(data.get("create_time"));
        holder.tvPrice.setText("¥" + data.get("pay_fee"));
    }

    @Override
    public int getItemCount() {
        // The row count comes from ListUtils.getSize on the shared list.
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivHeader)
        private ImageView ivHeader;
        @ViewInject(R.id.tvNickname)
        private TextView tvNickname;
        @ViewInject(R.id.tvDate)
        private TextView tvDate;
        @ViewInject(R.id.tvPrice)
        private TextView tvPrice;

        /**
         * xUtils injects the ViewInject fields from itemView, then AutoUtils scales the row for
         * the screen.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
