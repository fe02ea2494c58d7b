/*
 * Shows the signed-in member's class groups as a paged list with pull-to-refresh and load-more,
 * and opens a group's details when a row is tapped. Every page request goes through
 * Group.classGroupList with the member id and the page number p, and the reply arrives in
 * onComplete. onComplete either replaces infoList (page 1) or appends to it, then redraws the
 * adapter, which shares that same list. Returning to the screen triggers a refresh. A create
 * button, shown only for teachers, and a search menu item lead to other screens.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ClassGroupAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineClassAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_mine_class)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    @ViewInject(R.id.fbtnCreate)
    private FButton fbtnCreate;

    private Group group;
    private boolean isTeacher;
    private MineClassAdapter myClassAdapter;
    private List<Map<String, String>> infoList = new ArrayList<>();
    /**
     * One-based page number for the next or last request. requestData and onRefresh reset it to 1,
     * onLoadMore increments it, and onComplete steps it back when a later page comes back empty.
     */
    private int p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的班级");

        empty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mine_class_empty, 0, 0);
        empty.setText("你还没有加入任何班级群");
        myClassAdapter = new MineClassAdapter(infoList);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(myClassAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
        // Depends on initialized() having already read isTeacher from the intent; if it has not,
        // the flag is still false and the button stays hidden.
        fbtnCreate.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-fetching page 1 whenever the activity comes back to the front makes the list reflect
        // groups created, joined or left on the screens opened from here.
        swipeToLoadRecyclerView.startRefreshing();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_pic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search_pic://搜索
                startActivity(SearchClassAty.class, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_class;
    }

    @Override
    protected void initialized() {
        group = new Group();
        // A missing extra counts as not a teacher.
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
    }

    @Override
    protected void requestData() {
        p = 1;
        // Unlike onRefresh, the first load shows the progress content while page 1 is fetched.
        showProgressContent();
        group.classGroupList(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only replies for this path are handled here; every reply still goes on to
        // super.onComplete.
        if (params.getUri().contains("Group/classGroupList")) {
            Log.e("aaa", "Group/classGroupList = " + result);
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces the list. For a later page, an empty reply undoes the increment: if
            // p was 2 and nothing came back, p returns to 1, so the next load-more asks for page 2
            // again.
            if (p == 1) {
                infoList.clear();
            } else {
                if (ListUtils.isEmpty(dataList)) {
                    --p;
                    showToast("暂无更多数据");
                }
            }
            infoList.addAll(dataList);
            myClassAdapter.notifyDataSetChanged();
            // The same reply ends either gesture, so both indicators are stopped, whichever one
            // started the request.
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        }
        super.onComplete(params, result);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The position indexes infoList, the list the adapter draws, so row and data always match.
        bundle.putString("group_id", infoList.get(position).get("group_id"));
        startActivity(ClassGroupDetailsAty.class, bundle);
    }

    @Event(R.id.fbtnCreate)
    private void onlick(View v) {
        startActivity(ClassGroupAty.class, null);
    }

    @Override
    public void onRefresh() {
        p = 1;
        group.classGroupList(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        ++p;
        group.classGroupList(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }
}
