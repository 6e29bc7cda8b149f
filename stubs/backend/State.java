// Stands in for the backend's database: the catalogue from stubs/backend/data.json, users, device
// secrets, tokens, orders and tickets; also answers the catalogue, store and schedule calls.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

final class State {

    static final int DELIVERY = 1, PICKUP = 2, SHIPPING = 3;
    /** Keys the data file keeps for the server only; never sent. */
    private static final List<String> HIDDEN = Arrays.asList("Stock", "Ticket", "AgeRestricted", "ParentId", "Hours",
            "TimeZone", "Pickup", "Delivery", "Shipping", "DeliveryZone", "PickupFee", "DeliveryFee", "ShippingFee",
            "ServicesFee", "MinimumPickupOrderAmount", "MinimumDeliveryOrderAmount", "Hash", "Temp", "Methods");
    private static final Pattern WCF = Pattern.compile("/Date\\((-?\\d+)");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final byte[] png;
    final List<JsonObject> stores = new ArrayList<>(), categories = new ArrayList<>(), items = new ArrayList<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>(), tickets = new HashMap<>();
    final Map<String, Tok> secrets = new HashMap<>(), tokens = new HashMap<>(), renewals = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>(), crashes = new ArrayList<>();
    final Map<String, String> pushes = new HashMap<>(), outbox = new HashMap<>();
    final Map<String, Integer> slotUse = new HashMap<>();
    private int seq = 100;

    /** A device secret, access token or renewal token: its owner (device or user id) and expiry. */
    static final class Tok {
        final String owner;
        Instant exp;

        Tok(String owner, Instant exp) {
            this.owner = owner;
            this.exp = exp;
        }

        boolean live() {
            return exp.isAfter(Instant.now());
        }
    }

    State() {
        try {
            data = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/data.json"), UTF_8)).getAsJsonObject();
            png = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data.getAsJsonArray("Stores").forEach(e -> stores.add(e.getAsJsonObject()));
        data.getAsJsonArray("Categories").forEach(e -> categories.add(e.getAsJsonObject()));
        data.getAsJsonArray("Items").forEach(e -> items.add(e.getAsJsonObject()));
        for (JsonElement e : data.getAsJsonArray("Users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("IsActive", true);
            u.addProperty("Hash", hash(u, str(u, "Password")));
            u.remove("Password");
            u.addProperty("DateOfBirth", wcf(LocalDate.parse(str(u, "DateOfBirth")).atStartOfDay(ZoneOffset.UTC).toInstant(), ZoneOffset.UTC));
            if (!u.has("Methods")) {
                u.add("Methods", new JsonArray());
            }
            users.put(str(u, "UserId"), u);
        }
    }

    String next(String prefix) {
        return prefix + ++seq;
    }

    // ---- JSON helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static BigDecimal bd(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsBigDecimal();
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    /** The wire copy of a data or user object: every key but the server-only ones. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        o.entrySet().forEach(e -> {
            if (!HIDDEN.contains(e.getKey())) {
                c.add(e.getKey(), e.getValue().deepCopy());
            }
        });
        return c;
    }

    /** WCF date "/Date(ms+hhmm)/" with the zone's offset at that instant. */
    static String wcf(Instant t, ZoneId zone) {
        int off = zone.getRules().getOffset(t).getTotalSeconds() / 60;
        return String.format("/Date(%d%s%02d%02d)/", t.toEpochMilli(), off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60);
    }

    /** Milliseconds of a WCF date string or a plain number; null when absent. */
    static Long ms(JsonObject o, String k) {
        String v = str(o, k);
        if (v == null) {
            return null;
        }
        Matcher m = WCF.matcher(v);
        return m.find() ? Long.parseLong(m.group(1)) : Long.parseLong(v.trim());
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String hash(JsonObject u, String password) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256")
                    .digest((str(u, "UserId") + ":" + (password == null ? "" : password)).getBytes(UTF_8));
            return new java.math.BigInteger(1, d).toString(16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray page(List<JsonObject> list, Req r) {
        int from = Math.max(0, r.qi("startIdx", 0)), max = r.qi("max", Integer.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (int i = from; i < list.size() && a.size() < max; i++) {
            a.add(list.get(i));
        }
        return a;
    }

    // ---- auth

    /** Device-level check: the secret in "Authorization: OAuth secret token" must be live, else 412. */
    Tok device(Req r) {
        Tok t = secrets.get(auth(r)[0]);
        if (t == null || !t.live()) {
            throw new Fail(412);
        }
        return t;
    }

    /** User-level check (after the device check): a live access token of an existing user, else 401. */
    JsonObject user(Req r) {
        Tok t = tokens.get(auth(r)[1]);
        JsonObject u = t == null ? null : users.get(t.owner);
        if (u == null || !t.live()) {
            throw new Fail(401);
        }
        return u;
    }

    static String[] auth(Req r) {
        String h = r.header("Authorization");
        if (h == null || !h.startsWith("OAuth ")) {
            return new String[] {"", ""};
        }
        h = h.substring(6);
        int i = h.indexOf(' ');
        return i < 0 ? new String[] {h, ""} : new String[] {h.substring(0, i), h.substring(i + 1)};
    }

    JsonObject userByIdOrEmail(String id) {
        JsonObject u = users.get(id);
        if (u == null) {
            u = users.values().stream().filter(x -> id.equalsIgnoreCase(str(x, "Email"))).findFirst().orElse(null);
        }
        return u;
    }

    /** The path's user must be the token's owner, else 403. */
    static void own(JsonObject u, String id) {
        if (!id.equals(str(u, "UserId")) && !id.equalsIgnoreCase(str(u, "Email"))) {
            throw new Fail(403);
        }
    }

    // ---- stores

    JsonObject store(String id) {
        return stores.stream().filter(s -> str(s, "StoreId").equals(id)).findFirst().orElse(null);
    }

    JsonObject storeOr404(String id) {
        JsonObject s = store(id);
        if (s == null) {
            throw new Fail(404);
        }
        return s;
    }

    static ZoneId zone(JsonObject store) {
        return ZoneId.of(str(store, "TimeZone"));
    }

    /** Opening and closing minute of the day for Monday..Sunday (index 0..6), or null when closed. */
    static int[] hours(JsonObject store, int index) {
        String h = store.getAsJsonArray("Hours").get(index).getAsString();
        if (h.isEmpty()) {
            return null;
        }
        String[] p = h.split("[-:]");
        return new int[] {Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]), Integer.parseInt(p[2]) * 60 + Integer.parseInt(p[3])};
    }

    JsonObject storeJson(JsonObject s) {
        JsonObject o = pub(s);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            int[] h = hours(s, i);
            JsonObject d = new JsonObject();
            d.addProperty("DayOfWeek", (i + 1) % 7);
            d.addProperty("IsClosed", h == null);
            d.addProperty("IsOpenAllDay", h != null && h[0] == 0 && h[1] == 1440);
            d.addProperty("OpensAtHour", h == null ? 0 : h[0] / 60);
            d.addProperty("OpensAtMinute", h == null ? 0 : h[0] % 60);
            d.addProperty("ClosesAtHour", h == null ? 0 : h[1] / 60 % 24);
            d.addProperty("ClosesAtMinute", h == null ? 0 : h[1] % 60);
            days.add(d);
        }
        o.add("OperatingDays", days);
        return o;
    }

    static JsonObject storeSummary(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"StoreId", "Name", "Address", "PhoneNumber", "Latitude", "Longitude"}) {
            o.add(k, s.get(k).deepCopy());
        }
        return o;
    }

    static boolean delivers(JsonObject store, String postalCode) {
        return bool(store, "Delivery") && postalCode != null
                && store.getAsJsonArray("DeliveryZone").contains(new com.google.gson.JsonPrimitive(postalCode.trim()));
    }

    JsonArray stores(Req r, String postalCode) {
        return page(stores.stream()
                .filter(s -> postalCode == null || postalCode.trim().equals(str(obj(s, "Address"), "PostalCode")) || delivers(s, postalCode))
                .sorted(Comparator.comparing(s -> str(s, "Name"))).map(this::storeJson).collect(Collectors.toList()), r);
    }

    JsonArray storesNear(Req r) {
        double lat = Math.toRadians(Double.parseDouble(r.q("lat"))), lon = Math.toRadians(Double.parseDouble(r.q("lon")));
        Comparator<JsonObject> byDistance = Comparator.comparingDouble(s -> {
            double la = Math.toRadians(s.get("Latitude").getAsDouble()), lo = Math.toRadians(s.get("Longitude").getAsDouble());
            return Math.acos(Math.min(1, Math.sin(lat) * Math.sin(la) + Math.cos(lat) * Math.cos(la) * Math.cos(lo - lon)));
        });
        return page(stores.stream().sorted(byDistance).map(this::storeJson).collect(Collectors.toList()), r);
    }

    JsonObject validateAddress(Req r) {
        JsonObject s = storeOr404(r.a(0)), o = new JsonObject();
        String postal = str(r.obj(), "PostalCode");
        o.addProperty("ValidationState", delivers(s, postal) ? 1 : 0);
        if (!delivers(s, postal)) {
            stores.stream().filter(x -> delivers(x, postal)).findFirst().ifPresent(x -> o.add("AlternateStore", storeSummary(x)));
        }
        return o;
    }

    // ---- catalogue

    JsonObject item(String id) {
        return items.stream().filter(i -> str(i, "ItemId").equals(id)).findFirst().orElse(null);
    }

    /** Stock of the item in the store, or null when the store does not sell it. */
    static Integer stock(JsonObject item, String storeId) {
        JsonElement e = item.getAsJsonObject("Stock").get(storeId);
        return e == null ? null : e.getAsInt();
    }

    static BigDecimal tax(JsonObject item, BigDecimal price) {
        return money(price.multiply(item.get("TaxRate").getAsBigDecimal()).movePointLeft(2));
    }

    static JsonObject itemJson(JsonObject it, String storeId) {
        JsonObject o = pub(it);
        BigDecimal old = bd(it, "OldPrice");
        o.addProperty("Currency", "USD");
        o.addProperty("Quantity", stock(it, storeId));
        o.addProperty("TaxAmount", tax(it, bd(it, "Price")));
        o.addProperty("OldPrice", old == null ? BigDecimal.ZERO : old);
        o.addProperty("OldPriceTaxAmount", old == null ? BigDecimal.ZERO : tax(it, old));
        if (!o.has("LargeImageLocation")) {
            o.add("LargeImageLocation", o.get("ImageLocation"));
        }
        return o;
    }

    /** Is category c the category root or below it? */
    boolean under(String c, String root) {
        while (c != null && !c.equals(root)) {
            c = str(category(c), "ParentId");
        }
        return c != null;
    }

    JsonObject category(String id) {
        return categories.stream().filter(x -> str(x, "CategoryId").equals(id)).findFirst().orElse(null);
    }

    List<JsonObject> sold(String storeId) {
        return items.stream().filter(i -> stock(i, storeId) != null).collect(Collectors.toList());
    }

    JsonObject categoryJson(JsonObject c, long numItems) {
        JsonObject o = pub(c);
        o.addProperty("NumItems", numItems);
        o.addProperty("NumSubCategories", categories.stream().filter(x -> str(c, "CategoryId").equals(str(x, "ParentId"))).count());
        return o;
    }

    JsonArray categories(Req r) {
        String parent = r.a(0).isEmpty() ? null : r.a(0), store = r.q("store");
        return page(categories.stream().filter(c -> java.util.Objects.equals(parent, str(c, "ParentId")))
                .map(c -> categoryJson(c, sold(store).stream().filter(i -> under(str(i, "CategoryId"), str(c, "CategoryId"))).count()))
                .collect(Collectors.toList()), r);
    }

    JsonArray itemsByCategory(Req r) {
        String cat = r.a(0), store = r.q("store");
        boolean specials = cat.equals(str(data, "SpecialsCategoryId"));
        return page(sold(store).stream()
                .filter(i -> specials ? bd(i, "OldPrice") != null && bd(i, "OldPrice").compareTo(bd(i, "Price")) > 0 : cat.equals(str(i, "CategoryId")))
                .map(i -> itemJson(i, store)).collect(Collectors.toList()), r);
    }

    JsonArray itemsByIds(Req r) {
        String store = r.q("store");
        JsonArray a = new JsonArray();
        for (String id : new LinkedHashSet<>(Arrays.asList(r.a(0).split(",")))) {
            JsonObject i = item(id.trim());
            if (i != null && stock(i, store) != null) {
                a.add(itemJson(i, store));
            }
        }
        return a;
    }

    /** Items sold in the store whose text holds every keyword, optionally within a category tree. */
    List<JsonObject> search(String keywords, String store, String category) {
        String[] terms = keywords.toLowerCase().trim().split("\\s+");
        return sold(store).stream().filter(i -> {
            String cat = str(i, "CategoryId");
            String text = (str(i, "Name") + " " + str(i, "Description") + " " + str(i, "Manufacturer") + " " + cat + " "
                    + str(category(cat), "Name")).toLowerCase();
            return Arrays.stream(terms).allMatch(text::contains) && (category.isEmpty() || under(cat, category));
        }).collect(Collectors.toList());
    }

    JsonArray searchItems(Req r) {
        String store = r.q("store");
        return page(search(r.q("keywords"), store, r.a(0)).stream().map(i -> itemJson(i, store)).collect(Collectors.toList()), r);
    }

    JsonArray searchCategories(Req r) {
        Map<String, Long> counts = search(r.q("keywords"), r.q("store"), "").stream()
                .collect(Collectors.groupingBy(i -> str(i, "CategoryId"), LinkedHashMap::new, Collectors.counting()));
        return page(categories.stream().filter(c -> counts.containsKey(str(c, "CategoryId")))
                .map(c -> categoryJson(c, counts.get(str(c, "CategoryId")))).collect(Collectors.toList()), r);
    }

    // ---- schedules

    static LocalDateTime storeNow(JsonObject store) {
        return LocalDateTime.now(zone(store));
    }

    /** Free slot start times (store-local) on the given days: 1 h pickup or 2 h delivery slots within the store's hours. */
    List<LocalDateTime> slots(JsonObject store, int type, LocalDate from, int days) {
        List<LocalDateTime> list = new ArrayList<>();
        int len = type == DELIVERY ? 120 : 60, cap = data.get("SlotCapacity").getAsInt();
        for (int d = 0; d < days; d++) {
            LocalDate day = from.plusDays(d);
            int[] h = hours(store, day.getDayOfWeek().getValue() - 1);
            if (h == null) {
                continue;
            }
            for (int m = h[0]; m + len <= h[1]; m += len) {
                LocalDateTime t = day.atStartOfDay().plusMinutes(m);
                if (t.isAfter(storeNow(store)) && slotUse.getOrDefault(slotKey(store, type, t), 0) < cap) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    static String slotKey(JsonObject store, int type, LocalDateTime t) {
        return str(store, "StoreId") + "|" + type + "|" + t;
    }

    static JsonObject slotJson(LocalDateTime t, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("StartTime", t.format(ISO));
        o.addProperty("Title", title);
        return o;
    }

    JsonArray schedule(Req r, int type) {
        JsonObject store = storeOr404(r.q("store"));
        JsonArray a = new JsonArray();
        String start = r.q("start");
        if (type == PICKUP ? !bool(store, "Pickup") : r.query.containsKey("postalcode") ? !delivers(store, r.q("postalcode")) : !bool(store, "Delivery")) {
            return a;
        }
        LocalDate from = start.isEmpty() ? storeNow(store).toLocalDate() : LocalDate.parse(start.substring(0, 10));
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        for (LocalDateTime t : slots(store, type, from, r.qi("pagesize", 7))) {
            a.add(slotJson(t, t.format(hm) + " - " + t.plusMinutes(type == DELIVERY ? 120 : 60).format(hm)));
        }
        return a;
    }

    /** A schedule's StartTime as store-local time: ISO (zone or fraction dropped) or a WCF date. */
    static LocalDateTime startTime(JsonObject schedule) {
        String v = str(schedule, "StartTime");
        if (v == null) {
            return null;
        }
        if (v.startsWith("/Date(")) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms(schedule, "StartTime")), ZoneOffset.UTC);
        }
        return LocalDateTime.parse(v.length() > 19 ? v.substring(0, 19) : v);
    }
}
