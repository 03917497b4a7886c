/*
 * Stand-in for the app maker's sync server (which can't be had): a small HTTPS server for this
 * machine that really keeps users and their records, in memory, and answers the endpoints the app
 * calls (notes: d-protocol.md; User_delete is the account removal of the settings page).
 * Its key pair is stubs/syncserver/sync-server.p12 (self-signed for
 * localhost); the certificate is the app's asset tmp3, which GroupStore.installTrustedCertificate
 * trusts. Start: java -cp target/classes syncserver.SyncServer [port] (default 8443); the app's
 * server URL (AppUtils.getServerUrl, system property "wallets.serverUrl") must point at it.
 *
 * Replies carry the app's marker tokens as they stand in its code (none is decoded): the error,
 * access-refused, nothing-found and ok tokens, and the login/e-mail-taken and recover-later ones.
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SyncServer {
    public static final String M_ERR = "Ef*26RpRd!34mi9Odb$@e#R*";
    public static final String M_ACC = "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*";
    public static final String M_NONE = "*$N5O2T!*H5A9V35E@*";
    public static final String M_OK = "O@#$K$7%#!3fjJ29!jw*";
    public static final String M_LOGIN_TAKEN = "H39dA@Vdp*E_cEk78MsA*@dI89L*";
    public static final String M_EMAIL_TAKEN = "H8eAfV2*@E_gLldO23@GiIdjN*";
    public static final String M_RECOVER_LATER = "Mej8I5L*g_eEoc8R%@RfOw1R*";

    /** Records per download page. */
    static final int PAGE = 50;
    /** A second recovery of one account is refused for this long (ms). */
    static final long RECOVER_PAUSE = 60000L;

    /** The record kinds: endpoint prefix -> fields kept (query name = JSON name). */
    static final Map<String, String[]> KINDS = new LinkedHashMap<>();
    /** Fields that are text: URL-encoded in the download replies, as the app decodes them. */
    static final List<String> TEXTS = List.of("designation", "descr", "title");

    static {
        KINDS.put("Purse", new String[]{"descr", "iconId", "title", "firstCash"});
        KINDS.put("Group", new String[]{"descr", "iconId", "title", "keyId", "id_srv_group"});
        KINDS.put("Currwall", new String[]{"designation", "currency_id", "first_cash", "purse_id_srv"});
        KINDS.put("Operation", new String[]{"descr", "title", "cash", "dof", "purse_id_srv", "group_id_srv", "currency_wallet_id_srv"});
        KINDS.put("Transfer", new String[]{"exchange_rate", "operation_id_from", "operation_id_to"});
    }

    public static final class User {
        public long id;
        public String login;
        public String email;
        /** As the app sends it (the prepared password). */
        public String pass;
        public long lastRecover;
    }

    public static final class Record {
        public long id;
        public String kind;
        public long userId;
        public long stamp;
        public boolean removed;
        public final Map<String, String> fields = new HashMap<>();
    }

    public final List<User> users = new ArrayList<>();
    /** All records by server id. */
    public final TreeMap<Long, Record> records = new TreeMap<>();
    /** Recovery mails: e-mail (or login) -> the new password sent. */
    public final Map<String, String> outbox = new HashMap<>();

    private long nextId = 1000;
    private long clock;
    private HttpsServer server;

    /** A rising stamp near the current time, never the same twice. */
    synchronized long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on the port (0 = a free one) of localhost; returns the port. */
    public int start(int port, String keyStorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, "localsync".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "localsync".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public int start(int port) throws Exception {
        return start(port, System.getProperty("wallets.server.keystore", "stubs/syncserver/sync-server.p12"));
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = new SyncServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("sync stand-in on https://localhost:" + port);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/icons/")) {
                body = icon(path.substring(7));
                type = "image/png";
            } else {
                body = answer(path.substring(1), query(exchange.getRequestURI().getRawQuery()))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = ("[{\"r\":\"" + M_ERR + "\"}]").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String marker(String token) {
        return "[{\"r\":\"" + token + "\"}]";
    }

    public User findUser(String login) {
        for (User user : users) {
            if (login != null && (login.equalsIgnoreCase(user.login) || login.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        return null;
    }

    User authorized(Map<String, String> q) {
        User user = findUser(q.get("login"));
        return user != null && user.pass != null && user.pass.equals(q.get("pass")) ? user : null;
    }

    public synchronized String answer(String endpoint, Map<String, String> q) {
        switch (endpoint) {
            case "User_check_login_email": {
                String login = q.get("login");
                String email = q.get("email");
                for (User user : users) {
                    if (login != null && login.equalsIgnoreCase(user.login)) {
                        return marker(M_LOGIN_TAKEN);
                    }
                    if (email != null && email.equalsIgnoreCase(user.email)) {
                        return marker(M_EMAIL_TAKEN);
                    }
                }
                return marker(M_NONE);
            }
            case "User_insert": {
                String login = q.get("login");
                String pass = q.get("pass");
                if (login == null || login.isEmpty() || pass == null || pass.isEmpty() || findUser(login) != null
                        || (q.get("email") != null && findUser(q.get("email")) != null)) {
                    return marker(M_ERR);
                }
                User user = new User();
                user.id = ++nextId;
                user.login = login;
                user.pass = pass;
                user.email = q.get("email");
                users.add(user);
                return "[{\"id_srv\":" + user.id + "}]";
            }
            case "User_recover_pass": {
                String name = q.get("login") != null && !q.get("login").isEmpty() ? q.get("login") : q.get("email");
                User user = findUser(name);
                if (user == null) {
                    return marker(M_ACC);
                }
                long now = System.currentTimeMillis();
                if (now - user.lastRecover < RECOVER_PAUSE) {
                    return marker(M_RECOVER_LATER);
                }
                user.lastRecover = now;
                byte[] raw = new byte[6];
                new SecureRandom().nextBytes(raw);
                StringBuilder fresh = new StringBuilder("n");
                for (byte b : raw) {
                    fresh.append(String.format("%02x", b & 0xff));
                }
                user.pass = hash(fresh.toString());
                outbox.put(user.email != null ? user.email : user.login, fresh.toString());
                return marker(M_OK);
            }
            case "User_change_pass": {
                User user = authorized(q);
                if (user == null || q.get("pass_new") == null || q.get("pass_new").isEmpty()) {
                    return marker(M_ACC);
                }
                user.pass = q.get("pass_new");
                return marker(M_OK);
            }
            case "User_delete": {
                // the settings row "delete the sync account" (unnamed.SynchChecker.removeAccount):
                // the name follows the other endpoints, the app's first commit lacks this request
                User user = authorized(q);
                if (user == null) {
                    return marker(M_ACC);
                }
                users.remove(user);
                records.values().removeIf(record -> record.userId == user.id);
                return marker(M_OK);
            }
            default:
                break;
        }
        int cut = endpoint.indexOf('_');
        String kind = cut > 0 ? endpoint.substring(0, cut) : "";
        String action = cut > 0 ? endpoint.substring(cut + 1) : "";
        if (!KINDS.containsKey(kind) || !(action.equals("change") || action.equals("get_dolm"))) {
            return marker(M_ERR);
        }
        User user = authorized(q);
        if (user == null) {
            return marker(M_ACC);
        }
        return action.equals("change") ? change(user, kind, q) : download(user, kind, q);
    }

    String change(User user, String kind, Map<String, String> q) {
        String idText = q.get("id_srv");
        if (idText != null) {
            Record record = records.get(Long.valueOf(idText));
            if (record == null || record.userId != user.id || !record.kind.equals(kind)) {
                return marker(M_NONE);
            }
            if ("1".equals(q.get("removed"))) {
                record.removed = true;
            } else {
                for (String field : KINDS.get(kind)) {
                    record.fields.put(field, q.get(field));
                }
            }
            record.stamp = tick();
            return marker(M_OK);
        }
        Record record = new Record();
        record.id = ++nextId;
        record.kind = kind;
        record.userId = user.id;
        for (String field : KINDS.get(kind)) {
            record.fields.put(field, q.get(field));
        }
        record.stamp = tick();
        records.put(record.id, record);
        return "[{\"id_srv\":" + record.id + ",\"r\":\"" + M_OK + "\"}]";
    }

    String download(User user, String kind, Map<String, String> q) {
        long dolm = q.get("dolm") != null ? Long.parseLong(q.get("dolm")) : 0L;
        long after = q.get("id_srv") != null ? Long.parseLong(q.get("id_srv")) : 0L;
        long now = tick();
        List<Record> changed = new ArrayList<>();
        for (Record record : records.values()) {
            if (record.userId == user.id && record.kind.equals(kind) && record.stamp > dolm) {
                changed.add(record);
            }
        }
        StringBuilder out = new StringBuilder("[");
        int count = 0;
        for (Record record : changed) {
            if (record.id <= after) {
                continue;
            }
            if (count == PAGE) {
                break;
            }
            if (count++ > 0) {
                out.append(',');
            }
            out.append("{\"id_srv\":").append(record.id).append(",\"server_time\":").append(now)
                    .append(",\"server_count_obj\":").append(changed.size());
            if (record.removed) {
                out.append(",\"removed\":1");
            }
            for (String field : KINDS.get(kind)) {
                String value = record.fields.get(field);
                if (value != null) {
                    String text = TEXTS.contains(field) ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value;
                    out.append(",\"").append(field).append("\":\"").append(text.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
            }
            out.append('}');
        }
        if (count == 0) {
            out.append("{\"server_time\":").append(now).append(",\"r\":\"").append(M_NONE).append("\"}");
        }
        return out.append(']').toString();
    }

    /** One icon of a download package: a small PNG, its colour taken from the file name. */
    static byte[] icon(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF000000 | (name.hashCode() & 0xFFFFFF), true));
        g.fillOval(2, 2, 44, 44);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
