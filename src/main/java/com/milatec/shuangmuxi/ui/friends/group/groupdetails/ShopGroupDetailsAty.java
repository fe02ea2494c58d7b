/*
 * Shows the details screen for a shop service group from GroupBusiness's businessGroupInfo.
 * initialized creates the helper, and requestData and onRestart both use it. onComplete sets the
 * role and builds category tags from a JSON list. It also fills the shop name and keeps bis_id.
 * The onclick handler reads bis_id later, when the shop row is tapped, to open that shop's
 * details.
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
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.GroupBusiness;
import com.milatec.shuangmuxi.ui.friends.group.ShopGroupAty;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家服务群组  详情界面
 */

public class ShopGroupDetailsAty extends GroupDetailsAty {

    /**
     * Created in initialized; requestData and onRestart depend on it.
     */
    private GroupBusiness groupBusiness;

    @ViewInject(R.id.tvShopName)
    private TextView tvShopName;

    /**
     * Null until the first matching reply; the shop-row click passes whatever value it holds at
     * that moment.
     */
    private String bis_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        groupBusiness.businessGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_shop_group_details;
    }

    @Override
    protected void initialized() {
        super.initialized();
        groupBusiness = new GroupBusiness();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        groupBusiness.businessGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // 商家服务群组全部信息
        if (params.getUri().contains("GroupBusiness/businessGroupInfo")) {
            Log.e("aaa", "GroupBusiness/businessGroupInfo = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            // group_user_role must parse as an integer; it fills the inherited type field.
            type = Integer.parseInt(data.get("group_user_role"));

            // initData runs only while the inherited groupOwnerList is empty.
            if (ListUtils.isEmpty(groupOwnerList)) {
                initData();
            }
            Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(data.get("group_info"));
            // Here the tags come from the cate_list JSON via AppConfig.parseJson, while the
            // interest screen splits plain text.
            typeArr = AppConfig.parseJson(group_info.get("cate_list"));
            groupDetailsTypeAdapter.notifyData(typeArr);
            notifyData(data);

            // Stored for onclick, which sends it to ShopDetailsAty.
            bis_id = group_info.get("bis_id");
            tvShopName.setText(group_info.get("shop_name"));
            tvGroupNumber.setText(group_info.get("group_sn") + "(商家服务群)");
            // Left-aligned like the interest screen, where ordinary and party groups centre it.
            tvGroupNumber.setGravity(Gravity.LEFT);
        }
        // Every reply reaches the parent, matched or not.
        super.onComplete(params, result);
    }

    @Event({R.id.tvEdit, R.id.linlayShopName})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:       // 编辑
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromDetails", true);
                bundle.putString("group_id", group_id);
                startActivity(ShopGroupAty.class, bundle);
                break;

            case R.id.linlayShopName:           // 商家服务店铺详情
                bundle = new Bundle();
                // The shop details screen gets only bis_id, not the group id.
                bundle.putString("bis_id", bis_id);
                startActivity(ShopDetailsAty.class, bundle);
                break;
        }
    }
}
