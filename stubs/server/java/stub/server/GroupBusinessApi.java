/* Part of the back-end stand-in: the GroupBusiness module (a shop's service groups). */
package stub.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class GroupBusinessApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("GroupBusiness/createBusinessGroup", r -> {
            Map<String, Object> shop = GroupApi.shopOf(db, r.need("m_id"));
            if (shop == null) {
                throw new ApiServer.ApiError("请先开通店铺");
            }
            Map<String, Object> columns = new LinkedHashMap<>(shop);
            columns.put("cate_list", db.value("SELECT cate_list FROM groups WHERE bis_id = ? AND cate_list IS NOT NULL", shop.get("bis_id")));
            return new ApiServer.Reply("创建成功", GroupApi.create(db, r, 12, columns));
        });
        server.on("GroupBusiness/editBusinessGroup", r -> GroupApi.edit(db, r, new LinkedHashMap<>()));
        server.on("GroupBusiness/businessGroupInfo", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("bis_id", g.get("bis_id"));
            info.put("shop_name", g.get("shop_name"));
            info.put("cate_list", g.get("cate_list") == null ? "" : Arrays.asList(g.get("cate_list").toString().split(",")));
            return GroupApi.details(db, r, info);
        });
        server.on("GroupBusiness/getBusinessGroupEditInfo", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("shop_name", g.get("shop_name"));
            return GroupApi.editInfo(db, g, info);
        });
        server.on("GroupBusiness/businessGroupList", r -> GroupApi.list(db, r, 12, false, ""));
    }
}
