/*
 * Lets the user pick one or more age ranges from a server list and returns them to the caller as
 * comma-joined ids and labels. initialized() reads any ids chosen earlier, requestData() fetches
 * the ranges, and onComplete() fills infoList and builds the parallel choice list that marks those
 * ids. Taps flip entries in choice, which the adapter shares and redraws from. The confirm menu
 * item turns the flags back into id and label strings and finishes with RESULT_OK.
 */
package com.milatec.shuangmuxi.ui.mine.minebusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.zero.android.common.util.ArrayUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Portal;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class AgeAty extends BaseAty implements OnItemClickListener {

    @ViewInject(R.id.swipeToLoadRecyclerView)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    private Portal portal;
    /**
     * Built with type 17, so rows show the "range" field and take their check mark from choice.
     */
    private BusinessTypeAdapter bussinessTypeAdapter;
    /**
     * Parallel to infoList: choice.get(i) tells whether row i is selected. The adapter holds this
     * same list, so changes made here show after notifyDataSetChanged().
     */
    private List<Boolean> choice = new ArrayList<>();
    private List<Map<String, String>> infoList = new ArrayList<>();
    /**
     * Holds the ids passed in by the caller until getAges() overwrites it with the current
     * selection.
     */
    private String fit_age;
    private String names;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar.setTitle("年龄段");
        bussinessTypeAdapter = new BusinessTypeAdapter(infoList, choice, AppConfig.AGE);

        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(bussinessTypeAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sure:
                // getAges() rebuilds fit_age from choice, so an empty result means no row is
                // checked; the screen then stays open and shows a toast.
                getAges();
                if (StringUtils.isEmpty(fit_age)) {
                    showToast("请选择年龄段");
                    return super.onOptionsItemSelected(item);
                }
                Intent data = new Intent();
                data.putExtra("fit_age", fit_age);
                data.putExtra("names", names);
                setResult(RESULT_OK, data);
                // With no break, control falls into default and returns the superclass result
                // after finish().
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.aty_recycler_diable;
    }


    @Override
    protected void initialized() {
        portal = new Portal();
        fit_age = getIntent().getStringExtra("fit_age");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        portal.ageRange(this);
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Portal/ageRange")) {
            Log.e("aaa", "Portal/ageRange = " + result);
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            // initChoice() must run after infoList is filled, because it appends one flag per row
            // and reads each row's "id".
            initChoice();
            bussinessTypeAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
    }

    /**
     * Walks choice in row order and joins the "id" and "range" values of checked rows with commas;
     * the first match is assigned without a leading comma. For example, rows 0 and 2 checked with
     * ids "3" and "7" give fit_age "3,7" and names made of those two rows' ranges joined by a
     * comma.
     */
    private void getAges() {
        fit_age = "";
        names = "";
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            if (choice.get(i)) {
                if (fit_age.equals("")) {
                    fit_age = infoList.get(i).get("id");
                    names = infoList.get(i).get("range");
                } else {
                    fit_age = fit_age + "," + infoList.get(i).get("id");
                    names = names + "," + infoList.get(i).get("range");
                }
            }
        }
    }

    /**
     * Appends false for each row, then swaps it for true if the row's "id" equals any id in
     * fit_age. For example, fit_age "2,4" over rows with ids 1, 2, 3, 4 gives [false, true, false,
     * true]; a repeated id just sets true again.
     */
    private void initChoice() {
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            choice.add(false);

            // Pre-select the ranges whose ids were passed in as a comma-separated list
            if (!StringUtils.isEmpty(fit_age)) {
                String[] ageArr = fit_age.split(",");
                for (int j = 0; j < ArrayUtils.getLength(ageArr); j++) {
                    if (infoList.get(i).get("id").equals(ageArr[j])) {
                        choice.remove(i);
                        choice.add(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // remove(int) returns the old flag, and putting its negation back at the same index
        // toggles the row without shifting the others.
        boolean checked = choice.remove(position);
        choice.add(position, !checked);
        bussinessTypeAdapter.notifyDataSetChanged();
    }
}
