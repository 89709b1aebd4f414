/*
 * Server stand-in, accounts: picture codes, SMS codes (written to the log, as no SMS can be
 * sent), registration, login, quick login and password reset.
 * A picture code is drawn as a PNG for the random the app sends (with sign_random, its MD5 with
 * the shared secret) and kept under that random in "picture_codes" until an SMS is sent with it;
 * an SMS code is kept under the phone number in "sms_codes" until it is used.
 * Send_sms types: 0 registration (the number must be free), 1 password reset, 3 quick login (the
 * number must be registered).
 */
package com.velrerel.carwash.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

class Accounts {

    private static final Random RANDOM = new Random();
    /** Segments a to g of each digit, as on a seven-segment display. */
    private static final String[] SEGMENTS = {"1111110", "0110000", "1101101", "1111001", "0110011",
            "1011011", "1011111", "1110000", "1111111", "1111011"};

    static void register(StubServer server) {
        server.on("OwnerInterface/GetMobileCode", request -> mobileCode(server, request));
        server.on("OwnerInterface/Send_sms", request -> sendSms(server, request));
        server.on("OwnerInterface/Register", request -> signUp(server, request));
        server.on("OwnerInterface/Login", request -> login(server, request));
        server.on("OwnerInterface/QuickLogon", request -> quickLogon(server, request));
        server.on("OwnerInterface/Forget_password", request -> forgetPassword(server, request));
    }

    private static Object mobileCode(StubServer server, StubServer.Request request) {
        String random = request.get("random");
        if (random.isEmpty() || !StubServer.md5(random + StubServer.SIGN_SECRET).equals(request.get("sign_random"))) {
            return StubServer.fail("签名错误");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes(server, "picture_codes").addProperty(random, code);
        return picture(code);
    }

    private static JsonObject sendSms(StubServer server, StubServer.Request request) {
        JsonObject pictureCodes = codes(server, "picture_codes");
        String random = request.get("random");
        if (!pictureCodes.has(random) || !pictureCodes.get(random).getAsString().equals(request.get("vcode"))) {
            return StubServer.fail("图形验证码错误");
        }
        String mobile = request.get("mobile");
        boolean registered = server.findUser("umobile", mobile) != null;
        if (request.get("type").equals("0") && registered) {
            return StubServer.fail("该手机号已注册");
        }
        if (!request.get("type").equals("0") && !registered) {
            return StubServer.fail("该手机号未注册");
        }
        pictureCodes.remove(random);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes(server, "sms_codes").addProperty(mobile, code);
        StubServer.log("SMS to " + mobile + ": 您的验证码是" + code);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "验证码已发送");
        return StubServer.ok(data, "验证码已发送");
    }

    private static JsonObject signUp(StubServer server, StubServer.Request request) {
        String mobile = request.get("username");
        if (server.findUser("umobile", mobile) != null) {
            return StubServer.fail("该手机号已注册");
        }
        if (!useSmsCode(server, mobile, request.get("vcode"))) {
            return StubServer.fail("短信验证码错误");
        }
        JsonObject pages = server.state.getAsJsonObject("account_pages");
        JsonObject user = new JsonObject();
        user.addProperty("uid", server.nextId("uid"));
        user.addProperty("username", mobile);
        user.addProperty("umobile", mobile);
        user.addProperty("password", request.get("password"));
        user.addProperty("realname", "");
        user.addProperty("nickname", "");
        user.addProperty("avatar", "");
        user.addProperty("platenumber", request.get("carNo"));
        user.addProperty("balance", "0.00");
        user.add("gywm", pages.get("gywm"));
        user.add("cjwt", pages.get("cjwt"));
        server.list("users").add(user);
        return StubServer.ok(userInfo(user));
    }

    private static JsonObject login(StubServer server, StubServer.Request request) {
        JsonObject user = server.findUser("username", request.get("username"));
        if (user == null || !user.get("password").getAsString().equals(request.get("password"))) {
            return StubServer.fail("账号或密码错误");
        }
        return StubServer.ok(userInfo(user));
    }

    private static JsonObject quickLogon(StubServer server, StubServer.Request request) {
        JsonObject user = server.findUser("umobile", request.get("mobile"));
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (!useSmsCode(server, request.get("mobile"), request.get("vcode"))) {
            return StubServer.fail("短信验证码错误");
        }
        return StubServer.ok(userInfo(user));
    }

    private static JsonObject forgetPassword(StubServer server, StubServer.Request request) {
        JsonObject user = server.findUser("umobile", request.get("mobile"));
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (!useSmsCode(server, request.get("mobile"), request.get("vcode"))) {
            return StubServer.fail("短信验证码错误");
        }
        user.addProperty("password", request.get("password"));
        return StubServer.ok(null, "密码修改成功");
    }

    /** True (and the code is used up) when it is the SMS code last sent to that number. */
    private static boolean useSmsCode(StubServer server, String mobile, String code) {
        JsonObject smsCodes = codes(server, "sms_codes");
        if (!smsCodes.has(mobile) || !smsCodes.get(mobile).getAsString().equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** The user fields the app keeps (UserManager.setUserInfo). */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"uid", "username", "realname", "umobile", "avatar", "nickname", "gywm", "cjwt"}) {
            data.add(key, user.get(key));
        }
        return data;
    }

    private static JsonObject codes(StubServer server, String name) {
        if (!server.state.has(name)) {
            server.state.add(name, new JsonObject());
        }
        return server.state.getAsJsonObject(name);
    }

    /** The code as dark seven-segment digits over a few grey lines, a 100 x 40 PNG. */
    static byte[] picture(String code) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 4; i++) {
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            String on = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + i * 22, y = 6, w = 14, h = 14, t = 3;
            int[][] segments = {{x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h},
                    {x, y + 2 * h - t, w, t}, {x, y + h, t, h}, {x, y, t, h}, {x, y + h - 1, w, t}};
            for (int s = 0; s < 7; s++) {
                if (on.charAt(s) == '1') {
                    g.fillRect(segments[s][0], segments[s][1], segments[s][2], segments[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
