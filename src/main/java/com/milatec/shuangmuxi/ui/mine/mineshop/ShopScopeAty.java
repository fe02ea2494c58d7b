/*
 * Picks the business scope of a shop from the category tree: the top categories
 * (Category/cateList) on the left, the ticked subcategories of the chosen one
 * (Category/getChildCate) on the right. Ticks are kept across top categories; the incoming
 * "cate_id" ticks its ids again. Confirming returns RESULT_OK with the ticked ids and names, each
 * joined by commas, in "cate_id" and "names".
 */
package com.milatec.shuangmuxi.ui.mine.mineshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Category;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ShopScopeAty extends BaseAty {

    @ViewInject(R.id.lvParent)
    private ListView lvParent;
    @ViewInject(R.id.lvChild)
    private ListView lvChild;

    private Category category;
    private List<Map<String, String>> parentList = new ArrayList<>();
    private List<Map<String, String>> childList = new ArrayList<>();
    private List<String> parentNames = new ArrayList<>();
    private List<String> childNames = new ArrayList<>();
    private ArrayAdapter<String> parentAdapter;
    private ArrayAdapter<String> childAdapter;
    /** Ticked subcategories, id to name, in the order they were ticked. */
    private Map<String, String> checked = new LinkedHashMap<>();
    /** Ids ticked before whose names are not known yet. */
    private List<String> incoming = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("经营范围");
        parentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, parentNames);
        lvParent.setAdapter(parentAdapter);
        lvParent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgressDialog();
                category.getChildCate(parentList.get(position).get("cate_id"), ShopScopeAty.this);
            }
        });
        childAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, childNames);
        lvChild.setAdapter(childAdapter);
        lvChild.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> child = childList.get(position);
                if (lvChild.isItemChecked(position)) {
                    checked.put(child.get("cate_id"), child.get("cate_name"));
                } else {
                    checked.remove(child.get("cate_id"));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sure) {
            if (checked.isEmpty()) {
                showToast("请选择经营范围");
            } else {
                Intent data = new Intent();
                data.putExtra("cate_id", TextUtils.join(",", checked.keySet()));
                data.putExtra("names", TextUtils.join(",", checked.values()));
                setResult(RESULT_OK, data);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_shop_scope;
    }

    @Override
    protected void initialized() {
        category = new Category();
        String cate_id = getIntent().getStringExtra("cate_id");
        if (!StringUtils.isEmpty(cate_id)) {
            incoming.addAll(Arrays.asList(cate_id.split(",")));
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        category.cateList(this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Category/cateList")) {
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            // The first top category is "全部" (id 0), which is no scope of a shop.
            for (Map<String, String> parent : JSONUtils.parseKeyAndValueToMapList(data.get("parent_cate"))) {
                if (!"0".equals(parent.get("cate_id"))) {
                    parentList.add(parent);
                    parentNames.add(parent.get("cate_name"));
                }
            }
            parentAdapter.notifyDataSetChanged();
            lvParent.setItemChecked(0, true);
            showChildren(JSONUtils.parseKeyAndValueToMapList(data.get("child_cate")));
        } else if (params.getUri().contains("Category/getChildCate")) {
            showChildren(JSONUtils.parseDataToMapList(result));
        }
        super.onComplete(params, result);
    }

    private void showChildren(List<Map<String, String>> children) {
        childList.clear();
        childNames.clear();
        lvChild.clearChoices();
        for (Map<String, String> child : children) {
            childList.add(child);
            childNames.add(child.get("cate_name"));
            if (incoming.remove(child.get("cate_id"))) {
                checked.put(child.get("cate_id"), child.get("cate_name"));
            }
            lvChild.setItemChecked(childList.size() - 1, checked.containsKey(child.get("cate_id")));
        }
        childAdapter.notifyDataSetChanged();
    }
}
