/* Part of the back-end stand-in: a member's user info, as login and Member/info hand it out. */
package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Members {

    /** The user info of the member; null when there is no such member. */
    public static Map<String, Object> info(Db db, Object m_id) {
        Map<String, Object> m = db.row("SELECT * FROM member WHERE m_id = ?", m_id);
        if (m == null) {
            return null;
        }
        boolean verified = Integer.valueOf(1).equals(m.get("normal_identify_status"));
        boolean teacher = Integer.valueOf(3).equals(m.get("m_type"));
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[]{"m_id", "account", "nickname", "head", "sex", "email", "no_id", "balance",
                "commission", "m_type", "normal_identify_status", "teacher_identify_status", "invite_code", "is_nick"}) {
            info.put(key, m.get(key));
        }
        info.put("is_pay_password_setted", m.get("pay_password") == null ? "0" : "1");
        info.put("has_no_read", db.value("SELECT COUNT(*) FROM message g WHERE (g.m_id IS NULL OR g.m_id = ?) "
                + "AND NOT EXISTS (SELECT 1 FROM message_read r WHERE r.msg_id = g.msg_id AND r.m_id = ?)", m_id, m_id)
                .toString().equals("0") ? "0" : "1");
        info.put("family_auth", Json.write(verified ? ok("success", "") : ok("error", "请先完成实名认证")));
        info.put("is_access_student", verified || teacher ? "1" : "0");
        info.put("access_student_tip", "请先完成实名认证");
        return info;
    }

    private static Map<String, Object> ok(String flag, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("flag", flag);
        map.put("message", message);
        return map;
    }

    /** The member with this m_id, or an error reply. */
    public static Map<String, Object> need(Db db, String m_id) throws ApiServer.ApiError {
        Map<String, Object> m = m_id == null ? null : db.row("SELECT * FROM member WHERE m_id = ?", m_id);
        if (m == null) {
            throw new ApiServer.ApiError("请先登录");
        }
        return m;
    }
}
