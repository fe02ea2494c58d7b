/*
 * Shows the details screen for an ordinary group from one GroupNormal request. initialized creates
 * the helper. requestData then calls normalGroupInfo with the user's m_id and the inherited
 * group_id and apply_id, and onRestart repeats that request behind a progress dialog. onComplete
 * handles only the matching reply: it sets the role, fills the shared layout and labels the group
 * number. Unlike the interest and shop variants, it builds no type tags.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupNormal;
import com.milatec.shuangmuxi.ui.friends.group.NormalGroupAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;

/**
 * 普通群组  详情界面
 */
public class NormalGroupDetailsAty extends GroupDetailsAty {

    private GroupNormal groupNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having bound the inherited linlayNotice; this group type never
        // shows the notice row.
        linlayNotice.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        groupNormal.normalGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_normal_group_details;
    }

    @Override
    protected void initialized() {
        super.initialized();
        groupNormal = new GroupNormal();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        groupNormal.normalGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // 普通群组全部信息
        if (params.getUri().contains("GroupNormal/normalGroupInfo")) {
            Log.e("aaa", "Group/classGroupInfo = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            // Stores the integer role in the inherited type field before initData and notifyData
            // run.
            type = Integer.parseInt(data.get("group_user_role"));
            // initData runs only while the inherited groupOwnerList is empty, so repeated reloads
            // do not call it again once it has entries.
            if (ListUtils.isEmpty(groupOwnerList)) {
                initData();
            }
            notifyData(data);
            Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(data.get("group_info"));
            tvGroupNumber.setText(group_info.get("group_sn") + "(普通群)");
            // Centred here, while the interest and shop screens align the number left.
            tvGroupNumber.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        super.onComplete(params, result);
    }


    @Event(R.id.tvEdit)
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:       // 编辑
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromDetails", true);
                bundle.putString("group_id", group_id);
                // Opens the create screen with isFromDetails true so it edits this group_id.
                startActivity(NormalGroupAty.class, bundle);
                break;
        }
    }
}
