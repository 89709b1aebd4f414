/*
 * Makes the signed form fields of every request: the JSON's own fields, the logged-in uid, the
 * time corrected by the server's clock difference that saveTime stored, and an MD5 sign over
 * them all in key order with ApiImp.SIGN_RAMDOM appended.
 */
package com.velrerel.carwash.utils.client;

import android.text.TextUtils;

import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.utils.MD5Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: 请求签名
 */
public class SignManager {

    public static Map<String, Object> getMap(String json) {
        TreeMap<String, Object> map = new TreeMap<>();
        // InviteFriendActivity passes "", which carries no fields
        JsonElement parsed = JsonParser.parseString(json);
        JsonObject jsonObject = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        map.put("uid", UserManager.getValue(UserManager.UID));
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000 + getDiffTime()));
        map.put("sign", sign(map));
        return map;
    }

    public static String sign(Map<String, Object> fields) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(fields).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        try {
            return MD5Utils.md5(builder.append(ApiImp.SIGN_RAMDOM).toString());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * 保存服务器时间与本地时间之差（秒）
     */
    public static void saveTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            UserManager.setValue(UserManager.DIFF_TIME,
                    String.valueOf(Long.parseLong(time) - System.currentTimeMillis() / 1000));
        }
    }

    private static long getDiffTime() {
        String diff = UserManager.getValue(UserManager.DIFF_TIME);
        return TextUtils.isEmpty(diff) ? 0 : Long.parseLong(diff);
    }
}
