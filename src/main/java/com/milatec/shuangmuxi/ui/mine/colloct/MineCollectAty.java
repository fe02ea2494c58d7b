/*
 * Shows the user's saved shops or saved goods in one pull-to-refresh list, switched by a
 * two-button radio group with a sliding indicator under the chosen button. Checking a button sets
 * index and starts a refresh, and onRefresh and onLoadMore then request the matching page through
 * Member. onComplete tells the two replies apart by URI path: a first page replaces that tab's
 * list and attaches its adapter, and a later page is appended. Both tabs share one page counter,
 * and shownIndex records which list is on screen so that taps resolve against it.
 */
package com.milatec.shuangmuxi.ui.mine.colloct;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsAty;
import com.milatec.shuangmuxi.ui.index.search.SearchGoodsAdapter;
import com.milatec.shuangmuxi.ui.index.search.SearchShopAdapter;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**商店或者商品收藏
 */
public class MineCollectAty extends BaseAty implements
        RadioGroup.OnCheckedChangeListener, OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.swipeToLoadRecyclerView_collect)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.viewFlag)
    private View viewFlag;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    /**
     * Each adapter is built once over its list below, and the two are swapped onto the same view.
     * The lists are only cleared and refilled in place, never replaced, so each adapter keeps
     * seeing its own list.
     */
    private SearchShopAdapter searchShopAdapter;
    private SearchGoodsAdapter searchGoodsAdapter;
    private List<Map<String, String>> shopList = new ArrayList<>();
    private List<Map<String, String>> goodsList = new ArrayList<>();

    /**
     * Sizes from AutoUtils: width is the size for 750 design units, split in half for the two
     * buttons, and viewWidth is the indicator's size.
     */
    private float width;
    private float leftMargin;
    private float viewWidth;

    private int index;// 0：收藏的商店；1：收藏的产品
    /**
     * The tab whose list is on screen; it follows index once that tab's first page has arrived.
     */
    private int shownIndex;

    private Member member;

    /**
     * 1-based page of the last request, shared by both tabs. onRefresh resets it to 1, and
     * onLoadMore advances it before sending.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的收藏");

        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        searchShopAdapter = new SearchShopAdapter(shopList);
        searchGoodsAdapter = new SearchGoodsAdapter(goodsList, null);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(
                new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setEmptyView(empty);

        // Registered before the first button is checked at the end of onCreate, so that check runs
        // onCheckedChanged and starts a refresh of the shop tab.
        radioGroup.setOnCheckedChangeListener(this);

        width = AutoUtils.getPercentWidthSize(750);
        viewWidth = AutoUtils.getPercentWidthSize(200);
        // 指示条在半宽选项内居中时的左边距
        leftMargin = (this.width / 2 - viewWidth) / 2;

        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_collect;
    }

    @Override
    protected void initialized() {
        member = new Member();
    }

    @Override
    protected void requestData() {
        // Loads page 1 of saved shops, which matches the default index of 0, and shows the
        // progress view while waiting.
        showProgressContent();
        page = 1;
        member.myCollectShop(
                application.getUserInfo().get("m_id"),
                String.valueOf(page), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Routes by URI path rather than by index, so a late reply for the tab just left still
        // lands in its own list.
        if (params.getUri().contains("Member/myCollectShop")) {
            Log.e("aaa", "Member/myCollectShop = " + result);

            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Page 1 means a refresh: the list is rebuilt and this tab's adapter is attached,
            // which also switches the visible list to this tab.
            if (page == 1) {
                shopList.clear();
                shopList.addAll(dataList);
                swipeToLoadRecyclerView.setAdapter(searchShopAdapter);
                shownIndex = 0;
            } else {
                // An empty later page shows a toast and rolls page back. For example, if page 3
                // comes back empty, page returns to 2, and the next onLoadMore asks for 3 again.
                if (ListUtils.isEmpty(dataList)) {
                    showToast("没有更多数据");
                    page--;
                }
                shopList.addAll(dataList);
                searchShopAdapter.notifyDataSetChanged();
            }

        } else if (params.getUri().contains("Member/myCollectGoods")) {
            Log.e("aaa", "Member/myCollectGoods = " + result);

            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            if (page == 1) {
                goodsList.clear();
                goodsList.addAll(dataList);
                swipeToLoadRecyclerView.setAdapter(searchGoodsAdapter);
                shownIndex = 1;
            } else {
                if (ListUtils.isEmpty(dataList)) {
                    showToast("没有更多数据");
                    page--;
                }
                goodsList.addAll(dataList);
                searchGoodsAdapter.notifyDataSetChanged();
            }
        }
        // Both spinners are stopped whichever request finished.
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
        super.onComplete(params, result);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known button ids change index. Any other id leaves index as it is, and the
        // indicator still moves to that index.
        switch (checkedId) {
            case R.id.radioButton1:
                index = 0;
                swipeToLoadRecyclerView.startRefreshing();
                break;
            case R.id.radioButton2:
                index = 1;
                swipeToLoadRecyclerView.startRefreshing();
                break;
        }
        // Target x is leftMargin plus half the width per tab. With width 750 and viewWidth 200,
        // leftMargin is (375 - 200) / 2 = 87.5, so tab 0 gets 87.5 and tab 1 gets 87.5 + 375 =
        // 462.5.
        startTranslate(viewFlag, leftMargin + width / 2 * index);
    }

    /**
     * Animates translationX over 300 ms, from the view's current getX() value to endx. The update
     * listener applies each animated value.
     */
    private void startTranslate(final View view, float endx) {
        float startx = view.getX();
        ValueAnimator animator = ValueAnimator.ofFloat(startx, endx);
        animator.setTarget(view);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position indexes the list on screen, which stays the other tab's until the new tab's
        // first page arrives.
        if (shownIndex == 0) {
            Bundle bundle = new Bundle();
            // The shop screen receives the tapped row's bis_id, while the goods screen below
            // receives goods_id.
            bundle.putString("bis_id", shopList.get(position).get("bis_id"));
            startActivity(ShopDetailsAty.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("goods_id", goodsList.get(position).get("goods_id"));
            startActivity(GoodsDetailsAty.class, bundle);
        }
    }

    /**
     * Requests page 1 of the tab that index names, and the reply then replaces that tab's list.
     */
    @Override
    public void onRefresh() {
        page = 1;
        if (index == 0) {
            member.myCollectShop(
                    application.getUserInfo().get("m_id"),
                    String.valueOf(page), this);
        } else {
            member.myCollectGoods(
                    application.getUserInfo().get("m_id"),
                    String.valueOf(page), this);
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the shared counter before the request, and onComplete undoes the step if the
        // page comes back empty. The request goes to the tab that index names at this moment.
        page++;
        if (index == 0) {
            member.myCollectShop(
                    application.getUserInfo().get("m_id"),
                    String.valueOf(page), this);
        } else {
            member.myCollectGoods(
                    application.getUserInfo().get("m_id"),
                    String.valueOf(page), this);
        }
    }

}
