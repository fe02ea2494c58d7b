package com.milatec.shuangmuxi.ui.mine.mineservice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One service the member has paid for per row (Member/myService): its cover, name, shop, start
 * time, status and price. The list is shared with MineServiceAty, which refills it in place.
 */
public class MineServiceAdapter extends RecyclerView.Adapter<MineServiceAdapter.ViewHolder> {

    private final List<Map<String, String>> list;
    private final ImageLoader imageLoader = new ImageLoader();

    public MineServiceAdapter(List<Map<String, String>> list) {
        this.list = list;
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_mine_service, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> map = list.get(position);
        imageLoader.disPlay(holder.ivCover, map.get("goods_cover"));
        holder.tvGoodsName.setText(map.get("goods_name"));
        holder.tvShopName.setText(map.get("shop_name"));
        holder.tvTime.setText("服务时间：" + map.get("service_start_time"));
        holder.tvStatus.setText(map.get("status"));
        holder.tvPrice.setText("¥" + map.get("price"));
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ivCover)
        private ImageView ivCover;
        @ViewInject(R.id.tvGoodsName)
        private TextView tvGoodsName;
        @ViewInject(R.id.tvShopName)
        private TextView tvShopName;
        @ViewInject(R.id.tvTime)
        private TextView tvTime;
        @ViewInject(R.id.tvStatus)
        private TextView tvStatus;
        @ViewInject(R.id.tvPrice)
        private TextView tvPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
