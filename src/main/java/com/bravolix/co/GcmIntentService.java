/*
 * Receives cloud-messaging intents on a worker thread and turns their text into notifications.
 * sendNotification gets the "alert" extra of ordinary messages, or the extras of send-error and
 * deleted events, and parses that text as a JSON object. When its Upload field is "yes", order and
 * shop details from the payload go into shared preferences, the checkout, coupon and address
 * fields are reset, the cart table is emptied and a notification is shown. When Upload is "no",
 * only the notification is shown. Each notification gets a new id from a static counter, and
 * onHandleIntent finishes by releasing the wakeful intent.
 */
package com.bravolix.co;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService handles queued intents one at a time on one background thread, so the instance
 * fields written in sendNotification are not changed by two messages at once.
 */
public class GcmIntentService extends IntentService {

    public static final String TAG = "Gmartapp";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Static, so the count lasts across intents for as long as the process lives; it is
     * incremented before each notify, so the first notification gets id 1 and a restarted process
     * starts again at 1.
     */
    public static int NOTIFICATION_ID = 0;
    static Context context;

    public GcmIntentService() {
        // Name given to the worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    /**
     * Assigned in the "yes" branch only for category ids "9" and "4"; the "no" branch declares a
     * local of the same name, which hides this field.
     */
    PendingIntent contentIntent;
    String icategoryid;

    Cursor mCursor;
    private SQLiteDatabase dataBase;
    private DbHelper mHelper;
    File database;

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Sorts the intent into send error, deleted messages or a regular message; other types
        // fall through all three checks and show nothing.
        String messageType = gcm.getMessageType(intent);
        // With empty extras nothing is shown, but the wakeful intent below is still completed.
        if (!extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Only the "alert" extra is forwarded for regular messages; if it is absent no
                // notification is raised.
                String strPayload = intent.getStringExtra("alert");

                if (strPayload != null) sendNotification(strPayload);
            }
        }

        // Runs after every branch above so the wake lock held for this intent is released however
        // the message was handled.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }


    /**
     * msg must be a JSON object text with an Upload field; text that does not parse, such as the
     * "Send error: ..." strings built above, throws JSONException, lands in the empty catch and is
     * only logged at the end.
     */
    private void sendNotification(String msg) {

        String displaynotify;
        mHelper = new DbHelper(GcmIntentService.this);
        database = getApplicationContext().getDatabasePath("gmartdb");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss");
        Date curDate = new Date();
        sdf.format(curDate);

        try {

            JSONObject jsonRoot = new JSONObject(msg);
            // getString throws when Upload is missing, which skips straight to the log; a value
            // other than "yes" or "no" does nothing but log.
            if (jsonRoot.getString("Upload").equals("yes")) {

                // Every getString below throws if its key is missing, and the editor is only
                // committed at the end of this block, so one missing key means none of these
                // values are saved and no notification appears.
                SharedPreferences moviesPrefmail = getSharedPreferences("gmart", Context.MODE_PRIVATE);
                SharedPreferences.Editor editmovie = moviesPrefmail.edit();
                editmovie.putString("RESTOCONTACTMOBILE", jsonRoot.getString("ivcontactmobile"));
                editmovie.putString("RESTOCONTACTPERSON", jsonRoot.getString("ivcontactperson"));
                editmovie.putString("RESTOCODVALUE", jsonRoot.getString("icodvalue"));
                editmovie.putString("MINORDERAMTDELIVERYFREE", jsonRoot.getString("Min_Order"));
                editmovie.putString("SUBTOTALBEFOREDISCPRICE", jsonRoot.getString("Order_Amount"));
                editmovie.putString("SHOPDELIVERYCHARGES", jsonRoot.getString("Delivery_Charges"));
                editmovie.putString("GMARTAPPDISCOUNT", jsonRoot.getString("Discount"));
                editmovie.putString("OVERALLDISC", jsonRoot.getString("Shop_Discount"));
                editmovie.putString("CITYNAMECART", jsonRoot.getString("City_Name"));
                editmovie.putString("ORDERID", jsonRoot.getString("Order_ID"));
                editmovie.putString("SHOPNAME", jsonRoot.getString("Shop_Name"));
                editmovie.putString("SHOPID", jsonRoot.getString("Shop_ID"));
                editmovie.putString("DECISION", jsonRoot.getString("Category_Name"));
                editmovie.putString("MODULECATAGERYID", jsonRoot.getString("Category_ID"));
                editmovie.putString("SHOPUPLOADBILL", jsonRoot.getString("Shop_Uploadbill"));
                editmovie.putString("MINORDERAMTWALLET", jsonRoot.getString("Min_Order_Wallet"));
                editmovie.putString("RESTOHOMEDELIVERYSTATUS", jsonRoot.getString("Home_Delivery"));
                editmovie.putString("RESTOSHOPLOGO", jsonRoot.getString("Shop_Image"));
                editmovie.putString("CHECKOUTAMOUNT", jsonRoot.getString("afterdiscount"));
                // The same afterdiscount value is stored under both checkout-amount keys, so both
                // start equal.
                editmovie.putString("CHECKOUTAMTDELIVERYSCRREN", jsonRoot.getString("afterdiscount"));
                // The empty and "0" values reset delivery type, tax, takeaway and dine-in, coupon
                // and delivery-address entries, so nothing stored for an earlier checkout is read
                // alongside the new order.
                editmovie.putString("SELECTEDDELIVERYTYPE", "");
                editmovie.putString("SHOPDISCPRICEINCART", jsonRoot.getString("ShopDiscount_Amount"));
                editmovie.putString("email", jsonRoot.getString("Email"));
                editmovie.putString("PRODUCTDISCPRICEINCART", "");
                editmovie.putString("APPDISCPRICEINCART", "");
                editmovie.putString("SUBTOTALAFTERDISCPRICE", "");
                editmovie.putString("FINALTAXNAMESINCART", "");
                editmovie.putString("FINALTAXPRICEINCART", "");
                editmovie.putString("TAKEAWAYDECISION", "");
                editmovie.putString("RESTOTAKEAWAY", "0");
                editmovie.putString("RESTODINEIN", "0");
                editmovie.putString("RESTOTAKEAWAYCOMMISION", "0");
                editmovie.putString("RESTODININCOMMISION", "0");
                editmovie.putString("couponcode", "");
                editmovie.putString("coupnresult", "");
                editmovie.putString("couponflag", "");
                editmovie.putString("coupondiscount", "");
                editmovie.putString("couponmaxcashback", "");
                editmovie.putString("couponminprice", "");
                editmovie.putString("sdirowid", "");
                editmovie.putString("sdistateid", "");
                editmovie.putString("sdicountryid", "");
                editmovie.putString("sdifullname", "");
                editmovie.putString("sdimobileno", "");
                editmovie.putString("sdipincode", "");
                editmovie.putString("sdiflataddress", "");
                editmovie.putString("sdicolonyaddress", "");
                editmovie.putString("sdilandmark", "");
                editmovie.putString("sdicity", "");
                editmovie.putString("sdistate", "");
                editmovie.putString("sdicountry", "");
                editmovie.putString("ORDEREDITEMSCOUNT","0");
                editmovie.putString("ORDERFORMAT", "file");
                // commit writes synchronously, which is acceptable here because this code runs off
                // the main thread.
                editmovie.commit();


                displaynotify = jsonRoot.getString("Display_Message");
                icategoryid = jsonRoot.getString("Category_ID");

                // A failure while clearing the cart is printed and swallowed, so the notification
                // is still shown.
                try {
                    dataBase = mHelper.getWritableDatabase();
                    // A null where clause deletes every row of the cart table.
                    dataBase.delete("cart", null, null);
                    mHelper.close();
                    dataBase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent;
                // Category ids "9" and "4" both build the same launcher intent for Welcomescreen.
                if (icategoryid.equals("9")) {
                    notificationIntent = new Intent(getApplicationContext(), Welcomescreen.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    // Request code 0 with no flags means a later call with an equal intent gets
                    // back the same PendingIntent rather than a distinct one.
                    contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                } else if (icategoryid.equals("4")) {
                    notificationIntent = new Intent(getApplicationContext(), Welcomescreen.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                }

                String mystring = getResources().getString(R.string.app_name);
                // The title is the app name; BigTextStyle shows the whole message when the
                // notification is expanded, and auto-cancel removes it once tapped.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(mystring).setContentIntent(contentIntent).setContentText(displaynotify).setDefaults(Notification.DEFAULT_SOUND)
                                .setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(displaynotify));

                mBuilder.setContentIntent(contentIntent);
                // Incrementing first gives a fresh id each time, so for example the third
                // notification since the process started uses id 3 and does not replace the
                // earlier two.
                NOTIFICATION_ID++;
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            } else if (jsonRoot.getString("Upload").equals("no")) {

                // The "no" branch leaves preferences and the cart table untouched and only shows
                // the message.
                displaynotify = jsonRoot.getString("Display_Message");

                mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent = new Intent(getApplicationContext(), Welcomescreen.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // ACTION_MAIN together with CATEGORY_LAUNCHER gives the intent the same action and
                // category as the app's launcher entry.
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

                String mystring = getResources().getString(R.string.app_name);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(mystring).setContentIntent(contentIntent).setContentText(displaynotify).setDefaults(Notification.DEFAULT_SOUND)
                                .setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(displaynotify));

                mBuilder.setContentIntent(contentIntent);
                NOTIFICATION_ID++;
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            }

        } catch (JSONException ignored) {
    }
        // Reached after both branches and after a parse failure, so the raw message text is logged
        // in every case that gets this far.
        Log.e("noti", "" + msg);

    }

    public void updateBadge(int count) {


    }


}
