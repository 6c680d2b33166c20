// Stand-in of the driver app's API server, for local runs. Listens on loopback (127.0.0.1) only.
// Start from the project's root:
//   java stubs/server/ApiServer.java PORT [phone:password:name:balance ...] [notice=TITLE ...]
// e.g. java stubs/server/ApiServer.java 8080 13800000000:123456:张三:200 notice=Welcome
// Client base URL: http://127.0.0.1:PORT/driver/api/rest/v4/

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    static final String BASE = "/driver/api/rest/v4/";
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String APP_SECRET = "YOUR_APP_SECRET";

    static class Driver {
        int id;
        String phone;
        String password;
        String name;
        double balance;
        int status = 1;
        int refreshTokenTime = 30;
        String token;
        String latitude;
        String longitude;
        List<String> pointBatches = new ArrayList<>();
        int totalPoints;
    }

    static final List<Driver> drivers = new ArrayList<>();
    static final List<String> notices = new ArrayList<>();
    static final List<Map<String, String>> applications = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("notice=")) {
                notices.add(args[i].substring("notice=".length()));
                continue;
            }
            String[] p = args[i].split(":", 4);
            Driver d = new Driver();
            d.id = drivers.size() + 1;
            d.phone = p[0];
            d.password = p[1];
            d.name = p[2];
            d.balance = Double.parseDouble(p[3]);
            drivers.add(d);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("Driver API stand-in listening on http://127.0.0.1:" + port + BASE);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        List<String[]> query = parseQuery(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String reply;
        if (!signed(query)) {
            reply = json(-1, "bad signature", null);
        } else if (!path.startsWith(BASE)) {
            reply = json(-7, "unknown call", null);
        } else {
            String call = path.substring(path.lastIndexOf('/') + 1);
            reply = call(call, query, ex.getRequestHeaders().getFirst("Content-Type"), body);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String call(String call, List<String[]> q, String contentType, byte[] body) {
        if (call.equals("login")) {
            Driver d = byPhone(param(q, "phone"));
            if (d == null || !d.password.equals(param(q, "password"))) {
                return json(-4, "wrong phone or password", null);
            }
            d.token = UUID.randomUUID().toString().replace("-", "");
            return json(0, "ok", "{\"name\":" + str(d.name) + ",\"employToken\":" + str(d.token) + "}");
        }
        if (call.equals("employApply")) {
            return employApply(contentType, body);
        }
        if (!call.equals("getEmploy") && !call.equals("refresh") && !call.equals("applyEnchashment")
                && !call.equals("newestNotice") && !call.equals("uploadPosition")) {
            return json(-7, "unknown call", null);
        }
        Driver d = byToken(param(q, "employToken"));
        if (d == null) {
            return json(-2, "unknown employToken", null);
        }
        switch (call) {
            case "getEmploy":
                return json(0, "ok", "{\"id\":" + d.id + ",\"name\":" + str(d.name)
                        + ",\"employToken\":" + str(d.token) + ",\"status\":" + d.status
                        + ",\"virtual\":" + str(String.valueOf(d.balance))
                        + ",\"refreshTokenTime\":" + d.refreshTokenTime + "}");
            case "refresh":
                return json(0, "ok", null);
            case "applyEnchashment":
                double money;
                try {
                    money = Double.parseDouble(param(q, "money"));
                } catch (RuntimeException e) {
                    money = -1;
                }
                if (!(money > 0) || money > d.balance) {
                    return json(-5, "balance too low", null);
                }
                d.balance -= money;
                return json(0, "ok", null);
            case "newestNotice":
                if (notices.isEmpty()) {
                    return json(0, "ok", null);
                }
                return json(0, "ok", "{\"title\":" + str(notices.get(notices.size() - 1)) + "}");
            default: // uploadPosition
                String status = param(q, "status");
                if (status != null) {
                    d.status = Integer.parseInt(status.trim());
                }
                d.latitude = param(q, "latitude");
                d.longitude = param(q, "longitude");
                String points = param(q, "points");
                int n = 0;
                if (points != null) {
                    for (char c : points.toCharArray()) {
                        if (c == '{') {
                            n++;
                        }
                    }
                    d.pointBatches.add(points);
                }
                d.totalPoints += n;
                return json(0, "ok", "{\"received\":" + n + ",\"total\":" + d.totalPoints + "}");
        }
    }

    static String employApply(String contentType, byte[] body) {
        Map<String, String> app = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim();
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
            Pattern namePat = Pattern.compile("\\bname=\"([^\"]*)\"");
            Pattern filePat = Pattern.compile("filename=\"([^\"]*)\"");
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                if (start + 1 < next && body[start] == '\r' && body[start + 1] == '\n') {
                    start += 2;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
                if (headEnd >= 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    int end = next;
                    if (end - 2 >= headEnd + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                        end -= 2;
                    }
                    int len = end - (headEnd + 4);
                    Matcher nm = namePat.matcher(head);
                    if (nm.find()) {
                        if (filePat.matcher(head).find()) {
                            app.put(nm.group(1), len + " bytes");
                        } else {
                            app.put(nm.group(1), new String(body, headEnd + 4, len, StandardCharsets.UTF_8));
                        }
                    }
                }
                pos = next;
            }
        }
        applications.add(app);
        System.out.println("employApply #" + applications.size() + ": " + app);
        if (blank(app.get("realName")) || blank(app.get("phone")) || blank(app.get("jobType"))) {
            return json(-6, "incomplete application", null);
        }
        return json(0, "ok", null);
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        for (int i = from; i <= data.length - pat.length; i++) {
            int j = 0;
            while (j < pat.length && data[i + j] == pat[j]) {
                j++;
            }
            if (j == pat.length) {
                return i;
            }
        }
        return -1;
    }

    static List<String[]> parseQuery(String raw) {
        List<String[]> pairs = new ArrayList<>();
        if (raw == null) {
            return pairs;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[] {URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8)});
        }
        return pairs;
    }

    static String param(List<String[]> q, String name) {
        for (String[] p : q) {
            if (p[0].equals(name)) {
                return p[1];
            }
        }
        return null;
    }

    static boolean signed(List<String[]> q) {
        if (!APP_KEY.equals(param(q, "appKey")) || param(q, "timestamp") == null) {
            return false;
        }
        List<String> values = new ArrayList<>();
        for (String[] p : q) {
            if (!p[0].equals("token")) {
                values.add(p[1]);
            }
        }
        return sign(values).equals(param(q, "token"));
    }

    static String sign(List<String> values) {
        List<String> v = new ArrayList<>();
        for (String s : values) {
            if (!blank(s)) {
                v.add(s);
            }
        }
        v.add(APP_SECRET);
        Collections.sort(v);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(v.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : hash) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Driver byPhone(String phone) {
        for (Driver d : drivers) {
            if (d.phone.equals(phone)) {
                return d;
            }
        }
        return null;
    }

    static Driver byToken(String token) {
        for (Driver d : drivers) {
            if (d.token != null && d.token.equals(token)) {
                return d;
            }
        }
        return null;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String json(int code, String message, String data) {
        return "{\"code\":" + code + ",\"message\":" + str(message) + ",\"data\":" + data + "}";
    }
}
