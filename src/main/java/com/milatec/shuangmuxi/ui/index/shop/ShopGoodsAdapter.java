/*
 * Builds the rows of a goods list from a list of string maps. The constructor keeps the caller's
 * list and click listener and sets up a shared image loader. getView reuses row views through a
 * holder, fills the image and texts from the map, and shows a details button only for goods
 * flagged with "1". The button's tag holds the row position so the shared listener can tell which
 * row was tapped.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FrameImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShopGoodsAdapter extends BaseAdapter {
    /**
     * One loader shared by all rows, with 178-based AutoUtils sizes and the same placeholder for
     * loading and failure.
     */
    private ImageLoader       imageLoader;
    private List<Map<String, String>> goodsList;
    private View.OnClickListener onClickListener;

    public ShopGoodsAdapter(List<Map<String, String>> goodsList, View.OnClickListener onClickListener) {
        this.goodsList = goodsList;
        this.onClickListener = onClickListener;

        imageLoader = new ImageLoader();
        ImageOptions options = new ImageOptions.Builder()
                // 图片大小
                .setSize(AutoUtils.getPercentWidthSize(178), AutoUtils.getPercentHeightSize(178))
                .setLoadingDrawableId(R.drawable.ic_128_128) // 加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_128_128) // 加载失败后默认显示图片
                .setFadeIn(true) // 淡入效果
                .setImageScaleType(ImageView.ScaleType.FIT_XY) // 缩放样式
                .setUseMemCache(true) // 启用内存缓存
                .build();
        imageLoader.setImageOptions(options);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(goodsList);
    }

    @Override
    public Map<String, String> getItem(int i) {
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when no recycled view is given; the xUtils injection fills
        // the holder, AutoUtils scales the row, and the holder is stored as the tag for reuse.
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycleritem_search_goods, viewGroup, false);
            x.view().inject(holder,view);
            AutoUtils.auto(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }


        Map<String, String> map = getItem(i);

        imageLoader.disPlay(holder.ivGoodsIcon, map.get("goods_cover"));
        holder.tvGoodsName.setText(map.get("goods_name"));
        holder.tvGoodCharge.setText("好评率："+map.get("prefect_rate"));
        // Html.fromHtml renders the price in red after a plain label, e.g. goods_price "30" shows
        // "¥30" in red.
        holder.tvPrice.setText(Html.fromHtml("优惠价："+"<font color='#fa0000'>¥" + map.get("goods_price") + "</font>"));
        holder.tvClassTime.setText(map.get("goods_intro"));
        holder.tvBuyNum.setText("共有"+map.get("volume_num") + "人购买");

        // Because rows are recycled, the tag and listener are set again on every bind. A row whose
        // value is not "1" hides the button.
        if(map.get("is_goods_details").equals("1")) {
            holder.fbtnGoodsDetails.setTag(i);
            holder.fbtnGoodsDetails.setOnClickListener(onClickListener);
            holder.fbtnGoodsDetails.setVisibility(View.VISIBLE);
        }else {
            holder.fbtnGoodsDetails.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * The fields are filled by xUtils injection from the inflated row in getView.
     */
    class Holder {
        @ViewInject(R.id.ivGoodsIcon)      private FrameImageView    ivGoodsIcon;
        @ViewInject(R.id.tvGoodsName)      private TextView tvGoodsName;
        @ViewInject(R.id.tvGoodCharge)      private TextView tvGoodCharge;
        @ViewInject(R.id.tvPrice)      private TextView tvPrice;
        @ViewInject(R.id.tvClassTime)      private TextView tvClassTime;
        @ViewInject(R.id.tvBuyNum)      private TextView tvBuyNum;
        @ViewInject(R.id.fbtnGoodsDetails)      private TextView fbtnGoodsDetails;
    }
}
