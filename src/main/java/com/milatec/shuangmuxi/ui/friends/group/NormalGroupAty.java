/*
 * Sends the normal-group requests through GroupNormal, while the shared GroupAty holds the form
 * state (name, members, icon, edit flag) that these calls read. In edit mode requestData fetches
 * the current info and onComplete hands it to notifyData; create mode starts blank. Save checks
 * infoIsFull and then creates or edits, and either reply shows the server message and closes the
 * screen.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.os.Bundle;
import android.view.View;

import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupNormal;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.AllGroupPartAty;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;

/**
 * Normal group form on the shared GroupAty: creates a group, or with isFromDetails and group_id
 * edits that one.
 */
public class NormalGroupAty extends GroupAty {

    private GroupNormal groupNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(isFromDetails ? "编辑群信息" : "创建群信息");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_normal_group;
    }

    @Override
    protected void initialized() {
        super.initialized();
        groupNormal = new GroupNormal();
        // Read after super.initialized(); it is only used when editing and when opening the member
        // screen.
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        if (isFromDetails) {
            groupNormal.getNormalGroupEditInfo(group_id, this);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // This class handles its own replies before super.onComplete, which runs for every reply.
        if (params.getUri().contains("GroupNormal/getNormalGroupEditInfo")) {
            notifyData(JSONUtils.parseDataToMap(result));
        } else if (params.getUri().contains("GroupNormal/createNormalGroup") || params.getUri().contains("GroupNormal/editNormalGroup")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }

    @Event({R.id.fbtnSave, R.id.tvGroupNumber})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.fbtnSave:
                if (infoIsFull()) {
                    showProgressDialog();
                    String m_id = application.getUserInfo().get("m_id");
                    if (!isFromDetails) {
                        // Create always sends a File built from groupIcon. Edit sends null when
                        // groupIcon is empty, so an edit without a new picture uploads none.
                        groupNormal.createNormalGroup(m_id, groupName, memberIds, new File(groupIcon), this);
                    } else {
                        groupNormal.editNormalGroup(m_id, group_id, groupName, memberIds, StringUtils.isEmpty(groupIcon) ? null : new File(groupIcon), this);
                    }
                }
                break;
            case R.id.tvGroupNumber:
                Bundle bundle = new Bundle();
                bundle.putBoolean("canEdit", true);
                // 9 is the same type number that MyGroupAdapter labels "普通群".
                bundle.putInt("type", 9);
                bundle.putString("group_id", group_id);
                startActivity(AllGroupPartAty.class, bundle);
                break;
        }
    }

    @PermissionSuccess(requestCode = 0)
    public void requestSuccess() {
        startSelectSignImageAty();
    }
}
