// Stand-in for the vendor's servers, which can't be had: the API server (https://api.example:
// user/checkUser, user/loginByToken) and the update server (https://update.vendor.example/api/update/android),
// plus GET /files/<name> for the files they hand out. It runs on a free port of 127.0.0.1 and
// answers from the data folder: server.json (users, one-click tokens, latest version) and files/.
package vendorserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class VendorServer {
    /** The setting the app reads for both servers' address. */
    public static final String SETTING = "jhb.server";
    public static final File DEFAULT_DATA = new File("stubs/vendorserver/data");

    private static HttpServer server;
    private static File data;
    private static String baseUrl;

    /** Starts on the default data folder; returns the base URL, which is also set as SETTING. */
    public static String start() {
        return start(DEFAULT_DATA);
    }

    public static synchronized String start(File dataDir) {
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        data = dataDir;
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", VendorServer::handle);
        server.start();
        System.setProperty(SETTING, baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(SETTING);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "server.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject request = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
            switch (path) {
                case "/user/checkUser":
                    checkUser(ex, db, body);
                    break;
                case "/user/loginByToken":
                    loginByToken(ex, db, body);
                    break;
                case "/api/update/android":
                    update(ex, db, request.getAsJsonObject("common"));
                    break;
                default:
                    send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The user with this id; the TOKEN header must be the user's session token. */
    private static void checkUser(HttpExchange ex, JsonObject db, JsonObject body) throws IOException {
        JsonObject user = findUser(db, "id", string(body, "id"));
        if (user == null) {
            answer(ex, 404, "用户不存在", null);
        } else if (!string(user, "token").equals(ex.getRequestHeaders().getFirst("TOKEN"))) {
            answer(ex, 401, "登录已失效，请重新登录", null);
        } else {
            answerUser(ex, user);
        }
    }

    /** The user whose one-click tokens include the request's token. */
    private static void loginByToken(HttpExchange ex, JsonObject db, JsonObject body) throws IOException {
        String token = string(body, "token");
        JsonObject found = null;
        for (JsonElement u : db.getAsJsonArray("users")) {
            for (JsonElement t : u.getAsJsonObject().getAsJsonArray("oneClickTokens")) {
                if (t.getAsString().equals(token)) {
                    found = u.getAsJsonObject();
                }
            }
        }
        if (found == null) {
            answer(ex, 401, "一键登录失败，请使用其他方式登录", null);
        } else {
            answerUser(ex, found);
        }
    }

    /** 204 for an account in the exception state (status 3), else 200 with the user. */
    private static void answerUser(HttpExchange ex, JsonObject user) throws IOException {
        if (user.get("status").getAsInt() == 3) {
            answer(ex, 204, "账号异常", null);
            return;
        }
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "mobile", "username", "status", "token"}) {
            bean.add(key, user.get(key));
        }
        answer(ex, 200, "success", bean);
    }

    /** The latest version, with updateStatus 0 when the asking app is not older. */
    private static void update(HttpExchange ex, JsonObject db, JsonObject common) throws IOException {
        JsonObject latest = db.getAsJsonObject("latest");
        int code = latest.get("versionCode").getAsInt();
        int asking = common != null && common.has("versionCode") ? common.get("versionCode").getAsInt() : 0;
        File apk = new File(new File(data, "files"), latest.get("apk").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("updateStatus", code > asking ? latest.get("updateStatus").getAsInt() : 0);
        info.add("downloadType", latest.get("downloadType"));
        info.addProperty("versionCode", String.valueOf(code));
        info.add("versionName", latest.get("versionName"));
        info.add("modifyContent", latest.get("modifyContent"));
        info.addProperty("downloadUrl", baseUrl + "/files/" + apk.getName());
        info.addProperty("apkMd5", md5(Files.readAllBytes(apk.toPath())));
        answer(ex, 200, "success", info);
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(data, "files"), name);
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static JsonObject findUser(JsonObject db, String key, String value) {
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (string(u.getAsJsonObject(), key).equals(value)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void answer(HttpExchange ex, int responseCode, String responseMsg, JsonObject body) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", responseCode);
        reply.addProperty("responseMsg", responseMsg);
        reply.add("body", body);
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
