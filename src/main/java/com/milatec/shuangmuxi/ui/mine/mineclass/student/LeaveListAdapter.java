/*
 * Binds leave requests to RecyclerView rows showing avatar, name with role, reason, time and a
 * status coloured by its code. In teacher mode, pending rows show agree and refuse buttons. Both
 * buttons share one listener supplied by the caller and carry the row position as a tag. Avatars
 * are loaded through a single ImageLoader configured once in the constructors.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LeaveListAdapter extends
		RecyclerView.Adapter<LeaveListAdapter.ViewHolder> {

	private List<Map<String, String>> list;
	private boolean isTeacher;
	private View.OnClickListener onClickListener;
	private ImageLoader imageLoader;
	
	/**
	 * Student mode: no action buttons are ever wired and there is no click listener.
	 */
	public LeaveListAdapter(List<Map<String, String>> list) {
		this.list = list;
		isTeacher = false;
		initInageloader();
	}
	
	/**
	 * Teacher mode: onClickListener receives agree and refuse clicks and must read the row
	 * position from the view's tag.
	 */
	public LeaveListAdapter(List<Map<String, String>> list, boolean isTeacher,
			View.OnClickListener onClickListener) {
		this.list = list;
		this.isTeacher = isTeacher;
		this.onClickListener = onClickListener;
		initInageloader();
	}

	private void initInageloader(){
		imageLoader = new ImageLoader();
		// Avatars are loaded at a 115-unit scaled square, with the same placeholder while loading
		// and on failure.
		ImageOptions options = new ImageOptions.Builder()
				.setSize(AutoUtils.getPercentWidthSize(115),
						AutoUtils.getPercentHeightSize(115))
				.setLoadingDrawableId(R.drawable.ic_128_128)
				.setFailureDrawableId(R.drawable.ic_128_128)
				.setFadeIn(true)
				.setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true)
				.build();
		imageLoader.setImageOptions(options);
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.recycleritem_leave_list, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Map<String, String> data = list.get(position);
		imageLoader.disPlay(holder.ivHeader, data.get("head"));
		holder.tvName.setText(data.get("nickname") + "("
				+ data.get("user_role") + ")");
		holder.tvLeaveReson.setText("请假原因：" + data.get("leave_reason"));
		holder.tvStatus.setText(data.get("leave_status"));
		// Status "0" is drawn #42afee, "1" #f53838 and anything else grey, so every row needs a
		// status value.
		holder.tvStatus.setTextColor(Color.parseColor(data.get("status").equals("0") ? "#42afee" : (data.get("status").equals("1") ? "#f53838" : "#989898")));
		holder.tvLeaveDate.setText("请假时间：" + data.get("leave_time"));
		// In student mode linlayAction is left as the layout inflates it.
		if (isTeacher) {
			if (data.get("status").equals("0")) {
				holder.linlayAction.setVisibility(View.VISIBLE);
				// The tag is rewritten on each bind, so a recycled button always reports its
				// current row.
				holder.fbtnAgree.setTag(position);
				holder.fbtnRefuse.setTag(position);
				holder.fbtnAgree.setOnClickListener(onClickListener);
				holder.fbtnRefuse.setOnClickListener(onClickListener);
			} else {
				// Hiding explicitly here clears buttons left visible by a recycled pending row.
				holder.linlayAction.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		return ListUtils.getSize(list);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.ivHeader)
		private ImageView ivHeader;
		@ViewInject(R.id.tvName)
		private TextView tvName;
		@ViewInject(R.id.tvStatus)
		private TextView tvStatus;
		@ViewInject(R.id.tvLeaveReson)
		private TextView tvLeaveReson;
		@ViewInject(R.id.tvLeaveDate)
		private TextView tvLeaveDate;
		@ViewInject(R.id.linlayAction)
		private LinearLayout linlayAction;
		@ViewInject(R.id.fbtnAgree)
		private FButton fbtnAgree;
		@ViewInject(R.id.fbtnRefuse)
		private FButton fbtnRefuse;

		public ViewHolder(View itemView) {
			super(itemView);
			// Fills the annotated fields from itemView and scales its dimensions to the screen
			// before any bind uses them.
			x.view().inject(this, itemView);
			AutoUtils.autoSize(itemView);
		}
	}

}
