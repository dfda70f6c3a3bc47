/*
 * Account-settings tests: a registered user logs in, opens the settings screen and edits the name,
 * password or mobile through the sub-screens it starts. Each change is checked both on the
 * settings screen shown afterwards and in the local userlogin table, which local reads. Server
 * refusals come either from direct posts that change the account behind the screen's back or from
 * forcing an error reply from one script while a step runs.
 */
package com.bravolix.co;

import android.app.Dialog;
import android.database.Cursor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        Screens.server();
    }

    private static String local(String column) {
        // Only the first row of userlogin is read; an empty table makes getString fail after
        // moveToFirst returns false.
        Cursor c = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM userlogin", null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Logs a new user in and opens account settings the way the profile menu does. */
    private static EditProfileactivity settings(String[] user) {
        Screens.login(user[0], "secret1");
        EditProfileactivity settings = Screens.open(EditProfileactivity.class);
        // Lets the settings screen finish loading the account before the test clicks on it.
        Screens.settle();
        return settings;
    }

    @Test
    public void changeTheName() {
        EditProfileactivity settings = settings(Screens.registered("lata", "secret1"));
        Screens.click(settings, R.id.editname);
        UsernameProfile name = Screens.next(settings, UsernameProfile.class);
        Screens.type(name, R.id.editname, "Lata Menon");
        Screens.click(name, R.id.button_save);
        // Saving starts a new settings screen, so that new one is built and checked rather than
        // the old one.
        EditProfileactivity back = Screens.next(name, EditProfileactivity.class);
        Screens.settle();
        assertEquals("Lata Menon", Screens.text(back, R.id.textName));
        // The new name must be saved locally as well as shown.
        assertEquals("Lata Menon", local("tusername"));
    }

    @Test
    public void changeThePasswordRefusingWrongAndStaleOnes() {
        String[] user = Screens.registered("dev", "secret1");
        EditProfileactivity settings = settings(user);
        Screens.click(settings, R.id.editpass);
        EditpasswordProfile password = Screens.next(settings, EditpasswordProfile.class);
        // A wrong current password with a valid new one: the refusal shows as a toast and the
        // screen stays open.
        Screens.type(password, R.id.currentpassword, "wrong12");
        Screens.type(password, R.id.newpassword, "secret2");
        Screens.click(password, R.id.button_save);
        Screens.toast("There was a problem with current Password!");

        // The retry happens on the same screen with the right current password, keeping the new
        // password already typed.
        Screens.type(password, R.id.currentpassword, "secret1");
        Screens.click(password, R.id.button_save);
        Screens.next(password, EditProfileactivity.class);
        // Logging in directly with the new password shows the change reached the server; a
        // successful login reply contains "details".
        assertTrue(Screens.post("app_user_login", "email", user[0], "password", "secret2").contains("details"));

        // changed elsewhere meanwhile: the screen's copy is stale and the server refuses it
        EditpasswordProfile stale = Screens.open(EditpasswordProfile.class);
        // The server-side password moves on to secret3 after this screen opened, so the secret2 it
        // sends no longer matches.
        Screens.post("app_user_password_updation", "email", user[0], "old_password", "secret2", "new_password", "secret3");
        Screens.type(stale, R.id.currentpassword, "secret2");
        Screens.type(stale, R.id.newpassword, "secret4");
        Screens.click(stale, R.id.button_save);
        Screens.toast("Sorry! please try again.");
    }

    private static void askForMobile(EditphonenumberProfile phone, String mobile) {
        Screens.type(phone, R.id.editmobilenumber, mobile);
        Screens.click(phone, R.id.button_continue);
        // Continue shows a confirmation dialog, and only its OK button sends the request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnok).performClick();
    }

    @Test
    public void changeTheMobileWithAnOtpAndRefuseOneInUse() {
        String[] taken = Screens.registered("used", "secret1");
        String[] user = Screens.registered("neha", "secret1");
        EditProfileactivity settings = settings(user);
        Screens.click(settings, R.id.editphonenum);
        EditphonenumberProfile phone = Screens.next(settings, EditphonenumberProfile.class);
        // The other registered user's mobile must be refused as already in use.
        askForMobile(phone, taken[1]);
        Screens.toast("The mobile number you entered  is already in use");

        // newUser only supplies an unused mobile here; no account is registered with it.
        String mobile = Screens.newUser("spare")[1];
        askForMobile(phone, mobile);
        // resent builds the OTP screen, asks for a fresh code and waits for that text to arrive.
        Profilephoneeditotpactivity otp = Screens.resent(phone, Profilephoneeditotpactivity.class, mobile);
        Screens.type(otp, R.id.edtotp, Screens.code(mobile));
        // While the update script answers 503, verifying must show the failure toast and do
        // nothing more.
        Screens.failing("app_user_mobile_updation", 503, () -> {
            Screens.click(otp, R.id.btnverify);
            Screens.toast("Sorry! Please try again");
        });
        // After the failure no screen was started and the stored mobile is still the old one.
        assertNull(Screens.nextScreen(otp));
        assertEquals(user[1], local("tmobileno"));
        // The same code is sent again once the script answers normally.
        Screens.click(otp, R.id.btnverify);
        EditProfileactivity back = Screens.next(otp, EditProfileactivity.class);
        Screens.settle();
        assertEquals(mobile, Screens.text(back, R.id.textphonenumber));
        assertEquals(mobile, local("tmobileno"));
    }
}
