// Stands in for the app's JSON web service (settingServerEndpoint): HTTP plumbing, routing and the
// hooks tests use. State lives in State, the work in Accounts and Orders.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    static final String BASE = "/qwikcart";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    static State st;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            st = new State();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18741), 0);
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdown();
            server = null;
        }
    }

    /** Restores the data file's catalogue and seeded users; forgets secrets, tokens, orders and logs. */
    public static synchronized void reset() {
        st = new State();
    }

    public static void main(String[] args) {
        start();
        System.out.println("Backend listening on http://localhost:18741" + BASE);
    }

    /** Makes every access token expired, so U calls answer 401 until the app renews them. */
    public static synchronized void expireUserTokens() {
        st.tokens.values().forEach(t -> t.exp = Instant.EPOCH);
    }

    public static synchronized List<JsonObject> crashReports() {
        return new ArrayList<>(st.crashes);
    }

    public static synchronized Map<String, String> pushTokens() {
        return new HashMap<>(st.pushes);
    }

    public static synchronized List<JsonObject> orders() {
        return new ArrayList<>(st.orders);
    }

    /** The temporary password forgotPassword mailed to this address, or null. */
    public static synchronized String temporaryPassword(String email) {
        return st.outbox.get(email.toLowerCase());
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            Object res;
            synchronized (BackendServer.class) {
                res = route(st, r);
            }
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = "image/png";
            } else if (res != null) {
                out = GSON.toJson((JsonElement) res).getBytes(UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private static Object route(State s, Req r) {
        if (r.is("GET img/*")) return s.png;
        if (r.is("GET barcode/image/*")) return Orders.image(s, r);
        if (r.is("PUT auth/device/*")) return Accounts.device(s, r);
        if (r.is("PUT telemetry/logcrash")) return Accounts.crashes(s, r);
        s.device(r);
        if (r.is("PUT auth/login/*")) return Accounts.login(s, r);
        if (r.is("PUT auth/logout/*")) return Accounts.logout(s, r);
        if (r.is("PUT auth/forgotPassword/*")) return Accounts.forgot(s, r);
        if (r.is("PUT auth/renew/*")) return Accounts.renew(s, r);
        if (r.is("PUT device/*/setPushNotificationToken")) return Accounts.push(s, r);
        if (r.is("PUT userprofile/register")) return Accounts.register(s, r);
        if (r.is("GET category/showAll/*")) return s.categories(r);
        if (r.is("GET category/search")) return s.searchCategories(r);
        if (r.is("GET item/getByCategory/*")) return s.itemsByCategory(r);
        if (r.is("GET item/getByIds/*")) return s.itemsByIds(r);
        if (r.is("GET item/search/*")) return s.searchItems(r);
        if (r.is("GET schedule/pickup")) return s.schedule(r, State.PICKUP);
        if (r.is("GET schedule/delivery")) return s.schedule(r, State.DELIVERY);
        if (r.is("GET store/showAll")) return s.stores(r, null);
        if (r.is("GET store/getByPostalCode")) return s.stores(r, r.q("code"));
        if (r.is("GET store/getByLocation")) return s.storesNear(r);
        if (r.is("PUT store/*/validateDeliveryAddress")) return s.validateAddress(r);
        if (r.is("GET store/*")) return s.storeJson(s.storeOr404(r.a(0)));
        JsonObject u = s.user(r);
        if (r.is("PUT auth/changePassword/*")) return Accounts.changePassword(s, r, u);
        if (r.is("PUT barcode/redeem/*")) return Orders.redeem(s, r, u);
        if (r.is("GET order/showRecent")) return Orders.recent(s, r, u);
        if (r.is("PUT order/preview")) return Orders.submit(s, r, u, false);
        if (r.is("PUT order/place")) return Orders.submit(s, r, u, true);
        if (r.is("GET order/*")) return Orders.get(s, r, u);
        if (r.is("GET userprofile/summary/*")) return Accounts.summary(s, r, u);
        if (r.is("PUT userprofile/update/*")) return Accounts.update(s, r, u);
        if (r.is("PUT userprofile/*/preference/store/*")) return Accounts.preferredStore(s, r, u);
        if (r.is("GET userprofile/*/paymentmethod/showAll")) return Accounts.methods(s, r, u);
        if (r.is("PUT userprofile/*/paymentmethod/create")) return Accounts.createMethod(s, r, u);
        if (r.is("PUT userprofile/*/paymentmethod/setpreferred/*")) return Accounts.preferMethod(s, r, u);
        if (r.is("PUT userprofile/*/paymentmethod/*")) return Accounts.updateMethod(s, r, u);
        if (r.is("DELETE userprofile/*/paymentmethod/*")) return Accounts.deleteMethod(s, r, u);
        if (r.is("GET userprofile/*")) return Accounts.profile(s, r, u);
        if (r.is("DELETE userprofile/*")) return Accounts.delete(s, r, u);
        throw new Fail(404);
    }

    /** An HTTP status other than 200; its body stays empty. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("HTTP " + code, null, false, false);
            this.code = code;
        }
    }

    /** One request: form-decoded path segments (trailing empty ones kept), lower-case query keys, JSON body. */
    static final class Req {
        final String method;
        final String[] seg;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange ex;
        final JsonElement body;
        private final List<String> args = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            if (!p.startsWith(BASE + "/")) {
                throw new Fail(404);
            }
            seg = p.substring(BASE.length() + 1).split("/", -1);
            for (int i = 0; i < seg.length; i++) {
                seg[i] = URLDecoder.decode(seg[i], UTF_8);
            }
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    query.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8).toLowerCase(),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
            byte[] b = ex.getRequestBody().readAllBytes();
            body = b.length == 0 ? null : JsonParser.parseString(new String(b, UTF_8));
        }

        /** Matches "METHOD a/b/*": literals case-insensitively, each * captured as an argument. */
        boolean is(String spec) {
            String[] m = spec.split(" "), p = m[1].split("/", -1);
            if (!m[0].equals(method) || p.length != seg.length) {
                return false;
            }
            List<String> a = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) {
                    a.add(seg[i]);
                } else if (!p[i].equalsIgnoreCase(seg[i])) {
                    return false;
                }
            }
            args.clear();
            args.addAll(a);
            return true;
        }

        String a(int i) {
            return args.get(i);
        }

        String q(String key) {
            return query.getOrDefault(key.toLowerCase(), "");
        }

        int qi(String key, int def) {
            String v = q(key).trim();
            return v.isEmpty() ? def : Integer.parseInt(v);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }
}
