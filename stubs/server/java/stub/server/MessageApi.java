/* Part of the back-end stand-in: the Message module (the member's messages; listing them marks
   them read, which clears the unread flag of the user info). */
package stub.server;

import java.util.List;
import java.util.Map;

class MessageApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Message/msgList", r -> {
            Object m_id = Members.need(db, r.get("m_id")).get("m_id");
            List<Map<String, Object>> rows = ApiServer.page(db.rows("SELECT msg_id, title, content, "
                    + "FORMATDATETIME(create_time, 'yyyy-MM-dd HH:mm') AS create_time FROM message "
                    + "WHERE m_id IS NULL OR m_id = ? ORDER BY create_time DESC, msg_id DESC", m_id), r.get("p"), 10);
            for (Map<String, Object> row : rows) {
                db.update("MERGE INTO message_read (msg_id, m_id) KEY (msg_id, m_id) VALUES (?, ?)", row.get("msg_id"), m_id);
            }
            return rows;
        });
        server.on("Message/msgDetail", r -> {
            Map<String, Object> row = db.row("SELECT title, content, FORMATDATETIME(create_time, 'yyyy-MM-dd HH:mm') "
                    + "AS create_time FROM message WHERE msg_id = ?", r.need("msg_id"));
            if (row == null) {
                throw new ApiServer.ApiError("消息不存在");
            }
            return row;
        });
    }
}
