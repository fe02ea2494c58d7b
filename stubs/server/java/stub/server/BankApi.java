/* Part of the back-end stand-in: the Bank module (a member's bank cards and withdrawals from the
   balance) and the Member actions of the promotion screens (balance and commission, commission
   records). */
package stub.server;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

class BankApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Bank/getBankType", r -> {
            String card_no = r.need("card_no");
            Map<String, Object> bank = db.row("SELECT bank_name, bank_all_name, card_type_code FROM bank WHERE ? LIKE CONCAT(bin, '%')", card_no);
            if (bank == null || !card_no.matches("\\d{16,19}")) {
                throw new ApiServer.ApiError("无法识别该银行卡，请核对卡号");
            }
            return bank;
        });
        server.on("Bank/bindBank", r -> {
            Map<String, Object> m = Members.need(db, r.get("m_id"));
            if (!Integer.valueOf(1).equals(m.get("normal_identify_status"))) {
                throw new ApiServer.ApiError("请先完成实名认证");
            }
            if (db.row("SELECT bind_id FROM bank_card WHERE m_id = ? AND card_no = ?", r.get("m_id"), r.need("card_no")) != null) {
                throw new ApiServer.ApiError("该银行卡已绑定");
            }
            db.update("INSERT INTO bank_card (m_id, card_holder, card_no, id_num, card_mobile, bank_name, card_type_code) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    r.get("m_id"), r.need("card_holder"), r.get("card_no"), r.need("id_num"), r.need("card_mobile"), r.need("bank_name"), r.need("card_type_code"));
            return new ApiServer.Reply("绑定成功", null);
        });
        server.on("Bank/bankList", r -> {
            Members.need(db, r.get("m_id"));
            return ApiServer.page(db.rows("SELECT " + CARD + " FROM bank_card WHERE m_id = ? ORDER BY bind_id", r.get("m_id")), r.get("p"), 10);
        });
        server.on("Bank/removeBind", r -> {
            card(db, r.need("bind_id"));
            db.update("DELETE FROM bank_card WHERE bind_id = ?", r.get("bind_id"));
            return new ApiServer.Reply("解绑成功", null);
        });
        server.on("Bank/getBindBankInfo", r -> {
            Map<String, Object> card = card(db, r.need("bind_id"));
            card.put("balance", db.value("SELECT balance FROM member WHERE m_id = ?", card.remove("m_id")));
            return card;
        });
        server.on("Bank/withdraw", r -> {
            Map<String, Object> m = Members.need(db, r.get("m_id"));
            Map<String, Object> card = card(db, r.need("bind_id"));
            if (!card.get("m_id").toString().equals(r.get("m_id"))) {
                throw new ApiServer.ApiError("银行卡不存在");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(r.need("withdraw_money"));
            } catch (NumberFormatException e) {
                money = BigDecimal.ZERO;
            }
            if (money.signum() <= 0) {
                throw new ApiServer.ApiError("请输入正确的提现金额");
            }
            if (m.get("pay_password") == null) {
                throw new ApiServer.ApiError("请先设置支付密码");
            }
            if (!m.get("pay_password").equals(r.get("pay_password"))) {
                throw new ApiServer.ApiError("支付密码错误");
            }
            if (money.compareTo((BigDecimal) m.get("balance")) > 0) {
                throw new ApiServer.ApiError("余额不足");
            }
            db.update("UPDATE member SET balance = balance - ? WHERE m_id = ?", money, r.get("m_id"));
            db.update("INSERT INTO withdraw_log (m_id, withdraw_type, money, bank_name, card_no) VALUES (?, 1, ?, ?, ?)",
                    r.get("m_id"), money, card.get("bank_name"), card.get("card_no"));
            return new ApiServer.Reply("提现申请已提交", null);
        });
        server.on("Bank/withdrawLog", r -> {
            Members.need(db, r.get("m_id"));
            return ApiServer.page(db.rows("SELECT log_id, money, bank_name, card_no, FORMATDATETIME(create_time, 'yyyy-MM-dd HH:mm') AS create_time "
                    + "FROM withdraw_log WHERE m_id = ? AND withdraw_type = ? ORDER BY log_id DESC", r.get("m_id"), r.need("withdraw_type")), r.get("p"), 10);
        });
        server.on("Member/myUser", r -> {
            Map<String, Object> m = Members.need(db, r.get("m_id"));
            m.keySet().retainAll(java.util.Arrays.asList("m_id", "nickname", "head", "no_id", "balance", "commission"));
            return m;
        });
        server.on("Member/memberPercentageLog", r -> {
            Members.need(db, r.get("m_id"));
            List<Map<String, Object>> rows = db.rows("SELECT l.log_id, l.money, l.content, f.nickname, FORMATDATETIME(l.create_time, 'yyyy-MM-dd HH:mm') AS create_time "
                    + "FROM percentage_log l JOIN member f ON f.m_id = l.from_m_id WHERE l.m_id = ? ORDER BY l.log_id DESC", r.get("m_id"));
            return ApiServer.page(rows, r.get("p"), 10);
        });
    }

    private static final String CARD = "bind_id, m_id, bank_name, card_no, card_holder, CASE card_type_code WHEN 2 THEN '信用卡' ELSE '借记卡' END AS card_type";

    private static Map<String, Object> card(Db db, String bind_id) throws ApiServer.ApiError {
        Map<String, Object> card = db.row("SELECT " + CARD + " FROM bank_card WHERE bind_id = ?", bind_id);
        if (card == null) {
            throw new ApiServer.ApiError("银行卡不存在");
        }
        return card;
    }
}
