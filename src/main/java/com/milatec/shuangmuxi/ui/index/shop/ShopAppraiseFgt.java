/*
 * Review tab of a shop page. It shows the average score, the positive-rate text, a per-level
 * rating list and a short review list, plus a "more" link to AppraiseListAty for the same business
 * id. The fragment fetches nothing itself, since requestData is empty. Data arrives from outside
 * through notifyData, which refills both shared lists in place and notifies their adapters. After
 * the adapters are set up, and again after each data push, it measures its content and reports the
 * height to the view pager for this fragment's page index.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.frame.ui.BaseFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.view.CustomViewPager;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Built through a constructor with arguments, which the lint check flags; page, viewPager and
 * bis_id are not restored if the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class ShopAppraiseFgt extends BaseFragment {

	@ViewInject(value = R.id.tvFinalScore)
	private TextView tvFinalScore;
	@ViewInject(value = R.id.tvGoodsNumber)
	private TextView tvGoodsNumber;
	@ViewInject(value = R.id.linearListView_rating)
	private LinearListView linearListView_rating;
	@ViewInject(value=R.id.linearListView)
	private LinearListView linearListView;
	@ViewInject(value = R.id.tvMore)
	private TextView tvMore;
	@ViewInject(value = R.id.fralayCharge)
	private FrameLayout fralayCharge;
	@ViewInject(value=R.id.empty)
    private DrawableTopCenterTextView empty;//没有数据的显示

	private RatingAdapter ratingAdapter;
	private ShopAppraiseAdapter shopAppraiseAdapter;
	/**
	 * Shared by reference with ShopAppraiseAdapter, and the rating list below with RatingAdapter,
	 * so both are only cleared and refilled.
	 */
	private List<Map<String, String>> appraiseList = new ArrayList<>();
	private List<Map<String, String>> ratingList = new ArrayList<>();
	private int page;
	private CustomViewPager viewPager;
	private String bis_id;

	public ShopAppraiseFgt(int page, CustomViewPager viewPager, String bis_id) {
		this.page = page;
		this.viewPager = viewPager;
		this.bis_id = bis_id;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_appraise;
	}

	@Override
	protected void initialized() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapters are created here, so notifyData needs this method to have run first, or it
		// would call notifyDataSetChanged on a null adapter.
		ratingAdapter = new RatingAdapter(ratingList);
		linearListView_rating.setAdapter(ratingAdapter);
		
		shopAppraiseAdapter = new ShopAppraiseAdapter(appraiseList, tvMore, fralayCharge, getActivity());
		linearListView.setAdapter(shopAppraiseAdapter);
		linearListView.setEmptyView(empty);
		
		// Posted so it runs after the views have been attached; then the pager page at this
		// fragment's page index is given its height.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				int height = getListViewHeight();
				viewPager.addHeight(page, height);
			}
		});
	}

	@Override
	protected void requestData() {
	}

	/**
	 * Reads "avg_total_level", "perfect_rate", "level_list" and "comment_list" from the map. A
	 * level of "4.5" shows as "4.5分", and a missing key shows as "null分", because Java string
	 * concatenation turns null into "null".
	 */
	public void notifyData(Map<String, String> data) {
		tvFinalScore.setText(data.get("avg_total_level")+"分");
		tvGoodsNumber.setText("好评率："+data.get("perfect_rate"));
		
		ratingList.clear();
		ratingList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("level_list")));
		ratingAdapter.notifyDataSetChanged();

		appraiseList.clear();
		// Refilling this list also updates the "more" text and the charge frame, since
		// ShopAppraiseAdapter sets their visibility when the list asks it for a count.
		appraiseList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("comment_list")));
		shopAppraiseAdapter.notifyDataSetChanged();
		
		// The review count changes the list's height, so the pager page is measured and resized
		// again after each data push.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				int height = getListViewHeight();
				viewPager.addHeight(page, height);
			}
		});
	}

	private int getListViewHeight() {
		// Height is a fixed part scaled by AutoUtils from 340, plus the list's measured height.
		// Passing 0 as both specs means UNSPECIFIED with size 0, so the list reports its natural
		// full height; for example, 340 plus 600 gives 940.
		int totalHeight = AutoUtils.getPercentHeightSize(340);
		linearListView.measure(0, 0);
		totalHeight += linearListView.getMeasuredHeight();
		return totalHeight;
	}

	/**
	 * Bound by xUtils to the tvMore click. The "bis_id" key matches the extra AppraiseListAty
	 * reads from its intent.
	 */
	@Event(value = {R.id.tvMore})
	private void onclick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("bis_id", bis_id);
		startActivity(AppraiseListAty.class, bundle);
	}

}
