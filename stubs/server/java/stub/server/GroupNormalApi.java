/* Part of the back-end stand-in: the GroupNormal module (normal groups). */
package stub.server;

import java.util.LinkedHashMap;

class GroupNormalApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("GroupNormal/createNormalGroup", r -> new ApiServer.Reply("创建成功", GroupApi.create(db, r, 9, new LinkedHashMap<>())));
        server.on("GroupNormal/editNormalGroup", r -> GroupApi.edit(db, r, new LinkedHashMap<>()));
        server.on("GroupNormal/normalGroupInfo", r -> GroupApi.details(db, r, new LinkedHashMap<>()));
        server.on("GroupNormal/getNormalGroupEditInfo", r -> GroupApi.editInfo(db, GroupApi.group(db, r.need("group_id")), new LinkedHashMap<>()));
        server.on("GroupNormal/normalGroupList", r -> GroupApi.list(db, r, 9, false, ""));
    }
}
