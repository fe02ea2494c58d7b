/*
 * Shows a tag-style grid of interests and sends the checked ones on in one of two modes, chosen by
 * the needData intent extra. In picker mode, the interests come from GroupInterest.interesting for
 * group_id. Confirming returns the checked ids and titles to the caller through setResult. In edit
 * mode, the member's own hobbies come from Member.myHobby. Confirming sends the checked ids to
 * Member.editHobby and closes once the reply arrives. FlowAdapter shares infoList with this
 * activity, and getCheckedIds reads the "checked" flag from each row.
 */
package com.milatec.shuangmuxi.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupInterest;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.favorable.FlowAdapter;
import com.milatec.shuangmuxi.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class InterestAty extends BaseAty {

    @ViewInject(R.id.flowLayout)
    private FlowLayout flowLayout;
    private FlowAdapter flowAdapter;
    private List<Map<String,String>> infoList=new ArrayList<>();
    private Member member;
    private GroupInterest groupInterest;
    /**
     * Only initialized sets this from the intent. The title, the adapter and every later branch
     * depend on it, and it defaults to edit mode.
     */
    private boolean needData=false;
    private String group_id;
    /**
     * This is only rebuilt by getCheckedIds, as a comma-joined list of titles in picker mode. It
     * stays empty in edit mode.
     */
    private String names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (needData) {
            mActionBar.setTitle("选择群分类");
        }else {
            mActionBar.setTitle("我的兴趣");
        }
        // needData is also passed to the adapter, so that both parts use the same mode.
        flowAdapter=new FlowAdapter(infoList,needData,this);
        flowLayout.setAdapter(flowAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sure:
                // In picker mode the result is returned even when nothing is checked, in which
                // case both extras are empty strings.
                if (needData) {
                    String interest_id=getCheckedIds();
                    Log.e("aaa", "interest_id = " + interest_id);
                    Log.e("aaa", "names = " + names);
                    Intent data=new Intent();
                    data.putExtra("interest_ids",interest_id);
                    data.putExtra("info",names);
                    setResult(RESULT_OK,data);
                    finish();
                }else {
                    String interest_id=getCheckedIds();
                    // Edit mode sends nothing when no interest is checked; a toast asks for a
                    // choice first.
                    if (StringUtils.isEmpty(interest_id)) {
                        showToast("请先选择感兴趣的项目");
                        return super.onOptionsItemSelected(item);
                    }

                    showProgressDialog();
                    Map<String, String> userInfo = application.getUserInfo();
                    String m_id = userInfo.get("m_id");
                    member.editHobby(m_id,interest_id,this);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_interest;
    }

    @Override
    protected void initialized() {
        needData=getIntent().getBooleanExtra("needData", false);
        group_id=getIntent().getStringExtra("group_id");
        member=new Member();
        groupInterest=new GroupInterest();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        if (!needData) {
            Map<String, String> userInfo = application.getUserInfo();
            String m_id = userInfo.get("m_id");
            member.myHobby(m_id, this);
        }else {
            groupInterest.interesting(group_id,this);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Member/myHobby")){
            Log.e("aaa", "Member/myHobby = " + result);
            // This branch adds to infoList without clearing it first. Only the group-interest
            // branch below clears the list.
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            flowAdapter.notifyDataSetChanged();
        }else if (params.getUri().contains("Member/editHobby")){
            // The editHobby reply is read as a flat key/value map. Its "message" text is shown,
            // and then the screen closes.
            Map<String, String> stringMap = JSONUtils.parseKeyAndValueToMap(result);
            showToast(stringMap.get("message"));
            finish();
        }else if (params.getUri().contains("GroupInterest/interesting")){
            Log.e("aaa", "GroupInterest/interesting = " + result);
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            flowAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
    }

    /**
     * Walks infoList and joins the interest_id of every row whose "checked" value is "1", with
     * commas and no trailing comma. For example, if rows with ids 4 and 7 are checked, it returns
     * "4,7". In picker mode names becomes the matching titles, such as "A,B". Every row must carry
     * a "checked" value.
     */
    private String getCheckedIds(){

        String ids = "";
        names="";
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            if (infoList.get(i).get("checked").equals("1")) {
                // The first match starts the string, and every later match adds a comma first.
                if (ids.equals("")) {
                    ids=infoList.get(i).get("interest_id");
                    if (needData)
                        names=infoList.get(i).get("title");
                }else {
                    ids=ids+","+infoList.get(i).get("interest_id");
                    if (needData)
                        names=names+","+infoList.get(i).get("title");
                }
            }
        }
        return ids;
    }
}
