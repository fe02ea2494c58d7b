/*
 * Part of the back-end stand-in: the Friend module (friend requests, friends and their remark
 * names, members looked up by phone, number or chat account) and Group/getHxGroupInfo (a group by
 * its chat id). A member's chat account is its account.
 */
package stub.server;

import java.util.Map;

class FriendApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Friend/getAddFriendInfo", r -> {
            String m_id = Members.need(db, r.get("m_id")).get("m_id").toString();
            if (r.get("mobile") == null && r.get("no_id") == null) {
                throw new ApiServer.ApiError("请输入手机号或会员号");
            }
            Map<String, Object> member = db.row("SELECT m_id AS friend_id, nickname, head, no_id FROM member WHERE account = ? OR no_id = ?",
                    r.get("mobile"), r.get("no_id"));
            if (member == null) {
                throw new ApiServer.ApiError("该用户不存在");
            }
            if (m_id.equals(member.get("friend_id").toString())) {
                throw new ApiServer.ApiError("不能添加自己为好友");
            }
            return member;
        });
        server.on("Friend/apply", r -> {
            String m_id = Members.need(db, r.get("m_id")).get("m_id").toString();
            String friend_id = r.need("friend_id");
            if (db.row("SELECT m_id FROM member WHERE m_id = ?", friend_id) == null) {
                throw new ApiServer.ApiError("该用户不存在");
            }
            if (m_id.equals(friend_id)) {
                throw new ApiServer.ApiError("不能添加自己为好友");
            }
            if (isFriend(db, m_id, friend_id)) {
                throw new ApiServer.ApiError("对方已是您的好友");
            }
            db.update("DELETE FROM friend_apply WHERE m_id = ? AND friend_id = ? AND status = 0", m_id, friend_id);
            db.update("INSERT INTO friend_apply (m_id, friend_id, auth_msg) VALUES (?, ?, ?)", m_id, friend_id, r.get("auth_msg"));
            return new ApiServer.Reply("好友申请已发送", null);
        });
        server.on("Friend/friendApply", r -> ApiServer.page(db.rows("SELECT a.apply_id, a.m_id, m.nickname, m.head, a.auth_msg, a.status "
                + "FROM friend_apply a JOIN member m ON m.m_id = a.m_id WHERE a.friend_id = ? ORDER BY a.apply_id DESC",
                Members.need(db, r.get("m_id")).get("m_id")), r.get("p"), 10));
        server.on("Friend/agreeApply", r -> {
            Object m_id = Members.need(db, r.get("m_id")).get("m_id");
            Map<String, Object> apply = db.row("SELECT m_id FROM friend_apply WHERE apply_id = ? AND friend_id = ? AND status = 0",
                    r.need("apply_id"), m_id);
            if (apply == null) {
                throw new ApiServer.ApiError("该申请不存在或已处理");
            }
            db.update("UPDATE friend_apply SET status = 1 WHERE apply_id = ?", r.get("apply_id"));
            if (!isFriend(db, m_id, apply.get("m_id"))) {
                db.update("INSERT INTO friend (m_id, friend_id, nickname) VALUES (?, ?, ?)", m_id, apply.get("m_id"), r.get("nickname"));
                db.update("INSERT INTO friend (m_id, friend_id) VALUES (?, ?)", apply.get("m_id"), m_id);
            }
            return new ApiServer.Reply("已添加好友", null);
        });
        server.on("Friend/myFriendList", r -> {
            String search = r.get("search") == null ? "" : r.get("search");
            return ApiServer.page(db.rows("SELECT f.friend_id, COALESCE(f.nickname, m.nickname) AS nickname, m.head, m.no_id "
                    + "FROM friend f JOIN member m ON m.m_id = f.friend_id WHERE f.m_id = ? "
                    + "AND (? = '' OR f.nickname LIKE ? OR m.nickname LIKE ?) ORDER BY f.create_time DESC, f.friend_id",
                    Members.need(db, r.get("m_id")).get("m_id"), search, "%" + search + "%", "%" + search + "%"), r.get("p"), 10);
        });
        server.on("Friend/getFriendInfo", r -> {
            Map<String, Object> friend = db.row("SELECT m.m_id AS friend_id, m.nickname, f.nickname AS remark, m.head, m.no_id, m.account AS hx_account "
                    + "FROM friend f JOIN member m ON m.m_id = f.friend_id WHERE f.m_id = ? AND f.friend_id = ?",
                    Members.need(db, r.get("m_id")).get("m_id"), r.need("friend_id"));
            if (friend == null) {
                throw new ApiServer.ApiError("对方不是您的好友");
            }
            return friend;
        });
        server.on("Friend/setFriendNickname", r -> {
            if (db.update("UPDATE friend SET nickname = ? WHERE m_id = ? AND friend_id = ?", r.need("nickname"),
                    Members.need(db, r.get("m_id")).get("m_id"), r.need("friend_id")) == 0) {
                throw new ApiServer.ApiError("对方不是您的好友");
            }
            return new ApiServer.Reply("备注成功", null);
        });
        server.on("Friend/deleteFriend", r -> {
            Object m_id = Members.need(db, r.get("m_id")).get("m_id");
            String friend_id = r.need("friend_id");
            if (db.update("DELETE FROM friend WHERE (m_id = ? AND friend_id = ?) OR (m_id = ? AND friend_id = ?)", m_id, friend_id, friend_id, m_id) == 0) {
                throw new ApiServer.ApiError("对方不是您的好友");
            }
            return new ApiServer.Reply("已删除好友", null);
        });
        server.on("Friend/getHxFriendInfo", r -> {
            Map<String, Object> member = db.row("SELECT m.m_id, COALESCE(f.nickname, m.nickname) AS nickname, m.head FROM member m "
                    + "LEFT JOIN friend f ON f.m_id = ? AND f.friend_id = m.m_id WHERE m.account = ?", r.get("m_id"), r.need("hx_account"));
            if (member == null) {
                throw new ApiServer.ApiError("该用户不存在");
            }
            return member;
        });
        server.on("Group/getHxGroupInfo", r -> {
            Map<String, Object> group = db.row("SELECT group_id, group_name, group_head FROM groups WHERE group_sn = ?", r.need("group_sn"));
            if (group == null) {
                throw new ApiServer.ApiError("该群不存在");
            }
            return group;
        });
    }

    private static boolean isFriend(Db db, Object m_id, Object friend_id) {
        return db.row("SELECT m_id FROM friend WHERE m_id = ? AND friend_id = ?", m_id, friend_id) != null;
    }
}
