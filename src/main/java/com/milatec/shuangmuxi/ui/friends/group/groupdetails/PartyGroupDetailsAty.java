/*
 * Shows the details screen for a party group from GroupGather's gatherGroupInfo, requested by
 * requestData and again by onRestart. onComplete reads the caller's role and the party fields.
 * From the role it sets the label of the tvCharge button. It also keeps is_level, and onclick
 * reads that flag later. The click handler checks the role the same way, so the label and the
 * screen it opens always match. Roles 2 and 3 open the payment record list. Role 1 opens the
 * rating screen, but only when is_level is "1".
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupGather;
import com.milatec.shuangmuxi.ui.friends.group.PartyGroupAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 聚会群组  详情界面
 */
public class PartyGroupDetailsAty extends GroupDetailsAty {

    /**
     * Starts with the visibility the layout gives it; code only ever makes it VISIBLE, for roles
     * 1, 2 and 3.
     */
    @ViewInject(R.id.tvCharge)
    private TextView tvCharge;
    @ViewInject(R.id.tvPartyDate)
    private TextView tvPartyDate;
    @ViewInject(R.id.tvPartyAddress)
    private TextView tvPartyAddress;
    @ViewInject(R.id.tvPartyContent)
    private TextView tvPartyContent;
    @ViewInject(R.id.linlayPartyMoney)
    private LinearLayout linlayPartyMoney;
    @ViewInject(R.id.tvPartyMoney)
    private TextView tvPartyMoney;

    /**
     * Created in initialized and used by requestData and onRestart.
     */
    private GroupGather groupGather;

    // 标识评分功能是否开通
    private String is_level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        groupGather.gatherGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_party_group_details;
    }

    @Override
    protected void initialized() {
        super.initialized();
        groupGather = new GroupGather();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        groupGather.gatherGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // 聚会群组全部信息
        if (params.getUri().contains("GroupGather/gatherGroupInfo")) {
            Log.e("aaa", "GroupGather/gatherGroupInfo = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            type = Integer.parseInt(data.get("group_user_role"));
            // Role 2 or 3 labels the button for the money record, and role 1 labels it for rating.
            // Any other role leaves the button as the layout defines it, and clicking does
            // nothing.
            if (type == 2 || type == 3) {
                tvCharge.setVisibility(View.VISIBLE);
                tvCharge.setText("聚会金额记录");
            } else if (type == 1){
                tvCharge.setVisibility(View.VISIBLE);
                tvCharge.setText("评分");
            }

            if (ListUtils.isEmpty(groupOwnerList)) {
                initData();
            }
            notifyData(data);
            Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(data.get("group_info"));
            tvPartyDate.setText(group_info.get("gather_time"));
            tvPartyAddress.setText(group_info.get("gather_address"));
            tvPartyContent.setText(group_info.get("gather_content"));
            // Only assigned here, so onclick reads whatever the latest reply set.
            is_level = group_info.get("is_level");
            // is_fee "1" shows the adult and child fees with three tabs between them, e.g.
            // "50\t\t\t20". Any other value shows that no payment is needed.
            if (group_info.get("is_fee").equals("1")) {
                tvPartyMoney.setText(group_info.get("adult_fee") + "\t\t\t" + group_info.get("child_fee"));
            } else {
                tvPartyMoney.setText("无需缴费");
            }

            // Shows the group number with a party-group suffix, centred.
            tvGroupNumber.setText(group_info.get("group_sn") + "(聚会群)");
            tvGroupNumber.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Every reply reaches the parent, whether or not its URI matched.
        super.onComplete(params, result);
    }

    @Event({R.id.tvEdit, R.id.tvCharge})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:       // 编辑
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromDetails", true);
                bundle.putString("group_id", group_id);
                startActivity(PartyGroupAty.class, bundle);
                break;

            case R.id.tvCharge:     // 评分/聚会金额记录
                // Reuses the bundle variable declared in the edit case, since both cases share one
                // switch scope, but gives it a new Bundle.
                bundle = new Bundle();
                bundle.putString("group_id", group_id);
                // Uses the same role test as onComplete so the destination matches the button's
                // label.
                if (type == 2 || type == 3) {
                    startActivity(PartyMoneyRecordAty.class, bundle);
                } else if (type == 1){
                    // is_level "1" opens ChargeAty; any other value only shows a toast.
                    if (is_level.equals("1")) {
                        startActivity(ChargeAty.class, bundle);
                    } else {
                        showToast("您不可以评分");
                    }
                }
                break;
        }
    }
}
