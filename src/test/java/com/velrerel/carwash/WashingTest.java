/*
 * Robolectric tests that walk the car-wash app from scanning a code through paying, washing,
 * ending a wash, topping up, browsing orders and paying a merchant from the balance, reading and
 * editing the `server` records the screens load from. Each test logs in as user "1" through
 * login() before opening screens that need a user, then builds the screens by hand, because
 * Robolectric does not chain one started activity into the next. The assertions show the seeded
 * data the tests rely on: bay 100101 is free, 100102 is in use by someone else, 100201 is stopped,
 * 100202 is faulty, user 1 holds 100.00 and two orders exist. Clicks go through tap(), which
 * reopens the app's fast-click guard and then drains the main looper so posted work has run before
 * the next assertion.
 */
package com.velrerel.carwash;

import static com.velrerel.carwash.WalletTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrerel.carwash.activity.BalancePayActivity;
import com.velrerel.carwash.activity.CarWashingActivity;
import com.velrerel.carwash.activity.ChargeMoneyActivity;
import com.velrerel.carwash.activity.CouponActivity;
import com.velrerel.carwash.activity.GetGiveActivity;
import com.velrerel.carwash.activity.LoginActivity;
import com.velrerel.carwash.activity.OrderActivity;
import com.velrerel.carwash.activity.OrderDetailActivity;
import com.velrerel.carwash.activity.PayFinishActivity;
import com.velrerel.carwash.activity.RefundActivity;
import com.velrerel.carwash.activity.RepairsActivity;
import com.velrerel.carwash.activity.SurePayActivity;
import com.velrerel.carwash.control.IssueKey;
import com.velrerel.carwash.control.WatchedImp;
import com.velrerel.carwash.manager.PayForwardManager;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.utils.ClickFlagUtils;
import com.velrerel.carwash.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WashingTest extends AppTestSupport {

    /**
     * Prefix of a recognised scan link: a coupon_code query appended to it routes to the gift
     * screen, while the same host with another path ("/hello") is rejected.
     */
    private static final String URL = "http://data1.washsite.example/scan?";

    @Test
    public void scanLeadsEachKindOfCodeToItsScreen() throws Exception {
        // The codes are read from the seeded records rather than written out, so the test keeps
        // working whatever form the server gives them.
        String bay = server.find("bays", "carwasher_number", "100101").get("qrcode").getAsString();
        String merchant = server.find("merchants", "merno", "M1001").get("qrcode").getAsString();
        // Logged out, a bay code opens login and carries the washer number with from=scan_wash, so
        // the wash can go on once the user has logged in.
        Intent intent = scan(bay);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("scan_wash", intent.getStringExtra("from"));
        assertEquals("100101", intent.getStringExtra("washer_no"));
        assertEquals("balance_pay", scan(merchant).getStringExtra("from"));
        login();
        // After login() the same codes skip the login screen and open the pay screens directly.
        intent = scan(bay);
        assertEquals(SurePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100101", intent.getStringExtra(SurePayActivity.WASHER_NO));
        intent = scan(merchant);
        assertEquals(BalancePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("M1001", intent.getStringExtra("pay_code"));
        String gift = server.list("gift_codes").get(0).getAsJsonObject().get("code").getAsString();
        intent = scan(URL + "coupon_code=" + gift);
        assertEquals(GetGiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(gift, intent.getStringExtra(GetGiveActivity.COUPON_CODE));
        // An unknown code starts no screen, so scan() returns null, and the scanner shows a toast
        // instead.
        assertNull(scan("http://data1.washsite.example/hello"));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "de")
    public void couponLowersThePriceAndPayingStartsTheWash() {
        login();
        SurePayActivity activity = surePay("100101").get();
        assertEquals("人民路网点", text(activity, R.id.name));
        assertEquals("100.00", text(activity, R.id.balance));
        // Bay 100101 offers three packages, and the recommended one is picked up front: it is the
        // ¥10.00 shown before any click.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.wash_time_recycler)).getAdapter().getItemCount());
        assertEquals("¥10.00", text(activity, R.id.real_pay));
        // Row 2 is the ¥15.00, 30-minute package.
        row(activity.findViewById(R.id.wash_time_recycler), 2).findViewById(R.id.item).performClick();
        assertEquals("¥15.00", text(activity, R.id.real_pay));

        tap(activity, R.id.select_coupon_layout);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The coupon picker is built from the intent the pay screen started, and its result is
        // handed back by hand below.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        RecyclerView list = coupons.findViewById(R.id.coupon_recycle);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Laying out the list makes it create its row views; without this getChildCount() stays 0
        // and no coupon can be clicked.
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals("5元洗车券")) {
                row.findViewById(R.id.item).performClick();
            }
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // The 5-yuan coupon on the 15.00 package: 15.00 - 5 = ¥10.00 to pay.
        assertEquals("-¥5", text(activity, R.id.coupon_price));
        assertEquals("¥10.00", text(activity, R.id.real_pay));
        // A balance refresh (as after a top-up) keeps the picked package and the coupon.
        user().addProperty("balance", "90.00");
        // Raising the balance on the server and broadcasting BALANCE_REFRESH makes the screen
        // reload it; the price that follows shows the package and coupon were not reset.
        WatchedImp.getInstance().notifyWatchers(IssueKey.BALANCE_REFRESH, "");
        waitFor(() -> text(activity, R.id.balance).equals("90.00"));
        assertEquals("¥10.00", text(activity, R.id.real_pay));

        Intent washing = pay(activity);
        assertEquals(CarWashingActivity.class.getName(), washing.getComponent().getClassName());
        assertEquals("30", washing.getStringExtra(CarWashingActivity.COUNT_WASHING_TIME));
        // 90.00 set above - 10.00 paid = 80.00; the coupon is marked used (state "1") and the bay
        // running (equipment_state "1").
        assertEquals("80.00", user().get("balance").getAsString());
        assertEquals("1", server.find("coupons", "id", "1").get("state").getAsString());
        assertEquals("1", server.find("bays", "carwasher_number", "100101").get("equipment_state").getAsString());
        // The newest transaction is the last in the list: the 10.00 paid by user 1, stored as a
        // negative amount.
        JsonObject spent = server.list("transactions").get(server.list("transactions").size() - 1).getAsJsonObject();
        assertEquals("-10.00", spent.get("price").getAsString());
        assertEquals("1", spent.get("uid").getAsString());
    }

    @Test
    public void withNoRecommendedPackagePayWaitsForAPick() {
        login();
        // Marking every package as not recommended leaves nothing preselected.
        server.list("packages").forEach(segment -> segment.getAsJsonObject().addProperty("recommend", "0"));
        SurePayActivity activity = surePay("100101").get();
        // With no package picked, neither pay nor the coupon picker does anything, as the null
        // started activity shows.
        tap(activity, R.id.sure_pay);
        tap(activity, R.id.select_coupon_layout);
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(activity.findViewById(R.id.wash_time_recycler), 2).findViewById(R.id.item).performClick();
        assertEquals("¥15.00", text(activity, R.id.real_pay));
        assertEquals("30", pay(activity).getStringExtra(CarWashingActivity.COUNT_WASHING_TIME));
        // No coupon this time: 100.00 - 15.00 = 85.00.
        assertEquals("85.00", user().get("balance").getAsString());
    }

    @Test
    public void myRunningWashResumesAndEndsOnce() {
        login();
        Intent washing = pay(surePay("100101").get());
        String orderSn = washing.getStringExtra(CarWashingActivity.ORDER_SN);
        // Opening the pay screen for a bay where this user's own wash is running forwards to the
        // washing screen with the same order number instead of offering to pay again.
        SurePayActivity again = surePay("100101").get();
        assertEquals(orderSn, shadowOf(again).getNextStartedActivity().getStringExtra(CarWashingActivity.ORDER_SN));

        CarWashingActivity activity = Robolectric.buildActivity(CarWashingActivity.class, washing).setup().get();
        // The default package runs 20 minutes, so about 2 s in, the countdown reads 00:19:58; the
        // prefix allows a few seconds of slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(activity, R.id.time_count).startsWith("00:19:5"));
        tap(activity, R.id.repairs);
        Intent repair = shadowOf(activity).getNextStartedActivity();
        assertEquals(RepairsActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals("100101", repair.getStringExtra("washer_no"));

        tap(activity, R.id.use_finish);
        // Ending needs the confirm dialog's sure button; the order then becomes status "2", the
        // bay goes back to "0" and the order detail opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", server.find("orders", "ordersn", orderSn).get("status").getAsString());
        assertEquals("0", server.find("bays", "carwasher_number", "100101").get("equipment_state").getAsString());
        // the countdown no longer runs out into a second order detail
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second washing screen for the order that has just ended: ending it again only gets the
        // "订单已结束" toast, and the screen stays open.
        ActivityController<CarWashingActivity> controller = Robolectric.buildActivity(CarWashingActivity.class, washing).setup();
        CarWashingActivity twice = controller.get();
        tap(twice, R.id.use_finish);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Waiting for either outcome lets a wrongly finishing screen fail the assertion below
        // instead of hanging the wait.
        waitFor(() -> "订单已结束".equals(ShadowToast.getTextOfLatestToast()) || twice.isFinishing());
        assertFalse(twice.isFinishing());

        // A recreated screen's countdown opens the order detail once, not once more for the old one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(twice).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(twice).getNextStartedActivity());
    }

    @Test
    public void washTimeUpFreesTheBay() {
        login();
        String orderSn = pay(surePay("100101").get()).getStringExtra(CarWashingActivity.ORDER_SN);
        // An endtime of 0 puts the order's end in the past.
        server.find("orders", "ordersn", orderSn).addProperty("endtime", 0);
        SurePayActivity activity = surePay("100101").get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.washing_layout).getVisibility());
        assertEquals("2", server.find("orders", "ordersn", orderSn).get("status").getAsString());
    }

    @Test
    public void busyStoppedFaultyAndUnknownBaysStartNothing() {
        login();
        SurePayActivity busy = surePay("100102").get();
        assertTrue(text(busy, R.id.device_status).startsWith("设备正在使用中"));
        assertEquals(View.GONE, busy.findViewById(R.id.washing_layout).getVisibility());
        tap(busy, R.id.sure_pay);
        // After a tap on pay, the busy bay's status is rechecked and the message is shortened to
        // the bare "设备正在使用中".
        waitFor(() -> text(busy, R.id.device_status).equals("设备正在使用中"));
        SurePayActivity stopped = surePay("100201").get();
        assertEquals("设备维修中，请选择其他设备", text(stopped, R.id.device_status));
        tap(stopped, R.id.sure_pay);
        assertEquals("设备维修中，请选择其他设备", toast());
        assertEquals("设备故障，请联系客服", text(surePay("100202").get(), R.id.device_status));
        SurePayActivity unknown = surePay("999999").get();
        // A bay the server does not know closes the screen at once.
        assertTrue(unknown.isFinishing());
        assertEquals("设备不存在", toast());
        assertEquals(2, server.list("orders").size());
        assertEquals("100.00", user().get("balance").getAsString());
    }

    @Test
    public void shortBalanceOffersRechargeOrAnOnlineTopUpThatStartsNothingUnpaid() {
        login();
        user().addProperty("balance", "4.00");
        server.state.getAsJsonObject("wash_settings").addProperty("ischongzhi", "1");
        SurePayActivity recharge = surePay("100101").get();
        tap(recharge, R.id.sure_pay);
        assertEquals("余额不足，请先充值", toast());
        assertEquals(ChargeMoneyActivity.class.getName(),
                shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());

        server.state.getAsJsonObject("wash_settings").addProperty("ischongzhi", "0");
        // Clearing every channel's default leaves no payment method preselected, so the first
        // pay_now tap only asks for a method.
        server.list("channels").forEach(channel -> channel.getAsJsonObject().addProperty("default", "0"));
        SurePayActivity activity = surePay("100101").get();
        tap(activity, R.id.sure_pay);
        waitFor(() -> popup() != null);
        View pop = popup().getContentView();
        // The package costs 10.00 and the balance is 4.00, so the popup asks for 10.00 - 4.00 =
        // 6.00.
        assertEquals("立即支付 （¥6.00)", ((TextView) pop.findViewById(R.id.pay_now)).getText().toString());
        pop.findViewById(R.id.pay_now).performClick();
        assertEquals("请选择支付方式", toast());
        assertTrue(popup().isShowing());
        ((android.view.ViewGroup) pop.findViewById(R.id.pay_linear)).getChildAt(0).performClick();
        pop.findViewById(R.id.pay_now).performClick();
        // The payment reports that it is not done, so no washing screen opens, no order is added
        // and the balance stays 4.00.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, server.list("orders").size());
        assertEquals("4.00", user().get("balance").getAsString());
    }

    @Test
    public void aTopUpThatWentThroughStartsTheWash() {
        login();
        ActivityController<SurePayActivity> controller = surePay("100101");
        // The balance rises while the screen is open, as after a WeChat payment made outside the
        // app.
        user().addProperty("balance", "150.00");
        PayForwardManager.getInstance().setWechatPay("pay_wechat_start");
        // Pausing and resuming stands for returning from the payment app; on resume the screen
        // opens the pay-finished screen.
        controller.pause().resume();
        Intent finish = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PayFinishActivity.class.getName(), finish.getComponent().getClassName());
        // Left with back, the screen is not kept alive by the washing group it joined.
        ActivityController<PayFinishActivity> left = Robolectric.buildActivity(PayFinishActivity.class, finish).setup();
        // Only a weak reference is kept, so the loop below can end only if nothing else still
        // reaches the destroyed screen.
        WeakReference<Activity> gone = new WeakReference<>(left.get());
        left.pause().stop().destroy();
        // Drops the test's own strong reference, so that only the app could still be holding the
        // screen.
        left = null;
        waitFor(() -> {
            // One gc() call may not clear the reference, so each round of the wait asks again.
            System.gc();
            return gone.get() == null;
        });

        PayFinishActivity activity = Robolectric.buildActivity(PayFinishActivity.class, finish).setup().get();
        tap(activity, R.id.start_wash);
        waitFor(activity::isFinishing);
        assertEquals(CarWashingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default 10.00 package is paid from the balance: 150.00 - 10.00 = 140.00.
        assertEquals("140.00", user().get("balance").getAsString());
    }

    @Test
    public void ordersArePagedAndOpenTheirDetail() {
        login();
        // Ten copies of order 901 with start times 0 to 9, so they sort after the seeded orders;
        // with the two seeded orders that makes 12.
        for (int i = 0; i < 10; i++) {
            JsonObject old = server.find("orders", "id", "901").deepCopy();
            old.addProperty("ordersn", "old" + i);
            old.addProperty("starttime", i);
            server.list("orders").add(old);
        }
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.order_recycler);
        // The first page holds 10 orders, and the pull at the end of the list loads the last 2.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        pullOfflineThenOnline(activity.mXRefreshView, -1);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.layout(0, 0, 1000, 4000);
        // The top row is the newest order, 902.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("20260305180000902", detail.getStringExtra("order_sn"));

        OrderDetailActivity refunded = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        waitFor(() -> refunded.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.refund_order_top).getVisibility());
        // Order 902 had 15.00 refunded, which its detail shows above the content.
        assertEquals("该笔订单有15.00元已退款,已返还", text(refunded, R.id.refund_desc));
        OrderDetailActivity done = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_sn", "20260301100000901")).setup().get();
        waitFor(() -> done.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals("订单已完成", text(done, R.id.status));
        // Order 901 is a finished 20-minute standard wash at 10.00.
        assertEquals("标准洗20分钟", text(done, R.id.time));
        assertEquals("人民路网点", text(done, R.id.washer_point));
        assertEquals("¥10.00", text(done, R.id.total_price));

        Robolectric.buildActivity(RefundActivity.class).setup();
        assertTrue(screenTexts().contains("退款成功"));
    }

    @Test
    public void merchantServicesArePaidFromTheBalance() {
        login();
        BalancePayActivity activity = balancePay("M1001");
        assertEquals("100.00", text(activity, R.id.tv_balance));
        // Merchant M1001 starts with its default service at 20.00; picking the first row changes
        // it to 30.00.
        assertEquals("20.00", text(activity, R.id.real_pay));
        RecyclerView list = activity.findViewById(R.id.balance_recycler);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        assertEquals("30.00", text(activity, R.id.real_pay));
        tap(activity, R.id.sure_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals("支付成功", toast());
        // 100.00 - 30.00 = 70.00, also stored as a -30.00 transaction.
        assertEquals("70.00", user().get("balance").getAsString());
        JsonObject spent = server.list("transactions").get(server.list("transactions").size() - 1).getAsJsonObject();
        assertEquals("-30.00", spent.get("price").getAsString());

        user().addProperty("balance", "10.00");
        BalancePayActivity poor = balancePay("M1001");
        // The dialog showing before the tap; the same one still being latest afterwards proves the
        // short balance opened no confirm dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(poor, R.id.sure_pay);
        assertEquals("可用余额不足", toast());
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        // An unknown merchant code only gets the "商户不存在" toast.
        Robolectric.buildActivity(BalancePayActivity.class, new Intent().putExtra("pay_code", "M404")).setup();
        waitFor(() -> "商户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    private void login() {
        // Storing UID "1" is what the screens treat as being logged in as the seeded user.
        UserManager.setValue(UserManager.UID, "1");
    }

    private JsonObject user() {
        // The server record of the logged-in user, so balance changes can be both set and checked
        // there.
        return server.findUser("uid", "1");
    }

    private ActivityController<SurePayActivity> surePay(String washerNo) {
        ActivityController<SurePayActivity> controller = Robolectric.buildActivity(SurePayActivity.class,
                new Intent().putExtra(SurePayActivity.WASHER_NO, washerNo)).setup();
        SurePayActivity activity = controller.get();
        // An unknown bay closes the screen instead of showing content, so finishing also ends the
        // wait.
        waitFor(() -> activity.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE || activity.isFinishing());
        return controller;
    }

    private BalancePayActivity balancePay(String code) {
        BalancePayActivity activity = Robolectric.buildActivity(BalancePayActivity.class,
                new Intent().putExtra("pay_code", code)).setup().get();
        // The balance text is empty until the merchant data has loaded.
        waitFor(() -> text(activity, R.id.tv_balance).length() > 0);
        return activity;
    }

    private Intent pay(SurePayActivity activity) {
        tap(activity, R.id.sure_pay);
        // A successful pay closes the screen, and the intent it started is returned (the washing
        // screen).
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A tap the app's fast-click guard lets through. */
    private static void tap(Activity activity, int id) {
        // Half of Long.MIN_VALUE puts the last click far in the past without overflowing: now
        // minus it stays below Long.MAX_VALUE, while now - Long.MIN_VALUE would wrap to a negative
        // gap.
        ReflectionHelpers.setStaticField(ClickFlagUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        activity.findViewById(id).performClick();
        // Runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Shows the camera a frame with the QR code of the text; the screen the scanner opened, if any. */
    private static Intent scan(String text) throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Calling surfaceCreated by hand opens the camera, which the field read below then holds.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A square code as large as the preview's shorter side; for a 640×480 preview that is
        // 480×480.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // A YUV 4:2:0 buffer: width×height luma bytes followed by half as many chroma bytes,
        // 460800 in all for 640×480; only the luma part is written, and the chroma stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0, and light modules and the strip beside the square
                // become 255 (stored as byte -1).
                frame[y * size.width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner finishes whether or not it recognised the code, and the screen it started is
        // then read, null when none.
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }
}
