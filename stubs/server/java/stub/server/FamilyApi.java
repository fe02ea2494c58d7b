/* Part of the back-end stand-in: the Family module (a member's partner, bound after the other
   member agrees, and the member accounts kept for the family). */
package stub.server;

import java.util.Map;

class FamilyApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Family/myHalf", r -> {
            Members.need(db, r.get("m_id"));
            Map<String, Object> data = new java.util.LinkedHashMap<>();
            data.put("my_info", db.row("SELECT " + PERSON + " FROM member WHERE m_id = ?", r.get("m_id")));
            data.put("my_half", db.row("SELECT " + PERSON + " FROM member WHERE m_id = (SELECT half_id FROM family_half WHERE m_id = ?)", r.get("m_id")));
            return data;
        });
        server.on("Family/searchMember", r -> {
            Map<String, Object> m = db.row("SELECT " + PERSON + " FROM member WHERE account = ?", r.need("account"));
            if (m == null) {
                throw new ApiServer.ApiError("该用户不存在");
            }
            if (m.get("m_id").toString().equals(r.get("m_id"))) {
                throw new ApiServer.ApiError("不能绑定自己");
            }
            return m;
        });
        server.on("Family/applyHalf", r -> {
            Members.need(db, r.get("m_id"));
            Members.need(db, r.need("bind_id"));
            if (db.row("SELECT half_id FROM family_half WHERE m_id = ?", r.get("m_id")) != null) {
                throw new ApiServer.ApiError("您已绑定另一半");
            }
            if (db.row("SELECT half_id FROM family_half WHERE m_id = ?", r.get("bind_id")) != null) {
                throw new ApiServer.ApiError("对方已绑定另一半");
            }
            if (db.row("SELECT apply_id FROM family_apply WHERE m_id = ? AND bind_id = ?", r.get("m_id"), r.get("bind_id")) != null) {
                throw new ApiServer.ApiError("已发送过申请，请等待对方同意");
            }
            db.update("INSERT INTO family_apply (m_id, bind_id) VALUES (?, ?)", r.get("m_id"), r.get("bind_id"));
            return new ApiServer.Reply("申请已发送，请等待对方同意", null);
        });
        server.on("Family/familyApply", r -> {
            Members.need(db, r.get("m_id"));
            return db.rows("SELECT a.apply_id, m.m_id, m.nickname, m.head, m.no_id, FORMATDATETIME(a.create_time, 'yyyy-MM-dd HH:mm') AS create_time "
                    + "FROM family_apply a JOIN member m ON m.m_id = a.m_id WHERE a.bind_id = ? ORDER BY a.apply_id DESC", r.get("m_id"));
        });
        server.on("Family/agreeApply", r -> {
            Map<String, Object> apply = apply(db, r.need("apply_id"));
            if (db.row("SELECT half_id FROM family_half WHERE m_id IN (?, ?)", apply.get("m_id"), apply.get("bind_id")) != null) {
                throw new ApiServer.ApiError("您或对方已绑定另一半");
            }
            db.update("INSERT INTO family_half (m_id, half_id) VALUES (?, ?), (?, ?)", apply.get("m_id"), apply.get("bind_id"), apply.get("bind_id"), apply.get("m_id"));
            db.update("DELETE FROM family_apply WHERE m_id IN (?, ?) OR bind_id IN (?, ?)", apply.get("m_id"), apply.get("bind_id"), apply.get("m_id"), apply.get("bind_id"));
            return new ApiServer.Reply("绑定成功", null);
        });
        server.on("Family/deleteApply", r -> {
            db.update("DELETE FROM family_apply WHERE apply_id = ?", apply(db, r.need("apply_id")).get("apply_id"));
            return new ApiServer.Reply("删除成功", null);
        });
        server.on("Family/releaseHalf", r -> {
            if (db.update("DELETE FROM family_half WHERE (m_id = ? AND half_id = ?) OR (m_id = ? AND half_id = ?)",
                    r.get("m_id"), r.get("bind_id"), r.get("bind_id"), r.get("m_id")) == 0) {
                throw new ApiServer.ApiError("未绑定另一半");
            }
            return new ApiServer.Reply("解除绑定成功", null);
        });
        server.on("Family/familyRelation", r -> db.rows("SELECT relation_type, relation_name FROM family_relation ORDER BY relation_type"));
        server.on("Family/hasParent", r -> {
            Members.need(db, r.get("m_id"));
            checkParent(db, r.get("m_id"), r.need("relation_type"));
            return null;
        });
        server.on("Family/applyFamily", r -> {
            Members.need(db, r.get("m_id"));
            checkParent(db, r.get("m_id"), r.need("relation_type"));
            String mobile = r.need("mobile");
            if (db.row("SELECT m_id FROM member WHERE account = ?", mobile) != null) {
                throw new ApiServer.ApiError("该手机号已注册");
            }
            String password = same(r.need("password"), r.get("re_password"));
            Object noId = db.value("SELECT MAX(CAST(no_id AS INT)) + 1 FROM member");
            long id = db.update("INSERT INTO member (account, password, nickname, head, no_id) VALUES (?, ?, ?, ?, ?)",
                    mobile, password, r.need("real_name"), r.file("head"), noId.toString());
            db.update("INSERT INTO family_member (m_id, member_id, relation_type, real_name, age) VALUES (?, ?, ?, ?, ?)",
                    r.get("m_id"), id, r.get("relation_type"), r.get("real_name"), age(r.need("age")));
            return new ApiServer.Reply("添加成功", null);
        });
        server.on("Family/myFamily", r -> {
            Members.need(db, r.get("m_id"));
            return db.rows("SELECT " + MEMBER + " FROM family_member f JOIN member m ON m.m_id = f.member_id "
                    + "JOIN family_relation t ON t.relation_type = f.relation_type WHERE f.m_id = ? ORDER BY f.relation_type", r.get("m_id"));
        });
        server.on("Family/familyMemberInfo", r -> {
            Map<String, Object> info = db.row("SELECT " + MEMBER + " FROM family_member f JOIN member m ON m.m_id = f.member_id "
                    + "JOIN family_relation t ON t.relation_type = f.relation_type WHERE f.member_id = ?", r.need("m_id"));
            if (info == null) {
                throw new ApiServer.ApiError("家庭成员不存在");
            }
            return info;
        });
        server.on("Family/editFamilyMemberInfo", r -> {
            Map<String, Object> m = Members.need(db, r.need("m_id"));
            String mobile = r.need("mobile");
            if (db.row("SELECT m_id FROM member WHERE account = ? AND m_id <> ?", mobile, m.get("m_id")) != null) {
                throw new ApiServer.ApiError("该手机号已注册");
            }
            String password = r.get("password") == null || r.get("password").isEmpty() ? (String) m.get("password") : same(r.get("password"), r.get("re_password"));
            db.update("UPDATE member SET account = ?, password = ?, nickname = ?, head = COALESCE(?, head) WHERE m_id = ?",
                    mobile, password, r.need("real_name"), r.file("head"), m.get("m_id"));
            db.update("UPDATE family_member SET real_name = ?, age = ? WHERE member_id = ?", r.get("real_name"), age(r.need("age")), m.get("m_id"));
            return new ApiServer.Reply("修改成功", null);
        });
        server.on("Family/releaseFamily", r -> {
            if (db.update("DELETE FROM family_member WHERE m_id = ? AND member_id = ?", r.get("m_id"), r.need("bind_id")) == 0) {
                throw new ApiServer.ApiError("家庭成员不存在");
            }
            return new ApiServer.Reply("解除绑定成功", null);
        });
    }

    private static final String PERSON = "m_id, head, nickname, no_id";
    private static final String MEMBER = "m.m_id, m.head, f.real_name, f.age, m.account AS mobile, t.relation_name AS relation";

    private static Map<String, Object> apply(Db db, String apply_id) throws ApiServer.ApiError {
        Map<String, Object> apply = db.row("SELECT apply_id, m_id, bind_id FROM family_apply WHERE apply_id = ?", apply_id);
        if (apply == null) {
            throw new ApiServer.ApiError("申请不存在");
        }
        return apply;
    }

    /** A member has one father and one mother at most. */
    private static void checkParent(Db db, String m_id, String relation_type) throws ApiServer.ApiError {
        if (("1".equals(relation_type) || "2".equals(relation_type))
                && db.row("SELECT member_id FROM family_member WHERE m_id = ? AND relation_type = ?", m_id, relation_type) != null) {
            throw new ApiServer.ApiError("1".equals(relation_type) ? "您已添加过父亲" : "您已添加过母亲");
        }
    }

    private static int age(String age) throws ApiServer.ApiError {
        if (!age.matches("\\d{1,3}")) {
            throw new ApiServer.ApiError("请输入正确的年龄");
        }
        return Integer.parseInt(age);
    }

    private static String same(String password, String repeat) throws ApiServer.ApiError {
        if (!password.equals(repeat)) {
            throw new ApiServer.ApiError("两次密码不一致");
        }
        return password;
    }
}
