/*
 * Binds each of the user's review records to a row showing the reviewer's avatar, nickname, date,
 * text and a grid of attached images. The list is held by reference, so the owning screen changes
 * it and then calls notifyDataSetChanged, and rows read from it by position.
 */
package com.milatec.shuangmuxi.ui.mine.evaluate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.shapeimageview.CircularImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.view.MeasureGridView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineEvaluateAdapter extends
        RecyclerView.Adapter<MineEvaluateAdapter.ViewHolder> {

    private List<Map<String, String>> list;

    /**
     * A single loader is shared by every row and configured once in the constructor for the avatar
     * images.
     */
    private ImageLoader imageLoader;

    public MineEvaluateAdapter(List<Map<String, String>> list) {
        super();
        this.list = list;
        imageLoader = new ImageLoader();
        // Avatars are sized at 105 by 105 design units scaled by AutoUtils, stretched with FIT_XY,
        // faded in and kept in the memory cache. The same placeholder shows while loading and
        // after a failure.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(105),
                        AutoUtils.getPercentHeightSize(105))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(options);
    }

    @Override
    public MineEvaluateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recycleritem_mine_evaluate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {
        Map<String, String> map = list.get(position);
        // AppConfig.parseJson turns the images field into the picture array for the grid. A new
        // ImageAdapter is set on every bind, so a recycled row never keeps the previous record's
        // pictures.
        String[] picArr = AppConfig.parseJson(map.get("images"));
        holder.measureGridView.setAdapter(new ImageAdapter(picArr));
        imageLoader.disPlay(holder.civHeader, map.get("head"));
        holder.tvContent.setText(map.get("content"));
        holder.tvNaickName.setText(map.get("nickname"));
        holder.tvDate.setText(map.get("create_time"));
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so it follows the owner's additions
        // after each notify.
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.civHeader)
        private CircularImageView civHeader;
        @ViewInject(R.id.tvNaickName)
        private TextView tvNaickName;
        @ViewInject(R.id.tvDate)
        private TextView tvDate;
        @ViewInject(R.id.measureGridView)
        private MeasureGridView measureGridView;
        @ViewInject(R.id.tvContent)
        private TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from the inflated row by id, and then AutoUtils scales
            // the row's sizes for the screen.
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }

    }
}
