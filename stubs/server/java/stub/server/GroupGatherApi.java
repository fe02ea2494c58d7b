/* Part of the back-end stand-in: the GroupGather module (gatherings: their groups, the fee for
   creating one, joining fees and their records, ratings) and the Pay module's payments of these
   fees. */
package stub.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupGatherApi {

    /** The fee for creating a gathering. */
    static final BigDecimal CREATE_FEE = new BigDecimal("10.00");

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("GroupGather/createGatherGroup", r -> {
            Members.need(db, r.need("m_id"));
            Object paid = db.value("SELECT gather_order_id FROM gather_order WHERE kind = 1 AND m_id = ? AND is_pay = 1 AND group_id IS NULL", r.get("m_id"));
            if (paid == null) {
                throw new ApiServer.ApiError("请先支付创建聚会的费用");
            }
            Map<String, Object> data = GroupApi.create(db, r, 10, columns(r));
            db.update("UPDATE gather_order SET group_id = ? WHERE gather_order_id = ?", data.get("group_id"), paid);
            return new ApiServer.Reply("创建成功", data);
        });
        server.on("GroupGather/editGatherGroup", r -> GroupApi.edit(db, r, columns(r)));
        server.on("GroupGather/gatherGroupInfo", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            Map<String, Object> info = gather(g);
            boolean fee = Integer.valueOf(1).equals(g.get("is_fee"));
            info.put("adult_fee", "成人 ¥" + g.get("adult_fee") + "/人");
            info.put("child_fee", "儿童 ¥" + g.get("child_fee") + "/人");
            info.put("gather_info", "时间：" + g.get("gather_time") + "\n地点：" + g.get("gather_address") + "\n费用："
                    + (fee ? info.get("adult_fee") + "，" + info.get("child_fee") : "免费"));
            info.put("is_level", GroupApi.role(db, g.get("group_id"), r.get("m_id")) == 1 && db.row("SELECT level FROM group_level "
                    + "WHERE group_id = ? AND m_id = ?", g.get("group_id"), r.get("m_id")) == null ? "1" : "0");
            return GroupApi.details(db, r, info);
        });
        server.on("GroupGather/getGatherGroupEditInfo", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            Map<String, Object> info = gather(g);
            info.put("is_fee", g.get("is_fee"));
            info.put("adult_fee", g.get("adult_fee"));
            info.put("child_fee", g.get("child_fee"));
            return GroupApi.editInfo(db, g, info);
        });
        server.on("GroupGather/gatherGroupList", r -> GroupApi.list(db, r, 10, false, ""));
        server.on("GroupGather/getGatherGroupFee", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            int child = count(r.get("child_number")), adult = count(r.get("adult_number"));
            Map<String, Object> fee = new LinkedHashMap<>();
            fee.put("child_title", "儿童 ¥" + g.get("child_fee") + "/人");
            fee.put("adult_title", "成人 ¥" + g.get("adult_fee") + "/人");
            fee.put("child_number", child);
            fee.put("adult_number", adult);
            fee.put("pay_fee", total(g, child, adult));
            return fee;
        });
        server.on("GroupGather/submitGatherOrder", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            Members.need(db, r.need("m_id"));
            int child = count(r.get("child_number")), adult = count(r.get("adult_number"));
            if (child + adult == 0) {
                throw new ApiServer.ApiError("请至少选择一个参与者");
            }
            if (GroupApi.role(db, g.get("group_id"), r.get("m_id")) != 0) {
                throw new ApiServer.ApiError("您已是该群成员");
            }
            long id = db.update("INSERT INTO gather_order (order_sn, kind, m_id, group_id, child_number, adult_number, pay_fee, message) "
                    + "VALUES (?, 2, ?, ?, ?, ?, ?, ?)", "G" + System.nanoTime(), r.get("m_id"), g.get("group_id"), child, adult, total(g, child, adult), r.get("message"));
            return order(db, id);
        });
        server.on("GroupGather/createGatherGroupCash", r -> {
            Members.need(db, r.need("m_id"));
            Object id = db.value("SELECT gather_order_id FROM gather_order WHERE kind = 1 AND m_id = ? AND is_pay = 0", r.get("m_id"));
            if (id == null) {
                id = db.update("INSERT INTO gather_order (order_sn, kind, m_id, pay_fee) VALUES (?, 1, ?, ?)", "C" + System.nanoTime(), r.get("m_id"), CREATE_FEE);
            }
            return order(db, id);
        });
        server.on("GroupGather/intoGatherGroupCash", r -> {
            Members.need(db, r.need("m_id"));
            Map<String, Object> order = order(db, r.need("gather_order_id"));
            if (order == null || !order.get("m_id").toString().equals(r.get("m_id"))) {
                throw new ApiServer.ApiError("该订单不存在");
            }
            return order;
        });
        // The Pay module's gathering payments, kept here with their orders: the fee for creating
        // a gathering and the orders to join one, by balance or handed to Alipay and WeChat.
        server.on("Pay/IntoGatherBalancePay", r -> paidByBalance(db, r, unpaid(db, r.need("m_id"), 2, r.need("gather_order_id"))));
        server.on("Pay/createGatherBalancePay", r -> paidByBalance(db, r, unpaid(db, r.need("m_id"), 1, null)));
        server.on("Pay/intoGatherAlipay", r -> alipay(unpaid(db, r.need("m_id"), 2, r.need("gather_order_id"))));
        server.on("Pay/createGatherAlipay", r -> alipay(unpaid(db, r.need("m_id"), 1, null)));
        server.on("Pay/intoGatherWxpay", r -> PayApi.wxpay(unpaid(db, r.need("m_id"), 2, r.need("gather_order_id")).get("order_sn")));
        server.on("Pay/createGatherWxpay", r -> PayApi.wxpay(unpaid(db, r.need("m_id"), 1, null).get("order_sn")));
        server.on("GroupGather/gatherGroupUserPayLog", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            GroupApi.needManager(db, g, r.need("m_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total_result", db.row("SELECT COALESCE(SUM(pay_fee), 0) AS total_fee, COUNT(DISTINCT m_id) AS user_total_number, "
                    + "COALESCE(SUM(adult_number), 0) AS adult_total_number, COALESCE(SUM(child_number), 0) AS child_total_number "
                    + "FROM gather_order WHERE kind = 2 AND is_pay = 1 AND group_id = ?", g.get("group_id")));
            List<Map<String, Object>> rows = db.rows("SELECT m.head, m.nickname, FORMATDATETIME(o.create_time, 'yyyy-MM-dd HH:mm') AS create_time, "
                    + "o.pay_fee FROM gather_order o JOIN member m ON m.m_id = o.m_id WHERE o.kind = 2 AND o.is_pay = 1 AND o.group_id = ? "
                    + "ORDER BY o.gather_order_id DESC", g.get("group_id"));
            data.put("user_pay_list", ApiServer.page(rows, r.get("p"), 10));
            return data;
        });
        server.on("GroupGather/groupLevel", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            if (GroupApi.role(db, g.get("group_id"), r.need("m_id")) != 1) {
                throw new ApiServer.ApiError("只有参加聚会的成员可以评分");
            }
            if (db.row("SELECT level FROM group_level WHERE group_id = ? AND m_id = ?", g.get("group_id"), r.get("m_id")) != null) {
                throw new ApiServer.ApiError("您已评过分");
            }
            db.update("INSERT INTO group_level (group_id, m_id, level) VALUES (?, ?, ?)", g.get("group_id"), r.get("m_id"), new BigDecimal(r.need("level")));
            return new ApiServer.Reply("评分成功", null);
        });
    }

    private static Map<String, Object> columns(Request r) throws ApiServer.ApiError {
        Map<String, Object> columns = new LinkedHashMap<>();
        columns.put("gather_content", r.need("gather_content"));
        columns.put("gather_address", r.need("gather_address"));
        columns.put("gather_time", r.need("gather_time"));
        boolean fee = "1".equals(r.get("is_fee"));
        columns.put("is_fee", fee ? 1 : 0);
        try {
            columns.put("adult_fee", fee ? new BigDecimal(r.need("adult_fee")) : BigDecimal.ZERO);
            columns.put("child_fee", fee ? new BigDecimal(r.need("child_fee")) : BigDecimal.ZERO);
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("请输入正确的费用");
        }
        return columns;
    }

    private static Map<String, Object> gather(Map<String, Object> g) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[]{"gather_time", "gather_address", "gather_content"}) {
            info.put(key, g.get(key));
        }
        return info;
    }

    private static int count(String number) throws ApiServer.ApiError {
        try {
            return number == null || number.isEmpty() ? 0 : Math.max(0, Integer.parseInt(number));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("人数不正确");
        }
    }

    private static BigDecimal total(Map<String, Object> g, int child, int adult) {
        return ((BigDecimal) g.get("child_fee")).multiply(BigDecimal.valueOf(child)).add(((BigDecimal) g.get("adult_fee")).multiply(BigDecimal.valueOf(adult)));
    }

    /** The member's unpaid order of the kind: the one given, or for kind 1 the latest. */
    private static Map<String, Object> unpaid(Db db, String m_id, int kind, String id) throws ApiServer.ApiError {
        Map<String, Object> order = db.row("SELECT * FROM gather_order WHERE m_id = ? AND kind = ? AND is_pay = 0 AND (? = '' OR "
                + "CAST(gather_order_id AS VARCHAR) = ?) ORDER BY gather_order_id DESC", m_id, kind, id == null ? "" : id, id == null ? "" : id);
        if (order == null) {
            throw new ApiServer.ApiError("该订单不存在或已支付");
        }
        return order;
    }

    /** Takes the order's fee from the balance; a paid joining order makes its member a member. */
    private static Object paidByBalance(Db db, Request r, Map<String, Object> order) throws ApiServer.ApiError {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", PayApi.payFromBalance(db, r.get("m_id"), r.get("pay_password"), (BigDecimal) order.get("pay_fee")));
        db.update("UPDATE gather_order SET is_pay = 1 WHERE gather_order_id = ?", order.get("gather_order_id"));
        if (Integer.valueOf(2).equals(order.get("kind"))) {
            GroupApi.addMembers(db, order.get("group_id"), r.get("m_id"));
        }
        return new ApiServer.Reply("支付成功", data);
    }

    private static Map<String, Object> alipay(Map<String, Object> order) {
        return PayApi.alipay(order.get("order_sn"), order.get("pay_fee"));
    }

    /** A gathering order as the cash desk shows it, with the member's balance; null for none. */
    private static Map<String, Object> order(Db db, Object id) {
        return db.row("SELECT o.gather_order_id, o.order_sn, o.m_id, o.group_id, o.pay_fee, m.balance FROM gather_order o "
                + "JOIN member m ON m.m_id = o.m_id WHERE o.gather_order_id = ?", id);
    }
}
