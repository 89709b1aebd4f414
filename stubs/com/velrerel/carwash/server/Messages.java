/*
 * Server stand-in, messages, complaints, fault reports, uploaded pictures and sharing.
 * Pictures (the share picture of the data file and every upload) are kept in the "pictures" list
 * as base64 and served by GET at upload/<id>; complaints and fault reports are recorded in the
 * "feedback" and "repairs" lists.
 */
package com.velrerel.carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class Messages {

    static void register(StubServer server) {
        for (JsonElement picture : server.list("pictures")) {
            servePicture(server, picture.getAsJsonObject());
        }
        server.on("OwnerInterface/Sendinfo", request -> sendinfo(server, request));
        server.on("OwnerInterface/UpdateProfile", request -> updateProfile(server, request));
        server.on("OwnerInterface/Feedback", request -> feedback(server, request));
        server.on("OwnerInterface/EquipmentFailureRead", request -> StubServer.ok(server.list("repair_types")));
        server.on("OwnerInterface/EquipmentFailureAdd", request -> equipmentFailureAdd(server, request));
        server.on("OwnerInterface/sharefriend", request -> shareFriend(server));
        server.on("OwnerInterface/regUrl", request -> regUrl(server, request));
    }

    /** The messages sent to everyone (uid "") or to the asking user, newest first, paged from 1. */
    private static JsonObject sendinfo(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        JsonArray mine = new JsonArray();
        for (JsonElement element : server.list("messages")) {
            JsonObject message = element.getAsJsonObject();
            String to = message.get("uid").getAsString();
            if (to.isEmpty() || to.equals(request.get("uid"))) {
                JsonObject answer = message.deepCopy();
                answer.remove("uid");
                mine.add(answer);
            }
        }
        return StubServer.ok(StubServer.page(mine, request.getInt("page", 1), request.getInt("total", 10), 1));
    }

    /** Keeps the picture sent as base64 and answers the address it is served at. */
    private static JsonObject updateProfile(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(request.get("avatar_base64"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return StubServer.fail("图片上传失败");
        }
        JsonObject picture = new JsonObject();
        picture.addProperty("id", server.nextId("picture"));
        picture.addProperty("uid", request.get("uid"));
        picture.addProperty("data", request.get("avatar_base64"));
        server.list("pictures").add(picture);
        servePicture(server, picture);
        JsonObject data = new JsonObject();
        data.addProperty("url", pictureUrl(server, picture.get("id").getAsString()));
        return StubServer.ok(data);
    }

    private static void servePicture(StubServer server, JsonObject picture) {
        byte[] bytes = Base64.getDecoder().decode(picture.get("data").getAsString());
        server.on("upload/" + picture.get("id").getAsString(), request -> bytes);
    }

    private static String pictureUrl(StubServer server, String id) {
        return server.baseUrl() + "upload/" + id;
    }

    /** Records a complaint: content is the picture addresses and the text, joined by "|". */
    private static JsonObject feedback(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        if (request.get("content").isEmpty()) {
            return StubServer.fail("请填写问题描述");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("id", server.nextId("feedback"));
        complaint.addProperty("uid", request.get("uid"));
        complaint.addProperty("content", request.get("content"));
        complaint.addProperty("createtime", String.valueOf(StubServer.now()));
        server.list("feedback").add(complaint);
        return StubServer.ok(null, "投诉已提交");
    }

    /** Records a fault report of a bay: its fault type, text and picture addresses. */
    private static JsonObject equipmentFailureAdd(StubServer server, StubServer.Request request) {
        if (request.user == null) {
            return StubServer.fail("请先登录");
        }
        if (server.find("bays", "carwasher_number", request.get("carwasher_number")) == null) {
            return StubServer.fail("设备不存在");
        }
        if (server.find("repair_types", "id", request.get("failure")) == null) {
            return StubServer.fail("请选择故障类型");
        }
        if (request.get("content").isEmpty()) {
            return StubServer.fail("请填写问题描述");
        }
        JsonObject report = new JsonObject();
        report.addProperty("id", server.nextId("repair"));
        report.addProperty("uid", request.get("uid"));
        for (String key : new String[]{"ordersn", "carwasher_number", "failure", "pic", "content"}) {
            report.addProperty(key, request.get(key));
        }
        report.addProperty("createtime", String.valueOf(StubServer.now()));
        server.list("repairs").add(report);
        return StubServer.ok(null, "报修已提交");
    }

    private static JsonObject shareFriend(StubServer server) {
        JsonObject share = server.state.getAsJsonObject("share");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"section1", "section2", "section3"}) {
            data.add(key, share.get(key));
        }
        data.addProperty("sharefriend", pictureUrl(server, share.get("picture").getAsString()));
        return StubServer.ok(data);
    }

    /** The registration link carries the inviting user's uid. */
    private static JsonObject regUrl(StubServer server, StubServer.Request request) {
        JsonObject share = server.state.getAsJsonObject("share");
        JsonObject data = new JsonObject();
        data.addProperty("regUrl", share.get("regurl").getAsString() + "?uid=" + request.get("uid"));
        data.add("title", share.get("title"));
        data.add("dersc", share.get("dersc"));
        return StubServer.ok(data);
    }
}
