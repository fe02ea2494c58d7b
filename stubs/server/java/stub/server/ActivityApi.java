/* Part of the back-end stand-in: the Activity module (the shops' deals, the deal categories a
   member subscribes to, and turning deal messages off). */
package stub.server;

import java.util.List;
import java.util.Map;

class ActivityApi {

    /** A deal with its shop's name, picture and badges. */
    private static final String ROW = "SELECT a.act_id, a.bis_id, a.title, %s, a.image, b.shop_name, b.door_image, "
            + "b.platform_identity, b.natural_identity, a.create_time FROM activity a JOIN business b ON b.bis_id = a.bis_id ";

    static void register(ApiServer server) {
        Db db = server.db;
        // A member who subscribed to categories sees their deals; anyone else sees them all.
        server.on("Activity/activityList", r -> {
            String m_id = r.get("m_id");
            List<Map<String, Object>> rows = db.rows(String.format(ROW, "a.intro AS content") + "WHERE NOT EXISTS (SELECT 1 FROM activity_sub s WHERE s.m_id = ?) "
                    + "OR a.cate_id IN (SELECT cate_id FROM activity_sub WHERE m_id = ?) ORDER BY create_time DESC, act_id DESC", m_id, m_id);
            return ApiServer.page(rows, r.get("p"), 10);
        });
        server.on("Activity/detail", r -> {
            Map<String, Object> row = db.row(String.format(ROW, "a.content") + "WHERE a.act_id = ?", r.need("act_id"));
            if (row == null) {
                throw new ApiServer.ApiError("活动不存在");
            }
            return row;
        });
        server.on("Activity/subCateList", r -> {
            String m_id = r.need("m_id");
            Members.need(db, m_id);
            List<Map<String, Object>> cates = db.rows("SELECT cate_id, cate_name, icon FROM activity_cate WHERE parent_id = 0 ORDER BY cate_id");
            for (Map<String, Object> cate : cates) {
                cate.put("cate_list", db.rows("SELECT cate_id, cate_name, CASE WHEN EXISTS (SELECT 1 FROM activity_sub s "
                        + "WHERE s.m_id = ? AND s.cate_id = c.cate_id) THEN 1 ELSE 0 END AS checked FROM activity_cate c "
                        + "WHERE parent_id = ? ORDER BY cate_id", m_id, cate.get("cate_id")));
            }
            Map<String, Object> data = new java.util.LinkedHashMap<>();
            data.put("is_message", db.value("SELECT COUNT(*) FROM activity_screen WHERE m_id = ?", m_id));
            data.put("sub_cate_list", cates);
            return data;
        });
        server.on("Activity/subActivity", r -> {
            String m_id = r.need("m_id");
            Members.need(db, m_id);
            db.update("DELETE FROM activity_sub WHERE m_id = ?", m_id);
            String ids = r.get("cate_ids");
            for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
                db.update("INSERT INTO activity_sub (m_id, cate_id) SELECT ?, cate_id FROM activity_cate WHERE cate_id = ? AND parent_id <> 0",
                        m_id, id.trim());
            }
            return new ApiServer.Reply("订阅成功", null);
        });
        server.on("Activity/screenMessage", r -> {
            String m_id = r.need("m_id");
            Members.need(db, m_id);
            if (db.update("DELETE FROM activity_screen WHERE m_id = ?", m_id) > 0) {
                return new ApiServer.Reply("已取消屏蔽", null);
            }
            db.update("INSERT INTO activity_screen (m_id) VALUES (?)", m_id);
            return new ApiServer.Reply("已屏蔽消息", null);
        });
    }
}
