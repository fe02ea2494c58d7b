/* Part of the back-end stand-in: the Business module (shops: list, details, comments, info,
   collecting). */
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BusinessApi {

    /** A shop's goods rows as its details and the goods list show them. */
    static final String GOODS_ROW = "SELECT g.goods_id, g.goods_name, g.goods_cover, g.goods_price, g.goods_intro, g.volume_num, "
            + "g.prefect_rate, CASE WHEN EXISTS (SELECT 1 FROM goods_detail d WHERE d.goods_id = g.goods_id) THEN 1 ELSE 0 END AS is_goods_details FROM goods g ";

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Business/businessList", r -> {
            StringBuilder sql = new StringBuilder("SELECT b.bis_id, b.shop_name, b.door_image, b.level, b.address, c.cate_name FROM business b "
                    + "LEFT JOIN category c ON c.cate_id = b.cate_id WHERE b.city_id = ?");
            List<Object> args = new ArrayList<>();
            args.add(r.need("city_id"));
            if (!empty(r.get("keyword"))) {
                sql.append(" AND (b.shop_name LIKE ? OR EXISTS (SELECT 1 FROM goods g WHERE g.bis_id = b.bis_id AND g.goods_name LIKE ?))");
                args.add("%" + r.get("keyword") + "%");
                args.add("%" + r.get("keyword") + "%");
            }
            if (!empty(r.get("cate_id")) && !"0".equals(r.get("cate_id"))) {
                sql.append(" AND (").append(IndexApi.inCate("b.cate_id")).append(" OR EXISTS (SELECT 1 FROM goods g WHERE g.bis_id = b.bis_id AND ")
                        .append(IndexApi.inCate("g.cate_id")).append("))");
                for (int i = 0; i < 4; i++) {
                    args.add(r.get("cate_id"));
                }
            }
            if (!empty(r.get("area_id"))) {
                sql.append(" AND b.area_id = ?");
                args.add(r.get("area_id"));
            }
            if ("comment".equals(r.get("order"))) {
                sql.append(" ORDER BY b.level DESC, b.bis_id");
            } else if ("hot".equals(r.get("order"))) {
                sql.append(" ORDER BY (SELECT COALESCE(SUM(g.volume_num), 0) FROM goods g WHERE g.bis_id = b.bis_id) DESC, b.bis_id");
            } else if (!empty(r.get("lat")) && !empty(r.get("lon"))) {
                sql.append(" ORDER BY (b.lat - ?) * (b.lat - ?) + (b.lon - ?) * (b.lon - ?), b.bis_id");
                double lat = Double.parseDouble(r.get("lat"));
                double lon = Double.parseDouble(r.get("lon"));
                args.add(lat);
                args.add(lat);
                args.add(lon);
                args.add(lon);
            } else {
                sql.append(" ORDER BY b.bis_id");
            }
            return ApiServer.page(db.rows(sql.toString(), args.toArray()), r.get("p"), 10);
        });
        server.on("Business/detail", r -> {
            String bis_id = r.need("bis_id");
            Map<String, Object> business = db.row("SELECT b.bis_id, b.shop_name, b.door_image, b.level, b.account, b.address, b.dis_price_list, "
                    + "b.platform_identity, b.natural_identity, c.cate_name FROM business b LEFT JOIN category c ON c.cate_id = b.cate_id "
                    + "WHERE b.bis_id = ?", bis_id);
            if (business == null) {
                throw new ApiServer.ApiError("商家不存在");
            }
            business.put("is_collect", db.value("SELECT COUNT(*) FROM collect_shop WHERE bis_id = ? AND m_id = ?", bis_id, r.get("m_id")));
            // The shop's service group (groups of type 12, kept by the Group module) and whether the member is in it.
            Map<String, Object> group = db.row("SELECT group_id, group_sn FROM groups WHERE bis_id = ? AND group_type = 12 ORDER BY group_id", bis_id);
            if (group == null) {
                group = new LinkedHashMap<>();
            }
            business.put("group_sn", group.remove("group_sn"));
            group.put("is_in_group", db.value("SELECT COUNT(*) FROM group_member WHERE group_id = ? AND m_id = ?", group.get("group_id"), r.get("m_id")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("business", business);
            data.put("group", group);
            data.put("advert", db.rows("SELECT picture FROM silder WHERE place = 3 AND bis_id = ? ORDER BY silder_id", bis_id));
            data.put("goods_list", ApiServer.page(db.rows(GOODS_ROW + "WHERE g.bis_id = ? ORDER BY g.goods_id", bis_id), r.get("p"), 7));
            return data;
        });
        server.on("Business/businessComment", r -> {
            String bis_id = r.need("bis_id");
            Map<String, Object> sum = db.row("SELECT COUNT(*) AS n, AVG((level_1 + level_2 + level_3 + level_4) / 4.0) AS total, "
                    + "AVG(level_1 * 1.0) AS l1, AVG(level_2 * 1.0) AS l2, AVG(level_3 * 1.0) AS l3, AVG(level_4 * 1.0) AS l4, "
                    + "SUM(is_praise) AS praise FROM comment WHERE bis_id = ?", bis_id);
            long n = ((Number) sum.get("n")).longValue();
            List<Map<String, Object>> levels = new ArrayList<>();
            String[] titles = {"环境", "服务", "质量", "性价比"};
            for (int i = 0; i < titles.length; i++) {
                Map<String, Object> level = new LinkedHashMap<>();
                level.put("title", titles[i]);
                level.put("level", score(sum.get("l" + (i + 1))));
                levels.add(level);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("avg_total_level", score(sum.get("total")));
            data.put("perfect_rate", n == 0 ? "100%" : Math.round(((Number) sum.get("praise")).doubleValue() * 100 / n) + "%");
            data.put("level_list", levels);
            data.put("comment_list", ApiServer.page(comments(db, bis_id), "1", 3));
            return data;
        });
        server.on("Business/commentList", r -> ApiServer.page(comments(db, r.need("bis_id")), r.get("p"), 10));
        server.on("Business/businessInfo", r -> {
            String bis_id = r.need("bis_id");
            Map<String, Object> data = db.row("SELECT introduction, show_images, permit_image, course_system FROM business WHERE bis_id = ?", bis_id);
            if (data == null) {
                throw new ApiServer.ApiError("商家不存在");
            }
            data.put("teacher_list", db.rows("SELECT teacher_id, name, head, intro AS \"desc\" FROM teacher WHERE bis_id = ? ORDER BY teacher_id", bis_id));
            return data;
        });
        server.on("Business/collectShop", r -> {
            Members.need(db, r.get("m_id"));
            if (db.value("SELECT 1 FROM collect_shop WHERE m_id = ? AND bis_id = ?", r.get("m_id"), r.need("bis_id")) == null) {
                db.update("INSERT INTO collect_shop (m_id, bis_id) VALUES (?, ?)", r.get("m_id"), r.get("bis_id"));
            }
            return new ApiServer.Reply("收藏成功", null);
        });
        server.on("Business/cancelCollect", r -> {
            Members.need(db, r.get("m_id"));
            db.update("DELETE FROM collect_shop WHERE m_id = ? AND bis_id = ?", r.get("m_id"), r.need("bis_id"));
            return new ApiServer.Reply("已取消收藏", null);
        });
    }

    private static List<Map<String, Object>> comments(Db db, String bis_id) {
        return db.rows("SELECT c.comment_id, m.head, m.nickname, FORMATDATETIME(c.create_time, 'yyyy-MM-dd') AS create_time, c.content, c.images "
                + "FROM comment c JOIN member m ON m.m_id = c.m_id WHERE c.bis_id = ? ORDER BY c.create_time DESC, c.comment_id DESC", bis_id);
    }

    private static String score(Object value) {
        return value == null ? "0.0" : String.format("%.1f", ((Number) value).doubleValue());
    }

    static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
