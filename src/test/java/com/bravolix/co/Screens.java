/*
 * Static helpers that drive app screens the way a user would and keep pace with their background
 * work. until is the core wait: it drains the main looper and polls a condition, and started,
 * next, resent, toast and login are all built on it. Screens are joined by reading the intent one
 * activity started and building the next activity from that same intent. Server-side setup and
 * checks use plain HTTP posts and the account records the server keeps, such as the texts it sent.
 * The serial counter gives each new user in a JVM run a distinct email and mobile.
 */
package com.bravolix.co;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravolix.stub.AppFilesServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: the stand-in server, and driving screens the way the app joins them. */
final class Screens {
    private Screens() {
    }

    static void server() {
        AppFilesServer.ensureStarted();
    }

    /** Runs the main looper, letting AsyncTasks' background threads finish, until done holds. */
    static void until(BooleanSupplier done) {
        // A fifteen-second wall-clock budget, because background threads run in real time and do
        // not follow the paused looper clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs the main-thread tasks posted so far, such as the results background
            // threads hand back.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the screen's pending background work settle for a moment. */
    static void settle() {
        long end = System.currentTimeMillis() + 400;
        // This condition only turns true with time, so until keeps idling the looper for about 400
        // ms.
        until(() -> System.currentTimeMillis() > end);
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen and keeps any extras the caller already put on
        // it.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        // setup drives create, start, post-create, resume and visible, so the screen is fully
        // shown when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for from to start another screen and checks that it is the given one. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait; polling removes
        // intents from the queue, so each one is read only once.
        until(() -> (started[0] = nextScreen(from)) != null);
        // Only the first real screen started is compared; any other screen fails the test and
        // names the class that was opened.
        if (!started[0].getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("opened " + started[0].getComponent().getClassName());
        }
        return started[0];
    }

    /** The next screen from started, passing over the permission requests it made. */
    static Intent nextScreen(Activity from) {
        Intent next;
        do {
            // Each read removes an intent from the queue, so skipped intents are gone for later
            // callers, and null means nothing is left.
            next = Shadows.shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Waits for from to start the given screen and opens it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** An OTP screen whose code is resent, then left and come back to, as when the user reads the text. */
    static <T extends Activity> T resent(Activity from, Class<T> screen, String mobile) {
        ActivityController<T> otp = Robolectric.buildActivity(screen, started(from, screen)).setup();
        // Counting texts before the click lets the wait below detect only the newly sent code.
        int before = sms(mobile).size();
        click(otp.get(), R.id.txtcode);
        until(() -> sms(mobile).size() > before);
        settle();
        // Going through pause, stop, restart, start and resume runs the same callbacks as a real
        // return to the screen.
        otp.pause().stop().restart().start().resume();
        return otp.get();
    }

    /** Runs step while the server's file answers status with an error page, as a broken backend does. */
    static void failing(String file, int status, Runnable step) {
        AppFilesServer.failing(file, status);
        try {
            step.run();
        } finally {
            AppFilesServer.failing(file, null);
        }
    }

    /** Waits until the latest toast shows the given text. */
    static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Shared by every test in the JVM and never reset, so numbers keep rising across test classes.
     */
    private static int serial;

    /** A new email and 10-digit mobile for a user of one test. */
    static String[] newUser(String name) {
        serial++;
        return new String[] {name + serial + "@example.com", String.format("98%08d", serial)};
    }

    /** Registers a user on the server, as the OTP screen's verify does. */
    static String[] registered(String name, String password) {
        String[] user = newUser(name);
        // Posting straight to the registration script skips the OTP screens.
        post("app_user_reg", "fullname", name, "Email", user[0], "Mobile", user[1], "Password", password, "Gender", "Male");
        return user;
    }

    /** Logs in through the login screen; returns it once it has opened the home screen. */
    static GmartLogin login(String email, String password) {
        GmartLogin login = open(GmartLogin.class);
        type(login, R.id.ed_email, email);
        type(login, R.id.ed_password, password);
        click(login, R.id.btnlogin);
        // Only waits for the home screen's intent; the home screen itself is never built, and the
        // login screen is what gets returned.
        started(login, Mocktest1.class);
        return login;
    }

    /** The texts sent to a mobile, oldest first. */
    static List<String> sms(String mobile) {
        List<String> out = new ArrayList<>();
        for (String[] m : AppFilesServer.accounts().smsSent()) {
            // Each record pairs a mobile with a message text; the server's recording order is
            // kept.
            if (m[0].equals(mobile)) out.add(m[1]);
        }
        return out;
    }

    /** The 6-digit code in the latest text to a mobile. */
    static String code(String mobile) {
        List<String> texts = sms(mobile);
        // Only the latest text is searched, and the first run of six digits in it is taken.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{6}").matcher(texts.get(texts.size() - 1));
        // find's result is not checked, so a text without six digits makes group throw
        // IllegalStateException.
        m.find();
        return m.group();
    }

    static String post(String file, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // fields alternate name and value; an odd count makes fields[i + 1] throw.
            for (int i = 0; i < fields.length; i += 2) {
                if (i > 0) body.append('&');
                // Only values are URL-encoded; names are written exactly as given.
                body.append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(AppFilesServer.ensureStarted() + file + ".php").openConnection();
            // setDoOutput makes this a POST carrying the form body.
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // Reading the reply completes the request; an error status makes getInputStream throw,
            // and that becomes an assertion failure.
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts a user sees on the screen, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            // An empty field falls back to its hint, because that is the text shown in it.
            if (t.isEmpty() && ((TextView) v).getHint() != null) t = ((TextView) v).getHint().toString();
            if (!t.isEmpty()) out.add(t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited depth-first in index order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
