/*
 * Adapter for a popup list that shows either region names or generic info strings, using the same
 * row layout as the category lists. isAddress chooses which key is read from each map. notifyData
 * swaps the list and the mode together and then redraws. This lets one adapter instance be reused
 * as the popup's content changes.
 */
package com.milatec.shuangmuxi.ui.index.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PopuWindow上ListView适配器
 */

public class PopupInfoListAdapter extends BaseAdapter {

	private List<Map<String, String>> infoList;
	/**
	 * When true each row shows region_name, otherwise info; after construction only notifyData
	 * changes it.
	 */
	private boolean isAddress;//是否是区域消息
	
	
	public PopupInfoListAdapter(List<Map<String, String>> infoList,boolean isAddress) {
		this.infoList = infoList;
		this.isAddress = isAddress;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_left_type,parent,false);
			x.view().inject(holder, convertView);
			AutoUtils.auto(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		Map<String, String> map = getItem(position);
		// Drawable, background and colour are reset on every bind, so recycled rows never carry
		// styling from an earlier row.
		holder.tvInfo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		holder.tvInfo.setBackgroundResource(R.drawable.normal_white_pressed_gray);
		holder.tvInfo.setTextColor(parent.getContext().getResources().getColor(R.color.clr_main_deault_text));
		holder.tvInfo.setText(isAddress ? map.get("region_name") : map.get("info"));
		
		return convertView;
	}
	
	class Holder {
		@ViewInject(R.id.tvInfo)
		private TextView tvInfo;
	}
	
	/**
	 * Stores the given list by reference, so later changes made to it by the caller appear on the
	 * next redraw.
	 */
	public void notifyData(List<Map<String, String>> infoList,boolean isAddress) {
		this.infoList = infoList;
		this.isAddress = isAddress;
		notifyDataSetChanged();
	}

}
