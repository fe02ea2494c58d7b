/*
 * Shows the details screen for an interest group by filling the inherited group-details layout
 * from one GroupInterest request. initialized creates the request helper. requestData then calls
 * interestGroupInfo with the user's m_id and the inherited group_id and apply_id. onRestart sends
 * the same request behind a progress dialog, so the page reloads when the user comes back to it,
 * for example from the edit screen. onComplete parses the reply, splits the interest text into
 * tags, fills the age and interest rows, and passes every reply on to the parent.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupInterest;
import com.milatec.shuangmuxi.ui.friends.group.InterestGroupAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 兴趣群组  详情界面
 */
public class InterestGroupDetailsAty extends GroupDetailsAty {

    @ViewInject(R.id.tvAge)
    private TextView tvAge;
    @ViewInject(R.id.tvInterest)
    private TextView tvInterest;

    /**
     * Created in initialized; requestData and onRestart dereference it, so both depend on
     * initialized having run first.
     */
    private GroupInterest groupInterest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        groupInterest.interestGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_interest_group_details;
    }

    @Override
    protected void initialized() {
        super.initialized();
        groupInterest = new GroupInterest();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        groupInterest.interestGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // 兴趣群组全部信息
        if (params.getUri().contains("GroupInterest/interestGroupInfo")) {
            Log.e("aaa", "GroupInterest/interestGroupInfo = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);

            // group_user_role must hold an integer string; the parsed role goes into the inherited
            // type field.
            type = Integer.parseInt(data.get("group_user_role"));

            // initData runs only while the inherited groupOwnerList is empty, so a reload skips it
            // once that list has entries.
            if (ListUtils.isEmpty(groupOwnerList)) {
                initData();
            }
            Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(data.get("group_info"));
            // Splits on the Chinese enumeration comma, so "读书、跑步" yields two tags for the type
            // adapter.
            typeArr = group_info.get("interest").split("、");
            groupDetailsTypeAdapter.notifyData(typeArr);
            notifyData(data);

            tvAge.setText(group_info.get("age"));
            tvInterest.setText(group_info.get("interest"));

            tvGroupNumber.setText(group_info.get("group_sn") + "(兴趣群)");
            tvGroupNumber.setGravity(Gravity.LEFT);
        }
        // Runs for every reply, including ones whose URI did not match above.
        super.onComplete(params, result);
    }


    @Event(R.id.tvEdit)
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:       // 编辑
                // isFromDetails true with the group id opens the create screen in edit mode for
                // this group.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromDetails", true);
                bundle.putString("group_id", group_id);
                startActivity(InterestGroupAty.class, bundle);
                break;
        }
    }

}
