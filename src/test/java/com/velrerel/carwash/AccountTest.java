/*
 * Robolectric tests for password and SMS login, registration with the plate keyboard, password
 * reset, the user centre, settings and web pages. Each test drives real activities against the
 * stub server that AppTestSupport starts. The tests read the picture and SMS codes the server
 * records in its state JSON, and check login through UserManager values. Helpers open an activity
 * with extras, set text, click, and run the main looper until a toast or condition appears,
 * because requests answer on other threads.
 */
package com.velrerel.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrerel.carwash.activity.BalancePayActivity;
import com.velrerel.carwash.activity.ComplainActivity;
import com.velrerel.carwash.activity.CouponActivity;
import com.velrerel.carwash.activity.ForgetPwdActivity;
import com.velrerel.carwash.activity.InviteFriendActivity;
import com.velrerel.carwash.activity.LoginActivity;
import com.velrerel.carwash.activity.MainActivity;
import com.velrerel.carwash.activity.MessageCenterActivity;
import com.velrerel.carwash.activity.OrderActivity;
import com.velrerel.carwash.activity.RegisterActivity;
import com.velrerel.carwash.activity.SettingActivity;
import com.velrerel.carwash.activity.UserCenterActivity;
import com.velrerel.carwash.activity.WalletActivity;
import com.velrerel.carwash.activity.WebViewActivity;
import com.velrerel.carwash.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * AppTestSupport gives each test a fresh stub server and resets shared preference state first, so
 * no test inherits another's stored values.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Extras come in key/value pairs, so open(LoginActivity.class, FROM, "user") puts FROM="user".
     * An odd count fails at extras[i + 1]. setup() takes the activity through create, start and
     * resume before returning it.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sets the text directly without key events. The cast fails if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener at once. Work it starts on other threads still needs waitFor
     * or waitToast.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Only the most recent toast is compared, by exact text, until the ten-second deadline in
     * waitFor.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code on the picture the screen shows (what the user reads off it). */
    private String pictureCode(Activity a) {
        // The image being set shows that the picture-code request has answered.
        waitFor(() -> ((ImageView) a.findViewById(R.id.photo_code)).getDrawable() != null);
        String code = null;
        // Keeps the last entry's value. Gson keeps insertion order, so that is the most recently
        // issued code, and the result is null if none has been recorded.
        for (Map.Entry<String, JsonElement> entry : codes("picture_codes").entrySet()) {
            code = entry.getValue().getAsString();
        }
        return code;
    }

    /**
     * Returns an empty object when the server has no such key yet, so has() gives false and size()
     * gives 0 instead of a null failure.
     */
    private JsonObject codes(String name) {
        return server.state.has(name) ? server.state.getAsJsonObject(name) : new JsonObject();
    }

    /** Asks for an SMS code with the right picture code; returns the code the server logged. */
    private String smsCode(Activity a, int picEdit, int getCode, String phone) {
        // The order matters: the picture code is read only after it loads, and the SMS code is
        // read only after the sent toast. If no code was logged for that phone, get(phone) is null
        // and getAsString throws.
        type(a, picEdit, pictureCode(a));
        click(a, getCode);
        waitToast("验证码已发送");
        return codes("sms_codes").get(phone).getAsString();
    }

    @Test
    public void logInWithPassword() {
        // FROM "user" sends a successful login on to UserCenterActivity. The wrong password is
        // tried first to show it leaves the user logged out.
        LoginActivity a = open(LoginActivity.class, LoginActivity.FROM, "user");
        type(a, R.id.login_phone_edit, "13900000000");
        type(a, R.id.login_pwd_edit, "wrong");
        click(a, R.id.login);
        waitToast("账号或密码错误");
        assertFalse(UserManager.isUserLogin());

        type(a, R.id.login_pwd_edit, "123456");
        click(a, R.id.login);
        waitFor(UserManager::isUserLogin);
        assertEquals("1", UserManager.getValue(UserManager.UID));
        assertEquals("13900000000", UserManager.getValue(UserManager.USER_NAME));
        // A successful login sets the push alias to the uid.
        assertEquals("1", JPushInterface.getAlias());
        assertEquals(UserCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void logInGoesOnByWhereItCameFrom() {
        // FROM "balance_pay" hands the pay_code extra on to BalancePayActivity.
        LoginActivity a = open(LoginActivity.class, LoginActivity.FROM, "balance_pay", "pay_code", "P7");
        type(a, R.id.login_phone_edit, "13900000000");
        type(a, R.id.login_pwd_edit, "123456");
        click(a, R.id.login);
        waitFor(UserManager::isUserLogin);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BalancePayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P7", next.getStringExtra("pay_code"));

        // Emptying the UID makes isUserLogin false again, so the waitFor below waits for the
        // second login rather than passing at once.
        UserManager.setValue(UserManager.UID, "");  // and so does a quick log in
        LoginActivity f = open(LoginActivity.class, LoginActivity.FROM, "balance_pay", "pay_code", "P8");
        type(f, R.id.fast_phone_edit, "13900000000");
        // smsCode runs before the outer type call, so the picture code and SMS request happen
        // before the auth field is filled.
        type(f, R.id.fast_auth_code_edit, smsCode(f, R.id.fast_pic_code_edit, R.id.get_code, "13900000000"));
        click(f, R.id.fast_login);
        waitFor(UserManager::isUserLogin);
        next = shadowOf(f).getNextStartedActivity();
        assertEquals(BalancePayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P8", next.getStringExtra("pay_code"));
    }

    @Test
    public void quickLogInWithSmsCode() {
        LoginActivity a = open(LoginActivity.class, LoginActivity.FROM, "user");
        // Tapping this layout shows the SMS login form.
        click(a, R.id.login_fast_layout);
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_fast_edit_layout).getVisibility());
        type(a, R.id.fast_phone_edit, "13900000000");
        String sms = smsCode(a, R.id.fast_pic_code_edit, R.id.get_code, "13900000000");
        TextView getCode = a.findViewById(R.id.get_code);
        // After sending, the button is disabled and shows the countdown, starting at 60.
        assertFalse(getCode.isEnabled());
        assertEquals("60", getCode.getText().toString());

        type(a, R.id.fast_auth_code_edit, sms);
        click(a, R.id.fast_login);
        waitFor(UserManager::isUserLogin);
        assertEquals("1", JPushInterface.getAlias());
        assertEquals(UserCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsCountdownEndsWithNewPictureCode() {
        LoginActivity a = open(LoginActivity.class, LoginActivity.FROM, "user");
        click(a, R.id.login_fast_layout);
        type(a, R.id.fast_phone_edit, "13900000000");
        smsCode(a, R.id.fast_pic_code_edit, R.id.get_code, "13900000000");
        TextView getCode = a.findViewById(R.id.get_code);
        // idleFor advances the looper clock. After 30 seconds the button shows 30, and 31 more
        // seconds, 61 in all, end the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        // Once the countdown ends, a new picture code is fetched and the picture-code field is
        // emptied.
        waitFor(() -> codes("picture_codes").size() == 1);
        assertEquals("", ((EditText) a.findViewById(R.id.fast_pic_code_edit)).getText().toString());
    }

    @Test
    public void wrongPictureCodeSendsNoSms() {
        LoginActivity a = open(LoginActivity.class, LoginActivity.FROM, "user");
        // Records the shown code, taps the image to refresh it, and waits for a different
        // drawable. pictureCode then returns the newer code.
        String shown = pictureCode(a);
        ImageView picture = a.findViewById(R.id.photo_code);
        Object drawable = picture.getDrawable();
        click(a, R.id.photo_code);
        waitFor(() -> picture.getDrawable() != drawable);
        String fresh = pictureCode(a);
        type(a, R.id.fast_phone_edit, "13900000000");
        // Types the stale code, or "x" if the server happened to issue the same code again, so the
        // input is wrong either way.
        type(a, R.id.fast_pic_code_edit, shown.equals(fresh) ? "x" : shown);
        click(a, R.id.get_code);
        waitToast("图形验证码错误");
        assertTrue(a.findViewById(R.id.get_code).isEnabled());
        assertFalse(codes("sms_codes").has("13900000000"));
    }

    @Test
    public void wrongSmsCodeLogsNobodyIn() {
        LoginActivity a = open(LoginActivity.class, LoginActivity.FROM, "user");
        type(a, R.id.fast_phone_edit, "13900000000");
        String sms = smsCode(a, R.id.fast_pic_code_edit, R.id.get_code, "13900000000");
        // Picks a code that differs from the real one: if the sent code is "000000", "111111" is
        // typed.
        type(a, R.id.fast_auth_code_edit, sms.equals("000000") ? "111111" : "000000");
        click(a, R.id.fast_login);
        waitToast("短信验证码错误");
        assertFalse(UserManager.isUserLogin());
        // A failed SMS login also empties the picture-code field.
        assertEquals("", ((EditText) a.findViewById(R.id.fast_pic_code_edit)).getText().toString());
    }

    @Test
    public void loginChecksEmptyFields() {
        LoginActivity a = open(LoginActivity.class, LoginActivity.FROM, "user");
        // Both fields are empty at first, so login is refused on the phone field. Then get-code
        // with a phone but no picture code is refused on the picture code.
        click(a, R.id.login);
        waitToast("手机号不能为空");
        type(a, R.id.fast_phone_edit, "13900000000");
        click(a, R.id.get_code);
        waitToast("图形验证码不能为空");
    }

    /** Touches the plate keyboard's key with that label, on the page shown. */
    private static void key(Activity a, String label) {
        // Searches only the keyboard page now shown, so switch pages with abc or number first. A
        // missing label throws.
        KeyboardView view = a.findViewById(R.id.keyboard_view);
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                // Taps the key's centre: a key at x 0 with width 100 is touched at x 50.
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up event comes 10 ms after the down, so the pair is a short tap.
                view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void register() {
        RegisterActivity a = open(RegisterActivity.class);
        type(a, R.id.phone_edit, "13911112222");
        String sms = smsCode(a, R.id.pic_code_edit, R.id.get_auth_code, "13911112222");
        type(a, R.id.auth_code_edit, sms);
        type(a, R.id.pwd_edit, "abc123");

        EditText plate = a.findViewById(R.id.car_num_edit);
        long t = SystemClock.uptimeMillis();
        // A down touch on the plate field opens the app's own keyboard layout, which the next line
        // checks.
        plate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.keyboard_layout).getVisibility());
        // Province key first, then the letter page for B, then the number page for the digits,
        // building the expected plate.
        key(a, "沪");
        click(a, R.id.abc);
        key(a, "B");
        click(a, R.id.number);
        for (String digit : new String[]{"1", "2", "3", "4", "5"}) {
            key(a, digit);
        }
        assertEquals("沪B12345", plate.getText().toString());
        click(a, R.id.keyboard_hide);
        assertEquals(View.GONE, a.findViewById(R.id.keyboard_layout).getVisibility());

        click(a, R.id.submit);
        waitFor(UserManager::isUserLogin);
        // The server's record, found by the uid the app stored, must hold the phone and plate that
        // were entered.
        JsonObject user = server.findUser("uid", UserManager.getValue(UserManager.UID));
        assertEquals("13911112222", user.get("username").getAsString());
        assertEquals("沪B12345", user.get("platenumber").getAsString());
        assertEquals(UserCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerNeedsAgreementAndPlate() {
        RegisterActivity a = open(RegisterActivity.class);
        // The first ClickableSpan in the rule text opens WebViewActivity with WEB_TYPE "2".
        TextView rule = a.findViewById(R.id.rule_text);
        ((Spanned) rule.getText()).getSpans(0, rule.length(), ClickableSpan.class)[0].onClick(rule);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra(WebViewActivity.WEB_TYPE));

        // The first click unticks the agreement, so submit is refused. The second click ticks it
        // back.
        click(a, R.id.rule_select);
        click(a, R.id.submit);
        waitToast("请先同意协议");
        click(a, R.id.rule_select);
        type(a, R.id.phone_edit, "13911112222");
        // This SMS code was never requested. The test only reaches the empty-plate check and then
        // a failed request.
        type(a, R.id.auth_code_edit, "123456");
        type(a, R.id.pwd_edit, "abc123");
        click(a, R.id.submit);
        waitToast("车牌号不能为空");
        type(a, R.id.car_num_edit, "沪B12345");
        server.stop();  // a registration that fails is told too
        click(a, R.id.submit);
        waitToast("无网络，请检查网络连接");
    }

    @Test
    public void registerRefusesTakenPhone() {
        RegisterActivity a = open(RegisterActivity.class);
        // This phone already belongs to an account on the server, so the SMS request is refused
        // and the button stays enabled.
        type(a, R.id.phone_edit, "13900000000");
        type(a, R.id.pic_code_edit, pictureCode(a));
        click(a, R.id.get_auth_code);
        waitToast("该手机号已注册");
        assertTrue(a.findViewById(R.id.get_auth_code).isEnabled());
        server.stop();  // a request that fails is told too
        click(a, R.id.get_auth_code);
        waitToast("无网络，请检查网络连接");
    }

    @Test
    public void resetForgottenPassword() {
        ForgetPwdActivity f = open(ForgetPwdActivity.class);
        type(f, R.id.phone_edit, "13900000000");
        // With no SMS code yet, submit is refused before any request.
        click(f, R.id.submit);
        waitToast("验证码不能为空");
        String sms = smsCode(f, R.id.pic_code_edit, R.id.get_auth_code, "13900000000");
        type(f, R.id.auth_code_edit, sms);
        type(f, R.id.pwd_edit, "654321");
        click(f, R.id.submit);
        waitToast("密码修改成功");
        assertTrue(f.isFinishing());

        // After the reset, the old password must fail and the new one succeed. No next screen is
        // checked, so FROM is left empty.
        LoginActivity a = open(LoginActivity.class, LoginActivity.FROM, "");
        type(a, R.id.login_phone_edit, "13900000000");
        type(a, R.id.login_pwd_edit, "123456");
        click(a, R.id.login);
        waitToast("账号或密码错误");
        type(a, R.id.login_pwd_edit, "654321");
        click(a, R.id.login);
        waitFor(UserManager::isUserLogin);
    }

    /**
     * Writes the login values straight into UserManager, skipping the login screen. The two URL
     * values are what web types 0 and 1 load in webPages.
     */
    private static void logIn() {
        UserManager.setValue(UserManager.UID, "1");
        UserManager.setValue(UserManager.USER_NAME, "13900000000");
        UserManager.setValue(UserManager.CJWT, "http://data1.washsite.example/site/faq");
        UserManager.setValue(UserManager.GYWM, "http://data1.washsite.example/site/about");
    }

    @Test
    public void userCentre() {
        logIn();
        UserCenterActivity a = open(UserCenterActivity.class);
        assertEquals("13900000000", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        // ids and screens are parallel arrays: the click on ids[i] must start screens[i].
        int[] ids = {R.id.wallet, R.id.coupon, R.id.order, R.id.message, R.id.invite_friend, R.id.complain,
                R.id.problems, R.id.setting};
        Class<?>[] screens = {WalletActivity.class, CouponActivity.class, OrderActivity.class,
                MessageCenterActivity.class, InviteFriendActivity.class, ComplainActivity.class,
                WebViewActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            // getNextStartedActivity takes the intent off the queue, so each pass reads the intent
            // from its own click.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void settings() throws Exception {
        logIn();
        // Writes 3 * 1024 bytes into the cache folder, so the size shows 3072 / 1024 = "3.00KB".
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c"))) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity a = open(SettingActivity.class);
        assertEquals("V1.1.14", ((TextView) a.findViewById(R.id.current_version)).getText().toString());
        assertEquals("3.00KB", ((TextView) a.findViewById(R.id.cache_size)).getText().toString());
        click(a, R.id.clean_cache);
        // Cleaning resets the label to "0K" and leaves the cache folder empty.
        assertEquals("0K", ((TextView) a.findViewById(R.id.cache_size)).getText().toString());
        assertEquals(0, a.getCacheDir().list().length);

        click(a, R.id.about_us);
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra(WebViewActivity.WEB_TYPE));
        click(a, R.id.privacy);
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra(WebViewActivity.WEB_TYPE));
        // Sets an alias first, so logout clearing it to null can be seen.
        JPushInterface.setAlias(a, 100, "1");
        click(a, R.id.login_out);
        assertFalse(UserManager.isUserLogin());
        assertNull(JPushInterface.getAlias());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Logging out returns to MainActivity with the CLEAR_TOP bit set.
        assertNotEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Opens WebViewActivity with the given extras and returns the URL its WebView last loaded.
     */
    private static String page(String... extras) {
        WebViewActivity a = open(WebViewActivity.class, extras);
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void webPages() {
        logIn();
        // Types 0 and 1 load the URLs stored by logIn. Type 3 adds the id extra to the query.
        assertEquals("http://data1.washsite.example/site/faq", page(WebViewActivity.WEB_TYPE, "0"));
        assertEquals("http://data1.washsite.example/site/about", page(WebViewActivity.WEB_TYPE, "1"));
        assertEquals("http://data1.washsite.example/site/rule", page(WebViewActivity.WEB_TYPE, "2"));
        assertEquals("http://data1.washsite.example/site/cmsview?id=5", page(WebViewActivity.WEB_TYPE, "3", "id", "5"));
    }
}
