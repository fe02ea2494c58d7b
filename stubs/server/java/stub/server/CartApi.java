/* Part of the back-end stand-in: the Cart module (the member's cart, grouped by shop). */
package stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CartApi {

    /** The goods of cart rows with their shop: cart_id, goods_id, buy_num, name, cover, price, freight, bis_id, shop_name. */
    static final String CART_GOODS = "SELECT c.cart_id, c.goods_id, c.buy_num, g.goods_name, g.goods_cover, g.goods_price AS price,"
            + " g.freight_fee, g.bis_id, b.shop_name, b.dis_price_list"
            + " FROM cart c JOIN goods g ON g.goods_id = c.goods_id JOIN business b ON b.bis_id = g.bis_id";

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Cart/cartList", r -> {
            Members.need(db, r.get("m_id"));
            List<String> unticked = ids(r.get("goods_id"));
            BigDecimal total = BigDecimal.ZERO;
            Map<Object, Map<String, Object>> shops = new LinkedHashMap<>();
            for (Map<String, Object> row : db.rows(CART_GOODS + " WHERE c.m_id = ? ORDER BY g.bis_id, c.cart_id", r.get("m_id"))) {
                Map<String, Object> shop = shops.computeIfAbsent(row.get("bis_id"), k -> new LinkedHashMap<>());
                shop.put("bis_id", row.get("bis_id"));
                shop.put("shop_name", row.get("shop_name"));
                @SuppressWarnings("unchecked")
                List<Object> goods = (List<Object>) shop.computeIfAbsent("goods_list", k -> new ArrayList<>());
                goods.add(goodsRow(row));
                if (!unticked.contains(String.valueOf(row.get("goods_id")))) {
                    total = total.add(amount(row));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total_fee", total.setScale(2));
            data.put("cart_list", new ArrayList<>(shops.values()));
            return data;
        });
        server.on("Cart/updateCart", r -> {
            List<String> carts = ids(r.need("cart_id"));
            List<String> nums = ids(r.need("buy_num"));
            for (int i = 0; i < carts.size(); i++) {
                int num = i < nums.size() ? Integer.parseInt(nums.get(i)) : 1;
                if (num < 1) {
                    db.update("DELETE FROM cart WHERE cart_id = ?", carts.get(i));
                } else {
                    db.update("UPDATE cart SET buy_num = ? WHERE cart_id = ?", num, carts.get(i));
                }
            }
            return new ApiServer.Reply("修改成功", null);
        });
        server.on("Cart/deleteCart", r -> {
            for (String id : ids(r.need("cart_ids"))) {
                db.update("DELETE FROM cart WHERE cart_id = ?", id);
            }
            return new ApiServer.Reply("删除成功", null);
        });
    }

    /** A goods row as the order and cart screens show it. */
    static Map<String, Object> goodsRow(Map<String, Object> row) {
        Map<String, Object> goods = new LinkedHashMap<>();
        for (String key : new String[]{"cart_id", "goods_id", "buy_num", "goods_name", "goods_cover"}) {
            if (row.containsKey(key)) {
                goods.put(key, row.get(key));
            }
        }
        goods.put("goods_price_attr", "¥" + row.get("price"));
        return goods;
    }

    static BigDecimal amount(Map<String, Object> row) {
        return ((BigDecimal) row.get("price")).multiply(new BigDecimal(row.get("buy_num").toString()));
    }

    /** The items of a comma list ("" or null gives none). */
    static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (String id : Arrays.asList(list.split(","))) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
