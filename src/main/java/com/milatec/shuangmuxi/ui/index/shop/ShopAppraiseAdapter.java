/*
 * Adapter for the short review list on the shop page inside a LinearListView. Each review map is
 * bound the same way as in AppraiseListAdapter, using the same row layout and a nested
 * ImageAdapter for pictures. Every getCount call also sets the visibility of two views owned by
 * the fragment, the "more" text and fralayCharge, from whether the list is empty. The list is
 * shared by reference with the fragment, which refills it and then notifies.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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

public class ShopAppraiseAdapter extends BaseAdapter {

	private List<Map<String, String>> infoList;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * These two views belong to the fragment's layout; this adapter only switches their
	 * visibility.
	 */
	private TextView tvMore;
	private FrameLayout fralayCharge;

	public ShopAppraiseAdapter(List<Map<String, String>> infoList, TextView tvMore, FrameLayout fralayCharge, Context context) {
		this.infoList = infoList;
		this.tvMore = tvMore;
		this.fralayCharge = fralayCharge;
		this.context = context;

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
	public int getCount() {
		// This runs whenever the host asks for the count, for example after notifyDataSetChanged.
		// With zero reviews both views become GONE; with one or more both become VISIBLE.
		tvMore.setVisibility(ListUtils.isEmpty(infoList)?View.GONE:View.VISIBLE);
		fralayCharge.setVisibility(!ListUtils.isEmpty(infoList)?View.VISIBLE:View.GONE);
		return ListUtils.getSize(infoList);
	}

	@Override
	public Map<String, String> getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_appraise, parent, false);
			// Fields are injected once, when a row is inflated, and the holder is then kept as the
			// tag so reused views skip injection.
			x.view().inject(holder, convertView);
			AutoUtils.auto(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Map<String, String> data = getItem(position);

		imageLoader.disPlay(holder.ivHeader, data.get("head"));
		holder.tvNickname.setText(data.get("nickname"));
		holder.tvDate.setText(data.get("create_time"));
		holder.tvContent.setText(data.get("content"));

		String[] infoArr = AppConfig.parseJson(data.get("images"));
		// Visibility is set in both branches because convertView is reused, and a reused row could
		// otherwise keep the previous review's picture strip.
		if (ArrayUtils.isEmpty(infoArr)) {
			holder.linlvAppraisePic.setVisibility(View.GONE);
        } else {
        	holder.linlvAppraisePic.setVisibility(View.VISIBLE);
        	// The raw "images" string travels with the parsed array so a tapped thumbnail can open
        	// the full-size viewer on the same set.
        	holder.linlvAppraisePic.setAdapter(new ImageAdapter(context, data.get("images"), infoArr));
        }
		return convertView;
	}

	class Holder{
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
	}

}
