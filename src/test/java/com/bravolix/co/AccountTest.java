/*
 * Robolectric tests of signup with a code, login, forgot password and sign-out, driven through the
 * Screens helper against a stub server that is started once for the class. Tests get users from
 * Screens.newUser or Screens.registered and use Screens.failing to make one endpoint answer with a
 * given status for the length of a block. They then check the toasts, the next started screen, the
 * "LOGIN" preference and the userlogin table that the app writes.
 */
package com.bravolix.co;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once before all tests, so every test in the class shares the one server and its
     * accounts.
     */
    @BeforeClass
    public static void server() {
        Screens.server();
    }

    /** A column of the stored user, or null when none is stored. */
    private static String local(String column) {
        // Reads through the app's own DbHelper on the Robolectric application, the same database
        // the activities write. The column name is concatenated into the SQL, so callers pass
        // literal names, and only the first row is read.
        Cursor c = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM userlogin", null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /**
     * Fills every signup field with a seven-character password and a gender choice, presses sign
     * up and returns the same activity for chaining.
     */
    private static GmartSignup fillSignup(GmartSignup signup, String email, String mobile) {
        Screens.type(signup, R.id.ed_fullname, "Asha Rao");
        Screens.type(signup, R.id.ed_email, email);
        Screens.type(signup, R.id.ed_mobile, mobile);
        Screens.type(signup, R.id.ed_password, "secret1");
        Screens.click(signup, R.id.rb_female);
        Screens.click(signup, R.id.btnsignup);
        return signup;
    }

    @Test
    public void signUpWithOtpThenTheSameEmailIsRefused() {
        String[] user = Screens.newUser("asha");
        GmartLogin login = Screens.open(GmartLogin.class);
        Screens.click(login, R.id.signuprr);
        GmartSignup signup = fillSignup(Screens.next(login, GmartSignup.class), user[0], user[1]);
        Signupotpactivity otp = Screens.resent(signup, Signupotpactivity.class, user[1]);
        Screens.type(otp, R.id.edtotp, Screens.code(user[1]));
        // The first verify runs while app_user_reg answers 503, so registration must fail with a
        // toast and open nothing. The second press, outside the block, must succeed and return to
        // login with the email filled in.
        Screens.failing("app_user_reg", 503, () -> {
            Screens.click(otp, R.id.btnverify);
            Screens.toast("Sorry! please try again.");
        });
        assertNull(Screens.nextScreen(otp));
        Screens.click(otp, R.id.btnverify);
        GmartLogin back = Screens.next(otp, GmartLogin.class);
        assertEquals(user[0], Screens.text(back, R.id.ed_email));

        // Signing up again with the same email but a different mobile must be refused on the
        // email.
        fillSignup(Screens.open(GmartSignup.class), user[0], Screens.newUser("other")[1]);
        Screens.toast("Email already registered  with T&D!");
    }

    @Test
    public void signUpChecksTheMobileAndPassword() {
        GmartSignup signup = Screens.open(GmartSignup.class);
        // "98765" has five digits, so the ten-digit mobile check fires first; the mobile is then
        // fixed and a three-character password fails the six-character rule.
        fillSignup(signup, "short@example.com", "98765");
        Screens.toast("Enter 10 digit mobile number.");
        Screens.type(signup, R.id.ed_mobile, "9876543210");
        Screens.type(signup, R.id.ed_password, "abc");
        Screens.click(signup, R.id.btnsignup);
        Screens.toast("Enter a password 6+ characters");
    }

    @Test
    public void logInStoresTheUserAndAWrongPasswordIsRefused() {
        String[] user = Screens.registered("ravi", "secret1");
        GmartLogin wrong = Screens.open(GmartLogin.class);
        Screens.type(wrong, R.id.ed_email, user[0]);
        Screens.type(wrong, R.id.ed_password, "secret2");
        Screens.click(wrong, R.id.btnlogin);
        Screens.toast("Email or password are incorrect");
        assertNull(Screens.nextScreen(wrong));
        // A wrong password records LOGIN as "fail" and stores no user row.
        assertEquals("fail", wrong.getSharedPreferences("gmart", 0).getString("LOGIN", null));
        assertNull(local("temailid"));
        Screens.type(wrong, R.id.ed_password, "secret1");
        // Even with status 200 under failing, the login must not move on or store the user.
        Screens.failing("app_user_login", 200, () -> {
            Screens.click(wrong, R.id.btnlogin);
            Screens.toast("Sorry! please try again.");
        });
        assertNull(Screens.nextScreen(wrong));
        assertNull(local("temailid"));

        Screens.login(user[0], "secret1");
        assertEquals(user[0], local("temailid"));
        // The stored password column must not hold the typed password as is.
        assertNotEquals("secret1", local("tpassword"));
        assertEquals("success", wrong.getSharedPreferences("gmart", 0).getString("LOGIN", null));
    }

    @Test
    public void forgotPasswordSendsItToTheRegisteredMobile() {
        String[] user = Screens.registered("mina", "secret1");
        GmartLogin login = Screens.open(GmartLogin.class);
        Screens.click(login, R.id.textforgotpassword);
        Gmartforgotpassword forgot = Screens.next(login, Gmartforgotpassword.class);
        Screens.type(forgot, R.id.ed_email, "nobody@example.com");
        Screens.click(forgot, R.id.btnsubmit);
        Screens.toast("Email is not registered with T&D!");

        Screens.type(forgot, R.id.ed_email, user[0]);
        Screens.click(forgot, R.id.btnsubmit);
        Screens.started(forgot, GmartLogin.class);
        // The message sent to the registered mobile must include the password.
        assertTrue(Screens.sms(user[1]).get(0).contains("secret1"));
    }

    @Test
    public void signOutFromTheProfileMenuClearsTheUser() {
        String[] user = Screens.registered("omar", "secret1");
        Screens.login(user[0], "secret1");
        UserProfileActivity profile = Screens.open(UserProfileActivity.class);
        ListView menu = (ListView) profile.findViewById(R.id.profile_list);
        Screens.failing("app_user_logout", 503, () -> {
            // Position 6 of the profile menu is sign out, and the yes button of its confirm dialog
            // sends the logout request.
            menu.performItemClick(null, 6, 6);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
            Screens.toast("Sorry!please try again");
        });
        // A failed logout keeps the stored user, and only the later successful one clears it and
        // sets LOGIN to "fail".
        assertEquals(user[0], local("temailid"));
        menu.performItemClick(null, 6, 6);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnyes).performClick();
        Screens.started(profile, GmartLogin.class);
        assertNull(local("temailid"));
        assertEquals("fail", profile.getSharedPreferences("gmart", 0).getString("LOGIN", null));
    }
}
