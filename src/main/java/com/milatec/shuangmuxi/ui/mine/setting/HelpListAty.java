/*
 * Lists help articles. requestData resets the page counter p to 1 and asks Article.helpDocList for
 * that page, and onComplete merges the parsed rows into infoList. The adapter is built on infoList
 * and is refreshed with notifyDataSetChanged after each change. Tapping a row opens HelpDetailsAty
 * with that row's art_id.
 */
package com.milatec.shuangmuxi.ui.mine.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Article;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class HelpListAty extends BaseAty implements OnItemClickListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    /**
     * Current page number, sent to the server as a string. requestData always restarts it at 1.
     */
    private int p;
    private Article article;
    private List<Map<String, String>> infoList = new ArrayList<>();
    private HelpListAdapter helpListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("帮助文档");

        helpListAdapter = new HelpListAdapter(infoList);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(helpListAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_income_record;
    }

    @Override
    protected void initialized() {
        article = new Article();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        article.helpDocList(String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only replies for the help list are handled here, and every reply still reaches
        // super.onComplete afterwards.
        if (params.getUri().contains("Article/helpDocList")) {
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Page 1 clears the old rows first, so a refresh replaces the list rather than adding
            // to it.
            if (p == 1) {
                infoList.clear();
            } else if (ListUtils.isEmpty(infoList)) {
                showToast("暂无更多数据");
                p--;
            }
            infoList.addAll(dataList);
            helpListAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
    }

    @Override
    public void onItemClick(View view, int i) {
        Bundle bundle = new Bundle();
        // Position i indexes infoList directly, so the list and the adapter's rows must stay in
        // the same order. The id is passed under the key that HelpDetailsAty reads.
        bundle.putString("art_id",infoList.get(i).get("art_id"));
        startActivity(HelpDetailsAty.class,bundle);
    }
}
