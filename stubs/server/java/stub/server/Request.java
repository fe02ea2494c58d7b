/* Part of the back-end stand-in: the parameters of one request (query, form or multipart). */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {

    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> files = new HashMap<>();

    Request(ApiServer server, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        decode(exchange.getRequestURI().getRawQuery());
        byte[] body = ApiServer.readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(server, host, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            decode(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A text parameter; null when it was not sent. */
    public String get(String name) {
        return params.get(name);
    }

    /** A text parameter that must be given. */
    public String need(String name) throws ApiServer.ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiServer.ApiError("缺少参数 " + name);
        }
        return value;
    }

    /** The URL at which an uploaded file is served; null when none was sent. */
    public String file(String name) {
        return files.get(name);
    }

    private void decode(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void multipart(ApiServer server, String host, byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) {
                continue;
            }
            if (filename != null) {
                String url = server.keep(host, filename, bytes);
                files.put(name, files.containsKey(name) ? files.get(name) + "," + url : url);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
