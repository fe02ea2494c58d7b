/*
 * Create-or-edit screen for an interest group, which adds an age range and a set of interests to
 * the icon, name and members managed by GroupAty. When opened from details, requestData loads the
 * group's saved data and fills both the shared fields and this screen's own. The age and interest
 * pickers return through onActivityResult after the base class has handled its own codes. Save
 * runs the base checks and then its own, and sends either a create or an edit request; the reply's
 * message is shown and the screen closes.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.GroupInterest;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.AllGroupPartAty;
import com.milatec.shuangmuxi.ui.mine.InterestAty;
import com.milatec.shuangmuxi.ui.mine.minebusiness.BusinessTypeAty;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InterestGroupAty extends GroupAty {
    @ViewInject(R.id.tvAge)
    private TextView tvAge;
    @ViewInject(R.id.tvInterest)
    private TextView tvInterest;
    /**
     * These codes differ from the base's 21 and 22, so both switches in onActivityResult can run
     * on every result without clashing.
     */
    private final int REQUESTCODE = 17;
    private final int REQUESTCODE_INTEREST = 170;
    private GroupInterest groupInterest;
    private String age_id, interest_ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(isFromDetails?"编辑群信息":"创建群信息");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the friend, image and name results first, so only this screen's
        // two codes matter below.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUESTCODE:
                    // The age picker returns an id to send and a label to show.
                    age_id = data.getStringExtra("age_id");
                    tvAge.setText(data.getStringExtra("info"));
                    break;
                case REQUESTCODE_INTEREST:
                    interest_ids = data.getStringExtra("interest_ids");
                    tvInterest.setText(data.getStringExtra("info"));
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_interest_group;
    }

    @Override
    protected void initialized() {
        super.initialized();
        groupInterest = new GroupInterest();
        isFromDetails = getIntent().getBooleanExtra("isFromDetails", false);
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        // Only an existing group has data to load; a new group starts empty.
        if (isFromDetails) {
            groupInterest.getInterestGroupEditInfo(group_id, this);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("GroupInterest/getInterestGroupEditInfo")) {
            Log.e("aaa", "GroupInterest/getInterestGroupEditInfo = " + result);
            // notifyData fills the members, icon and name; the same group_info also holds the age
            // and interest ids kept for saving.
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            notifyData(map);
            Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(map.get("group_info"));
            age_id = group_info.get("age_id");
            interest_ids = group_info.get("interest_ids");
            tvAge.setText(group_info.get("age"));
            tvInterest.setText(group_info.get("interest"));
        } else if (!params.getUri().contains("Group/deleteGroupUser")) {
            // A save reply; the base class handles the reply to a member's removal.
            Map<String, String> reply = JSONUtils.parseKeyAndValueToMap(result);
            showToast(reply.get("message"));
            finish();
        }
        // Always passed on, so the base removes a deleted member's row and does its own reply
        // handling.
        super.onComplete(params, result);
    }

    @Event({R.id.linlayAge, R.id.linlayInterest, R.id.fbtnSave, R.id.tvGroupNumber})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.linlayAge:
                Bundle age = new Bundle();
                // The age picker receives the group type and the group id.
                age.putInt("type", AppConfig.GROUP_INTEREST);
                age.putString("group_id", group_id);
                startActivityForResult(BusinessTypeAty.class, age, REQUESTCODE);
                break;
            case R.id.linlayInterest:
                Bundle interest = new Bundle();
                interest.putBoolean("needData", true);
                startActivityForResult(InterestAty.class, interest, REQUESTCODE_INTEREST);
                break;
            case R.id.fbtnSave:
                // Base checks run first (icon when creating, then name), then age, then interests.
                // Each failure shows one toast and sends nothing.
                if (infoIsFull()) {
                    if (StringUtils.isEmpty(age_id)) showToast("请选择年龄段");
                    else if (StringUtils.isEmpty(interest_ids)) showToast("请选择群兴趣");
                    else {
                        showProgressDialog();
                        if (!isFromDetails) {
                            // groupIcon is non-empty here because infoIsFull requires it when
                            // creating.
                            groupInterest.createInterestGroup(application.getUserInfo().get("m_id"), groupName, memberIds, interest_ids, age_id, new File(groupIcon), this);
                        } else {
                            // When editing, the icon is optional: if no new image was picked, null
                            // is sent as the file.
                            groupInterest.editGroupInterest(application.getUserInfo().get("m_id"), group_id, groupName, memberIds, interest_ids, age_id, StringUtils.isEmpty(groupIcon) ? null : new File(groupIcon), this);
                        }
                    }
                }
                break;
            case R.id.tvGroupNumber:
                Bundle allGroupPart = new Bundle();
                // Opens the full member list for this group in editable mode.
                allGroupPart.putBoolean("canEdit", true);
                allGroupPart.putInt("type", AppConfig.GROUP_INTEREST);
                allGroupPart.putString("group_id", group_id);
                startActivity(AllGroupPartAty.class, allGroupPart);
                break;
        }

    }

    /**
     * Runs when the storage permission requested with code 0 in GroupAty is granted, and opens
     * image selection.
     */
    @PermissionSuccess(requestCode = 0)
    public void requestSuccess() {
        startSelectSignImageAty();
    }
}
