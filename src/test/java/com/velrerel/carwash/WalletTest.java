/*
 * Tests the wallet features against the test server: balance and paged transactions, recharge
 * through three payment channels, coupon lists and the choice of a coupon at payment, and
 * redeeming gift codes. Each test logs in as user 1 first and builds its screens with Robolectric.
 * Helpers lay out RecyclerView rows, count adapter items and count recharge orders in the server's
 * data. Screens that one screen starts are built by hand from the captured intent. Activity
 * results are also passed back by hand.
 */
package com.velrerel.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.velrerel.carwash.activity.BillActivity;
import com.velrerel.carwash.activity.ChargeMoneyActivity;
import com.velrerel.carwash.activity.CouponActivity;
import com.velrerel.carwash.activity.GetFinishActivity;
import com.velrerel.carwash.activity.GetGiveActivity;
import com.velrerel.carwash.activity.PastCouponActivity;
import com.velrerel.carwash.activity.SurePayActivity;
import com.velrerel.carwash.activity.WalletActivity;
import com.velrerel.carwash.activity.WashSiteActivity;
import com.velrerel.carwash.activity.YWTPayActivity;
import com.velrerel.carwash.control.IssueKey;
import com.velrerel.carwash.control.WatchedImp;
import com.velrerel.carwash.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestSupport {

    /**
     * Runs before each test. The server lookups for uid "1" and the masked mobile number shown
     * after a redemption both come from these two values.
     */
    @Before
    public void logIn() {
        UserManager.setValue(UserManager.UID, "1");
        UserManager.setValue(UserManager.U_MOBILE, "13900000000");
    }

    /** The row at a position, laid out. */
    static View row(RecyclerView recycler, int position) {
        // Scrolling alone creates no view holder: the exact 480 by 800 measure and layout make the
        // row exist, otherwise findViewHolderForAdapterPosition returns null and itemView throws.
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity activity, int id) {
        // Throws ClassCastException if the id is not a RecyclerView, and NullPointerException if
        // no adapter is set yet.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Counts recharge orders whose paid field equals the given string. After the first Alipay
     * attempt, for example, exactly one order has paid "0".
     */
    private int orders(String paid) {
        int n = 0;
        for (JsonElement order : server.list("recharge_orders")) {
            n += order.getAsJsonObject().get("paid").getAsString().equals(paid) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void balanceAndTransactionsLoadMoreToTheLastPage() {
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity activity = controller.get();
        RecyclerView recycler = activity.findViewById(R.id.wallet_recycler);
        // The first page gives 12 rows. Clicking the last row, index 11, asks for the next page
        // and brings the total to 16.
        waitFor(() -> count(activity, R.id.wallet_recycler) == 12);
        assertEquals("100.00", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
        assertEquals("15.00元", ((TextView) row(recycler, 1).findViewById(R.id.price)).getText().toString());

        row(recycler, 11).findViewById(R.id.item).performClick();
        waitFor(() -> count(activity, R.id.wallet_recycler) == 16);
        assertEquals("50.00元", ((TextView) row(recycler, 14).findViewById(R.id.price)).getText().toString());
        row(recycler, 15).findViewById(R.id.item).performClick();
        // Clicking row 15 asks for more again. The loading dialog closes and the count stays at
        // 16, which shows the last page has been reached.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(16, count(activity, R.id.wallet_recycler));

        // Back on the screen it shows the first page again.
        controller.pause().resume();
        waitFor(() -> count(activity, R.id.wallet_recycler) == 12);

        activity.findViewById(R.id.get_bill).performClick();
        Intent bill = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillActivity.class.getName(), bill.getComponent().getClassName());
        // The bill screen gets the limit as the int extra xianMoney, 50, and the tip text contains
        // the same amount.
        assertEquals(50, bill.getIntExtra("xianMoney", 0));
        assertTrue(bill.getStringExtra("tip").contains("50元"));

        // Once destroyed, the screen no longer loads pages when a list asks for more.
        controller.pause().stop().destroy();
        // Counting the dialogs before and after the broadcast on the WatchedImp singleton shows
        // that the destroyed screen no longer reacts to WALLET_LOAD_MORE.
        int dialogs = ShadowDialog.getShownDialogs().size();
        WatchedImp.getInstance().notifyWatchers(IssueKey.WALLET_LOAD_MORE, "");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rechargeThroughAlipayWechatAndYwtLeavesTheBalanceUnpaid() {
        ActivityController<ChargeMoneyActivity> controller = Robolectric.buildActivity(ChargeMoneyActivity.class).setup();
        ChargeMoneyActivity activity = controller.get();
        ViewGroup channels = activity.findViewById(R.id.pay_linear);
        // The screen is ready only when the three payment channels and the four packages have both
        // arrived.
        waitFor(() -> channels.getChildCount() == 3 && count(activity, R.id.wash_time_recycler) == 4);
        ViewGroup gifts = activity.findViewById(R.id.wash_coupon_desc_view);
        assertEquals("10元洗车券×2", ((TextView) gifts.getChildAt(0)).getText().toString());

        // Alipay is the default channel; the stand-in answers unpaid.
        activity.findViewById(R.id.charge).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The Alipay order string carries the default package's amount of 100.00, and the server
        // has recorded one unpaid order.
        assertTrue(PayTask.getLastOrder().contains("total_amount=100.00"));
        assertEquals(1, orders("0"));

        // Choosing the second channel and package 0 changes the gift text. The order count rises
        // to 2 even though the WeChat client is reported as missing, so the order is created
        // before that check.
        channels.getChildAt(1).performClick();
        row(activity.findViewById(R.id.wash_time_recycler), 0).findViewById(R.id.item).performClick();
        assertEquals("5元洗车券×1", ((TextView) gifts.getChildAt(0)).getText().toString());
        activity.findViewById(R.id.charge).performClick();
        waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, orders("0"));

        channels.getChildAt(2).performClick();
        activity.findViewById(R.id.charge).performClick();
        // The third channel opens a cashier screen: its URL and a JSON req_data with amount 50.00
        // for package 0 are passed as extras.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent ywt = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://ywt-cashier.example/pay", ywt.getStringExtra("url"));
        assertTrue(ywt.getStringExtra("req_data").contains("\"amount\":\"50.00\""));

        YWTPayActivity cashier = Robolectric.buildActivity(YWTPayActivity.class, ywt).setup().get();
        WebView web = cashier.findViewById(R.id.web_view);
        // The cashier's own pages load inside the WebView. The return URL is intercepted, and that
        // finishes both the cashier and the recharge screen.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ywt-cashier.example/step2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://xsfsdsdf/return"));
        assertTrue(cashier.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(3, orders("0"));
        // None of the three attempts is paid: three orders stay at paid "0" and the balance
        // remains 100.00.
        assertEquals("100.00", server.findUser("uid", "1").get("balance").getAsString());
    }

    @Test
    public void noChannelPickedShowsTheToast() {
        for (JsonElement channel : server.list("channels")) {
            // Sets default to "0" on every channel, so the screen starts with no payment channel
            // selected.
            channel.getAsJsonObject().addProperty("default", "0");
        }
        // No package is the default either: the user picks one.
        for (JsonElement type : server.list("recharge_packages")) {
            type.getAsJsonObject().addProperty("nothing", "0");
        }
        ChargeMoneyActivity activity = Robolectric.buildActivity(ChargeMoneyActivity.class).setup().get();
        waitFor(() -> count(activity, R.id.wash_time_recycler) == 4);
        row(activity.findViewById(R.id.wash_time_recycler), 0).findViewById(R.id.item).performClick();
        // The toast is checked right after the click without waiting, and no order is created.
        activity.findViewById(R.id.charge).performClick();
        assertEquals("请选择支付方式", toast());
        assertEquals(0, orders("0"));
    }

    @Test
    public void usableCouponsAndUseNow() {
        CouponActivity browse = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = browse.findViewById(R.id.coupon_recycle);
        // Of the three usable coupons, only row 2 shows use_now. Clicking that row opens the wash
        // site list.
        waitFor(() -> count(browse, R.id.coupon_recycle) == 3);
        View marked = row(list, 2);
        assertEquals("5元洗车券", ((TextView) marked.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, marked.findViewById(R.id.use_now).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.use_now).getVisibility());
        marked.performClick();
        assertEquals(WashSiteActivity.class.getName(),
                shadowOf(browse).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickACouponForAWash() {
        // The washer number is the only extra. The page is ready once its content layout becomes
        // visible.
        Intent start = new Intent().putExtra(SurePayActivity.WASHER_NO, "100101");
        SurePayActivity surePay = Robolectric.buildActivity(SurePayActivity.class, start).setup().get();
        waitFor(() -> surePay.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        surePay.findViewById(R.id.select_coupon_layout).performClick();
        Intent pickIntent = shadowOf(surePay).getNextStartedActivity();
        CouponActivity pick = Robolectric.buildActivity(CouponActivity.class, pickIntent).setup().get();
        waitFor(() -> count(pick, R.id.coupon_recycle) == 3);
        // The 20 yuan coupon is worth more than the 10.00 wash.
        row(pick.findViewById(R.id.coupon_recycle), 0).performClick();
        assertEquals("优惠券不可用", toast());
        assertFalse(pick.isFinishing());
        // Picking the second coupon ends the picker with RESULT_OK, while the first one was
        // refused with a toast and left it open.
        row(pick.findViewById(R.id.coupon_recycle), 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Robolectric does not pass results between activities built separately, so the picker's
        // result is handed to the payment screen by hand.
        shadowOf(surePay).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("-¥10", ((TextView) surePay.findViewById(R.id.coupon_price)).getText().toString());
        // A 10 yuan coupon on the 10.00 wash gives a deduction of -¥10 and a total to pay of
        // ¥0.00.
        assertEquals("¥0.00", ((TextView) surePay.findViewById(R.id.real_pay)).getText().toString());
    }

    @Test
    public void expiredCouponsApartFromUsableOnes() {
        PastCouponActivity activity = Robolectric.buildActivity(PastCouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.past_coupon_recycle);
        // The expired list holds one coupon, kept apart from the three usable ones.
        waitFor(() -> count(activity, R.id.past_coupon_recycle) == 1);
        assertEquals("8元洗车券", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("有效期:2025-12-31", ((TextView) row(list, 0).findViewById(R.id.end_time)).getText().toString());
    }

    /**
     * Builds the redeem screen, types the code and submits. It does not wait, so callers wait for
     * the toast themselves.
     */
    private GetGiveActivity redeem(String code) {
        GetGiveActivity activity = Robolectric.buildActivity(GetGiveActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.code_edit)).setText(code);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void redeemAGiftCodeAndSeeTheResult() {
        // A scanned code comes filled in, and the phone from the account.
        GetGiveActivity activity = Robolectric.buildActivity(GetGiveActivity.class,
                new Intent().putExtra(GetGiveActivity.COUPON_CODE, "QK2026A001")).setup().get();
        // Nothing is typed here: the code from the intent extra is already filled in.
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("兑换成功", toast());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("15元洗车券", result.getStringExtra(GetFinishActivity.GET_COUPON_PRICE));
        // The server's coupon with that title now belongs to uid "1".
        assertEquals("1", server.find("coupons", "title", "15元洗车券").get("uid").getAsString());

        GetFinishActivity finish = Robolectric.buildActivity(GetFinishActivity.class, result).setup().get();
        assertTrue(screenTexts().contains("获得15元洗车券"));
        // The message masks the logged-in mobile number and shows only its first three digits.
        assertTrue(screenTexts().contains("已放入您139********账户"));
        finish.findViewById(R.id.wash_now).performClick();
        assertEquals(WashSiteActivity.class.getName(),
                shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

        // The code works once.
        GetGiveActivity again = redeem("QK2026A001");
        waitFor(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anUnknownGiftCodeIsRefused() {
        // An unknown code gets a refusal toast and starts no result screen.
        GetGiveActivity activity = redeem("NOSUCHCODE");
        waitFor(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
