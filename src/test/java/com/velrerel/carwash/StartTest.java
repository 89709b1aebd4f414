/*
 * Tests the app's start under Robolectric: the splash screen shows a privacy consent dialog, and
 * agreeing stores a flag in SharedPreferences, starts MainActivity and finishes the splash. The
 * home screen then loads its announcement and site markers from the test server. A later splash in
 * the same test finds the stored flag and goes straight on, while refusing finishes the app with
 * no next screen and no flag. The tests advance the main looper clock by hand, so timed splash
 * work runs only when idleFor or idle is called.
 */
package com.velrerel.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.velrerel.carwash.activity.LaunchActivity;
import com.velrerel.carwash.activity.MainActivity;
import com.velrerel.carwash.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: splash, privacy consent per version, then the home screen with the server's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Builds and sets up the splash screen, then moves the main looper clock on by three seconds
     * so its delayed steps run before the caller checks the screen.
     */
    private LaunchActivity splash() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return launch;
    }

    @Test
    public void agreeOpensHomeWithAnnouncementAndNearbySites() {
        Context app = RuntimeEnvironment.getApplication();
        // Location permissions and a simulated network fix are set before the splash so that
        // MainActivity already has a position when it is built later in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2300);
        here.setLongitude(121.4730);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);

        LaunchActivity launch = splash();
        assertTrue(screenTexts().contains("同意"));
        clickText("同意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The flag is read with a default of false, so this passes only if agreeing actually
        // stored true under the versioned key.
        assertTrue(SharedPreferencesUtil.getInstance(app).getValuesBoolean("1.1.14showPrivacy", false));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // Robolectric records the started intent but does not launch it, so the home screen is
        // built here from that same intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView marquee = main.findViewById(R.id.marqueeTextView);
        waitFor(() -> marquee.getText().toString().startsWith("新用户注册即送洗车券"));
        MapView map = main.findViewById(R.id.map_view);
        // Only markers with extra info are counted, which separates the four site markers from any
        // other overlays on the map.
        waitFor(() -> map.getMap().getOverlays().stream().filter(o -> o instanceof Marker
                && ((Marker) o).getExtraInfo() != null).count() == 4);

        // a later start skips the dialog
        LaunchActivity again = splash();
        // The extra half second lets the splash check the stored consent flag and start the next
        // screen without showing the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(screenTexts().contains("不同意"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSplashEndingInTheBackgroundAsksOnReturn() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Saving state and stopping before the three-second clock advance makes the splash timer
        // end while the screen is in the background.
        launch.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        launch.restart().resume();
        // After restart and resume, idling runs whatever the splash deferred, and the consent
        // dialog must appear then.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenTexts().contains("同意"));
    }

    @Test
    public void disagreeEndsTheApp() {
        LaunchActivity launch = splash();
        clickText("不同意");
        assertTrue(launch.isFinishing());
        // A null next intent shows that refusing starts no other screen, and the flag stays at its
        // default of false.
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertFalse(SharedPreferencesUtil.getInstance(launch).getValuesBoolean("1.1.14showPrivacy", false));
    }
}
