/*
 * Lets the user choose subscription categories and toggle message blocking. requestData fetches
 * the category groups. onComplete fills typeList with the groups and, through initChoice, fills
 * cateList with each group's choices at matching indexes, and FavorableTypeAdapter reads both. The
 * confirm button joins the checked choice ids into a comma list and submits it, and the other
 * button toggles blocking. onComplete tells the three replies apart by request URI and shows the
 * server message for the submit and the toggle.
 */
package com.milatec.shuangmuxi.ui.favorable;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Activity;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * Activity类型
 */
public class FavorableTypeAty extends BaseAty {

    @ViewInject(R.id.swipeToLoadRecyclerView_favorable)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;
    @ViewInject(R.id.fbtnNotGetInfo)
    private FButton fbtnNotGetInfo;

    private Activity activity;
    private FavorableTypeAdapter favorableTypeAdapter;
    private List<Map<String, String>> typeList = new ArrayList<>();
    /**
     * Parallel to typeList: entry i is group i's choice list, built by initChoice. The adapter and
     * getCateIds both read it by that index.
     */
    private List<List<Map<String, String>>> cateList = new ArrayList<>();
    private String m_id;
    private String cate_ids;
    /**
     * Sets the block button's label. It is set from is_message on load and inverted after each
     * toggle reply.
     */
    private boolean isMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("订阅");
        favorableTypeAdapter = new FavorableTypeAdapter(typeList, cateList, this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(favorableTypeAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_favorable_type;
    }

    @Override
    protected void initialized() {
        activity = new Activity();
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        activity.subCateList(m_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are told apart by a substring of the request URI, and each branch matches its
        // own endpoint path.
        if (params.getUri().contains("Activity/subCateList")) {
            Log.e("aaa", "Activity/subCateList = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            // Only the exact string "1" means messages are blocked.
            isMessage = data.get("is_message").equals("1");
            fbtnNotGetInfo.setText(isMessage ? "取消屏蔽" : "屏蔽消息");
            // Both lists are cleared, so a repeated load keeps cateList indexes matching typeList rows.
            typeList.clear();
            cateList.clear();
            typeList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("sub_cate_list")));
            // Must run after typeList is filled, because it walks typeList to build cateList.
            initChoice();
            favorableTypeAdapter.notifyDataSetChanged();
        } else if (params.getUri().contains("Activity/subActivity")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        } else if (params.getUri().contains("Activity/screenMessage")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // Inverted locally on any toggle reply, without reading is_message again.
            isMessage = !isMessage;
            fbtnNotGetInfo.setText(isMessage ? "取消屏蔽" : "屏蔽消息");
        }
        super.onComplete(params, result);
    }

    @Event({R.id.fbtnSure, R.id.fbtnNotGetInfo})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbtnSure:
                // Read from the choice maps at tap time, so it reflects the "checked" values they
                // hold at that moment.
                cate_ids = getCateIds();
                showProgressDialog();
                activity.subActivity(m_id, cate_ids, FavorableTypeAty.this);
                break;
            case R.id.fbtnNotGetInfo:
                showProgressDialog();
                activity.screenMessage(m_id, FavorableTypeAty.this);
                break;
        }
    }

    /**
     * Walks groups in typeList order and choices in list order, collecting the cate_id of each map
     * whose "checked" value is exactly "1", joined by commas with no trailing comma. For example,
     * ids 3 in group 0 and 7 and 9 in group 1 give "3,7,9", and nothing checked gives an empty
     * string.
     */
    private String getCateIds() {
        String info = "";
        for (int i = 0; i < ListUtils.getSize(typeList); i++) {
            for (int j = 0; j < ListUtils.getSize(cateList.get(i)); j++) {
                if (cateList.get(i).get(j).get("checked").equals("1")) {
                    if (info.equals("")) {
                        info = cateList.get(i).get(j).get("cate_id");
                    } else {
                        info += "," + cateList.get(i).get(j).get("cate_id");
                    }
                }
            }
        }
        return info;
    }

    /**
     * Appends one parsed choice list per group, so cateList must be empty beforehand for index i
     * to match group i; the load branch clears it first.
     */
    private void initChoice() {
        for (int i = 0; i < ListUtils.getSize(typeList); i++) {
            cateList.add(JSONUtils.parseKeyAndValueToMapList(typeList.get(i).get("cate_list")));
        }
    }
}
