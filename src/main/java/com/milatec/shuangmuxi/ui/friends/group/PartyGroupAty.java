/*
 * Adds gathering fields to the shared GroupAty form and sends them through GroupGather. The fee
 * checkbox's listener, registered in onCreate, shows or hides the fee fields, so loading edit info
 * with setChecked also updates that section. In edit mode requestData fetches the gathering, and
 * onComplete passes the whole data to notifyData and the nested "group_info" object to the
 * gathering fields. Save checks GroupAty's part first, then the gathering fields in order, and
 * sends a create or an edit; either reply shows the server message and closes the screen.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupGather;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.AllGroupPartAty;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Gathering form on the shared GroupAty: time, place, content and the fees for adults and
 * children. PayAty opens it to create a gathering once its fee is paid; with isFromDetails and
 * group_id it edits that gathering.
 */
public class PartyGroupAty extends GroupAty implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.etxtPartyDate)
    private EditText etxtPartyDate;
    @ViewInject(R.id.etxtPartyAddress)
    private EditText etxtPartyAddress;
    @ViewInject(R.id.etxtPartyContent)
    private EditText etxtPartyContent;
    @ViewInject(R.id.cboxFee)
    private CheckBox cboxFee;
    @ViewInject(R.id.linlayFee)
    private LinearLayout linlayFee;
    @ViewInject(R.id.etxtAdultFee)
    private EditText etxtAdultFee;
    @ViewInject(R.id.etxtChildFee)
    private EditText etxtChildFee;

    private GroupGather groupGather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(isFromDetails ? "编辑聚会信息" : "创建聚会");
        // Until the box changes, linlayFee keeps the visibility the layout gives it.
        cboxFee.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_party_group;
    }

    @Override
    protected void initialized() {
        super.initialized();
        groupGather = new GroupGather();
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        if (isFromDetails) {
            groupGather.getGatherGroupEditInfo(group_id, this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This only hides the fee fields; their text stays and is still read on save.
        linlayFee.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("GroupGather/getGatherGroupEditInfo")) {
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            notifyData(data);
            // group_info arrives as a JSON string inside data and is parsed a second time for the
            // gathering fields.
            Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(data.get("group_info"));
            etxtPartyDate.setText(group_info.get("gather_time"));
            etxtPartyAddress.setText(group_info.get("gather_address"));
            etxtPartyContent.setText(group_info.get("gather_content"));
            // is_fee "1" ticks the box. setChecked calls onCheckedChanged only when the state
            // changes, and that call shows or hides linlayFee.
            cboxFee.setChecked("1".equals(group_info.get("is_fee")));
            etxtAdultFee.setText(group_info.get("adult_fee"));
            etxtChildFee.setText(group_info.get("child_fee"));
        } else if (params.getUri().contains("GroupGather/createGatherGroup") || params.getUri().contains("GroupGather/editGatherGroup")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }

    @Event({R.id.fbtnSave, R.id.tvGroupNumber})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.fbtnSave:
                // All values are read up front; isFee is "1" or "0" from the checkbox.
                String time = Commonly.getViewText(etxtPartyDate), address = Commonly.getViewText(etxtPartyAddress),
                        content = Commonly.getViewText(etxtPartyContent), adultFee = Commonly.getViewText(etxtAdultFee),
                        childFee = Commonly.getViewText(etxtChildFee), isFee = cboxFee.isChecked() ? "1" : "0";
                // GroupAty's own check comes first and ends the click without any of the messages
                // below. After that only the first missing field is reported, in the order time,
                // address, content, fees.
                if (!infoIsFull()) {
                    break;
                } else if (StringUtils.isEmpty(time)) {
                    showToast("请输入聚会时间");
                } else if (StringUtils.isEmpty(address)) {
                    showToast("请输入聚会地点");
                } else if (StringUtils.isEmpty(content)) {
                    showToast("请输入聚会内容");
                } else if (cboxFee.isChecked() && (StringUtils.isEmpty(adultFee) || StringUtils.isEmpty(childFee))) {
                    showToast("请输入成人和儿童的费用");
                } else {
                    // With the box unticked, the fee fields' current text is still sent alongside
                    // isFee "0".
                    showProgressDialog();
                    String m_id = application.getUserInfo().get("m_id");
                    if (!isFromDetails) {
                        groupGather.createGatherGroup(m_id, groupName, content, address, time, isFee, adultFee, childFee, memberIds, new File(groupIcon), this);
                    } else {
                        // Works as in create, but the icon file is null when groupIcon is empty,
                        // so editing without a new picture sends none.
                        groupGather.editGatherGroup(m_id, group_id, groupName, content, address, time, isFee, adultFee, childFee, memberIds,
                                StringUtils.isEmpty(groupIcon) ? null : new File(groupIcon), this);
                    }
                }
                break;
            case R.id.tvGroupNumber:
                Bundle bundle = new Bundle();
                bundle.putBoolean("canEdit", true);
                // 10 is the type number that MyGroupAdapter labels "聚会群".
                bundle.putInt("type", 10);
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
