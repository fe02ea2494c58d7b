/*
 * Lets the user enter a remark name for a person and applies it in one of three ways, picked by
 * which intent extras are present. With no member_id, the name goes back to the caller as a
 * result. With a member_id but no group_id, it is set as a friend nickname. With both, it is set
 * as that member's description inside the group. Server replies arrive in onComplete(), which
 * shows the message and closes the screen.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 备注好友的名称
 */
public class TipsFriendAty extends BaseAty {

	@ViewInject(R.id.etxtTipsName)
	private EditText  etxtTipsName;

	@ViewInject(R.id.ivHeader)
	private ImageView ivHeader;

	@ViewInject(R.id.tvNickname)
	private TextView  tvNickname;

	private ImageLoader imageLoader;
	private Group       group;
	private Friend      friend;
	/**
	 * Every field except desc comes from intent extras in initialized(); head and nickname are
	 * used only for the header display, and desc holds the typed remark.
	 */
	private String      member_id, group_id, nickname, head, desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("备注");
		imageLoader = new ImageLoader();
		// The avatar is loaded at a size from AutoUtils for 70 in each direction, with the same
		// placeholder shown while loading and on failure.
		ImageOptions options = new ImageOptions.Builder()
				.setSize(AutoUtils.getPercentWidthSize(70), AutoUtils.getPercentHeightSize(70))
				.setLoadingDrawableId(R.drawable.ic_128_128).setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true)
				.setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
		imageLoader.setImageOptions(options);
		imageLoader.disPlay(ivHeader, head);
		tvNickname.setText(nickname);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_tips_friend;
	}

	@Override
	protected void initialized() {
		group = new Group();
		friend = new Friend();
		group_id = getIntent().getStringExtra("group_id");
		member_id = getIntent().getStringExtra("member_id");
		nickname = getIntent().getStringExtra("nickname");
		head = getIntent().getStringExtra("head");
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// Only the friend-nickname and group-desc calls reach here, so every reply shows its
		// message and finishes the screen.
		super.onComplete(params, result);
		showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
		finish();
	}

	@Event(R.id.btnTipsSave)
	private void onclick(View v) {
		// The input is trimmed, so blank text keeps the screen open with a prompt.
		desc = etxtTipsName.getText().toString().trim();
		if (StringUtils.isEmpty(desc))
			showToast("请填写备注名");
			// 未传入成员时直接把备注名返回给上一页
		else if (StringUtils.isEmpty(member_id)) {
			Intent data = new Intent();
			data.putExtra("desc", desc);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else {
			showProgressDialog();
			// An empty group_id means a friend remark; otherwise the remark is set for the member
			// inside that group.
			if (StringUtils.isEmpty(group_id)) {
				friend.setFriendNickname(application.getUserInfo().get("m_id"), member_id, desc, this);
			} else {
				group.setGroupUserDesc(group_id, member_id, desc, this);
			}
		}
	}

}
