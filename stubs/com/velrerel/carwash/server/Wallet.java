/*
 * Server stand-in, wallet: balance and transactions, recharge packages and payment channels, coupons and gift codes.
 * State: "transactions" (the wallet lines, with uid; the washes write them too), "recharge_packages", "channels",
 * "recharge_orders" (uid, order_sn, price, channel, paid "1"/"0", createtime, createtimes, invoiced),
 * "coupons" (a CouponModel's fields with uid; state "0" unused, "1" used, and an unused one whose
 * coupon_date has passed is "2", expired; is_t tells whether one fits the wash package ("packages") asked
 * about), "gift_codes" (code, used, mobile, and the coupon it gives).
 * A recharge only makes an unpaid order: the Alipay and WeChat order addresses that the channels name
 * as notify_url sign it for the payment SDK, and no payment ever reports back here, so balances stay.
 */
package com.velrerel.carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

class Wallet {

    static void register(StubServer server) {
        server.on("OwnerInterface/Transaction_v2", request -> transactions(server, request));
        server.on("OwnerInterface/PayTypePayRead_v4", request -> payRead(server));
        server.on("OwnerInterface/PayTypePayBalance_v2", request -> payBalance(server, request));
        server.on("OwnerInterface/AlipayOrder", request -> alipayOrder(server, request));
        server.on("OwnerInterface/WxpayOrder", request -> wxpayOrder(server, request));
        server.on("OwnerInterface/GetUsableCoupon_v2", request -> coupons(server, request));
        server.on("OwnerInterface/exchangeCoupon", request -> exchangeCoupon(server, request));
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in seconds. */
    static String dateTime(long seconds) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .format(LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()));
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static JsonObject transactions(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        JsonObject rule = server.state.getAsJsonObject("invoice_rule");
        JsonObject data = new JsonObject();
        data.add("balance", request.user.get("balance"));
        data.add("invoiceminmoeny", rule.get("minmoney"));
        data.add("invoiceopen", rule.get("tip"));
        JsonArray list = StubServer.page(server.ofUser("transactions", request.user.get("uid").getAsString()),
                request.getInt("page", 1), request.getInt("total", 10), 1);
        list.forEach(line -> line.getAsJsonObject().remove("uid"));
        data.add("list", list);
        return StubServer.ok(data);
    }

    private static JsonObject payRead(StubServer server) {
        JsonObject data = new JsonObject();
        data.add("notify", server.list("channels").deepCopy());
        data.add("paytype", server.list("recharge_packages").deepCopy());
        return StubServer.ok(data);
    }

    /** A new unpaid recharge order of the price asked, or of the package the id names (or a refusal). */
    private static JsonObject newOrder(StubServer server, StubServer.Request request, String channel) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        String price = request.get("price");
        if (price.isEmpty()) {
            JsonObject pack = server.find("recharge_packages", "id", request.get("id"));
            if (pack == null) {
                return StubServer.fail("充值套餐不存在");
            }
            price = pack.get("price").getAsString();
        }
        double amount;
        try {
            amount = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return StubServer.fail("充值金额有误");
        }
        long now = StubServer.now();
        String id = server.nextId("recharge_order");
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.add("uid", request.user.get("uid"));
        order.addProperty("order_sn", "CZ" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                .format(LocalDateTime.ofInstant(Instant.ofEpochSecond(now), ZoneId.systemDefault())) + id);
        order.addProperty("price", money(amount));
        order.addProperty("channel", channel);
        order.addProperty("paid", "0");
        order.addProperty("createtime", String.valueOf(now));
        order.addProperty("createtimes", dateTime(now));
        order.addProperty("invoiced", "0");
        server.list("recharge_orders").add(order);
        return order;
    }

    private static JsonObject payBalance(StubServer server, StubServer.Request request) {
        JsonObject order = newOrder(server, request, "5");
        if (order.has("error")) {
            return order;
        }
        JsonObject form = new JsonObject();
        JsonObject fields = new JsonObject();
        fields.add("order_no", order.get("order_sn"));
        fields.add("amount", order.get("price"));
        fields.addProperty("date", order.get("createtimes").getAsString().substring(0, 10));
        form.addProperty("name", "req_data");
        form.add("data", fields);
        JsonObject data = new JsonObject();
        data.add("order_id", order.get("id"));
        data.add("order_sn", order.get("order_sn"));
        data.add("price", order.get("price"));
        data.add("form", form);
        return StubServer.ok(data);
    }

    private static JsonObject alipayOrder(StubServer server, StubServer.Request request) {
        JsonObject order = newOrder(server, request, "3");
        if (order.has("error")) {
            return order;
        }
        String info = "out_trade_no=" + order.get("order_sn").getAsString() + "&total_amount="
                + order.get("price").getAsString() + "&subject=余额充值";
        JsonObject data = new JsonObject();
        // The order string carries only three fields and an MD5 signature, while the Alipay app
        // SDK expects an RSA-signed order string that includes app_id, method and biz_content, so
        // the Alipay app cannot start a payment from what is returned here.
        data.addProperty("sign", info + "&sign=" + StubServer.md5(info + StubServer.SIGN_SECRET));
        return StubServer.ok(data);
    }

    private static JsonObject wxpayOrder(StubServer server, StubServer.Request request) {
        JsonObject order = newOrder(server, request, "4");
        if (order.has("error")) {
            return order;
        }
        JsonObject data = new JsonObject();
        // The app and partner ids are fixed, and the prepayid is built from the order number
        // rather than issued by WeChat Pay's order API, whereas the WeChat app SDK opens a payment
        // only for a prepayid that WeChat issued, so no real payment can follow.
        data.addProperty("appid", "wx0000000000000000");
        data.addProperty("partnerid", "1000000000");
        data.addProperty("prepayid", "wx" + order.get("order_sn").getAsString());
        data.addProperty("noncestr", StubServer.md5(order.get("order_sn").getAsString()));
        data.addProperty("timestamp", String.valueOf(StubServer.now()));
        data.addProperty("package", "Sign=WXPay");
        StringBuilder string = new StringBuilder();
        for (String key : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            string.append(key).append('=').append(data.get(key).getAsString()).append('&');
        }
        data.addProperty("string", string.substring(0, string.length() - 1));
        data.addProperty("sign", StubServer.md5(data.get("string").getAsString() + StubServer.SIGN_SECRET));
        return StubServer.ok(data);
    }

    /** "0" unused, "1" used, "2" expired (unused past its coupon_date). */
    static String couponState(JsonObject coupon) {
        String state = coupon.get("state").getAsString();
        if (state.equals("0") && LocalDate.parse(coupon.get("coupon_date").getAsString()).isBefore(LocalDate.now())) {
            return "2";
        }
        return state;
    }

    private static JsonObject coupons(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        JsonObject segment = request.get("segment").isEmpty() ? null : server.find("packages", "id", request.get("segment"));
        JsonArray found = new JsonArray();
        for (JsonElement element : server.ofUser("coupons", request.user.get("uid").getAsString())) {
            JsonObject coupon = element.getAsJsonObject();
            String state = couponState(coupon);
            if (!state.equals(request.get("state")) || !request.get("usecondition").isEmpty()
                    && !request.get("usecondition").equals(coupon.get("usecondition").getAsString())) {
                continue;
            }
            coupon.remove("uid");
            coupon.addProperty("state", state);
            coupon.addProperty("state_desc", state.equals("0") ? "未使用" : state.equals("1") ? "已使用" : "已过期");
            // A coupon worth more than the chosen wash can't be used on it.
            coupon.addProperty("is_t", segment != null && segment.get("price").getAsDouble()
                    < coupon.get("price").getAsDouble() ? "1" : "0");
            found.add(coupon);
        }
        return StubServer.ok(found);
    }

    private static JsonObject exchangeCoupon(StubServer server, StubServer.Request request) {
        JsonObject gift = server.find("gift_codes", "code", request.get("verification_code"));
        if (gift == null) {
            return StubServer.fail("兑换码不存在");
        }
        if (gift.get("used").getAsString().equals("1")) {
            return StubServer.fail("兑换码已使用");
        }
        JsonObject user = server.findUser("umobile", request.get("mobile"));
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        JsonObject coupon = gift.getAsJsonObject("coupon").deepCopy();
        coupon.addProperty("id", server.nextId("coupon"));
        coupon.add("uid", user.get("uid"));
        coupon.addProperty("state", "0");
        server.list("coupons").add(coupon);
        gift.addProperty("used", "1");
        gift.addProperty("mobile", request.get("mobile"));
        JsonObject data = new JsonObject();
        data.add("msg", coupon.get("title"));
        return StubServer.ok(data, "兑换成功");
    }
}
