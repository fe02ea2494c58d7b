package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.ClassGroupDetailsAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 最新申请: the open requests to join the class group_id, paged. Agreeing opens the class's
 * details for that request (group_id and apply_id), where the teacher lets the member in; ignoring
 * calls Group.ignoreGroupApply. The list reloads page 1 on return and after an ignore.
 */
public class ApplyListAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    private Group group;
    private String group_id;
    private ApplyListAdapter applyListAdapter;
    private List<Map<String, String>> infoList = new ArrayList<>();
    private int p;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> apply = infoList.get((Integer) v.getTag());
            if (v.getId() == R.id.fbtnAgree) {
                Bundle bundle = new Bundle();
                bundle.putString("group_id", group_id);
                bundle.putString("apply_id", apply.get("apply_id"));
                startActivity(ClassGroupDetailsAty.class, bundle);
            } else {
                showProgressDialog();
                group.ignoreGroupApply(group_id, application.getUserInfo().get("m_id"), apply.get("apply_id"), ApplyListAty.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("最新申请");
        empty.setText("暂无申请");
        applyListAdapter = new ApplyListAdapter(infoList, onClickListener);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(applyListAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        onRefresh();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_income_record;
    }

    @Override
    protected void initialized() {
        group = new Group();
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        onRefresh();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Group/groupApplyList")) {
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            if (p == 1) {
                infoList.clear();
            } else if (ListUtils.isEmpty(dataList)) {
                p--;
                showToast("暂无更多数据");
            }
            infoList.addAll(dataList);
            applyListAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        } else if (params.getUri().contains("Group/ignoreGroupApply")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            onRefresh();
        }
        super.onComplete(params, result);
    }

    @Override
    public void onRefresh() {
        p = 1;
        group.groupApplyList(group_id, application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        p++;
        group.groupApplyList(group_id, application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }
}
