/*
 * Loads the member's friend list into a checkable ListView and acts on the ticked rows when the
 * confirm menu item is pressed. Every request passes this activity as its callback, and onComplete
 * tells the replies apart by URI: the friend-list reply refills infoList, and the invite reply
 * shows the server message and closes the screen. infoList is the one shared state. FriendAdapter
 * draws from it, and onItemClick writes each row's tick into it as a "checked" value, so the
 * CheckBoxes only mirror the maps. group_id, read from the intent in initialized, decides at
 * confirm time whether the ticks are returned or sent as an invitation.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the member's friends to tick some. Without a group_id the ticked friends go back to the
 * caller as "info", a JSON array of {m_id, head, nickname}; with one they are invited into that
 * group and the screen closes.
 */
public class ChooseFriendAty extends BaseAty implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.lvFriend)
    private ListView lvFriend;

    /**
     * Holds the rows from Friend/myFriendList plus a locally added "checked" key ("1" ticked, "0"
     * or absent not). It is final because the adapter reads this same list object.
     */
    private final List<Map<String, String>> infoList = new ArrayList<>();
    private final FriendAdapter adapter = new FriendAdapter();
    private ImageLoader imageLoader;
    private String group_id;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_choose_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("选择好友");
        imageLoader = new ImageLoader();
        // One loader serves all rows; it shows ic_128_128 while a head loads and when loading
        // fails.
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
        lvFriend.setAdapter(adapter);
        lvFriend.setEmptyView(findViewById(R.id.empty));
        lvFriend.setOnItemClickListener(this);
    }

    @Override
    protected void initialized() {
        // Null or empty when the screen is opened to pick friends for a caller; set when it is
        // opened for an existing group, which turns confirm into an invite.
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        new Friend().myFriendList(application.getUserInfo().get("m_id"), "1", "", this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sure) {
            JSONArray info = new JSONArray();
            String ids = "";
            try {
                // Rows are walked in list order, so info and ids keep the on-screen order. For
                // example, ticked friends 7 then 12 give ids "7,12" and an info array of two
                // objects.
                for (Map<String, String> row : infoList) {
                    if ("1".equals(row.get("checked"))) {
                        info.put(new JSONObject().put("m_id", row.get("friend_id")).put("head", row.get("head")).put("nickname", row.get("nickname")));
                        ids = ids.isEmpty() ? row.get("friend_id") : ids + "," + row.get("friend_id");
                    }
                }
            } catch (JSONException e) {
                // JSONObject.put is declared to throw JSONException, so it is rethrown unchecked
                // instead of being handled here.
                throw new IllegalStateException(e);
            }
            // With no row ticked, ids stays empty: the user is asked to choose and the screen
            // stays open.
            if (ids.isEmpty()) {
                showToast("请选择好友");
            } else if (StringUtils.isEmpty(group_id)) {
                // In picking mode the caller reads the "info" extra as the JSON array string built
                // above.
                setResult(RESULT_OK, new Intent().putExtra("info", info.toString()));
                finish();
            } else {
                showProgressDialog();
                // In invite mode ids goes out comma-joined; the screen closes only when onComplete
                // sees the invite reply.
                new Group().inviteUserIntoGroup(application.getUserInfo().get("m_id"), group_id, ids, this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> row = infoList.get(position);
        // A missing "checked" counts as unticked, so the first tap on any row stores "1" and a
        // second stores "0".
        row.put("checked", "1".equals(row.get("checked")) ? "0" : "1");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Friend/myFriendList")) {
            // The list is cleared and refilled in place, keeping the object the adapter reads. The
            // fresh rows carry no "checked" key, so a reload drops all ticks.
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            adapter.notifyDataSetChanged();
        } else if (params.getUri().contains("Group/inviteUserIntoGroup")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    private class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_choose_friend, parent, false);
            }
            Map<String, String> row = getItem(position);
            // Head, name and tick are set on each bind because a recycled view may still show
            // another row's values.
            imageLoader.disPlay((ImageView) view.findViewById(R.id.ivHeader), row.get("head"));
            ((TextView) view.findViewById(R.id.tvNickname)).setText(row.get("nickname"));
            ((CheckBox) view.findViewById(R.id.cboxChoice)).setChecked("1".equals(row.get("checked")));
            return view;
        }
    }
}
