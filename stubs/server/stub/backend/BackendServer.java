// Stand-in for the app's backend (https://api.example/, wss://api.example/ws/chat and the other hosts
// the app names: app-server.example, api.app-server.example, api.sample.example, project.example,
// service.example): one TLS port (443 by default) on 127.0.0.1. Each connection is looked at once:
// a websocket upgrade goes to the Chat server, anything else to the HTTP endpoints (Api), both of
// which listen on private loopback ports behind it. Run `main` (blocks), or BackendServer.start()
// from tests. System properties: standin.keystore (target/standin/keystore.p12, made by
// make-tls.sh when missing), standin.password (changeit), standin.port (443), standin.seed
// (stubs/server/seed), standin.save (optional JSON file the store is kept in).
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import org.bson.Document;

public final class BackendServer {
    private static BackendServer instance;

    private final Store store;
    private final Chat chat;
    private final Api api;
    private final HttpServer http;
    private final SSLServerSocket tls;

    private BackendServer() throws Exception {
        Path keystore = Path.of(System.getProperty("standin.keystore", "target/standin/keystore.p12"));
        char[] password = System.getProperty("standin.password", "changeit").toCharArray();
        if (!Files.exists(keystore)) makeTls(keystore.toAbsolutePath().getParent());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        tls = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket();
        tls.setReuseAddress(true);
        tls.bind(new InetSocketAddress(System.getProperty("standin.host", "127.0.0.1"), Integer.getInteger("standin.port", 443)), 64);
        String save = System.getProperty("standin.save");
        store = new Store(Path.of(System.getProperty("standin.seed", "stubs/server/seed")), save == null ? null : Path.of(save));
        chat = new Chat(store);
        chat.start();
        chat.started.await();
        api = new Api(store, chat);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 64);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(BackendServer::daemon));
        http.start();

        daemon(this::acceptLoop).start();
    }

    /** Starts the stand-in once (later calls return the running one). */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend failed to start: " + e, e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance == null) return;
        try {
            instance.tls.close();
            instance.http.stop(0);
            instance.chat.stop(1000);
        } catch (Exception e) {
            System.err.println("standin: stop: " + e);
        }
        instance = null;
    }

    /** The documents stored in one collection (meta documents are in `_meta`). */
    public List<Document> store(String collection) {
        synchronized (store) { return List.copyOf(store.collection(collection)); }
    }

    public int port() { return tls.getLocalPort(); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println("standin: https://api.example/ and wss://api.example/ws/chat on " + s.tls.getInetAddress().getHostAddress() + ":" + s.port());
        for (Document u : s.store("_users"))
            System.out.println("standin: user " + u.get("email") + " registerType=" + u.get("registerType")
                    + (u.get("userId") != null ? " socialType=" + u.get("socialType") + " userId=" + u.get("userId") : ""));
        System.out.flush();
        new CountDownLatch(1).await();
    }

    private static void makeTls(Path dir) throws Exception {
        Path script = Path.of(System.getProperty("standin.tlsScript", "stubs/server/make-tls.sh"));
        Process p = new ProcessBuilder("sh", script.toString(), dir.toString()).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException(script + " failed");
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    }

    // ---- the TLS front: one port, two back ends ----

    private void acceptLoop() {
        while (!tls.isClosed()) {
            try {
                Socket client = tls.accept();
                daemon(() -> front(client)).start();
            } catch (IOException e) {
                if (!tls.isClosed()) System.err.println("standin: accept: " + e);
            }
        }
    }

    private void front(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, matched = 0;
            while (matched < 4 && head.size() < 65536 && (b = in.read()) >= 0) {
                head.write(b);
                matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            if (head.size() == 0) return;
            boolean upgrade = head.toString(StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT).contains("upgrade: websocket");
            try (Socket back = new Socket(InetAddress.getLoopbackAddress(), upgrade ? chat.getPort() : http.getAddress().getPort())) {
                back.getOutputStream().write(head.toByteArray());
                Thread up = daemon(() -> pipe(in, back));
                up.start();
                pipe(back.getInputStream(), client);
                up.join(100);
            }
        } catch (Exception e) {
            // connection closed by either side
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) >= 0; ) { out.write(buf, 0, n); out.flush(); }
        } catch (IOException e) {
            // closed
        } finally {
            try { to.close(); } catch (IOException ignored) { }
        }
    }

    // ---- HTTP: query ∪ form ∪ multipart fields into an Api.Req ----

    private void serve(HttpExchange ex) throws IOException {
        Api.Req r = new Api.Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null) r.host = host.replaceAll(":443$", "");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            String t = auth.replaceFirst("(?i)^Bearer", "").trim();
            if (!t.isEmpty() && !t.equals("null")) r.bearer = t;
        }
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r);
        else if (type.startsWith("multipart/")) multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else if (type.startsWith("application/json")) r.params.put("body", new String(body, StandardCharsets.UTF_8));
        Api.Res res = api.handle(r);
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(res.body); }
    }

    private static void form(String text, Api.Req r) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            r.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Api.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2; // past "\r\n" (or "--" at the end)
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                Api.Part p = new Api.Part();
                p.name = name;
                p.fileName = fileName;
                p.data = data;
                p.type = head.toLowerCase(Locale.ROOT).contains("content-type:") ? head.replaceFirst("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1").trim() : null;
                r.files.add(p);
            } else if (name != null) r.params.put(name, new String(data, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
