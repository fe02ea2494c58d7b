/* Part of the back-end stand-in: the Group module's actions for class groups (group_type 14):
   creating, editing, details, the member's classes, search by number, members, applications. */
package stub.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupClassGroupApi {

    static final int CLASS = 14;
    /** The label of a class member gm: teacher (owner or deputy), student or graduate. */
    static final String ROLE = "CASE WHEN gm.graduate = 1 THEN '已毕业' WHEN gm.group_role = 1 THEN '学生' ELSE '老师' END AS user_role";

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Group/createClassGroup", r -> {
            Map<String, Object> m = Members.need(db, r.need("m_id"));
            if (!"3".equals(String.valueOf(m.get("m_type")))) {
                throw new ApiServer.ApiError("只有认证教师可以创建班级群");
            }
            return new ApiServer.Reply("创建成功", GroupApi.create(db, r, CLASS, columns(r)));
        });
        server.on("Group/editGroupClass", r -> GroupApi.edit(db, r, columns(r)));
        server.on("Group/getClassGroupEditInfo", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("class_name", g.get("class_name"));
            info.put("notice", g.get("notice"));
            return GroupApi.editInfo(db, g, info);
        });
        server.on("Group/classGroupInfo", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("class_name", g.get("class_name"));
            info.put("create_time", String.valueOf(g.get("create_time")).substring(0, 10));
            return GroupApi.details(db, r, info);
        });
        server.on("Group/classGroupList", r -> ApiServer.page(db.rows("SELECT g.group_id, g.group_name, g.group_head, g.notice, "
                + "CASE gm.graduate WHEN 1 THEN 0 ELSE 1 END AS m_status FROM groups g JOIN group_member gm ON gm.group_id = g.group_id "
                + "WHERE g.group_type = ? AND gm.m_id = ? ORDER BY g.group_id", CLASS, r.need("m_id")), r.get("p"), 10));
        server.on("Group/searchClassGroup", r -> db.row("SELECT group_id, group_name, group_head, notice FROM groups "
                + "WHERE group_type = ? AND group_sn = ?", CLASS, r.need("group_sn").trim()));
        server.on("Group/groupClassUserList", r -> {
            String search = r.get("search") == null ? "" : r.get("search").trim();
            List<Map<String, Object>> rows = db.rows("SELECT m.m_id, m.head, COALESCE(gm.remark, m.nickname) AS nickname, gm.group_role, " + ROLE + " "
                    + "FROM group_member gm JOIN member m ON m.m_id = gm.m_id WHERE gm.group_id = ? AND COALESCE(gm.remark, m.nickname) LIKE ? "
                    + "ORDER BY CASE gm.group_role WHEN 2 THEN 0 WHEN 3 THEN 1 ELSE 2 END, m.m_id", r.need("group_id"), "%" + search + "%");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("member_count", rows.size());
            data.put("member_list", ApiServer.page(rows, r.get("p"), 10));
            return data;
        });
        server.on("Group/setGraduate", r -> {
            member(db, r);
            db.update("UPDATE group_member SET graduate = 1 WHERE group_id = ? AND m_id = ?", r.get("group_id"), r.get("member_id"));
            return new ApiServer.Reply("已设为毕业", null);
        });
        server.on("Group/setSecondMaster", r -> {
            int role = member(db, r);
            db.update("UPDATE group_member SET group_role = ? WHERE group_id = ? AND m_id = ?", role == 3 ? 1 : 3, r.get("group_id"), r.get("member_id"));
            return new ApiServer.Reply(role == 3 ? "已取消副群主" : "已设为副群主", null);
        });
        server.on("Group/setGroupUserDesc", r -> {
            if (db.update("UPDATE group_member SET remark = ? WHERE group_id = ? AND m_id = ?",
                    r.need("desc").trim(), r.need("group_id"), r.need("member_id")) == 0) {
                throw new ApiServer.ApiError("该成员不在群中");
            }
            return new ApiServer.Reply("备注成功", null);
        });
        server.on("Group/groupApplyList", r -> {
            GroupApi.needManager(db, GroupApi.group(db, r.need("group_id")), r.need("m_id"));
            return ApiServer.page(db.rows("SELECT a.apply_id, a.group_id, a.auth_msg, m.m_id, m.head, m.nickname, "
                    + "FORMATDATETIME(a.create_time, 'yyyy-MM-dd HH:mm') AS create_time FROM group_apply a JOIN member m ON m.m_id = a.m_id "
                    + "WHERE a.group_id = ? AND a.status = 0 ORDER BY a.apply_id DESC", r.get("group_id")), r.get("p"), 10);
        });
        server.on("Group/ignoreGroupApply", r -> {
            GroupApi.needManager(db, GroupApi.group(db, r.need("group_id")), r.need("m_id"));
            if (db.update("UPDATE group_apply SET status = 2 WHERE apply_id = ? AND group_id = ? AND status = 0", r.need("apply_id"), r.get("group_id")) == 0) {
                throw new ApiServer.ApiError("该申请已处理");
            }
            return new ApiServer.Reply("已忽略该申请", null);
        });
    }

    private static Map<String, Object> columns(Request r) throws ApiServer.ApiError {
        Map<String, Object> columns = new LinkedHashMap<>();
        columns.put("class_name", r.need("class_name"));
        columns.put("notice", r.get("notice"));
        return columns;
    }

    /** The role of the request's member_id in its group_id; the group owner cannot be changed. */
    private static int member(Db db, Request r) throws ApiServer.ApiError {
        int role = GroupApi.role(db, GroupApi.group(db, r.need("group_id")).get("group_id"), r.need("member_id"));
        if (role == 0 || role == 2) {
            throw new ApiServer.ApiError(role == 0 ? "该成员不在群中" : "不能对群主操作");
        }
        return role;
    }
}
