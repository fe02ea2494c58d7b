/*
 * Abstract base screen for a group's details: an icon and name header, grids of members and of
 * owners/admins, a tag flow, and buttons whose roles depend on type. Type 0 shows the join button.
 * Types 1 and 3 offer leaving the group, type 2 offers dissolving it, and types 2 and 3 may edit
 * and add members. typeArr, type and isClass are left for subclasses to set. initData must run
 * before notifyData, because notifyData uses the adapters that initData creates. Clicks then join
 * (agree to an application or go to verification, possibly through a party dialog that can lead to
 * payment), leave, dissolve, open the full member list or open a group chat. Replies to join,
 * leave and dissolve requests show the server's message and close the screen.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ArrayUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;

import com.milatec.frame.image.ImageLoader;
import com.milatec.imui.EaseConstant;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.chat.ChatAty;
import com.milatec.shuangmuxi.ui.friends.PayForPartyAty;
import com.milatec.shuangmuxi.ui.friends.group.ChooseFriendAty;
import com.milatec.shuangmuxi.ui.friends.group.GroupVerifyAty;
import com.milatec.shuangmuxi.util.DialogUtil;
import com.milatec.shuangmuxi.view.FlowLayout;
import com.milatec.shuangmuxi.view.MeasureGridView;
import com.milatec.shuangmuxi.view.RadiusRectView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public abstract class GroupDetailsAty extends BaseAty {
    @ViewInject(R.id.ivGroupIcon)
    protected RadiusRectView ivGroupIcon;
    @ViewInject(R.id.tvGroupName)
    protected TextView tvGroupName;
    @ViewInject(R.id.tvGroupNumber)
    protected TextView tvGroupNumber;
    @ViewInject(R.id.tvGroupPartNum)
    protected TextView tvGroupPartNum;
    @ViewInject(R.id.tvPartyNotice)
    protected TextView tvPartyNotice;
    @ViewInject(R.id.tvEdit)
    protected TextView tvEdit;
    @ViewInject(R.id.measureGridViewGroupPart)
    protected MeasureGridView measureGridViewGroupPart;
    @ViewInject(R.id.tvGroupOwner)
    protected TextView tvGroupOwner;
    @ViewInject(R.id.measureGridViewGroupOwner)
    protected MeasureGridView measureGridViewGroupOwner;
    @ViewInject(R.id.flowLayout)
    protected FlowLayout flowLayout;
    @ViewInject(R.id.linlayBottom)
    protected LinearLayout linlayBottom;
    @ViewInject(R.id.fbtnAllowOrApply)
    protected FButton fbtnAllowOrApply;
    @ViewInject(R.id.fbtnExitOrDissolve)
    protected FButton fbtnExitOrDissolve;
    @ViewInject(R.id.viewDivider)
    protected View viewDivider;
    @ViewInject(R.id.viewDividerBottom)
    protected View viewDividerBottom;
    @ViewInject(R.id.fbtnSendMessage)
    protected FButton fbtnSendMessage;
    @ViewInject(R.id.linlayNotice)
    protected LinearLayout linlayNotice;

    protected String group_id;
    /**
     * Set only when the screen is opened for an application; friend is created only in that case.
     */
    protected String apply_id;
    /**
     * "1" turns the join button into the agree button, which calls agreeApply; any other value
     * leads to verification.
     */
    protected String apply_type;
    protected String[] typeArr;
    protected int type;
    protected GroupDetailsTypeAdapter groupDetailsTypeAdapter;
    protected List<Map<String, String>> groupPartnerList = new ArrayList<>();
    protected List<Map<String, String>> groupOwnerList = new ArrayList<>();// 群主管理员

    protected GroupDetailsPartAdapter partAdapter;
    protected GroupDetailsPartAdapter ownAdapter;
    protected ImageLoader imageLoader;
    protected DialogUtil dialogUtil;

    protected Group group;
    protected Friend friend;

    /**
     * Empty means joining goes straight ahead; "1" means the party dialog offers payment; any
     * other non-empty value shows the dialog without payment.
     */
    protected String is_fee;
    protected String gather_info;
    protected String group_sn;
    protected String group_name;
    protected String group_head;
    protected String notice;

    /**
     * Click handler for the trailing add cell in the member grid; it opens ChooseFriendAty for
     * this group.
     */
    protected View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("group_id", group_id);
            startActivity(ChooseFriendAty.class, bundle);
        }
    };
    /**
     * Passed through to GroupVerifyAty by gotoVerfy.
     */
    protected boolean isClass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.hide();
        imageLoader = new ImageLoader();
        // The header icon is 160 design units square, scaled by AutoUtils to the screen, with
        // ic_128_128 shown while loading and on failure.
        ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(160), AutoUtils.getPercentHeightSize(160)).setLoadingDrawableId(R.drawable.ic_128_128).setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true).setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
        dialogUtil = new DialogUtil();
    }

    @Override
    protected void initialized() {
        group = new Group();
        group_id = getIntent().getStringExtra("group_id");
        apply_id = getIntent().getStringExtra("apply_id");
        // agreeApply is called through friend, so that path depends on apply_id having been
        // non-empty here.
        if (!StringUtils.isEmpty(apply_id)) {
            friend = new Friend();
        }
    }

    protected void initData() {
        groupDetailsTypeAdapter = new GroupDetailsTypeAdapter(typeArr, this);
        // Types 2 and 3 get the trailing add cell; the owner grid never has one.
        partAdapter = new GroupDetailsPartAdapter(groupPartnerList, addClickListener, type == 2 || type == 3);
        ownAdapter = new GroupDetailsPartAdapter(groupOwnerList, null, false);
        flowLayout.setAdapter(groupDetailsTypeAdapter);
        tvEdit.setVisibility(type == 2 || type == 3 ? View.VISIBLE : View.GONE);
        measureGridViewGroupPart.setAdapter(partAdapter);
        measureGridViewGroupOwner.setAdapter(ownAdapter);
    }

    protected void notifyData(Map<String, String> data) {
        // Read before the switch because case 0 calls equals on it, so for type 0 the data must
        // contain apply_type.
        apply_type = data.get("apply_type");
        switch (type) {
            case 0:
                fbtnAllowOrApply.setVisibility(View.VISIBLE);
                if (apply_type.equals("1")) {
                    fbtnAllowOrApply.setText("同意加入");
                } else {
                    fbtnAllowOrApply.setText("申请加入");
                }
                viewDividerBottom.setVisibility(View.GONE);
                linlayBottom.setVisibility(View.GONE);
                break;
            case 1:
                fbtnAllowOrApply.setVisibility(View.GONE);
                fbtnExitOrDissolve.setText("退出该群");
                viewDividerBottom.setVisibility(View.VISIBLE);
                linlayBottom.setVisibility(View.VISIBLE);
                break;
            case 2:
                fbtnAllowOrApply.setVisibility(View.GONE);
                fbtnExitOrDissolve.setText("解散群");
                viewDividerBottom.setVisibility(View.VISIBLE);
                linlayBottom.setVisibility(View.VISIBLE);
                break;
            case 3:
                fbtnAllowOrApply.setVisibility(View.GONE);
                fbtnExitOrDissolve.setText("退出该群");
                viewDividerBottom.setVisibility(View.VISIBLE);
                linlayBottom.setVisibility(View.VISIBLE);
                break;
        }
        // Both lists are shared with their adapters, so they are refilled in place instead of
        // reassigned.
        groupPartnerList.clear();
        groupOwnerList.clear();
        groupPartnerList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("member_list")));
        groupOwnerList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("master_list")));
        // Resets the edit flag together with the refresh, so the count includes the add cell for
        // types 2 and 3.
        partAdapter.notifyData(type == 2 || type == 3);
        ownAdapter.notifyDataSetChanged();
        tvGroupPartNum.setText(data.get("member_count") + "人");
        Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(data.get("group_info"));
        group_sn = group_info.get("group_sn");
        is_fee = group_info.get("is_fee");
        gather_info = group_info.get("gather_info");
        group_name = group_info.get("group_name");
        tvGroupName.setText(group_name);
        group_head = group_info.get("group_head");
        imageLoader.disPlay(ivGroupIcon, group_head);

        // The divider above the tags appears only when typeArr has entries.
        viewDivider.setVisibility(ArrayUtils.isEmpty(typeArr) ? View.GONE : View.VISIBLE);
        // Normalized to "" so that gotoVerfy never passes a null notice.
        notice = StringUtils.isEmpty(group_info.get("notice")) ? "" : group_info.get("notice");
        // Shown as the group's notice too (ClassGroupDetailsAty sets it again itself).
        tvPartyNotice.setText(notice);
    }

    @Event(value = {R.id.ivCancle, R.id.fbtnAllowOrApply, R.id.linlayGroupPart, R.id.fbtnExitOrDissolve, R.id.fbtnSendMessage})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.ivCancle:
                finish();
                break;
            case R.id.linlayGroupPart:
                Bundle bundle = new Bundle();
                // Editing in the full list is allowed for exactly the same types that show tvEdit.
                bundle.putBoolean("canEdit", type == 2 || type == 3);
                bundle.putString("group_id", group_id);
                startActivity(AllGroupPartAty.class, bundle);
                break;
            case R.id.fbtnAllowOrApply:
                // With is_fee empty and apply_type "1", agreeApply runs at once. With is_fee "1",
                // the dialog offers paying, and confirming opens PayForPartyAty. With is_fee "0",
                // the dialog appears and confirming goes on to the same agree-or-verify choice.
                if (StringUtils.isEmpty(is_fee)) {
                    if (apply_type.equals("1")) {
                        showProgressDialog();
                        friend.agreeApply(application.getUserInfo().get("m_id"), apply_id, null, this);
                    } else {
                        gotoVerfy();
                    }
                } else {
                    final boolean needMoney = is_fee.equals("1");
                    dialogUtil.showSetNickNameDialog(this, "聚会详情", gather_info, needMoney ? "参加并支付资金" : "参加", "不参加", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.closeSetNickNameDialog();
                            if (needMoney) {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("group_id", group_id);
                                startActivity(PayForPartyAty.class, bundle1);
                            } else {
                                if (apply_type.equals("1")) {
                                    showProgressDialog();
                                    friend.agreeApply(application.getUserInfo().get("m_id"), apply_id, null, GroupDetailsAty.this);
                                } else {
                                    gotoVerfy();
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.fbtnExitOrDissolve:
                // Only type 2 can dissolve; every other type leaves by removing itself, passing
                // the current m_id as both the member and the operator.
                if (type == 2) {
                    showDialog("提示", "是否要解散该群？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog();
                            group.deleteGroup(group_id, application.getUserInfo().get("m_id"), GroupDetailsAty.this);
                        }
                    }, null);
                } else {
                    showDialog("提示", "是否要退出该群？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog();
                            group.deleteGroupUser(group_id, application.getUserInfo().get("m_id"), application.getUserInfo().get("m_id"), GroupDetailsAty.this);
                        }
                    }, null);
                }
                break;

            case R.id.fbtnSendMessage:
                Intent intent = new Intent(this, ChatAty.class);
                intent.putExtra("userId", group_sn);
                intent.putExtra("chat_name", group_name);
                // chatType 2, with group_sn as the chat id, opens a group conversation rather than
                // a private one.
                intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Parent handling runs first for every reply, before the URI checks.
        super.onComplete(params, result);
        if (params.getUri().contains("Friend/agreeApply")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        if (params.getUri().contains("Group/applyIntoGroup")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        // "Group/deleteGroupUser" also contains "Group/deleteGroup"
        if (params.getUri().contains("Group/deleteGroup") && !params.getUri().contains("Group/deleteGroupUser")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        if (params.getUri().contains("Group/deleteGroupUser")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    /**
     * Sends the header data and notice to GroupVerifyAty so the application screen can show the
     * group without loading it again.
     */
    private void gotoVerfy() {
        Bundle bundle1 = new Bundle();
        bundle1.putString("group_id", group_id);
        bundle1.putString("group_head", group_head);
        bundle1.putString("group_name", group_name);
        bundle1.putString("notice", notice);
        bundle1.putBoolean("isClass", isClass);
        startActivity(GroupVerifyAty.class, bundle1);
    }
}
