/*
 * Lets the user rate a group with a RatingBar and submit the rating. Tapping the confirm menu item
 * reads the bar, shows a progress dialog and calls GroupGather.groupLevel with the user's m_id,
 * the group_id from the intent and the rating as text. requestData loads nothing up front. Every
 * reply ends with a toast of the server's message and then closes the screen.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RatingBar;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupGather;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ChargeAty extends BaseAty {
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;

    private GroupGather groupGather;
    private String group_id;
    /**
     * Filled from the bar at submit time; a rating of 3.5 is sent as "3.5" through String.valueOf.
     */
    private float level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("评分");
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
                level = ratingBar.getRating();
                showProgressDialog();
                groupGather.groupLevel(application.getUserInfo().get("m_id"), group_id, String.valueOf(level), this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_charge;
    }

    @Override
    protected void initialized() {
        groupGather = new GroupGather();
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The URI is not checked, because groupLevel is the only request this screen makes.
        super.onComplete(params, result);
        showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        finish();
    }
}
