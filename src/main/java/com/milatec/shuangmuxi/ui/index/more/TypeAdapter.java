/*
 * List adapter shared by both panes of the category screen; it renders each map's cate_name in a
 * single text row. The type given at construction picks the styling. Type 1 highlights the row at
 * index and shows an arrow on every row except the first. Type 2 gives every row a plain pressable
 * background. Callers move the highlight by calling setIndex and then notifyDataSetChanged.
 */
package com.milatec.shuangmuxi.ui.index.more;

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
 * 分类类型适配器
 */

public class TypeAdapter extends BaseAdapter {

	private List<Map<String, String>> infoList;	
	/**
	 * Starts at 1, so the second row is highlighted before any tap.
	 */
	private int index = 1;
	private int type; 
	
	public TypeAdapter(List<Map<String, String>> infoList,int type) {
		this.infoList = infoList;
		this.type = type;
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
		// Every row reports id 0, so callers must rely on position instead.
		return 0;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_left_type,parent,false);
			// xUtils fills the holder's @ViewInject field from the inflated row; the holder is
			// then cached in the view tag for reuse.
			x.view().inject(holder, convertView);
			AutoUtils.auto(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		Map<String, String> map = getItem(position);
		holder.tvInfo.setText(map.get("cate_name"));
		
		switch (type) {
			case 1:
				//左
				holder.tvInfo.setTextColor(parent.getContext().getResources().getColor(R.color.clr_main_deault_text));
				// Background and drawable are set in both branches because a recycled view keeps
				// whatever the previous row set.
				if (position == index) {
					holder.tvInfo.setBackgroundResource(R.color.clr_bg);
				}else {
					holder.tvInfo.setBackgroundResource(R.color.white);
				}
				if (position == 0) {
					holder.tvInfo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				}else {
					holder.tvInfo.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icon_details_rightarrow,0);
				}
				break;
			case 2:
				//右
				holder.tvInfo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				holder.tvInfo.setBackgroundResource(R.drawable.normal_white_pressed_gray);
				break;
		}
		return convertView;
	}
	
	class Holder {
		@ViewInject(R.id.tvInfo)
		private TextView tvInfo;
	}

}
