/* Part of the back-end stand-in: the member's coupons for an order (OrderInfo/couponList); the
   rest of OrderInfo is the order module's. */
package stub.server;

class CouponApi {

    static void register(ApiServer server) {
        Db db = server.db;
        // Goods orders (cart_ids) take goods coupons, service orders (goods_id) service coupons;
        // a coupon past its end date shows as expired.
        server.on("OrderInfo/couponList", r -> {
            String m_id = r.need("m_id");
            Members.need(db, m_id);
            if (r.get("cart_ids") == null && r.get("goods_id") == null) {
                throw new ApiServer.ApiError("缺少参数 cart_ids");
            }
            return db.rows("SELECT coupon_id, coupon_name AS cate_name, coupon_price, limit_price, "
                    + "CASE use_for WHEN 1 THEN '商品券' ELSE '服务券' END AS pay_type, end_time, "
                    + "CASE WHEN status = 0 AND end_time < CURRENT_DATE THEN 2 ELSE status END AS status "
                    + "FROM coupon WHERE m_id = ? AND use_for = ? ORDER BY status, coupon_id", m_id, r.get("cart_ids") != null ? 1 : 2);
        });
    }
}
