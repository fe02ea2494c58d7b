/*
 * Shows the user's friend list in pages, filters it by a keyword from the search box, and opens a
 * friend's details on tap. The page number p and the keyword are shared by the initial load, the
 * search button, pull-to-refresh and load-more. All four send the same request, and onComplete
 * merges each reply according to the current p. Page 1 replaces the list and later pages append to
 * it.
 */
package com.milatec.shuangmuxi.ui.friends;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.friends.friend.FriendDetailsAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchFriendAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener, OnItemClickListener {

    @ViewInject(R.id.etxtOtherSearchInfo)
    private EditText etxtOtherSearchInfo;

    @ViewInject(R.id.swipeToLoadRecyclerView_search)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView_search;
    private SearchFriendAdapter searchFriendAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is then
     * notified.
     */
    private List<Map<String, String>> searchList = new ArrayList<>();
    private Friend friend;
    /**
     * Current page, starting at 1. It is reset to 1 for every fresh load and stepped back when a
     * later page comes back empty.
     */
    private int p;
    /**
     * Last submitted search text; refresh and load-more reuse it until the search button changes
     * it.
     */
    private String keyword = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_search_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.hide();
        searchFriendAdapter = new SearchFriendAdapter(searchList);
        swipeToLoadRecyclerView_search.setOnRefreshListener(this);
        swipeToLoadRecyclerView_search.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView_search.setOnItemClickListener(this);
        swipeToLoadRecyclerView_search.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView_search.setAdapter(searchFriendAdapter);
        swipeToLoadRecyclerView_search.setEmptyView(findViewById(R.id.empty));
    }

    @Override
    protected void initialized() {
        friend = new Friend();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        // The first load always uses an empty keyword.
        friend.myFriendList(application.getUserInfo().get("m_id"), String.valueOf(p), "", this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Friend/myFriendList")) {
            Log.e("aaa", "Friend/myFriendList = " + result);
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            if (p == 1) {
                searchList.clear();
            } else {
                if (ListUtils.isEmpty(dataList)) {
                    // Stepping back makes the next load-more ask for the same page again. For
                    // example, an empty page 3 sets p to 2, and the next pull requests page 3
                    // again.
                    p--;
                    showToast("暂无更多数据");
                }
            }
            searchList.addAll(dataList);
            searchFriendAdapter.notifyDataSetChanged();
            // Both indicators are stopped whichever gesture started the request.
            swipeToLoadRecyclerView_search.stopLoadMore();
            swipeToLoadRecyclerView_search.stopRefreshing();
        }
        super.onComplete(params, result);
    }

    @Event({R.id.ivBack, R.id.tvSearch})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSearch:
                keyword = etxtOtherSearchInfo.getText().toString().trim();
                showProgressDialog();
                p = 1;
                friend.myFriendList(application.getUserInfo().get("m_id"), String.valueOf(p), keyword, this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        p = 1;
        friend.myFriendList(application.getUserInfo().get("m_id"), String.valueOf(p), keyword, this);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onComplete undoes it if the page is empty.
        p++;
        friend.myFriendList(application.getUserInfo().get("m_id"), String.valueOf(p), keyword, this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // position indexes searchList directly, so it relies on the adapter showing that list in
        // the same order.
        bundle.putString("friend_id", searchList.get(position).get("friend_id"));
        startActivity(FriendDetailsAty.class, bundle);
    }
}
