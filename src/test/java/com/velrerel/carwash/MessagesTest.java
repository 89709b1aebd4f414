/*
 * Tests, against the server, the message center, complaint and fault reports with photos, the
 * invite screen and push notifications. Photo steps go through pickPhoto: it taps the grid's last
 * tile, chooses camera or gallery in the popup and answers the system intent with the PNG bytes.
 * item lays a list out at 480 by 800 pixels so its rows exist before they are read. Push tests
 * either broadcast push intents through startedBy or call MyJPushReceiver directly. The static
 * MainActivity.isForeground flag decides whether an opened push goes straight to its screen or
 * through the splash, which homeFrom runs on to the home screen.
 */
package com.velrerel.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velrerel.carwash.activity.ComplainActivity;
import com.velrerel.carwash.activity.CouponActivity;
import com.velrerel.carwash.activity.InviteFriendActivity;
import com.velrerel.carwash.activity.LaunchActivity;
import com.velrerel.carwash.activity.MainActivity;
import com.velrerel.carwash.activity.MessageCenterActivity;
import com.velrerel.carwash.activity.RepairsActivity;
import com.velrerel.carwash.activity.WashSiteDetailActivity;
import com.velrerel.carwash.activity.WebViewActivity;
import com.velrerel.carwash.jpush.MyJPushReceiver;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.utils.SharedPreferencesUtil;

import cn.jpush.android.api.NotificationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {

    /**
     * Picture bytes used both as the camera's output file and as the gallery's picked file, so
     * uploads carry real image data.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mP4cZ0BK2IYWhIAeGtzwW8oTukAAAAASUVORK5CYII=", Base64.DEFAULT);

    @Before
    public void login() {
        // Each test starts with user id 1 stored.
        UserManager.setValue(UserManager.UID, "1");
    }

    @After
    public void leaveHome() {  // the flag is static and outlives the test's screens
        MainActivity.isForeground = false;
    }

    @Test
    public void messageListPagesAndOpensDetail() {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.order_recycler);
        // The first page holds 10 messages.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        // With the last row in view, the helper's pull loads the next page, and two more messages
        // make 12.
        pullOfflineThenOnline(activity.mXRefreshView, -1);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        // A pull from the top reloads page one, which leaves 10 rows again.
        pull(activity.mXRefreshView, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // This is the same width item forces on the list, so the row is as wide as the list.
        assertEquals(480, item(list, 1).getWidth());  // a row spans the list
        item(list, 1).performClick();  // send_type 0: no detail
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Row 0's message opens the web screen with web type "3" and the message id 101 as extras.
        item(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("web_type"));
        assertEquals("101", detail.getStringExtra("id"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, detail).setup().get();
        // The web screen builds its page address from that id.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("cmsview?id=101"));
    }

    @Test
    public void complaintUploadsPhotosThenSends() throws Exception {
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.pic_recycle);
        // One camera shot, then one gallery pick.
        pickPhoto(activity, grid, true);
        pickPhoto(activity, grid, false);
        ((EditText) activity.findViewById(R.id.problem_edit)).setText("水枪漏水");
        // The tap uploads the photos first and then sends the report.
        activity.findViewById(R.id.submit).performClick();
        network(false);  // lost once the photos are up: the dialog goes, and the next tap sends it
        waitFor(() -> "无网络，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        network(true);
        activity.findViewById(R.id.submit).performClick();
        waitFor(activity::isFinishing);

        // The stored report content splits on the pipe into three parts: two photo addresses, then
        // the text.
        String[] parts = server.list("feedback").get(0).getAsJsonObject().get("content").getAsString().split("\\|");
        assertEquals(3, parts.length);
        assertEquals("水枪漏水", parts[2]);
        assertEquals("投诉已提交", ShadowToast.getTextOfLatestToast());
        // Fetching the first photo address must return the same bytes the server keeps in its
        // fourth picture record, compared in base64.
        try (InputStream in = new URL(parts[0]).openStream()) {
            assertEquals(server.list("pictures").get(3).getAsJsonObject().get("data").getAsString(),
                    java.util.Base64.getEncoder().encodeToString(in.readAllBytes()));
        }
    }

    @Test
    public void emptyComplaintRefused() throws Exception {
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        activity.findViewById(R.id.submit).performClick();
        // Text is checked before photos, so an empty description is refused first.
        assertEquals("请填写问题描述", toast());
        ((EditText) activity.findViewById(R.id.problem_edit)).setText("水枪漏水");
        activity.findViewById(R.id.submit).performClick();
        // Next, a description without photos is refused; neither attempt reaches the server.
        assertEquals("请上传图片", toast());
        assertEquals(0, server.list("feedback").size());
    }

    @Test
    public void photoLimitIsFour() throws Exception {
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.pic_recycle);
        // Three photos fill three tiles, and the add tile follows at position 3.
        for (int i = 0; i < 3; i++) {
            pickPhoto(activity, grid, false);
        }
        assertNull(item(grid, 3).findViewById(R.id.delete));  // the add tile
        // 75 dp in pixels; photo tiles and the add tile are both that tall.
        int tile = Math.round(75 * activity.getResources().getDisplayMetrics().density);
        assertEquals(tile, item(grid, 0).getHeight());
        assertEquals(tile, item(grid, 3).getHeight());
        // The fourth photo takes the add tile's place, so the grid stops at four items and has no
        // add tile.
        pickPhoto(activity, grid, false);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertNotNull(item(grid, 3).findViewById(R.id.delete));
        item(grid, 0).findViewById(R.id.delete).performClick();
        // Lets the deletion's list update run before the grid is laid out again.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing one photo brings the add tile back at position 3.
        assertNull(item(grid, 3).findViewById(R.id.delete));
    }

    @Test
    public void faultReportWithTypeTextAndPhoto() throws Exception {
        // The washer number and order number come with the start intent and end up in the report.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RepairsActivity.class)
                .putExtra("washer_no", "100101").putExtra("order_sn", "W1");
        RepairsActivity activity = Robolectric.buildActivity(RepairsActivity.class, start).setup().get();
        ViewGroup markers = activity.findViewById(R.id.markers_view);
        // Five fault-type markers load from the server.
        waitFor(() -> markers.getChildCount() == 5);
        activity.findViewById(R.id.submit_repairs).performClick();
        // With nothing filled in, the photo is the first thing asked for.
        assertEquals("请上传图片", toast());
        pickPhoto(activity, activity.findViewById(R.id.pic_recycle), false);
        ((EditText) activity.findViewById(R.id.problem_desc)).setText("水压不够");
        // The counter shows the four characters typed out of 150.
        assertEquals("4/150", ((TextView) activity.findViewById(R.id.text_length)).getText().toString());
        activity.findViewById(R.id.submit_repairs).performClick();
        // Even with a photo and text present, a fault type is still required.
        assertEquals("请选择故障类型", toast());

        markers.getChildAt(0).performClick();
        markers.getChildAt(1).performClick();
        // The markers act as a single choice: selecting the second clears the first.
        assertFalse(markers.getChildAt(0).isSelected());
        assertTrue(markers.getChildAt(1).isSelected());
        activity.findViewById(R.id.submit_repairs).performClick();
        network(false);  // lost once the photo is up: the dialog goes, and the next tap sends it
        waitFor(() -> "无网络，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        network(true);
        activity.findViewById(R.id.submit_repairs).performClick();
        waitFor(activity::isFinishing);
        JsonObject report = server.list("repairs").get(0).getAsJsonObject();
        // The second marker goes out as failure "2", together with the washer and order numbers
        // from the intent and the uploaded photo's address on the server.
        assertEquals("2", report.get("failure").getAsString());
        assertEquals("W1", report.get("ordersn").getAsString());
        assertEquals("100101", report.get("carwasher_number").getAsString());
        assertEquals("水压不够", report.get("content").getAsString());
        assertTrue(report.get("pic").getAsString().startsWith(server.baseUrl() + "upload/"));
        assertEquals("报修已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteSharesRegistrationLink() {
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        TextView section1 = activity.findViewById(R.id.section1);
        // The section title arrives from the server after setup.
        waitFor(() -> section1.getText().length() > 0);
        assertEquals("邀请好友注册", section1.getText().toString());
        // The background image's address is kept in the view's tag.
        assertEquals(server.baseUrl() + "upload/share", activity.findViewById(R.id.back_image).getTag());

        activity.findViewById(R.id.wx_circle).performClick();
        waitFor(() -> ShareAction.getLastShared() != null && ShareAction.getLastShared().getPlatform() == SHARE_MEDIA.WEIXIN_CIRCLE);
        // The circle share carries the registration link for user 1 and a fixed title.
        assertEquals("http://data1.washsite.example/site/register?uid=1", ShareAction.getLastShared().getMedia().getUrl());
        assertEquals("自助洗车，扫码即洗", ShareAction.getLastShared().getMedia().getTitle());

        activity.findViewById(R.id.qq_friend).performClick();  // needs the storage permission first
        // The first tap only asks for storage, with request code 1001, and shares nothing.
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once storage is granted, the same tap goes on to the second platform's share.
        activity.findViewById(R.id.qq_friend).performClick();
        waitFor(() -> ShareAction.getLastShared().getPlatform() == SHARE_MEDIA.QQ);
    }

    @Test
    public void openedPushLeadsToItsScreen() {
        // In the foreground, an opened push goes straight to its screen.
        MainActivity.isForeground = true;
        // Type 1 opens the site detail, with the push id passed as car_site_id.
        Intent detail = startedBy("{\"type\":\"1\",\"id\":\"3\"}");
        assertEquals(WashSiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("car_site_id"));
        assertEquals(CouponActivity.class.getName(), startedBy("{\"type\":\"2\"}").getComponent().getClassName());
        Intent web = startedBy("{\"type\":\"4\",\"id\":\"105\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("105", web.getStringExtra("id"));
        // A type 3 push opened through the broadcast starts nothing...
        assertNull(startedBy("{\"type\":\"3\"}"));

        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"type\":\"3\"}";
        // ...while the receiver's own open handler, called directly, opens the message center
        // within 500 ms of looper time.
        new MyJPushReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MessageCenterActivity.class.getName(), lastStarted().getComponent().getClassName());

        MainActivity.isForeground = false;
        // In the background the push goes to the splash, which gets the raw extras as "content".
        Intent launch = startedBy("{\"type\":\"1\",\"id\":\"3\"}");
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("{\"type\":\"1\",\"id\":\"3\"}", launch.getStringExtra("content"));
        // the splash hands the push to the home screen, which opens the site
        Intent site = shadowOf(homeFrom(launch)).getNextStartedActivity();
        // The site id from the push survives both hops.
        assertEquals(WashSiteDetailActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("3", site.getStringExtra("car_site_id"));
    }

    @Test
    public void receivedType3PushShowsDialogOnHome() {
        // The home screen is up, so the pushed text has somewhere to show.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"3\"}")
                .putExtra("cn.jpush.android.ALERT", "今日洗车八折");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // A received type 3 push shows its alert text on screen.
        assertTrue(screenTexts().contains("今日洗车八折"));

        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"type\":\"3\"}";
        message.notificationContent = "新网点开业";
        // The receiver's arrival handler does the same with the notification content, within 500
        // ms of looper time.
        new MyJPushReceiver().onNotifyMessageArrived(RuntimeEnvironment.getApplication(), message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screenTexts().contains("新网点开业"));

        // tapped while the app is in the background: the splash hands the text on to the home screen
        MainActivity.isForeground = false;
        message.notificationContent = "会员日充值有礼";
        new MyJPushReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The splash started by the open is run through to the home screen, which shows the text.
        homeFrom(lastStarted());
        assertTrue(screenTexts().contains("会员日充值有礼"));
        // Cleared again before the next open, which must also count as coming from the background.
        MainActivity.isForeground = false;
        // The broadcast path with an alert text behaves the same way.
        homeFrom(startedBy("{\"type\":\"3\"}", "周末洗车送券"));
        assertTrue(screenTexts().contains("周末洗车送券"));
    }

    // ---- helpers ----

    private static Intent startedBy(String extras) {
        // Sends no alert text.
        return startedBy(extras, null);
    }

    /** Delivers an opened notification with these extras and text to jpush.MyReceiver; the screen it starts. */
    private static Intent startedBy(String extras, String alert) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", extras).putExtra("cn.jpush.android.ALERT", alert));
        // Runs the broadcast's delivery, and anything it posts, on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Taken from the application's queue; null when nothing was started.
        return lastStarted();
    }

    /** Runs the splash that this intent starts past the privacy dialog; the home screen it opens. */
    private static MainActivity homeFrom(Intent launch) {
        // Marks the privacy terms as agreed under the same key SitesTest builds from the version
        // name, so no dialog stops the splash.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setValueBoolean("1.1.14showPrivacy", true);
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // 3.5 seconds of looper time let the splash's timed step start the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // The home screen gets the splash's intent, so whatever the splash passed on is handled
        // there.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static Intent lastStarted() {
        // Each call takes one intent off the queue, so repeated calls walk through the started
        // screens in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // An exact measure and layout make the list create holders for the rows that fit in 800
        // pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The position must be among those laid-out rows, or no holder is found.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the add tile, picks the camera or the gallery and answers the system intent with a picture. */
    private static void pickPhoto(Activity activity, RecyclerView grid, boolean camera) throws Exception {
        // The last item is the add tile while there is room for another photo.
        item(grid, grid.getAdapter().getItemCount() - 1).performClick();
        // The chooser is a popup window, found through the application.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(camera ? R.id.take_photo : R.id.pre_picture).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);  // the camera writes there
            // The output Uri's path starts with /cache/; with that stripped, the picture is
            // written under the activity's cache directory before the result is delivered.
            Files.write(new File(activity.getCacheDir(), output.getPath().replaceFirst("^/cache/", "")).toPath(), PNG);
        } else {
            assertEquals(Intent.ACTION_PICK, request.intent.getAction());
            File picked = File.createTempFile("gallery", ".png", activity.getCacheDir());
            Files.write(picked.toPath(), PNG);
            // The gallery answers with the picked file's Uri, while the camera answers with no
            // data.
            answer = new Intent().setData(Uri.fromFile(picked));
        }
        // Delivers RESULT_OK to the activity that made the request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }
}
