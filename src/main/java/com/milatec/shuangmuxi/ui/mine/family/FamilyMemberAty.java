/*
 * Shows the signed-in user's family member accounts in a swipe list and handles the two actions on
 * a row: unbinding a member or picking one. Every server call passes this activity as the
 * callback, so all replies come back through onComplete, which tells them apart by a fragment of
 * the request URI. A myFamily reply refills the shared infoList in place and refreshes the
 * adapter. A releaseFamily reply triggers a new myFamily fetch. An orderAssign reply closes the
 * screen. The list is fetched on first load and again whenever the activity restarts.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Family;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.DialogUtil;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Row clicks behave in one of two ways, chosen by the needBack extra: either assign an order to
 * the tapped member, or open that member's details.
 */
public class FamilyMemberAty extends BaseAty implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.swipeMenuListView)
    private SwipeMenuListView swipeMenuListView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    private Family family;
    private OrderInfo orderInfo;
    /**
     * This same list instance backs the adapter, so it is only cleared and refilled, never
     * replaced. Each map is one member parsed from the myFamily reply, read by the keys "m_id" and
     * "relation".
     */
    private List<Map<String, String>> infoList = new ArrayList<>();
    private FamilyMemberAdapter familyMemberAdapter;
    /**
     * Comes from the "needBack" intent extra and defaults to false. When true, tapping a row
     * assigns order_id to that member instead of opening their details.
     */
    private boolean needBack;
    private String order_id;
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("家庭成员账号");
        dialogUtil = new DialogUtil();
        familyMemberAdapter = new FamilyMemberAdapter(infoList);
        swipeMenuListView.setAdapter(familyMemberAdapter);
        // When infoList is empty, the list hides itself and shows the empty text view instead.
        swipeMenuListView.setEmptyView(empty);
        swipeMenuListView.setOnItemClickListener(this);
        swipeMenuListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#f53b3b")));
                // The width is a layout size of 160 scaled to the screen width, not raw pixels.
                deleteItem.setWidth(AutoUtils.getPercentWidthSize(160));
                deleteItem.setTitle("解除绑定");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                swipeMenu.addMenuItem(deleteItem);
            }
        });
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
                // The creator adds exactly one item, so index 0 is always the unbind action.
                switch (index) {
                    case 0:
                        dialogUtil.showSetNickNameDialog(FamilyMemberAty.this, "提示", "确定解除绑定？", null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtil.closeSetNickNameDialog();
                                showProgressDialog();
                                // Sends the current user's m_id and the tapped row's m_id.
                                // Position was captured when the swipe menu was clicked, and it is
                                // looked up in infoList only once the user confirms.
                                family.releaseFamily(application.getUserInfo().get("m_id"), infoList.get(position).get("m_id"), FamilyMemberAty.this);
                            }
                        });
                        break;
                    default:
                }
                return false;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        // Fetches the list again when returning from a screen started here, such as adding a
        // member, so the rows reflect any changes made there.
        family.myFamily(application.getUserInfo().get("m_id"), FamilyMemberAty.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                startActivity(AddFamilyMemberRelativeAty.class, null);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_family_member;
    }

    @Override
    protected void initialized() {
        // family must exist before requestData or onRestart run, because both call it directly.
        family = new Family();
        orderInfo = new OrderInfo();
        needBack = getIntent().getBooleanExtra("needBack", false);
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        family.myFamily(application.getUserInfo().get("m_id"), FamilyMemberAty.this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Routes replies by a substring of the request URI. Any reply matching none of the three
        // branches is ignored.
        if (params.getUri().contains("Family/myFamily")) {
            Log.e("aaa", "Family/myFamily = " + result);
            // Clearing before addAll makes the list hold exactly the server's current members,
            // rather than appending duplicates on each refresh.
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            familyMemberAdapter.notifyDataSetChanged();
            super.onComplete(params, result);
        } else if (params.getUri().contains("Family/releaseFamily")) {
            Log.e("aaa", "Family/releaseFamily = " + result);
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // After an unbind, the list is requested again, and that reply lands in the myFamily
            // branch above to redraw the rows.
            family.myFamily(application.getUserInfo().get("m_id"), FamilyMemberAty.this);
        } else if (params.getUri().contains("OrderInfo/orderAssign")) {
            Log.e("aaa", "OrderInfo/orderAssign = " + result);
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // In assignment mode, the screen closes as soon as the server answers, whatever the
            // message says.
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (needBack) {
            showProgressDialog();
            orderInfo.orderAssign(order_id, infoList.get(position).get("m_id"), FamilyMemberAty.this);
        } else {
            Bundle bundle = new Bundle();
            // AddOrLookMemberInfoAty receives the tapped member under the keys "member_id" and
            // "relation".
            bundle.putString("member_id", infoList.get(position).get("m_id"));
            bundle.putString("relation", infoList.get(position).get("relation"));
            startActivity(AddOrLookMemberInfoAty.class, bundle);
        }
    }
}
