/* Part of the back-end stand-in: the Other module (the customer service phone). */
package stub.server;

import java.util.Collections;

class OtherApi {

    static void register(ApiServer server) {
        server.on("Other/serviceTel", r -> Collections.singletonMap("service_tel", ArticleApi.setting(server.db, "service_tel")));
    }
}
