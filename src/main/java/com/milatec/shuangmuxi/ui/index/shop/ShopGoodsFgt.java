/*
 * Shows a shop's goods as rows in a LinearListView on one page of a CustomViewPager, and reports
 * the list's measured height to the pager under this page's index. The host pushes rows through
 * notifyData, which changes goodsList in place and refreshes the adapter that shares it. After
 * setup and after each update, a Handler post delays the measurement until the queued message
 * runs. Tapping a row opens GoodsDetailsAty, and the click listener handed to the adapter opens
 * GoodsDetailsInfoAty; both send the row's goods_id.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.frame.ui.BaseFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsInfoAty;
import com.milatec.shuangmuxi.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

@SuppressLint("ValidFragment")
public class ShopGoodsFgt extends BaseFragment implements LinearListView.OnItemClickListener {

    @ViewInject(R.id.linearListView)
    private LinearListView linearListView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    private ShopGoodsAdapter shopGoodsAdapter;
    /**
     * Shared with shopGoodsAdapter. It is only cleared or appended to, never reassigned, so the
     * adapter keeps reading the same list.
     */
    private List<Map<String, String>> goodsList = new ArrayList<>();
    /**
     * Index of this fragment inside viewPager, used as the key for addHeight.
     */
    private int page;
    private CustomViewPager viewPager;

    public ShopGoodsFgt(int page, CustomViewPager viewPager) {
        super();
        this.page = page;
        this.viewPager = viewPager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is only created here, so notifyData called before onActivityCreated would
        // find shopGoodsAdapter still null.
        shopGoodsAdapter = new ShopGoodsAdapter(goodsList, onClickListener);
        linearListView.setEmptyView(empty);
        linearListView.setAdapter(shopGoodsAdapter);
        linearListView.setOnItemClickListener(this);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int height = getListViewHeight();
                viewPager.addHeight(page, height);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_listview;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    /**
     * Page 1 replaces the rows and later pages append. For example, p=1 with 5 items returns 5,
     * then p=2 with 5 more returns 10.
     */
    public int notifyData(List<Map<String, String>> infoList, int p) {
        if (p == 1) {
            goodsList.clear();
        }
        goodsList.addAll(infoList);
        Log.e("aaaa", "ListUtils.getSize(goodsList) = " + ListUtils.getSize(goodsList));
        Log.e("aaaa", "goodsList = " + goodsList.toString());
        shopGoodsAdapter.notifyDataSetChanged();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int height = getListViewHeight();
                viewPager.addHeight(page, height);
            }
        });
        return ListUtils.getSize(goodsList);
    }

    private int getListViewHeight() {
        // Measuring with 0,0 (unspecified specs) gives the list's full content height, which the
        // pager uses for this page.
        linearListView.measure(0, 0);
        int totalHeight = linearListView.getMeasuredHeight();
        Log.e("aaaa", "totalHeight = " + totalHeight);
        Log.e("aaaa", "linearListView.getMeasuredHeight() = " + linearListView.getMeasuredHeight());
        return totalHeight;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter must tag each clickable view with its row position as an Integer, or
            // this unboxing cast fails.
            int position = (int) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("goods_id", goodsList.get(position).get("goods_id"));
            startActivity(GoodsDetailsInfoAty.class, bundle);
        }
    };


    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goodsList.get(position).get("goods_id"));
        startActivity(GoodsDetailsAty.class, bundle);
    }
}
