// Stands in for the backend's order (preview, place, list, details) and barcode ticket endpoints.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.UUID;

import static backend.State.*;

final class Orders {

    private Orders() {
    }

    /** Prices and validates the order in the body against the data; on place also stores it. */
    static JsonObject submit(State s, Req r, JsonObject u, boolean place) {
        JsonObject st = s.storeOr404(r.q("store")), b = r.obj(), ord = new JsonObject(), res = new JsonObject(), pre = new JsonObject();
        String sid = str(st, "StoreId");
        for (String k : new String[] {"LoyaltyNumber", "OrderInstructions", "DeliveryInfo", "DeliveryAddress", "Schedule", "PaymentMethodId", "PromotionCodes"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) {
                ord.add(k, b.get(k).deepCopy());
            }
        }
        ord.addProperty("UserId", str(u, "UserId"));
        ord.addProperty("State", 1);
        JsonArray lines = new JsonArray(), notAvailable = new JsonArray(), mismatch = new JsonArray(), invalid = new JsonArray(), expired = new JsonArray();
        BigDecimal sub = BigDecimal.ZERO, tax = BigDecimal.ZERO, promo = BigDecimal.ZERO;
        boolean restricted = false;
        for (JsonElement e : arr(b, "Items")) {
            JsonObject l = e.getAsJsonObject(), it = s.item(str(l, "ItemId"));
            BigDecimal q = bd(l, "Quantity");
            if (q == null || q.signum() <= 0) {
                continue;
            }
            Integer stock = it == null ? null : stock(it, sid);
            if (stock == null || q.compareTo(BigDecimal.valueOf(stock)) > 0) {
                notAvailable.add(str(l, "ItemId"));
                continue;
            }
            BigDecimal price = bd(it, "Price"), unitTax = tax(it, price);
            JsonObject c = new JsonObject();
            c.addProperty("ItemId", str(it, "ItemId"));
            c.addProperty("Name", str(it, "Name"));
            c.add("TaxRate", it.get("TaxRate"));
            c.addProperty("Price", price);
            c.addProperty("TaxAmount", unitTax);
            c.addProperty("Quantity", q);
            if (bd(l, "Price") == null || bd(l, "Price").compareTo(price) != 0 || bd(l, "TaxAmount") == null || bd(l, "TaxAmount").compareTo(unitTax) != 0) {
                mismatch.add(c.deepCopy());
            }
            lines.add(c);
            sub = sub.add(price.multiply(q));
            tax = tax.add(unitTax.multiply(q));
            restricted |= bool(it, "AgeRestricted");
        }
        for (JsonElement e : arr(b, "PromotionCodes")) {
            JsonObject p = s.data.getAsJsonArray("Promotions").asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(x -> str(x, "Code").equalsIgnoreCase(e.getAsString().trim())).findFirst().orElse(null);
            if (p == null) {
                invalid.add(e);
            } else if (LocalDate.parse(str(p, "Expires")).isBefore(LocalDate.now(zone(st)))) {
                expired.add(e);
            } else {
                promo = promo.add(p.has("Percent") ? sub.multiply(bd(p, "Percent")).movePointLeft(2) : bd(p, "Amount"));
            }
        }
        int type = num(b, "OrderType", 0), code = 1, points = num(b, "PointsToRedeem", 0);
        JsonObject address = obj(b, "DeliveryAddress"), schedule = obj(b, "Schedule"), loyalty = obj(u, "LoyaltyProgram");
        int balance = num(loyalty, "PointBalance", 0);
        if (notAvailable.size() + mismatch.size() > 0) {
            code = 6;
        } else if (restricted && (ms(u, "DateOfBirth") == null || Period.between(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms(u, "DateOfBirth")),
                ZoneOffset.UTC).toLocalDate(), LocalDate.now(zone(st))).getYears() < 21)) {
            code = 12;
        } else if (invalid.size() > 0) {
            code = 7;
        } else if (expired.size() > 0) {
            code = 8;
        } else if (type == PICKUP && !bool(st, "Pickup")) {
            code = 2;
        } else if ((type == DELIVERY || type == SHIPPING) && !bool(st, "Delivery") && !bool(st, "Shipping")) {
            code = 3;
        } else if (type == DELIVERY || type == SHIPPING) {
            boolean inZone = delivers(st, str(address, "PostalCode"));
            if (address == null) {
                code = place ? 11 : 1;
            } else if (!(type == DELIVERY && inZone)) {
                if (bool(st, "Shipping")) {
                    type = SHIPPING;
                } else if (inZone) {
                    type = DELIVERY;
                } else {
                    code = 11;
                }
            }
        }
        if (code == 1 && points > balance) {
            code = 9;
        }
        BigDecimal minimum = bd(st, type == PICKUP ? "MinimumPickupOrderAmount" : "MinimumDeliveryOrderAmount");
        JsonObject method = paymentMethod(u, b);
        if (code == 1 && place) {
            LocalDateTime start = schedule == null ? null : startTime(schedule);
            if ((type == PICKUP && start == null) || ((type == PICKUP || type == DELIVERY) && start != null
                    && !s.slots(st, type, start.toLocalDate(), 1).contains(start))) {
                code = 4;
            } else if (type != 0 && sub.compareTo(minimum) < 0) {
                code = 10;
            } else if (method == null || !Accounts.cardValid(obj(method, "Card"))) {
                code = 5;
            }
        }
        pre.addProperty("MinimumDeliveryOrderAmount", money(bd(st, "MinimumDeliveryOrderAmount")));
        pre.addProperty("MinimumPickupOrderAmount", money(bd(st, "MinimumPickupOrderAmount")));
        BigDecimal fee = money(type == 0 ? BigDecimal.ZERO : bd(st, type == PICKUP ? "PickupFee" : type == DELIVERY ? "DeliveryFee" : "ShippingFee"));
        BigDecimal services = money(bd(st, "ServicesFee")), loyaltyDiscount = money(s.data.get("PointValue").getAsBigDecimal().multiply(BigDecimal.valueOf(points)));
        sub = money(sub);
        tax = money(tax);
        promo = money(promo.min(sub));
        BigDecimal due = sub.add(tax).add(services).add(fee).subtract(promo).subtract(loyaltyDiscount).max(BigDecimal.ZERO);
        ord.add("Items", lines);
        ord.addProperty("OrderType", type);
        ord.addProperty("CartValidationResult", notAvailable.size() == 0 ? mismatch.size() == 0 ? 1 : 2 : mismatch.size() == 0 ? 3 : 4);
        ord.addProperty("SubTotal", sub);
        ord.addProperty("TotalTax", tax);
        ord.addProperty("TotalServicesFee", services);
        ord.addProperty("PickupFee", type == PICKUP ? fee : money(BigDecimal.ZERO));
        ord.addProperty("DeliveryFee", type == DELIVERY ? fee : money(BigDecimal.ZERO));
        ord.addProperty("ShippingFee", type == SHIPPING ? fee : money(BigDecimal.ZERO));
        ord.addProperty("TotalPromoDiscount", promo);
        ord.addProperty("TotalLoyaltyDiscount", loyaltyDiscount);
        ord.addProperty("BalanceDue", money(due));
        ord.addProperty("PointsToRedeem", points);
        ord.addProperty("LoyaltyPointsBalance", balance);
        if (arr(b, "PromotionCodes").size() > 0) {
            JsonObject pc = new JsonObject();
            pc.add("Code", arr(b, "PromotionCodes").get(0));
            pc.addProperty("Status", invalid.size() + expired.size() > 0 ? 2 : 1);
            ord.add("PromotionCode", pc);
        }
        ord.add("Preconditions", pre);
        if (code == 1 && place) {
            save(s, st, u, ord, method, due, schedule == null ? null : startTime(schedule));
            res.addProperty("OrderId", str(ord, "OrderId"));
        }
        res.addProperty("OrderCode", code);
        res.add("Order", ord);
        res.add("Preconditions", pre);
        res.add("ItemsNotAvailable", notAvailable);
        res.add("ItemsPriceMismatch", mismatch);
        res.add("PromoCodesInvalid", invalid);
        res.add("PromoCodesExpired", expired);
        return res;
    }

    /** The order's payment method: Google Wallet's embedded card, else the user's stored method. */
    static JsonObject paymentMethod(JsonObject u, JsonObject b) {
        JsonObject m = obj(b, "PaymentMethod");
        if (m != null && num(m, "PaymentType", 0) == 3) {
            return m;
        }
        String id = str(b, "PaymentMethodId");
        for (JsonElement e : u.getAsJsonArray("Methods")) {
            if (id != null && id.equals(str(e.getAsJsonObject(), "PaymentId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Saves a successful order: ids, store, payment, status, schedule, tickets, stock, slot and points. */
    static void save(State s, JsonObject st, JsonObject u, JsonObject ord, JsonObject method, BigDecimal due, LocalDateTime start) {
        String id = s.next("10");
        int type = num(ord, "OrderType", 0), earned = due.intValue();
        ord.addProperty("OrderId", id);
        ord.addProperty("SubmissionTime", wcf(Instant.now(), zone(st)));
        ord.add("Store", s.storeJson(st));
        ord.add("PaymentMethod", Accounts.masked(method));
        JsonObject status = new JsonObject();
        status.addProperty("Status", "Received");
        status.addProperty("Color", "#2E7D32");
        ord.add("MerchantOrderStatus", status);
        if (type == PICKUP) {
            ord.remove("DeliveryAddress");
        }
        if (start == null) {
            ord.add("Schedule", slotJson(storeNow(st).toLocalDate().plusDays(type == SHIPPING ? 3 : 1).atTime(9, 0), "Estimated"));
        } else {
            s.slotUse.merge(slotKey(st, type, start), 1, Integer::sum);
        }
        for (JsonElement e : ord.getAsJsonArray("Items")) {
            JsonObject line = e.getAsJsonObject(), it = s.item(str(line, "ItemId"));
            int q = line.get("Quantity").getAsBigDecimal().setScale(0, RoundingMode.CEILING).intValue();
            it.getAsJsonObject("Stock").addProperty(str(st, "StoreId"), stock(it, str(st, "StoreId")) - q);
            if (bool(it, "Ticket")) {
                JsonArray codes = new JsonArray();
                for (int i = 0; i < q; i++) {
                    JsonObject bc = new JsonObject(), ticket = new JsonObject();
                    String display;
                    do {
                        display = String.format("%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000));
                    } while (s.tickets.containsKey(display));
                    bc.addProperty("Id", UUID.randomUUID().toString());
                    bc.addProperty("DisplayCode", display);
                    bc.addProperty("Status", 0);
                    codes.add(bc);
                    ticket.addProperty("Title", str(it, "Name"));
                    ticket.addProperty("CustomerName", str(u, "UserFirstName"));
                    ticket.addProperty("OrderId", id);
                    ticket.add("Barcode", bc);
                    s.tickets.put(display, ticket);
                    s.tickets.put(str(bc, "Id"), ticket);
                }
                line.add("Codes", codes);
            }
        }
        JsonObject loyalty = u.getAsJsonObject("LoyaltyProgram");
        int balance = num(loyalty, "PointBalance", 0) - num(ord, "PointsToRedeem", 0) + earned;
        loyalty.addProperty("PointBalance", balance);
        ord.addProperty("LoyaltyPointsEarned", earned);
        ord.addProperty("LoyaltyPointsBalance", balance);
        s.orders.add(ord);
    }

    static JsonArray recent(State s, Req r, JsonObject u) {
        JsonArray a = new JsonArray();
        int max = r.qi("num", Integer.MAX_VALUE);
        for (int i = s.orders.size() - 1; i >= 0 && a.size() < max; i--) {
            if (str(s.orders.get(i), "UserId").equals(str(u, "UserId"))) {
                a.add(s.orders.get(i));
            }
        }
        return a;
    }

    static JsonObject get(State s, Req r, JsonObject u) {
        return s.orders.stream().filter(o -> str(o, "OrderId").equals(r.a(0)) && str(o, "UserId").equals(str(u, "UserId")))
                .findFirst().orElseThrow(() -> new Fail(404));
    }

    /** Redeems a ticket barcode (managers only): Accepted the first time, then PreviouslyRedeemed. */
    static JsonObject redeem(State s, Req r, JsonObject u) {
        if (!u.getAsJsonArray("Roles").contains(new com.google.gson.JsonPrimitive(1))) {
            throw new Fail(403);
        }
        String code = str(r.obj(), "DisplayCode");
        JsonObject ticket = code == null ? null : s.tickets.get(code.trim());
        if (ticket == null) {
            throw new Fail(404);
        }
        JsonObject bc = ticket.getAsJsonObject("Barcode");
        boolean first = num(bc, "Status", 0) == 0;
        if (first) {
            bc.addProperty("Status", 1);
            // The store's wall-clock time with no offset, as a .NET service sends a local DateTime.
            JsonObject ord = s.orders.stream().filter(o -> str(o, "OrderId").equals(str(ticket, "OrderId"))).findFirst().get();
            bc.addProperty("RedemptionDate", wcf(storeNow(s.store(str(obj(ord, "Store"), "StoreId"))).toInstant(ZoneOffset.UTC), ZoneOffset.UTC));
        }
        JsonObject out = ticket.deepCopy();
        out.getAsJsonObject("Barcode").addProperty("Status", first ? 1 : 2);
        return out;
    }

    static byte[] image(State s, Req r) {
        if (!s.tickets.containsKey(r.a(0))) {
            throw new Fail(404);
        }
        return s.png;
    }
}
