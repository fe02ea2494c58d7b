/* Part of the back-end stand-in: the Index, Category and Search modules (the home tab of a city,
   the category tree and the hot search words). */
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class IndexApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Index/index", r -> {
            String city = r.need("city_id");
            if (db.value("SELECT 1 FROM region WHERE region_id = ? AND is_open = 1", city) == null) {
                throw new ApiServer.ApiError("当前城市暂未开通");
            }
            Map<String, Object> footer = db.row("SELECT picture, link_type, link_value AS \"value\" FROM silder WHERE place = 2 AND city_id = ?", city);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("silder", db.rows("SELECT picture, link_type, link_value AS \"value\" FROM silder WHERE place = 1 AND city_id = ? ORDER BY silder_id", city));
            data.put("footer_silder", footer);
            data.put("goods_cate", ages(db, 1));
            data.put("service_cate", ages(db, 2));
            return data;
        });
        server.on("Category/cateList", r -> {
            List<Map<String, Object>> parents = db.rows("SELECT cate_id, cate_name FROM category WHERE parent_id = 0 ORDER BY cate_id");
            parents.add(0, cate("0", "全部"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("parent_cate", parents);
            data.put("child_cate", children(db, parents.get(1).get("cate_id")));
            return data;
        });
        server.on("Category/getChildCate", r -> children(db, r.need("cate_id")));
        server.on("Search/hotSearch", r -> db.rows("SELECT title FROM hot_search ORDER BY hot_id"));
    }

    private static List<Map<String, Object>> children(Db db, Object cate_id) {
        return db.rows("SELECT cate_id, cate_name FROM category WHERE parent_id = ? ORDER BY cate_id", cate_id);
    }

    /** One row per age group of a kind (1 goods, 2 services): up to three of its categories, then 更多. */
    private static List<Map<String, Object>> ages(Db db, int type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> age : db.rows("SELECT fit_age FROM category WHERE cate_type = ? AND fit_age IS NOT NULL "
                + "GROUP BY fit_age ORDER BY MIN(cate_id)", type)) {
            List<Map<String, Object>> cates = db.rows("SELECT cate_id, cate_name FROM category WHERE cate_type = ? AND fit_age = ? "
                    + "ORDER BY cate_id LIMIT 3", type, age.get("fit_age"));
            cates.add(cate("", "更多"));
            age.put("cate_list", cates);
            rows.add(age);
        }
        return rows;
    }

    private static Map<String, Object> cate(String id, String name) {
        Map<String, Object> cate = new LinkedHashMap<>();
        cate.put("cate_id", id);
        cate.put("cate_name", name);
        return cate;
    }

    /** The condition that a category column lies in the category ? or among its children. */
    static String inCate(String column) {
        return column + " IN (SELECT cate_id FROM category WHERE cate_id = ? OR parent_id = ?)";
    }
}
