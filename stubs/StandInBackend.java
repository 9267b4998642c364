/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps its members and orders in memory. It answers the three
 * methods the app calls (?mtd=attendance, login, placeorder) from what the app sends.
 * Start it with: java stubs/StandInBackend.java [port]   (default 18086, the app's backend_url)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request merges its query and body parameters, picks a handler by "mtd", and replies with
 * HTTP 200 and a flat JSON object whose "Status" is "1" on success or "0" with a message.
 * Registration keys members by mobile number and gives codes counting up from 1001, login checks
 * the stored password, and orders are numbered from 1 after their member code is found and their
 * image1, image2… fields decode as base64.
 */
public class StandInBackend {

    public static final int DEFAULT_PORT = 18086;

    // A "key": value pair of a flat JSON object; the value is a string or a bare literal.
    private static final Pattern PAIR = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    private final Map<String, Map<String, String>> membersByMobile = new HashMap<>();
    /** The orders placed, each with its "imageCount", in the order they came. */
    public final List<Map<String, String>> orders = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StandInBackend().start(port);
        System.out.println("Stand-in backend listening on 127.0.0.1:" + port);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A GET carries its params in the query; a POST adds a JSON or form-encoded body.
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        params.putAll(body.trim().startsWith("{") ? parseJson(body) : parseForm(body));
        String reply;
        switch (String.valueOf(params.get("mtd"))) {
            case "attendance":
                reply = register(params);
                break;
            case "login":
                reply = login(params);
                break;
            case "placeorder":
                reply = placeOrder(params);
                break;
            default:
                reply = json("Status", "0", "message", "Unknown method");
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String register(Map<String, String> member) {
        String mobile = member.get("mobileno");
        if (mobile == null || membersByMobile.containsKey(mobile)) {
            return json("Status", "0", "message", "Mobile number already registered");
        }
        String memberCode = String.valueOf(1001 + membersByMobile.size());
        member.put("membercode", memberCode);
        membersByMobile.put(mobile, member);
        return json("Status", "1", "Response", memberCode, "message", "Registration successful");
    }

    private String login(Map<String, String> params) {
        Map<String, String> member = membersByMobile.get(params.get("mobileno"));
        if (member == null || !String.valueOf(params.get("password")).equals(member.get("password"))) {
            return json("Status", "0", "message", "Invalid mobile number or password");
        }
        return json("Status", "1", "membercode", member.get("membercode"),
                "membername", member.get("firstname") + " " + member.get("lastname"), "message", "Login successful");
    }

    private String placeOrder(Map<String, String> params) {
        Map<String, String> order = parseJson(String.valueOf(params.get("order")));
        String memberCode = order.get("memberCode");
        boolean known = false;
        for (Map<String, String> member : membersByMobile.values()) {
            known |= member.get("membercode").equals(memberCode);
        }
        if (!known) {
            return json("Status", "0", "message", "Unknown member code");
        }
        int images = 0;
        try {
            for (; params.containsKey("image" + (images + 1)); images++) {
                Base64.getDecoder().decode(params.get("image" + (images + 1)).replaceAll("\\s", ""));
            }
        } catch (IllegalArgumentException e) {
            return json("Status", "0", "message", "Image " + (images + 1) + " is not valid base64");
        }
        order.put("imageCount", String.valueOf(images));
        orders.add(order);
        String orderNo = String.valueOf(orders.size());
        return json("Status", "1", "Response", orderNo, "message", "Order " + orderNo + " placed with " + images + " image(s)");
    }

    static Map<String, String> parseJson(String text) {
        Map<String, String> map = new HashMap<>();
        Matcher m = PAIR.matcher(text);
        while (m.find()) {
            map.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        }
        return map;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String json(String... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i++) {
            out.append(i == 0 ? "" : i % 2 == 0 ? "," : ":").append('"');
            for (char c : keysAndValues[i].toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            out.append('"');
        }
        return out.append('}').toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
