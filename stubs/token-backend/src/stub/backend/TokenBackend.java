/*
 * Stand-in for the SDK's payment backend, which cannot be had: a loopback HTTP server (JDK com.sun.net.httpserver)
 * that serves the contract BCTokenManagerImpl speaks (README, "Token backend contract"), with its push channel
 * (PushServer) on the next port and a merchant endpoint that charges the barcodes it issued. It keeps wallets, cards,
 * barcodes, payments and loyalty notifications in memory and computes each answer from the requests; the tutorial,
 * the UI settings and the legal meta.json are the data files in stubs/token-backend/data. The tests start it; the
 * README says how to start it by hand.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class TokenBackend {

    public static final int DEFAULT_PORT = 18765;
    static final int MAX_UNLOCK_ATTEMPTS = 3;

    final String base;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    final Map<String, Wallet> sessions = new ConcurrentHashMap<>();
    private final Map<String, Wallet> onboardingCodes = new ConcurrentHashMap<>();
    private final Map<Long, Payment> payments = new ConcurrentHashMap<>();
    private final AtomicLong messageIds = new AtomicLong(1000);
    private final PushServer push;

    static class Wallet {
        final String id;
        final String privatraId;
        byte[] pinKeyHash;
        final String targetUserId;
        final String token;
        int failedUnlocks;
        volatile String language;
        final List<Card> cards = new ArrayList<>();
        final Queue<String> loyalty = new ArrayDeque<>();

        Wallet(String id, String privatraId, byte[] pinKeyHash, String targetUserId, String token) {
            this.id = id;
            this.privatraId = privatraId;
            this.pinKeyHash = pinKeyHash;
            this.targetUserId = targetUserId;
            this.token = token;
        }
    }

    static class Card {
        String reference, contractId, name, displayName, country, backgroundColor, state = "ACTIVE";
        int perTx, perDay;
        boolean blueBuy;
        long created = System.currentTimeMillis();
        String lastBarcode;
        String overlay; // the JSON of a notice the card shows (BCOverlay), if any
    }

    /** A payment or merchant token awaiting the user's answer; its id is the message id. */
    static class Payment {
        final long id;
        final String kind;
        final Wallet wallet;
        final Card card;
        final int amount;
        final String currency, merchant;
        volatile String status = "PENDING";

        Payment(long id, String kind, Wallet wallet, Card card, int amount, String currency, String merchant) {
            this.id = id;
            this.kind = kind;
            this.wallet = wallet;
            this.card = card;
            this.amount = amount;
            this.currency = currency;
            this.merchant = merchant;
        }
    }

    public TokenBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/api/", exchange -> handle(exchange, "/api/"));
        server.createContext("/bcn/api/", exchange -> handle(exchange, "/bcn/api/"));
        server.createContext("/pages/", exchange -> handle(exchange, "/pages/"));
        server.createContext("/legal/", exchange -> handle(exchange, "/legal/"));
        server.createContext("/merchant/", exchange -> handle(exchange, "/merchant/"));
        push = new PushServer(this, server.getAddress().getPort() + 1);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public TokenBackend start() {
        server.start();
        push.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            push.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        TokenBackend backend = new TokenBackend(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        System.out.println("Token backend stand-in on " + backend.baseUrl() + " (legal: " + backend.baseUrl() + "legal/meta.json)");
    }

    /** An answer: status and body (JSON unless it starts with '<'). */
    static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange, String context) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(context.length());
            Map<String, Object> params = params(exchange);
            String method = exchange.getRequestMethod();
            switch (context) {
                case "/pages/": answer = page(method, path, params); break;
                case "/legal/": answer = legal(path); break;
                case "/merchant/": answer = merchant(method, path.split("/"), params); break;
                default: answer = api(exchange, method, path.split("/"), params);
            }
        } catch (HttpError e) {
            answer = new Answer(e.status, Json.object("error", e.getMessage()));
        } catch (RuntimeException e) {
            answer = new Answer(400, Json.object("error", String.valueOf(e)));
        }
        byte[] body = answer.body == null ? new byte[0] : answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer.body != null && answer.body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query parameters, then the JSON or form body. */
    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new LinkedHashMap<>(form(exchange.getRequestURI().getRawQuery()));
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!body.isEmpty()) {
            params.putAll(type != null && type.startsWith("application/json") ? Json.parseObject(body) : form(body));
        }
        return params;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null) return values;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    /////////////////////////////////////////////////////////////////
    // REST API
    /////////////////////////////////////////////////////////////////

    Answer api(HttpExchange exchange, String method, String[] path, Map<String, Object> params) {
        // the second segment of three, and a card's reference, is an id
        boolean id = path.length > 2 || (path.length == 2 && path[0].equals("cards"));
        String route = method + " " + path[0] + (path.length > 1 ? "/" + (id ? "*" : path[1]) : "") + (path.length > 2 ? "/" + path[2] : "");
        switch (route) {
            case "POST wallets": return register(params);
            case "POST wallets/*/unlock": return unlock(wallet(path[1]), params);
            case "GET onboarding-status": return onboardingStatus(string(params, "token"));
            case "GET tutorial": return new Answer(200, data("tutorial-" + language(exchange) + ".json", "tutorial-en.json"));
            default: return walletApi(route, path, params, session(exchange));
        }
    }

    private Answer walletApi(String route, String[] path, Map<String, Object> params, Wallet wallet) {
        synchronized (wallet) {
            switch (route) {
                case "POST wallet/pin": return changePin(wallet, params);
                case "DELETE wallet":
                    wallets.remove(wallet.id);
                    sessions.values().removeIf(w -> w == wallet);
                    return new Answer(204, null);
                case "GET config": return new Answer(200, data("ui-config.json", null));
                case "GET cards": return new Answer(200, cards(wallet));
                case "GET cards/*": return new Answer(200, cardJson(wallet, card(wallet, path[1])));
                case "DELETE cards/*":
                    wallet.cards.remove(card(wallet, path[1]));
                    return new Answer(204, null);
                case "POST cards/*/barcode": return barcode(wallet, card(wallet, path[1]));
                case "GET cards/*/menu": return new Answer(200, Json.object("card", cardSection(wallet, card(wallet, path[1]))));
                case "GET menus": return menus(wallet);
                case "GET cards/*/retailer": return retailer(card(wallet, path[1]));
                case "POST qr": return qrCode(wallet, params);
                case "POST urls/new-card":
                case "POST urls/onboarding": return url(onboardingUrl(wallet, string(params, "client_token")));
                case "POST loyalty/claim-token": return new Answer(200, Json.object("claim_token", "claim-" + wallet.id + "-" + hex(8)));
                case "POST card-request-token": return new Answer(200, Json.object("card_request_token", "card-request-" + wallet.id + "-" + hex(8)));
                case "POST payments/*/approve": return settle(wallet, "PAYMENT", path[1], true);
                case "POST payments/*/cancel": return settle(wallet, "PAYMENT", path[1], false);
                case "POST merchant-tokens/*/approve": return settle(wallet, "MERCHANT_TOKEN", path[1], true);
                case "POST merchant-tokens/*/cancel": return settle(wallet, "MERCHANT_TOKEN", path[1], false);
                case "POST mcommerce/approve": return approveBarcodeRequest(wallet, params);
                case "POST notifications/*/acknowledge": {
                    Payment notification = payment(wallet, "NOTIFICATION", path[1]);
                    notification.status = "ok".equals(string(params, "type")) ? "ACKNOWLEDGED" : "CANCELLED";
                    return new Answer(200, Json.object("status", notification.status));
                }
                case "GET loyalty": {
                    String notification = wallet.loyalty.poll();
                    return notification == null ? new Answer(204, null) : new Answer(200, notification);
                }
                default:
                    if (route.startsWith("POST urls/") && path.length == 2) return url(pageUrl(wallet, path[1], params));
                    throw new HttpError(404, "No route " + route);
            }
        }
    }

    private Answer register(Map<String, Object> params) {
        String id = "w" + hex(6);
        Wallet wallet = new Wallet(id, "PT-" + hex(4).toUpperCase(), sha256(string(params, "pin_key")),
                string(params, "target_user_id"), string(params, "token"));
        wallets.put(id, wallet);
        String session = hex(16);
        sessions.put(session, wallet);
        return new Answer(201, Json.object("wallet_id", id, "privatra_id", wallet.privatraId, "session", session,
                "failed_unlocks", 0, "max_unlock_attempts", MAX_UNLOCK_ATTEMPTS));
    }

    /** A wrong key counts as a failed unlock; the last allowed failure blocks (deletes) the wallet. */
    private Answer unlock(Wallet wallet, Map<String, Object> params) {
        synchronized (wallet) {
            boolean unlocked = checkPin(wallet, string(params, "pin_key"));
            String session = null;
            if (unlocked) {
                session = hex(16);
                sessions.put(session, wallet);
            }
            return new Answer(200, Json.object("unlocked", unlocked, "session", session, "failed_unlocks", wallet.failedUnlocks,
                    "max_unlock_attempts", MAX_UNLOCK_ATTEMPTS, "blocked", !wallets.containsKey(wallet.id)));
        }
    }

    private Answer changePin(Wallet wallet, Map<String, Object> params) {
        boolean changed = checkPin(wallet, string(params, "old_pin_key"));
        if (changed) wallet.pinKeyHash = sha256(string(params, "new_pin_key"));
        return new Answer(200, Json.object("changed", changed, "failed_unlocks", wallet.failedUnlocks,
                "max_unlock_attempts", MAX_UNLOCK_ATTEMPTS));
    }

    private boolean checkPin(Wallet wallet, String pinKey) {
        if (pinKey != null && MessageDigest.isEqual(wallet.pinKeyHash, sha256(pinKey))) {
            wallet.failedUnlocks = 0;
            return true;
        }
        if (++wallet.failedUnlocks >= MAX_UNLOCK_ATTEMPTS) {
            wallets.remove(wallet.id);
            sessions.values().removeIf(w -> w == wallet);
        }
        return false;
    }

    private Answer onboardingStatus(String token) {
        boolean onboarded = token != null && wallets.values().stream()
                .filter(w -> token.equals(w.token) || token.equals(w.targetUserId))
                .anyMatch(w -> w.cards.stream().anyMatch(c -> c.state.equals("ACTIVE")));
        return new Answer(200, Json.object("onboarded", onboarded));
    }

    private String cards(Wallet wallet) {
        List<String> cards = new ArrayList<>();
        for (Card card : wallet.cards) cards.add(cardJson(wallet, card));
        return "[" + String.join(",", cards) + "]";
    }

    /** A card; its "id" is its index in the wallet's list. */
    private String cardJson(Wallet wallet, Card card) {
        String limit = Json.object("value", Json.raw(Json.object("p1w", card.perDay * 7, "p1d", card.perDay, "p4d", card.perDay * 4, "p10d", card.perDay * 10)),
                "velocity", Json.raw(Json.object("p1h", 10, "p1d", 50)), "per_tx", card.perTx);
        return Json.object("id", String.valueOf(wallet.cards.indexOf(card)), "reference", card.reference, "state", card.state,
                "country", card.country, "name", card.name, "display_name", card.displayName, "background_color", card.backgroundColor,
                "barcode_color", "#000000", "blue_buy", card.blueBuy, "timestamp", card.created, "contract_id", card.contractId,
                "logo_url", base + "pages/logo?card=" + card.reference,
                "onboarding_portal_url", base + "pages/portal?card=" + card.reference + "&deep_link=home",
                "menu_portal_url", base + "pages/portal?card=" + card.reference + "&deep_link=limits",
                "show_privatra_logo", true, "limit", Json.raw(limit), "overlay", card.overlay == null ? null : Json.raw(card.overlay));
    }

    private Card card(Wallet wallet, String reference) {
        return wallet.cards.stream().filter(c -> c.reference.equals(reference)).findFirst()
                .orElseThrow(() -> new HttpError(404, "Card not found: " + reference));
    }

    /** Issues a fresh code for the card: 20 digits online, its last 6 as the short code. */
    private Answer barcode(Wallet wallet, Card card) {
        StringBuilder code = new StringBuilder("9");
        while (code.length() < 20) code.append(random.nextInt(10));
        card.lastBarcode = code.toString();
        return new Answer(200, Json.object("online_long_code", card.lastBarcode, "short_code", card.lastBarcode.substring(14),
                "portal_url", base + "pages/portal?card=" + card.reference, "unread_messages", wallet.loyalty.size()));
    }

    private Answer menus(Wallet wallet) {
        List<String> sections = new ArrayList<>();
        for (Card card : wallet.cards) sections.add(Json.quote(cardSection(wallet, card)));
        String walletSection = Json.object("label", "Wallet", "privatra_id", wallet.privatraId,
                "items", Json.raw(Json.object(
                        "privatra_id", Json.object("label", "Privatra ID", "value", wallet.privatraId),
                        "cards", Json.object("label", "Cards", "value", String.valueOf(wallet.cards.size())))),
                "items_order", Json.raw("[\"privatra_id\",\"cards\"]"));
        return new Answer(200, Json.object("wallet", walletSection, "cards", Json.raw("[" + String.join(",", sections) + "]")));
    }

    private String cardSection(Wallet wallet, Card card) {
        String limit = String.format("%d.%02d", card.perTx / 100, card.perTx % 100);
        return Json.object("label", card.displayName, "privatra_id", wallet.privatraId, "icon", base + "pages/logo?card=" + card.reference,
                "reference", card.reference, "limit", limit, "currency", "EUR", "contract_id", card.contractId,
                "items", Json.raw(Json.object(
                        "limit", Json.object("label", "Limit per payment", "value", limit + " EUR"),
                        "portal", Json.object("label", "Portal", "url", base + "pages/portal?card=" + card.reference + "&deep_link=home"))),
                "items_order", Json.raw("[\"limit\",\"portal\"]"));
    }

    private Answer retailer(Card card) {
        return new Answer(200, Json.object("name", card.name, "reference", card.reference, "country", card.country,
                "logo_url", base + "pages/logo?card=" + card.reference, "contract_id", card.contractId));
    }

    /**
     * Answers a scanned code by what it names: privatra://checkin/{merchant} checks in (with the card or the location
     * given), privatra://miniapp/{id} opens that mini app, privatra://web/{page} opens a page; anything else is an error.
     */
    private Answer qrCode(Wallet wallet, Map<String, Object> params) {
        String payload = string(params, "payload");
        String[] parts = payload == null ? new String[0] : payload.split("/", 4);
        String kind = parts.length == 4 && parts[0].equals("privatra:") ? parts[2] : "";
        String target = kind.isEmpty() ? "" : parts[3];
        switch (kind) {
            case "checkin": {
                String card = string(params, "card");
                String where = card != null ? " with " + card(wallet, card).displayName
                        : params.containsKey("lat") ? " at " + params.get("lat") + "," + params.get("lng") : "";
                return new Answer(200, Json.object("action", "success", "title", target, "message", "Checked in" + where));
            }
            case "miniapp": {
                boolean activeCard = wallet.cards.stream().anyMatch(c -> c.state.equals("ACTIVE"));
                return new Answer(200, Json.object("action", "webview", "webview_url", base + "pages/miniapp?id=" + target,
                        "data", Json.object("mini_app_id", target, "active_bank_account_required", !activeCard)));
            }
            case "web":
                return new Answer(200, Json.object("action", "new_webview", "webview_url", base + "pages/" + target));
            default:
                return new Answer(200, Json.object("action", "error", "title", "Unknown code",
                        "message", "This code is not a Privatra code.", "error_code", "UNKNOWN_QR_CODE"));
        }
    }

    private static Answer url(String url) {
        return new Answer(200, Json.object("url", url));
    }

    private String onboardingUrl(Wallet wallet, String clientToken) {
        String code = hex(8);
        onboardingCodes.put(code, wallet);
        return base + "pages/onboarding/" + code + (clientToken == null ? "" : "?client_token=" + clientToken);
    }

    private String pageUrl(Wallet wallet, String page, Map<String, Object> params) {
        StringBuilder url = new StringBuilder(base + "pages/" + page + "?wallet=" + wallet.id);
        for (String key : new String[]{"card", "claim_token", "deep_link"}) {
            if (params.get(key) != null) url.append('&').append(key).append('=').append(params.get(key));
        }
        return url.toString();
    }

    /////////////////////////////////////////////////////////////////
    // Payments: the merchant endpoint and the wallet's answers
    /////////////////////////////////////////////////////////////////

    /**
     * The till: POST charge {barcode, amount, currency, merchant} charges the card a barcode was issued for and asks
     * its wallet to confirm; POST token-request {barcode, merchant} asks it to confirm a merchant token; POST notify
     * {privatra_id, title, text, notification_type} notifies a wallet; GET payments/{id} tells how it was settled.
     * A barcode is good for one charge; an unknown one is refused (404), an unreachable wallet is 503.
     */
    private Answer merchant(String method, String[] path, Map<String, Object> params) {
        String route = method + " " + path[0];
        if (route.equals("GET payments")) {
            Payment payment = payments.get(Long.parseLong(path[1]));
            if (payment == null) throw new HttpError(404, "Unknown payment");
            return new Answer(200, Json.object("payment_id", payment.id, "status", payment.status));
        }
        if (route.equals("POST notify")) {
            Wallet wallet = wallets.values().stream().filter(w -> w.privatraId.equals(string(params, "privatra_id"))).findFirst()
                    .orElseThrow(() -> new HttpError(404, "Unknown wallet"));
            Payment notification = new Payment(messageIds.incrementAndGet(), "NOTIFICATION", wallet, null, 0, null, null);
            offer(notification, Json.object("type", "notification", "notification_id", String.valueOf(notification.id),
                    "timestamp", System.currentTimeMillis(), "title", string(params, "title"), "text", string(params, "text"),
                    "notification_type", string(params, "notification_type")));
            return new Answer(202, Json.object("notification_id", notification.id));
        }
        String barcode = string(params, "barcode");
        Wallet wallet = null;
        Card card = null;
        for (Wallet w : wallets.values()) {
            for (Card c : w.cards) {
                if (barcode != null && barcode.equals(c.lastBarcode)) {
                    wallet = w;
                    card = c;
                }
            }
        }
        if (card == null) throw new HttpError(404, "Unknown barcode");
        String merchant = string(params, "merchant");
        Payment payment;
        String message;
        switch (route) {
            case "POST charge": {
                int amount = Integer.parseInt(String.valueOf(params.get("amount")));
                String currency = string(params, "currency");
                payment = new Payment(messageIds.incrementAndGet(), "PAYMENT", wallet, card, amount, currency, merchant);
                message = Json.object("type", "payment_request", "trx_id", String.valueOf(payment.id), "timestamp", System.currentTimeMillis(),
                        "amount", amount, "currency", currency, "currency_supported", "EUR".equals(currency), "reference", card.reference,
                        "receiver", merchant, "transaction_type", amount < 0 ? "REFUND" : "PAYMENT");
                break;
            }
            case "POST token-request":
                payment = new Payment(messageIds.incrementAndGet(), "MERCHANT_TOKEN", wallet, card, 0, "EUR", merchant);
                message = Json.object("type", "merchant_token_request", "token_id", String.valueOf(payment.id),
                        "expiry", System.currentTimeMillis() + 3_600_000, "receiver", merchant, "amount", 0, "currency", "EUR",
                        "reference", card.reference);
                break;
            default:
                throw new HttpError(404, "No route " + route);
        }
        offer(payment, message);
        card.lastBarcode = null;
        return new Answer(202, Json.object("payment_id", payment.id, "status", payment.status));
    }

    private void offer(Payment payment, String message) {
        if (!push.push(payment.wallet, message)) throw new HttpError(503, "The wallet is offline");
        payments.put(payment.id, payment);
    }

    private Payment payment(Wallet wallet, String kind, String id) {
        Payment payment = payments.get(Long.parseLong(id));
        if (payment == null || payment.wallet != wallet || !payment.kind.equals(kind)) throw new HttpError(404, "Unknown " + kind);
        return payment;
    }

    /** The wallet's answer to a payment or merchant token request; each is settled once (else 409). */
    private Answer settle(Wallet wallet, String kind, String id, boolean approve) {
        Payment payment = payment(wallet, kind, id);
        if (!payment.status.equals("PENDING")) throw new HttpError(409, "Already " + payment.status);
        payment.status = approve ? "APPROVED" : "CANCELLED";
        if (kind.equals("PAYMENT")) {
            push.push(wallet, approve
                    ? Json.object("type", "payment_succeeded", "trx_id", id, "amount", payment.amount, "currency", payment.currency,
                            "receiver", payment.merchant, "venue", payment.merchant)
                    : Json.object("type", "payment_failed", "trx_id", id, "status_code", 499,
                            "status_description", "Cancelled by the user", "receiver", payment.merchant, "venue", payment.merchant));
        } else {
            boolean german = wallet.language != null && wallet.language.startsWith("de");
            push.push(wallet, Json.object("type", "merchant_token_update", "card_id", payment.card.reference,
                    "state", approve ? "USER_CONFIRMED" : "USER_DECLINED",
                    "header_message", approve ? (german ? "Händler-Token bestätigt" : "Merchant token confirmed")
                            : (german ? "Händler-Token abgelehnt" : "Merchant token declined"),
                    "footer_message", payment.merchant));
        }
        return new Answer(200, Json.object("status", payment.status));
    }

    /** A shop's m-commerce barcode request (its mcom_token) approved with a barcode the wallet shows: the shop may charge it. */
    private Answer approveBarcodeRequest(Wallet wallet, Map<String, Object> params) {
        String barcode = string(params, "barcode");
        if (string(params, "mcom_token") == null || wallet.cards.stream().noneMatch(c -> barcode != null && barcode.equals(c.lastBarcode))) {
            throw new HttpError(404, "Unknown barcode");
        }
        return new Answer(200, Json.object("status", "APPROVED"));
    }

    void cancelPending(Wallet wallet) {
        for (Payment payment : payments.values()) {
            if (payment.wallet == wallet && payment.status.equals("PENDING")) payment.status = "CANCELLED";
        }
    }

    /////////////////////////////////////////////////////////////////
    // Web pages
    /////////////////////////////////////////////////////////////////

    /** The onboarding page (a form that adds a card to the wallet the page was issued for) and the other pages. */
    private Answer page(String method, String path, Map<String, Object> params) {
        if (path.startsWith("onboarding/")) {
            String code = path.substring("onboarding/".length());
            Wallet wallet = onboardingCodes.get(code);
            if (wallet == null) throw new HttpError(404, "Unknown onboarding page");
            if (method.equals("GET")) {
                return new Answer(200, "<html><body><h1>Add a card</h1><form method=\"post\">"
                        + "<input name=\"name\" placeholder=\"Card name\"><input name=\"country\" value=\"AT\">"
                        + "<input name=\"background_color\" value=\"#1E88E5\"><input name=\"limit_per_tx\" value=\"10000\">"
                        + "<input name=\"blue_buy\" type=\"checkbox\" value=\"true\">"
                        + "<button type=\"submit\">Add</button></form></body></html>");
            }
            onboardingCodes.remove(code);
            Card card = new Card();
            card.reference = "c" + hex(6);
            card.contractId = "K-" + hex(4);
            card.name = string(params, "name");
            card.state = String.valueOf(params.getOrDefault("state", "ACTIVE"));
            card.displayName = card.name;
            card.country = string(params, "country");
            card.backgroundColor = string(params, "background_color");
            card.perTx = Integer.parseInt(String.valueOf(params.getOrDefault("limit_per_tx", "10000")));
            card.perDay = card.perTx * 5;
            card.blueBuy = "true".equals(params.get("blue_buy"));
            card.overlay = string(params, "overlay");
            synchronized (wallet) {
                wallet.cards.add(card);
                wallet.loyalty.add(Json.object("url", base + "pages/portal?card=" + card.reference + "&deep_link=home", "target", "webview",
                        "message", "Welcome to " + card.name, "bg_color", "#FFF3E0", "color", "#000000", "expires_after", 2));
            }
            return new Answer(200, "<html><body><h1>Card added</h1><p id=\"reference\">" + card.reference + "</p></body></html>");
        }
        String title = path + (params.isEmpty() ? "" : " " + params);
        return new Answer(200, "<html><body><h1>" + title.replace("<", "&lt;") + "</h1></body></html>");
    }

    private Answer legal(String path) {
        switch (path) {
            case "meta.json": return new Answer(200, data("meta.json", null).replace("{base}", base));
            case "terms": return new Answer(200, "<html><body><h1>Terms and conditions</h1></body></html>");
            case "privacy": return new Answer(200, "<html><body><h1>Data privacy</h1></body></html>");
            default: throw new HttpError(404, "No legal document " + path);
        }
    }

    /////////////////////////////////////////////////////////////////
    // Helpers
    /////////////////////////////////////////////////////////////////

    private Wallet wallet(String id) {
        Wallet wallet = wallets.get(id);
        if (wallet == null) throw new HttpError(404, "Wallet not found");
        return wallet;
    }

    private Wallet session(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Wallet wallet = authorization == null ? null : sessions.get(authorization.replace("Bearer ", ""));
        if (wallet == null) throw new HttpError(401, "No session");
        return wallet;
    }

    private static String language(HttpExchange exchange) {
        String language = exchange.getRequestHeaders().getFirst("Accept-Language");
        return language == null ? "en" : language.substring(0, Math.min(2, language.length())).toLowerCase();
    }

    private static String string(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** A data file from stubs/token-backend/data (on the class path under token-backend/), else the fallback file. */
    private static String data(String name, String fallback) {
        try (InputStream in = TokenBackend.class.getResourceAsStream("/token-backend/" + name)) {
            if (in == null) {
                if (fallback == null) throw new HttpError(500, "Missing data file " + name);
                return data(fallback, null);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new HttpError(500, e.toString());
        }
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static byte[] sha256(String value) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(value == null ? "" : value));
        } catch (Exception e) {
            throw new HttpError(400, "Bad key");
        }
    }
}
