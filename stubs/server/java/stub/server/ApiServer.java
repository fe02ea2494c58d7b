/*
 * Stand-in for the app's back end, which cannot be had: one HTTP server on 127.0.0.1 that answers
 * every host the app calls (http://<host>/index.php/<Module>/<action>). The JVM settings
 * http.proxyHost/http.proxyPort send the app's requests here unchanged; https:// requests come
 * through the tunnel of Tls. Replies are envelopes
 * {"flag":"success","message":...,"data":...} or {"flag":"error","message":...}. Data lives in an
 * in-memory H2 database made from schema.sql and seed.sql; uploads are kept and served back,
 * and any other path answers with a placeholder PNG.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

public class ApiServer {

    /** One action of a module; it returns the reply's data or throws ApiError. */
    public interface Action {
        Object handle(Request request) throws Exception;
    }

    /** A failure reply with its message. */
    public static class ApiError extends Exception {
        public ApiError(String message) {
            super(message);
        }
    }

    /** A success reply with a message of its own. */
    public static class Reply {
        final String message;
        final Object data;

        public Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    private static ApiServer instance;

    public final Db db = new Db();
    private final Map<String, Action> routes = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> urls = new ConcurrentHashMap<>();
    private final File uploads;
    private final Random random = new Random();
    private HttpServer http;
    private Tls tls;

    private ApiServer() throws IOException {
        uploads = Files.createTempDirectory("api-uploads").toFile();
        // Each module of the back end registers its actions here.
        RegionApi.register(this);

        VerifyApi.register(this);
        RegisterLogApi.register(this);
        MessageApi.register(this);
        ArticleApi.register(this);
        OtherApi.register(this);
        FeedbackApi.register(this);

        IndexApi.register(this);
        BusinessApi.register(this);
        GoodsApi.register(this);

        ActivityApi.register(this);
        CouponApi.register(this);

        AddressApi.register(this);
        CartApi.register(this);
        OrderInfoApi.register(this);
        PayApi.register(this);

        FriendApi.register(this);

        GroupApi.register(this);
        GroupNormalApi.register(this);
        GroupInterestApi.register(this);
        GroupBusinessApi.register(this);
        GroupGatherApi.register(this);
        PortalApi.register(this);

        MemberApi.register(this);
        ExperienceApi.register(this);

        BankApi.register(this);
        FamilyApi.register(this);

        GroupClassGroupApi.register(this);
        CourseApi.register(this);
        GroupClassApi.register(this);
    }

    /** The running server, started on a free port the first time. */
    public static synchronized ApiServer get() throws IOException {
        if (instance == null) {
            ApiServer server = new ApiServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.http.createContext("/", server::serve);
            server.http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            server.http.start();
            try {
                server.tls = new Tls(server::serve);
            } catch (Exception e) {
                throw new IOException(e);
            }
            instance = server;
        }
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Sends every http:// and https:// request of this JVM to the server, which https:// trusts. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.context.getSocketFactory());
    }

    /** Back to the seed data, with no SMS code sent. */
    public void reset() {
        db.reset();
        smsCodes.clear();
        urls.clear();
    }

    /** The URL of the last request to a Module/action, as the app sent it; null when none came. */
    public String lastUrl(String moduleAndAction) {
        return urls.get(moduleAndAction);
    }

    public void on(String moduleAndAction, Action action) {
        routes.put(moduleAndAction, action);
    }

    /** The action registered for a path so far; null when none. */
    Action action(String moduleAndAction) {
        return routes.get(moduleAndAction);
    }

    /** Sends an SMS code to the account: a new random 6-digit code, printed as the message. */
    public String sendSms(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(account, code);
        System.out.println("SMS to " + account + ": " + code);
        return code;
    }

    /** Checks the last code sent to the account. */
    public void checkSms(String account, String code) throws ApiError {
        if (account == null || code == null || !code.equals(smsCodes.get(account))) {
            throw new ApiError("验证码错误");
        }
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    String keep(String host, String name, byte[] bytes) throws IOException {
        String stored = System.nanoTime() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, stored).toPath(), bytes);
        return "http://" + host + "/uploads/" + stored;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int index = path.indexOf("/index.php/");
            if (index >= 0) {
                serveApi(exchange, path.substring(index + "/index.php/".length()));
            } else if (path.startsWith("/uploads/") && new File(uploads, path.substring(9)).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(uploads, path.substring(9)).toPath()));
            } else {
                send(exchange, 200, "image/png", placeholder(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveApi(HttpExchange exchange, String route) throws Exception {
        Request request = new Request(this, exchange);
        URI uri = exchange.getRequestURI();
        urls.put(route, (exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host")
                + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        Map<String, Object> envelope = new LinkedHashMap<>();
        Action action = routes.get(route);
        try {
            if (action == null) {
                throw new ApiError("接口不存在: " + route);
            }
            Object data = action.handle(request);
            envelope.put("flag", "success");
            if (data instanceof Reply) {
                envelope.put("message", ((Reply) data).message);
                data = ((Reply) data).data;
            } else {
                envelope.put("message", "操作成功");
            }
            envelope.put("data", data == null ? "" : data);
        } catch (ApiError e) {
            envelope.put("flag", "error");
            envelope.put("message", e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", Json.write(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid square whose colour follows the path, so that pictures tell apart. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Rows of a list page p (1-based) of the given size. */
    public static <T> List<T> page(List<T> rows, String p, int size) {
        int page = p == null || p.isEmpty() ? 1 : Integer.parseInt(p);
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
