/* Part of the back-end stand-in: the Goods module (goods lists, one item, its detail rows,
   collecting) and Cart/addCart, with which the goods details fill the cart. */
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GoodsApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Goods/goodsList", r -> {
            StringBuilder sql = new StringBuilder(BusinessApi.GOODS_ROW + "JOIN business b ON b.bis_id = g.bis_id WHERE b.city_id = ?");
            List<Object> args = new ArrayList<>();
            args.add(r.need("city_id"));
            if (!BusinessApi.empty(r.get("keyword"))) {
                sql.append(" AND g.goods_name LIKE ?");
                args.add("%" + r.get("keyword") + "%");
            }
            if (!BusinessApi.empty(r.get("cate_id")) && !"0".equals(r.get("cate_id"))) {
                sql.append(" AND ").append(IndexApi.inCate("g.cate_id"));
                args.add(r.get("cate_id"));
                args.add(r.get("cate_id"));
            }
            return ApiServer.page(db.rows(sql + " ORDER BY g.goods_id", args.toArray()), r.get("p"), 10);
        });
        server.on("Goods/detail", r -> {
            Map<String, Object> goods = db.row("SELECT g.goods_id, g.bis_id, b.shop_name, g.goods_type, g.goods_name, g.goods_cover, g.pictures, "
                    + "g.goods_price, g.goods_intro, g.content, g.volume_num FROM goods g JOIN business b ON b.bis_id = g.bis_id WHERE g.goods_id = ?",
                    r.need("goods_id"));
            if (goods == null) {
                throw new ApiServer.ApiError("商品不存在");
            }
            goods.put("is_collect", db.value("SELECT COUNT(*) FROM collect_goods WHERE goods_id = ? AND m_id = ?", r.get("goods_id"), r.get("m_id")));
            return goods;
        });
        server.on("Goods/goodsDetails", r -> db.rows("SELECT detail_id, title, content FROM goods_detail WHERE goods_id = ? ORDER BY detail_id",
                r.need("goods_id")));
        server.on("Goods/collectGoods", r -> {
            Members.need(db, r.get("m_id"));
            if (db.value("SELECT 1 FROM collect_goods WHERE m_id = ? AND goods_id = ?", r.get("m_id"), r.need("goods_id")) == null) {
                db.update("INSERT INTO collect_goods (m_id, goods_id) VALUES (?, ?)", r.get("m_id"), r.get("goods_id"));
            }
            return new ApiServer.Reply("收藏成功", null);
        });
        server.on("Goods/cancelCollect", r -> {
            Members.need(db, r.get("m_id"));
            db.update("DELETE FROM collect_goods WHERE m_id = ? AND goods_id = ?", r.get("m_id"), r.need("goods_id"));
            return new ApiServer.Reply("已取消收藏", null);
        });
        server.on("Cart/addCart", r -> {
            Members.need(db, r.get("m_id"));
            if (db.value("SELECT 1 FROM goods WHERE goods_id = ?", r.need("goods_id")) == null) {
                throw new ApiServer.ApiError("商品不存在");
            }
            int num = Integer.parseInt(r.need("buy_num"));
            if (num < 1) {
                throw new ApiServer.ApiError("购买数量不正确");
            }
            if (db.update("UPDATE cart SET buy_num = buy_num + ? WHERE m_id = ? AND goods_id = ?", num, r.get("m_id"), r.get("goods_id")) == 0) {
                db.update("INSERT INTO cart (m_id, goods_id, buy_num) VALUES (?, ?, ?)", r.get("m_id"), r.get("goods_id"), num);
            }
            return new ApiServer.Reply("已加入购物车", null);
        });
    }
}
