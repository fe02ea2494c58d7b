/*
 * Binds a partner: the other member is found by account (Family/searchMember) and asked to bind
 * (Family/applyHalf). The binding holds once the other member agrees in BindInfoAty; the screen
 * closes on the apply reply, and MineFamilyAty reloads on coming back.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Family;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BindOtherAty extends BaseAty {

    @ViewInject(R.id.etxtAccount)
    private EditText etxtAccount;
    @ViewInject(R.id.linlayMember)
    private View linlayMember;
    @ViewInject(R.id.ivHead)
    private ImageView ivHead;
    @ViewInject(R.id.tvNickName)
    private TextView tvNickName;
    @ViewInject(R.id.tvNumber)
    private TextView tvNumber;

    private Family family;
    /**
     * Made once in onCreate and reused to show the head of each member found.
     */
    private ImageLoader imageLoader;
    /** The m_id of the member found, whom the apply asks. */
    private String bind_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("绑定另一半");
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_bind_other;
    }

    @Override
    protected void initialized() {
        family = new Family();
    }

    /**
     * Nothing loads on opening; the only requests come from the search and apply buttons.
     */
    @Override
    protected void requestData() {
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Family/searchMember")) {
            Map<String, String> member = JSONUtils.parseDataToMap(result);
            // Set from each search reply, so the apply button always asks the member found last.
            bind_id = member.get("m_id");
            imageLoader.disPlay(ivHead, member.get("head"));
            tvNickName.setText(member.get("nickname"));
            tvNumber.setText("会员编号：" + member.get("no_id"));
            // The member card is made visible only after a search reply has filled it.
            linlayMember.setVisibility(View.VISIBLE);
        } else if (params.getUri().contains("Family/applyHalf")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    @Event({R.id.tvSearch, R.id.fbtnApply})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                String account = etxtAccount.getText().toString().trim();
                if (StringUtils.isEmpty(account)) {
                    showToast("请输入对方的手机号");
                } else {
                    // The previous result is hidden while a new search runs, so an old member is
                    // not shown next to a new account.
                    linlayMember.setVisibility(View.GONE);
                    showProgressDialog();
                    // The logged-in member's own m_id is sent along with the account being
                    // searched.
                    family.searchMember(account, application.getUserInfo().get("m_id"), this);
                }
                break;
            case R.id.fbtnApply:
                showProgressDialog();
                // bind_id is the last member found; before any search has replied, it is null.
                family.applyHalf(application.getUserInfo().get("m_id"), bind_id, this);
                break;
        }
    }
}
