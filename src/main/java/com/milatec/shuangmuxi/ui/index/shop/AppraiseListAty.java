/*
 * Lists every review for the business id given in the "bis_id" intent extra, with pull-to-refresh
 * and load-more on a SwipeToLoadRecyclerView. The first load and every refresh request page 1, and
 * load-more first increments the page counter and then requests that page. Each response comes
 * back through onComplete, which parses it into maps. It replaces the shared list when the counter
 * is 1, appends otherwise, notifies the adapter and stops both loading indicators.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Business;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论列表页面
 */
public class AppraiseListAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener{

	private Business business;
	/**
	 * Page counter, starting at 1. Its value when a response arrives decides whether that response
	 * replaces or extends the list.
	 */
	private int p;
	private String bis_id;
	private AppraiseListAdapter appraiseListAdapter;
	/**
	 * This exact instance is handed to the adapter, so it must only be cleared and filled in
	 * place, never reassigned.
	 */
	private List<Map<String, String>> appraiseList = new ArrayList<>();

	@ViewInject(value = R.id.swipeToLoadRecyclerView_appraise)
	private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
	@ViewInject(value=R.id.empty)
    private DrawableTopCenterTextView empty;//没有数据的显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("评论");
		
		swipeToLoadRecyclerView.setOnRefreshListener(this);
		swipeToLoadRecyclerView.setOnLoadMoreListener(this);
		appraiseListAdapter = new AppraiseListAdapter(appraiseList, this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(appraiseListAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
        
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_appraise_list;
	}

	@Override
	protected void initialized() {
		business = new Business();
		bis_id = getIntent().getStringExtra("bis_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		p = 1;
		business.commentList(bis_id, String.valueOf(p), this);
	}
	
	@Override
	public void onComplete(RequestParams params, String result) {
		List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
		// Example: after two load-mores p is 3, so the response for page 3 is appended; a refresh
		// resets p to 1 and the next response replaces everything.
		if (p==1) {
			appraiseList.clear();
			appraiseList.addAll(dataList);
		} else {
			if (ListUtils.isEmpty(dataList)) {
				showToast("没有更多数据");
				// Steps the counter back so the next load-more asks for the same page again; for
				// example, an empty page 3 leaves p at 2.
				p--;
			}
			appraiseList.addAll(dataList);
		}
		appraiseListAdapter.notifyDataSetChanged();
		// Both indicators are stopped whatever gesture started the request, since one onComplete
		// serves refresh, load-more and the first load.
		swipeToLoadRecyclerView.stopLoadMore();
		swipeToLoadRecyclerView.stopRefreshing();
		super.onComplete(params, result);
	}

	@Override
	public void onRefresh() {
		p = 1;
		business.commentList(bis_id, String.valueOf(p), this);
	}

	@Override
	public void onLoadMore() {
		p++;
		business.commentList(bis_id, String.valueOf(p), this);
	}

	
}
