/*
 * Shows the member list of one class group and, when opened by a teacher, lets the teacher manage
 * members. Every list load goes through group.groupClassUserList with the page number held in p,
 * and onComplete merges each page into infoList, the list shared with the adapter.
 * Pull-to-refresh, the search box, onRestart and every member action reload page 1. Teachers also
 * get a search box, an add-member menu and a swipe menu per row. Each row's menu offers delete,
 * graduate, set or cancel deputy, and a note; the results of those requests trigger a reload, and
 * their message is shown after it.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.friends.group.ChooseFriendAty;
import com.milatec.shuangmuxi.ui.friends.group.TipsFriendAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 班级人员
 *
 */
public class GroupPartAty extends BaseAty implements SwipeMenuCreator,
		SwipeMenuListView.OnMenuItemClickListener, View.OnKeyListener,CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener {
	@ViewInject(R.id.tvPartNumber)
	private TextView tvPartNumber;
	@ViewInject(R.id.etxtSearch)
	private EditText etxtSearch;
	@ViewInject(R.id.can_content_view)
	private SwipeMenuListView swipeMenuListView;
	@ViewInject(R.id.refresh)
	private CanRefreshLayout refresh;
	
	/**
	 * Holds the same infoList instance, so rows change only when infoList is changed in place; the
	 * field is never reassigned.
	 */
	private GroupPartAdapter groupPartAdapter;
	private List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
	/**
	 * Read once in initialized(); it gates the search box, the member count, the swipe menu, the
	 * add menu and their listeners.
	 */
	private boolean isTeacher; // 老师进入为true,学生进入为false
	private Group group;
	private String group_id;
	private String m_id;
	/**
	 * Server message from the last member action, kept until the reload that action triggered has
	 * finished, then shown once and cleared.
	 */
	private String message;
	/**
	 * Stays null until the first key event in the search box, so early loads send no search text.
	 */
	private String search;
	/**
	 * Page number sent with each list request; 1 means replace the list, higher values append.
	 */
	private int p;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_group_part;
	}

	@Override
	protected void initialized() {
		group = new Group();
		isTeacher = getIntent().getBooleanExtra("isTeacher", false);
		group_id = getIntent().getStringExtra("group_id");
		m_id = application.getUserInfo().get("m_id");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("成员列表");
		groupPartAdapter = new GroupPartAdapter(infoList);
		swipeMenuListView.setAdapter(groupPartAdapter);
		refresh.setOnLoadMoreListener(this);
		refresh.setOnRefreshListener(this);
		

		// Listeners are attached only for teachers, so student rows cannot open a swipe menu and
		// key events do not search.
		if (isTeacher) {
			etxtSearch.setVisibility(View.VISIBLE);
			tvPartNumber.setVisibility(View.VISIBLE);
			etxtSearch.setOnKeyListener(this);
			swipeMenuListView.setOnTouchListener(onTouchListener);
			swipeMenuListView.setMenuCreator(this);
			swipeMenuListView.setOnMenuItemClickListener(this);
		}
	}

	@Override
	protected void requestData() {
		showProgressContent();
		p=1;
		group.groupClassUserList(group_id, m_id, search,String.valueOf(p), this);
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// Only the member-list request has this URI; every other response here comes from a
		// delete, graduate or deputy action.
		if (params.getUri().contains("Group/groupClassUserList")) {
			Log.e("aaa", "Group/groupClassUserList = " + result);
			// A load-more reply that arrives after p went back to 1 is dropped; the page-1 reply
			// follows.
			if (!String.valueOf(p).equals(params.getStringParameter("p"))) {
				return;
			}
			Map<String, String> data = JSONUtils.parseDataToMap(result);
			tvPartNumber.setText("成员（" + data.get("member_count") + "人）");
			String user = data.get("member_list");
			List<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(user);
			//刷新
			if(p==1){
				infoList.clear();
			}else{//加载更多
				if(ListUtils.isEmpty(list)){
					p=p-1;
					showToast("暂无更多数据");
				}
			}
			infoList.addAll(list);
			// Re-attaching the adapter makes the list redraw from the updated infoList.
			swipeMenuListView.setAdapter(groupPartAdapter);
			refresh.refreshComplete();
			refresh.loadMoreComplete();
			// Undoes the disabling done in onRefresh and onLoadMore, whichever started this
			// request.
			refresh.setRefreshEnabled(true);
			// Load-more stays off while there are no rows, so an empty group cannot page forward.
			if(ListUtils.isEmpty(infoList)){
				refresh.setLoadMoreEnabled(false);
			}else{
				refresh.setLoadMoreEnabled(true);
			}
			super.onComplete(params, result);
			if (!StringUtils.isEmpty(message)) {
				showToast(message);
				message = "";
			}
		} else {
			// Action result: keep its message for later and reload page 1, so the list shows the
			// change before the toast.
			message = JSONUtils.parseKeyAndValueToMap(result).get(
					"message");
			p = 1;
			group.groupClassUserList(group_id, m_id, search,String.valueOf(p), this);
		}
	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isTeacher) {
			getMenuInflater().inflate(R.menu.menu_add, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isTeacher) {
			switch (item.getItemId()) {
			case R.id.menu_add:
				Bundle bundle = new Bundle();
				bundle.putString("group_id", group_id);
				startActivity(ChooseFriendAty.class, bundle);
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void create(SwipeMenu swipeMenu) {
		// The menu's view type is used as the row index into infoList.
		int position = swipeMenu.getViewType();
		// Rows whose group_role is not "2" get delete, graduate and a deputy toggle; role "3" gets
		// the cancel label instead of the set label.
		if (!infoList.get(position).get("group_role").equals("2")) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			deleteItem.setBackground(new ColorDrawable(Color
					.parseColor("#e8e8e8")));
			deleteItem.setWidth(AutoUtils.getPercentWidthSize(110));
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(14);
			deleteItem.setTitleColor(getResources().getColor(
					R.color.clr_main_deault_text));
			swipeMenu.addMenuItem(deleteItem);

			SwipeMenuItem finishSchoolItem = new SwipeMenuItem(
					getApplicationContext());
			finishSchoolItem.setBackground(new ColorDrawable(getResources()
					.getColor(R.color.clr_main_check)));
			finishSchoolItem.setWidth(AutoUtils.getPercentWidthSize(110));
			finishSchoolItem.setTitle("毕业");
			finishSchoolItem.setTitleSize(14);
			finishSchoolItem.setTitleColor(getResources().getColor(
					R.color.white));
			swipeMenu.addMenuItem(finishSchoolItem);

			if (!infoList.get(position).get("group_role").equals("3")) {
				SwipeMenuItem setItem = new SwipeMenuItem(
						getApplicationContext());
				setItem.setBackground(new ColorDrawable(getResources().getColor(
						R.color.clr_main_blue)));
				setItem.setWidth(AutoUtils.getPercentWidthSize(150));
				setItem.setTitle("设为副群主");
				setItem.setTitleSize(14);
				setItem.setTitleColor(getResources().getColor(
						R.color.white));
				swipeMenu.addMenuItem(setItem);
			}else{
				SwipeMenuItem setItem = new SwipeMenuItem(
						getApplicationContext());
				setItem.setBackground(new ColorDrawable(getResources().getColor(
						R.color.clr_main_blue)));
				setItem.setWidth(AutoUtils.getPercentWidthSize(150));
				setItem.setTitle("取消副群主");
				setItem.setTitleSize(14);
				setItem.setTitleColor(getResources().getColor(
						R.color.white));
				swipeMenu.addMenuItem(setItem);
			}

		} else {
			// Three empty placeholders keep the note item at index 3, which onMenuItemClick
			// depends on.
			swipeMenu.addMenuItem(new SwipeMenuItem(getApplicationContext()));
			swipeMenu.addMenuItem(new SwipeMenuItem(getApplicationContext()));
			swipeMenu.addMenuItem(new SwipeMenuItem(getApplicationContext()));
		}

		SwipeMenuItem tipItem = new SwipeMenuItem(getApplicationContext());
		tipItem.setBackground(new ColorDrawable(getResources().getColor(
				R.color.red)));
		tipItem.setWidth(AutoUtils.getPercentWidthSize(130));
		tipItem.setTitle("备注");
		tipItem.setTitleSize(14);
		tipItem.setTitleColor(getResources().getColor(R.color.white));
		swipeMenu.addMenuItem(tipItem);
	}

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu,
			int index) {
		Log.e("aaa", "position = " + position);
		// The index follows the order items were added in create(): 0 delete, 1 graduate, 2 deputy
		// toggle, 3 note.
		switch (index) {
		case 0:
			// delete
			showDialog("提示", "确定要移出该成员？", "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgressDialog();
							// Sends the target row's m_id together with the current user's m_id
							// from the application's user info.
							group.deleteGroupUser(group_id,
									infoList.get(position).get("m_id"),
									application.getUserInfo().get(
											"m_id"), GroupPartAty.this);

						}
					}, null);
			break;
		case 1:// 毕业
			showDialog("提示", "确定该成员可以毕业？", "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgressDialog();
							group.setGraduate(
									group_id,
									infoList.get(position).get("m_id"),
									GroupPartAty.this);

						}
					}, null);
			break;
		case 2:// 设为或取消副群主
			showProgressDialog();
			// One request serves both set and cancel; no confirmation dialog is shown, unlike
			// cases 0 and 1.
			group.setSecondMaster(group_id, infoList.get(position).get("m_id"),
					GroupPartAty.this);
			break;
		case 3:
			
			// Passes the member's id, name and avatar so the note screen can show who it edits.
			Bundle bundle=new Bundle();
			bundle.putString("member_id", infoList.get(position).get("m_id"));
			bundle.putString("group_id", group_id);
			bundle.putString("nickname", infoList.get(position).get("nickname"));
			bundle.putString("head", infoList.get(position).get("head"));
			startActivity(TipsFriendAty.class, bundle);

			
			break;
		}
		return false;
	}

	/**
	 * While a finger moves, the refresh layout is told not to intercept, so horizontal swipes
	 * reach the swipe menu; on lift interception is allowed again. Returning false lets the list
	 * handle the event too.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				refresh.requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				refresh.requestDisallowInterceptTouchEvent(true);
				break;
			default:
				break;
			}
			return false;
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		showProgressDialog();
		// Reloads when the user comes back, for example after adding members or editing a note on
		// another screen.
		p=1;
		group.groupClassUserList(group_id, m_id, search,String.valueOf(p), GroupPartAty.this);

	}

	/**
	 * 搜索框事件
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The search text is refreshed on every key event, but a request is sent only once, on the
		// release of Enter.
		search = Commonly.getViewText(etxtSearch);
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				showProgressDialog();
				p=1;
				group.groupClassUserList(group_id, m_id, search,
						String.valueOf(p), GroupPartAty.this);
			}
		}
		// Returning false leaves the key to the EditText, so normal typing still works.
		return false;
	}

	
	@Override
	public void onRefresh() {
		// 下拉刷新
		p=1;
		group.groupClassUserList(group_id, m_id, search,
				String.valueOf(p), GroupPartAty.this);
		// Load-more is blocked until onComplete re-enables it, so a refresh and a page request do
		// not run together.
		refresh.setLoadMoreEnabled(false);
		
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		p++;
		group.groupClassUserList(group_id, m_id, search,
				String.valueOf(p), GroupPartAty.this);
		refresh.setRefreshEnabled(false);
	}
}
