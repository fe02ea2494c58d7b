/*
 * RecyclerView adapter that draws one row per class group from a list of string maps. Each row
 * shows the group_head image, group_name, notice and a label whose visibility depends on m_status.
 * One ImageLoader, set up once in the constructor, serves every row.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.view.RadiusRectView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineClassAdapter extends RecyclerView.Adapter<MineClassAdapter.ViewHolder> {

    private List<Map<String, String>> list;
    private ImageLoader imageLoader;

    public MineClassAdapter(List<Map<String, String>> list) {
        // The caller's list is kept, not copied. Changes the caller makes show up after a notify
        // call.
        this.list = list;
        imageLoader = new ImageLoader();
        // Images are sized through AutoUtils from 80 and scaled FIT_XY. The same drawable is used
        // while loading and on failure, with fade-in and memory caching turned on.
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(80),
                AutoUtils.getPercentHeightSize(80))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(imageOptions);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_my_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> map = list.get(position);
        imageLoader.disPlay(holder.ivHeader, map.get("group_head"));
        // A white background is set behind the header image on every bind.
        holder.ivHeader.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.tvGroupName.setText(map.get("group_name"));
        holder.tvGroupInfo.setText(map.get("notice"));
        // tvType shows only when m_status is "0". INVISIBLE keeps its space, so the rows keep the
        // same layout either way.
        holder.tvType.setVisibility(map.get("m_status").equals("0") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ivHeader) private RadiusRectView ivHeader;
        @ViewInject(R.id.tvGroupName) private TextView tvGroupName;
        @ViewInject(R.id.tvType) private TextView tvType;
        @ViewInject(R.id.tvGroupInfo) private TextView tvGroupInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inject call fills the @ViewInject fields from itemView. AutoUtils.autoSize then
            // scales the row's views.
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
