/* Part of the back-end stand-in: the Portal module (organisation types and age ranges; organisation and shop
   registrations, kept for the operator's review). */
package stub.server;

class PortalApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Portal/orgType", r -> db.rows("SELECT id, name FROM org_type ORDER BY id"));
        server.on("Portal/ageRange", r -> db.rows("SELECT age_id AS id, range FROM age_range ORDER BY age_id"));
        server.on("Portal/organizationPortal", r -> {
            String[] images = images(server, r);
            db.update("INSERT INTO organization_portal (org_code, org_type, org_name, fit_age, consignee, mobile, area, address, lat, lon, door_image, permit_image) "
                            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.need("org_code"), r.need("org_type"), r.need("org_name"), r.need("fit_age"),
                    r.need("consignee"), r.get("mobile"), r.get("area"), r.need("address"), r.get("lat"), r.get("lon"), images[0], images[1]);
            return new ApiServer.Reply("提交成功，请等待审核", null);
        });
        server.on("Portal/shopPortal", r -> {
            if (db.row("SELECT m_id FROM member WHERE no_id = ?", r.need("portal_code")) == null) {
                throw new ApiServer.ApiError("入驻邀请码不存在");
            }
            String[] images = images(server, r);
            db.update("INSERT INTO shop_portal (portal_code, org_code, shop_name, cate_id, consignee, mobile, area, address, lat, lon, door_image, permit_image) "
                            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.get("portal_code"), r.need("org_code"), r.need("shop_name"), r.need("cate_id"),
                    r.need("consignee"), r.get("mobile"), r.get("area"), r.need("address"), r.get("lat"), r.get("lon"), images[0], images[1]);
            return new ApiServer.Reply("提交成功，请等待审核", null);
        });
    }

    /** The SMS code sent to the contact is checked, then the shop-front photo and licence are kept. */
    private static String[] images(ApiServer server, Request r) throws ApiServer.ApiError {
        server.checkSms(r.need("mobile"), r.need("verify"));
        if (r.file("door_image") == null || r.file("permit_image") == null) {
            throw new ApiServer.ApiError("请上传门店照片和营业执照");
        }
        return new String[]{r.file("door_image"), r.file("permit_image")};
    }
}
