/* Part of the back-end stand-in: the Article module (help documents, the about page, the network
   agreement and the promotion rules). */
package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

class ArticleApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Article/helpDocList", r -> ApiServer.page(db.rows(
                "SELECT art_id, title FROM article WHERE cate = 'help' ORDER BY art_id"), r.get("p"), 10));
        server.on("Article/helpDocDetail", r -> {
            Map<String, Object> row = db.row("SELECT title, content FROM article WHERE art_id = ? AND cate = 'help'", r.need("art_id"));
            if (row == null) {
                throw new ApiServer.ApiError("文章不存在");
            }
            return row;
        });
        server.on("Article/netAgreement", r -> db.row("SELECT title, content FROM article WHERE cate = 'agreement'"));
        server.on("Article/spreadRule", r -> db.row("SELECT title, content FROM article WHERE cate = 'spread'"));
        server.on("Article/about", r -> {
            Map<String, Object> about = new LinkedHashMap<>();
            about.put("logo", setting(db, "logo"));
            about.put("copyright", setting(db, "copyright"));
            about.put("article", db.row("SELECT title, content FROM article WHERE cate = 'about'"));
            return about;
        });
    }

    /** An operator's setting of the site (site_setting). */
    static Object setting(Db db, String name) {
        return db.value("SELECT val FROM site_setting WHERE name = ?", name);
    }
}
