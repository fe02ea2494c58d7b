/*
 * Binds shop maps into RecyclerView rows: door_image through one shared ImageLoader, a RatingBar
 * filled from level, and the name, category and address as text. The list is held by reference, so
 * the owning screen refills it and calls notifyDataSetChanged; no click wiring is set here.
 */
package com.milatec.shuangmuxi.ui.index.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FrameImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shop rows (Business/businessList, a member's collected shops): door_image, shop_name, level,
 * cate_name and address. Taps are handled by the list's item click listener.
 */
public class SearchShopAdapter extends RecyclerView.Adapter<SearchShopAdapter.ViewHolder> {

	private List<Map<String, String>> list;
	private ImageLoader imageLoader;

	public SearchShopAdapter(List<Map<String, String>> list) {
		this.list = list;
		imageLoader = new ImageLoader();
		// Loading and failure share one placeholder, and images are stretched to the view with
		// FIT_XY.
		imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
				.setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_search_shop, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Map<String, String> data = list.get(position);
		imageLoader.disPlay(holder.ivShopIcon, data.get("door_image"));
		holder.tvShopName.setText(data.get("shop_name"));
		// An empty or missing level gives zero stars; otherwise the text is parsed, so "4.5" sets
		// a rating of 4.5. Text that is not a number makes parseFloat throw a
		// NumberFormatException.
		holder.ratingShop.setRating(StringUtils.isEmpty(data.get("level")) ? 0 : Float.parseFloat(data.get("level")));
		holder.tvHaveClass.setText(data.get("cate_name"));
		holder.tvAddress.setText(data.get("address"));
	}

	@Override
	public int getItemCount() {
		return ListUtils.getSize(list);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.ivShopIcon)
		private FrameImageView ivShopIcon;
		@ViewInject(R.id.tvShopName)
		private TextView tvShopName;
		@ViewInject(R.id.ratingShop)
		private RatingBar ratingShop;
		@ViewInject(R.id.tvHaveClass)
		private TextView tvHaveClass;
		@ViewInject(R.id.tvAddress)
		private TextView tvAddress;

		public ViewHolder(View itemView) {
			super(itemView);
			// Fills the five annotated fields from the row view once per holder, so each bind only
			// sets values.
			x.view().inject(this, itemView);
		}
	}
}
