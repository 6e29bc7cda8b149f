// Stands in for the backend's device, authentication, user profile, payment method and telemetry
// endpoints.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.State.Tok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;

import static backend.State.*;

final class Accounts {

    private Accounts() {
    }

    static JsonObject token(State s, String userId, boolean renewal) {
        String t = hex(24);
        Instant exp = Instant.now().plus(renewal ? Duration.ofDays(30) : Duration.ofHours(1));
        (renewal ? s.renewals : s.tokens).put(t, new Tok(userId, exp));
        JsonObject o = new JsonObject();
        o.addProperty("Token", t);
        o.addProperty("Expiry", wcf(exp, ZoneOffset.UTC));
        return o;
    }

    static JsonObject device(State s, Req r) {
        String secret = hex(24);
        Instant exp = Instant.now().plus(Duration.ofDays(30));
        s.secrets.put(secret, new Tok(r.a(0), exp));
        JsonObject o = new JsonObject();
        o.addProperty("Secret", secret);
        o.addProperty("Expiry", wcf(exp, ZoneOffset.UTC));
        return o;
    }

    static Object crashes(State s, Req r) {
        Tok device = s.secrets.get(auth(r)[0]);
        if (r.body != null && r.body.isJsonArray()) {
            for (JsonElement e : r.body.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("DeviceId", device == null ? null : device.owner);
                c.addProperty("Business", r.q("business"));
                s.crashes.add(c);
            }
        }
        return null;
    }

    static Object push(State s, Req r) {
        s.pushes.put(r.a(0), r.q("token"));
        return null;
    }

    static JsonObject login(State s, Req r) {
        JsonObject u = s.userByIdOrEmail(r.a(0)), o = new JsonObject();
        String sso = r.header("X-BLS-SSO");
        boolean google = sso != null, ssoToken = google && sso.matches("(?s).*accessToken=[^;]+.*");
        int result;
        if (u == null) {
            result = 6;
        } else if (google ? num(u, "AccountType", 0) != 1 || !ssoToken
                : num(u, "AccountType", 0) == 1 || !hash(u, str(r.obj(), "Password")).equals(str(u, "Hash"))) {
            result = 5;
        } else if (!bool(u, "IsActive")) {
            result = 1;
        } else if (bool(u, "Temp")) {
            result = 0;
        } else {
            result = s.store(str(u, "PreferredStoreId")) == null ? 4 : 3;
        }
        o.addProperty("LoginResult", result);
        if (result == 0 || result == 3 || result == 4) {
            o.add("Token", token(s, str(u, "UserId"), false));
            o.add("RenewalToken", token(s, str(u, "UserId"), true));
            o.addProperty("UserId", str(u, "UserId"));
        }
        return o;
    }

    static Object logout(State s, Req r) {
        JsonObject u = s.userByIdOrEmail(r.a(0));
        String t = auth(r)[1];
        Tok tok = s.tokens.get(t);
        if (u != null && tok != null && tok.owner.equals(str(u, "UserId"))) {
            s.tokens.remove(t);
        }
        return null;
    }

    static Object forgot(State s, Req r) {
        JsonObject u = s.userByIdOrEmail(r.a(0));
        if (u == null) {
            throw new Fail(404);
        }
        if (num(u, "AccountType", 0) == 1) {
            throw new Fail(403);
        }
        String temp = "Temp" + (1000 + RANDOM.nextInt(9000));
        u.addProperty("Hash", hash(u, temp));
        u.addProperty("Temp", true);
        s.outbox.put(str(u, "Email").toLowerCase(), temp);
        return null;
    }

    static Object changePassword(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        String p = str(r.obj(), "Password");
        if (p == null || p.isEmpty()) {
            throw new Fail(400);
        }
        u.addProperty("Hash", hash(u, p));
        u.remove("Temp");
        return null;
    }

    static JsonObject renew(State s, Req r) {
        JsonObject u = s.userByIdOrEmail(r.a(0));
        Tok t = s.renewals.get(r.q("renewToken"));
        if (u == null || t == null || !t.live() || !t.owner.equals(str(u, "UserId"))) {
            throw new Fail(401);
        }
        return token(s, t.owner, false);
    }

    static JsonObject register(State s, Req r) {
        JsonObject b = r.obj(), o = new JsonObject(), created = new JsonObject();
        String email = str(b, "Email"), password = str(b, "Password"), sso = r.header("X-BLS-SSO");
        int type = num(b, "AccountType", 0);
        o.add("CreationResult", created);
        if (email != null && s.userByIdOrEmail(email) != null) {
            created.addProperty("CreationResult", 2);
        } else if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                || (type == 1 ? sso == null || !sso.matches("(?s).*accessToken=[^;]+.*") : password == null || password.isEmpty())) {
            created.addProperty("CreationResult", 0);
        } else {
            JsonObject u = new JsonObject();
            String id = s.next("u");
            u.addProperty("UserId", id);
            for (String k : new String[] {"UserFirstName", "UserLastName", "Email", "BusinessId", "PreferredStoreId", "Phone"}) {
                u.addProperty(k, str(b, k));
            }
            Long dob = ms(b, "DateOfBirth");
            if (dob != null) {
                u.addProperty("DateOfBirth", wcf(Instant.ofEpochMilli(dob), ZoneOffset.UTC));
            }
            u.addProperty("AccountType", type);
            u.addProperty("IsActive", true);
            JsonArray roles = new JsonArray();
            roles.add(0);
            u.add("Roles", roles);
            JsonObject loyalty = new JsonObject();
            String number = str(obj(b, "LoyaltyProgram"), "ProgramNumber");
            loyalty.addProperty("ProgramNumber", number != null && !number.isEmpty() ? number : String.format("70%08d", Integer.parseInt(id.substring(1))));
            loyalty.addProperty("PointBalance", 0);
            u.add("LoyaltyProgram", loyalty);
            u.addProperty("Hash", hash(u, password));
            u.add("Methods", new JsonArray());
            s.users.put(id, u);
            created.addProperty("CreationResult", 1);
            created.addProperty("CreatedId", id);
            JsonObject login = new JsonObject();
            login.addProperty("LoginResult", 3);
            login.add("Token", token(s, id, false));
            login.add("RenewalToken", token(s, id, true));
            login.addProperty("UserId", id);
            o.add("LoginInitialState", login);
        }
        return o;
    }

    static JsonObject summary(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        JsonObject o = new JsonObject(), store = s.store(str(u, "PreferredStoreId"));
        String name = ((str(u, "UserFirstName") == null ? "" : str(u, "UserFirstName")) + " "
                + (str(u, "UserLastName") == null ? "" : str(u, "UserLastName"))).trim();
        o.addProperty("Username", name.isEmpty() ? str(u, "Email") : name);
        o.addProperty("PhoneNumber", str(u, "Phone"));
        o.addProperty("NumPendingOrders", s.orders.stream()
                .filter(x -> str(x, "UserId").equals(str(u, "UserId")) && num(x, "State", 0) == 1).count());
        o.addProperty("NumActiveShoppingLists", 0);
        if (store != null) {
            o.add("DefaultStore", s.storeJson(store));
        }
        o.add("AccountType", u.get("AccountType"));
        o.add("Roles", u.get("Roles"));
        return o;
    }

    static JsonObject profile(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        return pub(u);
    }

    static Object update(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        JsonObject b = r.obj();
        String email = str(b, "Email");
        if (email != null && !email.equalsIgnoreCase(str(u, "Email"))) {
            if (s.userByIdOrEmail(email) != null) {
                throw new Fail(409);
            }
            u.addProperty("Email", email);
        }
        for (String k : new String[] {"UserFirstName", "UserLastName", "Phone", "PreferredStoreId"}) {
            if (b.has(k)) {
                u.addProperty(k, str(b, k));
            }
        }
        Long dob = ms(b, "DateOfBirth");
        if (dob != null) {
            u.addProperty("DateOfBirth", wcf(Instant.ofEpochMilli(dob), ZoneOffset.UTC));
        }
        String number = str(obj(b, "LoyaltyProgram"), "ProgramNumber");
        if (number != null) {
            u.getAsJsonObject("LoyaltyProgram").addProperty("ProgramNumber", number);
        }
        String p = str(b, "Password");
        if (p != null && !p.isEmpty()) {
            u.addProperty("Hash", hash(u, p));
            u.remove("Temp");
        }
        return null;
    }

    static Object delete(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        String id = str(u, "UserId");
        s.users.remove(id);
        s.tokens.values().removeIf(t -> t.owner.equals(id));
        s.renewals.values().removeIf(t -> t.owner.equals(id));
        return null;
    }

    static Object preferredStore(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        u.addProperty("PreferredStoreId", str(s.storeOr404(r.a(1)), "StoreId"));
        return null;
    }

    // ---- payment methods

    static JsonObject masked(JsonObject m) {
        JsonObject c = m.deepCopy(), card = obj(c, "Card");
        if (card != null) {
            String n = str(card, "Number");
            card.remove("Code");
            if (n != null && n.length() > 4) {
                card.addProperty("Number", "*".repeat(n.length() - 4) + n.substring(n.length() - 4));
            }
        }
        return c;
    }

    static boolean cardValid(JsonObject card) {
        if (card == null || str(card, "Number") == null || str(card, "HolderName") == null || str(card, "HolderName").trim().isEmpty()) {
            return false;
        }
        int month = num(card, "ExpireMonth", 0), year = num(card, "ExpireYear", 0);
        return str(card, "Number").matches("\\d{15,16}") && month >= 1 && month <= 12
                && !YearMonth.of(year, month).isBefore(YearMonth.now());
    }

    static JsonObject method(JsonObject u, String id) {
        for (JsonElement e : u.getAsJsonArray("Methods")) {
            if (id.equals(str(e.getAsJsonObject(), "PaymentId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404);
    }

    /** The method with this id, 404 when unknown; corporate methods may not be changed (403). */
    static JsonObject ownMethod(JsonObject u, String id) {
        JsonObject m = method(u, id);
        if (num(m, "PaymentType", 0) == 1) {
            throw new Fail(403);
        }
        return m;
    }

    /** Full card numbers: the app masks them for display, and its edit form keeps an untouched number. */
    static JsonArray methods(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        return u.getAsJsonArray("Methods").deepCopy();
    }

    static JsonObject createMethod(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        JsonObject m = r.obj().deepCopy(), card = obj(m, "Card"), o = new JsonObject();
        if (card != null && str(card, "Number") != null) {
            card.addProperty("Number", str(card, "Number").replaceAll("\\s+", ""));
            card.remove("Code");
        }
        if (!cardValid(card)) {
            o.addProperty("ErrorCode", 1);
            return o;
        }
        String id = s.next("pm");
        JsonArray list = u.getAsJsonArray("Methods");
        m.addProperty("PaymentId", id);
        m.addProperty("PaymentType", num(m, "PaymentType", 2));
        list.add(m);
        if (list.size() == 1 || bool(m, "IsPreferred")) {
            prefer(u, m);
        }
        o.addProperty("ErrorCode", 0);
        o.addProperty("CreatedId", id);
        return o;
    }

    static Object updateMethod(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        JsonObject m = ownMethod(u, r.a(1)), b = r.obj(), card = obj(b, "Card") == null ? new JsonObject() : obj(b, "Card").deepCopy();
        String n = str(card, "Number") == null ? "" : str(card, "Number").replaceAll("\\s+", "");
        card.addProperty("Number", n.isEmpty() || n.contains("*") ? str(obj(m, "Card"), "Number") : n);
        card.remove("Code");
        if (!cardValid(card)) {
            throw new Fail(400);
        }
        m.add("Card", card);
        m.addProperty("PaymentName", str(b, "PaymentName"));
        if (obj(b, "BillingAddress") != null) {
            m.add("BillingAddress", obj(b, "BillingAddress"));
        }
        if (bool(b, "IsPreferred")) {
            prefer(u, m);
        }
        return null;
    }

    static Object deleteMethod(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        JsonObject m = ownMethod(u, r.a(1));
        JsonArray list = u.getAsJsonArray("Methods");
        list.remove(m);
        if (bool(m, "IsPreferred") && list.size() > 0) {
            list.get(0).getAsJsonObject().addProperty("IsPreferred", true);
        }
        return null;
    }

    static Object preferMethod(State s, Req r, JsonObject u) {
        own(u, r.a(0));
        prefer(u, method(u, r.a(1)));
        return null;
    }

    /** Makes this method the only preferred one. */
    static void prefer(JsonObject u, JsonObject m) {
        u.getAsJsonArray("Methods").forEach(x -> x.getAsJsonObject().addProperty("IsPreferred", x == m));
    }
}
