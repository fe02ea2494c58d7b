/*
 * Wraps the payment endpoints. Each method builds a fresh RequestParams for one literal URL, adds
 * form body fields, and passes it with the caller's listener to a new ApiTool's postApi, so no
 * request state is shared between calls. There are three groups of methods. Balance payments carry
 * pay_password. The WeChat and Alipay requests carry only ids. payCallback sends an order number,
 * a signature and a pay type. Nothing in this class enforces an order between these calls, so
 * sequencing is left to the caller.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Pay {

    /**
     * Resolved from the runtime class, so here it is "Pay" and every URL becomes
     * .../index.php/Pay/<endpoint>. A subclass would change this segment to its own simple name.
     */
    private String module = getClass().getSimpleName();

    /**
     * 余额支付
     *
     * @param order_id     订单ID
     * @param m_id         用户ID
     * @param pay_password 支付密码
     * @param apiListener
     */
    public void balancePay(String order_id, String m_id, String pay_password, ApiListener apiListener) {
        // Balance-payment URLs in this class use https, while the WeChat, Alipay and callback URLs
        // use http. The scheme and host are part of each literal, so changing either means editing
        // every method.
        RequestParams params = new RequestParams("https://shop.example/index.php/" + module + "/balancePay");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("m_id", m_id);
        // The password is sent as a form body field exactly as given. Nothing here transforms or
        // validates it, so any formatting must happen before the call.
        params.addBodyParameter("pay_password", pay_password);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 拼团加入共享支付（余额支付）
     *
     * @param group_id
     * @param gather_order_id 团订单ID
     * @param m_id            用户ID
     * @param pay_password    支付密码
     * @param apiListener
     */
    public void IntoGatherBalancePay(String group_id, String gather_order_id, String m_id, String pay_password, ApiListener apiListener) {
        // This endpoint segment starts with a capital I, unlike intoGatherWxpay and
        // intoGatherAlipay. The URL is built from this literal, so the path is sent with exactly
        // this case.
        RequestParams params = new RequestParams("https://shop.example/index.php/" + module + "/IntoGatherBalancePay");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("gather_order_id", gather_order_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("pay_password", pay_password);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 拼团创建共享支付
     *
     * @param m_id         用户ID
     * @param pay_password 支付密码
     * @param apiListener
     */
    public void createGatherBalancePay(String m_id, String pay_password, ApiListener apiListener) {
        // Unlike the join variants, the create requests send no order id or group id. The request
        // itself identifies only the user, plus the password for the balance form.
        RequestParams params = new RequestParams("https://shop.example/index.php/" + module + "/createGatherBalancePay");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("pay_password", pay_password);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 一口价商品拼团支付（余额支付）
     *
     * @param m_id         用户ID
     * @param pay_password 支付密码
     * @param apiListener
     */
    public void editNicknameBalancePay(String m_id, String pay_password, ApiListener apiListener) {
        // Sends the same two fields as createGatherBalancePay; only the endpoint segment differs.
        RequestParams params = new RequestParams("https://shop.example/index.php/" + module + "/editNicknameBalancePay");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("pay_password", pay_password);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 微信支付
     * @param m_id 用户ID
     * @param order_id 订单ID
     * @param apiListener
     */
    public void orderWxpay(String m_id, String order_id, ApiListener apiListener) {
        // The WeChat and Alipay requests mirror each other field for field. orderWxpay and
        // orderAlipay send m_id and order_id. The intoGather pair adds gather_order_id and
        // group_id. The create and editNickname pairs send m_id alone.
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/orderWxpay");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("order_id", order_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 拼团加入共享微信支付
     * @param m_id 用户ID
     * @param gather_order_id 团订单ID
     * @param group_id
     * @param apiListener
     */
    public void intoGatherWxpay(String m_id, String gather_order_id, String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/intoGatherWxpay");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("gather_order_id", gather_order_id);
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 拼团创建共享微信支付
     * @param m_id 用户ID
     * @param apiListener
     */
    public void createGatherWxpay(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/createGatherWxpay");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 一口价商品拼团微信支付
     * @param m_id 用户ID
     * @param apiListener
     */
    public void editNicknameWxpay(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/editNicknameWxpay");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 支付参数返回
     * @param order_sn 订单号
     * @param pay_details 签名
     * @param pay_type 支付方式 1支付宝 2微信
     * @param apiListener
     */
    public void payCallback(String order_sn, String pay_details, String pay_type, ApiListener apiListener) {
        // This request is keyed by order_sn, not the order_id that the other requests in this
        // class send, so callers need the order number from the order data. pay_type goes out as
        // text, for example "2".
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/payCallback");
        params.addBodyParameter("order_sn", order_sn);
        params.addBodyParameter("pay_details", pay_details);
        params.addBodyParameter("pay_type", pay_type);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 支付宝支付
     * @param m_id
     * @param order_id
     * @param apiListener
     */
    public void orderAlipay(String m_id, String order_id, ApiListener apiListener) {
        // Built the same way as orderWxpay; only the endpoint segment differs.
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/orderAlipay");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("order_id", order_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 拼团加入共享支付宝支付
     * @param m_id
     * @param gather_order_id
     * @param group_id
     * @param apiListener
     */
    public void intoGatherAlipay(String m_id, String gather_order_id, String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/intoGatherAlipay");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("gather_order_id", gather_order_id);
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * 拼团创建共享支付宝支付
     * @param m_id
     * @param apiListener
     */
    public void createGatherAlipay(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/createGatherAlipay");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 一口价商品拼团支付宝支付
     * @param m_id
     * @param apiListener
     */
    public void editNicknameAlipay(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/editNicknameAlipay");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }
}
