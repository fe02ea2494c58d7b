/* Part of the back-end stand-in: the Pay module, for orders and gatherings. Balance payments take
   the member's pay password and balance; Alipay and WeChat get an order string of their own, and
   since those services are out of reach and never pay, payCallback finds the order unpaid. */
package stub.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Pay/balancePay", r -> {
            Map<String, Object> order = unpaid(db, r.need("order_id"), r.get("m_id"));
            Object balance = payFromBalance(db, r.get("m_id"), r.get("pay_password"), (BigDecimal) order.get("pay_fee"));
            paid(db, order, 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", balance);
            return new ApiServer.Reply("支付成功", data);
        });
        server.on("Pay/orderAlipay", r -> {
            Map<String, Object> order = unpaid(db, r.need("order_id"), r.get("m_id"));
            return alipay(order.get("order_sn"), order.get("pay_fee"));
        });
        server.on("Pay/orderWxpay", r -> {
            Map<String, Object> order = unpaid(db, r.need("order_id"), r.get("m_id"));
            return wxpay(order.get("order_sn"));
        });
        server.on("Pay/payCallback", r -> {
            Map<String, Object> order = db.row("SELECT o_status FROM order_info WHERE order_sn = ?"
                    + " UNION SELECT is_pay * 2 FROM gather_order WHERE order_sn = ?", r.need("order_sn"), r.get("order_sn"));
            if (order == null || Integer.valueOf(0).equals(order.get("o_status"))) {
                throw new ApiServer.ApiError("订单未支付");
            }
            return new ApiServer.Reply("支付成功", null);
        });
    }

    /**
     * Takes an amount from the member's balance after checking the pay password; gives the new
     * balance. For every balance payment of the app.
     */
    public static BigDecimal payFromBalance(Db db, String m_id, String pay_password, BigDecimal amount) throws ApiServer.ApiError {
        Map<String, Object> member = Members.need(db, m_id);
        if (member.get("pay_password") == null) {
            throw new ApiServer.ApiError("请先设置支付密码");
        }
        if (!member.get("pay_password").equals(pay_password)) {
            throw new ApiServer.ApiError("支付密码错误");
        }
        BigDecimal balance = ((BigDecimal) member.get("balance")).subtract(amount);
        if (balance.signum() < 0) {
            throw new ApiServer.ApiError("余额不足");
        }
        db.update("UPDATE member SET balance = ? WHERE m_id = ?", balance, m_id);
        return balance;
    }

    /** The order string for Alipay (all of it under "sign", as the app hands it on). */
    public static Map<String, Object> alipay(Object order_sn, Object amount) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_sn", order_sn);
        data.put("sign", "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + "{\"out_trade_no\":\"" + order_sn + "\",\"total_amount\":\"" + amount + "\"}&sign=stand-in");
        return data;
    }

    /** The prepay data for WeChat. */
    public static Map<String, Object> wxpay(Object order_sn) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appid", "wx0000000000000000");
        data.put("partnerid", "1000000000");
        data.put("prepayid", "wx" + order_sn);
        data.put("package", "Sign=WXPay");
        data.put("noncestr", Long.toHexString(System.nanoTime()));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("sign", "stand-in");
        data.put("order_sn", order_sn);
        return data;
    }

    private static Map<String, Object> unpaid(Db db, String order_id, String m_id) throws ApiServer.ApiError {
        Map<String, Object> order = OrderInfoApi.order(db, order_id);
        if (!String.valueOf(order.get("m_id")).equals(m_id)) {
            throw new ApiServer.ApiError("订单不存在");
        }
        if (!Integer.valueOf(0).equals(order.get("o_status"))) {
            throw new ApiServer.ApiError("订单已支付或已取消");
        }
        return order;
    }

    private static void paid(Db db, Map<String, Object> order, int pay_type) {
        db.update("UPDATE order_info SET o_status = 2, pay_type = ? WHERE order_id = ? OR parent_id = ?",
                pay_type, order.get("order_id"), order.get("order_id"));
    }
}
