package com.milatec.shuangmuxi.interfaces;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;

public class OrderInfo {

    private String module = getClass().getSimpleName();

    /**
     * 支付前拉取订单信息（服务）
     * @param m_id 用户ID
     * @param goods_id 服务ID
     * @param address_id 地址ID
     * @param coupon_id 优惠券ID
     * @param service_time 服务开始时间
     * @param apiListener
     */
    public void beforeServiceOrder(String m_id, String goods_id, String address_id, String coupon_id, String service_time, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/beforeServiceOrder");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("coupon_id", coupon_id);
        params.addBodyParameter("service_time", service_time);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 支付前拉取订单信息（商品）
     * @param m_id 用户ID
     * @param cart_ids 购物车ID（格式：1,2,3）
     * @param address_id 地址ID
     * @param coupon_id 优惠券ID
     * @param apiListener
     */
    public void beforeGoodsOrder(String m_id, String cart_ids, String address_id, String coupon_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/beforeGoodsOrder");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("cart_ids", cart_ids);
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("coupon_id", coupon_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 可用优惠券列表
     * @param m_id 用户ID
     * @param cart_ids 商品购物车ID，多个时使用","拼接
     * @param goods_id 服务ID
     * @param apiListener
     */
    public void couponList(String m_id, String cart_ids, String goods_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/couponList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("cart_ids", cart_ids);
        params.addBodyParameter("goods_id", goods_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 生成商品订单
     * @param cart_ids 商品购物车ID  多个时使用","拼接
     * @param address_id 收货地址ID
     * @param coupon_id 优惠券ID
     * @param message 留言
     * @param pay_fee 支付金额
     * @param m_id 用户ID
     * @param apiListener
     */
    public void submitGoodsOrder(String cart_ids, String address_id, String coupon_id, String message, String pay_fee, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/submitGoodsOrder");
        params.addBodyParameter("cart_ids", cart_ids);
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("coupon_id", coupon_id);
        params.addBodyParameter("message", message);
        params.addBodyParameter("pay_fee", pay_fee);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 生成服务订单
     * @param goods_id 服务ID
     * @param address_id 收货地址ID
     * @param coupon_id 优惠券ID
     * @param message 留言
     * @param pay_fee 支付金额
     * @param m_id 用户ID
     * @param service_time 服务开始时间
     * @param apiListener
     */
    public void submitServiceOrder(String goods_id, String address_id, String coupon_id, String message, String pay_fee, String m_id, String service_time, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/submitServiceOrder");
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("coupon_id", coupon_id);
        params.addBodyParameter("message", message);
        params.addBodyParameter("pay_fee", pay_fee);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("service_time", service_time);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 我的订单
     * @param m_id 用户ID
     * @param select_status 订单状态
     * @param p 页码
     * @param apiListener
     */
    public void myOrder(String m_id, String select_status, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/myOrder");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("select_status", select_status);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 订单详情
     * @param m_id 用户ID
     * @param order_id 订单ID
     * @param apiListener
     */
    public void orderDetail(String m_id, String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/orderDetail");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("order_id", order_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 取消订单
     * @param order_id 订单ID
     * @param apiListener
     */
    public void cancelOrder(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/cancelOrder");
        params.addBodyParameter("order_id", order_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 商品订单详情
     * @param order_id 订单ID
     * @param apiListener
     */
    public void orderGoodsDetails(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/orderGoodsDetails");
        params.addBodyParameter("order_id", order_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 编辑服务订单服务开始时间
     * @param order_id 订单ID
     * @param service_start_time 服务开始时间
     * @param apiListener
     */
    public void editServiceTime(String order_id, String service_start_time, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/editServiceTime");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("service_start_time", service_start_time);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 申请退款
     * @param order_id 订单ID
     * @param m_id 用户ID
     * @param apiListener
     */
    public void applyRefund(String order_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/applyRefund");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 取消退款
     * @param order_id 订单ID
     * @param apiListener
     */
    public void cancelRefund(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/cancelRefund");
        params.addBodyParameter("order_id", order_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 确认完成
     * @param order_id 订单ID
     * @param m_id 用户ID
     * @param apiListener
     */
    public void confirmFinish(String order_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/confirmFinish");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 提交评价前拉取订单信息
     * @param order_id 订单ID
     * @param apiListener
     */
    public void beforeComment(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/beforeComment");
        params.addBodyParameter("order_id", order_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 提交评价
     * @param order_id 订单ID
     * @param m_id 用户ID
     * @param images 评价图片，数组。参数名字为images1,images2,images3以此类推
     * @param level_1 评分1
     * @param level_2 评分2
     * @param level_3 评分3
     * @param level_4 评分4
     * @param is_praise 是否点赞
     * @param content 评价内容
     * @param apiListener
     */
    public void comment(String order_id, String m_id, List<File> images, String level_1, String level_2, String level_3, String level_4, String is_praise, String content, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/comment");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("m_id", m_id);
        for (int i = 0; i < ListUtils.getSize(images); i++) {
            params.addBodyParameter("images" + (i + 1), images.get(i));
        }
        params.addBodyParameter("level_1", level_1);
        params.addBodyParameter("level_2", level_2);
        params.addBodyParameter("level_3", level_3);
        params.addBodyParameter("level_4", level_4);
        params.addBodyParameter("is_praise", is_praise);
        params.addBodyParameter("content", content);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 子服务完成提醒
     * @param details_id 订单服务详情ID
     * @param m_id 用户ID
     * @param apiListener
     */
    public void serviceDetailsFinish(String details_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/serviceDetailsFinish");
        params.addBodyParameter("details_id", details_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 转单
     * @param order_id 订单ID
     * @param m_id 职员ID
     * @param apiListener
     */
    public void orderAssign(String order_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/orderAssign");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 代客下单
     * @param order_id
     * @param m_id
     * @param apiListener
     */
    public void orderCash(String order_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/orderCash");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }
}
