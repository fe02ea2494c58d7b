/* Part of the back-end stand-in: the Region module (cities that are served and their areas). */
package stub.server;

class RegionApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Region/isOpenCity", r -> {
            String name = r.need("city_name");
            java.util.List<?> city = db.rows("SELECT region_id AS city_id, region_name AS city_name FROM region WHERE level = 2 AND is_open = 1 AND (region_name = ? OR region_name = ?)",
                    name, name.endsWith("市") ? name.substring(0, name.length() - 1) : name + "市");
            if (city.isEmpty()) {
                throw new ApiServer.ApiError("当前城市暂未开通");
            }
            return city;
        });
        server.on("Region/openCity", r -> db.rows("SELECT region_id, region_name, first_letter FROM region WHERE level = 2 AND is_open = 1 ORDER BY first_letter, region_id"));
        server.on("Region/getArea", r -> db.rows("SELECT region_id, region_name FROM region WHERE parent_id = ? ORDER BY region_id", r.need("city_id")));
        server.on("Region/getRegion", r -> db.rows("SELECT region_id, region_name FROM region WHERE parent_id = ? ORDER BY region_id",
                r.get("region_id") == null ? "0" : r.get("region_id")));
    }
}
