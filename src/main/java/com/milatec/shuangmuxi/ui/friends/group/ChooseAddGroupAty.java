/*
 * requestData asks Group/getCreateGroupTip, whose answer fills the tip and stores shop_name for
 * the shop group button. The create buttons open each kind's own create screen. The four search
 * buttons all open SearchGroupAty and differ only in the type extra.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.PayAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The groups entry of FriendFgt's more menu: the tip for creating groups, then for each kind of
 * group a create and a search button. A gathering is created once its fee is paid (PayAty type 6
 * then opens PartyGroupAty); a shop service group needs the member's shop.
 */
public class ChooseAddGroupAty extends BaseAty {

    @ViewInject(R.id.tvTip)
    private TextView tvTip;

    private String shop_name;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_choose_add_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("群组");
    }

    @Override
    protected void initialized() {
    }

    @Override
    protected void requestData() {
        showProgressContent();
        new Group().getCreateGroupTip(application.getUserInfo().get("m_id"), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Group/getCreateGroupTip")) {
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            tvTip.setText(data.get("tip"));
            // Null until the tip has loaded, so the shop button shows the prompt until then as
            // well.
            shop_name = data.get("shop_name");
        }
        super.onComplete(params, result);
    }

    @Event({R.id.tvCreateNormal, R.id.tvCreateParty, R.id.tvCreateInterest, R.id.tvCreateShop,
            R.id.tvSearchNormal, R.id.tvSearchParty, R.id.tvSearchInterest, R.id.tvSearchShop})
    private void onclick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tvCreateNormal:
                // The normal and interest groups need no extras, so no bundle is passed.
                startActivity(NormalGroupAty.class, null);
                break;
            case R.id.tvCreateParty:
                // The party group is not created here: PayAty opens first with the party payment
                // type.
                bundle.putInt("type", AppConfig.PARTY_PAY);
                startActivity(PayAty.class, bundle);
                break;
            case R.id.tvCreateInterest:
                startActivity(InterestGroupAty.class, null);
                break;
            case R.id.tvCreateShop:
                // A member without a shop gets a prompt instead of the create screen.
                if (StringUtils.isEmpty(shop_name)) {
                    showToast("请先开通店铺");
                } else {
                    bundle.putString("shop_name", shop_name);
                    startActivity(ShopGroupAty.class, bundle);
                }
                break;
            case R.id.tvSearchNormal:
                search(AppConfig.GROUP_NORMAL);
                break;
            case R.id.tvSearchParty:
                search(AppConfig.GROUP_PARTY);
                break;
            case R.id.tvSearchInterest:
                search(AppConfig.GROUP_INTEREST);
                break;
            case R.id.tvSearchShop:
                search(AppConfig.GROUP_SHOP);
                break;
        }
    }

    /**
     * Each search button passes only its group type to SearchGroupAty.
     */
    private void search(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        startActivity(SearchGroupAty.class, bundle);
    }
}
