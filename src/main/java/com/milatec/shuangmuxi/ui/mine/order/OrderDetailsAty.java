/*
 * Shows one order's details and the actions allowed for its status. The order id comes from the
 * launching intent in initialized(), and requestData() and onRestart() fetch the details through
 * OrderInfo. onComplete() routes each reply by URI: a detail reply fills the screen through
 * setData(), while refund, cancel-refund and confirm replies keep the server message and fetch the
 * details again. The o_status saved by setData() drives both the bottom bar labels in
 * setButtonTypeAndText() and what the bottom buttons do in onclick(), so those two switches have
 * to change together.
 */
package com.milatec.shuangmuxi.ui.mine.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.cart.GoodsItemAdapter;
import com.milatec.shuangmuxi.ui.cart.ServiceDateAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsInfoAty;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;
import com.milatec.shuangmuxi.ui.mine.family.FamilyMemberAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情
 */
public class OrderDetailsAty extends BaseAty {

    @ViewInject(R.id.linlvGoods)
    private LinearListView linlvGoods;//商品列表
    @ViewInject(R.id.tvTips)
    private TextView tvTips;//备注
    @ViewInject(R.id.tvFreight)
    private TextView tvFreight;//运费
    @ViewInject(R.id.tvCoupon)
    private TextView tvCoupon;//优惠券 红包
    @ViewInject(R.id.tvFavorable)
    private TextView tvFavorable;//优惠
    @ViewInject(R.id.tvTotal)
    private TextView tvTotal;//总价
    @ViewInject(R.id.tvOrderNumber)
    private TextView tvOrderNumber;//订单编号
    @ViewInject(R.id.tvOrderDate)
    private TextView tvOrderDate;//下单时间
    @ViewInject(R.id.tvOrderStatus)
    private TextView tvOrderStatus;//订单状态
    @ViewInject(R.id.tvNameAndPhone)
    private TextView tvNameAndPhone;//姓名 电话
    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;//地址
    @ViewInject(R.id.tvShopName)
    private TextView tvShopName;//店铺名称
    @ViewInject(R.id.tvRefuseReason)
    private TextView tvRefuseReason;//拒绝原因
    @ViewInject(R.id.tvLeft)
    private TextView tvLeft;//申请退款或取消退款
    @ViewInject(R.id.fbtnRight)
    private FButton fbtnRight;//评价、确认完成
    @ViewInject(R.id.linlayBottom)
    private LinearLayout linlayBottom;
    @ViewInject(R.id.fralayFreight)
    private FrameLayout fralayFreight;
    @ViewInject(R.id.fralayCoupon)
    private FrameLayout fralayCoupon;
    @ViewInject(R.id.fralayFavorable)
    private FrameLayout fralayFavorable;
    @ViewInject(R.id.tvSeverDate)
    private TextView tvSeverDate;
    @ViewInject(R.id.linlaySeverDate)
    private LinearLayout linlaySeverDate;
    @ViewInject(R.id.tvGoodsDetailsInfo)
    private TextView tvGoodsDetailsInfo;
    @ViewInject(R.id.linlayAppoint)
    private LinearLayout linlayAppoint;
    @ViewInject(R.id.tvAppoint)
    private TextView tvAppoint;
    @ViewInject(R.id.linlayRefuseReason)
    private LinearLayout linlayRefuseReason;

    private OrderInfo orderInfo;
    private String order_id;
    private List<Map<String, String>> infoList = new ArrayList<>();
    private GoodsItemAdapter goodsItemAdapter;
    private String service_time;
    /**
     * Request code for the service date picker; onActivityResult() matches it to take the chosen
     * time.
     */
    private final int REQUEST_SERVICE_DATE = 204;
    /**
     * Order status code from the last detail reply. It decides which bottom buttons show and what
     * they do.
     */
    private String o_status;
    /**
     * Holds the server message from an action until the next detail reply; the "" value means
     * nothing is waiting to be shown.
     */
    private String message = "";//刷新订单详情后的提示信息
    private String bis_id;//店铺ID
    /**
     * True when the last detail reply had an empty service_start_time. Only then does tapping the
     * service date row open the picker.
     */
    private boolean isNotSetServiceDate;//是否未设置服务时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("订单详情");
        goodsItemAdapter = new GoodsItemAdapter(infoList);
        linlvGoods.setAdapter(goodsItemAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the service date picker returns a result here. Any other request code or a
        // cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SERVICE_DATE:
                    if (data != null) {
                        service_time = data.getStringExtra("service_time");
                        // Only the label and service_time are updated. isNotSetServiceDate stays
                        // as it is until the next detail reply.
                        tvSeverDate.setText(service_time);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        // Fetches the details again whenever the screen comes back to the front, so a change made
        // on a screen opened from here is shown on return.
        orderInfo.orderDetail(application.getUserInfo().get("m_id"), order_id, OrderDetailsAty.this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_order_details;
    }

    @Override
    protected void initialized() {
        orderInfo = new OrderInfo();
        order_id = getIntent().getStringExtra("order_id");
        Log.e("aaaa","order_id = "+order_id);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // Makes the first detail request; the progress content view covers the screen until the
        // reply.
        orderInfo.orderDetail(application.getUserInfo().get("m_id"), order_id, OrderDetailsAty.this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are told apart by a substring of the request URI, so each action's endpoint name
        // must stay unique among these four.
        if (params.getUri().contains("OrderInfo/orderDetail")) {
            Log.e("aaa", "OrderInfo/orderDetail = " + result);
            // The screen is filled before the base handling and the toast, so the message appears
            // over up-to-date data.
            setData(JSONUtils.parseDataToMap(result));
            super.onComplete(params, result);
            // A message waiting from an action is shown once with the refreshed details and then
            // cleared, so later plain reloads don't repeat it.
            if (!message.equals("")) {
                showToast(message);
                message = "";
            }
        } else if (params.getUri().contains("OrderInfo/applyRefund")) {
            Log.e("aaa", "OrderInfo/applyRefund = " + result);
            // Each action reply only stores its message and requests the details again; the result
            // the user sees comes through the next detail reply.
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            orderInfo.orderDetail(application.getUserInfo().get("m_id"), order_id, OrderDetailsAty.this);
        } else if (params.getUri().contains("OrderInfo/cancelRefund")) {
            Log.e("aaa", "OrderInfo/cancelRefund = " + result);
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            orderInfo.orderDetail(application.getUserInfo().get("m_id"), order_id, OrderDetailsAty.this);
        } else if (params.getUri().contains("OrderInfo/confirmFinish")) {
            Log.e("aaa", "OrderInfo/confirmFinish = " + result);
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            orderInfo.orderDetail(application.getUserInfo().get("m_id"), order_id, OrderDetailsAty.this);
        }
    }

    @Event(value = {R.id.linlaySeverDate, R.id.tvShopName, R.id.tvGoodsDetailsInfo,
            R.id.linlayAppoint, R.id.tvLeft, R.id.fbtnRight})
    private void onclick(final View v) {
        switch (v.getId()) {
            case R.id.linlaySeverDate:
                // The picker opens only when the order has no service time yet; once a time is
                // set, the row does nothing.
                if (isNotSetServiceDate) {
                    Bundle bundle = new Bundle();
                    bundle.putString("service_time", service_time);
                    bundle.putString("order_id", order_id);
                    startActivityForResult(ServiceDateAty.class, bundle, REQUEST_SERVICE_DATE);
                }
                break;
            case R.id.tvShopName:
                Bundle b = new Bundle();
                b.putString("bis_id", bis_id);
                startActivity(ShopDetailsAty.class, b);
                break;
            case R.id.tvGoodsDetailsInfo:
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order_id);
                startActivity(GoodsDetailsInfoAty.class, bundle);
                break;
            case R.id.linlayAppoint:
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("needBack", true);
                bundle2.putString("order_id", order_id);
                startActivity(FamilyMemberAty.class, bundle2);
                break;
            case R.id.tvLeft:
                // The left button acts only on status "2" (apply refund) and "4" (cancel refund);
                // these match the texts set in setButtonTypeAndText().
                switch (o_status) {
                    case "2":
                        showProgressDialog();
                        orderInfo.applyRefund(order_id, application.getUserInfo().get("m_id"), OrderDetailsAty.this);
                        break;
                    case "4":
                        showProgressDialog();
                        orderInfo.cancelRefund(order_id, OrderDetailsAty.this);
                        break;
                }
                break;
            case R.id.fbtnRight:
                // The right button opens the appraise screen for status "1". For "2", "4", "6" and
                // "7" it confirms the order finished. Other statuses do nothing.
                switch (o_status) {
                    case "1":
                        Bundle b1 = new Bundle();
                        b1.putString("order_id", order_id);
                        startActivity(AppraiseAty.class, b1);
                        break;
                    case "2":
                        showProgressDialog();
                        orderInfo.confirmFinish(order_id, application.getUserInfo().get("m_id"), OrderDetailsAty.this);
                        break;
                    case "4":
                        showProgressDialog();
                        orderInfo.confirmFinish(order_id, application.getUserInfo().get("m_id"), OrderDetailsAty.this);
                        break;
                    case "6":
                        showProgressDialog();
                        orderInfo.confirmFinish(order_id, application.getUserInfo().get("m_id"), OrderDetailsAty.this);
                        break;
                    case "7":
                        showProgressDialog();
                        orderInfo.confirmFinish(order_id, application.getUserInfo().get("m_id"), OrderDetailsAty.this);
                        break;
                }
                break;

        }
    }

    /**
     * Fills every view from one parsed detail map and saves the status, shop id and service time
     * state that the clicks use. It reads keys such as message, order_type, o_status, is_assigned,
     * freight and sub_price without a null check, so the reply must carry them.
     */
    private void setData(Map<String, String> data) {
        o_status = data.get("o_status");
        bis_id = data.get("bis_id");
        setButtonTypeAndText(o_status, data.get("is_comment"));
        isNotSetServiceDate = StringUtils.isEmpty(data.get("service_start_time"));
        // The right arrow shows only while the service date can still be chosen, which matches the
        // click rule in onclick().
        tvSeverDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, isNotSetServiceDate ? R.drawable.icon_details_rightarrow : 0, 0);
        // The list is cleared and refilled in place, because the adapter was given this same list
        // object in onCreate().
        infoList.clear();
        infoList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("goods_list")));
        goodsItemAdapter.notifyDataSetChanged();
        // A note of "*" or "*|*" is shown as "无" (none); any other value is shown as it is.
        tvTips.setText("备注：" + (data.get("message").equals("*")||data.get("message").equals("*|*") ? "无" : data.get("message")));
        tvTotal.setText("¥" + data.get("pay_fee"));
        tvOrderNumber.setText("订单编号：" + data.get("order_sn"));
        tvOrderDate.setText("下单时间：" + data.get("create_time"));
        // The status text is set as HTML, so it appears in the colour #FF5000 after the plain
        // label.
        tvOrderStatus.setText(Html.fromHtml("订单状态：<font color='#FF5000'>" + data.get("order_status") + "</font>"));
        tvShopName.setText(data.get("shop_name"));
        if (o_status.equals("7")) {
            linlayRefuseReason.setVisibility(View.VISIBLE);
            tvRefuseReason.setText(data.get("refuse_refund_reason"));
        } else {
            linlayRefuseReason.setVisibility(View.GONE);
        }
        // Order type "1" hides the service date, goods details info and appoint rows. Any other
        // type shows the first two, sets the coupon text and the service time, and decides the
        // appoint row separately.
        if (data.get("order_type").equals("1")) {
            linlaySeverDate.setVisibility(View.GONE);
            tvGoodsDetailsInfo.setVisibility(View.GONE);
            linlayAppoint.setVisibility(View.GONE);
        } else {
            linlaySeverDate.setVisibility(View.VISIBLE);
            tvGoodsDetailsInfo.setVisibility(View.VISIBLE);
            tvCoupon.setText("-¥" + data.get("coupon_price"));
            service_time = data.get("service_start_time");
            if (!StringUtils.isEmpty(service_time)) {
                tvSeverDate.setText(service_time);
            } else {
                tvSeverDate.setText("");
            }
            // The appoint row shows only for status "1" with is_assigned "0". For example, status
            // "1" with is_assigned "1" hides it.
            if (data.get("o_status").equals("1") && data.get("is_assigned").equals("0")) {
                linlayAppoint.setVisibility(View.VISIBLE);
            } else {
                linlayAppoint.setVisibility(View.GONE);
            }
        }
        // The address is a nested JSON string. When it is empty, the receiver and address views
        // keep their earlier text.
        if (!StringUtils.isEmpty(data.get("address"))) {
            Map<String, String> address = JSONUtils.parseKeyAndValueToMap(data.get("address"));
            tvNameAndPhone.setText("收货人：" + address.get("real_name") + "\t\t\t\t\t\t" + address.get("mobile"));
            tvAddress.setText("收货地址：" + address.get("address"));
        }
        fralayCoupon.setVisibility(View.GONE);
        // freight must parse as a number. For example, "0.00" gives 0.0 and hides the row, while
        // "8.5" shows it as "¥8.5".
        if (Double.parseDouble(data.get("freight")) <= 0) {
            fralayFreight.setVisibility(View.GONE);
        } else {
            fralayFreight.setVisibility(View.VISIBLE);
            tvFreight.setText("¥" + data.get("freight"));
        }
        // The discount row follows the same rule. For example, sub_price "3" shows "-¥3", while
        // "0" hides the row.
        if (Double.parseDouble(data.get("sub_price")) <= 0) {
            fralayFavorable.setVisibility(View.GONE);
        } else {
            fralayFavorable.setVisibility(View.VISIBLE);
            tvFavorable.setText("-¥" + data.get("sub_price"));
        }
    }

    /**
     * The bar is made visible first, and then statuses "0", "3" and "5" hide it. Any status not
     * listed leaves the bar visible, with each button still as the last call left it.
     */
    private void setButtonTypeAndText(String status, String isComment) {
        linlayBottom.setVisibility(View.VISIBLE);
        switch (status) {
            case "0":
                linlayBottom.setVisibility(View.GONE);
                break;
            case "1":
                tvLeft.setVisibility(View.GONE);
                // Status "1" shows the "评价" (appraise) button only when is_comment is "0", meaning
                // not yet appraised.
                if (isComment.equals("0")) {
                    fbtnRight.setVisibility(View.VISIBLE);
                } else {
                    fbtnRight.setVisibility(View.GONE);
                }
                fbtnRight.setText("评价");
                break;
            case "2":
                tvLeft.setVisibility(View.VISIBLE);
                fbtnRight.setVisibility(View.VISIBLE);
                tvLeft.setText("申请退款");
                fbtnRight.setText("确认完成");
                break;
            case "3":
                linlayBottom.setVisibility(View.GONE);
                break;
            case "4":
                tvLeft.setVisibility(View.VISIBLE);
                fbtnRight.setVisibility(View.VISIBLE);
                tvLeft.setText("取消退款");
                fbtnRight.setText("确认完成");
                break;
            case "5":
                linlayBottom.setVisibility(View.GONE);
                break;
            case "6":
                tvLeft.setVisibility(View.GONE);
                fbtnRight.setVisibility(View.VISIBLE);
                fbtnRight.setText("确认完成");
                break;
            case "7":
                tvLeft.setVisibility(View.GONE);
                fbtnRight.setVisibility(View.VISIBLE);
                fbtnRight.setText("确认完成");
                break;
        }


    }
}
