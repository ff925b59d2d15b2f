/*
 * Stand-in for the help-center web service (in-memory, for tests and the example), not the real
 * service. It answers the FAQ, issue, message and file requests the library sends, keeps all state
 * in memory and listens on 127.0.0.1 only. Errors are {"code":101,...} (not found, HTTP 404) or
 * {"code":107,...} (bad request, HTTP 400).
 */
package as.leap.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterServer {
    private static final int NOT_FOUND = 101;
    private static final int BAD_REQUEST = 107;
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer server;
    private final String baseUrl;
    private final List<JSONObject> sections = new ArrayList<JSONObject>();
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    private final List<JSONObject> issues = new ArrayList<JSONObject>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Set<String> usedIds = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private long lastTime;

    /** Thrown while handling a request to send an error reply: 101 is HTTP 404, 107 is 400. */
    private static class ServiceError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ServiceError(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private HelpCenterServer(int port, String dataJson) throws IOException {
        try {
            load(dataJson);
        } catch (JSONException e) {
            throw new IOException("bad data: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on the given port (0 = a free one) holding the given data (may be null). */
    public static HelpCenterServer start(int port, String dataJson) throws IOException {
        return new HelpCenterServer(port, dataJson);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Support staff's reply: appends a message with msgType "2" and returns its objectId. */
    public synchronized String reply(String issueId, String content) {
        try {
            JSONObject msg = obj("content", content, "msgType", "2");
            return appendMessage(requireIssue(issueId), msg).getString("objectId");
        } catch (JSONException | ServiceError e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** A copy of the stored issue (with its msgs), or null. */
    public synchronized JSONObject getIssue(String issueId) {
        JSONObject issue = findIssue(issueId);
        return issue == null ? null : copy(issue);
    }

    /** Copies of all issues, in creation order. */
    public synchronized List<JSONObject> getIssues() {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject issue : issues) {
            result.add(copy(issue));
        }
        return result;
    }

    // ---- data ----

    private void load(String dataJson) throws JSONException {
        if (dataJson == null || dataJson.trim().length() == 0) {
            return;
        }
        JSONObject data = new JSONObject(dataJson);
        loadList(data.optJSONArray("sections"), sections);
        loadList(data.optJSONArray("items"), items);
        loadList(data.optJSONArray("issues"), issues);
        for (JSONObject issue : issues) {
            if (issue.optJSONArray("msgs") == null) {
                issue.put("msgs", new JSONArray());
            }
            loadList(issue.getJSONArray("msgs"), null);
        }
    }

    private void loadList(JSONArray array, List<JSONObject> into) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            if (obj.optString("objectId", "").length() == 0) {
                obj.put("objectId", newId());
            } else {
                usedIds.add(obj.getString("objectId"));
            }
            String now = format(nextTime());
            if (!obj.has("createdAt")) {
                obj.put("createdAt", now);
            }
            if (!obj.has("updatedAt")) {
                obj.put("updatedAt", now);
            }
            if (into != null) {
                into.add(obj);
            }
        }
    }

    private String newId() {
        String id;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 24; i++) {
                sb.append(Character.forDigit(random.nextInt(16), 16));
            }
            id = sb.toString();
        } while (!usedIds.add(id));
        return id;
    }

    /** Server-made times strictly increase, so no two share a timestamp. */
    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String format(long time) {
        return dateFormat().format(new Date(time));
    }

    private JSONObject findIssue(String id) {
        for (JSONObject issue : issues) {
            if (issue.optString("objectId").equals(id)) {
                return issue;
            }
        }
        return null;
    }

    private JSONObject requireIssue(String id) throws ServiceError {
        JSONObject issue = findIssue(id);
        if (issue == null) {
            throw new ServiceError(NOT_FOUND, "issue not found: " + id);
        }
        return issue;
    }

    private static JSONObject copy(JSONObject obj) {
        try {
            return new JSONObject(obj.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds an object from key/value pairs; null values are left out. */
    private static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject result = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            result.putOpt((String) pairs[i], pairs[i + 1]);
        }
        return result;
    }

    /** Copies of the objects whose fields equal every where entry (string compare). */
    private static JSONArray select(List<JSONObject> list, JSONObject where, int limit) {
        JSONArray result = new JSONArray();
        for (JSONObject obj : list) {
            boolean match = true;
            Iterator<String> keys = where == null ? new ArrayList<String>().iterator() : where.keys();
            while (match && keys.hasNext()) {
                String key = keys.next();
                match = obj.has(key) && String.valueOf(obj.opt(key)).equals(String.valueOf(where.opt(key)));
            }
            if (match && (limit <= 0 || result.length() < limit)) {
                result.put(copy(obj));
            }
        }
        return result;
    }

    /** Gives msg an objectId and times, appends it to the issue and updates the issue. */
    private JSONObject appendMessage(JSONObject issue, JSONObject msg) throws JSONException {
        String now = format(nextTime());
        msg.put("objectId", newId());
        msg.put("createdAt", now);
        msg.put("updatedAt", now);
        issue.getJSONArray("msgs").put(msg);
        issue.put("updatedAt", now);
        return msg;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath().substring(1);
            Object result;
            try {
                result = route(exchange, method, path, exchange.getRequestBody().readAllBytes());
            } catch (ServiceError e) {
                result = e;
            } catch (Exception e) {
                result = new ServiceError(BAD_REQUEST, "bad request: " + e);
            }
            if (result instanceof ServiceError) {
                ServiceError e = (ServiceError) result;
                String body = obj("code", e.code, "error", e.getMessage()).toString();
                send(exchange, e.code == NOT_FOUND ? 404 : 400, JSON_TYPE, body.getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof byte[]) {
                send(exchange, 200, contentType(path), (byte[]) result);
            } else {
                send(exchange, 200, JSON_TYPE, result.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // the client went away; nothing more to send
        } finally {
            exchange.close();
        }
    }

    private synchronized Object route(HttpExchange exchange, String method, String path, byte[] body)
            throws Exception {
        String[] parts = path.split("/", -1);
        boolean post = method.equals("POST");
        boolean get = method.equals("GET");
        if (post && path.equals("help/faq/section/app")) {
            return select(sections, null, 0);
        } else if (post && path.equals("help/faq/item/find")) {
            JSONObject req = json(body);
            return select(items, req.optJSONObject("where"), req.optInt("limit", 0));
        } else if (get && path.equals("help/faq/searchItem")) {
            return search(param(exchange.getRequestURI().getRawQuery(), "q"));
        } else if (post && path.equals("help/issue")) {
            return createIssue(json(body));
        } else if (method.equals("PUT") && parts.length == 3 && path.startsWith("help/issue/")) {
            JSONObject issue = requireIssue(decode(parts[2]));
            JSONObject changes = json(body);
            Iterator<String> keys = changes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("msgs")) {
                    issue.put(key, changes.get(key));
                }
            }
            issue.put("updatedAt", format(nextTime()));
            return obj("objectId", issue.get("objectId"), "updatedAt", issue.get("updatedAt"));
        } else if (post && path.equals("help/issue/find")) {
            return findIssues(json(body));
        } else if (post && parts.length == 4 && path.startsWith("help/issue/msg/")) {
            JSONObject issue = requireIssue(decode(parts[3]));
            JSONObject req = json(body);
            JSONObject msg = obj("content", req.opt("content"), "attach", req.opt("attach"),
                    "msgType", req.optString("msgType", "1"));
            appendMessage(issue, msg);
            return obj("objectId", msg.get("objectId"), "createdAt", msg.get("createdAt"),
                    "updatedAt", msg.get("updatedAt"));
        } else if (post && parts.length == 2 && parts[0].equals("files") && parts[1].length() > 0) {
            String id = newId();
            files.put(id + "/" + decode(parts[1]), body);
            return obj("name", decode(parts[1]), "url", baseUrl + "files/" + id + "/" + parts[1]);
        } else if (get && parts.length == 3 && parts[0].equals("files")) {
            byte[] data = files.get(decode(parts[1]) + "/" + decode(parts[2]));
            if (data == null) {
                throw new ServiceError(NOT_FOUND, "file not found: /" + path);
            }
            return data;
        }
        throw new ServiceError(NOT_FOUND, "not found: " + method + " /" + path);
    }

    private JSONObject search(String text) throws JSONException {
        String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
        JSONArray hits = new JSONArray();
        for (JSONObject item : items) {
            if (item.optString("title").toLowerCase(Locale.ROOT).contains(needle)
                    || item.optString("content").toLowerCase(Locale.ROOT).contains(needle)) {
                hits.put(obj("doc", copy(item)));
            }
        }
        return obj("hits", hits);
    }

    private JSONObject createIssue(JSONObject body) throws JSONException {
        JSONObject issue = copy(body);
        String now = format(nextTime());
        issue.put("objectId", newId());
        issue.put("createdAt", now);
        issue.put("updatedAt", now);
        if (!issue.has("status")) {
            issue.put("status", "0");
        }
        // The first message is the user's: the issue's content and attachments.
        JSONObject msg = obj("objectId", newId(), "content", body.opt("content"),
                "attach", body.opt("attach"), "msgType", "1", "createdAt", now, "updatedAt", now);
        issue.put("msgs", new JSONArray().put(msg));
        issues.add(issue);
        return obj("objectId", issue.get("objectId"), "createdAt", now, "updatedAt", now);
    }

    private JSONArray findIssues(JSONObject body) throws JSONException {
        JSONArray result = select(issues, body.optJSONObject("where"), body.optInt("limit", 0));
        if (!body.has("msgValidTime")) {
            return result;
        }
        long validTime = body.getLong("msgValidTime");
        SimpleDateFormat f = dateFormat();
        for (int i = 0; i < result.length(); i++) {
            JSONObject issue = result.getJSONObject(i);
            JSONArray msgs = issue.optJSONArray("msgs");
            JSONArray kept = new JSONArray();
            for (int j = 0; msgs != null && j < msgs.length(); j++) {
                JSONObject msg = msgs.getJSONObject(j);
                try {
                    if (f.parse(msg.optString("createdAt")).getTime() >= validTime) {
                        kept.put(msg);
                    }
                } catch (ParseException e) {
                    kept.put(msg); // an unreadable date (only from a data file) keeps the message
                }
            }
            issue.put("msgs", kept);
        }
        return result;
    }

    private static JSONObject json(byte[] body) throws ServiceError {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            return text.length() == 0 ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new ServiceError(BAD_REQUEST, "bad JSON body: " + e.getMessage());
        }
    }

    private static String param(String rawQuery, String name) throws IOException {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** Decodes one path segment (a '+' stays a '+'). */
    private static String decode(String s) throws IOException {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
