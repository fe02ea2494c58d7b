/* Part of the back-end stand-in: the Address module (a member's delivery addresses). */
package stub.server;

import java.util.List;
import java.util.Map;

class AddressApi {

    static final String FIELDS = "address_id, real_name, mobile, province, city, area, address, is_default";

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Address/addressList", r -> {
            Members.need(db, r.get("m_id"));
            return db.rows("SELECT " + FIELDS + " FROM address WHERE m_id = ? ORDER BY is_default DESC, address_id DESC", r.get("m_id"));
        });
        server.on("Address/addressInfo", r -> address(db, r.need("address_id")));
        server.on("Address/addAddress", r -> {
            Members.need(db, r.get("m_id"));
            check(r);
            boolean first = db.value("SELECT COUNT(*) FROM address WHERE m_id = ?", r.get("m_id")).toString().equals("0");
            long id = db.update("INSERT INTO address (m_id, real_name, mobile, province, city, area, address) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    r.get("m_id"), r.get("real_name"), r.get("mobile"), r.get("province"), r.get("city"), r.get("area"), r.get("address"));
            if (first || "1".equals(r.get("is_default"))) {
                setDefault(db, id, r.get("m_id"));
            }
            return new ApiServer.Reply("添加成功", address(db, String.valueOf(id)));
        });
        server.on("Address/editAddress", r -> {
            Map<String, Object> old = address(db, r.need("address_id"));
            check(r);
            db.update("UPDATE address SET real_name = ?, mobile = ?, province = ?, city = ?, area = ?, address = ? WHERE address_id = ?",
                    r.get("real_name"), r.get("mobile"), r.get("province"), r.get("city"), r.get("area"), r.get("address"), old.get("address_id"));
            if ("1".equals(r.get("is_default"))) {
                setDefault(db, old.get("address_id"), db.value("SELECT m_id FROM address WHERE address_id = ?", old.get("address_id")));
            }
            return new ApiServer.Reply("修改成功", null);
        });
        server.on("Address/deleteAddress", r -> {
            db.update("DELETE FROM address WHERE address_id = ?", address(db, r.need("address_id")).get("address_id"));
            return new ApiServer.Reply("删除成功", null);
        });
        server.on("Address/setDefault", r -> {
            Members.need(db, r.get("m_id"));
            Map<String, Object> a = db.row("SELECT address_id FROM address WHERE address_id = ? AND m_id = ?", r.need("address_id"), r.get("m_id"));
            if (a == null) {
                throw new ApiServer.ApiError("地址不存在");
            }
            setDefault(db, a.get("address_id"), r.get("m_id"));
            return new ApiServer.Reply("设置成功", null);
        });
    }

    private static void check(Request r) throws ApiServer.ApiError {
        if (r.get("real_name") == null || r.get("real_name").trim().isEmpty()) {
            throw new ApiServer.ApiError("请输入收货人姓名");
        }
        if (r.get("mobile") == null || !r.get("mobile").matches("1\\d{10}")) {
            throw new ApiServer.ApiError("请输入正确的手机号码");
        }
        if (r.get("address") == null || r.get("address").trim().isEmpty()) {
            throw new ApiServer.ApiError("请输入详细地址");
        }
    }

    private static void setDefault(Db db, Object address_id, Object m_id) {
        db.update("UPDATE address SET is_default = CASE WHEN address_id = ? THEN 1 ELSE 0 END WHERE m_id = ?", address_id, m_id);
    }

    static Map<String, Object> address(Db db, Object address_id) throws ApiServer.ApiError {
        Map<String, Object> a = db.row("SELECT " + FIELDS + " FROM address WHERE address_id = ?", address_id);
        if (a == null) {
            throw new ApiServer.ApiError("地址不存在");
        }
        return a;
    }

    /** The address an order goes to: the one picked, else the member's default; null for none. */
    static Map<String, Object> forOrder(Db db, String m_id, String address_id) {
        List<Map<String, Object>> rows = address_id == null || address_id.isEmpty()
                ? db.rows("SELECT " + FIELDS + " FROM address WHERE m_id = ? AND is_default = 1", m_id)
                : db.rows("SELECT " + FIELDS + " FROM address WHERE m_id = ? AND address_id = ?", m_id, address_id);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
