/*
 * Binds the title and content of each map to a row. When a listener was given, it shows fbtnFinish
 * wired to that listener, which finds its row through the button's tag.
 */
package com.milatec.shuangmuxi.ui.index.goods;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Detail rows of a goods item or an order (title, content). With a click listener (order mode)
 * each row shows its finish button, tagged with the row index as an Integer.
 */
public class GoodsDetailsInfoAdapter extends RecyclerView.Adapter<GoodsDetailsInfoAdapter.ViewHolder> {

	private List<Map<String, String>> list;
	private View.OnClickListener onClickListener;

	public GoodsDetailsInfoAdapter(List<Map<String, String>> list) {
		// Without a listener the finish buttons stay hidden.
		this(list, null);
	}

	public GoodsDetailsInfoAdapter(List<Map<String, String>> list, View.OnClickListener onClickListener) {
		this.list = list;
		this.onClickListener = onClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_goods_details_info, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.tvTitle.setText(list.get(position).get("title"));
		holder.tvContent.setText(list.get(position).get("content"));
		// Visibility, tag and listener are set on every bind because rows are recycled between
		// positions.
		holder.fbtnFinish.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
		// The tag is the position at bind time, autoboxed to Integer. After rows are inserted or
		// removed the list must be rebound, or a tag names the wrong row.
		holder.fbtnFinish.setTag(position);
		holder.fbtnFinish.setOnClickListener(onClickListener);
	}

	@Override
	public int getItemCount() {
		return ListUtils.getSize(list);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.tvTitle)
		private TextView tvTitle;
		@ViewInject(R.id.tvContent)
		private TextView tvContent;
		@ViewInject(R.id.fbtnFinish)
		private TextView fbtnFinish;

		public ViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}
	}
}
