/*
 * STAND-IN for the cloud account server (accounts, sessions, data safe, profile pictures). Not the real
 * server: a small HTTP server on localhost that speaks the protocol of talnolor.CloudApiClient. Every
 * cloud call is a form POST to /cloud with cloudInterface=<JSON CloudRequest> (with gzip=1 the JSON is
 * gzipped and hex-encoded, and so is the answer); it answers a CloudResult JSON. It keeps users (name,
 * password), their session tokens, their data-safe values and pictures in memory while it runs.
 * Server status codes: 0 ok, 100 invalid input, 101 unknown user token, 102 user name taken,
 * 103 wrong auth key, 104 unknown user, 105 picture too large; a failed login answers a user of validType FALSE.
 * Pictures: GET /cloud/picture/info (constraints), POST /cloud/picture/upload/<userToken> (multipart
 * part "picture", JPEG within the constraints), GET /cloud/picture/<user id> (the bytes), POST
 * /cloud/picture/delete/<userToken> (removes it).
 * Start: new CloudServer(URL_CLOUD_HASH).start() in tests (free port, see port()), or its main
 * (hash and port arguments).
 */
package de.talnolor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CloudServer {

    static final int OK = 0, INVALID = 100, UNKNOWN_TOKEN = 101, NAME_TAKEN = 102, WRONG_AUTH = 103, UNKNOWN_USER = 104, TOO_LARGE = 105;
    static final int MAX_SIDE = 400, MAX_SIZE = 64 * 1024;

    static class User {
        final int id;
        final String name;
        String password;
        byte[] picture;
        final Map<String, String> safe = new HashMap<>();

        User(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    /** Users by lower-case name; sessions: token to user. */
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    private final String appHash;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private HttpServer server;

    /** appHash: the app's URL_CLOUD_HASH, part of every data-safe auth key. */
    public CloudServer(String appHash) {
        this.appHash = appHash;
    }

    public CloudServer start() throws IOException {
        return start(0);
    }

    public CloudServer start(int port) throws IOException {
        start(HttpServer.create(new InetSocketAddress("localhost", port), 0)).server.start();
        return this;
    }

    /** Serves under /cloud on [shared], which the caller starts. */
    public CloudServer start(HttpServer shared) {
        server = shared;
        server.createContext("/cloud", ex -> {
            try {
                String path = ex.getRequestURI().getPath();
                if (path.equals("/cloud/picture/info")) {
                    send(ex, 200, json("maxHeight", MAX_SIDE, "maxWidth", MAX_SIDE, "maxSize", MAX_SIZE,
                            "allowedFileTypes", new Gson().toJsonTree(new String[] {"jpg", "jpeg"})).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/cloud/picture/delete/")) {
                    send(ex, 200, json("status", deletePicture(path.substring("/cloud/picture/delete/".length()))).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/cloud/picture/upload/")) {
                    upload(ex, path.substring("/cloud/picture/upload/".length()));
                } else if (path.startsWith("/cloud/picture/")) {
                    byte[] picture = picture(path.substring("/cloud/picture/".length()));
                    send(ex, picture == null ? 404 : 200, picture == null ? new byte[0] : picture);
                } else {
                    Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    boolean gzip = "1".equals(form.get("gzip"));
                    String request = form.get("cloudInterface");
                    if (gzip) request = new String(new GZIPInputStream(new ByteArrayInputStream(HexFormat.of().parseHex(request)))
                            .readAllBytes(), StandardCharsets.UTF_8);
                    byte[] out = answer(new Gson().fromJson(request, JsonObject.class)).toString().getBytes(StandardCharsets.UTF_8);
                    send(ex, 200, gzip ? gzip(out) : out);
                }
            } catch (RuntimeException e) {
                send(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        CloudServer s = new CloudServer(args[0]).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Cloud stand-in at http://localhost:" + s.port() + "/cloud");
    }

    /** One response part per request part; a register with a deleteUserReq also deletes that token's user. */
    synchronized JsonObject answer(JsonObject req) {
        JsonObject res = new JsonObject();
        if (req.has("deleteUserReq")) {
            User u = tokens.get(str(req.getAsJsonObject("deleteUserReq"), "userToken"));
            if (u != null) {
                users.remove(u.name.toLowerCase());
                tokens.values().removeIf(x -> x == u);
            }
            res.add("deleteUserResp", json("status", u == null ? UNKNOWN_TOKEN : OK));
        }
        if (req.has("registerUserReq")) {
            JsonObject r = req.getAsJsonObject("registerUserReq");
            String name = str(r, "user"), password = str(r, "passwd");
            int status = blank(name) || blank(password) ? INVALID : users.containsKey(name.toLowerCase()) ? NAME_TAKEN : OK;
            JsonObject resp = json("status", status, "userDto", json("validType", "FALSE"));
            if (status == OK) {
                User u = new User(nextId++, name, password);
                users.put(name.toLowerCase(), u);
                resp.add("userDto", userDto(u, newToken(u)));
            }
            res.add("registerUserResp", resp);
        }
        if (req.has("loginReq")) {
            JsonObject r = req.getAsJsonObject("loginReq");
            User u = user(str(r, "user"));
            boolean ok = u != null && u.password.equals(str(r, "passwd"));
            res.add("loginResp", login(ok ? u : null, ok ? newToken(u) : null));
        }
        if (req.has("loginByUserTokenReq")) {
            String token = str(req.getAsJsonObject("loginByUserTokenReq"), "userToken");
            res.add("loginResp", login(tokens.get(token), token));
        }
        if (req.has("logoutReq")) {
            res.add("logoutResp", json("status", tokens.remove(str(req.getAsJsonObject("logoutReq"), "userToken")) == null ? UNKNOWN_TOKEN : OK));
        }
        if (req.has("resetPasswordReq")) {
            // The real server mails a reset link; here a known user gets a password token back instead.
            JsonObject r = req.getAsJsonObject("resetPasswordReq");
            boolean known = user(str(r, "userName")) != null;
            JsonObject resp = json("resetPasswordStatusCode", known ? OK : UNKNOWN_USER, "emailSent", known && !"false".equals(str(r, "sendEmail")));
            if (known) resp.addProperty("passwordToken", Long.toHexString(random.nextLong()));
            res.add("resetPasswordResp", resp);
        }
        if (req.has("changePasswordReq")) {
            // The new password ends every session of the user; the caller gets a fresh token.
            JsonObject r = req.getAsJsonObject("changePasswordReq");
            User u = tokens.get(str(r, "userToken"));
            String password = str(r, "password");
            JsonObject resp = json("status", u == null ? UNKNOWN_TOKEN : blank(password) ? INVALID : OK);
            if (u != null && !blank(password)) {
                u.password = password;
                tokens.values().removeIf(x -> x == u);
                resp.addProperty("userToken", newToken(u));
            }
            res.add("changePasswordResp", resp);
        }
        if (req.has("dataSafeLookUpReq")) {
            JsonObject r = req.getAsJsonObject("dataSafeLookUpReq");
            User u = tokens.get(str(r, "userToken"));
            int status = safeStatus(u, r);
            JsonObject resp = json("status", status);
            if (status == OK) resp.addProperty("dataSafeValue", u.safe.get(str(r, "dataSafeKey")));
            res.add("dataSafeLookUpResp", resp);
        }
        if (req.has("dataSafeDepositReq")) {
            JsonObject r = req.getAsJsonObject("dataSafeDepositReq");
            User u = tokens.get(str(r, "userToken"));
            int status = safeStatus(u, r);
            if (status == OK) u.safe.put(str(r, "dataSafeKey"), str(r, "dataSafeValue"));
            res.add("dataSafeDepositResp", json("status", status));
        }
        return res;
    }

    /** The auth key must be md5(appHash#userToken#dataSafeKey) in hex. */
    private int safeStatus(User u, JsonObject r) {
        if (u == null) return UNKNOWN_TOKEN;
        if (blank(str(r, "dataSafeKey"))) return INVALID;
        return md5(appHash + "#" + str(r, "userToken") + "#" + str(r, "dataSafeKey")).equalsIgnoreCase(String.valueOf(str(r, "authKey"))) ? OK : WRONG_AUTH;
    }

    private JsonObject login(User u, String token) {
        JsonObject resp = json("serverTime", System.currentTimeMillis(), "validUntil", System.currentTimeMillis() + 86_400_000L);
        JsonArray clients = new JsonArray();
        if (u != null) tokens.forEach((t, x) -> { if (x == u) clients.add(t.substring(0, 8)); });
        resp.add("loggedInClients", clients);
        resp.add("userDto", u == null ? json("validType", "FALSE") : userDto(u, token));
        return resp;
    }

    private JsonObject userDto(User u, String token) {
        JsonObject dto = json("id", u.id, "username", u.name, "userToken", token, "validType", "TRUE");
        if (u.picture != null) dto.add("profilePicture", json("url", "http://localhost:" + port() + "/cloud/picture/" + u.id));
        return dto;
    }

    private User user(String name) {
        return name == null ? null : users.get(name.toLowerCase());
    }

    private String newToken(User u) {
        String token = Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        tokens.put(token, u);
        return token;
    }

    private synchronized int deletePicture(String token) {
        User u = tokens.get(token);
        if (u == null) return UNKNOWN_TOKEN;
        u.picture = null;
        return OK;
    }

    private synchronized byte[] picture(String id) {
        for (User u : users.values()) if (String.valueOf(u.id).equals(id)) return u.picture;
        return null;
    }

    /** Takes the first multipart part's bytes; answers a ProfilePicDownloadResultData. */
    private void upload(HttpExchange ex, String token) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4, end = text.indexOf("\r\n" + boundary, start);
        byte[] picture = start < 4 || end < 0 ? new byte[0] : java.util.Arrays.copyOfRange(body, start, end);
        int code;
        synchronized (this) {
            User u = tokens.get(token);
            code = u == null ? UNKNOWN_TOKEN : picture.length < 2 || (picture[0] & 0xff) != 0xff || (picture[1] & 0xff) != 0xd8 ? INVALID
                    : picture.length > MAX_SIZE ? TOO_LARGE : OK;
            if (code == OK) u.picture = picture;
            JsonObject resp = json("status", code);
            if (code == OK) resp.addProperty("downloadUrl", "http://localhost:" + port() + "/cloud/picture/" + u.id);
            else {
                JsonArray errors = new JsonArray();
                errors.add(json("code", code, "message", code == TOO_LARGE ? "picture too large" : code == INVALID ? "no JPEG picture" : "unknown user token"));
                resp.add("errors", errors);
            }
            send(ex, code == OK ? 200 : 400, resp.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] out) throws IOException {
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], new Gson().toJsonTree(keyValues[i + 1]));
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }
}
