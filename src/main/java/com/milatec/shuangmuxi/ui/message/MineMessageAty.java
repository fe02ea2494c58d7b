/*
 * Shows the signed-in member's message list in a swipe-to-refresh, load-more recycler view.
 * initialized takes m_id from the stored user info. Every request is sent through Message.msgList
 * with the page number in p. onComplete either replaces the list or adds to it, depending on that
 * page. Tapping a row opens MessageDetailsAty for that row's msg_id.
 */
package com.milatec.shuangmuxi.ui.message;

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

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Message;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MineMessageAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private Message message;
    private String m_id;
    /**
     * This is the page number of the most recent msgList request, starting at 1. onComplete reads
     * it to decide between replacing the list and appending to it, so it must be set before each
     * request is sent.
     */
    private int p;

    private MineMessageAdapter mineMessageAdapter;
    private List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("消息");

        // The empty view is set up with an icon and text here. It is registered at the end of this
        // method, so the recycler view shows it whenever infoList has no rows.
        empty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mine_messe, 0, 0);
        empty.setText("暂无消息通知");

        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        mineMessageAdapter = new MineMessageAdapter(infoList);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(mineMessageAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    /**
     * Every resume fetches page 1 again. Because p is reset to 1, onComplete clears the list and
     * rebuilds it from scratch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        p = 1;
        message.msgList(m_id,String.valueOf(p),this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_income_record;
    }

    @Override
    protected void initialized() {
        message = new Message();
        Map<String, String> userInfo = application.getUserInfo();
        m_id = userInfo.get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        message.msgList(m_id,String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses from other endpoints skip the list handling and go only to the base class.
        if (params.getUri().contains("Message/msgList")){
            Log.e("aaa", "Message/msgList = " + result);
            // The server marks the listed messages read, so the home tab's flag goes off.
            application.setUserInfoItem("has_no_read", "0");
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Page 1 always replaces the list. A later page that comes back empty rolls p back by
            // one. For example, if load-more asks for page 3 and gets nothing, p returns to 2, so
            // the next load-more asks for page 3 again.
            if (p==1) {
                infoList.clear();
            }else if (ListUtils.isEmpty(dataList)) {
                showToast("暂无更多数据");
                p--;
            }
            infoList.addAll(dataList);
            mineMessageAdapter.notifyDataSetChanged();
            // Both indicators are stopped whichever gesture started the request, so a spinner is
            // never left running after a reply.
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        }
        super.onComplete(params, result);
    }


    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle=new Bundle();
        // The position indexes infoList directly, which only works while the adapter is bound to
        // this same list.
        bundle.putString("msg_id",infoList.get(position).get("msg_id"));
        startActivity(MessageDetailsAty.class,bundle);
    }

    @Override
    public void onRefresh() {
        p = 1;
        message.msgList(m_id,String.valueOf(p),this);
    }

    @Override
    public void onLoadMore() {
        // p is raised before the call so that onComplete sees the page that was requested.
        p += 1;
        message.msgList(m_id,String.valueOf(p),this);
    }
}
