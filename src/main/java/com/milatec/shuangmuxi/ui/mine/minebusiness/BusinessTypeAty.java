/*
 * One picker screen serving three modes chosen by the "type" extra: 19 lists weekdays from a fixed
 * list, 16 lists organisation types from the portal, and 11 lists age ranges for a group.
 * initialized() reads the extras and creates only the request object its mode needs, requestData()
 * starts the matching request, and onComplete() loads the response into infoList. A single tap
 * ends the screen: onItemClick() packs the tapped row's fields into the result and finishes with
 * RESULT_OK.
 */
package com.milatec.shuangmuxi.ui.mine.minebusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.GroupInterest;
import com.milatec.shuangmuxi.interfaces.Portal;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.WeekAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class BusinessTypeAty extends BaseAty implements OnItemClickListener {

    @ViewInject(R.id.swipeToLoadRecyclerView)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    private Portal portal;
    private GroupInterest groupInterest;
    private WeekAdapter weekAdapter;
    /**
     * Mode switch read from the intent. It is -1 when absent, which matches no branch, so no
     * adapter or request is set up.
     */
    private int type;
    /**
     * Passed to WeekAdapter in mode 19; it is -1 when the caller sends no "week".
     */
    private int week;
    /**
     * Organisation type id chosen earlier, used only to preselect its row in mode 16.
     */
    private String org_type;
    private String group_id;

    private BusinessTypeAdapter businessTypeAdapter;
    /**
     * Only mode 16 fills this, with one flag per infoList row; mode 11 builds its adapter without
     * it.
     */
    private List<Boolean> choice = new ArrayList<>();
    private List<Map<String, String>> infoList = new ArrayList<>();


    private List<String> weekList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branches read type, which only initialized() assigns, so it must have run by this
        // point; otherwise type stays 0 and no adapter is attached.
        if (type == AppConfig.WEEK) {
            mActionBar.setTitle("选择星期");
            weekList.add("周一");
            weekList.add("周二");
            weekList.add("周三");
            weekList.add("周四");
            weekList.add("周五");
            weekList.add("周六");
            weekList.add("周日");
            weekAdapter = new WeekAdapter(weekList, week);

            swipeToLoadRecyclerView.setOnItemClickListener(this);
            swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            swipeToLoadRecyclerView.setAdapter(weekAdapter);
            swipeToLoadRecyclerView.setEmptyView(empty);
        } else if (type == AppConfig.BUSINESSTYPE) {
            mActionBar.setTitle("机构类型");
            businessTypeAdapter = new BusinessTypeAdapter(infoList, choice, type);

            swipeToLoadRecyclerView.setOnItemClickListener(this);
            swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            swipeToLoadRecyclerView.setAdapter(businessTypeAdapter);
            swipeToLoadRecyclerView.setEmptyView(empty);
        } else if (type == AppConfig.GROUP_INTEREST) {
            mActionBar.setTitle("年龄段");
            // The two-argument adapter has no choice list; in mode 11 the check marks come from
            // each row's "checked" field.
            businessTypeAdapter = new BusinessTypeAdapter(infoList, type);

            swipeToLoadRecyclerView.setOnItemClickListener(this);
            swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            swipeToLoadRecyclerView.setAdapter(businessTypeAdapter);
            swipeToLoadRecyclerView.setEmptyView(empty);
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_recycler_diable;
    }


    @Override
    protected void initialized() {
        type = getIntent().getIntExtra("type", -1);
        week = getIntent().getIntExtra("week", -1);
        // Request helpers and ids are created only for the mode that uses them; mode 19 needs no
        // server data.
        if (type == AppConfig.GROUP_INTEREST) {
            groupInterest = new GroupInterest();
            group_id = getIntent().getStringExtra("group_id");
        }
        if (type == AppConfig.BUSINESSTYPE) {
            portal = new Portal();
            org_type = getIntent().getStringExtra("org_type");
        }

    }

    @Override
    protected void requestData() {
        // Mode 19 makes no request, because its rows are built in onCreate().
        if (type == AppConfig.BUSINESSTYPE) {
            showProgressContent();
            portal.orgType(this);
        }
        if (type == AppConfig.GROUP_INTEREST) {
            showProgressContent();
            groupInterest.ageRange(group_id, this);
        }

    }


    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Portal/orgType")) {
            Log.e("aaa", "Portal/orgType = " + result);
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            initChoice();
            businessTypeAdapter.notifyDataSetChanged();
        } else if (params.getUri().contains("GroupInterest/ageRange")) {
            Log.e("aaa", "GroupInterest/ageRange = " + result);
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            businessTypeAdapter.notifyDataSetChanged();
        }

        super.onComplete(params, result);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent data = new Intent();
        // The result extras differ by mode: 16 returns "org_type" and "name", 19 returns the
        // weekday label and a 1-based number, and 11 returns "age_id" and the "range" value as
        // "info".
        if (type == AppConfig.BUSINESSTYPE) {
            data.putExtra("org_type", infoList.get(position).get("id"));
            data.putExtra("name", infoList.get(position).get("name"));
        } else if (type == AppConfig.WEEK) {
            data.putExtra("course_week", weekList.get(position));
            // position is 0-based, so the first entry, 周一, is returned as week 1 and the last, 周日,
            // as 7.
            data.putExtra("week", position + 1);
        } else if (type == AppConfig.GROUP_INTEREST) {
            data.putExtra("age_id", infoList.get(position).get("age_id"));
            data.putExtra("info", infoList.get(position).get("range"));
        }
        setResult(RESULT_OK, data);
        finish();
    }


    private void initChoice() {
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            choice.add(false);

            // Rows whose "id" equals org_type are marked; an empty org_type leaves every flag
            // false.
            if (!StringUtils.isEmpty(org_type) && infoList.get(i).get("id").equals(org_type)) {
                choice.remove(i);
                choice.add(i, true);
            }
        }
    }


}
