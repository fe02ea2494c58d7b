/* Part of the back-end stand-in: the Verify module (SMS codes for registering, resetting the
   password and resetting the pay password). */
package stub.server;

class VerifyApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Verify/sendVerify", r -> {
            String account = r.need("account");
            boolean known = db.row("SELECT m_id FROM member WHERE account = ?", account) != null;
            // type 1: register (the number must be new); 2: forgot password; 6: pay password;
            // 5: the contact of an organisation or shop registration (any number)
            if ("1".equals(r.get("type")) && known) {
                throw new ApiServer.ApiError("该手机号已注册");
            } else if (!"1".equals(r.get("type")) && !"5".equals(r.get("type")) && !known) {
                throw new ApiServer.ApiError("该手机号未注册");
            }
            server.sendSms(account);
            return new ApiServer.Reply("验证码已发送", null);
        });
        server.on("Verify/checkVerify", r -> {
            server.checkSms(r.need("account"), r.need("verify"));
            return new ApiServer.Reply("验证成功", null);
        });
    }
}
