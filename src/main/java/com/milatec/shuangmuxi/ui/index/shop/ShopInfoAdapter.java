/*
 * Feeds an AdapterView cells of a teacher's head image and name. Cell views are reused through a
 * Holder stored in each view's tag, and images go through one ImageLoader with a shared
 * placeholder for loading and failure and FIT_XY scaling.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * Grid of a shop's teachers (teacher_list of Business/businessInfo): head and name. The list is
 * the caller's own, so a tap's position indexes it directly.
 */
public class ShopInfoAdapter extends BaseAdapter {

	private List<Map<String, String>> infoList;
	private ImageLoader imageLoader;

	public ShopInfoAdapter(List<Map<String, String>> infoList) {
		this.infoList = infoList;
		imageLoader = new ImageLoader();
		imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
				.setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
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
		// Every item reports id 0, so the position, not the id, identifies a tapped teacher.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a fresh cell is inflated and injected; a reused one brings its Holder in the tag,
		// and both views are rebound on every call so no cell keeps an earlier teacher.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_teacher, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		imageLoader.disPlay(holder.ivHeader, getItem(position).get("head"));
		holder.tvNickname.setText(getItem(position).get("name"));
		return convertView;
	}

	class Holder {
		@ViewInject(R.id.ivHeader)
		private ImageView ivHeader;
		@ViewInject(R.id.tvNickname)
		private TextView tvNickname;
	}
}
