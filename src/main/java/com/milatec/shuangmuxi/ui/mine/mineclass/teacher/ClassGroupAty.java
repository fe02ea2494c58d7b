package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.friends.group.GroupAty;
import com.milatec.shuangmuxi.ui.friends.group.SetGroupNameAty;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Class group form on the shared GroupAty: on top of the picture, name and members it asks for a
 * class name (through SetGroupNameAty) and a notice. It creates a class group, or with
 * isFromDetails and group_id edits that one.
 */
public class ClassGroupAty extends GroupAty {
    @ViewInject(R.id.tvClassName)
    private TextView tvClassName;
    @ViewInject(R.id.etxtNotice)
    private EditText etxtNotice;

    private Group classGroup;
    private String class_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(isFromDetails ? "编辑班级群" : "创建班级群");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_class_group;
    }

    @Override
    protected void initialized() {
        super.initialized();
        classGroup = new Group();
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        if (isFromDetails) {
            showProgressContent();
            classGroup.getClassGroupEditInfo(group_id, this);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Group/getClassGroupEditInfo")) {
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            notifyData(data);
            Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(data.get("group_info"));
            class_name = group_info.get("class_name");
            tvClassName.setText(class_name);
            etxtNotice.setText(group_info.get("notice"));
        } else if (!params.getUri().contains("Group/deleteGroupUser")) {
            // A save reply; the base class handles the reply to a member's removal.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConfig.GROUP_CLASS_NAME && resultCode == Activity.RESULT_OK) {
            class_name = data.getStringExtra("groupName");
            tvClassName.setText(class_name);
        }
    }

    @Event({R.id.linlayClassName, R.id.fbtnSave})
    private void onclick(View view) {
        if (view.getId() == R.id.linlayClassName) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", AppConfig.GROUP_CLASS_NAME);
            startActivityForResult(SetGroupNameAty.class, bundle, AppConfig.GROUP_CLASS_NAME);
        } else if (infoIsFull()) {
            if (StringUtils.isEmpty(class_name)) {
                showToast("请输入班级名称");
                return;
            }
            showProgressDialog();
            String m_id = application.getUserInfo().get("m_id");
            String notice = etxtNotice.getText().toString().trim();
            if (!isFromDetails) {
                classGroup.createClassGroup(m_id, memberIds, groupName, class_name, new File(groupIcon), notice, this);
            } else {
                classGroup.editGroupClass(group_id, m_id, memberIds, groupName, class_name,
                        StringUtils.isEmpty(groupIcon) ? null : new File(groupIcon), notice, this);
            }
        }
    }

    @PermissionSuccess(requestCode = 0)
    public void requestSuccess() {
        startSelectSignImageAty();
    }
}
