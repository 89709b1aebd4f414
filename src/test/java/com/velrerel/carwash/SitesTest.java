/*
 * Runs the home map, site list, site detail and update screens against the server. setUp fixes a
 * location and marks the privacy terms as agreed, so start-up isn't blocked. Map checks read the
 * map's overlays: markers carrying extra info are sites, and the first polyline is the route.
 * Answers come from other threads, so tests wait with waitFor or settle, and settle also shows
 * that nothing more arrives. List rows are read by binding a fresh holder. Gestures are slow
 * drags, so pulls and wheels move without flinging. Update tests edit the server's version record
 * before building the home screen.
 */
package com.velrerel.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrerel.carwash.activity.BDNaviActivity;
import com.velrerel.carwash.activity.BNGuideActivity;
import com.velrerel.carwash.activity.DeviceDetailActivity;
import com.velrerel.carwash.activity.LoginActivity;
import com.velrerel.carwash.activity.MainActivity;
import com.velrerel.carwash.activity.SurePayActivity;
import com.velrerel.carwash.activity.WashSiteActivity;
import com.velrerel.carwash.activity.WashSiteDetailActivity;
import com.velrerel.carwash.activity.YSActivity;
import com.velrerel.carwash.manager.CityDataManager;
import com.velrerel.carwash.manager.LocationDataManager;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.response.CarWasherListResponse;
import com.velrerel.carwash.utils.AppInfoUtils;
import com.velrerel.carwash.utils.SharedPreferencesUtil;
import com.velrerel.carwash.utils.download.BGAUpgradeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home map, site list and filter, site detail, live monitor, navigation, update, customer service. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest extends AppTestSupport {

    /**
     * The application for the current test, set in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so each test loads the regions again rather than reusing a static list left by
        // an earlier test.
        CityDataManager.sRegionListResponse = null;
        // The stored point the site screens measure from; site 2 lies at 0.00 from it in the list
        // tests.
        LocationDataManager.setLatlng(31.2380, 121.4850, "");
        // The user agreed to the privacy terms earlier.
        SharedPreferencesUtil.getInstance(app).setValueBoolean(AppInfoUtils.getVersionName() + "showPrivacy", true);
        BaseApplication.initSetting();
    }

    private static void idle() {
        // Runs whatever is already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers to requests already sent arrive. */
    private static void settle() {
        // Fifty rounds of running the looper and sleeping 20 ms give pending answers time to come
        // in and their callbacks a chance to run.
        for (int i = 0; i < 50; i++) {
            idle();
            SystemClock.sleep(20);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent next() {
        // The next screen started on the application's queue, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    // ---- home map ----

    private void locateAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Sets the last known GPS fix, which the home screen then shows as the device location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static BaiduMap map(Activity main) {
        // The map behind the home screen's map view.
        return ((MapView) main.findViewById(R.id.map_view)).getMap();
    }

    private static List<Marker> siteMarkers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            // Markers without extra info are not sites and are skipped.
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null) markers.add((Marker) overlay);
        }
        return markers;
    }

    private static CarWasherListResponse.CarWasherData site(Marker marker) {
        // The site record each marker carries under "info".
        return (CarWasherListResponse.CarWasherData) marker.getExtraInfo().getSerializable("info");
    }

    private static Polyline route(BaiduMap map) {
        for (Overlay overlay : map.getOverlays()) {
            // The first polyline found; null until a route has been drawn.
            if (overlay instanceof Polyline) return (Polyline) overlay;
        }
        return null;
    }

    /** The home screen, location granted, next to the stopped site 2, once its sites and route are in. */
    private MainActivity startMain() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Right next to site 2, the stopped one.
        locateAt(31.2379, 121.4849);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four site markers plus a route mean both the site answer and the route answer have been
        // applied.
        waitFor(() -> siteMarkers(map(main)).size() == 4 && route(map(main)) != null);
        return main;
    }

    @Test
    public void mapShowsNearbySitesAndRoutesToTheFirstUsable() {
        BaiduMap map = map(startMain());
        // The map's own location and the stored point both follow the device fix rather than the
        // setUp point.
        assertEquals(31.2379, map.getLocationData().latitude, 1e-9);
        assertEquals(31.2379, LocationDataManager.sLat, 1e-9);
        List<String> names = new ArrayList<>();
        for (Marker marker : siteMarkers(map)) names.add(site(marker).carwasher_point);
        // Sorted, so the check does not depend on the order of the markers.
        names.sort(null);
        assertEquals("[人民路网点, 南京路网点, 徐家汇网点, 西湖网点]", names.toString());
        // The nearest site is stopped: the route goes to the next one, site 1.
        Polyline line = route(map);
        // The route is drawn in this green.
        assertEquals(0xff5eb45b, line.getColor());
        // The route ends at 31.2310, site 1's latitude, the same end the list's navigation uses
        // for site 1.
        assertEquals(31.2310, line.getPoints().get(line.getPoints().size() - 1).latitude, 1e-9);
    }

    @Test
    public void tappingASiteMarkerShowsItsBubbleRouteAndNavigation() {
        MainActivity main = startMain();
        BaiduMap map = map(main);
        Marker stopped = null, xujiahui = null;
        for (Marker marker : siteMarkers(map)) {
            if (site(marker).id.equals("2")) stopped = marker;
            if (site(marker).id.equals("3")) xujiahui = marker;
        }
        // Tapping the stopped site shows no bubble.
        map.clickMarker(stopped);
        assertNull(map.getInfoWindow());

        map.clickMarker(xujiahui);
        View bubble = map.getInfoWindow().getView();
        // The bubble shows the bay status, plus the site name with its bay count.
        assertEquals("空闲", text(bubble, R.id.code_text));
        assertEquals("徐家汇网点 1个工位", text(bubble, R.id.point_text));
        // The tap also redraws the route toward site 3 at 31.1950.
        waitFor(() -> route(map).getPoints().get(1).latitude == 31.1950);

        bubble.findViewById(R.id.daohang).performClick();
        Intent navi = next();
        // Navigation starts with the site as the end and the device fix as the current position.
        assertEquals(BDNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(31.1950, navi.getDoubleExtra("end_lat", 0), 1e-9);
        assertEquals(31.2379, navi.getDoubleExtra("cur_lat", 0), 1e-9);
    }

    @Test
    public void aReloadWhileIconsStillLoadShowsEachSiteOnce() throws Exception {
        MainActivity main;
        // The icons' host takes the requests and answers none until it closes.
        try (ServerSocket icons = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            for (JsonElement site : server.list("sites")) {
                // Every site's icon points at that socket.
                site.getAsJsonObject().addProperty("icon", "http://127.0.0.1:" + icons.getLocalPort() + "/icon.png");
            }
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            locateAt(31.2379, 121.4849);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> route(map(main)) != null);
            Polyline first = route(map(main));
            // Relocating asks for the sites again while the first load's icons are still waiting.
            main.findViewById(R.id.get_location).performClick();
            // The new list clears the map and puts the route back.
            waitFor(() -> route(map(main)) != first);
        }
        // Once the socket closes, the hung icon requests fail and both loads can finish.
        waitFor(() -> siteMarkers(map(main)).size() >= 4);
        settle();
        // Exactly four markers: the first load's late icons add no second copy of any site.
        assertEquals(4, siteMarkers(map(main)).size());
    }

    @Test
    public void relocatePanelAndAnnouncement() {
        MainActivity main = startMain();
        String marquee = text(main.getWindow().getDecorView(), R.id.marqueeTextView);
        // A limit of -1 keeps trailing empty parts, so parts minus one is how many times the
        // server's copywriting appears: 10.
        assertEquals(10, marquee.split(server.state.get("copywriting").getAsString(), -1).length - 1);

        locateAt(31.1951, 121.4371);
        main.findViewById(R.id.get_location).performClick();
        waitFor(() -> map(main).getLocationData().latitude == 31.1951);
        // The new fix moves both the location dot and the map's center.
        assertEquals(31.1951, map(main).getMapStatus().target.latitude, 1e-9);

        View panel = main.findViewById(R.id.bottom_view);
        View arrow = main.findViewById(R.id.home_arrow);
        arrow.performClick();
        idle();
        assertTrue(arrow.isSelected());
        // Collapsed, the panel slides down by its own height less the arrow's, which leaves the
        // arrow in view.
        float down = panel.getMeasuredHeight() - arrow.getMeasuredHeight();
        assertEquals(down, panel.getTranslationY(), 0.01);
        // Expanding slides back over the same 500 ms as collapsing.
        ShadowChoreographer.setPaused(true);
        arrow.performClick();
        long moving = 0;
        // Steps of 10 ms, at most 200 of them (2 s), until the panel is back at 0.
        for (int i = 0; i < 200 && panel.getTranslationY() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Records when the panel first leaves its collapsed position.
            if (moving == 0 && panel.getTranslationY() < down) moving = SystemClock.uptimeMillis();
        }
        // At least 450 ms from the first move to the end, close to the 500 ms.
        assertTrue(SystemClock.uptimeMillis() - moving >= 450);
        assertFalse(arrow.isSelected());
        assertEquals(0f, panel.getTranslationY(), 0.01);
    }

    // ---- update ----

    private Dialog versionDialog(String version) {
        // Sets the offered version on the server before the home screen asks for it.
        server.state.getAsJsonObject("version").addProperty("version", version);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The update dialog is the one with a change-log view; other dialogs may show first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.change_log) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void grantStorage() {
        // Both storage permissions, without which the update tap only asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void updateDownloadsTheServersFileAndInstallsIt() {
        Dialog dialog = versionDialog("1.1.15");
        // The change log comes from the server's version record.
        assertEquals("修复已知问题", text(dialog.getWindow().getDecorView(), R.id.change_log));
        grantStorage();
        // What the package parser would read from a release signed like the installed app.
        File apk = new File(app.getExternalCacheDir(), "1.1.15.apk");
        Signature[] signer = {new Signature("0102030405")};
        // The installed app and the archive are given the same signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signer;
        // The package manager reports this info for the downloaded file's path.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        // Holds the last progress and total seen.
        long[] progress = new long[2];
        BGAUpgradeUtil.getDownloadProgressEventObservable().subscribe(e -> {
            progress[0] = e.getProgress();
            progress[1] = e.getTotal();
        });
        dialog.findViewById(R.id.update_now).performClick();
        // The tap closes the dialog at once and reports that the download goes on in the
        // background.
        assertEquals("后台正在下载，请稍后安装", toast());
        assertFalse(dialog.isShowing());
        // The install intent is started once the download and its checks finish.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file, the last progress and the total all come to 64 KiB.
        assertEquals(64 * 1024, apk.length());
        assertEquals(64 * 1024, progress[0]);
        assertEquals(64 * 1024, progress[1]);
        // No notification is left once the install is under way.
        waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 0);
    }

    @Test
    public void noUpdateWhenNotNewerThenStorageNeededAndUnsignedFileRefused() {
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // With the server's own version, none of the dialogs shown so far holds a change log.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertNull(shown.findViewById(R.id.change_log));

        Dialog dialog = versionDialog("1.1.15");
        dialog.findViewById(R.id.update_now).performClick();
        // Without storage, the tap only asks the user to grant it by hand, and the dialog stays.
        assertEquals("请手动打开存储权限", toast());
        assertTrue(dialog.isShowing());
        grantStorage();
        dialog.findViewById(R.id.update_now).performClick();
        // With storage granted but no archive info registered for the file, the update ends in the
        // error toast and starts no install.
        waitFor(() -> "抱歉,更新发生错误...".equals(toast()));
        assertNull(next());
    }

    @Test
    public void laterClosesAnOptionalUpdate() {
        // 1.2 is newer than 1.1.14 though it has fewer groups.
        versionDialog("1.2").findViewById(R.id.update_later).performClick();
        // For an optional update, later simply hides the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterOnAForcedUpdateEndsTheApp() {
        // Setting "update" to "1" makes the offered version forced.
        server.state.getAsJsonObject("version").addProperty("update", "1");
        Dialog dialog = versionDialog("1.1.15");
        // Kept so it can be put back afterwards.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only the exit is stopped.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            // System.exit then throws with its status, which reaches the test through performClick
            // instead of ending the JVM.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.update_later).performClick();
            // Reached only when the click returned without trying to exit.
            throw new AssertionError("the app went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored even when an assertion fails.
            System.setSecurityManager(before);
        }
        // The toast was shown before the exit, and the dialog was never dismissed.
        assertEquals("应用需要升级才可以使用", toast());
        assertTrue(dialog.isShowing());
    }

    // ---- customer service, refused permissions ----

    @Test
    public void customerServiceCallsAndRelocateNeedTheirPermissions() {
        // Neither the call permission nor the location permission is granted yet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.kefu).performClick();
        // Without the call permission, the service button only asks for it.
        assertEquals("请手动打开电话权限", toast());
        main.findViewById(R.id.get_location).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velrerel.carwash", settings.getDataString());
        // Only that one screen was started.
        assertNull(next());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.kefu).performClick();
        idle();
        Intent call = next();
        // With the permission granted, the button places a call to the service number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000001", call.getDataString());
        // A second button calls a second number.
        main.findViewById(R.id.bigejian).performClick();
        idle();
        assertEquals("tel:4000000002", next().getDataString());
    }

    // ---- site list ----

    /** A slow drag on the view from one y to another, released after a pause (no fling). */
    private static void drag(View view, float fromY, float toY) {
        // All events share one down time. The moves come 50 ms apart, and the release comes 2 s
        // after the down, 1.5 s after the last move. Release speed is therefore near zero and no
        // fling starts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 10,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, toY, 0));
        // A second of looper time lets scrolling and any pull animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(RecyclerView list, int position) {
        // A fresh holder bound to the position, so any row can be read whatever is laid out; every
        // row is taken as view type 0, and clicks run the adapter's listeners on this detached
        // view.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String site(RecyclerView list, int position) {
        // The name and distance as the row shows them.
        return text(row(list, position), R.id.point_name) + " " + text(row(list, position), R.id.distance);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void siteListPagesRefreshesAndStopsAtTheEnd() {
        // Eight copies of site 1 get ids 10 to 17 and latitudes from 31.30 in steps of 0.01, which
        // makes 12 sites.
        for (int i = 0; i < 8; i++) {
            JsonObject extra = server.find("sites", "id", "1").deepCopy();
            extra.addProperty("id", String.valueOf(10 + i));
            extra.addProperty("lat", String.valueOf(31.30 + i * 0.01));
            server.list("sites").add(extra);
        }
        WashSiteActivity activity = Robolectric.buildActivity(WashSiteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.site_recycle);
        // The first page holds 10.
        waitFor(() -> count(list) == 10);
        // Site 2 sits at the stored point at 0.00, with site 1 next at 1.30.
        assertEquals("南京路网点 0.00", site(list, 0));
        assertEquals("人民路网点 1.30", site(list, 1));

        View refresh = activity.findViewById(R.id.refresh_view);
        list.scrollToPosition(9);
        idle();
        // An upward drag at the end of the list loads the next page.
        drag(refresh, 300, -100);
        waitFor(() -> count(list) == 12);
        // That makes 12 rows, the last being the farthest original site at 166.62.
        assertEquals("西湖网点 166.62", site(list, 11));
        drag(refresh, 300, -100);
        // A further pull at the end finds nothing more; settle gives any answer time to arrive,
        // and the count stays 12.
        settle();
        assertEquals(12, count(list));

        list.scrollToPosition(0);
        idle();
        // A downward drag at the top refreshes and returns to the first page.
        drag(refresh, 50, 450);
        waitFor(() -> count(list) == 10);

        // A pull while offline ends at once, so a later pull refreshes again.
        network(false);
        drag(refresh, 50, 450);
        assertEquals("无网络，请检查网络连接", toast());
        network(true);
        // Removing index 4 eight times deletes the eight copies, which were appended after the
        // four original sites.
        for (int i = 0; i < 8; i++) server.list("sites").remove(4);
        drag(refresh, 50, 450);
        // The refresh after the offline one works again and shows the four sites.
        waitFor(() -> count(list) == 4);
    }

    @Test
    public void stoppedAndBuildingSitesRefuse() {
        WashSiteActivity activity = Robolectric.buildActivity(WashSiteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.site_recycle);
        waitFor(() -> count(list) == 4);
        // By distance from the point: 2 (stopped), 1, 3, 4 (building).
        row(list, 0).findViewById(R.id.item).performClick();
        row(list, 0).findViewById(R.id.navigation_icon).performClick();
        assertEquals("停用中，不可用", toast());
        row(list, 3).findViewById(R.id.item).performClick();
        row(list, 3).findViewById(R.id.navigation_icon).performClick();
        assertEquals("建设中，不可用", toast());
        // Neither refused site started a screen.
        assertNull(next());

        row(list, 1).findViewById(R.id.item).performClick();
        Intent detail = next();
        assertEquals(WashSiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Site 1 opens its detail with its id.
        assertEquals("1", detail.getStringExtra("car_site_id"));
        row(list, 1).findViewById(R.id.navigation_icon).performClick();
        // Site 1's navigation ends at its latitude.
        assertEquals(31.2310, next().getDoubleExtra("end_lat", 0), 1e-9);
    }

    /** What the wheel draws: each region's picker text. */
    private static String wheel(View view, int id) {
        List<String> texts = new ArrayList<>();
        // A Canvas whose drawText records the strings instead of drawing; the 10 by 10 bitmap only
        // gives it something to draw on.
        view.findViewById(id).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // Listed in the order the wheel drew them.
        return texts.toString();
    }

    @Test
    public void filterByProvinceCityAndDistrict() {
        WashSiteActivity activity = Robolectric.buildActivity(WashSiteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.site_recycle);
        waitFor(() -> count(list) == 4);
        activity.findViewById(R.id.choose_area).performClick();
        // The popup appears only after the region data arrives.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        View view = pop.getContentView();
        // The hot province and city are preselected; the districts start at 全部.
        assertEquals("[全部, 上海市, 浙江省]", wheel(view, R.id.options1));
        assertEquals("[全部, 上海市]", wheel(view, R.id.options2));
        assertEquals("[全部, 黄浦区, 徐汇区]", wheel(view, R.id.options3));

        // The height of one wheel row in pixels, taken as 16 dp times 2.2.
        float item = 16 * app.getResources().getDisplayMetrics().density * 2.2f;
        // Dragging up two rows moves the district wheel from 全部 to its third entry, 徐汇区.
        drag(view.findViewById(R.id.options3), 200, 196 - 2 * item);
        view.findViewById(R.id.sure).performClick();
        assertFalse(pop.isShowing());
        // Only the one site in that district remains, 6.61 from the stored point.
        waitFor(() -> count(list) == 1);
        assertEquals("徐家汇网点 6.61", site(list, 0));

        // Turning the province wheel to 浙江省 resets the wheels below it.
        activity.findViewById(R.id.choose_area).performClick();
        view = shadowOf(app).getLatestPopupWindow().getContentView();
        // The same drag on the province wheel lands on 浙江省, its third entry.
        drag(view.findViewById(R.id.options1), 200, 196 - 2 * item);
        // The city wheel now offers only that province's cities, starting again at 全部.
        assertEquals("[全部, 杭州市]", wheel(view, R.id.options2));
        view.findViewById(R.id.sure).performClick();
        waitFor(() -> count(list) == 1 && site(list, 0).startsWith("西湖网点"));
    }

    // ---- site detail, live monitor, navigation ----

    @Test
    public void siteDetailShowsBaysAndWashNowNeedsLogin() {
        Intent intent = new Intent(app, WashSiteDetailActivity.class).putExtra("car_site_id", "1");
        ActivityController<WashSiteDetailActivity> controller = Robolectric.buildActivity(WashSiteDetailActivity.class, intent).setup();
        View screen = controller.get().getWindow().getDecorView();
        RecyclerView bays = screen.findViewById(R.id.recycler);
        // Site 1 has two bays.
        waitFor(() -> count(bays) == 2);
        assertEquals("人民路网点", text(screen, R.id.point_name));
        assertEquals("请按地面标线停车", text(screen, R.id.parking_toast));
        // The same 1.30 the list shows for site 1.
        assertEquals("1.30", text(screen, R.id.distance));
        View idle = row(bays, 0);
        assertEquals("空闲中！您可以直接开机", text(idle, R.id.no_busy_desc));
        View busy = row(bays, 1);
        // A busy bay hides wash-now and shows a time instead.
        assertEquals(View.GONE, busy.findViewById(R.id.now_wash).getVisibility());
        assertEquals("12:30", text(busy, R.id.time));

        idle.findViewById(R.id.now_wash).performClick();
        // Before a user id is stored here, wash-now opens login with "order" as its origin.
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("order", login.getStringExtra("from"));
        UserManager.setValue(UserManager.UID, "1");
        idle.findViewById(R.id.now_wash).performClick();
        Intent pay = next();
        assertEquals(SurePayActivity.class.getName(), pay.getComponent().getClassName());
        // With a user stored, the same tap goes to payment for that bay's washer number.
        assertEquals("100101", pay.getStringExtra("washer_no"));

        // Another site for the same screen: that site is shown.
        controller.newIntent(new Intent(app, WashSiteDetailActivity.class).putExtra("car_site_id", "3"));
        // Waits for both site 3's name and its single bay.
        waitFor(() -> text(screen, R.id.point_name).equals("徐家汇网点") && count(bays) == 1);
        // Site 3 has no parking note, so that row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.parking_toast_layout).getVisibility());
        assertEquals("正在维修中！", text(row(bays, 0), R.id.no_busy_desc));
    }

    @Test
    public void liveMonitorAndNavigationFromTheSiteDetail() {
        // The permissions navigation asks for, plus mounted external storage.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, WashSiteDetailActivity.class).putExtra("car_site_id", "3");
        // A site the server does not know has nowhere to go.
        WashSiteDetailActivity unknown = Robolectric.buildActivity(WashSiteDetailActivity.class,
                new Intent(app, WashSiteDetailActivity.class).putExtra("car_site_id", "99")).setup().get();
        // The unknown site 99 gets a not-found toast.
        waitFor(() -> "网点不存在".equals(toast()));
        unknown.findViewById(R.id.go_here).performClick();
        // Go-here on that screen starts nothing.
        assertNull(next());

        WashSiteDetailActivity detail = Robolectric.buildActivity(WashSiteDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.point_name).length() > 0);

        detail.findViewById(R.id.videoText).performClick();
        YSActivity monitor = Robolectric.buildActivity(YSActivity.class, next()).setup().get();
        // The monitor page address ends with the site's id.
        assertTrue(shadowOf((WebView) monitor.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("monitor?id=3"));
        assertTrue(screenTexts().contains("实时监控"));

        detail.findViewById(R.id.go_here).performClick();
        BDNaviActivity planner = Robolectric.buildActivity(BDNaviActivity.class, next()).setup().get();
        // The planner starts the guide screen once its route is planned, then finishes itself.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent guide = next();
        assertEquals(BNGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide screen receives a route node at site 3's latitude.
        assertEquals(31.1950, ((BNRoutePlanNode) guide.getSerializableExtra("routePlanNode")).getLatitude(), 1e-9);
        assertTrue(planner.isFinishing());
        Robolectric.buildActivity(BNGuideActivity.class, guide).setup();

        // Refusing the phone-state permission closes the planner and its dialog.
        // (Robolectric's package manager grants the app all it asks for: off the list, it is not granted.)
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Nulling the entry drops it from the requested list, so the permission counts as not
        // granted.
        self.requestedPermissions[Arrays.asList(self.requestedPermissions).indexOf(Manifest.permission.READ_PHONE_STATE)] = null;
        detail.findViewById(R.id.go_here).performClick();
        BDNaviActivity refused = Robolectric.buildActivity(BDNaviActivity.class, next()).setup().get();
        // The planner asks for permissions, and the test answers that request's code with a
        // denial.
        int request = shadowOf(refused).getLastRequestedPermission().requestCode;
        refused.onRequestPermissionsResult(request, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("缺少导航基本的权限!", toast());
        // The planner finishes and its dialog is hidden.
        assertTrue(refused.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deviceDetailShowsItsTitle() {
        Robolectric.buildActivity(DeviceDetailActivity.class).setup();
        // The screen shows its title.
        assertTrue(screenTexts().contains("设备详情"));
    }
}
