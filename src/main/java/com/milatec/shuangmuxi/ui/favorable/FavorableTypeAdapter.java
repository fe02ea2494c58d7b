/*
 * Shows one row per category group, each with an icon, a name and a flow layout of that group's
 * choices. The choices for a row come from cateList at the same position, so the owner must keep
 * both lists in step. Each bind gives the row's FlowLayout a new FlowAdapter over that group's
 * choice list.
 */
package com.milatec.shuangmuxi.ui.favorable;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.view.FlowLayout;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * Activity的适配器
 */
public class FavorableTypeAdapter extends RecyclerView.Adapter<FavorableTypeAdapter.ViewHolder> {

    /**
     * Group maps, read for "icon" and "cate_name" at bind time, and the source of the row count.
     */
    private List<Map<String, String>> list;
    /**
     * Passed on to each FlowAdapter.
     */
    private BaseAty context;
    /**
     * Indexed by row position, so cateList.get(position) holds the choices for list.get(position).
     * A cateList shorter than list makes bind throw IndexOutOfBoundsException.
     */
    private List<List<Map<String, String>>> cateList;
    private ImageLoader imageLoader;

    public FavorableTypeAdapter(List<Map<String, String>> list, List<List<Map<String, String>>> cateList, BaseAty context) {
        this.list = list;
        this.cateList = cateList;
        this.context = context;
        imageLoader = new ImageLoader();
        // Icons are 35 by 35 scaled by AutoUtils, with ic_128_128 as the loading and failure
        // image.
        ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentHeightSize(35))
                .setLoadingDrawableId(R.drawable.ic_128_128).setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_favorable_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> map = list.get(position);
        imageLoader.disPlay(holder.ivTypeIcon, map.get("icon"));
        holder.tvTypeTitle.setText(map.get("cate_name"));
        // A new FlowAdapter is built on every bind, so a recycled row always shows the choices for
        // its current position.
        holder.flwlayItem.setAdapter(new FlowAdapter(cateList.get(position), false, context));
    }

    @Override
    public int getItemCount() {
        // Counts from list only; cateList is assumed to have at least as many entries.
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvTypeTitle)
        private TextView tvTypeTitle;
        @ViewInject(R.id.flwlayItem)
        private FlowLayout flwlayItem;
        @ViewInject(R.id.ivTypeIcon)
        private ImageView ivTypeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
