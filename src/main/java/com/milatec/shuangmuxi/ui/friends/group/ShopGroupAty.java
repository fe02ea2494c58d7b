/*
 * Creates or edits a shop group by extending the shared GroupAty form with a shop-name label. The
 * isFromDetails extra picks the mode. In edit mode, requestData() and onRestart() load the current
 * info through getBusinessGroupEditInfo, and onComplete() fills the form from it. Saving then
 * calls editBusinessGroup instead of createBusinessGroup. A save reply's server message is shown and
 * the screen closes.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.GroupBusiness;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.AllGroupPartAty;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShopGroupAty extends GroupAty {

	@ViewInject(R.id.tvShopName)
	private TextView tvShopName;

	private GroupBusiness groupBusiness;
	/**
	 * shop_name starts out from the intent and is replaced from the server's group_info in edit
	 * mode.
	 */
	private String shop_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(isFromDetails ? "编辑群信息" : "创建群信息");
		tvShopName.setText(shop_name);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从详情页进入且需要刷新时，重新获取群信息
		if (isFromDetails && !isNotNeedRefresh)
			groupBusiness.getBusinessGroupEditInfo(group_id, this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_shop_group;
	}

	@Override
	protected void initialized() {
		super.initialized();
		groupBusiness = new GroupBusiness();
		// Without the extra the screen is in create mode, and requestData() then loads nothing.
		isFromDetails = getIntent().getBooleanExtra("isFromDetails", false);
		shop_name = getIntent().getStringExtra("shop_name");
		group_id = getIntent().getStringExtra("group_id");
	}

	@Override
	protected void requestData() {
		if (isFromDetails)
			groupBusiness.getBusinessGroupEditInfo(group_id, this);
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		if (params.getUri().contains("GroupBusiness/getBusinessGroupEditInfo")) {
			Log.e("aaa", "GroupBusiness/getBusinessGroupEditInfo = " + result);
			// notifyData() receives the whole data map; shop_name is then read from the nested
			// group_info JSON inside it.
			Map<String, String> data = JSONUtils.parseDataToMap(result);
			notifyData(data);
			shop_name = JSONUtils.parseKeyAndValueToMap(data.get("group_info")).get("shop_name");
			tvShopName.setText(shop_name);
		} else if (!params.getUri().contains("Group/deleteGroupUser")) {
			// The create and edit replies show their message and close the screen; the base class
			// handles the reply to a member's removal.
			showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
			finish();
		}
		super.onComplete(params, result);
	}

	@Event(value = {R.id.fbtnSave, R.id.tvGroupNumber})
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.fbtnSave:
			// infoIsFull() must pass before anything is sent. Create mode always wraps groupIcon
			// in a File; edit mode passes null when groupIcon is empty.
			if (infoIsFull()) {
				showProgressDialog();
				if (!isFromDetails)
					groupBusiness.createBusinessGroup(application.getUserInfo().get("m_id"), groupName,
							memberIds, new File(groupIcon), this);
				else
					groupBusiness.editBusinessGroup(application.getUserInfo().get("m_id"), group_id,
							groupName, memberIds, StringUtils.isEmpty(groupIcon) ? null : new File(groupIcon), this);
			}
			break;
		case R.id.tvGroupNumber:
			// Opens the member list with editing allowed, type 12 and this group's id.
			Bundle bundle = new Bundle();
			bundle.putBoolean("canEdit", true);
			bundle.putInt("type", AppConfig.GROUP_SHOP);
			bundle.putString("group_id", group_id);
			startActivity(AllGroupPartAty.class, bundle);
			break;
		}
	}

	/**
	 * 权限获取成功
	 */
	@PermissionSuccess(requestCode = 0)
	public void requestSuccess() {
		// Runs once the permission request with code 0 is granted, and continues to
		// startSelectSignImageAty().
		startSelectSignImageAty();
	}

}
