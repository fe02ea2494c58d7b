/*
 * Lets a student ask to leave a class group, giving a reason and one or more days chosen in a
 * dialog. The date dialog stores its choice in leave_time. The confirm menu item checks both
 * inputs, then sends them with the group id and the user's m_id. The single response is shown as a
 * toast and the screen closes.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupClass;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 请假
 *
 */
public class LeaveAty extends BaseAty {
	@ViewInject(R.id.etxtReason)
	private EditText etxtReason;
	@ViewInject(R.id.tvLeaveDate)
	private TextView tvLeaveDate;

	private DialogUtil dialogUtil;
	private GroupClass groupClass;
	/**
	 * Last choice from the dialog; it is handed back to the dialog when it is opened again.
	 */
	private List<String> selectdateList = new ArrayList<String>();
	private String group_id;
	private String leave_reason;
	/**
	 * Selected days joined into a comma-separated string; it stays null until the dialog is
	 * confirmed once.
	 */
	private String leave_time;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_leave;
	}

	@Override
	protected void initialized() {
		groupClass = new GroupClass();
		group_id = getIntent().getStringExtra("group_id");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar.setTitle("请假");
		dialogUtil = new DialogUtil();
	}

	/**
	 * Nothing is loaded when the screen opens; the only request is the one made on confirm.
	 */
	@Override
	protected void requestData() {

	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_confirm:
			leave_reason = etxtReason.getText().toString().trim();
			// The reason is checked before the time, so an empty reason is reported first; break
			// skips the request.
			if (StringUtils.isEmpty(leave_reason)) {
				showToast("请输入请假原因");
				break;
			}

			if (StringUtils.isEmpty(leave_time)) {
				showToast("请选择请假时间");
				break;
			}

			showProgressDialog();
			groupClass.leaveGroupClass(group_id, leave_time, leave_reason,
					application.getUserInfo().get("m_id"),
					LeaveAty.this);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// Only one request is ever sent, so any response ends the screen after its message is
		// shown.
		super.onComplete(params, result);
		showToast(JSONUtils.parseKeyAndValueToMap(result).get(
				"message"));
		finish();
	}

	/**
	 * 选择日期
	 */
	@Event(R.id.linlayDate)
	private void onclick(View view) {
		dialogUtil.showLeaveDialog(this, selectdateList,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectdateList = dialogUtil.getSelectdateList();
						// List.toString gives "[d1, d2]"; removing the brackets leaves "d1, d2"
						// for both display and upload.
						leave_time = selectdateList.toString()
								.replace("[", "").replace("]", "");
						tvLeaveDate.setText(leave_time);
						dialogUtil.closeLeaveDialog();
					}
				});
	}
}
