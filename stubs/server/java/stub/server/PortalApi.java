/* Part of the back-end stand-in: the Portal module (organisation and shop registration). */
package stub.server;

class PortalApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Portal/orgType", r -> db.rows("SELECT id, name FROM org_type ORDER BY id"));
    }
}
