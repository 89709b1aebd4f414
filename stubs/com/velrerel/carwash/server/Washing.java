/*
 * Server stand-in, washing: bays, washes started and ended, orders and merchant payments.
 * A bay ("bays": carwasher_number, site_id, equipment_state "0" idle / "1" busy / "2" under repair /
 * "3" fault, stime = when the running wash ends, pic, qrcode) turns busy when a wash is paid and idle
 * again when it is ended or its time is up. Orders ("orders") and balance movements ("transactions":
 * uid, type, details, price, addtime, isfreeze, transaction_type, transaction_type_text, balance) are
 * recorded; the balance is the user record's "balance". A used coupon ("coupons", see Wallet) gets
 * state "1". Merchants ("merchants": merno, name, services) are paid from the
 * balance by scan_info / scan_submit_order, which answer text whose data is itself JSON text.
 */
package com.velrerel.carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Washing {

    static void register(StubServer server) {
        server.on("OwnerInterface/CarwasherIndex_v2", request -> carwasherIndex(server, request));
        server.on("OwnerInterface/CarwasherOrderPayMoney_V3", request -> payMoney(server, request));
        server.on("OwnerInterface/EndCarwasher", request -> endCarwasher(server, request));
        server.on("OwnerInterface/CarwasherOrderList", request -> orderList(server, request));
        server.on("OwnerInterface/CarwasherOrder", request -> order(server, request));
        server.on("ownerInterface/scan_info", request -> scanInfo(server, request));
        server.on("ownerInterface/scan_submit_order", request -> scanSubmitOrder(server, request));
    }

    /** Ends the washes whose time is up and frees their bays. */
    static void settle(StubServer server) {
        for (JsonElement element : server.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("status").getAsString().equals("1") && order.get("endtime").getAsLong() <= StubServer.now()) {
                finish(server, order);
            }
        }
    }

    private static void finish(StubServer server, JsonObject order) {
        order.addProperty("status", "2");
        order.addProperty("endtime", StubServer.now());
        JsonObject bay = server.find("bays", "carwasher_number", order.get("carwasher_number").getAsString());
        bay.addProperty("equipment_state", "0");
        bay.addProperty("stime", "");
    }

    /** The bay, its site, the user's balance, the packages and the bay's state for the confirm screen. */
    private static JsonObject carwasherIndex(StubServer server, StubServer.Request request) {
        settle(server);
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        JsonObject bay = server.find("bays", "carwasher_number", request.get("carwasher_number"));
        if (bay == null) {
            return StubServer.fail("设备不存在");
        }
        JsonObject site = server.find("sites", "id", bay.get("site_id").getAsString());
        JsonObject settings = server.state.getAsJsonObject("wash_settings");
        JsonObject data = new JsonObject();
        data.add("balance", request.user.get("balance"));
        data.add("balance_s", request.user.get("balance"));
        data.add("ischongzhi", settings.get("ischongzhi"));
        data.add("chongzhimsg", settings.get("chongzhimsg"));
        data.add("carwasher_number", bay.get("carwasher_number"));
        data.add("carwasher_point", site.get("carwasher_point"));
        data.add("pic", site.get("pic"));
        data.add("carwasher_number_pic", bay.get("pic"));
        data.add("dot_id", site.get("id"));
        data.add("segment", server.list("packages").deepCopy());

        String state = bay.get("equipment_state").getAsString();
        JsonObject status = new JsonObject();
        status.addProperty("code", state.equals("0") || state.equals("1") ? "success" : "fail");
        status.addProperty("to_code", state.equals("0") ? "1" : "2");
        status.addProperty("to", state.equals("0") ? "设备空闲" : "设备正在使用中，预计" + bay.get("stime").getAsString() + "结束");
        status.addProperty("msg", state.equals("2") ? "设备维修中，请选择其他设备" : state.equals("3") ? "设备故障，请联系客服" : "");
        data.add("server_s", status);

        JsonObject running = null;
        for (JsonElement element : server.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("status").getAsString().equals("1")
                    && order.get("carwasher_number").equals(bay.get("carwasher_number"))) {
                running = order;
            }
        }
        JsonObject desc = new JsonObject();
        desc.addProperty("code", running == null ? "0" : "1");
        desc.addProperty("uid", request.get("uid"));
        if (running != null) {
            long now = StubServer.now();
            desc.add("order_uid", running.get("uid"));
            desc.add("ordersn", running.get("ordersn"));
            desc.addProperty("time", String.valueOf((now - running.get("starttime").getAsLong()) / 60));
            desc.addProperty("times", String.valueOf((running.get("endtime").getAsLong() - now + 59) / 60));
        }
        data.add("desc_order", desc);
        return StubServer.ok(data);
    }

    /** Pays the package (less the coupon) from the balance, makes the order and starts the bay. */
    private static JsonObject payMoney(StubServer server, StubServer.Request request) {
        settle(server);
        JsonObject user = request.user;
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        JsonObject bay = server.find("bays", "carwasher_number", request.get("carwasher_number"));
        if (bay == null) {
            return StubServer.fail("设备不存在");
        }
        String state = bay.get("equipment_state").getAsString();
        if (!state.equals("0")) {
            return StubServer.fail(state.equals("1") ? "设备正在使用中" : state.equals("2") ? "设备维修中" : "设备故障");
        }
        JsonObject segment = server.find("packages", "id", request.get("segment"));
        if (segment == null) {
            return StubServer.fail("请选择洗车套餐");
        }
        BigDecimal price = new BigDecimal(segment.get("price").getAsString());
        BigDecimal couponPrice = BigDecimal.ZERO;
        JsonObject coupon = null;
        if (!request.get("coupon_id").isEmpty()) {
            coupon = server.find("coupons", "id", request.get("coupon_id"));
            if (coupon == null || !coupon.get("uid").getAsString().equals(request.get("uid"))
                    || !Wallet.couponState(coupon).equals("0")) {
                return StubServer.fail("优惠券不可用");
            }
            couponPrice = new BigDecimal(coupon.get("price").getAsString()).min(price);
        }
        BigDecimal total = price.subtract(couponPrice);
        BigDecimal balance = new BigDecimal(user.get("balance").getAsString());
        if (balance.compareTo(total) < 0) {
            return StubServer.fail("余额不足，请充值");
        }
        if (coupon != null) {
            coupon.addProperty("state", "1");
        }
        JsonObject site = server.find("sites", "id", bay.get("site_id").getAsString());
        long now = StubServer.now();
        long minutes = segment.get("time").getAsLong();
        JsonObject order = new JsonObject();
        String id = server.nextId("order");
        order.addProperty("id", id);
        order.add("uid", user.get("uid"));
        order.addProperty("ordersn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000)) + id);
        order.add("project_name", segment.get("title"));
        order.addProperty("price", price.setScale(2).toPlainString());
        order.addProperty("coupon_price", couponPrice.setScale(2).toPlainString());
        order.addProperty("total_price", total.setScale(2).toPlainString());
        order.addProperty("status", "1");
        order.addProperty("pay_type", request.get("pay_type"));
        order.add("carwasher_number", bay.get("carwasher_number"));
        order.add("site_id", site.get("id"));
        order.addProperty("createtime", Wallet.dateTime(now));
        order.addProperty("starttime", now);
        order.addProperty("endtime", now + minutes * 60);
        order.addProperty("repair_code", "0");
        order.add("car_number", user.get("platenumber"));
        server.list("orders").add(order);
        bay.addProperty("equipment_state", "1");
        bay.addProperty("stime", new SimpleDateFormat("HH:mm").format(new Date((now + minutes * 60) * 1000)));
        spend(server, user, total, "2", "洗车消费", "洗车 " + bay.get("carwasher_number").getAsString() + " "
                + segment.get("title").getAsString());

        JsonObject data = new JsonObject();
        data.add("ordersn", order.get("ordersn"));
        data.addProperty("time", "0");
        data.addProperty("times", String.valueOf(minutes));
        return StubServer.ok(data, "启动成功");
    }

    /** Takes an amount from the balance and records the transaction. */
    private static void spend(StubServer server, JsonObject user, BigDecimal amount, String type, String text, String details) {
        BigDecimal balance = new BigDecimal(user.get("balance").getAsString()).subtract(amount).setScale(2);
        user.addProperty("balance", balance.toPlainString());
        JsonObject transaction = new JsonObject();
        transaction.add("uid", user.get("uid"));
        transaction.addProperty("type", "2");
        transaction.addProperty("details", details);
        transaction.addProperty("price", amount.negate().setScale(2).toPlainString());
        transaction.addProperty("addtime", Wallet.dateTime(StubServer.now()));
        transaction.addProperty("isfreeze", "0");
        transaction.addProperty("transaction_type", type);
        transaction.addProperty("transaction_type_text", text);
        transaction.addProperty("balance", balance.toPlainString());
        server.list("transactions").add(transaction);
    }

    private static JsonObject endCarwasher(StubServer server, StubServer.Request request) {
        settle(server);
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        JsonObject order = server.find("orders", "ordersn", request.get("ordersn"));
        if (order == null || !order.get("uid").getAsString().equals(request.get("uid"))) {
            return StubServer.fail("订单不存在");
        }
        if (!order.get("status").getAsString().equals("1")) {
            return StubServer.fail("订单已结束");
        }
        finish(server, order);
        return StubServer.ok(null, "洗车已结束");
    }

    /** The user's orders, newest first, paged from 1. */
    private static JsonObject orderList(StubServer server, StubServer.Request request) {
        settle(server);
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : server.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("uid").getAsString().equals(request.get("uid"))) {
                mine.add(order);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject order) -> order.get("starttime").getAsLong()).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject order : mine) {
            JsonObject item = orderJson(server, order);
            item.add("order_goods", order.get("project_name"));
            all.add(item);
        }
        return StubServer.ok(StubServer.page(all, request.getInt("page", 1), request.getInt("total", 10), 1));
    }

    private static JsonObject order(StubServer server, StubServer.Request request) {
        settle(server);
        JsonObject order = server.find("orders", "ordersn", request.get("ordersn"));
        if (request.user == null || order == null || !order.get("uid").getAsString().equals(request.get("uid"))) {
            return StubServer.fail("订单不存在");
        }
        JsonObject data = orderJson(server, order);
        JsonObject goods = new JsonObject();
        goods.add("project_name", order.get("project_name"));
        goods.add("price", order.get("price"));
        JsonArray list = new JsonArray();
        list.add(goods);
        data.add("order_goods", list);
        data.add("carwasher_number_pic", server.find("bays", "carwasher_number",
                order.get("carwasher_number").getAsString()).get("pic"));
        data.add("repair_code", order.get("repair_code"));
        return StubServer.ok(data);
    }

    private static JsonObject orderJson(StubServer server, JsonObject order) {
        JsonObject site = server.find("sites", "id", order.get("site_id").getAsString());
        String status = order.get("status").getAsString();
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "uid", "ordersn", "total_price", "price", "coupon_price", "status",
                "pay_type", "createtime", "carwasher_number", "car_number"}) {
            data.add(key, order.get(key));
        }
        data.addProperty("status_t", status.equals("1") ? "进行中" : status.equals("7") ? "已退款" : "已完成");
        data.addProperty("type", "1");
        data.add("carwasher_dot_id", site.get("id"));
        data.add("carwasher_point", site.get("carwasher_point"));
        data.add("carwasher_detailed_address", site.get("detailed_address"));
        data.add("pic", site.get("pic"));
        return data;
    }

    /** The balance and the merchant's services; data is JSON text, as the merchant screen parses it. */
    private static String scanInfo(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return text(StubServer.fail("请先登录"));
        }
        JsonObject merchant = server.find("merchants", "merno", request.get("merno"));
        if (merchant == null) {
            return text(StubServer.fail("商户不存在"));
        }
        JsonObject data = new JsonObject();
        data.add("name", merchant.get("name"));
        data.add("balance", request.user.get("balance"));
        data.add("servicelist", merchant.get("services"));
        JsonObject answer = StubServer.ok(null);
        answer.addProperty("data", data.toString());
        return text(answer);
    }

    /** Pays one of the merchant's services from the balance. */
    private static String scanSubmitOrder(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return text(StubServer.fail("请先登录"));
        }
        JsonObject merchant = server.find("merchants", "merno", request.get("merno"));
        if (merchant == null) {
            return text(StubServer.fail("商户不存在"));
        }
        JsonObject service = null;
        for (JsonElement element : merchant.getAsJsonArray("services")) {
            if (element.getAsJsonObject().get("serviceid").getAsString().equals(request.get("serviceid"))) {
                service = element.getAsJsonObject();
            }
        }
        if (service == null) {
            return text(StubServer.fail("服务不存在"));
        }
        BigDecimal money = new BigDecimal(service.get("money").getAsString());
        if (new BigDecimal(request.user.get("balance").getAsString()).compareTo(money) < 0) {
            return text(StubServer.fail("可用余额不足"));
        }
        spend(server, request.user, money, "3", "商户消费",
                merchant.get("name").getAsString() + " " + service.get("name").getAsString());
        return text(StubServer.ok(null, "支付成功"));
    }

    private static String text(JsonObject answer) {
        return answer.toString();
    }
}
