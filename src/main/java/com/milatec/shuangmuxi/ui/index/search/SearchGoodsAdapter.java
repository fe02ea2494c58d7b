/*
 * Binds goods maps, one per row, into RecyclerView rows: the cover through one shared ImageLoader,
 * and the name, prefect_rate, price, intro and volume_num as text behind fixed labels. The list is
 * held by reference, so the owning screen refills it in place and calls notifyDataSetChanged, and
 * getItemCount follows it. The details button carries the row position in its tag, so one click
 * listener shared by all rows can find the row's map in that same list.
 */
package com.milatec.shuangmuxi.ui.index.search;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FrameImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Goods rows (Goods/goodsList, a member's collected goods) in the shop goods row layout. With a
 * listener, a row whose is_goods_details is "1" shows its details button tagged with the row index.
 */
public class SearchGoodsAdapter extends RecyclerView.Adapter<SearchGoodsAdapter.ViewHolder> {

	/**
	 * Not copied: positions bound here index the caller's list directly.
	 */
	private List<Map<String, String>> list;
	private View.OnClickListener onClickListener;
	private ImageLoader imageLoader;

	public SearchGoodsAdapter(List<Map<String, String>> list, View.OnClickListener onClickListener) {
		this.list = list;
		this.onClickListener = onClickListener;
		imageLoader = new ImageLoader();
		// Loading and failure show the same placeholder drawable, and covers are stretched to the
		// view with FIT_XY.
		imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
				.setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_search_goods, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Map<String, String> map = list.get(position);
		imageLoader.disPlay(holder.ivGoodsIcon, map.get("goods_cover"));
		holder.tvGoodsName.setText(map.get("goods_name"));
		holder.tvGoodCharge.setText("好评率：" + map.get("prefect_rate"));
		// Only the yuan sign and price sit inside the red font tag: for goods_price "99" the label
		// keeps the default color and "¥99" shows red.
		holder.tvPrice.setText(Html.fromHtml("优惠价：" + "<font color='#fa0000'>¥" + map.get("goods_price") + "</font>"));
		holder.tvClassTime.setText(map.get("goods_intro"));
		holder.tvBuyNum.setText("共有" + map.get("volume_num") + "人购买");
		// The constant receives equals, so a missing is_goods_details gives false rather than
		// throwing. Tag and listener are set on every bind because a recycled holder may still
		// carry another row's position.
		if (onClickListener != null && "1".equals(map.get("is_goods_details"))) {
			holder.fbtnGoodsDetails.setTag(position);
			holder.fbtnGoodsDetails.setOnClickListener(onClickListener);
			holder.fbtnGoodsDetails.setVisibility(View.VISIBLE);
		} else {
			holder.fbtnGoodsDetails.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return ListUtils.getSize(list);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.ivGoodsIcon)
		private FrameImageView ivGoodsIcon;
		@ViewInject(R.id.tvGoodsName)
		private TextView tvGoodsName;
		@ViewInject(R.id.tvGoodCharge)
		private TextView tvGoodCharge;
		@ViewInject(R.id.tvPrice)
		private TextView tvPrice;
		@ViewInject(R.id.tvClassTime)
		private TextView tvClassTime;
		@ViewInject(R.id.tvBuyNum)
		private TextView tvBuyNum;
		@ViewInject(R.id.fbtnGoodsDetails)
		private TextView fbtnGoodsDetails;

		public ViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}
	}
}
