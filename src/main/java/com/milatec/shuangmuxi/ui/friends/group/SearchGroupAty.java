/*
 * Lets the user search one of four group categories, chosen by the integer "type" extra, and shows
 * paged results in a swipe-to-load list. initialized() creates only the API helper that matches
 * type, so startHttp() and onItemClick() must switch on the same values, 9 to 12. Every search
 * path (Enter in the field, the tvAddNew button, a filter pick, pull-to-refresh, load-more) sets
 * page p and calls startHttp(). onComplete() receives the results, and it also receives the age
 * and interest option lists behind two popup filters used with type 11. The filter state lives in
 * ageChoice/interestChoice and age_id/interest_id, and startHttp() sends it only with the type 11
 * request.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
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
import cn.zero.android.common.view.textview.DrawableRightCenterTextView;

import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.GroupBusiness;
import com.milatec.shuangmuxi.interfaces.GroupGather;
import com.milatec.shuangmuxi.interfaces.GroupInterest;
import com.milatec.shuangmuxi.interfaces.GroupNormal;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.InterestGroupDetailsAty;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.NormalGroupDetailsAty;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.PartyGroupDetailsAty;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.ShopGroupDetailsAty;
import com.milatec.shuangmuxi.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Two item-click interfaces arrive here: the swipe list's onItemClick(View, int) opens group
 * details, and AdapterView's onItemClick handles rows of the age popup ListView, while
 * FlowLayout's itemClick handles interest tags.
 */
public class SearchGroupAty extends BaseAty implements OnItemClickListener, android.widget.AdapterView.OnItemClickListener,
        FlowLayout.TagItemClickListener, View.OnKeyListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadRecyclerView_search)
    private SwipeToLoadRecyclerView  swipeToLoadRecyclerView;
    @ViewInject(R.id.linlayFiltrate)
    private LinearLayout  linlayFiltrate;
    @ViewInject(R.id.drctvAge)
    private DrawableRightCenterTextView  drctvAge;
    @ViewInject(R.id.drctvInterest)
    private DrawableRightCenterTextView  drctvInterest;
    @ViewInject(R.id.etxtOtherSearchInfo)
    private EditText  etxtOtherSearchInfo;
    @ViewInject(R.id.tvAddNew)
    private TextView tvAddNew;

    /**
     * Built over infoList; onComplete() changes infoList and then notifies this adapter.
     */
    private MyGroupAdapter       myGroupAdapter;

    /**
     * Only the helper that matches type is created in initialized() and the rest stay null, so
     * each one must only be used under its own type case.
     */
    private GroupNormal          groupNormal;
    private GroupGather          groupGather;
    private GroupInterest        groupInterest;
    private GroupBusiness        groupBusiness;

    /**
     * Result rows: page 1 replaces them and later pages append to them.
     */
    private List<Map<String, String>> infoList = new ArrayList<>();
    /**
     * Filled from the server the first time each popup opens; once a list is non-empty, later
     * opens skip the request.
     */
    private List<Map<String, String>> ageList = new ArrayList<>();
    private List<Map<String, String>> interestList = new ArrayList<>();

    private AgePopupAdapter      ageAdapter;
    private InterestPopupAdapter interestAdapter;
    private PopupWindow          popupWindowAge, popupWindowInterest;
    /**
     * -1 means no filter is chosen; otherwise the value is a row index into ageList or
     * interestList, and picking the same row again turns it back to -1.
     */
    private int                  ageChoice = -1, interestChoice = -1;

    /**
     * p is the 1-based page number, sent as a string; group_sn is the search text.
     */
    private int                  type, p;
    private String               group_sn, age_id, interest_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.hide();
        myGroupAdapter = new MyGroupAdapter(infoList, type, this);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(myGroupAdapter);
        // The filter bar is made visible only for type 11, the only type whose request carries
        // age_id and interest_id.
        if (type == AppConfig.GROUP_INTEREST)
            linlayFiltrate.setVisibility(View.VISIBLE);
        etxtOtherSearchInfo.setOnKeyListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_search_group;
    }

    @Override
    protected void initialized() {
        // A missing extra gives -1, which matches no case; every helper then stays null, and
        // startHttp() and onItemClick() do nothing.
        type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case AppConfig.GROUP_NORMAL:
                groupNormal = new GroupNormal();
                break;
            case AppConfig.GROUP_PARTY:
                groupGather = new GroupGather();
                break;
            case AppConfig.GROUP_INTEREST:
                groupInterest = new GroupInterest();
                break;
            case AppConfig.GROUP_SHOP:
                groupBusiness = new GroupBusiness();
                break;
        }
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses are told apart by a URI substring; anything that is not an interest or age
        // lookup is treated as a page of search results.
        if (params.getUri().contains("GroupInterest/interesting")) {
            Log.e("aaa", "GroupInterest/interesting = " + result);
            interestList.addAll(JSONUtils.parseDataToMapList(result));
            // The up arrow marks the popup as open; the popup's dismiss listener sets it back to
            // the down arrow.
            drctvInterest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_uparrow, 0);
            showPopupInterest();
        } else if (params.getUri().contains("GroupInterest/ageRange")) {
            Log.e("aaa", "GroupInterest/ageRange = " + result);
            ageList.addAll(JSONUtils.parseDataToMapList(result));
            drctvAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_uparrow, 0);
            showPopupAge();
        } else {
            Log.e("aaa", "SearchGroupAty = " + result);
            List<Map<String, String>> dataList = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces the list. On a later page, an empty result undoes the p++ from
            // onLoadMore(): after an empty page 3, p drops to 2, so the next load-more asks for
            // page 3 again.
            if (p == 1) {
                infoList.clear();
            } else if (ListUtils.isEmpty(dataList)) {
                p--;
                showToast("暂无更多数据");
            }
            // Both stop calls run on every result page, so neither the refresh indicator nor the
            // load-more indicator is left running.
            infoList.addAll(dataList);
            myGroupAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();
        }
        super.onComplete(params, result);
    }

    @Event(value = {R.id.ivBack, R.id.tvAddNew, R.id.drctvAge, R.id.drctvInterest})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAddNew:
                // The search text is read again at click time; empty text shows a prompt instead
                // of searching.
                group_sn = Commonly.getViewText(etxtOtherSearchInfo);
                if (TextUtils.isEmpty(group_sn)) {
                    showToast("请填写搜索关键字");
                } else {
                    searchGroup();
                }
                break;
            case R.id.drctvAge:
                // Only one popup is open at a time, so the interest popup is closed first; tapping
                // the age label while its own popup is showing just closes it.
                if (popupWindowInterest != null && popupWindowInterest.isShowing()) {
                    popupWindowInterest.dismiss();
                }
                if (popupWindowAge != null && popupWindowAge.isShowing()) {
                    popupWindowAge.dismiss();
                } else {
                    // Options are fetched only on the first open; the popup is then shown from
                    // onComplete() once the data arrives.
                    if (ListUtils.isEmpty(ageList)) {
                        showProgressDialog();
                        groupInterest.ageRange(null, this);
                    } else {
                        drctvAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_uparrow, 0);
                        showPopupAge();
                    }
                }
                break;
            case R.id.drctvInterest:
                if (popupWindowAge != null && popupWindowAge.isShowing()) {
                    popupWindowAge.dismiss();
                }
                if (popupWindowInterest != null && popupWindowInterest.isShowing()) {
                    popupWindowInterest.dismiss();
                } else {
                    if (ListUtils.isEmpty(interestList)) {
                        showProgressDialog();
                        groupInterest.interesting(null, this);
                    } else {
                        drctvInterest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_uparrow, 0);
                        showPopupInterest();
                    }
                }
                break;
        }
    }

    /**
     * Sends the page request for the current type with the logged-in user's m_id, the search text
     * and page p. Only type 11 adds age_id and interest_id, and a type outside 9 to 12 sends
     * nothing. The reply comes back through onComplete().
     */
    public void startHttp() {
        switch (type) {
            case AppConfig.GROUP_NORMAL:
                groupNormal.normalGroupList(application.getUserInfo().get("m_id"), group_sn, String.valueOf(p),
                        this);
                break;
            case AppConfig.GROUP_PARTY:
                groupGather.gatherGroupList(application.getUserInfo().get("m_id"), group_sn, String.valueOf(p),
                        this);
                break;
            case AppConfig.GROUP_INTEREST:
                groupInterest.interestGroupList(application.getUserInfo().get("m_id"), group_sn,
                        String.valueOf(p), age_id, interest_id, true, this);
                break;
            case AppConfig.GROUP_SHOP:
                groupBusiness.businessGroupList(application.getUserInfo().get("m_id"), group_sn,
                        String.valueOf(p), this);
                break;
        }
    }

    /**
     * Opens the details screen for the tapped row and passes its group_id; the target screen is
     * chosen by the same type codes that startHttp() uses.
     */
    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", infoList.get(position).get("group_id"));
        switch (type) {
            case AppConfig.GROUP_NORMAL:
                startActivity(NormalGroupDetailsAty.class, bundle);
                break;
            case AppConfig.GROUP_PARTY:
                startActivity(PartyGroupDetailsAty.class, bundle);
                break;
            case AppConfig.GROUP_INTEREST:
                startActivity(InterestGroupDetailsAty.class, bundle);
                break;
            case AppConfig.GROUP_SHOP:
                startActivity(ShopGroupDetailsAty.class, bundle);
                break;
        }
    }

    /**
     * Builds the full-screen popup on the first show and reuses it afterwards; each show refreshes
     * the highlighted row from ageChoice. Its ListView reports to this activity, so a picked row
     * arrives in onItemClick(AdapterView, ...).
     */
    private void showPopupAge() {
        if (popupWindowAge == null) {

            View view = getLayoutInflater().inflate(R.layout.popup_age, null);

            ListView lvInfo = (ListView) view.findViewById(R.id.lvInfo);
            ageAdapter = new AgePopupAdapter(ageList, ageChoice);
            lvInfo.setAdapter(ageAdapter);
            lvInfo.setOnItemClickListener(this);

            popupWindowAge = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Outside touches do not close the popup; the layout's viewOutSide view dismisses it
            // on click instead.
            popupWindowAge.setOutsideTouchable(false);
            view.findViewById(R.id.viewOutSide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowAge.dismiss();
                }
            });
        }
        ageAdapter.notifyData(ageChoice);
        // Anchored below the filter bar with a 1 px vertical offset.
        popupWindowAge.showAsDropDown(linlayFiltrate, 0, 1);
        // The listener is set again on every show, and it restores the down arrow however the
        // popup closes.
        popupWindowAge.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                drctvAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_downarrow, 0);
            }
        });
    }

    /**
     * Follows the same build-once-and-reuse pattern as showPopupAge(), but the options are
     * FlowLayout tags whose clicks arrive in itemClick().
     */
    private void showPopupInterest() {
        if (popupWindowInterest == null) {

            View view = getLayoutInflater().inflate(R.layout.popup_interest, null);

            FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
            interestAdapter = new InterestPopupAdapter(interestList, interestChoice, this);
            flowLayout.setAdapter(interestAdapter);
            flowLayout.setItemClickListener(this);

            popupWindowInterest = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popupWindowInterest.setOutsideTouchable(false);
            view.findViewById(R.id.viewOutSide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowInterest.dismiss();
                }
            });
        }
        interestAdapter.notifyData(interestChoice);
        popupWindowInterest.showAsDropDown(linlayFiltrate, 0, 1);
        popupWindowInterest.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                drctvInterest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_details_downarrow, 0);
            }
        });
    }

	/////////////////////////////////////////////////////////////////////////////////// popup
	/////////////////////////////////////////////////////////////////////////////////// 点击事件

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first resets the arrow. Picking the row that is already selected clears the
        // filter (ageChoice becomes -1, age_id becomes empty and the label resets); any other row
        // stores its age_id and shows its range. In both cases results reload from page 1.
        popupWindowAge.dismiss();
        if (ageChoice == position) {
            ageChoice = -1;
            age_id = "";
            drctvAge.setText("年龄段");
        } else {
            ageChoice = position;
            age_id = ageList.get(position).get("age_id");
            drctvAge.setText(ageList.get(position).get("range"));
        }
        showProgressDialog();
        p = 1;
        startHttp();
    }

    @Override
    public void itemClick(int position) {
        // Follows the same toggle rule as the age pick: the same tag clears interest_id and
        // restores the label, and any other tag selects its interest_id and title before page 1
        // reloads.
        popupWindowInterest.dismiss();
        if (interestChoice == position) {
            interestChoice = -1;
            interest_id = "";
            drctvInterest.setText("兴趣");
        } else {
            interestChoice = position;
            interest_id = interestList.get(position).get("interest_id");
            drctvInterest.setText(interestList.get(position).get("title"));
        }
        showProgressDialog();
        p = 1;
        startHttp();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // group_sn is refreshed on every key event, but a search runs only when Enter is released,
        // so one press does not search on both down and up. Returning false lets the EditText
        // still handle the key itself.
        group_sn = Commonly.getViewText(etxtOtherSearchInfo);
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (TextUtils.isEmpty(group_sn)) {
                showToast("请填写搜索的群号");
            } else {
                searchGroup();
            }
        }
        return false;
    }

    /**
     * The search carries the current filters, as do the refreshes and pages that follow it.
     */
    private void searchGroup() {
        showProgressDialog();
        p = 1;
        startHttp();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for page 1, and onComplete() then replaces the list.
        p = 1;
        startHttp();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page; onComplete() steps p back if that page comes back empty.
        p++;
        startHttp();
    }

}
