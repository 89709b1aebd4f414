package com.velrerel.carwash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): the server stand-in on this machine, the Application that
 * Robolectric creates from the manifest, the launcher activity past its splash, and the texts the
 * screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("---- " + app.getString(R.string.app_name) + " (" + launcher.getSimpleName() + ") shows:");
        for (String text : screenTexts()) {
            System.out.println(text);
        }
    }
}
