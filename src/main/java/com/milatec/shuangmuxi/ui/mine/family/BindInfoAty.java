/*
 * The binding applications sent to the member (Family/familyApply). Tapping one asks whether to
 * agree (Family/agreeApply, which makes the two partners) or to delete it (Family/deleteApply);
 * either reply shows its message and the list is fetched again.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Family;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class BindInfoAty extends BaseAty implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.lvApply)
    private ListView lvApply;

    private Family family;
    private List<Map<String, String>> applyList = new ArrayList<>();
    /**
     * SimpleAdapter holds applyList itself, so the list is always refilled in place.
     */
    private SimpleAdapter applyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("绑定信息");
        // Each application's nickname, no_id and create_time go to tvNickName, tvNumber and
        // tvTime, matched by the order of the two arrays.
        applyAdapter = new SimpleAdapter(this, applyList, R.layout.listitem_bind_apply,
                new String[]{"nickname", "no_id", "create_time"}, new int[]{R.id.tvNickName, R.id.tvNumber, R.id.tvTime});
        lvApply.setAdapter(applyAdapter);
        // The empty view shows while applyList has no entries, including before the first reply.
        lvApply.setEmptyView(findViewById(R.id.empty));
        lvApply.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_bind_info;
    }

    @Override
    protected void initialized() {
        family = new Family();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        family.familyApply(application.getUserInfo().get("m_id"), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Any other reply is an agree or delete reply, since those are the only other requests
        // made here.
        if (params.getUri().contains("Family/familyApply")) {
            applyList.clear();
            applyList.addAll(JSONUtils.parseDataToMapList(result));
            applyAdapter.notifyDataSetChanged();
        } else {
            // An agree or delete reply: its message, then the applications as they are now.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // The list is fetched again rather than having the row removed locally, so it shows
            // what the server holds after the change.
            family.familyApply(application.getUserInfo().get("m_id"), this);
        }
        // The base handling runs after the list or the message has been dealt with.
        super.onComplete(params, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so both dialog listeners can read the tapped application.
        final Map<String, String> apply = applyList.get(position);
        // The positive button agrees and the negative one deletes.
        showDialog("提示", apply.get("nickname") + "申请与您绑定为另一半", "同意", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                // Only apply_id is sent; it identifies the application to the server.
                family.agreeApply(apply.get("apply_id"), BindInfoAty.this);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                // The same apply_id, sent to the delete request.
                family.deleteApply(apply.get("apply_id"), BindInfoAty.this);
            }
        });
    }
}
