/*
 * Stand-in for the game's own server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver, started in-process on a free port of 127.0.0.1 for one game id and key.
 * It reads each form POST by the keys the request classes put, keeps accounts, codes, roles and
 * orders in memory, and answers JSON with the fields the model classes read: errorCode 0 on
 * success, else a non-zero code and an errorMessage that says what was wrong. It also serves the
 * pay page that PayLauncher opens.
 */
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GameServer {

    private static final Gson GSON = new Gson();
    private static final String PAY_PAGE = "o/drrer/qeesvrreroedr"; // ServerApi.getBaseUrl
    /** Goods id to price, unit and the czmethod that the client is told to use. */
    private static final Map<String, String[]> GOODS = Map.of(
            "gold-100", new String[] {"0.99", "USD", "81"},
            "gold-500", new String[] {"4.99", "USD", "71"},
            "gold-1000", new String[] {"9.99", "USD", "0"});

    private final String gameId;
    private final String gameKey;
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byUserId = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextOrderId = 500001;
    private HttpServer server;

    public GameServer(String gameId, String gameKey) {
        this.gameId = gameId;
        this.gameKey = gameKey;
    }

    /** Starts on a free port and returns the base URL that server.url takes. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code issued for the email and not yet used. */
    public synchronized String getLastCode(String email) {
        return codes.get(email);
    }

    /** The six role fields last reported for the user, or null. */
    public synchronized Map<String, String> getRole(String userId) {
        Account account = byUserId.get(userId);
        return account == null ? null : account.role;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.equals(PAY_PAGE)) {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            send(exchange, 200, "text/html; charset=UTF-8", "<html><body><h1>Pay</h1><p>Order number: "
                    + html(query.get("agemrOedNro")) + "</p><p>Amount: " + html(query.get("apAyomnut")) + "</p></body></html>");
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> answer = answer(path, form);
        if (answer == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "no such path: " + path);
        } else {
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(answer));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> form) {
        if (!gameId.equals(form.get("paipd"))) {
            return fail("unknown game id");
        }
        switch (path) {
            case "u/es/rniti": // initSdk
                return gameKey.equals(form.get("pakpye")) ? ok() : fail("wrong game key");
            case "u/es/rocfnricmdoe": // registerAccount
                return register(form.get("meial"), form.get("oced"));
            case "u/es/rolign": // loginWithEmail
            case "u/es/rerg": // loginWithEmailRemember
                return login(byEmail.get(form.get("meial")), form.get("apssowdr"));
            case "u/es/rompfdw": // loginWithAccount
                return loginAgain(form, form.get("loPdsawsrod"), form.get("enPwsawsrod"));
            case "u/es/ribdn": // loginWithPassword
                return loginAgain(form, form.get("meial"), form.get("apssowdr"));
            case "u/es/ruqcilkgoni": { // loginWithToken
                Account account = byToken(form);
                return account == null ? fail("invalid user or token") : issueToken(account);
            }
            case "u/es/resdnoced": // sendVerifyCode
                return sendCode(form.get("meial"));
            case "u/es/reresptdw": // resetPassword
                return resetPassword(form.get("meial"), form.get("eresPtdwoTekn"), form.get("enPwsawsrod"));
            case "u/es/rxedttaa": // reportRole
                return reportRole(form);
            case "o/drrer/geroedr": // submitOrder
                return submitOrder(form);
            case "o/drrec/noifmrroedr": // verifyPurchase
                return verifyPurchase(form);
            default:
                return null;
        }
    }

    private Map<String, Object> register(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return fail("email and password are required");
        }
        if (byEmail.containsKey(email)) {
            return fail("email already registered");
        }
        Account account = new Account(String.valueOf(nextUserId++), email, password);
        byEmail.put(email, account);
        byUserId.put(account.userId, account);
        return issueToken(account);
    }

    private Map<String, Object> login(Account account, String password) {
        if (account == null || !account.password.equals(password)) {
            return fail("wrong email or password");
        }
        return issueToken(account);
    }

    /** A login for the user whose id and token are sent, by that account's name and password. */
    private Map<String, Object> loginAgain(Map<String, String> form, String name, String password) {
        Account account = byToken(form);
        if (account == null) {
            return fail("invalid user or token");
        }
        return login(account.email.equals(name) ? account : null, password);
    }

    private Map<String, Object> sendCode(String email) {
        if (!byEmail.containsKey(email)) {
            return fail("unknown email");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email, code);
        System.out.println("[game server] code for " + email + ": " + code);
        return ok();
    }

    private Map<String, Object> resetPassword(String email, String code, String password) {
        if (code == null || !code.equals(codes.get(email))) {
            return fail("wrong email or code");
        }
        if (password == null || password.isEmpty()) {
            return fail("new password is required");
        }
        codes.remove(email);
        Account account = byEmail.get(email);
        account.password = password;
        return issueToken(account);
    }

    private Map<String, Object> reportRole(Map<String, String> form) {
        Account account = byUserId.get(form.get("suredI"));
        if (account == null) {
            return fail("unknown user");
        }
        account.role = new LinkedHashMap<>();
        for (String key : new String[] {"oreldI", "orelaNem", "ozendI", "ozenaNem", "elevl", "ivLpvele"}) {
            account.role.put(key, form.get(key));
        }
        return ok();
    }

    private Map<String, Object> submitOrder(Map<String, String> form) {
        Account account = byToken(form);
        if (account == null) {
            return fail("invalid user or token");
        }
        String goodsId = form.get("ogdoIsd");
        String[] goods = GOODS.get(goodsId);
        if (goods == null) {
            return fail("unknown goods: " + goodsId);
        }
        String orderId = String.valueOf(nextOrderId++);
        orders.put(orderId, new Order(account.userId, goodsId));
        Map<String, Object> answer = ok();
        answer.put("orderId", orderId);
        answer.put("price", goods[0]);
        answer.put("unit", goods[1]);
        answer.put("czmethod", goods[2]);
        return answer;
    }

    private Map<String, Object> verifyPurchase(Map<String, String> form) {
        Account account = byToken(form);
        if (account == null) {
            return fail("invalid user or token");
        }
        Order order = orders.get(form.get("roedIrd"));
        if (order == null || !order.userId.equals(account.userId) || !order.goodsId.equals(form.get("ogdoIsd"))) {
            return fail("no such order for this user and goods");
        }
        if (order.paid) {
            return fail("order already verified");
        }
        order.paid = true;
        return ok();
    }

    private Account byToken(Map<String, String> form) {
        Account account = byUserId.get(form.get("suredI"));
        return account != null && account.token.equals(form.get("caecsst_kone")) ? account : null;
    }

    /** A login reply with a new token for the account; the previous one stops working. */
    private Map<String, Object> issueToken(Account account) {
        account.token = UUID.randomUUID().toString();
        Map<String, Object> answer = ok();
        answer.put("userId", account.userId);
        answer.put("token", account.token);
        return answer;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", 0);
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", 1);
        answer.put("errorMessage", message);
        return answer;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static final class Order {
        final String userId;
        final String goodsId;
        boolean paid;

        Order(String userId, String goodsId) {
            this.userId = userId;
            this.goodsId = goodsId;
        }
    }

    private static final class Account {
        final String userId;
        final String email;
        String password;
        String token = "";
        Map<String, String> role;

        Account(String userId, String email, String password) {
            this.userId = userId;
            this.email = email;
            this.password = password;
        }
    }
}
