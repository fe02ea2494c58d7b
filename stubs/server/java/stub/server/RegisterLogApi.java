/* Part of the back-end stand-in: the RegisterLog module (register, log in, reset and change the
   login password) and Member/setPayPass, the account's pay password. */
package stub.server;

class RegisterLogApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("RegisterLog/toRegister", r -> {
            String account = r.need("account");
            String password = same(r.need("password"), r.get("re_password"));
            if (db.row("SELECT m_id FROM member WHERE account = ?", account) != null) {
                throw new ApiServer.ApiError("该手机号已注册");
            }
            String code = r.get("code");
            if (code != null && !code.isEmpty() && db.row("SELECT m_id FROM member WHERE no_id = ?", code) == null) {
                throw new ApiServer.ApiError("邀请码不存在");
            }
            Object noId = db.value("SELECT MAX(CAST(no_id AS INT)) + 1 FROM member");
            db.update("INSERT INTO member (account, password, nickname, no_id, invite_code) VALUES (?, ?, ?, ?, ?)",
                    account, password, "用户" + account.substring(Math.max(0, account.length() - 4)), noId.toString(), code);
            return new ApiServer.Reply("注册成功", null);
        });
        server.on("RegisterLog/toLogin", r -> {
            java.util.Map<String, Object> m = db.row("SELECT m_id, password FROM member WHERE account = ?", r.need("account"));
            if (m == null || !m.get("password").equals(r.need("password"))) {
                throw new ApiServer.ApiError("账号或密码错误");
            }
            return new ApiServer.Reply("登录成功", Members.info(db, m.get("m_id")));
        });
        server.on("RegisterLog/retrieve", r -> {
            String password = same(r.need("new_password"), r.get("re_new_password"));
            if (db.update("UPDATE member SET password = ? WHERE account = ?", password, r.need("account")) == 0) {
                throw new ApiServer.ApiError("该手机号未注册");
            }
            return new ApiServer.Reply("密码已重置，请登录", null);
        });
        server.on("RegisterLog/updPassword", r -> {
            java.util.Map<String, Object> m = Members.need(db, r.get("m_id"));
            if (!m.get("password").equals(r.get("old_password"))) {
                throw new ApiServer.ApiError("原密码错误");
            }
            db.update("UPDATE member SET password = ? WHERE m_id = ?", same(r.need("new_password"), r.get("re_new_password")), m.get("m_id"));
            return new ApiServer.Reply("密码修改成功", null);
        });
        server.on("Member/setPayPass", r -> {
            java.util.Map<String, Object> m = Members.need(db, r.get("m_id"));
            // Setting the first pay password needs no code; changing one needs the SMS code
            // sent to the member's own number.
            if (m.get("pay_password") != null || r.get("verify") != null) {
                server.checkSms(String.valueOf(m.get("account")).equals(r.get("account")) ? r.get("account") : null, r.get("verify"));
            }
            String password = same(r.need("pay_password"), r.get("re_pay_password"));
            if (!password.matches("[0-9]{6}")) {
                throw new ApiServer.ApiError("支付密码须为6位数字");
            }
            db.update("UPDATE member SET pay_password = ? WHERE m_id = ?", password, m.get("m_id"));
            return new ApiServer.Reply("支付密码设置成功", null);
        });
    }

    /** The password, when the repeat matches it. */
    private static String same(String password, String repeat) throws ApiServer.ApiError {
        if (!password.equals(repeat)) {
            throw new ApiServer.ApiError("两次密码不一致");
        }
        return password;
    }
}
