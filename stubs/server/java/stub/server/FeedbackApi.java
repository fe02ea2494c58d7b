/* Part of the back-end stand-in: the Feedback module (feedback is stored for the operators). */
package stub.server;

class FeedbackApi {

    static void register(ApiServer server) {
        server.on("Feedback/feedback", r -> {
            server.db.update("INSERT INTO feedback (contact, content) VALUES (?, ?)", r.need("contact"), r.need("content"));
            return new ApiServer.Reply("感谢您的反馈", null);
        });
    }
}
