/* Part of the back-end stand-in: the GroupClass module (a class group's attendance, leave and
   homework). The students of a class are its members of group_role 1. */
package stub.server;

import java.sql.Date;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

class GroupClassApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("GroupClass/groupClassSignList", r -> {
            Date day = Date.valueOf(LocalDate.parse(r.need("date"), DateTimeFormatter.ofPattern("yyyy-M-d")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_sign_status", db.row("SELECT COUNT(sign_time) AS is_sign, COUNT(sign_out_time) AS is_sign_out FROM class_sign "
                    + "WHERE group_id = ? AND m_id = ? AND sign_date = ?", r.need("group_id"), r.get("m_id"), day));
            data.put("sign_list", ApiServer.page(db.rows("SELECT s.sign_id, m.m_id, m.head, COALESCE(gm.remark, m.nickname) AS nickname, "
                    + GroupClassGroupApi.ROLE + ", COALESCE(s.sign_out_desc, s.sign_desc) AS \"desc\", "
                    + "COALESCE(FORMATDATETIME(s.sign_time, 'HH:mm'), '未签到') AS sign_time, COALESCE(FORMATDATETIME(s.sign_out_time, 'HH:mm'), '未签退') AS sign_out_time "
                    + "FROM group_member gm JOIN member m ON m.m_id = gm.m_id LEFT JOIN class_sign s ON s.group_id = gm.group_id AND s.m_id = gm.m_id "
                    + "AND s.sign_date = ? WHERE gm.group_id = ? AND gm.group_role = 1 ORDER BY m.m_id", day, r.get("group_id")), r.get("p"), 20));
            return data;
        });
        server.on("GroupClass/sign", r -> {
            int count = 0;
            for (String id : students(db, r)) {
                if (db.row("SELECT sign_id FROM class_sign WHERE group_id = ? AND m_id = ? AND sign_date = CURRENT_DATE", r.get("group_id"), id) == null) {
                    count += db.update("INSERT INTO class_sign (group_id, m_id, sign_date, sign_time, sign_desc) VALUES (?, ?, CURRENT_DATE, NOW(), ?)",
                            r.get("group_id"), id, r.get("sign_desc")) > 0 ? 1 : 0;
                }
            }
            if (count == 0) {
                throw new ApiServer.ApiError("今日已签到");
            }
            return new ApiServer.Reply("签到成功", null);
        });
        server.on("GroupClass/signOut", r -> {
            long count = 0;
            for (String id : students(db, r)) {
                count += db.update("UPDATE class_sign SET sign_out_time = NOW(), sign_out_desc = ? WHERE group_id = ? AND m_id = ? "
                        + "AND sign_date = CURRENT_DATE AND sign_out_time IS NULL", r.get("sign_out_desc"), r.get("group_id"), id);
            }
            if (count == 0) {
                throw new ApiServer.ApiError("未签到或已签退");
            }
            return new ApiServer.Reply("签退成功", null);
        });
        server.on("GroupClass/abnormalSignOut", r -> {
            if (db.update("UPDATE class_sign SET is_normal = 0, no_sign_out_desc = ?, sign_out_time = COALESCE(sign_out_time, NOW()) "
                    + "WHERE sign_id = ?", r.get("no_sign_out_desc"), r.need("sign_id")) == 0) {
                throw new ApiServer.ApiError("该签到记录不存在");
            }
            return new ApiServer.Reply("已异常签退", null);
        });
        server.on("GroupClass/groupUserSignList", r -> ApiServer.page(db.rows("SELECT s.sign_id, m.nickname, s.is_normal, s.no_sign_out_desc, "
                + "s.sign_desc AS \"desc\", FORMATDATETIME(s.sign_time, 'yyyy-MM-dd HH:mm') AS sign_in_time, "
                + "COALESCE(FORMATDATETIME(s.sign_out_time, 'yyyy-MM-dd HH:mm'), '未签退') AS sign_out_time FROM class_sign s "
                + "JOIN member m ON m.m_id = s.m_id WHERE s.group_id = ? AND s.m_id = ? ORDER BY s.sign_date DESC",
                r.need("group_id"), r.need("m_id")), r.get("p"), 10));
        server.on("GroupClass/groupHomeworkList", r -> ApiServer.page(db.rows("SELECT homework_id, content, finish_time, "
                + "FORMATDATETIME(create_time, 'yyyy-MM-dd HH:mm') AS create_time FROM homework WHERE group_id = ? ORDER BY homework_id DESC",
                r.need("group_id")), r.get("p"), 10));
        server.on("GroupClass/addHomework", r -> {
            GroupApi.group(db, r.need("group_id"));
            db.update("INSERT INTO homework (group_id, content, finish_time) VALUES (?, ?, ?)", r.get("group_id"), r.need("content"), r.need("finish_time"));
            return new ApiServer.Reply("发布成功", null);
        });
        server.on("GroupClass/leaveGroupClass", r -> {
            if (GroupApi.role(db, GroupApi.group(db, r.need("group_id")).get("group_id"), r.need("m_id")) == 0) {
                throw new ApiServer.ApiError("您不是该班级成员");
            }
            db.update("INSERT INTO class_leave (group_id, m_id, leave_time, leave_reason) VALUES (?, ?, ?, ?)",
                    r.get("group_id"), r.get("m_id"), r.need("leave_time"), r.need("leave_reason"));
            return new ApiServer.Reply("请假申请已提交", null);
        });
        server.on("GroupClass/leaveHandle", r -> {
            String operate = r.need("operate");
            if (!operate.equals("1") && !operate.equals("2")) {
                throw new ApiServer.ApiError("操作有误");
            }
            if (db.update("UPDATE class_leave SET status = ? WHERE leave_id = ? AND status = 0", operate, r.need("leave_id")) == 0) {
                throw new ApiServer.ApiError("该申请已处理");
            }
            return new ApiServer.Reply(operate.equals("1") ? "已同意" : "已拒绝", null);
        });
        server.on("GroupClass/groupClassLeaveLog", r -> ApiServer.page(db.rows("SELECT l.leave_id, l.leave_time, l.leave_reason, l.status, "
                + "CASE l.status WHEN 0 THEN '待审核' WHEN 1 THEN '已同意' ELSE '已拒绝' END AS leave_status, m.m_id, m.head, "
                + "COALESCE(gm.remark, m.nickname) AS nickname, " + GroupClassGroupApi.ROLE + " FROM class_leave l JOIN member m ON m.m_id = l.m_id "
                + "JOIN group_member gm ON gm.group_id = l.group_id AND gm.m_id = l.m_id WHERE l.group_id = ? AND l.m_id = COALESCE(?, l.m_id) "
                + "ORDER BY l.leave_id DESC", r.need("group_id"), r.get("m_id")), r.get("p"), 10));
    }

    /** The ids of member_ids, each of which must be a member of group_id. */
    private static String[] students(Db db, Request r) throws ApiServer.ApiError {
        Object group_id = GroupApi.group(db, r.need("group_id")).get("group_id");
        String[] ids = r.need("member_ids").split("\\s*,\\s*");
        for (String id : ids) {
            if (GroupApi.role(db, group_id, id) == 0) {
                throw new ApiServer.ApiError("您不是该班级成员");
            }
        }
        return ids;
    }
}
