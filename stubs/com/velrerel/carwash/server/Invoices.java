/*
 * Server stand-in, invoices: recharge orders to invoice, invoice titles and requests.
 * State: the paid "recharge_orders" of Wallet not yet invoiced can be asked for, together at least
 * "invoice_rule".minmoney; "invoice_titles" keeps one title per uid; "invoices" the requests.
 */
package com.velrerel.carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Invoices {

    private static final String[] TITLE_FIELDS = {"company_name", "email", "credit_code", "company_address", "tel",
            "open_account_bank_name", "bank_account"};

    static void register(StubServer server) {
        server.on("OwnerInterface/Invoice_list", request -> invoiceList(server, request));
        server.on("OwnerInterface/Add_invoice", request -> addInvoice(server, request));
        server.on("OwnerInterface/add_invoice_order", request -> addInvoiceOrder(server, request));
        server.on("OwnerInterface/invoice_order_list", request -> invoiceOrderList(server, request));
    }

    private static boolean invoiceable(JsonObject order, String uid) {
        return order.get("uid").getAsString().equals(uid) && order.get("paid").getAsString().equals("1")
                && !order.get("invoiced").getAsString().equals("1");
    }

    private static JsonObject invoiceList(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        String uid = request.user.get("uid").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement element : server.ofUser("recharge_orders", uid)) {
            JsonObject order = element.getAsJsonObject();
            if (invoiceable(order, uid)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "price", "createtime", "createtimes"}) {
                    item.add(key, order.get(key));
                }
                list.add(item);
            }
        }
        JsonObject title = server.find("invoice_titles", "uid", uid);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("user", title);
        data.addProperty("user_invoice", title == null ? "0" : "1");
        data.addProperty("user_invoice_text", title == null ? "" : title.get("company_name").getAsString());
        return StubServer.ok(data);
    }

    private static JsonObject addInvoice(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        String type = request.get("title_type");
        if (!type.equals("1") && !type.equals("2")) {
            return StubServer.fail("抬头类型有误");
        }
        if (request.get("company_name").isEmpty() || request.get("email").isEmpty()
                || type.equals("2") && request.get("credit_code").isEmpty()) {
            return StubServer.fail("请填写完整的抬头信息");
        }
        String uid = request.user.get("uid").getAsString();
        JsonObject title = server.find("invoice_titles", "uid", uid);
        if (title == null) {
            title = new JsonObject();
            title.addProperty("id", server.nextId("invoice_title"));
            title.addProperty("uid", uid);
            server.list("invoice_titles").add(title);
        }
        title.addProperty("title_type", type);
        for (String key : TITLE_FIELDS) {
            title.addProperty(key, request.get(key));
        }
        return StubServer.ok(null, "抬头已保存");
    }

    private static JsonObject addInvoiceOrder(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        String uid = request.user.get("uid").getAsString();
        JsonObject title = server.find("invoice_titles", "uid", uid);
        if (title == null) {
            return StubServer.fail("请先填写发票抬头");
        }
        if (request.get("d_order_id").isEmpty()) {
            return StubServer.fail("请选择充值订单");
        }
        String[] ids = request.get("d_order_id").split(",");
        double total = 0;
        for (String id : ids) {
            JsonObject order = server.find("recharge_orders", "id", id);
            if (order == null || !invoiceable(order, uid)) {
                return StubServer.fail("订单已开过发票或不可开票");
            }
            total += order.get("price").getAsDouble();
        }
        JsonObject rule = server.state.getAsJsonObject("invoice_rule");
        if (total < rule.get("minmoney").getAsDouble()) {
            return StubServer.fail(rule.get("tip").getAsString());
        }
        for (String id : ids) {
            server.find("recharge_orders", "id", id).addProperty("invoiced", "1");
        }
        long now = StubServer.now();
        JsonObject invoice = title.deepCopy();
        invoice.addProperty("id", server.nextId("invoice"));
        invoice.addProperty("d_order_id", request.get("d_order_id"));
        invoice.addProperty("e_order_id", request.get("e_order_id"));
        invoice.addProperty("type", request.get("type"));
        invoice.addProperty("type_text", "电子发票");
        invoice.addProperty("price", Wallet.money(total));
        invoice.addProperty("createtimes", Wallet.dateTime(now));
        invoice.addProperty("updatetime", Wallet.dateTime(now));
        invoice.addProperty("status", "0");
        invoice.addProperty("title", title.get("company_name").getAsString());
        invoice.addProperty("title_type_text", title.get("title_type").getAsString().equals("1") ? "个人" : "单位");
        for (String key : new String[]{"fp_code", "fp_number", "url"}) {
            invoice.addProperty(key, "");
        }
        server.list("invoices").add(invoice);
        return StubServer.ok(null, "提交成功");
    }

    private static JsonObject invoiceOrderList(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        return StubServer.ok(server.ofUser("invoices", request.user.get("uid").getAsString()));
    }
}
