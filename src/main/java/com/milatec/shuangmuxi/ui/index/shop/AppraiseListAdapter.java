/*
 * Shows a list of reviews in a RecyclerView, one row per string map holding avatar, nickname,
 * creation time, text and an "images" value. When a row is bound, "images" is parsed with
 * AppConfig.parseJson. A non-empty result fills the row's picture strip through a new
 * ImageAdapter, and an empty one hides the strip. The adapter keeps the caller's list by
 * reference, so the owner changes that list in place and then notifies the adapter. One
 * ImageLoader, set up in the constructor, loads every row's avatar.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ArrayUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppraiseListAdapter extends RecyclerView.Adapter<AppraiseListAdapter.ViewHolder> {

	/**
	 * Same list object the caller passed in, not a copy, so changes the caller makes are visible
	 * here after a notify call.
	 */
	private List<Map<String, String>> list;
	private Context context;
	private ImageLoader imageLoader;

	public AppraiseListAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;

		// Built once and reused for every bound row: avatars are sized by AutoUtils from 50 in
		// each dimension, drawn with FIT_XY, and use the same icon while loading and on failure.
		imageLoader = new ImageLoader();
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(50), AutoUtils.getPercentHeightSize(50))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(options);
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_appraise, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Map<String, String> data = list.get(position);
		
		imageLoader.disPlay(holder.ivHeader, data.get("head"));
		holder.tvNickname.setText(data.get("nickname"));
		holder.tvDate.setText(data.get("create_time"));
		holder.tvContent.setText(data.get("content"));
		
		// Visibility is set in both branches because holders are recycled; a holder last bound to
		// a review with pictures would otherwise keep showing that strip for a review without any.
		String[] infoArr = AppConfig.parseJson(data.get("images"));
		if (ArrayUtils.isEmpty(infoArr)) {
			holder.linlvAppraisePic.setVisibility(View.GONE);
        } else {
        	holder.linlvAppraisePic.setVisibility(View.VISIBLE);
        	// A new ImageAdapter is made on each bind. It gets the raw "images" string as well as
        	// the parsed array, because tapping a thumbnail forwards that string to the full-size
        	// picture screen.
        	holder.linlvAppraisePic.setAdapter(new ImageAdapter(context, data.get("images"), infoArr));
        }
	}

	@Override
	public int getItemCount() {
		return ListUtils.getSize(list);
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{
	    @ViewInject(value = R.id.ivHeader)
	    private ImageView ivHeader;//头像
	    @ViewInject(value = R.id.tvNickname)
	    private TextView tvNickname;//用户名
	    @ViewInject(value = R.id.tvDate)
	    private TextView tvDate;//用户date
	    @ViewInject(value = R.id.tvContent)
	    private TextView tvContent;//内容
	    @ViewInject(value = R.id.linlvAppraisePic)
	    private LinearListView linlvAppraisePic;//评论图片
	    @ViewInject(value = R.id.ivClickHeader)
	    private ImageView ivClickHeader;//点击头像
	    
	    public ViewHolder(View itemView) {
	    	super(itemView);
	    	// xUtils fills the @ViewInject fields here from the given ids, so this must run before
	    	// onBindViewHolder reads them; AutoUtils then scales the row's layout.
	    	x.view().inject(this, itemView);
	    	AutoUtils.autoSize(itemView);
	    }
	}
}
