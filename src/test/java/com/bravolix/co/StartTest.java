/*
 * Splash routing tests: after a delay on the main looper, the splash starts either the login
 * screen or the home screen, depending on the stored LOGIN preference. Advancing the looper clock
 * four seconds fires that delayed step without any real waiting, and the last test checks that
 * leaving early cancels it.
 */
package com.bravolix.co;

import android.app.Activity;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        Screens.server();
    }

    private static Activity splashPassed() {
        Activity splash = Screens.open(Welcomescreen.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    @Test
    public void freshInstallLeadsToLogin() {
        Screens.started(splashPassed(), GmartLogin.class);
    }

    @Test
    public void storedLoginLeadsHome() {
        // commit writes synchronously, so the value is in place before the splash is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("gmart", 0).edit().putString("LOGIN", "success").commit();
        Screens.started(splashPassed(), Mocktest1.class);
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        ActivityController<Welcomescreen> splash = Robolectric.buildActivity(Welcomescreen.class).setup();
        // Back is pressed and the screen destroyed before the delay runs out; after the same four
        // seconds no screen may have been started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(Screens.nextScreen(splash.get()));
    }
}
