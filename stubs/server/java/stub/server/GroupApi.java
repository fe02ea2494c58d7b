/* Part of the back-end stand-in: the Group module (members, invitations, requests to join,
   leaving and dissolving) and what the modules of the group kinds share: details, edit info,
   lists, creating and editing. */
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Group/getCreateGroupTip", r -> {
            Members.need(db, r.need("m_id"));
            Map<String, Object> tip = new LinkedHashMap<>();
            tip.put("tip", "创建聚会群需支付" + GroupGatherApi.CREATE_FEE + "元；商家服务群由开通店铺的会员创建");
            Map<String, Object> shop = shopOf(db, r.get("m_id"));
            tip.put("shop_name", shop == null ? "" : shop.get("shop_name"));
            return tip;
        });
        server.on("Group/groupUserList", r -> members(db, group(db, r.need("group_id")).get("group_id"), false));
        server.on("Group/inviteUserIntoGroup", r -> {
            Map<String, Object> g = group(db, r.need("group_id"));
            if (role(db, g.get("group_id"), r.need("m_id")) == 0) {
                throw new ApiServer.ApiError("您不是该群成员");
            }
            addMembers(db, g.get("group_id"), r.need("member_ids"));
            return new ApiServer.Reply("邀请成功", null);
        });
        server.on("Group/deleteGroupUser", r -> {
            Map<String, Object> g = group(db, r.need("group_id"));
            String member = r.need("member_id");
            int target = role(db, g.get("group_id"), member);
            if (target == 0) {
                throw new ApiServer.ApiError("该成员不在群中");
            }
            if (target == 2) {
                throw new ApiServer.ApiError(member.equals(r.get("m_id")) ? "群主不能退出，请解散该群" : "不能删除群主");
            }
            if (!member.equals(r.get("m_id"))) {
                needManager(db, g, r.get("m_id"));
            }
            db.update("DELETE FROM group_member WHERE group_id = ? AND m_id = ?", g.get("group_id"), member);
            return new ApiServer.Reply(member.equals(r.get("m_id")) ? "已退出该群" : "已删除该成员", null);
        });
        server.on("Group/deleteGroup", r -> {
            Map<String, Object> g = group(db, r.need("group_id"));
            if (role(db, g.get("group_id"), r.need("m_id")) != 2) {
                throw new ApiServer.ApiError("只有群主可以解散该群");
            }
            for (String table : new String[]{"group_member", "group_apply", "groups"}) {
                db.update("DELETE FROM " + table + " WHERE group_id = ?", g.get("group_id"));
            }
            return new ApiServer.Reply("该群已解散", null);
        });
        server.on("Group/applyIntoGroup", r -> {
            Map<String, Object> g = group(db, r.need("group_id"));
            Members.need(db, r.need("m_id"));
            if (role(db, g.get("group_id"), r.get("m_id")) != 0) {
                throw new ApiServer.ApiError("您已是该群成员");
            }
            db.update("DELETE FROM group_apply WHERE group_id = ? AND m_id = ? AND status = 0", g.get("group_id"), r.get("m_id"));
            db.update("INSERT INTO group_apply (group_id, m_id, auth_msg) VALUES (?, ?, ?)", g.get("group_id"), r.get("m_id"), r.get("auth_msg"));
            return new ApiServer.Reply("申请已发送，请等待群主同意", null);
        });
        // A request to join a group is agreed through the same call as a friend request; the
        // Friend module's own action keeps the others.
        ApiServer.Action friendAgree = server.action("Friend/agreeApply");
        server.on("Friend/agreeApply", r -> {
            Map<String, Object> apply = db.row("SELECT * FROM group_apply WHERE apply_id = ?", r.need("apply_id"));
            if (apply == null) {
                if (friendAgree == null) {
                    throw new ApiServer.ApiError("该申请不存在");
                }
                return friendAgree.handle(r);
            }
            needManager(db, group(db, apply.get("group_id").toString()), r.need("m_id"));
            if (!Integer.valueOf(0).equals(apply.get("status"))) {
                throw new ApiServer.ApiError("该申请已处理");
            }
            addMembers(db, apply.get("group_id"), apply.get("m_id").toString());
            db.update("UPDATE group_apply SET status = 1 WHERE apply_id = ?", apply.get("apply_id"));
            return new ApiServer.Reply("已同意加入", null);
        });
    }

    /** The member's shop (bis_id, shop_name), the one a shop service group belongs to; null for none. */
    static Map<String, Object> shopOf(Db db, String m_id) {
        return db.row("SELECT bis_id, shop_name FROM groups WHERE m_id = ? AND group_type = 12 ORDER BY group_id", m_id);
    }

    static Map<String, Object> group(Db db, String group_id) throws ApiServer.ApiError {
        Map<String, Object> g = db.row("SELECT * FROM groups WHERE group_id = ?", group_id);
        if (g == null) {
            throw new ApiServer.ApiError("该群不存在");
        }
        return g;
    }

    /** The member's group_role in the group: 1 member, 2 owner, 3 admin, 0 none. */
    static int role(Db db, Object group_id, Object m_id) {
        Object role = db.value("SELECT group_role FROM group_member WHERE group_id = ? AND m_id = ?", group_id, m_id);
        return role == null ? 0 : ((Number) role).intValue();
    }

    static void needManager(Db db, Map<String, Object> g, String m_id) throws ApiServer.ApiError {
        int role = role(db, g.get("group_id"), m_id);
        if (role != 2 && role != 3) {
            throw new ApiServer.ApiError("您没有权限");
        }
    }

    /** The members (owner and admins first), or only the owner and admins. */
    static List<Map<String, Object>> members(Db db, Object group_id, boolean masters) {
        return db.rows("SELECT m.m_id, m.head, COALESCE(gm.remark, m.nickname) AS nickname, gm.group_role FROM group_member gm "
                + "JOIN member m ON m.m_id = gm.m_id WHERE gm.group_id = ? AND (? = FALSE OR gm.group_role IN (2, 3)) "
                + "ORDER BY CASE gm.group_role WHEN 2 THEN 0 WHEN 3 THEN 1 ELSE 2 END, gm.create_time, m.m_id", group_id, masters);
    }

    /** Adds the members of a comma-separated id list who are not in the group yet. */
    static void addMembers(Db db, Object group_id, String member_ids) {
        for (String id : member_ids == null ? new String[0] : member_ids.split(",")) {
            if (!id.trim().isEmpty() && db.row("SELECT m_id FROM member WHERE m_id = ?", id.trim()) != null
                    && role(db, group_id, id.trim()) == 0) {
                db.update("INSERT INTO group_member (group_id, m_id, group_role) VALUES (?, ?, 1)", group_id, id.trim());
            }
        }
    }

    /** Creates a group of the kind with the request's name, head and members and the kind's columns. */
    static Map<String, Object> create(Db db, Request r, int type, Map<String, Object> columns) throws ApiServer.ApiError {
        Members.need(db, r.need("m_id"));
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("group_name", r.need("group_name"));
        if (r.file("group_head") == null) {
            throw new ApiServer.ApiError("请上传群头像");
        }
        values.put("group_head", r.file("group_head"));
        values.put("group_type", type);
        values.put("m_id", r.get("m_id"));
        values.put("group_sn", String.valueOf(((Number) db.value("SELECT COALESCE(MAX(CAST(group_sn AS INT)), 100000) + 1 FROM groups WHERE LENGTH(group_sn) = 6")).intValue()));
        values.putAll(columns);
        long id = db.update("INSERT INTO groups (" + String.join(", ", values.keySet()) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(values.size(), "?")) + ")", values.values().toArray());
        db.update("INSERT INTO group_member (group_id, m_id, group_role) VALUES (?, ?, 2)", id, r.get("m_id"));
        addMembers(db, id, r.get("member_ids"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("group_id", id);
        data.put("group_sn", values.get("group_sn"));
        return data;
    }

    /** Saves the request's name, head (when sent), new members and the kind's columns. */
    static Object edit(Db db, Request r, Map<String, Object> columns) throws ApiServer.ApiError {
        Map<String, Object> g = group(db, r.need("group_id"));
        needManager(db, g, r.need("m_id"));
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("group_name", r.need("group_name"));
        if (r.file("group_head") != null) {
            values.put("group_head", r.file("group_head"));
        }
        values.putAll(columns);
        List<Object> args = new ArrayList<>(values.values());
        args.add(g.get("group_id"));
        db.update("UPDATE groups SET " + String.join(" = ?, ", values.keySet()) + " = ? WHERE group_id = ?", args.toArray());
        addMembers(db, g.get("group_id"), r.get("member_ids"));
        return new ApiServer.Reply("保存成功", null);
    }

    /** The group's details as the viewer m_id sees them. With an open request to join (apply_id)
        that the viewer may agree to, the viewer is shown the agree button: role 0, apply_type 1. */
    static Map<String, Object> details(Db db, Request r, Map<String, Object> info) throws ApiServer.ApiError {
        Map<String, Object> g = group(db, r.need("group_id"));
        int role = role(db, g.get("group_id"), r.get("m_id"));
        boolean agree = r.get("apply_id") != null && (role == 2 || role == 3) && db.row("SELECT apply_id FROM group_apply "
                + "WHERE apply_id = ? AND group_id = ? AND status = 0", r.get("apply_id"), g.get("group_id")) != null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("group_user_role", agree ? 0 : role);
        data.put("apply_type", agree ? "1" : "0");
        data.put("member_list", members(db, g.get("group_id"), false));
        data.put("master_list", members(db, g.get("group_id"), true));
        data.put("member_count", db.value("SELECT COUNT(*) FROM group_member WHERE group_id = ?", g.get("group_id")));
        Map<String, Object> groupInfo = new LinkedHashMap<>();
        for (String key : new String[]{"group_id", "group_sn", "group_name", "group_head", "notice", "is_fee"}) {
            groupInfo.put(key, g.get(key));
        }
        groupInfo.putAll(info);
        data.put("group_info", groupInfo);
        return data;
    }

    /** What an edit form starts from: the members and the group's name, head and the kind's values. */
    static Map<String, Object> editInfo(Db db, Map<String, Object> g, Map<String, Object> info) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("member_list", members(db, g.get("group_id"), false));
        data.put("member_count", db.value("SELECT COUNT(*) FROM group_member WHERE group_id = ?", g.get("group_id")));
        Map<String, Object> groupInfo = new LinkedHashMap<>();
        for (String key : new String[]{"group_id", "group_name", "group_head"}) {
            groupInfo.put(key, g.get(key));
        }
        groupInfo.putAll(info);
        data.put("group_info", groupInfo);
        return data;
    }

    /** A page of groups of the kind: those whose number is group_sn or whose name holds it; with
        no group_sn the member's own groups, or every group when all is set. */
    static List<Map<String, Object>> list(Db db, Request r, int type, boolean all, String where, Object... args) {
        String keyword = r.get("group_sn") == null ? "" : r.get("group_sn").trim();
        List<Object> values = new ArrayList<>(Arrays.asList(type, keyword, keyword, "%" + keyword + "%", all, r.get("m_id")));
        values.addAll(Arrays.asList(args));
        List<Map<String, Object>> rows = db.rows("SELECT g.group_id, g.group_sn, g.group_name, g.group_head, g.notice, "
                + "(SELECT COUNT(*) FROM group_member c WHERE c.group_id = g.group_id) AS member_count FROM groups g "
                + "WHERE g.group_type = ? AND (CASE WHEN ? <> '' THEN g.group_sn = ? OR g.group_name LIKE ? "
                + "ELSE ? OR EXISTS (SELECT 1 FROM group_member gm WHERE gm.group_id = g.group_id AND gm.m_id = ?) END)"
                + where + " ORDER BY g.group_id", values.toArray());
        return ApiServer.page(rows, r.get("p"), 10);
    }
}
