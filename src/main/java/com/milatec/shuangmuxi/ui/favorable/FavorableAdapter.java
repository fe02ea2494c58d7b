/*
 * Binds a list of string maps into RecyclerView rows, one row per map, each showing a banner
 * image, a shop icon, a bracketed title, a date, content, a shop name and two status badges. The
 * list is held by reference, so its owner changes it in place and calls notifyDataSetChanged.
 * Tapping a row's shop area opens ShopDetailsAty with that row's bis_id. Row views are bound by
 * xUtils injection in the holder, and two image loaders with different sizes and placeholders
 * serve the banner and the shop icon.
 */
package com.milatec.shuangmuxi.ui.favorable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FrameImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * Activity的适配器
 */
public class FavorableAdapter extends RecyclerView.Adapter<FavorableAdapter.ViewHolder> {

    /**
     * Shared with the owner: rows are read from it at bind time, and the row count follows its
     * current size.
     */
    private List<Map<String, String>> list;
    /**
     * Used as the Intent source and starter when a row's shop area is tapped.
     */
    private Context context;
    /**
     * Loads banners at 690 by 220 with the ic_750_348 placeholder.
     */
    private ImageLoader imageLoader;
    /**
     * Loads shop icons at 85 by 85 with the ic_128_128 placeholder.
     */
    private ImageLoader imageLoader2;

    public FavorableAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
        imageLoader = new ImageLoader();
        imageLoader2 = new ImageLoader();
        // Sizes are scaled to the screen by AutoUtils, and the same drawable serves as both
        // loading and failure image.
        ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(690), AutoUtils.getPercentHeightSize(220))
                .setLoadingDrawableId(R.drawable.ic_750_348).setFailureDrawableId(R.drawable.ic_750_348).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
        ImageOptions options2 = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(85), AutoUtils.getPercentHeightSize(85))
                .setLoadingDrawableId(R.drawable.ic_128_128).setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
        imageLoader2.setImageOptions(options2);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView, not the inflater, adds the
        // row to its parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_favorable, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous click listener can capture this row's map; each bind installs a
        // new listener, so a recycled row opens the shop of its current data.
        final Map<String, String> data = list.get(position);
        imageLoader.disPlay(holder.ivFavorableIcon, data.get("image"));
        imageLoader2.disPlay(holder.fivShopIcon, data.get("door_image"));
        // The title is wrapped in 【】, so a title of "Sale" shows as "【Sale】".
        holder.tvFavorableTitle.setText("【" + data.get("title") + "】");
        holder.tvFavorableDate.setText(data.get("create_time"));
        holder.tvFavorableContent.setText(data.get("content"));
        holder.tvShopName.setText(data.get("shop_name"));
        holder.fralayShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailsAty.class);
                intent.putExtra("bis_id", data.get("bis_id"));
                context.startActivity(intent);
            }
        });
        // Only the exact string "1" counts as certified, and any other value gets the gray badge.
        // Both branches set text, color and icon, so a recycled row never keeps the other state's
        // look.
        if (data.get("platform_identity").equals("1")) {
            holder.tvFlag1.setText("平台认证");
            holder.tvFlag1.setTextColor(Color.parseColor("#686868"));
            holder.tvFlag1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication, 0, 0, 0);
        } else {
            holder.tvFlag1.setText("平台未认证");
            holder.tvFlag1.setTextColor(Color.parseColor("#989898"));
            holder.tvFlag1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication_gray, 0, 0, 0);
        }
        // Same rule as the first badge, with its own icon pair.
        if (data.get("natural_identity").equals("1")) {
            holder.tvFlag2.setText("资质认证");
            holder.tvFlag2.setTextColor(Color.parseColor("#686868"));
            holder.tvFlag2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication01, 0, 0, 0);
        } else {
            holder.tvFlag2.setText("资质未认证");
            holder.tvFlag2.setTextColor(Color.parseColor("#989898"));
            holder.tvFlag2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication01_gray, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so it changes as soon as the owner
        // changes the list.
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivFavorableIcon)
        private ImageView ivFavorableIcon;
        @ViewInject(R.id.tvFavorableTitle)
        private TextView tvFavorableTitle;
        @ViewInject(R.id.tvFavorableDate)
        private TextView tvFavorableDate;
        @ViewInject(R.id.tvFavorableContent)
        private TextView tvFavorableContent;
        @ViewInject(R.id.tvShopName)
        private TextView tvShopName;
        @ViewInject(R.id.tvFlag1)
        private TextView tvFlag1;
        @ViewInject(R.id.tvFlag2)
        private TextView tvFlag2;
        @ViewInject(R.id.fralayShop)
        private FrameLayout fralayShop;
        @ViewInject(R.id.fivShopIcon)
        private FrameImageView fivShopIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run before any bind, because the fields stay null until injection.
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
