/*
 * Server stand-in, home and sites: the server time, the announcement, the version check and the
 * file it names, the sites near a point (ordered by distance, paged, filtered by region), one site
 * with its bays, and the region tree.
 */
package com.velrerel.carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class Sites {

    static void register(StubServer server) {
        server.on("OwnerInterface/Time", request -> StubServer.ok(null));
        server.on("OwnerInterface/GetCopywriting", request -> {
            JsonObject data = new JsonObject();
            data.add("msg", server.state.get("copywriting"));
            return StubServer.ok(data);
        });
        server.on("OwnerInterface/VersionUpgrade", request -> {
            JsonObject version = server.state.getAsJsonObject("version").deepCopy();
            version.addProperty("url", server.baseUrl() + version.get("url").getAsString());
            return StubServer.ok(version);
        });
        server.on(server.state.getAsJsonObject("version").get("url").getAsString(), request -> {
            // Serves the same 64 KiB on every request, bytes counting 0 to 255 over and over,
            // where a real update server sends the installable file that the version entry names.
            byte[] apk = new byte[64 * 1024];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            return apk;
        });
        server.on("OwnerInterface/CarwasherList", request -> carwasherList(server, request));
        server.on("OwnerInterface/Carwasher", request -> carwasher(server, request));
        server.on("OwnerInterface/RegionList", request -> regionList(server));
    }

    private static JsonObject carwasher(StubServer server, StubServer.Request request) {
        JsonObject site = server.find("sites", "id", request.get("dot_id"));
        if (site == null) {
            return StubServer.fail("网点不存在");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"pic", "mobile", "maintenance_man", "areas", "carwasher_point",
                "createtime", "lng", "lat", "city", "detailed_address", "province"}) {
            data.add(key, site.get(key));
        }
        data.addProperty("remark", site.has("remark") ? site.get("remark").getAsString() : "");
        data.addProperty("distance", distanceText(request, site));
        JsonArray bays = new JsonArray();
        for (JsonElement element : server.list("bays")) {
            JsonObject bay = element.getAsJsonObject();
            if (bay.get("site_id").getAsString().equals(site.get("id").getAsString())) {
                JsonObject washer = new JsonObject();
                String state = bay.get("equipment_state").getAsString();
                washer.add("carwasher_number", bay.get("carwasher_number"));
                washer.addProperty("equipment_state", state);
                washer.addProperty("equipment_state_name", state.equals("0") ? "空闲" : state.equals("1") ? "忙碌" : "维修中");
                washer.add("stime", bay.get("stime"));
                bays.add(washer);
            }
        }
        data.add("carwashers", bays);
        return StubServer.ok(data);
    }

    /** The flat region list as a tree: provinces, their cities, their districts. */
    private static JsonObject regionList(StubServer server) {
        return StubServer.ok(regionChildren(server, "0"));
    }

    private static JsonArray regionChildren(StubServer server, String parent) {
        JsonArray children = new JsonArray();
        for (JsonElement element : server.list("regions")) {
            JsonObject region = element.getAsJsonObject();
            if (region.get("parent_id").getAsString().equals(parent)) {
                JsonObject node = region.deepCopy();
                node.addProperty("agency_id", "0");
                if (!region.get("region_type").getAsString().equals("3")) {
                    node.add("list", regionChildren(server, region.get("id").getAsString()));
                }
                children.add(node);
            }
        }
        return children;
    }

    private static JsonObject carwasherList(StubServer server, StubServer.Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.list("sites")) {
            JsonObject site = element.getAsJsonObject().deepCopy();
            if (matches(site, "province_id", request.get("province_id"))
                    && matches(site, "city_id", request.get("city_id"))
                    && matches(site, "area_id", request.get("area_id"))) {
                site.addProperty("distance", distanceText(request, site));
                found.add(site);
            }
        }
        found.sort(Comparator.comparingDouble(site -> site.get("distance").getAsDouble()));
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        int total = request.getInt("total", 0);
        return StubServer.ok(total > 0 ? StubServer.page(all, request.getInt("page", 1), total, 1) : all);
    }

    /** No region (empty, null) or "全部" (-1) matches every site. */
    private static boolean matches(JsonObject site, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals("null") || wanted.equals("-1") || site.get(key).getAsString().equals(wanted);
    }

    /** Kilometres from the request's point to the site, two decimals. */
    private static String distanceText(StubServer.Request request, JsonObject site) {
        double km = distance(Double.parseDouble(request.get("lat")), Double.parseDouble(request.get("lng")),
                site.get("lat").getAsDouble(), site.get("lng").getAsDouble());
        return String.format(Locale.ROOT, "%.2f", km);
    }

    /** Great-circle distance in kilometres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
