/*
 * Search results screen that lists businesses matching a keyword and lets the user narrow them by
 * area, category and sort order. Every list request goes through business.businessList with the
 * current city, location, keyword, cate_id, area_id, order and page p, and all responses come back
 * to onComplete, which tells them apart by URI. The area and sort choices share one popup whose
 * meaning depends on isAddress; categories use a second two-column popup. Picking any filter
 * stores its id in a field and starts a refresh, so the next page-1 request carries it.
 */
package com.milatec.shuangmuxi.ui.index.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.frame.tool.AppManager;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Business;
import com.milatec.shuangmuxi.interfaces.Category;
import com.milatec.shuangmuxi.interfaces.Region;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.index.more.TypeAdapter;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * SearchShopAty 搜索商家界面
 * <p/>
 */
public class SearchShopAty extends BaseAty implements OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    @ViewInject(R.id.linlayTopBar)
    private LinearLayout linlayTopBar;
    @ViewInject(R.id.fralay_area)
    private FrameLayout fralay_area;
    @ViewInject(R.id.fralay_type)
    private FrameLayout fralay_type;
    @ViewInject(R.id.fralay_sort)
    private FrameLayout fralay_sort;
    @ViewInject(R.id.swipeToLoadRecyclerView_search_shop)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.index_empty)
    private DrawableTopCenterTextView empty;

    /**
     * Search text passed in the intent; sent unchanged with every list request.
     */
    private String keyword;
    private SearchShopAdapter searchShopAdapter;
    /**
     * Rows shown by the recycler; replaced on a page-1 response and appended to on later pages,
     * and read by onItemClick to find bis_id.
     */
    private List<Map<String, String>> shopList;
    @ViewInject(R.id.tvArea)
    private TextView tvArea;
    @ViewInject(R.id.tvType)
    private TextView tvType;
    @ViewInject(R.id.tvSort)
    private TextView tvSort;

    private PopupWindow popupWindow;
    private PopupInfoListAdapter popupInfoListAdapter;
    /**
     * Areas of the user's city, loaded only once, on the first area tap, and reused after that.
     */
    private List<Map<String, String>> addressList = new ArrayList<>();
    private List<Map<String, String>> sortList = new ArrayList<>();
    /**
     * Tells the shared popupWindow which list it is showing: true for addressList, false for
     * sortList. It must be set before showPopup(list) is called, because the item click reads it
     * to choose a list.
     */
    private boolean isAddress = false;
    /**
     * Current page, starting at 1. onLoadMore raises it before the request, and onComplete lowers
     * it again when that page comes back empty.
     */
    private int p = 1;

    private Region region;
    private Business business;
    private Category category;

    /**
     * Filter values sent with every list request; area_id and order stay null until the user picks
     * one from the popup.
     */
    private String city_id, order, area_id, cate_id;
    private String lat, lon;
    private PopupWindow popupWindowType;
    private TypeAdapter leftAdapter;
    private TypeAdapter rightAdapter;
    private List<Map<String, String>> typeLeftList;
    private List<Map<String, String>> typeRightList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view-injected fields are used below, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("找商家");
        initData();
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setEmptyView(empty);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
    }

    /**
     * Builds the two fixed sort options. Each map holds the label shown in the popup ("info") and
     * the value sent as the order parameter.
     */
    private void initData() {
        Map<String, String> data = new HashMap<>();
        data.put("info", "评价排序");
        data.put("order", "comment");
        sortList.add(data);
        data = new HashMap<>();
        data.put("info", "热门排序");
        data.put("order", "hot");
        sortList.add(data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the search screen and closes this one, so going back does not return to the
            // old results.
            case R.id.menu_more:
                // An open popup is closed first, so none stays attached to the closed screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (popupWindowType != null && popupWindowType.isShowing()) {
                    popupWindowType.dismiss();
                }
                startActivity(SearchAty.class, null);
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_search_shop;
    }

    @Override
    protected void initialized() {
        region = new Region();
        business = new Business();
        category = new Category();
        // City, latitude and longitude are read once here and reused by every page request;
        // cate_id may arrive preset from the caller.
        city_id = application.getUserInfo().get("region_id");
        lat = application.getLocationInfo().get("LATITUDE");
        lon = application.getLocationInfo().get("LONGITUDE");
        Log.e("aaa", lat + "  " + lon);
        cate_id = getIntent().getStringExtra("cate_id");
        keyword = getIntent().getStringExtra("keyword");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // Resets the page so onComplete treats the response as a fresh list and not as a page to
        // append.
        p = 1;
        business.businessList(city_id, lat, lon, keyword, cate_id, area_id, order, String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses are told apart by a substring of the request URI; anything that matches none
        // of them only reaches super.onComplete.
        if (params.getUri().contains("Region/getArea")) {
            Log.e("aaa", "result = " + result);
            // Caches the areas so later taps show the popup without a network call, then flips the
            // arrow down to show the popup is open.
            addressList = JSONUtils.parseDataToMapList(result);
            tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_downarrow, 0);
            showPopup(addressList);
        } else if (params.getUri().contains("Business/businessList")) {
            // Both indicators are stopped whichever one started the request, since one handler
            // serves refresh and load more.
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // A new adapter and layout manager are set on every page-1 response, so a refresh
            // after a filter change fully replaces the old rows.
            if (p == 1) {
                shopList = dataList;
                searchShopAdapter = new SearchShopAdapter(shopList);
                swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
                swipeToLoadRecyclerView.setAdapter(searchShopAdapter);
            } else {
                if (ListUtils.isEmpty(dataList)) {
                    showToast("没有更多数据");
                    // Undoes the increment from onLoadMore. For example, if p went from 2 to 3 and
                    // page 3 is empty, p returns to 2 and the next load more asks for page 3
                    // again.
                    p--;
                } else {
                    shopList.addAll(dataList);
                    searchShopAdapter.notifyDataSetChanged();
                }
            }

        } else if (params.getUri().contains("Category/cateList")) {
            Log.e("aaa", "cateList = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            // The category response holds a parent_cate list for the left column and a child_cate
            // list for the right column.
            typeLeftList = JSONUtils.parseKeyAndValueToMapList(data.get("parent_cate"));
            typeRightList = JSONUtils.parseKeyAndValueToMapList(data.get("child_cate"));
            tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_downarrow, 0);
            showPopup();
        } else if (params.getUri().contains("Category/getChildCate")) {
            Log.e("aaa", "getChildCate = " + result);
            // Changed in place, not reassigned, so that rightAdapter keeps the same list object it
            // was built with. typeRightList is never null here, because this request only comes
            // from a left-column tap inside the type popup, which exists only after cateList has
            // loaded.
            typeRightList.clear();
            typeRightList.addAll(JSONUtils.parseDataToMapList(result));
            rightAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
    }
    @Event({R.id.fralay_area, R.id.fralay_type, R.id.fralay_sort})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fralay_area:
                // Area and sort share popupWindow. Tapping area while the sort list is open
                // therefore just closes it, and a second tap is needed to open the area list.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Only one of the two popups is shown at a time, so the category popup is
                    // closed first.
                    if (popupWindowType != null && popupWindowType.isShowing()) {
                        popupWindowType.dismiss();
                    }
                    isAddress = true;
                    if (ListUtils.isEmpty(addressList)) {
                        // 获取周边区域，暂时以本市区域
                        showProgressDialog();
                        // The popup opens from onComplete once the areas arrive; the region id is
                        // read again from the user info, not taken from city_id.
                        region.getArea(application.getUserInfo().get("region_id"), this);
                    } else {
                        tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_downarrow, 0);
                        showPopup(addressList);
                    }
                }
                break;
            case R.id.fralay_type:
                if (popupWindowType != null && popupWindowType.isShowing()) {
                    popupWindowType.dismiss();
                } else {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Categories are also fetched lazily, only when the left list has never been
                    // filled.
                    if (ListUtils.isEmpty(typeLeftList)) {
                        // 获取分类列表
                        showProgressDialog();
                        category.cateList(this);
                    } else {
                        tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_downarrow, 0);
                        showPopup();
                    }
                }
                break;
            case R.id.fralay_sort:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    if (popupWindowType != null && popupWindowType.isShowing()) {
                        popupWindowType.dismiss();
                    }
                    isAddress = false;
                    // Sort options are local, so the popup opens right away with no request.
                    tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_downarrow, 0);
                    showPopup(sortList);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Used by pull-to-refresh and by startRefreshing after a filter change; both begin again
        // from the first page.
        p = 1;
        business.businessList(city_id, lat, lon, keyword, cate_id, area_id, order, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        // The page is increased before the request; see the rollback in onComplete for an empty
        // page.
        p += 1;
        business.businessList(city_id, lat, lon, keyword, cate_id, area_id, order, String.valueOf(p), this);
    }

    @Override
    public void onItemClick(View view, int i) {
        // Closes any ShopDetailsAty already open before starting a new one, so only one details
        // screen stays on the stack.
        AppManager.getInstance().killActivity(ShopDetailsAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("bis_id", shopList.get(i).get("bis_id"));
        startActivity(ShopDetailsAty.class, bundle);
    }

    /**
     * Builds the shared popup the first time it is called and reuses it after that. The adapter is
     * given the list to show and the isAddress flag on each call.
     */
    private void showPopup(final List<Map<String, String>> infoList) {
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popup_search_shop, null);
            ListView lvInfoList = (ListView) view.findViewById(R.id.lvInfoList);
            popupInfoListAdapter = new PopupInfoListAdapter(infoList, isAddress);
            lvInfoList.setAdapter(popupInfoListAdapter);
            lvInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // The tapped row is read from addressList or sortList directly, chosen by
                    // isAddress. Position matches because the adapter was given that same list in
                    // notifyData.
                    if (isAddress) {
                        // 地址
                        tvArea.setText(addressList.get(position).get("region_name"));
                        area_id = addressList.get(position).get("region_id");
                        swipeToLoadRecyclerView.startRefreshing();
                    } else {
                        // 排序
                        tvSort.setText(sortList.get(position).get("info"));
                        order = sortList.get(position).get("order");
                        swipeToLoadRecyclerView.startRefreshing();
                    }
                }
            });
            // Full-screen window shown under the top bar; a tap on the dimmed viewOutSide area
            // dismisses it, because outside touches are turned off.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(false);
            view.findViewById(R.id.viewOutSide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        // Points the reused adapter at this call's list, so one window can switch between areas
        // and sort options.
        popupInfoListAdapter.notifyData(infoList, isAddress);
        popupWindow.showAsDropDown(linlayTopBar, 0, 1);
        // The listener is set again on each show. Both the area and sort arrows are turned back
        // up, because this window serves both and the code does not record which one opened it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_uparrow, 0);
                tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_uparrow, 0);
            }
        });
    }

    /**
     * Two-column category chooser, built once from typeLeftList and typeRightList, which must
     * already be loaded by cateList.
     */
    private void showPopup() {
        if (popupWindowType == null) {
            View view = getLayoutInflater().inflate(R.layout.aty_more, null);
            ListView lvLeftType = (ListView) view.findViewById(R.id.lvLeftType);
            ListView lvRightType = (ListView) view.findViewById(R.id.lvRightType);
            leftAdapter = new TypeAdapter(typeLeftList, 1);
            rightAdapter = new TypeAdapter(typeRightList, 2);
            lvLeftType.setAdapter(leftAdapter);
            lvRightType.setAdapter(rightAdapter);
            popupWindowType = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowType.setOutsideTouchable(false);
            View viewOutSide = view.findViewById(R.id.viewOutSide);
            // Gives the area under the lists a half-transparent dark background and makes a tap
            // there close the popup.
            viewOutSide.setBackgroundColor(Color.parseColor("#7f000000"));
            viewOutSide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowType.dismiss();
                }
            });
            lvLeftType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Left row 0 is the whole-category choice: it applies at once without loading
                    // any child categories.
                    if (position == 0) {
                        // 全部分类的情况
                        tvType.setText(typeLeftList.get(position).get("cate_name"));
                        cate_id = typeLeftList.get(position).get("cate_id");
                        popupWindowType.dismiss();
                        swipeToLoadRecyclerView.startRefreshing();
                    } else {

                        // Only a new parent row loads its children; tapping the row already
                        // highlighted does nothing, so the same list is not requested twice.
                        if (leftAdapter.getIndex() != position) {
                            leftAdapter.setIndex(position);
                            leftAdapter.notifyDataSetChanged();
                            showProgressDialog();
                            category.getChildCate(typeLeftList.get(position).get("cate_id"), SearchShopAty.this);
                        }
                    }
                }
            });
            lvRightType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 详细分类
                    tvType.setText(typeRightList.get(position).get("cate_name"));
                    cate_id = typeRightList.get(position).get("cate_id");
                    popupWindowType.dismiss();
                    swipeToLoadRecyclerView.startRefreshing();
                }
            });
        }
        // Redraws both columns in case their lists changed while the popup was closed.
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        popupWindowType.showAsDropDown(linlayTopBar, 0, 1);
        popupWindowType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_uparrow, 0);
            }
        });
    }

}
