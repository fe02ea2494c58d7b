/*
 * Binds goods rows for a list, either as plain display or as cart rows with a checkbox and
 * optional quantity controls. Rows use the plain branch when infoList is empty or null, which the
 * one-argument constructor always leaves. Otherwise infoList runs parallel to goodsItemList by
 * position and holds each row's isCheck flag. A checkbox click writes that flag, asks the owning
 * CartFgt to refresh its select-all box and redraws the CartAdapter. In edit mode the minus and
 * plus buttons change buy_num in the row's own map and update only that row's views.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FrameImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsItemAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    /**
     * Parallel to goodsItemList by position; each entry holds the isCheck flag "1" or "0", and it
     * stays null when the one-argument constructor is used.
     */
    private List<Map<String, String>> infoList;
    private List<Map<String, String>> goodsItemList;
    /**
     * Fixed at construction; edit mode shows the minus, count and plus controls instead of the
     * plain ×count label.
     */
    private boolean isEdit;
    private CartFgt context;
    private CartAdapter cartAdapter;

    /**
     * Leaves infoList null, so every row takes the plain display branch in getView.
     */
    public GoodsItemAdapter(List<Map<String, String>> goodsItemList) {
        this.goodsItemList = goodsItemList;
        initImageloader();
    }

    public GoodsItemAdapter(List<Map<String, String>> goodsItemList, List<Map<String, String>> infoList, CartFgt context, CartAdapter cartAdapter, boolean isEdit) {
        this.goodsItemList = goodsItemList;
        this.infoList = infoList;
        this.context = context;
        this.cartAdapter = cartAdapter;
        this.isEdit = isEdit;
        initImageloader();
        // infoList must be non-null here since it is logged at once.
        Log.e("aaaa", "infoList = " + infoList.toString());
    }

    /**
     * All rows share one loader: images are sized to 120 percent-units each way, show the same
     * placeholder while loading and on failure, are stretched with FIT_XY and are cached in
     * memory.
     */
    private void initImageloader() {
        imageLoader = new ImageLoader();
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(120), AutoUtils.getPercentHeightSize(120))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(goodsItemList);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return goodsItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated, injected and scaled only for a new row; a recycled view brings its
        // holder back from its tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_goods_item, parent, false);
            x.view().inject(viewHolder, convertView);
            AutoUtils.auto(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A final copy so the click listeners below can reach this row's views.
        final ViewHolder itemHolder = viewHolder;
        final Map<String, String> data = getItem(position);
        // With no info list the row only displays data, and a missing buy_num shows as ×1.
        if (ListUtils.getSize(infoList) <= 0) {
            imageLoader.disPlay(viewHolder.fivGoodsIcon, data.get("goods_cover"));
            viewHolder.tvGoodsName.setText(data.get("goods_name"));
            viewHolder.tvPrice.setText(data.get("goods_price_attr"));
            viewHolder.tvGoodsNum.setText("×" + (StringUtils.isEmpty(data.get("buy_num")) ? "1" : data.get("buy_num")));
        } else {
            imageLoader.disPlay(viewHolder.fivGoodsIcon, data.get("goods_cover"));
            viewHolder.tvGoodsName.setText(data.get("goods_name"));
            viewHolder.tvPrice.setText(data.get("goods_price_attr"));
            viewHolder.tvGoodsNumber.setText(data.get("buy_num"));
            viewHolder.tvGoodsNum.setText("×" + data.get("buy_num"));

            viewHolder.cboxChoice.setVisibility(View.VISIBLE);
            // isCheck must exist at this position, so infoList needs at least as many entries as
            // goodsItemList.
            viewHolder.cboxChoice.setChecked(infoList.get(position).get("isCheck").equals("1"));
            // The listener is replaced on every bind, so a recycled view always writes to its
            // current position.
            viewHolder.cboxChoice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A CheckBox has already toggled when its click listener runs, so isChecked
                    // gives the new state.
                    infoList.get(position).put("isCheck", itemHolder.cboxChoice.isChecked() ? "1" : "0");
                    context.setCboxChooseAll();
                    cartAdapter.notifyDataSetChanged();
                }
            });
            // buy_num must parse as an integer here; the minus icon is active above 1 and gray at
            // 1.
            viewHolder.ibtnReduce.setImageResource(Integer.parseInt(data.get("buy_num")) > 1 ? R.drawable.icon_details_reduce : R.drawable.icon_details_reduce1_gray);
            if (isEdit) {
                viewHolder.tvGoodsNum.setVisibility(View.GONE);
                viewHolder.ibtnReduce.setVisibility(View.VISIBLE);
                viewHolder.tvGoodsNumber.setVisibility(View.VISIBLE);
                viewHolder.ibtnAdd.setVisibility(View.VISIBLE);
                viewHolder.ibtnReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = Integer.parseInt(data.get("buy_num"));
                        // Decrements only above 1, e.g. 3 gives 2 with the active icon and 2 gives
                        // 1 with the gray icon, while at 1 nothing changes.
                        if (num > 1) {
                            num--;
                            data.put("buy_num", String.valueOf(num));
                            itemHolder.tvGoodsNumber.setText(data.get("buy_num"));
                            itemHolder.ibtnReduce.setImageResource(num > 1 ? R.drawable.icon_details_reduce : R.drawable.icon_details_reduce1_gray);
                        }
                    }
                });
                viewHolder.ibtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = Integer.parseInt(data.get("buy_num"));
                        // There is no upper limit here, and only the local map, label and minus icon
                        // change; the count is now above 1, so the minus icon is active.
                        num++;
                        data.put("buy_num", String.valueOf(num));
                        itemHolder.tvGoodsNumber.setText(data.get("buy_num"));
                        itemHolder.ibtnReduce.setImageResource(R.drawable.icon_details_reduce);
                    }
                });
            } else {
                viewHolder.tvGoodsNum.setVisibility(View.VISIBLE);
                viewHolder.ibtnReduce.setVisibility(View.GONE);
                viewHolder.tvGoodsNumber.setVisibility(View.GONE);
                viewHolder.ibtnAdd.setVisibility(View.GONE);
                // The listeners are cleared because a view recycled from an edit-mode row would
                // otherwise still change another row's map.
                viewHolder.ibtnReduce.setOnClickListener(null);
                viewHolder.ibtnAdd.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * Fields are filled by x.view().inject from the ids in listitem_goods_item.
     */
    class ViewHolder {
        @ViewInject(R.id.cboxChoice)
        private CheckBox cboxChoice;
        @ViewInject(R.id.fivGoodsIcon)
        private FrameImageView fivGoodsIcon;
        @ViewInject(R.id.tvGoodsName)
        private TextView tvGoodsName;
        @ViewInject(R.id.tvPrice)
        private TextView tvPrice;
        @ViewInject(R.id.ibtnReduce)
        private ImageView ibtnReduce;
        @ViewInject(R.id.tvGoodsNumber)
        private TextView tvGoodsNumber;
        @ViewInject(R.id.ibtnAdd)
        private ImageView ibtnAdd;
        @ViewInject(R.id.tvGoodsNum)
        private TextView tvGoodsNum;
    }

}
