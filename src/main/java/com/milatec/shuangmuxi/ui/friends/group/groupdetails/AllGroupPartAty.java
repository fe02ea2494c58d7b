/*
 * Shows every member of one group in a grid and, when the caller passes canEdit, lets the user add
 * members through ChooseFriendAty or remove one after confirming. initialized reads the intent
 * extras, requestData asks Group.groupUserList for the members, and onComplete handles both that
 * list and the reply to a deletion. A deletion saves the server's message and asks for the list
 * again. The message appears as a toast only once the refreshed list has arrived, and is then
 * cleared so later refreshes stay silent.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.friends.group.ChooseFriendAty;
import com.milatec.shuangmuxi.ui.friends.group.GroupAdapter;
import com.milatec.shuangmuxi.view.MeasureGridView;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class AllGroupPartAty extends BaseAty {
    @ViewInject(R.id.mgrdvHumans)
    protected MeasureGridView mgrdvHumans;

    /**
     * groupAdapter shares this list by reference, so it is cleared and refilled in place, never
     * replaced; each map is one member, and its "m_id" entry identifies whom to delete.
     */
    protected ArrayList<Map<String, String>> infoList = new ArrayList<>();
    protected GroupAdapter groupAdapter;

    private Group group;
    private boolean canEdit;
    private String group_id;
    /**
     * Holds the reply text of the last deletion until the next member-list reply is handled; null
     * or empty means there is nothing to show.
     */
    private String message;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("全体成员");
        // canEdit is a primitive and is handed over by value, so changing the field later does not
        // reach this adapter.
        groupAdapter = new GroupAdapter(infoList, false, canEdit, onClickListener);
        mgrdvHumans.setAdapter(groupAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only editors get the add item, so for everyone else menu_add can never be selected.
        if (canEdit) {
            getMenuInflater().inflate(R.menu.menu_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rechecked here so that a selection acts only while editing is allowed.
        if (canEdit) {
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
    protected int getLayoutResId() {
        return R.layout.aty_all_group_part;
    }

    @Override
    protected void initialized() {
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        type = getIntent().getIntExtra("type", -1);
        group = new Group();
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // This activity is the callback, so the reply comes back through onComplete below.
        group.groupUserList(group_id, this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position is read from the clicked view's tag, which must hold an Integer; it
            // is final so the dialog's listener deletes the member who was tapped.
            final int position = (int) v.getTag();
            showDialog("提示", "是否要删除该成员？", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgressDialog();
                    // Passes the group, the chosen member's m_id and the current user's m_id from
                    // the application's user info.
                    group.deleteGroupUser(group_id, infoList.get(position).get("m_id"), application.getUserInfo().get("m_id"), AllGroupPartAty.this);
                }
            }, null);
        }
    };

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are told apart by a substring of the request URI.
        if (params.getUri().contains("Group/groupUserList")) {
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            groupAdapter.notifyDataSetChanged();
            // Parent handling runs only for list replies and after the adapter has been refreshed;
            // deletion replies skip it.
            super.onComplete(params, result);
            if (!StringUtils.isEmpty(message)) {
                showToast(message);
                message = "";
            }
        } else if (params.getUri().contains("Group/deleteGroupUser")) {
            // Saved rather than shown now, so the toast waits until the reloaded list is on
            // screen.
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            group.groupUserList(group_id, this);
        }
    }

}
