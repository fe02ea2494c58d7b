/*
 * Shows a paged list of the logged-in user's services, following the same pattern as the other
 * list screens. m_id comes from the stored user info. requestData and onRefresh load page 1
 * through Member.myService, and onLoadMore loads the next page. onComplete clears or appends
 * infoList, which the adapter reads directly, and stops both swipe indicators. The page counter p
 * is shared between the request methods and the callback.
 */
package com.milatec.shuangmuxi.ui.mine.mineservice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的服务
 */
public class MineServiceAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    private MineServiceAdapter mineServiceAdapter;
    private List<Map<String, String>> infoList = new ArrayList<>();
    private int p;
    private Member member;
    private String m_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的服务");
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        mineServiceAdapter = new MineServiceAdapter(infoList);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(mineServiceAdapter);
        // The empty text view is handed to the list widget to use as its empty view.
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected int getLayoutResId() {
        // Reuses the aty_income_record layout, so that layout must contain the ids
        // swipeToLoadRecyclerView_record and empty.
        return R.layout.aty_income_record;
    }

    @Override
    protected void initialized() {
        member = new Member();
        // Taken from the stored user info map.
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        member.myService(m_id, String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only responses whose URI contains "Member/myService" touch the list; any other response
        // goes straight to super.onComplete.
        if (params.getUri().contains("Member/myService")) {
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces the list; an empty later page shows a toast and steps p back, so if
            // page 4 comes back empty p becomes 3 and the next load-more asks for page 4 again.
            if (p == 1) {
                infoList.clear();
            } else if (ListUtils.isEmpty(dataList)) {
                showToast("暂无更多数据");
                p--;
            }
            infoList.addAll(dataList);
            mineServiceAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        }
        // super.onComplete runs for every response, after the list handling.
        super.onComplete(params, result);
    }

    @Override
    public void onRefresh() {
        p = 1;
        member.myService(m_id, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        // p is advanced before the response arrives; onComplete rolls it back only when the page
        // comes back empty.
        p++;
        member.myService(m_id, String.valueOf(p), this);
    }
}
