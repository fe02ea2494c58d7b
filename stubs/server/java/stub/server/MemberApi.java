/* Part of the back-end stand-in: the Member module (the member's user info and profile, the
   nickname fee, identity and teacher verification, collections, comments and services). Standing
   in for the operators, it approves each verification as it is handed in. */
package stub.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

class MemberApi {

    /** What a nickname change costs once the free one is used. */
    static final BigDecimal NICK_FEE = new BigDecimal("10.00");

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Member/info", r -> Members.info(db, Members.need(db, r.get("m_id")).get("m_id")));
        server.on("Member/editHead", r -> {
            Members.need(db, r.get("m_id"));
            if (r.file("head") == null) {
                throw new ApiServer.ApiError("请选择头像");
            }
            db.update("UPDATE member SET head = ? WHERE m_id = ?", r.file("head"), r.get("m_id"));
            return new ApiServer.Reply("头像已修改", Members.info(db, r.get("m_id")));
        });
        server.on("Member/editSex", r -> {
            Members.need(db, r.get("m_id"));
            if (!"1".equals(r.get("sex")) && !"2".equals(r.get("sex"))) {
                throw new ApiServer.ApiError("请选择性别");
            }
            db.update("UPDATE member SET sex = ? WHERE m_id = ?", r.get("sex"), r.get("m_id"));
            return new ApiServer.Reply("性别已修改", null);
        });
        server.on("Member/editEmail", r -> {
            Members.need(db, r.get("m_id"));
            if (!r.need("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiServer.ApiError("邮箱格式不正确");
            }
            db.update("UPDATE member SET email = ? WHERE m_id = ?", r.get("email"), r.get("m_id"));
            return new ApiServer.Reply("邮箱已修改", null);
        });
        server.on("Member/editCode", r -> {
            Map<String, Object> m = Members.need(db, r.get("m_id"));
            if (m.get("invite_code") != null && !m.get("invite_code").toString().isEmpty()) {
                throw new ApiServer.ApiError("已填写过邀请码");
            }
            if (r.need("code").equals(m.get("no_id")) || db.value("SELECT 1 FROM member WHERE no_id = ?", r.get("code")) == null) {
                throw new ApiServer.ApiError("邀请码不存在");
            }
            db.update("UPDATE member SET invite_code = ? WHERE m_id = ?", r.get("code"), r.get("m_id"));
            return new ApiServer.Reply("邀请码已填写", null);
        });
        // The first nickname change is free; after it each change asks for the fee (is_nick 1).
        server.on("Member/editNickname", r -> {
            Map<String, Object> m = Members.need(db, r.get("m_id"));
            String nickname = r.need("nickname").trim();
            if (Integer.valueOf(1).equals(m.get("is_nick"))) {
                throw new ApiServer.ApiError("请先支付修改昵称的费用");
            }
            db.update("UPDATE member SET nickname = ?, is_nick = 1 WHERE m_id = ?", nickname, r.get("m_id"));
            return new ApiServer.Reply("昵称已修改", null);
        });
        server.on("Member/setNickBefore", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pay_fee", NICK_FEE);
            data.put("balance", Members.need(db, r.get("m_id")).get("balance"));
            return data;
        });
        server.on("Pay/editNicknameBalancePay", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", PayApi.payFromBalance(db, r.get("m_id"), r.get("pay_password"), NICK_FEE));
            db.update("UPDATE member SET is_nick = 0 WHERE m_id = ?", r.get("m_id"));
            return new ApiServer.Reply("支付成功", data);
        });
        server.on("Pay/editNicknameAlipay", r -> PayApi.alipay("NICK" + Members.need(db, r.get("m_id")).get("m_id"), NICK_FEE));
        server.on("Pay/editNicknameWxpay", r -> PayApi.wxpay("NICK" + Members.need(db, r.get("m_id")).get("m_id")));

        // Verification: status 0 not handed in, 1 approved.
        server.on("Member/authStatus", r -> {
            Map<String, Object> m = Members.need(db, r.get("m_id"));
            m.keySet().retainAll(java.util.Arrays.asList("normal_identify_status", "teacher_identify_status"));
            return m;
        });
        server.on("Member/identAuth", r -> {
            Members.need(db, r.get("m_id"));
            if (r.file("id_card_front") == null || r.file("id_card_back") == null) {
                throw new ApiServer.ApiError("请上传身份证正反面照片");
            }
            db.update("INSERT INTO ident_auth (m_id, real_name, sex, id_num, age, mobile, province, city, area, id_card_front, id_card_back, "
                            + "residence_photo, birth_photo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.get("m_id"), r.need("real_name"),
                    r.get("sex"), r.need("id_num"), r.get("age"), r.get("mobile"), r.get("province"), r.get("city"), r.get("area"),
                    r.file("id_card_front"), r.file("id_card_back"), r.file("residence_photo"), r.file("birth_photo"));
            db.update("UPDATE member SET normal_identify_status = 1 WHERE m_id = ?", r.get("m_id"));
            return new ApiServer.Reply("实名认证已通过", null);
        });
        server.on("Member/teacherAuth", r -> {
            if (!Integer.valueOf(1).equals(Members.need(db, r.get("m_id")).get("normal_identify_status"))) {
                throw new ApiServer.ApiError("请先完成实名认证");
            }
            if (r.file("teach_photo") == null) {
                throw new ApiServer.ApiError("请上传教师资格证照片");
            }
            db.update("INSERT INTO teacher_auth (m_id, teach_photo) VALUES (?, ?)", r.get("m_id"), r.file("teach_photo"));
            db.update("UPDATE member SET teacher_identify_status = 1, m_type = 3 WHERE m_id = ?", r.get("m_id"));
            return new ApiServer.Reply("教师认证已通过", null);
        });

        server.on("Member/myCollectShop", r -> ApiServer.page(db.rows("SELECT b.bis_id, b.shop_name, b.door_image, b.level, b.address, c.cate_name "
                + "FROM collect_shop s JOIN business b ON b.bis_id = s.bis_id LEFT JOIN category c ON c.cate_id = b.cate_id "
                + "WHERE s.m_id = ? ORDER BY s.create_time DESC, b.bis_id", Members.need(db, r.get("m_id")).get("m_id")), r.get("p"), 10));
        server.on("Member/myCollectGoods", r -> ApiServer.page(db.rows(BusinessApi.GOODS_ROW + "JOIN collect_goods s ON s.goods_id = g.goods_id "
                + "WHERE s.m_id = ? ORDER BY s.create_time DESC, g.goods_id", Members.need(db, r.get("m_id")).get("m_id")), r.get("p"), 10));
        // The member's comments on shops, those on orders among them.
        server.on("Member/myComment", r -> ApiServer.page(db.rows("SELECT m.head, m.nickname, c.content, c.images, "
                + "FORMATDATETIME(c.create_time, 'yyyy-MM-dd') AS create_time FROM comment c JOIN member m ON m.m_id = c.m_id "
                + "WHERE c.m_id = ? ORDER BY c.create_time DESC", Members.need(db, r.get("m_id")).get("m_id")), r.get("p"), 10));
        // The services the member has paid for: service orders not unpaid nor cancelled.
        server.on("Member/myService", r -> ApiServer.page(db.rows("SELECT o.order_id, o.order_sn, CASE o.o_status WHEN 1 THEN '已完成' "
                + "WHEN 4 THEN '退款中' WHEN 5 THEN '已退款' WHEN 6 THEN '已服务' ELSE '进行中' END AS status, g.goods_name, g.goods_cover, g.price, "
                + "b.shop_name, o.service_start_time FROM order_info o JOIN order_goods g ON g.order_id = o.order_id "
                + "LEFT JOIN business b ON b.bis_id = o.bis_id WHERE o.m_id = ? AND o.order_type = 2 AND o.o_status NOT IN (0, 3) "
                + "ORDER BY o.order_id DESC", Members.need(db, r.get("m_id")).get("m_id")), r.get("p"), 10));
    }
}
