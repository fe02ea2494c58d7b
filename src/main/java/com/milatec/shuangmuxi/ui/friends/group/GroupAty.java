/*
 * Shared base screen for creating or editing a group: it keeps the member list in infoList and
 * shows it through a GroupAdapter with the add tile and delete icons turned on. It also tracks the
 * chosen group icon and name. Picking friends, a name or an image comes back through
 * onActivityResult, which merges or stores the result. Deleting a saved member goes to the server,
 * and its row is removed only when onComplete sees the reply. Subclasses supply the layout and
 * load existing data through notifyData; before saving they call infoIsFull, which also rebuilds
 * the comma-separated memberIds.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.view.MeasureGridView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public abstract class GroupAty extends BaseAty implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.ivGroupIcon)
    protected ImageView ivGroupIcon;
    @ViewInject(R.id.tvGroupName)
    protected TextView tvGroupName;
    @ViewInject(R.id.tvGroupNumber)
    protected TextView tvGroupNumber;
    @ViewInject(R.id.mgrdvHumans)
    protected MeasureGridView mgrdvHumans;
    protected GroupAdapter groupAdapter;
    /**
     * These request codes are private here, so a subclass may declare its own codes under the same
     * names, as long as the numbers differ.
     */
    private final int REQUESTCODE = 21;
    private final int REQUESTCODE_NAME = 22;
    /**
     * Row to remove once the delete reply arrives; it is set just before the request is sent.
     */
    private int clickIndex;
    private Group group;
    protected ImageLoader imageLoader;
    protected String groupIcon, groupName, group_id, memberIds;
    protected ArrayList<Map<String, String>> infoList = new ArrayList<>();
    protected boolean isNotNeedRefresh;
    protected boolean isFromDetails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener field is assigned by its initializer when the object is built, so it is
        // already non-null here.
        groupAdapter = new GroupAdapter(infoList, true, true, onClickListener);
        mgrdvHumans.setAdapter(groupAdapter);
        mgrdvHumans.setOnItemClickListener(this);
        // 初始化 ImageLoader
        imageLoader = new ImageLoader();
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(70), AutoUtils.getPercentHeightSize(70))//图片大小
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)//淡入效果
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(imageOptions);
        // isFromDetails is read in initialized(); the member count line appears only when editing
        // an existing group.
        tvGroupNumber.setVisibility(isFromDetails?View.VISIBLE:View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initialized() {
        group = new Group();
        isFromDetails = getIntent().getBooleanExtra("isFromDetails", false);
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // clickIndex still holds the row confirmed in the dialog, so that entry is dropped from
        // the list the adapter shares.
        if (params.getUri().contains("Group/deleteGroupUser")) {
            infoList.remove(clickIndex);
            groupAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every returned result, whether or not it was OK.
        isNotNeedRefresh = true;
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUESTCODE:
                    Log.e("aaa", "info=" + data.getStringExtra("info"));
                    // The picker returns a JSON list of friend maps; addNewInfo appends only those
                    // whose m_id is not already listed.
                    addNewInfo(JSONUtils.parseKeyAndValueToMapList(data.getStringExtra("info")));
                    groupAdapter.notifyDataSetChanged();
                    break;
                case 2083:
                    // Only the first selected image path is kept as the group icon.
                    groupIcon = getSelectImagePath(data).get(0);
                    imageLoader.disPlay(ivGroupIcon, groupIcon);
                    break;
                case REQUESTCODE_NAME:
                    groupName = data.getStringExtra("groupName");
                    tvGroupName.setText(groupName);
                    break;
            }
        }
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter tags each delete icon with its row position.
            final int position = (int) v.getTag();
            String group_role = infoList.get(position).get("group_role");
            Log.e("aaaa","group_id = "+group_id);
            Log.e("aaaa","group is null = "+(group==null));
            // Members with no group_role, or one other than "1", "2" or "3", are removed locally
            // with no prompt and no server call. All others need confirmation and a delete
            // request.
            if (StringUtils.isEmpty(group_role) || !(group_role.equals("1") || group_role.equals("2")|| group_role.equals("3"))) {
                infoList.remove(position);
                groupAdapter.notifyDataSetChanged();
            } else {
                showDialog("提示", "是否要删除该成员？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickIndex = position;
                        showProgressDialog();
                        // Sends the group id, the removed member's m_id and the current user's
                        // m_id; the reply arrives in onComplete.
                        group.deleteGroupUser(group_id, infoList.get(position).get("m_id"), application.getUserInfo().get("m_id"), GroupAty.this);
                    }
                }, null);
            }
        }
    };

    private void addNewInfo(ArrayList<Map<String, String>> returnList) {
        for (int i = 0; i < ListUtils.getSize(returnList); i++) {
            if (isNewInfo(returnList.get(i)))
                infoList.add(returnList.get(i));
        }
    }

    /**
     * Matches on m_id: with listed ids "5" and "7", a returned list of "7" and "9" adds only "9".
     */
    private boolean isNewInfo(Map<String, String> info) {
        for (int i = 0; i < ListUtils.getSize(infoList); i++)
            if (infoList.get(i).get("m_id").equals(info.get("m_id")))
                return false;
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's last position is the add tile: with 3 members the count is 4, and position
        // 3 opens the friend picker.
        if (position == groupAdapter.getCount() - 1) {
            startActivityForResult(ChooseFriendAty.class, null, REQUESTCODE);
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.linlayGroupIcon, R.id.linlayGroupName})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.linlayGroupIcon:
                // Request code 0 matches the @PermissionSuccess handler that a subclass declares,
                // which then opens image selection.
                requestPermissions(0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.linlayGroupName:
                startActivityForResult(SetGroupNameAty.class, null, REQUESTCODE_NAME);
                break;
        }
    }

    /**
     * Replaces the whole member list with "member_list" from a group-details reply, then shows the
     * icon and name from its "group_info".
     */
    public void notifyData(Map<String, String> data) {
        infoList.clear();
        infoList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("member_list")));
        groupAdapter.notifyDataSetChanged();
        Map<String, String> group_info = JSONUtils.parseKeyAndValueToMap(data.get("group_info"));
        imageLoader.disPlay(ivGroupIcon, group_info.get("group_head"));
        groupName = group_info.get("group_name");
        tvGroupName.setText(groupName);
        // Visibility was set in onCreate from isFromDetails, so the count text is written only
        // when editing.
        if(tvGroupNumber.getVisibility() == View.VISIBLE){
            tvGroupNumber.setText("全体群成员("+data.get("member_count")+")");
        }
    }

    protected void getMemberIds() {
        // Joins member ids with commas: m_ids "5" and "9" give "5,9", and an empty list gives "".
        memberIds = "";
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            if (memberIds.equals(""))
                memberIds = infoList.get(i).get("m_id");
            else
                memberIds = memberIds + "," + infoList.get(i).get("m_id");
        }
    }

    /**
     * memberIds is rebuilt before any check, so it is current even when a check fails. The icon is
     * required only when creating, and the name is always required. The first failing check shows
     * its toast and returns false.
     */
    protected boolean infoIsFull() {
        getMemberIds();
        if (StringUtils.isEmpty(groupIcon) && !isFromDetails) showToast("请选择群头像");
        else if (StringUtils.isEmpty(groupName)) showToast("请输入群名称");
        else return true;
        return false;
    }

}
