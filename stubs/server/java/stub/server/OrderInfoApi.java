/* Part of the back-end stand-in: the OrderInfo module (quotes, goods and service orders, the
   member's orders by status, refunds, comments). */
package stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OrderInfoApi {

    static final String[] STATUS = {"待付款", "已完成", "进行中", "已取消", "退款中", "已退款", "服务已完成", "退款被拒绝"};
    /** o_status values of each tab of "my orders" (select_status 1..4). */
    static final String[] TABS = {"", "0", "2,6", "1", "4,5,7"};

    static final String SERVICE = "SELECT g.goods_id, 1 AS buy_num, g.goods_name, g.goods_cover, g.goods_price AS price, g.bis_id,"
            + " b.shop_name, b.dis_price_list FROM goods g JOIN business b ON b.bis_id = g.bis_id WHERE g.goods_id = ? AND g.goods_type = 2";

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("OrderInfo/beforeGoodsOrder", r -> {
            Members.need(db, r.get("m_id"));
            List<Map<String, Object>> shops = shops(db, r.get("m_id"), r.need("cart_ids"));
            return quote(db, r, shops, "shop_goods_list", shops);
        });
        server.on("OrderInfo/beforeServiceOrder", r -> {
            Members.need(db, r.get("m_id"));
            Map<String, Object> service = service(db, r.need("goods_id"));
            Map<String, Object> data = quote(db, r, List.of(service), "goods_info", service);
            data.put("service_time", r.get("service_time"));
            return data;
        });
        server.on("OrderInfo/submitGoodsOrder", r -> {
            Members.need(db, r.get("m_id"));
            List<Map<String, Object>> shops = shops(db, r.get("m_id"), r.need("cart_ids"));
            Map<String, Object> quote = quote(db, r, shops, "shop_goods_list", shops);
            String address = orderAddress(quote);
            String[] notes = String.valueOf(r.get("message")).split("\\|");
            long main = newOrder(db, null, r.get("m_id"), null, 1, quote.get("total_fee"), address, r.get("message"), null);
            useCoupon(db, quote, main);
            for (int i = 0; i < shops.size(); i++) {
                Map<String, Object> shop = shops.get(i);
                long child = newOrder(db, main, r.get("m_id"), shop.get("bis_id"), 1, shop.get("goods_amounts"), address,
                        i < notes.length ? notes[i] : "*", null);
                db.update("UPDATE order_info SET goods_amounts = ?, freight = ?, sub_price = ? WHERE order_id = ?",
                        shop.get("goods_amounts"), shop.get("freight_fee"), shop.get("reduce_price"), child);
                for (Object goods : (List<?>) shop.get("goods_list")) {
                    addGoods(db, child, (Map<?, ?>) goods);
                    db.update("DELETE FROM cart WHERE cart_id = ?", ((Map<?, ?>) goods).get("cart_id"));
                }
            }
            return new ApiServer.Reply("下单成功", orderId(main));
        });
        server.on("OrderInfo/submitServiceOrder", r -> {
            Members.need(db, r.get("m_id"));
            Map<String, Object> service = service(db, r.need("goods_id"));
            Map<String, Object> quote = quote(db, r, List.of(service), "goods_info", service);
            long id = newOrder(db, null, r.get("m_id"), service.get("bis_id"), 2, quote.get("total_fee"), orderAddress(quote),
                    r.get("message"), r.get("service_time"));
            db.update("UPDATE order_info SET goods_amounts = ?, sub_price = ? WHERE order_id = ?",
                    service.get("goods_amounts"), service.get("reduce_price"), id);
            useCoupon(db, quote, id);
            addGoods(db, id, service);
            db.update("INSERT INTO order_detail (order_id, title, content) SELECT ?, title, content FROM goods_detail"
                    + " WHERE goods_id = ? ORDER BY detail_id", id, service.get("goods_id"));
            return new ApiServer.Reply("下单成功", orderId(id));
        });
        server.on("OrderInfo/myOrder", r -> {
            Members.need(db, r.get("m_id"));
            String tab = r.get("select_status") == null || r.get("select_status").isEmpty() ? "0" : r.get("select_status");
            String in = TABS[Integer.parseInt(tab)];
            List<Map<String, Object>> rows = db.rows("SELECT * FROM order_info WHERE m_id = ?"
                    + " AND ((parent_id IS NULL AND (order_type = 2 OR o_status = 0)) OR (parent_id IS NOT NULL AND o_status <> 0))"
                    + (in.isEmpty() ? "" : " AND o_status IN (" + in + ")") + " ORDER BY order_id DESC", r.get("m_id"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> order : ApiServer.page(rows, r.get("p"), 10)) {
                Map<String, Object> row = brief(db, order);
                boolean main = order.get("parent_id") == null && Integer.valueOf(1).equals(order.get("order_type"));
                row.put("layout_type", main ? "1" : "2");
                row.put("order_sn", order.get("order_sn"));
                row.put("pay_fee", order.get("pay_fee"));
                row.put("coupon_price", order.get("coupon_price"));
                row.put("is_comment", order.get("is_comment"));
                if (main) {
                    List<Object> children = new ArrayList<>();
                    for (Map<String, Object> child : db.rows("SELECT * FROM order_info WHERE parent_id = ? ORDER BY order_id", order.get("order_id"))) {
                        Map<String, Object> c = brief(db, child);
                        c.put("goods_amounts", child.get("goods_amounts"));
                        children.add(c);
                    }
                    row.put("child_order_list", children);
                }
                list.add(row);
            }
            return list;
        });
        server.on("OrderInfo/orderDetail", r -> {
            Map<String, Object> order = order(db, r.need("order_id"));
            Map<String, Object> data = brief(db, order);
            for (String key : new String[]{"order_sn", "order_type", "pay_fee", "is_comment", "is_assigned", "service_start_time",
                    "message", "freight", "sub_price", "coupon_price", "refuse_refund_reason", "create_time"}) {
                data.put(key, order.get(key));
            }
            data.put("create_time", String.valueOf(order.get("create_time")).substring(0, 16));
            data.put("address", order.get("address") == null ? "" : order.get("address"));
            return data;
        });
        server.on("OrderInfo/orderCash", r -> {
            Map<String, Object> member = Members.need(db, r.get("m_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pay_fee", order(db, r.need("order_id")).get("pay_fee"));
            data.put("balance", member.get("balance"));
            return data;
        });
        server.on("OrderInfo/cancelOrder", r -> move(db, r.need("order_id"), "0", 3, "订单已取消"));
        server.on("OrderInfo/applyRefund", r -> move(db, r.need("order_id"), "2", 4, "退款申请已提交"));
        server.on("OrderInfo/cancelRefund", r -> move(db, r.need("order_id"), "4", 2, "已取消退款"));
        server.on("OrderInfo/confirmFinish", r -> move(db, r.need("order_id"), "2,4,6,7", 1, "订单已完成"));
        server.on("OrderInfo/editServiceTime", r -> {
            Object id = order(db, r.need("order_id")).get("order_id");
            db.update("UPDATE order_info SET service_start_time = ? WHERE order_id = ?", r.need("service_start_time"), id);
            return new ApiServer.Reply("服务时间已设置", null);
        });
        server.on("OrderInfo/orderAssign", r -> {
            Object id = order(db, r.need("order_id")).get("order_id");
            db.update("UPDATE order_info SET is_assigned = 1 WHERE order_id = ?", id);
            return new ApiServer.Reply("转单成功", null);
        });
        server.on("OrderInfo/beforeComment", r -> brief(db, order(db, r.need("order_id"))));
        server.on("OrderInfo/comment", r -> {
            Map<String, Object> order = order(db, r.need("order_id"));
            if (!Integer.valueOf(1).equals(order.get("o_status")) || !Integer.valueOf(0).equals(order.get("is_comment"))) {
                throw new ApiServer.ApiError("该订单不能评价");
            }
            if (r.get("content") == null || r.get("content").trim().isEmpty()) {
                throw new ApiServer.ApiError("请输入评价内容");
            }
            List<String> images = new ArrayList<>();
            for (int i = 1; r.file("images" + i) != null; i++) {
                images.add(r.file("images" + i));
            }
            db.update("INSERT INTO comment (order_id, m_id, bis_id, level_1, level_2, level_3, level_4, is_praise, content, images)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", order.get("order_id"), r.need("m_id"), order.get("bis_id"),
                    r.get("level_1"), r.get("level_2"), r.get("level_3"), r.get("level_4"), r.get("is_praise"), r.get("content"), Json.write(images));
            db.update("UPDATE order_info SET is_comment = 1 WHERE order_id = ?", order.get("order_id"));
            return new ApiServer.Reply("评价成功", null);
        });
        server.on("OrderInfo/orderGoodsDetails", r -> db.rows("SELECT order_detalis_id, title, content, is_finish FROM order_detail"
                + " WHERE order_id = ? ORDER BY order_detalis_id", order(db, r.need("order_id")).get("order_id")));
        server.on("OrderInfo/serviceDetailsFinish", r -> {
            Map<String, Object> detail = db.row("SELECT d.order_id FROM order_detail d JOIN order_info o ON o.order_id = d.order_id"
                    + " WHERE d.order_detalis_id = ? AND o.m_id = ? AND o.o_status = 2", r.need("details_id"), r.get("m_id"));
            if (detail == null) {
                throw new ApiServer.ApiError("该服务不能确认完成");
            }
            db.update("UPDATE order_detail SET is_finish = 1 WHERE order_detalis_id = ?", r.get("details_id"));
            if (db.value("SELECT 1 FROM order_detail WHERE order_id = ? AND is_finish = 0", detail.get("order_id")) == null) {
                db.update("UPDATE order_info SET o_status = 6 WHERE order_id = ?", detail.get("order_id"));
            }
            return new ApiServer.Reply("已确认完成", null);
        });
    }

    /** The ticked cart rows of the member, one entry per shop with its goods and amounts. */
    private static List<Map<String, Object>> shops(Db db, String m_id, String cart_ids) throws ApiServer.ApiError {
        Map<Object, Map<String, Object>> shops = new LinkedHashMap<>();
        for (String cart_id : CartApi.ids(cart_ids)) {
            Map<String, Object> row = db.row(CartApi.CART_GOODS + " WHERE c.cart_id = ? AND c.m_id = ?", cart_id, m_id);
            if (row == null) {
                throw new ApiServer.ApiError("购物车商品不存在");
            }
            Map<String, Object> shop = shops.computeIfAbsent(row.get("bis_id"), k -> shop(row));
            @SuppressWarnings("unchecked")
            List<Object> goods = (List<Object>) shop.get("goods_list");
            Map<String, Object> item = CartApi.goodsRow(row);
            item.put("price", row.get("price"));
            goods.add(item);
            shop.put("goods_sum", ((BigDecimal) shop.get("goods_sum")).add(CartApi.amount(row)));
            shop.put("freight_fee", ((BigDecimal) shop.get("freight_fee")).max((BigDecimal) row.get("freight_fee")));
        }
        for (Map<String, Object> shop : shops.values()) {
            amounts(shop);
        }
        return new ArrayList<>(shops.values());
    }

    private static Map<String, Object> service(Db db, String goods_id) throws ApiServer.ApiError {
        Map<String, Object> row = db.row(SERVICE, goods_id);
        if (row == null) {
            throw new ApiServer.ApiError("服务不存在");
        }
        Map<String, Object> service = shop(row);
        service.putAll(CartApi.goodsRow(row));
        service.put("price", row.get("price"));
        service.put("goods_sum", CartApi.amount(row));
        amounts(service);
        return service;
    }

    private static Map<String, Object> shop(Map<String, Object> row) {
        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("bis_id", row.get("bis_id"));
        shop.put("shop_name", row.get("shop_name"));
        shop.put("dis_price_list", row.get("dis_price_list"));
        shop.put("freight_fee", BigDecimal.ZERO.setScale(2));
        shop.put("goods_sum", BigDecimal.ZERO);
        shop.put("goods_list", new ArrayList<>());
        return shop;
    }

    /** The shop's reduction (its best "满X减Y" rule the goods reach) and what is paid to it. */
    private static void amounts(Map<String, Object> shop) {
        BigDecimal sum = (BigDecimal) shop.remove("goods_sum");
        BigDecimal reduce = BigDecimal.ZERO.setScale(2);
        Matcher rule = Pattern.compile("满(\\d+)减(\\d+)").matcher(String.valueOf(shop.remove("dis_price_list")));
        while (rule.find()) {
            if (sum.compareTo(new BigDecimal(rule.group(1))) >= 0) {
                reduce = reduce.max(new BigDecimal(rule.group(2)).setScale(2));
            }
        }
        shop.put("reduce_price", reduce);
        shop.put("goods_amounts", sum.add((BigDecimal) shop.get("freight_fee")).subtract(reduce));
    }

    /** The quote: the rows under their key, the address (picked or default), the coupon and the total. */
    private static Map<String, Object> quote(Db db, Request r, List<Map<String, Object>> shops, String key, Object rows)
            throws ApiServer.ApiError {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> shop : shops) {
            total = total.add((BigDecimal) shop.get("goods_amounts"));
        }
        BigDecimal coupon = couponPrice(db, r.get("m_id"), r.get("coupon_id"), total);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, rows);
        Map<String, Object> address = AddressApi.forOrder(db, r.get("m_id"), r.get("address_id"));
        data.put("address", address == null ? "" : address);
        data.put("coupon_id", coupon.signum() > 0 ? r.get("coupon_id") : null);
        data.put("coupon_price", coupon);
        data.put("total_fee", total.subtract(coupon).max(BigDecimal.ZERO).setScale(2));
        return data;
    }

    /** The amount an unused, unexpired coupon of the member takes off the total; none gives 0. */
    static BigDecimal couponPrice(Db db, String m_id, String coupon_id, BigDecimal total) throws ApiServer.ApiError {
        if (coupon_id == null || coupon_id.isEmpty()) {
            return BigDecimal.ZERO;
        }
        Object price = db.value("SELECT coupon_price FROM coupon WHERE coupon_id = ? AND m_id = ? AND status = 0"
                + " AND end_time >= CURRENT_DATE AND limit_price <= ?", coupon_id, m_id, total);
        if (price == null) {
            throw new ApiServer.ApiError("优惠券不可用");
        }
        return (BigDecimal) price;
    }

    private static void useCoupon(Db db, Map<String, Object> quote, long order_id) {
        db.update("UPDATE order_info SET coupon_id = ?, coupon_price = ? WHERE order_id = ?", quote.get("coupon_id"), quote.get("coupon_price"), order_id);
        db.update("UPDATE coupon SET status = 1 WHERE coupon_id = ?", quote.get("coupon_id"));
    }

    private static String orderAddress(Map<String, Object> quote) throws ApiServer.ApiError {
        if (!(quote.get("address") instanceof Map)) {
            throw new ApiServer.ApiError("请选择收货地址");
        }
        return Json.write(quote.get("address"));
    }

    private static long newOrder(Db db, Object parent, String m_id, Object bis_id, int type, Object pay_fee, String address,
                                 String message, String service_time) {
        return db.update("INSERT INTO order_info (order_sn, parent_id, m_id, bis_id, order_type, pay_fee, address, message, service_start_time)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", "SN" + System.nanoTime(), parent, m_id, bis_id, type, pay_fee,
                address, message, service_time == null || service_time.isEmpty() ? null : service_time);
    }

    private static void addGoods(Db db, long order_id, Map<?, ?> goods) {
        db.update("INSERT INTO order_goods (order_id, goods_id, goods_name, goods_cover, price, buy_num) VALUES (?, ?, ?, ?, ?, ?)",
                order_id, goods.get("goods_id"), goods.get("goods_name"), goods.get("goods_cover"), goods.get("price"), goods.get("buy_num"));
    }

    private static Map<String, Object> orderId(long id) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", id);
        return data;
    }

    static Map<String, Object> order(Db db, String order_id) throws ApiServer.ApiError {
        Map<String, Object> order = db.row("SELECT * FROM order_info WHERE order_id = ?", order_id);
        if (order == null) {
            throw new ApiServer.ApiError("订单不存在");
        }
        return order;
    }

    /** What every order row shows: ids, status, shop and goods. */
    private static Map<String, Object> brief(Db db, Map<String, Object> order) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("order_id", order.get("order_id"));
        row.put("o_status", order.get("o_status"));
        row.put("order_status", STATUS[(Integer) order.get("o_status")]);
        row.put("bis_id", order.get("bis_id"));
        row.put("shop_name", order.get("bis_id") == null ? "" : db.value("SELECT shop_name FROM business WHERE bis_id = ?", order.get("bis_id")));
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> g : db.rows("SELECT goods_id, goods_name, goods_cover, price, buy_num FROM order_goods WHERE order_id = ? ORDER BY id",
                order.get("order_id"))) {
            goods.add(CartApi.goodsRow(g));
        }
        row.put("goods_list", goods);
        return row;
    }

    /** Moves an order (with its child orders) from one of the given statuses to another. */
    private static ApiServer.Reply move(Db db, String order_id, String from, int to, String message) throws ApiServer.ApiError {
        Map<String, Object> order = order(db, order_id);
        if (!("," + from + ",").contains("," + order.get("o_status") + ",")) {
            throw new ApiServer.ApiError("订单状态已改变，请刷新");
        }
        db.update("UPDATE order_info SET o_status = ? WHERE order_id = ? OR parent_id = ?", to, order.get("order_id"), order.get("order_id"));
        return new ApiServer.Reply(message, null);
    }
}
