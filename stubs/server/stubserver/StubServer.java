/*
 * Stand-in for the app's remote servers (the *.example plan, pack, diet, story, splash, grid and journal APIs, the
 * cdn/media image hosts, and Firebase Installations + Remote Config), used by the tests and the start command;
 * not part of the app.
 *
 * Plain JDK. Answers come from the JSON files in stubs/server/data (path relative to the working directory, the repo
 * root; -Dstubserver.data=DIR overrides it), chosen by host, path and query parameters (see ROUTES). It listens on
 * 127.0.0.1:80 (http) and 127.0.0.1:443 (https) and writes, under target/stub-server/:
 *   hosts        every served host name -> 127.0.0.1, for -Djdk.net.hosts.file
 *   keystore.p12 self-signed certificate whose SubjectAlternativeNames cover those hosts (password PASSWORD);
 *                the server's key store and the client's trust store
 *   cert.pem     the same certificate, e.g. for curl --cacert
 * The client JVM needs JVM_FLAGS. The trust store must be set before that JVM creates its default SSLContext, so the
 * flags go on its command line (surefire argLine) and start() (or "--files") must have written the files before the
 * first https call. The files are written again only when missing or when the host list changed.
 *
 *   java stubs/server/stubserver/StubServer.java           serve until killed
 *   java stubs/server/stubserver/StubServer.java --files   only write the files under target/stub-server and exit
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class StubServer {
    public static final String DIR = "target/stub-server", PASSWORD = "stubserver";
    public static final Path HOSTS = Path.of(DIR, "hosts"), KEYSTORE = Path.of(DIR, "keystore.p12"), CERT = Path.of(DIR, "cert.pem");
    /** Flags for the JVM of the app (surefire argLine); paths are relative to the repo root. */
    public static final String JVM_FLAGS = "-Djavax.net.ssl.trustStore=" + KEYSTORE + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD
            + " -Djavax.net.ssl.trustStoreType=PKCS12 -Djdk.net.hosts.file=" + HOSTS;
    static final String FIS = "firebaseinstallations.googleapis.com", FRC = "firebaseremoteconfig.googleapis.com";

    /**
     * host, path (one ending in "/" matches every path below it), data file, query keys that pick the answer inside
     * the file level by level ("@" = the rest of the path; a level's "*" entry matches any value), and the answer when
     * nothing matches: "404" or "200 BODY", which is what the app's handler takes as a failure. For an .html file the
     * keys are required parameters and "{key}" in the page is replaced by their value.
     */
    static final String[][] ROUTES = {
            // MainActivity -> HomeResponseHandler (cached as homeWorkoutsjsonval, read by home.workout.WorkoutClickListener)
            {"plans.example", "/walking-running-jogging-cycling/get-plans-combined-api.php", "plans.json", "page,lang", "404"},
            // MainActivity -> GridResponseHandler; same answer as LanguageFragment parses (premiumIds, languages)
            {"service.example", "/app/grid.php", "grid.json", "type,appname", "404"},
            // MainActivity -> JournalResponseHandler
            {"service.example", "/app/journal.php", "journal.json", "appname", "404"},
            // DietListFragment: ignores an empty or "[]" answer
            {"diet-api.example", "/diet-plan-console/get-diet-plans-api.php", "diets.json", "appname,lang", "200 []"},
            // DietExploreFragment: keto.php, paleo.php, lowcarb.php, diabetic.php, weightloss.php, dietPlans.php
            {"api.example", "/RIA/", "dietplans.json", "@,appname,f,g", "404"},
            // HIITApiService.getSplashData (Retrofit, base http://api.example/)
            {"api.example", "/splash.php", "splash.json", "lang", "404"},
            // Walking/Running/Jogging/CyclingPacksFragment: ignore an empty body
            {"packs.example", "/RIA/wellnessAPI.php", "packs.json", "appname,lang", "200 "},
            {"packs.example", "/wellnessAPI.php", "packs.json", "appname,lang", "200 "},
            {"workouts.example", "/RIA/wellnessAPI.php", "packs.json", "appname,lang", "200 "},
            // PraveenaStoriesActivity via common.ApiService.getContent(id, "story", appname, lang) -> StoriesResponse. That interface is
            // missing from the code, so this path and these names are the stub's choice: GET https://stories.example/stories
            // ?id=&type=&appname=&lang=
            {"stories.example", "/stories", "stories.json", "type,lang,id", "404"},
            {"stories.example", "/web/stories.html", "stories.html", "", "404"},
            {"video-player.example", "/player.php", "player.html", "v", "404"},
            {"cdn.example", "/", "png", "", "404"},
            {"media.example", "/", "png", "", "404"}};

    private static boolean started;
    private static final List<String> listening = new ArrayList<>();
    private static byte[] png;

    /** Served host names, localhost included (jdk.net.hosts.file replaces all other name lookups). */
    public static Set<String> hosts() {
        Set<String> s = new LinkedHashSet<>();
        for (String[] r : ROUTES) s.add(r[0]);
        s.add(FIS);
        s.add(FRC);
        s.add("localhost");
        return s;
    }

    /**
     * Writes the files (if needed) and starts both listeners on daemon threads. Later calls do nothing, also from
     * another class loader (Robolectric sandboxes): the system property "stubserver.started" marks the JVM.
     */
    public static synchronized void start() {
        if (started || Boolean.getBoolean("stubserver.started")) return;
        try {
            writeFiles();
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(KEYSTORE)) { ks.load(in, PASSWORD.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, PASSWORD.toCharArray());
            ssl.init(kmf.getKeyManagers(), null, null);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, new Color(0x4C, 0xAF, 0x50).getRGB());
            ImageIO.write(img, "png", b);
            png = b.toByteArray();
            // Server threads inherit daemon status from the thread that starts them.
            Thread t = new Thread(() -> { listen(80, null); listen(443, ssl); }, "stub-server-start");
            t.setDaemon(true);
            t.start();
            t.join();
            started = true;
            System.setProperty("stubserver.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stub-server: cannot start: " + e, e);
        }
    }

    private static void listen(int port, SSLContext ssl) {
        try {
            InetSocketAddress at = new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port);
            HttpServer s = ssl == null ? HttpServer.create(at, 0) : HttpsServer.create(at, 0);
            if (ssl != null) ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            s.start();
            listening.add((ssl == null ? "http" : "https") + "://127.0.0.1:" + port);
        } catch (IOException e) {
            System.err.println("stub-server: cannot listen on 127.0.0.1:" + port + (ssl == null ? " (http)" : " (https)") + ": " + e
                    + " (a port below 1024 needs root, and only one server can hold a port: is one already running?)");
        }
    }

    /** Writes hosts, keystore.p12 and cert.pem unless they exist for the same host list. */
    public static synchronized void writeFiles() throws Exception {
        String hosts = "127.0.0.1 " + String.join(" ", hosts()) + "\n";
        if (Files.exists(KEYSTORE) && Files.exists(CERT) && Files.exists(HOSTS) && Files.readString(HOSTS).equals(hosts)) return;
        Files.createDirectories(KEYSTORE.getParent());
        Files.deleteIfExists(KEYSTORE);
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-server", "-storetype", "PKCS12", "-keystore", KEYSTORE.toString(),
                "-storepass", PASSWORD, "-keypass", PASSWORD, "-ext", "SAN=dns:" + String.join(",dns:", hosts())));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) { ks.load(in, PASSWORD.toCharArray()); }
        Files.writeString(CERT, "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[]{'\n'})
                .encodeToString(ks.getCertificate("stub").getEncoded()) + "\n-----END CERTIFICATE-----\n");
        Files.writeString(HOSTS, hosts);
    }

    private static void handle(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String path = x.getRequestURI().getPath();
        Object[] a;
        try {
            byte[] req = x.getRequestBody().readAllBytes();  // Firebase Installations sends its JSON gzipped
            if (req.length > 0 && "gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding"))) req = new GZIPInputStream(new ByteArrayInputStream(req)).readAllBytes();
            a = answer(host, x.getRequestMethod(), path, query(x.getRequestURI().getRawQuery()), req);
        } catch (Exception e) {
            a = new Object[]{500, "text/plain", "stub-server error: " + e};
        }
        byte[] body = a[2] instanceof byte[] ? (byte[]) a[2] : a[2].toString().getBytes(StandardCharsets.UTF_8);
        System.out.println("stub-server: " + x.getRequestMethod() + " " + host + x.getRequestURI() + " -> " + a[0]);
        x.getResponseHeaders().set("Content-Type", (String) a[1]);
        if (host.equals(FRC)) x.getResponseHeaders().set("ETag", "stub-etag-1");
        x.sendResponseHeaders((int) a[0], body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** Returns {status, content type, body (String or byte[])}. */
    static Object[] answer(String host, String method, String path, Map<String, String> q, byte[] req) throws IOException {
        String json = "application/json; charset=utf-8";
        if (host.equals(FIS)) {
            Matcher m = Pattern.compile("/v1/(projects/[^/]+/installations)(/([^/]+)(/authTokens:generate)?)?").matcher(path);
            if (m.matches() && m.group(2) == null && method.equals("POST")) {
                Object fid = req.length > 0 ? ((Map<?, ?>) parse(new String(req, StandardCharsets.UTF_8))).get("fid") : null;
                fid = fid == null ? "cStubFid0000000000000" : fid;
                return new Object[]{200, json, "{\"name\":" + write(m.group(1) + "/" + fid) + ",\"fid\":" + write(fid.toString())
                        + ",\"refreshToken\":\"stub-refresh-token\",\"authToken\":{\"token\":\"stub-auth-token\",\"expiresIn\":\"604800s\"}}"};
            }
            if (m.matches() && m.group(4) != null && method.equals("POST"))
                return new Object[]{200, json, "{\"token\":\"stub-auth-token\",\"expiresIn\":\"604800s\"}"};
            if (m.matches() && m.group(2) != null && m.group(4) == null && method.equals("DELETE")) return new Object[]{200, json, "{}"};
            return new Object[]{404, json, "{\"error\":{\"code\":404,\"message\":\"unknown\",\"status\":\"NOT_FOUND\"}}"};
        }
        if (host.equals(FRC)) {
            if (method.equals("POST") && path.matches("/v1/projects/[^/]+/namespaces/firebase:fetch")) {
                Map<?, ?> entries = (Map<?, ?>) parse(read("remote-config.json"));
                entries.remove("_comment");
                return new Object[]{200, json, "{\"entries\":" + write(entries) + ",\"state\":\"UPDATE\",\"templateVersion\":\"1\"}"};
            }
            return new Object[]{404, json, "{\"error\":{\"code\":404,\"message\":\"unknown\",\"status\":\"NOT_FOUND\"}}"};
        }
        for (String[] r : ROUTES) {
            boolean prefix = r[1].endsWith("/");
            if (!host.equals(r[0]) || !(prefix ? path.startsWith(r[1]) : path.equals(r[1]))) continue;
            String[] fail = r[4].split(" ", 2);
            Object[] error = {Integer.parseInt(fail[0]), fail.length > 1 ? json : "text/plain", fail.length > 1 ? fail[1] : "not found"};
            if (r[2].equals("png")) return new Object[]{200, "image/png", png};
            String[] keys = r[3].isEmpty() ? new String[0] : r[3].split(",");
            if (r[2].endsWith(".html")) {
                String page = read(r[2]);
                for (String k : keys) {
                    String v = q.getOrDefault(k, "").replaceAll("[^\\w.-]", "");
                    if (v.isEmpty()) return error;
                    page = page.replace("{" + k + "}", v);
                }
                return new Object[]{200, "text/html; charset=utf-8", page};
            }
            Object node = parse(read(r[2]));
            for (String k : keys) {
                String v = k.equals("@") ? path.substring(r[1].length()) : q.getOrDefault(k, "");
                Map<?, ?> level = (Map<?, ?>) node;
                node = level.containsKey(v) && !v.startsWith("_") ? level.get(v) : level.get("*");
                if (node == null) return error;
            }
            return new Object[]{200, json, write(node)};
        }
        return new Object[]{404, "text/plain", "not found"};
    }

    static String read(String file) throws IOException {
        return Files.readString(Path.of(System.getProperty("stubserver.data", "stubs/server/data"), file));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            String[] kv = p.split("=", 2);
            if (!kv[0].isEmpty()) q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    // Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, strings -> String, other literals kept as their text.
    static Object parse(String s) {
        int[] at = {0};
        Object v = value(s, at);
        if (skip(s, at) < s.length()) throw new IllegalArgumentException("JSON: trailing text at " + at[0]);
        return v;
    }

    private static int skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        return at[0];
    }

    private static Object value(String s, int[] at) {
        char c = s.charAt(skip(s, at));
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            at[0]++;
            if (s.charAt(skip(s, at)) != (c == '{' ? '}' : ']')) do {
                if (c == '[') { list.add(value(s, at)); continue; }
                Object k = value(s, at);
                if (!(k instanceof String) || s.charAt(skip(s, at)) != ':') throw new IllegalArgumentException("JSON: bad key at " + at[0]);
                at[0]++;
                map.put((String) k, value(s, at));
            } while (s.charAt(skip(s, at)) == ',' && ++at[0] > 0);
            if (s.charAt(skip(s, at)) != (c == '{' ? '}' : ']')) throw new IllegalArgumentException("JSON: bad text at " + at[0]);
            at[0]++;
            return c == '{' ? map : list;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (char d; (d = s.charAt(++at[0])) != '"'; ) {
                if (d == '\\') {
                    d = s.charAt(++at[0]);
                    if (d == 'u') { d = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16); at[0] += 4; }
                    else d = switch (d) { case 'b' -> '\b'; case 'f' -> '\f'; case 'n' -> '\n'; case 'r' -> '\r'; case 't' -> '\t'; default -> d; };
                }
                b.append(d);
            }
            at[0]++;
            return b.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",:]} \t\r\n".indexOf(s.charAt(at[0])) < 0) at[0]++;
        String lit = s.substring(start, at[0]);
        if (!lit.matches("true|false|null|-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) throw new IllegalArgumentException("JSON: bad value " + lit);
        return new StringBuilder(lit);
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(write(e.getKey())).append(':').append(write(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(write(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (!(o instanceof String)) return o.toString();
        b.append('"');
        for (char c : ((String) o).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--files")) {
            writeFiles();
            System.out.println("stub-server: wrote " + HOSTS + ", " + KEYSTORE + ", " + CERT + "\nJVM flags: " + JVM_FLAGS);
            return;
        }
        start();
        if (listening.isEmpty()) System.exit(1);
        System.out.println("stub-server: serving " + String.join(" and ", listening) + " for " + String.join(" ", hosts())
                + "\nJVM flags: " + JVM_FLAGS);
        Thread.sleep(Long.MAX_VALUE);
    }
}
