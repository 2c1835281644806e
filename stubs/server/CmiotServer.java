/*
 * Stand-in for the SDK's account server: JDK only, all in memory, on loopback.
 * Start: java stubs/server/CmiotServer.java [port]   (default 8080)
 * POST / answers each msgType the SDK sends with errorCode 0 or a nonzero code and a description;
 * GET /sms?phoneNo=... gives the last PIN texted to that phone (its inbox).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CmiotServer {
    public static final int BAD_REQUEST = 100, WRONG_PIN = 101, PHONE_KNOWN = 102, PHONE_UNKNOWN = 103,
            WRONG_PASSWORD = 104, UNKNOWN_TOKEN = 105;
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");

    private final Map<String, String> inbox = new HashMap<>();   // phone -> last PIN texted
    private final Map<String, String> pins = new HashMap<>();    // type + phone -> PIN not used yet
    private final Map<String, String[]> users = new HashMap<>(); // phone -> {userID, password signature}
    private final Set<String> tokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    public static HttpServer start(int port) throws IOException {
        CmiotServer server = new CmiotServer();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("account server stand-in on http://127.0.0.1:" + http.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        if ("GET".equals(exchange.getRequestMethod())) {
            String query = exchange.getRequestURI().getQuery();
            answer = query == null ? null : inbox.get(query.replace("phoneNo=", ""));
        } else {
            Map<String, String> request = new HashMap<>();
            Matcher field = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            while (field.find()) {
                request.put(field.group(1), field.group(3) == null ? field.group(2)
                        : field.group(3).replace("\\n", "\n").replaceAll("\\\\(.)", "$1"));
            }
            answer = answer(request, exchange.getRequestHeaders().getFirst("Authorization"));
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String answer(Map<String, String> request, String authorization) {
        String phone = request.get("phoneNo");
        try {
            switch (request.get("msgType")) {
                case "MSG_S_GET_SMS_REQ":
                    String pin = String.format("%06d", random.nextInt(1000000));
                    pins.put(request.get("type") + phone, pin);
                    inbox.put(phone, pin);
                    System.out.println("SMS to " + phone + ": PIN " + pin);
                    return reply(0, "PIN sent", "");
                case "MSG_S_SIGN_UP_REQ":
                    if (users.containsKey(phone)) {
                        return reply(PHONE_KNOWN, "phone already registered", "");
                    }
                    if (!pins.remove("1" + phone, request.get("msgCode"))) {
                        return reply(WRONG_PIN, "wrong PIN", "");
                    }
                    users.put(phone, new String[] {String.valueOf(users.size() + 1), request.get("password")});
                    return reply(0, "signed up", "");
                case "MSG_S_RESET_PASSWORD_REQ":
                    if (!users.containsKey(phone)) {
                        return reply(PHONE_UNKNOWN, "phone not registered", "");
                    }
                    if (!pins.remove("2" + phone, request.get("msgCode"))) {
                        return reply(WRONG_PIN, "wrong PIN", "");
                    }
                    users.get(phone)[1] = request.get("password");
                    return reply(0, "password reset", "");
                case "MSG_S_GET_USERINFO_REQ":
                    String[] user = authenticate(authorization);
                    if (user == null) {
                        return reply(WRONG_PASSWORD, "wrong phone or password", "");
                    }
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    return reply(0, "logged in", ",\"userID\":\"" + user[0] + "\",\"userToken\":\"" + token + "\"");
                case "MSG_S_TOKEN_VALIDATED_REQ":
                    return tokens.contains(request.get("userToken")) ? reply(0, "token valid", "")
                            : reply(UNKNOWN_TOKEN, "unknown token", "");
                case "MSG_S_CHANGE_PASSWORD_REQ":
                    user = authenticate(authorization);
                    if (user == null || !user[0].equals(request.get("userID"))
                            || !unsign(user[1]).equals(unsign(request.get("oldPassword")))) {
                        return reply(WRONG_PASSWORD, "wrong phone or password", "");
                    }
                    user[1] = request.get("newPassword");
                    return reply(0, "password changed", "");
                default:
                    return reply(BAD_REQUEST, "unknown msgType", "");
            }
        } catch (Exception e) {
            return reply(BAD_REQUEST, "bad request: " + e.getClass().getSimpleName(), "");
        }
    }

    // Basic phone:key; the key (cmiot.keys) and the stored signature must decrypt to the same password MD5
    private String[] authenticate(String authorization) throws Exception {
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), UTF_8).split(":", 2);
        String[] user = users.get(credentials[0]);
        byte[] keys = MessageDigest.getInstance("MD5").digest(System.getProperty("cmiot.keys", "stand-in-key").getBytes(UTF_8));
        return user != null && unsign(user[1]).equals(decrypt(keys, Base64.getDecoder().decode(credentials[1]))) ? user : null;
    }

    // A signature is the Base64 of the hex of the password MD5 under the SDK's placeholder key (16 zero bytes)
    private static String unsign(String signature) throws Exception {
        return decrypt(new byte[16], HexFormat.of().parseHex(new String(Base64.getMimeDecoder().decode(signature), UTF_8)));
    }

    private static String decrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(data), UTF_8);
    }

    private static String reply(int errorCode, String description, String fields) {
        return "{\"errorCode\":" + errorCode + ",\"description\":\"" + description + "\"" + fields + "}";
    }
}
