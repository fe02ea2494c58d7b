/*
 * Lists entries page by page in a pull-to-refresh, load-more list. All loaded rows are kept in
 * favorableList, which FavorableAdapter reads directly. requestData and onRefresh request page 1,
 * onLoadMore requests the next page, and every reply reaches onComplete, which replaces the rows
 * on page 1 and appends them otherwise. Tapping a row opens FavorableDetailsAty with its act_id,
 * and the type button opens FavorableTypeAty.
 */
package com.milatec.shuangmuxi.ui.favorable;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.frame.ui.BaseFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FavorableFgt extends BaseFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_favorable)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    private Activity activity;
    private FavorableAdapter favorableAdapter;
    /**
     * Owned here and shared by reference with FavorableAdapter, so it is changed in place and
     * never reassigned.
     */
    private List<Map<String, String>> favorableList = new ArrayList<>();
    private String m_id;
    /**
     * While true, a resume only clears the flag and does not start a refresh.
     */
    private boolean isFirst = true;
    /**
     * Page number of the last request. onComplete uses it to choose between replacing and
     * appending.
     */
    private int p;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built over the same list instance that onComplete fills.
        favorableAdapter = new FavorableAdapter(favorableList, getActivity());
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeToLoadRecyclerView.setAdapter(favorableAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every later resume so edits made in FavorableTypeAty and a login or logout
        // show up on return.
        m_id = application.getUserInfo().get("m_id");
        if (!isFirst){
            swipeToLoadRecyclerView.startRefreshing();
        } else {
            isFirst = false;
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        Bundle bundle = new Bundle();
        // The position is used as an index into favorableList, which holds the adapter's rows in
        // the same order.
        bundle.putString("act_id", favorableList.get(i).get("act_id"));
        startActivity(FavorableDetailsAty.class, bundle);
    }

    @Event(R.id.fbtnType)
    private void onClick(View v) {
        startActivity(FavorableTypeAty.class, null);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, so onComplete discards the rows already loaded.
        p = 1;
        activity.activityList(m_id, String.valueOf(p), FavorableFgt.this);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request. If that page comes back empty, onComplete steps it back, so
        // with p at 3 and an empty reply, p returns to 2 and the next load-more asks for page 3
        // again.
        p++;
        activity.activityList(m_id, String.valueOf(p), FavorableFgt.this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_favorable;
    }

    @Override
    protected void initialized() {
        activity = new Activity();
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        activity.activityList(m_id, String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        Log.e("aaa", "activityList = " + result);
        List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
        // Page 1 replaces everything, so after three pages a refresh leaves only page 1's rows.
        if (p == 1) {
            favorableList.clear();
        } else if (ListUtils.isEmpty(dataList)) {
            showToast("没有更多数据");
            p -= 1;
        }
        // Runs after the clear, so page 1 ends up holding only its own rows, and an empty page
        // adds nothing.
        favorableList.addAll(dataList);
        favorableAdapter.notifyDataSetChanged();
        // Both indicators are stopped whichever gesture started the request, so neither keeps
        // spinning.
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
        super.onComplete(params, result);
    }

}
