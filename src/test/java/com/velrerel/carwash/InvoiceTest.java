/*
 * Drives the invoice flow against the server: recharge orders are picked on BillActivity, a title
 * and email are entered on BillInfoActivity, and the requests are listed on BillRecordActivity.
 * choose builds the picking screen, taps rows and confirms, then returns the intent that would
 * open the form. form opens that intent, fills the personal fields and submits, so one chosen
 * intent can be submitted several times. State passes between steps through the server's records
 * (an order's invoiced flag and the invoices list) and through the company details that a
 * successful request leaves for the next form.
 */
package com.velrerel.carwash;

import static com.velrerel.carwash.WalletTest.count;
import static com.velrerel.carwash.WalletTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.activity.BillActivity;
import com.velrerel.carwash.activity.BillInfoActivity;
import com.velrerel.carwash.activity.BillRecordActivity;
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
public class InvoiceTest extends AppTestSupport {

    @Before
    public void logIn() {
        // Stores user id 1 before each test, ahead of any screen being built.
        UserManager.setValue(UserManager.UID, "1");
    }

    /** With this minimum, picks the recharge orders at these rows (newest first: 20, 100, 30, 50 yuan) and confirms. */
    private Intent choose(int xianMoney, int... rows) {
        Intent start = new Intent().putExtra("xianMoney", xianMoney);
        BillActivity activity = Robolectric.buildActivity(BillActivity.class, start).setup().get();
        // Rows arrive from the server after setup returns, so the taps wait until the list has
        // any.
        waitFor(() -> count(activity, R.id.bill_recycler) > 0);
        for (int position : rows) {
            // A tap selects the row at that adapter position; choose(50, 0, 2) picks 20 + 30 = 50
            // yuan, just enough for a minimum of 50.
            row(activity.findViewById(R.id.bill_recycler), position).performClick();
        }
        activity.findViewById(R.id.sure).performClick();
        // The intent the confirm tap started, taken off the activity's queue; it carries the
        // chosen orders and their total.
        return shadowOf(activity).getNextStartedActivity();
    }

    private BillInfoActivity form(Intent chosen, String title, String email) {
        // A fresh form on each call, so nothing typed into one attempt's screen carries over to
        // the next; only the personal tab's fields are filled.
        BillInfoActivity activity = Robolectric.buildActivity(BillInfoActivity.class, chosen).setup().get();
        ((EditText) activity.findViewById(R.id.p_title)).setText(title);
        ((EditText) activity.findViewById(R.id.p_email)).setText(email);
        activity.findViewById(R.id.sure).performClick();
        return activity;
    }

    @Test
    public void chooseOrdersShowsTheTotalAndRefusesBelowTheMinimum() {
        ActivityController<BillActivity> controller = Robolectric.buildActivity(BillActivity.class,
                new Intent().putExtra("tip", "满50元可开票").putExtra("xianMoney", 50)).setup();
        BillActivity activity = controller.get();
        // The tip is shown exactly as the intent passed it.
        assertEquals("满50元可开票", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.bill_recycler);
        // Four orders load for this user.
        waitFor(() -> count(activity, R.id.bill_recycler) == 4);
        TextView sure = activity.findViewById(R.id.sure);
        row(list, 0).performClick();
        // Row 0 alone is 20 yuan, under the 50 minimum, so confirm stays off and shows no total.
        assertFalse(sure.isEnabled());
        assertEquals("确认索取", sure.getText().toString());
        row(list, 2).performClick();
        // Adding row 2's 30 yuan gives 50.00, and a total equal to the minimum is enough.
        assertTrue(sure.isEnabled());
        assertEquals("合计¥50.00 确认索取", sure.getText().toString());

        sure.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillInfoActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 is order 4 and row 2 is order 2, so the first extra joins both ids with a comma;
        // the second holds only "2".
        assertEquals("4,2", next.getStringExtra(BillInfoActivity.D_ORDER_ID));
        assertEquals("2", next.getStringExtra(BillInfoActivity.E_ORDER_ID));
        assertEquals(50.0, next.getDoubleExtra(BillInfoActivity.PRICE, 0), 0.001);

        // Back from the form the list comes again unselected, and the total with it.
        controller.pause().resume();
        // The resume reloads the list behind a dialog; once that dialog hides, the button reflects
        // the fresh, unselected list.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sure.isEnabled());
        assertEquals("确认索取", sure.getText().toString());
    }

    @Test
    public void fillAPersonalTitleAndSubmitOnce() {
        Intent chosen = choose(50, 0, 2);
        // An empty title is refused on the device with a toast, before any request is sent.
        BillInfoActivity empty = form(chosen, "", "");
        assertEquals("请填写抬头名称", toast());
        // An address with nothing after the @ fails the email check.
        form(chosen, "张三", "zhangsan@");
        assertEquals("请填写正确邮箱格式", toast());

        BillInfoActivity activity = form(chosen, "张三", "zhangsan@example.com");
        // Success shows only when the form starts the record screen, which happens after the
        // server replies.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BillRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Order 4, the first row picked, is now marked invoiced in the server's records.
        assertEquals("1", server.find("recharge_orders", "id", "4").get("invoiced").getAsString());
        // The first, refused form never started anything.
        assertNull(shadowOf(empty).getNextStartedActivity());

        // The same orders can't be invoiced again.
        BillInfoActivity again = form(chosen, "张三", "zhangsan@example.com");
        // Resubmitting the same intent reaches the server, which refuses orders already invoiced,
        // so the number of invoices stays at one.
        waitFor(() -> "订单已开过发票或不可开票".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, server.list("invoices").size());
    }

    @Test
    public void aCompanyTitleIsKeptForTheNextRequest() {
        // Row 1 alone is 100 yuan, above the minimum.
        BillInfoActivity activity = Robolectric.buildActivity(BillInfoActivity.class, choose(50, 1)).setup().get();
        activity.findViewById(R.id.company).performClick();
        // The open tab is drawn in the darker of the two greys.
        assertEquals(0xFF333333, ((TextView) activity.findViewById(R.id.company)).getCurrentTextColor());  // the open tab
        assertEquals(0xFF666666, ((TextView) activity.findViewById(R.id.person)).getCurrentTextColor());
        ((EditText) activity.findViewById(R.id.c_title)).setText("某某汽车服务有限公司");
        activity.findViewById(R.id.sure).performClick();
        // With a company title but no tax number, the form refuses.
        assertEquals("请填写税号", toast());
        ((EditText) activity.findViewById(R.id.c_num)).setText("91310000000000000X");
        ((EditText) activity.findViewById(R.id.c_email)).setText("fp@example.com");
        activity.findViewById(R.id.sure).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // A second form, for rows 0 and 1, opens on the company tab with the tax number from the
        // last successful request already filled in.
        BillInfoActivity next = Robolectric.buildActivity(BillInfoActivity.class, choose(50, 0, 1)).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.company_layout).getVisibility());
        assertEquals("91310000000000000X", ((TextView) next.findViewById(R.id.c_num)).getText().toString());
    }

    @Test
    public void belowTheMinimumTheServerRefusesToo() {
        // A minimum of 0 lets row 0's 20 yuan through on the device; the server then applies its
        // own 50 yuan minimum and its message comes back as a toast.
        BillInfoActivity activity = form(choose(0, 0), "张三", "zhangsan@example.com");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("充值订单合计满50元"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void seeTheInvoiceRequests() {
        form(choose(50, 1), "张三", "zhangsan@example.com");
        // Waits until the request is stored before opening the record list, which loads once at
        // setup.
        waitFor(() -> server.list("invoices").size() == 1);
        BillRecordActivity activity = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        waitFor(() -> count(activity, R.id.bill_record_recycler) == 1);
        View record = row(activity.findViewById(R.id.bill_record_recycler), 0);
        // The record shows row 1's 100 yuan, the title and the personal label, with the status
        // view hidden.
        assertEquals("¥100.00", ((TextView) record.findViewById(R.id.bill_jine)).getText().toString());
        assertEquals("张三", ((TextView) record.findViewById(R.id.name)).getText().toString());
        assertEquals("个人", ((TextView) record.findViewById(R.id.bill_title)).getText().toString());
        assertEquals(View.GONE, record.findViewById(R.id.status).getVisibility());
    }
}
