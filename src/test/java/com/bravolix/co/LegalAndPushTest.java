/*
 * Exercises two app paths under Robolectric: the profile menu's route to the legal page and back,
 * and incoming push messages turned into notifications. The push tests share deliver, which
 * broadcasts a receive intent, takes the service start request the receiver made, runs that
 * service's handler by hand and then reads every notification posted. The order test puts a row in
 * the cart before delivering, so that the cart being emptied can be seen afterwards.
 */
package com.bravolix.co;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LegalAndPushTest {

    @BeforeClass
    public static void server() {
        // The HTTP server the screens talk to must be running before any test below opens a screen
        // that makes requests.
        Screens.server();
    }

    @Test
    public void legalOpensFromTheProfileMenuWithItsPage() {
        UserProfileActivity profile = Screens.open(UserProfileActivity.class);
        ((ListView) profile.findViewById(R.id.profile_list)).performItemClick(null, 5, 5);
        Legaldisplay legal = Screens.next(profile, Legaldisplay.class);
        // The page is loaded from the packaged assets, so no server request is involved.
        assertEquals("file:///android_asset/legal.html",
                Shadows.shadowOf((Customwebview) legal.findViewById(R.id.webview)).getLastLoadedUrl());
        // The header's back control must start the profile screen again; started fails if it only
        // finishes the legal screen.
        Screens.click(legal, R.id.headerbackrr);
        Screens.started(legal, UserProfileActivity.class);
    }

    /** Delivers a GCM message the way the system does: to the receiver, which starts the service. */
    private static List<Notification> deliver(String alert) {
        Application app = RuntimeEnvironment.getApplication();
        // The payload is a single "alert" extra holding a JSON string; passing null gives the
        // intent a null extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", alert));
        // Lets the broadcast reach the receiver on the main looper before the started service is
        // looked for.
        Screens.settle();
        // Robolectric records a started service but does not run it, so the request is read back
        // and checked to target GcmIntentService.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly, so the message is handled synchronously on the test
        // thread before notifications are read.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted so far; Robolectric resets this state between tests,
        // so each test sees only its own.
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aMessageBecomesANotification() throws Exception {
        // Upload "no" marks a plain message, so only the Display_Message text is expected to reach
        // the notification.
        List<Notification> shown = deliver(new JSONObject().put("Upload", "no").put("Display_Message", "New tests are up").toString());
        assertEquals(1, shown.size());
        // The Display_Message value becomes the notification's body text.
        assertEquals("New tests are up", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aMessageWithoutItsAlertIsDroppedAndReleasesTheWakeLock() {
        // An alert-less message must post nothing, and the wake lock taken on receipt must still
        // end up released.
        assertTrue(deliver(null).isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void anOrderMessageStoresItsFieldsAndEmptiesTheCart() throws Exception {
        // One row in the cart table gives the order message something to clear.
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(DbHelper.DISHNAME, "item");
        db.insert(DbHelper.TABLE_NAME, null, row);
        // Upload "yes" together with the order fields below makes up a message that stores an
        // order.
        JSONObject alert = new JSONObject().put("Upload", "yes").put("Display_Message", "Order placed");
        for (String key : new String[] {"ivcontactmobile", "ivcontactperson", "icodvalue", "Min_Order", "Order_Amount",
                "Delivery_Charges", "Discount", "Shop_Discount", "City_Name", "Shop_Name", "Shop_ID", "Category_Name",
                "Category_ID", "Shop_Uploadbill", "Min_Order_Wallet", "Home_Delivery", "Shop_Image", "afterdiscount",
                "ShopDiscount_Amount", "Email"}) {
            // Only the presence of these keys matters; apart from Order_ID, which is set
            // separately, none of their values is checked later.
            alert.put(key, "4");
        }
        alert.put("Order_ID", "ORD77");
        List<Notification> shown = deliver(alert.toString());
        assertEquals("Order placed", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The order id is saved to shared preferences under ORDERID.
        assertEquals("ORD77", RuntimeEnvironment.getApplication().getSharedPreferences("gmart", 0).getString("ORDERID", null));
        // A new helper reads the database after the service ran, showing the cart is empty on disk
        // and not just in memory.
        SQLiteDatabase after = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals(0, after.rawQuery("SELECT * FROM cart", null).getCount());
    }
}
