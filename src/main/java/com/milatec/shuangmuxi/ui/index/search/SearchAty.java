/*
 * Search entry screen with a keyword box, a tag cloud of saved search history read from a local
 * xUtils database, and a tag cloud of hot words fetched from the server. A two-option dialog
 * chooses between shop search and goods search. Entering a keyword, tapping a history tag and
 * tapping a hot tag all lead to toSearch, which opens the matching results screen and closes this
 * one. A new keyword is saved only when the loaded history lacks the same text. The delete button
 * removes all loaded history rows.
 */
package com.milatec.shuangmuxi.ui.index.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.flowlayout.FlowLayout;
import cn.zero.android.common.view.flowlayout.TagAdapter;
import cn.zero.android.common.view.flowlayout.TagFlowLayout;

import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.database.History;
import com.milatec.shuangmuxi.interfaces.Search;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索
 */

public class SearchAty extends BaseAty implements View.OnKeyListener {

	@ViewInject(R.id.search_history)
	private TagFlowLayout tagHistory;
	@ViewInject(R.id.search_hot)
	private TagFlowLayout tagHot;
	@ViewInject(R.id.search_key)
	private EditText editText;
	@ViewInject(R.id.search_history_frame)
	private LinearLayout linearLayout;//搜索历史记录
	@ViewInject(R.id.tvChooseType)
	private TextView tvChooseType;//选择搜索类型
	private List<Map<String, String>> hots = new ArrayList<>();//热词
	private TagAdapter<Map<String, String>> adapterHot;
	private TagAdapter<History> adapterHistory;
	/**
	 * Loaded newest first by descending id in initialized; it stays null if that query throws.
	 * Saves made in onKey are not added to it.
	 */
	private List<History> historys;

	private DbManager dbManager;
	private Search search;
	private DialogUtil dialogUtil;
	
	/**
	 * Defaults to 0, so searches go to shops until the dialog selects goods.
	 */
	private int type = 0;//0:搜索商家1:搜索商品
	

	/**
	 * Opens history.db at version 1 and turns on write-ahead logging when the database opens; the
	 * upgrade hook is empty, so a version bump runs no migration.
	 */
	private DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
			.setDbName("history.db")
			.setDbVersion(1)
			.setDbOpenListener(new DbManager.DbOpenListener() {
				@Override
				public void onDbOpened(DbManager db) {
					db.getDatabase().enableWriteAheadLogging();
				}
			})
			.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

				}
			});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editText.setOnKeyListener(this);
		dialogUtil = new DialogUtil();
		// Reads historys as loaded by initialized; visibility is decided once here and changed
		// again only by the delete button.
		if (ListUtils.isEmpty(historys)) {
			linearLayout.setVisibility(View.GONE);
		}else {
			linearLayout.setVisibility(View.VISIBLE);
		}
		// Built directly over the historys list, so a tag position maps to the same index in
		// historys.
		adapterHistory = new TagAdapter<History>(historys) {
			@Override
			public View getView(FlowLayout parent, int position, History history) {
				TextView tv = (TextView) LayoutInflater.from(SearchAty.this).inflate(R.layout.listitem_search,tagHistory,false);
				tv.setText(history.getText());
				return tv;
			}
		};
		
		tagHistory.setAdapter(adapterHistory);
		
		tagHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				//搜索历史
				toSearch(historys.get(position).getText());
				return false;
			}
		});
		
		tagHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				//搜索热词
				toSearch(hots.get(position).get("title"));
				return false;
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_search;
	}

	@Override
	protected int getTitlebarResId() {
		return R.id.search_titlebar;
	}

	@Override
	protected void initialized() {
		search = new Search();
		dbManager = x.getDb(daoConfig);
		try {
			historys = dbManager.selector(History.class).orderBy("id", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void requestData() {
		showProgressContent();
		
		search.hotSearch(this);
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// Every response is treated as the hot-word list, since hotSearch is the only request this
		// screen sends.
		hots = JSONUtils.parseDataToMapList(result);
		// A fresh adapter is built for each response instead of notifying an old one, so the hot
		// tags always reflect the new list.
		adapterHot = new TagAdapter<Map<String, String>>(hots) {
			@Override
			public View getView(FlowLayout parent, int position, Map<String, String> map) {
				TextView tv = (TextView) LayoutInflater.from(SearchAty.this).inflate(R.layout.listitem_search,tagHot,false);
				tv.setText(map.get("title"));
				return tv;
			}
		};
		tagHot.setAdapter(adapterHot);
		
		super.onComplete(params, result);
	}
	
	@Event({ R.id.ivBack,R.id.search_cancel, R.id.search_delete,R.id.tvChooseType, })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.tvChooseType:
				//选择搜索类型
				dialogUtil.showTwoTypeDialog(this, "商家", "商品", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 0;
						tvChooseType.setText("商家");
						dialogUtil.closeTwoTypeDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 1;
						tvChooseType.setText("商品");
						dialogUtil.closeTwoTypeDialog();
					}
				});
				break;
			case R.id.search_cancel:
				// 取消搜索
				finish();
				break;
			case R.id.search_delete:
				// 删除历史
				try {
					// Deletes exactly the rows loaded into historys, then empties the list and
					// hides the section; on a database error the list and section stay as they
					// were.
					dbManager.delete(historys);
					historys.clear();
					linearLayout.setVisibility(View.GONE);
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Read on every key event, but used only when Enter is released.
		String content = Commonly.getViewText(editText);
		// Acting only on ACTION_UP makes one Enter press start one search rather than one for
		// key-down and one for key-up.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			if (TextUtils.isEmpty(content)) {
				showToast("请填写搜索关键字");
			}else {
				History history;
				try {
					// Checks against the list loaded at startup. For example, with "tea" already
					// in history, entering "tea" searches without saving a second row.
					if (!hasHistory(content)) {
						history = new History();
						history.setText(content);
						dbManager.save(history);//保存历史数据
					}
					// Because this call is inside the same try as the save, a DbException from
					// saving skips the search as well.
					toSearch(content);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false leaves the key for the EditText to handle as usual.
		return false;
	}
	
	private boolean hasHistory(String content) {
		//判断是否已经添加进历史表
		boolean flag = false;
		for (int i = 0; i < ListUtils.getSize(historys); i++) {
			if (StringUtils.equals(content, historys.get(i).getText())) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	private void toSearch(String content) {
		Bundle bundle = new Bundle();
		bundle.putString("keyword", content);
		Log.e("aaa", "content = " + content);
		if (type == 0) {
			//搜索商家
			startActivity(SearchShopAty.class, bundle);
		} else {
			//搜索商品
			startActivity(SearchGoodsAty.class, bundle);
		}
		// Closes this screen after starting the results screen, so going back from the results
		// skips the search page.
		finish();
	}
}
