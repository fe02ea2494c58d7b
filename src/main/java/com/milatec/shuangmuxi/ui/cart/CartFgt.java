/*
 * Cart screen that loads the member's cart, tracks which goods are selected, and lets the user
 * check out, edit quantities or delete goods. Every server reply arrives in onComplete and is
 * dispatched by URI; update and delete replies both trigger a fresh list load through notifyDate.
 * Goods selection is stored as "isCheck" in the goods maps of infoList, which is shared with
 * CartAdapter and rebuilt after each list load so earlier choices survive by cart_id. The same
 * button means checkout or delete depending on isEdit, and the edit toggle sends all quantities on
 * leaving edit mode.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.frame.ui.BaseFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Cart;
import com.milatec.shuangmuxi.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CartFgt extends BaseFragment implements OnRefreshListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_cart)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    @ViewInject(R.id.cart_empty)
    private DrawableTopCenterTextView empty;

    /**
     * 购物车列表数据
     */
    private List<Map<String, String>> cartList = new ArrayList<>();

    /**
     * 店铺中的商品列表
     */
    private List<List<Map<String, String>>> infoList = new ArrayList<>();

    private CartAdapter cartAdapter;

    @ViewInject(R.id.tvTotal)
    private TextView tvTotal;

    @ViewInject(R.id.tvEdit)
    private TextView tvEdit;

    @ViewInject(R.id.cboxChooseAll)
    private CheckBox cboxChooseAll;

    @ViewInject(R.id.fbtnConfirm)
    private FButton fbtnConfirm;

    private DialogUtil dialogUtil;

    /**
     * When true the confirm button deletes selected goods and the total row is hidden; when false
     * it checks out.
     */
    private boolean isEdit = false;

    /**
     * The first resume only clears this flag; each later resume starts a pull-to-refresh reload.
     */
    private boolean isFirst = true;

    private Cart cart;

    @ViewInject(R.id.linlayTotal)
    private LinearLayout linlayTotal;

    /**
     * Comma-joined quantities built by getUpdateInfo, in the same order as cart_id.
     */
    private String buy_num;
    private String cart_id;
    private String m_id;
    private String total_fee;
    /**
     * Comma-joined ids of selected goods passed to the order screen.
     */
    private String cart_ids;
    /**
     * Comma-joined goods_id values of unselected goods, sent with every list request, including
     * refreshes.
     */
    private String goods_ids;
    /**
     * Server message from an update or delete, held until the following list reload completes,
     * then shown once and cleared.
     */
    private String message = "";

    private boolean isBack;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialogUtil = new DialogUtil();

        swipeToLoadRecyclerView.setOnRefreshListener(this);

        // The adapter gets the fragment's own list instances, so later changes to cartList and
        // infoList are visible to it.
        cartAdapter = new CartAdapter(cartList, infoList, empty, this, isEdit);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeToLoadRecyclerView.setAdapter(cartAdapter);

        // Starts checked because goods new to the list default to selected.
        cboxChooseAll.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The member may have logged in or out since the last request.
        m_id = application.getUserInfo().get("m_id");
        if (!isFirst) {
            swipeToLoadRecyclerView.startRefreshing();
        }else {
            isFirst = false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_cart;
    }

    @Override
    protected void initialized() {
        cart = new Cart();
        m_id = application.getUserInfo().get("m_id");
        Log.e("aaa", "m_id = " + m_id);
    }

    @Override
    protected void requestData() {
        // 购物车列表
        showProgressContent();
        cart.cartList(m_id,goods_ids, this);
    }

    @Override
    public void onComeIn(Object data) {
        super.onComeIn(data);
        // The incoming data must be a Boolean; any other type fails the cast.
        isBack = (boolean) data;
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Cart/cartList")) {
            swipeToLoadRecyclerView.stopRefreshing();

            Log.e("aa", "Cart/cartList = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            // The total shown comes straight from the reply rather than being summed on the
            // device.
            total_fee = data.get("total_fee");
            tvTotal.setText(total_fee);
            cartList.clear();
            cartList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("cart_list")));
            cartAdapter.notifyDataSetChanged();
            // Must run after cartList is refilled, since it rebuilds infoList from each shop's
            // goods_list.
            initChoiceAndInfoList();
            if (!message.equals("")) {
                showToast(message);
                message = "";
            }
            super.onComplete(params, result);
        } else if (params.getUri().contains("Cart/updateCart")) {
            // Both update and delete reset selection to all and reload; the message is shown only
            // after that reload finishes.
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");

            cartAdapter.setAllChoice(true);
            cboxChooseAll.setChecked(true);
            notifyDate();
            // Leaving edit mode is finished here, once the update reply arrives, restoring the
            // total row and the checkout labels.
            linlayTotal.setVisibility(View.VISIBLE);
            fbtnConfirm.setText("结算");
            tvEdit.setText("编辑");
        } else if (params.getUri().contains("Cart/deleteCart")) {
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            cartAdapter.setAllChoice(true);
            cboxChooseAll.setChecked(true);
            notifyDate();
        }
    }

    @Event({R.id.fbtnConfirm, R.id.tvEdit, R.id.cboxChooseAll, 2131690177})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:
                // Ignored while the cart is empty.
                if (empty.getVisibility() != View.VISIBLE) {
                    isEdit = !isEdit;
                    cartAdapter.changeEditType(isEdit);
                    if (isEdit) {
                        fbtnConfirm.setText("删除");
                        tvEdit.setText("完成");
                        linlayTotal.setVisibility(View.INVISIBLE);
                    } else {
                        // Leaving edit mode sends every good's cart id and quantity, selected or
                        // not.
                        getUpdateInfo();
                        showProgressDialog();
                        cart.updateCart(cart_id, buy_num, this);
                    }
                }
                break;
            case R.id.fbtnConfirm:

                if (isEdit) {
                    // Checked before showing the dialog; the list is rebuilt when the user
                    // confirms, so it reflects the selection at that moment.
                    if (StringUtils.isEmpty(getDeleteInfo())) {
                        showToast("请选择需要删除的商品");
                        return;
                    }
                    dialogUtil.showDeleteDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.closeDeleteDialog();
                            showProgressDialog();
                            cart.deleteCart(getDeleteInfo(), CartFgt.this);
                        }
                    });
                } else {
                    cart_ids = getCartIds();
                    Log.e("aaa", "cart_ids = " + cart_ids);
                    if (StringUtils.isEmpty(cart_ids)) {
                        showToast("请先选择要下单的商品");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("cart_ids", cart_ids);
                    startActivity(ConfirmOrderAty.class, bundle);
                }
                break;
            case R.id.cboxChooseAll:
                // The CheckBox has already toggled when this runs, so its new state is pushed to
                // every good before reloading.
                cartAdapter.setAllChoice(cboxChooseAll.isChecked());
                showProgressDialog();
                notifyDate();
                break;
        }
    }

    /**
     * Joins every good's cart_id and buy_num, shop by shop. For example, shop A with (5, qty 2)
     * and (7, qty 1) and shop B with (9, qty 3) give cart_id "5,7,9" and buy_num "2,1,3". Index j
     * == 0 with an empty cart_id marks the first item, so no leading comma is added.
     */
    private void getUpdateInfo() {
        cart_id = "";
        buy_num = "";
        for (int i = 0; i < ListUtils.getSize(cartList); i++) {
            List<Map<String, String>> list = infoList.get(i);
            for (int j = 0; j < ListUtils.getSize(list); j++) {
                if (cart_id.equals("") && j == 0) {
                    cart_id = list.get(j).get("cart_id");
                    buy_num = list.get(j).get("buy_num");
                } else {
                    cart_id += "," + list.get(j).get("cart_id");
                    buy_num += "," + list.get(j).get("buy_num");
                }
            }
        }
        Log.e("aaa", "cart_id = " + cart_id);
        Log.e("aaa", "buy_num = " + buy_num);
    }

    /**
     * Returns the comma-joined cart_id values of selected goods, or "" when none are selected,
     * which callers treat as nothing to delete.
     */
    private String getDeleteInfo() {
        String info = "";
        for (int i = 0; i < ListUtils.getSize(cartList); i++) {
            List<Map<String, String>> list = infoList.get(i);
            for (int j = 0; j < ListUtils.getSize(list); j++) {
                if (infoList.get(i).get(j).get("isCheck").equals("1")) {
                    if (info.equals("")) {
                        info = list.get(j).get("cart_id");
                    } else {
                        info += "," + list.get(j).get("cart_id");
                    }
                }
            }
        }
        Log.e("aaa", "getDeleteInfo info = " + info);
        return info;
    }

    private void clearDeleteInfo() {
    }


    /**
     * 初始化选择状态
     */
    private void initChoiceAndInfoList() {

        // Snapshot of the previous goods lists; the maps inside are the old objects, so their
        // isCheck values survive the clear below.
        List<List<Map<String, String>>> oldList = new ArrayList<>();
        oldList.addAll(infoList);
        Log.e("aaaa", "oldList = " + oldList.toString());
        infoList.clear();
        for (int i = 0; i < ListUtils.getSize(cartList); i++) {
            // Fresh maps are parsed from goods_list, so selection has to be copied back from the
            // snapshot.
            infoList.add(JSONUtils.parseKeyAndValueToMapList(cartList.get(i).get("goods_list")));
            for (int j = 0; j < ListUtils.getSize(infoList.get(i)); j++) {
                String oldCheckStatus = getOldCheckStatus(infoList.get(i).get(j).get("cart_id"), oldList);
                if(!StringUtils.isEmpty(oldCheckStatus)){
                    Log.e("aaaa","into true");
                    infoList.get(i).get(j).put("isCheck", oldCheckStatus);
                }else
                {
                    Log.e("aaaa","into false");
                    // Goods not present before, such as on the first load, start selected. For
                    // example, old {cart 5: "0"} and new goods 5 and 8 give 5 → "0" and 8 → "1".
                    infoList.get(i).get(j).put("isCheck", "1");
                }
            }
        }
    }

    /**
     * Linear search across all shops; the first map with a matching cart_id wins, and "" means not
     * found.
     */
    private String getOldCheckStatus(String cart_id, List<List<Map<String, String>>> oldList) {
        for (int i = 0; i < ListUtils.getSize(oldList); i++) {
            for (int j = 0; j < ListUtils.getSize(oldList.get(i)); j++) {
                if (oldList.get(i).get(j).get("cart_id").equals(cart_id))
                    return oldList.get(i).get(j).get("isCheck");
            }

        }
        return "";
    }

    /**
     * Recomputes the unselected goods ids and requests the list again, so the reply's total and
     * the rebuilt selection match the current choices.
     */
    public void notifyDate() {
        goods_ids = getGoodsId();
        cart.cartList(m_id, goods_ids, this);
    }

    /**
     * Uses goods_id, not cart_id, and collects the goods that are not selected.
     */
    private String getGoodsId() {
        String string = "";
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            for (int j = 0; j < ListUtils.getSize(infoList.get(i)); j++) {
                if (!infoList.get(i).get(j).get("isCheck").equals("1")) {
                    String goods_id = infoList.get(i).get(j).get("goods_id");
                    if (string.equals("")) {
                        string = goods_id;
                    } else {
                        string += "," + goods_id;
                    }
                }
            }
        }
        Log.e("aaa", "string = " + string);
        return string;
    }

    /**
     * Same selection as getDeleteInfo but iterates infoList; "" means nothing is selected and
     * blocks checkout.
     */
    private String getCartIds() {
        String string = "";
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            for (int j = 0; j < ListUtils.getSize(infoList.get(i)); j++) {
                if (infoList.get(i).get(j).get("isCheck").equals("1")) {
                    if (string.equals(""))
                        string = infoList.get(i).get(j).get("cart_id");
                    else
                        string += "," + infoList.get(i).get(j).get("cart_id");
                }
            }
        }
        Log.e("aaa", "string = " + string);
        return string;
    }

    /**
     * Syncs the master checkbox with the goods; a reload runs only outside edit mode, so edits are
     * not interrupted by server round trips.
     */
    public void setCboxChooseAll() {
        cboxChooseAll.setChecked(cartAdapter.goodsIsAllChoice());
        if (!isEdit) {
            showProgressDialog();
            notifyDate();
        }
    }

    @Override
    public void onRefresh() {
        // Reuses the last goods_ids so a pull-to-refresh keeps the current exclusions.
        cart.cartList(m_id, goods_ids, this);
    }
}
