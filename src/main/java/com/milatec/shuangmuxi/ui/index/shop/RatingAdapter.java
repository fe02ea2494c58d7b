/*
 * Feeds an AdapterView rows of a title, a RatingBar and the level again as text. Row views are
 * reused through a Holder kept in each view's tag, so inflation and field injection happen once
 * per view.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Rows of a shop's average ratings (level_list of Business/businessComment): title and level.
 * The list is the caller's own, refilled in place before notifyDataSetChanged.
 */
public class RatingAdapter extends BaseAdapter {

	private List<Map<String, String>> infoList;

	public RatingAdapter(List<Map<String, String>> infoList) {
		this.infoList = infoList;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(infoList);
	}

	@Override
	public Map<String, String> getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used: every row reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_rating, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Map<String, String> data = getItem(position);
		holder.tvTitle.setText(data.get("title"));
		// level must be number text here: unlike SearchShopAdapter there is no fallback, so a
		// missing value throws a NullPointerException and an empty one a NumberFormatException.
		holder.ratingBar.setRating(Float.parseFloat(data.get("level")));
		holder.tvLevel.setText(data.get("level"));
		return convertView;
	}

	class Holder {
		@ViewInject(R.id.tvTitle)
		private TextView tvTitle;
		@ViewInject(R.id.ratingBar)
		private RatingBar ratingBar;
		@ViewInject(R.id.tvLevel)
		private TextView tvLevel;
	}
}
