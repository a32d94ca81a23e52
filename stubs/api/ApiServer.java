// Stand-in for the app's backend (the /openvpn/api/ server): HTTPS on 127.0.0.1, JDK only, data in settings.json
// and servers.json of the data dir, everything else kept in memory. Run: stubs/api/run [port]
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    static final String PREFIX = "/openvpn/api/", APP_ID = "433vpn";
    static final String[] SHOWN = {"device_id", "status", "notif_key", "host", "email", "subject", "id"};
    static final String[] DEVICE = {"device_brand", "device_model", "device_os", "location", "installer", "fcm_token"};
    static final Map<String, Map<String, String>> devices = new HashMap<>();
    static final Map<String, Integer> amounts = new HashMap<>(), counts = new HashMap<>();
    static final Map<String, String> statuses = new HashMap<>();
    static final List<Map<String, String>> contacts = new ArrayList<>();

    public static int start(int port, final File dataDir) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/api.p12")) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The VPN stand-in keeps a plain TCP connection to a profile's remote as its tunnel: keep it open for a day, not 30 s.
        System.setProperty("sun.net.httpserver.idleInterval", "86400");
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", ex -> handle(ex, dataDir));
        s.start();
        return s.getAddress().getPort();
    }

    public static void main(String[] a) throws Exception {
        int port = start(a.length > 0 ? Integer.parseInt(a[0]) : 8443, new File(a.length > 1 ? a[1] : "stubs/api"));
        System.out.println("api listening on https://127.0.0.1:" + port + PREFIX);
    }

    static synchronized void handle(HttpExchange ex, File dir) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        form(read(ex.getRequestBody()), p);
        String path = ex.getRequestURI().getPath(), settings = file(dir, "settings.json");
        String r = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
        Matcher m = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]*)\"").matcher(settings);
        String pkg = m.find() ? m.group(1) : null, shown = "";
        for (String k : SHOWN) if (p.containsKey(k)) shown += " " + k + "=" + p.get(k);
        boolean store = r.equals("store/apps/details"), open = store || r.equals("contact/new");
        String body = "{\"status\":\"ok\"}", id = p.get("device_id");
        int code = 200;
        if (!path.startsWith(PREFIX) || !Arrays.asList("app/settings", "server/config", "device/check",
                "device/addAmount", "device/set_status", "device/feedback", "admob/visit", "admob/click",
                "admob/reward_visit", "admob/reward_click", "server/use", "contact/new", "store/apps/details").contains(r)) {
            code = 404;
            body = "{\"error\":\"no such path\"}";
        } else if (!open && (pkg == null || !pkg.equals(ex.getRequestHeaders().getFirst("package")))) {
            code = 403;
            body = "{\"error\":\"wrong package\"}";
        } else if (!open && !r.equals("device/feedback") && !APP_ID.equals(p.get("app_id"))) {
            code = 403;
            body = "{\"error\":\"wrong app_id\"}";
        } else if (r.equals("app/settings")) {
            body = "{\"info\":" + settings + "}";
        } else if (r.equals("server/config")) {
            body = "{\"info\":" + file(dir, "servers.json") + "}";
        } else if (r.equals("device/check") || r.equals("device/addAmount")) {
            if (r.equals("device/check")) {
                Map<String, String> d = new HashMap<>();
                for (String k : DEVICE) d.put(k, p.get(k));
                devices.put(id, d);
            }
            int n = (amounts.containsKey(id) ? amounts.get(id) : 0) + (r.equals("device/addAmount") ? 1 : 0);
            amounts.put(id, n);
            body = "{\"info\":{\"amount\":" + n + "}}";
        } else if (r.equals("contact/new")) {
            if (empty(p.get("email")) || empty(p.get("message"))) {
                code = 400;
                body = "{\"error\":\"email and message are needed\"}";
            } else contacts.add(p);
        } else if (store) {
            code = pkg != null && pkg.equals(p.get("id")) ? 200 : 404;
            body = code == 200 ? "store page of " + pkg + "\n" : "no such app\n";
        } else {
            if (r.equals("device/set_status")) statuses.put(id, p.get("status"));
            String k = r + shown;
            counts.put(k, (counts.containsKey(k) ? counts.get(k) : 0) + 1);
            body = "{\"status\":\"ok\",\"count\":" + counts.get(k) + "}";
        }
        String line = ex.getRequestMethod() + " " + r + " " + code + shown;
        System.out.println(line);
        log.add(line);
        byte[] b = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", (store ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static void form(String s, Map<String, String> p) throws IOException {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    static String file(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8").trim();
    }
}
