/*
 * Two-pane category browser: one cateList request fills a parent list on the left and a child list
 * on the right. Tapping the first left row opens goods search for that category directly. Tapping
 * any other left row highlights it and fetches its child categories, which replace the right list
 * in place. Tapping a right row opens goods search for that child category and closes this screen.
 * The options menu opens the general search screen instead.
 */
package com.milatec.shuangmuxi.ui.index.more;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Category;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.index.search.SearchAty;
import com.milatec.shuangmuxi.ui.index.search.SearchGoodsAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 更多
 */

public class MoreAty extends BaseAty {

	@ViewInject(R.id.lvLeftType)
	private ListView lvLeftType;
	@ViewInject(R.id.lvRightType)
	private ListView lvRightType;
	private List<Map<String, String>> leftList = new ArrayList<>();
	private List<Map<String, String>> rightList = new ArrayList<>();
	/**
	 * Built with type 1 for the left pane, which highlights the selected row, and type 2 for the
	 * plain right pane.
	 */
	private TypeAdapter leftAdapter, rightAdapter;	
	
	
	private Category category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("更多");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_more, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_more:
				startActivity(SearchAty.class, null);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_more;
	}

	@Override
	protected void initialized() {
		category = new Category();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		category.cateList(this);
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		if (params.getUri().contains("Category/cateList")) {
			Log.e("aaa", "cateList = " + result);
			// The first response carries both panes, with parent_cate and child_cate nested under
			// its data object.
			Map<String, String> map = JSONUtils.parseDataToMap(result);
			// New list instances are assigned here and the adapters are built after them, so
			// adapters and click handlers share exactly these lists.
			leftList = JSONUtils.parseKeyAndValueToMapList(map.get("parent_cate"));
			rightList = JSONUtils.parseKeyAndValueToMapList(map.get("child_cate"));
			
			leftAdapter = new TypeAdapter(leftList,1);
			rightAdapter = new TypeAdapter(rightList,2);
			
			lvLeftType.setAdapter(leftAdapter);
			lvRightType.setAdapter(rightAdapter);
			
			lvLeftType.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 acts as the "all" entry: it navigates away instead of selecting, so
					// the highlight index never moves to 0.
					if (position == 0) {
						//全部
						Bundle bundle = new Bundle();
						bundle.putString("cate_id",leftList.get(position).get("cate_id"));
						bundle.putString("cate_name",leftList.get(position).get("cate_name"));
						startActivity(SearchGoodsAty.class, bundle);
					}else {
						//点击其他
						if (leftAdapter.getIndex() != position) {
							leftAdapter.setIndex(position);
							leftAdapter.notifyDataSetChanged();
							showProgressDialog();
							category.getChildCate(leftList.get(position).get("cate_id"),MoreAty.this);
						}
					}
				}
			});
			
			lvRightType.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("cate_id",rightList.get(position).get("cate_id"));
					bundle.putString("cate_name",rightList.get(position).get("cate_name"));
					startActivity(SearchGoodsAty.class, bundle);
					finish();
				}
			});
		}else if (params.getUri().contains("Category/getChildCate")) {
			Log.e("aaa", "getChildCate = " + result);
			// Cleared and refilled in place because rightAdapter holds a reference to this same list.
			rightList.clear();
			rightList.addAll(JSONUtils.parseDataToMapList(result));
			rightAdapter.notifyDataSetChanged();
		}
		// Runs for both request types, after each response has been applied to the lists.
		super.onComplete(params, result);
	}
}
