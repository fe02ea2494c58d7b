/* Part of the back-end stand-in: the Experience module (a member's sign-ups for trial classes with
   an organisation, one of the shops of a city). */
package stub.server;

class ExperienceApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Experience/organizationList", r -> db.rows("SELECT bis_id AS org_id, shop_name AS org_name, address FROM business "
                        + "WHERE (CAST(? AS VARCHAR) IS NULL OR city_id = ?) "
                        + "AND (CAST(? AS VARCHAR) IS NULL OR area_id = ?) AND (CAST(? AS VARCHAR) IS NULL OR shop_name LIKE ?) ORDER BY bis_id",
                r.get("city"), r.get("city"), r.get("area"), r.get("area"), r.get("keyword"), "%" + r.get("keyword") + "%"));
        server.on("Experience/experience", r -> db.rows("SELECT e.exp_id, e.org_id, b.shop_name AS org_name, b.address, e.birth_time, "
                + "FORMATDATETIME(e.create_time, 'yyyy-MM-dd') AS create_time FROM experience e JOIN business b ON b.bis_id = e.org_id "
                + "WHERE e.m_id = ? AND e.flag = ? ORDER BY e.exp_id DESC", Members.need(db, r.get("m_id")).get("m_id"), r.need("flag")));
        server.on("Experience/addExperience", r -> {
            Members.need(db, r.get("m_id"));
            if (db.value("SELECT 1 FROM business WHERE bis_id = ?", r.need("org_id")) == null) {
                throw new ApiServer.ApiError("机构不存在");
            }
            if (!r.need("birth_time").matches("(19|20)\\d\\d")) {
                throw new ApiServer.ApiError("出生年份不正确");
            }
            if (db.value("SELECT 1 FROM experience WHERE m_id = ? AND org_id = ? AND flag = ?", r.get("m_id"), r.get("org_id"), r.need("flag")) != null) {
                throw new ApiServer.ApiError("已报名该机构的体验课");
            }
            db.update("INSERT INTO experience (m_id, org_id, birth_time, flag) VALUES (?, ?, ?, ?)",
                    r.get("m_id"), r.get("org_id"), r.get("birth_time"), r.get("flag"));
            return new ApiServer.Reply("报名成功", null);
        });
    }
}
