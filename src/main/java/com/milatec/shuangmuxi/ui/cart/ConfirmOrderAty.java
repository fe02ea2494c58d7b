/*
 * Shows an order for confirmation, gets a price quote from the server, lets the user change the
 * address, service time and coupon, and then submits the order. A service order is one opened
 * without cart_ids and is quoted and submitted by goods_id; otherwise the order is quoted and
 * submitted by cart_ids. Each picker result is stored in address_id, coupon_id or service_time and
 * triggers a new quote. onComplete routes every reply: a quote reply goes to updateData, which
 * refills the item list and sets payTotal from total_fee. A submit reply opens PayAty with the
 * returned order_id and payTotal, then closes this screen.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.PayAty;
import com.milatec.shuangmuxi.ui.coupon.OrderCouponAty;
import com.milatec.shuangmuxi.ui.mine.address.AddressListAty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认订单
 */
public class ConfirmOrderAty extends BaseAty {
    @ViewInject(R.id.linlvShopGoods)
    private LinearListView linlvShopGoods;
    @ViewInject(R.id.confirm_order_address_create)
    private TextView tvCreateAddress;
    @ViewInject(R.id.confirm_order_address_content)
    private LinearLayout linlayAddress;
    @ViewInject(R.id.confirm_order_name_and_phone)
    private TextView tvNameAndPhone;
    @ViewInject(R.id.confirm_order_address_detail)
    private TextView tvAddressDetail;
    @ViewInject(R.id.tvSeverDate)
    private TextView tvSeverDate; // 服务时间
    @ViewInject(R.id.tvCoupon)
    private TextView tvCoupon; // 优惠券
    @ViewInject(R.id.tvPayPrice)
    private TextView tvPayPrice;
    @ViewInject(R.id.linlaySeverDate)
    private LinearLayout linlaySeverDate; // 选择服务时间

    /**
     * Created in initialized; every quote and submit call goes through it with this screen as the
     * callback, and replies arrive in onComplete.
     */
    private OrderInfo orderInfo;
    private String m_id;
    private String goods_id; // 商品ID
    private String address_id; // 地址ID
    /**
     * Starts empty rather than null, so quotes and submits made after the first one send an empty
     * coupon id until a coupon is chosen; only the first quote in requestData sends null.
     */
    private String coupon_id = ""; // 优惠券ID
    private String service_time; // 服务时间
    private String cart_ids; // 购物车ID
    private double coupon_money; // 优惠券金额
    /**
     * Set only from the quote reply's total_fee in updateData, and sent as the amount on submit
     * and to the payment screen.
     */
    private double payTotal; // 应支付金额
    private double total;
    private boolean isService; // 是否是服务订单

    /**
     * The three request codes must stay distinct because onActivityResult tells picker results
     * apart only by these values.
     */
    private final int REQUEST_ADDRESS = 2439; // 请求地址
    private final int REQUEST_COUPON = 1620; // 请求优惠券
    private final int REQUEST_SERVICE_DATE = 1365; // 选择服务时间

    /**
     * Two decimals with at least one integer digit, e.g. 5 shows as 5.00 and 0.5 as 0.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * Both lists are handed to the adapter by reference, so updateData must clear and refill them
     * in place rather than assign new lists.
     */
    private List<Map<String, String>> shopItemList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    private ShopItemAdapter shopItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("确认订单");
        // isService is copied into the adapter by value here, so the adapter keeps whatever the
        // field holds at this moment.
        shopItemAdapter = new ShopItemAdapter(shopItemList, isService, tipList);
        linlvShopGoods.setAdapter(shopItemAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, leaving the current address, coupon and time as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COUPON: // 选择优惠券
                    if (data != null) {
                        // When status is true, coupon_price must parse as a number, e.g. "10"
                        // gives coupon_money 10.0 and the label -￥10; false means the user chose
                        // no coupon.
                        if (data.getBooleanExtra("status", false)) { // 使用优惠券
                            coupon_id = data.getStringExtra("coupon_id");
                            coupon_money = Double.parseDouble(data.getStringExtra("coupon_price"));
                            tvCoupon.setText("-￥" + data.getStringExtra("coupon_price"));
                        } else { // 未使用优惠券
                            coupon_id = "";
                            tvCoupon.setText("未使用");
                            coupon_money = 0;
                        }
                        // 显示合计价格
                        tvPayPrice.setText(Html.fromHtml("合计：<font color='#ce0000'>￥" + decimalFormat.format(payTotal) + "</font>"));
                        showProgressDialog();
                        // 根据是否是服务订单区分接口
                        if (isService) {
                            orderInfo.beforeServiceOrder(m_id, goods_id, address_id, coupon_id, service_time, this);
                        } else {
                            orderInfo.beforeGoodsOrder(m_id, cart_ids, address_id, coupon_id, this);
                        }
                    }
                    break;
                case REQUEST_ADDRESS: // 选择地址
                    if (data != null) {
                        tvCreateAddress.setVisibility(View.GONE);
                        linlayAddress.setVisibility(View.VISIBLE);
                        // The picker returns the address fields directly, so the labels update
                        // before the new quote, which then prices the order for this address_id.
                        address_id = data.getStringExtra("address_id");
                        tvNameAndPhone.setText("收货人：" + data.getStringExtra("real_name") + "\t\t\t\t\t\t" + data.getStringExtra("mobile"));
                        tvAddressDetail.setText("收货地址：" + data.getStringExtra("address"));
                        showProgressDialog();
                        // 根据是否是服务订单区分接口
                        if (isService) {
                            orderInfo.beforeServiceOrder(m_id, goods_id, address_id, coupon_id, service_time, this);
                        } else {
                            orderInfo.beforeGoodsOrder(m_id, cart_ids, address_id, coupon_id, this);
                        }
                    }
                    break;
                case REQUEST_SERVICE_DATE: // 选择服务时间
                    if (data != null) {
                        service_time = data.getStringExtra("service_time");
                        Log.e("aaaa", "service_time = " + service_time);
                        tvSeverDate.setText(service_time);
                        showProgressDialog();
                        // Only the service quote is called here because the time row that opens
                        // this picker is made visible by updateData only for service orders.
                        orderInfo.beforeServiceOrder(m_id, goods_id, address_id, coupon_id, service_time, this);
                    }
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_confirm_order;
    }

    @Override
    protected void initialized() {
        // Must run before requestData, which reads orderInfo, m_id and isService; an order with no
        // cart_ids is treated as a service order for goods_id.
        orderInfo = new OrderInfo();
        m_id = application.getUserInfo().get("m_id");
        goods_id = getIntent().getStringExtra("goods_id");
        cart_ids = getIntent().getStringExtra("cart_ids");
        isService = StringUtils.isEmpty(cart_ids);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        if (isService) {
            // The first quote sends null for address, coupon and time, so any address or
            // service_time shown afterwards comes from the reply through updateData.
            orderInfo.beforeServiceOrder(m_id, goods_id, null, null, null, this);
        } else {
            orderInfo.beforeGoodsOrder(m_id, cart_ids, null, null, this);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are told apart by a substring of the request URI; quote replies refresh the
        // screen, while submit replies lead to payment.
        if (params.getUri().contains("OrderInfo/beforeServiceOrder")) { // 服务订单确认订单
            Log.e("aaa", "OrderInfo/beforeServiceOrder = " + result);
            updateData(JSONUtils.parseDataToMap(result));
        } else if (params.getUri().contains("OrderInfo/beforeGoodsOrder")) { // 商品订单确认订单
            Log.e("aaa", "OrderInfo/beforeGoodsOrder = " + result);
            updateData(JSONUtils.parseDataToMap(result));
        } else if (params.getUri().contains("OrderInfo/submitServiceOrder")) { // 提交服务订单
            Log.e("aaa", "OrderInfo/submitServiceOrder = " + result);
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            Bundle bundle = new Bundle();
            // order_id and the last quoted payTotal go to the payment screen, and finish removes
            // this screen so going back does not return to a submitted order.
            bundle.putString("order_id", JSONUtils.parseDataToMap(result).get("order_id"));
            bundle.putDouble("payTotal", payTotal);
            bundle.putInt("type", AppConfig.ORDER_PAY);
            startActivity(PayAty.class, bundle);
            finish();
        } else if (params.getUri().contains("OrderInfo/submitGoodsOrder")) { // 提交商品订单
            Log.e("aaa", "OrderInfo/submitGoodsOrder = " + result);
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            Bundle bundle = new Bundle();
            bundle.putString("order_id", JSONUtils.parseDataToMap(result).get("order_id"));
            bundle.putDouble("payTotal", payTotal);
            bundle.putInt("type", AppConfig.ORDER_PAY);
            startActivity(PayAty.class, bundle);
            finish();
        }

        // Runs for every reply, after the matching branch above has handled it.
        super.onComplete(params, result);
    }

    @Event({R.id.fbtnConfirm, R.id.confirm_order_address_click, R.id.linlaySeverDate, R.id.linlayCoupon})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_order_address_click: // 选择地址
                Bundle bundle = new Bundle();
                bundle.putString("flag", "order");
                // The address list is opened with flag "order" and answers through
                // REQUEST_ADDRESS.
                startActivityForResult(AddressListAty.class, bundle, REQUEST_ADDRESS);
                break;
            case R.id.linlaySeverDate: // 选择服务时间
                Bundle bundleTime = new Bundle();
                bundleTime.putString("service_time", service_time);
                startActivityForResult(ServiceDateAty.class, bundleTime, REQUEST_SERVICE_DATE);
                break;
            case R.id.linlayCoupon: // 选择优惠券
                Bundle args = new Bundle();
                // The coupon picker is scoped by goods_id for a service order and by cart_ids for
                // a cart order.
                if (isService) { // 服务订单
                    args.putString("goods_id", goods_id);
                } else { // 云商订单
                    args.putString("cart_ids", cart_ids);
                }
                startActivityForResult(OrderCouponAty.class, args, REQUEST_COUPON);
                break;
            case R.id.fbtnConfirm: // 确认提交订单
                // Submitting needs an address_id, which comes either from the address picker or
                // from a quote reply that carries an address.
                if (StringUtils.isEmpty(address_id)) {
                    showToast("请选择收货地址");
                } else {
                    showProgressDialog();
                    if (isService) { // 服务订单
                        // The amount is sent as String.valueOf(payTotal), e.g. 12.5 becomes
                        // "12.5", and getMessage supplies the item notes.
                        orderInfo.submitServiceOrder(goods_id, address_id, coupon_id, getMessage(), String.valueOf(payTotal), m_id, service_time, this);
                    } else { // 云商订单
                        orderInfo.submitGoodsOrder(cart_ids, address_id, coupon_id, getMessage(), String.valueOf(payTotal), m_id, this);
                    }
                }
                break;
        }
    }

    /**
     * Joins the notes in tipList with "|" in item order, e.g. two items give "*|*"; an empty list
     * gives an empty string.
     */
    private String getMessage() {
        String str = "";
        for (int i = 0; i < ListUtils.getSize(tipList); i++) {
            if (str.equals("")) {
                str = tipList.get(i);
            } else {
                str += "|" + tipList.get(i);
            }
        }
        Log.e("aaa", "备注 = " + str);
        return str;
    }

    /**
     * 更新显示数据
     */
    private void updateData(Map<String, String> data) {
        // The item list and its notes are rebuilt on every quote: one "*" per item.
        shopItemList.clear();
        tipList.clear();
        if (isService) {
            // A service quote carries one goods_info object, while a cart quote carries a
            // shop_goods_list array.
            shopItemList.add(JSONUtils.parseKeyAndValueToMap(data.get("goods_info")));
        } else {
            shopItemList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("shop_goods_list")));
        }
        for (int i = 0; i < ListUtils.getSize(shopItemList); i++) {
            tipList.add("*");
        }
        shopItemAdapter.notifyDataSetChanged();

        linlaySeverDate.setVisibility(isService ? View.VISIBLE : View.GONE);
        // An address in the reply replaces address_id and its labels, including one just picked;
        // if the reply has none, the current address is kept.
        if (!StringUtils.isEmpty(data.get("address"))) { // 地址
            tvCreateAddress.setVisibility(View.GONE);
            linlayAddress.setVisibility(View.VISIBLE);
            Map<String, String> address = JSONUtils.parseKeyAndValueToMap(data.get("address"));
            address_id = address.get("address_id");
            tvNameAndPhone.setText("收货人：" + address.get("real_name") + "\t\t\t\t\t\t" + address.get("mobile"));
            tvAddressDetail.setText("收货地址：" + address.get("address"));
        }
        // A non-empty service_time from the reply replaces the local one; otherwise the locally
        // chosen time stays and is displayed again below.
        if (!StringUtils.isEmpty(data.get("service_time"))) { // 服务时间
            service_time = data.get("service_time");
            tvSeverDate.setText(service_time);
        }
        if (!StringUtils.isEmpty(service_time)) {
            tvSeverDate.setText(service_time);
        }
        // total_fee must be present and numeric; this label uses the raw double, e.g. 12.5 shows
        // as 合计：¥12.5.
        payTotal = Double.parseDouble(data.get("total_fee"));
        tvPayPrice.setText("合计：¥" + payTotal);
    }

}
