/*
 * Pages goods from Goods.goodsList into a list shared with SearchGoodsAdapter. The page number p
 * drives the flow: onRefresh sets it to 1, onLoadMore raises it, and onComplete reads it to decide
 * whether the reply replaces or extends the rows. The city comes from the user info's region_id
 * and the keyword and cate_id from the intent, and all three stay fixed for the screen's life. Row
 * taps and the details button both read goods_id from the same list, so their positions match the
 * adapter's.
 */
package com.milatec.shuangmuxi.ui.index.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Goods;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsInfoAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Goods of the current city for a keyword or a category (cate_id, with cate_name as the title),
 * ten a page with refresh and load more. A row opens GoodsDetailsAty, its details button
 * GoodsDetailsInfoAty.
 */
public class SearchGoodsAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

	@ViewInject(R.id.swipeToLoadRecyclerView_search_goods)
	private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
	@ViewInject(R.id.empty)
	private DrawableTopCenterTextView empty;

	/**
	 * Handed to the adapter by reference and only cleared and refilled here, never replaced, so
	 * the adapter sees each change after notifyDataSetChanged.
	 */
	private List<Map<String, String>> goodsList = new ArrayList<>();
	private SearchGoodsAdapter searchGoodsAdapter;
	private Goods goods;
	private String city_id, keyword, cate_id;
	/**
	 * Last page asked for, counting from 1; a later page that comes back empty is taken back in
	 * onComplete.
	 */
	private int p;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String cate_name = getIntent().getStringExtra("cate_name");
		// A category entry passes cate_name and gets it as the title; without it the title is the
		// fixed search text.
		mActionBar.setTitle(StringUtils.isEmpty(cate_name) ? "找商品" : cate_name);
		searchGoodsAdapter = new SearchGoodsAdapter(goodsList, onClickListener);
		swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
		swipeToLoadRecyclerView.setAdapter(searchGoodsAdapter);
		swipeToLoadRecyclerView.setEmptyView(empty);
		swipeToLoadRecyclerView.setOnItemClickListener(this);
		swipeToLoadRecyclerView.setOnRefreshListener(this);
		swipeToLoadRecyclerView.setOnLoadMoreListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_search_goods;
	}

	@Override
	protected void initialized() {
		goods = new Goods();
		city_id = application.getUserInfo().get("region_id");
		keyword = getIntent().getStringExtra("keyword");
		cate_id = getIntent().getStringExtra("cate_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// The first load is a refresh, so goods and city_id must already be set by initialized.
		onRefresh();
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
		// Page 1 drops the old rows first. On a later page with no rows, p steps back, e.g. from 3
		// to 2, so the next load more asks for page 3 again instead of 4.
		if (p == 1) {
			goodsList.clear();
		} else if (ListUtils.isEmpty(dataList)) {
			showToast("没有更多数据");
			p--;
		}
		goodsList.addAll(dataList);
		searchGoodsAdapter.notifyDataSetChanged();
		// Both indicators are stopped, whichever gesture sent the request.
		swipeToLoadRecyclerView.stopRefreshing();
		swipeToLoadRecyclerView.stopLoadMore();
		super.onComplete(params, result);
	}

	@Override
	public void onRefresh() {
		p = 1;
		goods.goodsList(city_id, keyword, cate_id, null, String.valueOf(p), this);
	}

	@Override
	public void onLoadMore() {
		p++;
		goods.goodsList(city_id, keyword, cate_id, null, String.valueOf(p), this);
	}

	@Override
	public void onItemClick(View view, int position) {
		Bundle bundle = new Bundle();
		bundle.putString("goods_id", goodsList.get(position).get("goods_id"));
		startActivity(GoodsDetailsAty.class, bundle);
	}

	/**
	 * Field initializers run at construction, before onCreate builds the adapter, so the adapter
	 * gets this listener and not null.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The tag is the Integer position SearchGoodsAdapter set at bind time, unboxed here to
			// index goodsList.
			bundle.putString("goods_id", goodsList.get((int) v.getTag()).get("goods_id"));
			startActivity(GoodsDetailsInfoAty.class, bundle);
		}
	};
}
