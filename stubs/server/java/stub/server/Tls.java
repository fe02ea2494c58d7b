/*
 * Part of the back-end stand-in: its https:// side. A key and certificate for the app's hosts are
 * made with the JDK's keytool when the server starts; an HTTPS server answers with the same
 * routes; a CONNECT tunnel, to which the JVM settings https.proxyHost/https.proxyPort send the
 * app's https:// requests, joins each one to it. The app's client trusts that certificate alone.
 */
package stub.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class Tls {

    /** The hosts that the app calls. */
    private static final String HOSTS = "dns:shop.example,dns:api.example,dns:api.backend.example,"
            + "dns:api.sample-app.example,dns:api.app.example";
    private static final char[] PASSWORD = "stand-in".toCharArray();

    final SSLContext context;
    private final ServerSocket tunnel;

    Tls(HttpHandler handler) throws Exception {
        File store = new File(java.nio.file.Files.createTempDirectory("api-tls").toFile(), "key.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=shop.example", "-ext", "SAN=" + HOSTS).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", handler);
        https.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        https.start();
        int httpsPort = https.getAddress().getPort();

        tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> connect(client, httpsPort));
            }
        });
    }

    int port() {
        return tunnel.getLocalPort();
    }

    /** Answers one CONNECT request and carries its bytes to the HTTPS server and back. */
    private static void connect(Socket client, int httpsPort) throws IOException {
        try (Socket server = new Socket("127.0.0.1", httpsPort)) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString("ISO-8859-1").startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            daemon(() -> copy(server.getInputStream(), out, client));
            copy(in, server.getOutputStream(), server);
        } finally {
            client.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, Socket to) throws IOException {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } finally {
            if (!to.isClosed()) {
                to.shutdownOutput();
            }
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the other side closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
