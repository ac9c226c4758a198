/*
 * STAND-IN for the app's server, which can't be had here (see README). A small in-memory HTTP server
 * on the JDK's com.sun.net.httpserver that answers the endpoints the app calls (sign-in, password
 * change and check, lost/found key, crash reports, usage uploads). It holds only the accounts that a
 * test's own call or the command line adds. Registration codes are a purchase check of the licence
 * server: registering with a code, registering a key code and a new key are always refused.
 *
 * Run by hand: java stubs/ApiServerStub.java PORT [email:password:name:id[:nokey] ...]
 * and point the app at it with the system property callaza.api=http://127.0.0.1:PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServerStub {

    /** One account of the stand-in. */
    public static final class Account {
        public final String email;
        public final String displayName;
        public final int id;
        public volatile String password;
        public volatile boolean keyRegistered;
        public volatile boolean lostKey;

        Account(String email, String password, String displayName, int id, boolean keyRegistered) {
            this.email = email;
            this.password = password;
            this.displayName = displayName;
            this.id = id;
            this.keyRegistered = keyRegistered;
        }
    }

    private static final Pattern STRING_FIELD = Pattern.compile("\"%s\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern NUMBER_FIELD = Pattern.compile("\"%s\"\\s*:\\s*\"?(-?\\d+)");

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    private ApiServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a stand-in on the port (0 picks a free one). */
    public static ApiServerStub start(int port) throws IOException {
        ApiServerStub stub = new ApiServerStub(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app as callaza.api. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Account addAccount(String email, String password, String displayName, int id, boolean keyRegistered) {
        Account account = new Account(email, password, displayName, id, keyRegistered);
        accounts.put(email, account);
        return account;
    }

    public Account account(String email) {
        return accounts.get(email);
    }

    /** The bodies received on a path, oldest first. */
    public List<String> received(String path) {
        return received.getOrDefault(path, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) {
            method = override;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Account bearer = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;

        Matcher idPath = Pattern.compile("/api/v1/(user|app-key)/(\\d+)").matcher(path);
        if (method.equals("POST") && path.equals("/api/v1/user/signin")) {
            signIn(exchange, body);
        } else if (method.equals("POST") && (path.equals("/api/v1/user") || path.equals("/api/v1/user/register-key")
                || path.equals("/api/v1/app-key/new"))) {
            reply(exchange, 403, message("Registration codes are checked by the licence server, which is not available"));
        } else if (method.equals("PATCH") && idPath.matches() && idPath.group(1).equals("user")) {
            changePassword(exchange, body, Integer.parseInt(idPath.group(2)));
        } else if (method.equals("POST") && path.equals("/api/v1/user/password-check")) {
            Account account = byId(number(body, "userId"));
            boolean right = account != null && account.password.equals(string(body, "password"));
            reply(exchange, right ? 200 : 403, right ? "{}" : message("Wrong password"));
        } else if (bearer == null) {
            reply(exchange, 401, message("Not signed in"));
        } else if ((method.equals("POST") && path.equals("/api/v1/app-key"))
                || (method.equals("PATCH") && idPath.matches() && idPath.group(1).equals("app-key"))) {
            if (!bearer.password.equals(string(body, "password"))) {
                reply(exchange, 403, message("Wrong password"));
            } else {
                bearer.lostKey = method.equals("POST");
                reply(exchange, 200, "{}");
            }
        } else if (method.equals("POST") && (path.equals("/api/v1/crash-reports") || path.startsWith("/api/v1/app-usage/"))) {
            reply(exchange, 200, "{}");
        } else {
            reply(exchange, 404, message("Not found"));
        }
    }

    private void signIn(HttpExchange exchange, String body) throws IOException {
        Account account = accounts.get(String.valueOf(string(body, "email")));
        if (account == null || !account.password.equals(string(body, "password"))) {
            reply(exchange, 403, message("Wrong email or password"));
        } else if (!account.keyRegistered) {
            reply(exchange, 403, message("Key not registered yet"));
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            reply(exchange, 200, "{\"token\":\"" + token + "\",\"user\":{\"display_name\":\""
                    + escape(account.displayName) + "\",\"ID\":" + account.id + "}}");
        }
    }

    private void changePassword(HttpExchange exchange, String body, int id) throws IOException {
        Account account = byId(id);
        if (account == null || !account.email.equals(string(body, "email"))
                || !account.password.equals(string(body, "oldPassword"))) {
            reply(exchange, 403, message("Wrong password"));
        } else {
            account.password = string(body, "newPassword");
            reply(exchange, 200, "{}");
        }
    }

    private Account byId(Integer id) {
        for (Account account : accounts.values()) {
            if (id != null && account.id == id) {
                return account;
            }
        }
        return null;
    }

    private static String string(String json, String field) {
        Matcher m = Pattern.compile(String.format(STRING_FIELD.pattern(), field)).matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\") : null;
    }

    private static Integer number(String json, String field) {
        Matcher m = Pattern.compile(String.format(NUMBER_FIELD.pattern(), field)).matcher(json);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String message(String msg) {
        return "{\"msg\":\"" + escape(msg) + "\"}";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServerStub stub = start(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] a = args[i].split(":");
            stub.addAccount(a[0], a[1], a[2], Integer.parseInt(a[3]), a.length < 5 || !a[4].equals("nokey"));
        }
        System.out.println("Server stand-in on " + stub.url());
    }
}
