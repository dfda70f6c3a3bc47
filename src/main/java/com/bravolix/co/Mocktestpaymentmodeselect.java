/*
 * Pays for a mock-test subject from the user's wallet. On creation it reads the pending order from
 * the "gmart" preferences: subject, amount after coupon, actual amount, order id, days and coupon.
 * It also reads the user's email from the local userlogin table, shows the amount and, when
 * online, fetches the wallet balance with Walletinfo. Tapping pay posts the whole order with
 * Orderinsertion; on a "success" reply it opens Mocktest1, otherwise it stays and shows a toast.
 * Both tasks share the pDialog and response1 fields, and both need iemail, which only onCreate
 * fills in, before any task starts.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mocktestpaymentmodeselect extends AppCompatActivity {
    /**
     * Replaced on every request by whichever task runs, so these only ever hold the most recent
     * call.
     */
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    RelativeLayout headerbackrr;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    ProgressDialog pDialog;
    TextView textback, textsubjectname, textamount, textwalletbalance;
    Button btnpay;
    Typeface icomoon;
    /**
     * response1 is written by whichever task ran last and read back in that task's onPostExecute.
     * It is reset to "" at the start of each request, so a failed request leaves an empty reply.
     */
    String response1, iemail, istateid, icourseid, ilangid, isubjectid, isubjectname;
    /**
     * Prices and order values stay as the strings read from preferences and are posted unchanged;
     * only iamount is parsed, and only for display.
     */
    String iamount, iactualamt, iorderid, inoofdays, icouponcode;
    File database;
    private DbHelper mHelper;
    private SQLiteDatabase dataBase;
    Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mocktestpaymentmode);

        //Find the view by its id
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        textback = (TextView) findViewById(R.id.headerback);
        textsubjectname = (TextView) findViewById(R.id.textsubjectname);
        textamount = (TextView) findViewById(R.id.textamount);
        textwalletbalance = (TextView) findViewById(R.id.textwalletbalance);
        btnpay = (Button) findViewById(R.id.btnpay);

        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        textback.setTypeface(icomoon);

        //Get the subject and the order stored by Mocktestbuy
        SharedPreferences sp = getSharedPreferences("gmart", MODE_PRIVATE);
        istateid = sp.getString("MSTATEID", null);
        icourseid = sp.getString("MCOURSEID", null);
        ilangid = sp.getString("MLANGID", null);
        isubjectid = sp.getString("MSUBJECTID", null);
        isubjectname = sp.getString("MSUBJECTNAME", null);
        iamount = sp.getString("MOCKCHECKOUTAMTAFTERCOUPONAPLLY", null);
        iactualamt = sp.getString("MOCKTESTACTUALAMT", null);
        iorderid = sp.getString("MOCKTESTORDERID", null);
        inoofdays = sp.getString("MOCKTESTNOOFDAYS", null);
        icouponcode = sp.getString("Mcouponcode", "");

        // "#.00" always shows two decimals but forces no leading zero: 150 becomes "150.00" and
        // 0.5 becomes ".50". parseFloat needs iamount to hold a number.
        DecimalFormat df = new DecimalFormat("#.00");
        textsubjectname.setText(isubjectname);
        textamount.setText("Amount to pay: Rs. " + df.format(Float.parseFloat(iamount)));

        //Get the user's email
        mHelper = new DbHelper(getApplicationContext());
        // The table is only queried when the database file already exists; otherwise iemail stays
        // null.
        database = getApplicationContext().getDatabasePath("gmartdb");
        try {
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if (mCursor.getCount() != 0) {
                    if (mCursor.moveToFirst()) {
                        // If several rows exist, each one overwrites iemail, so the last row's
                        // address is the one used.
                        do {
                            iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));
                        } while (mCursor.moveToNext());
                    }
                }
            }
            mCursor.close();
            dataBase.close();
            mHelper.close();
        } catch (Exception e) {
        }

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // The balance is fetched once, here. Without a network the balance label keeps its layout
        // text and only a toast is shown.
        if (isInternetPresent) {
            new Walletinfo().execute();
        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Pay from the wallet
        btnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again on every tap rather than reusing the result from
                // onCreate, so a network that came back after the screen opened is picked up.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    new Orderinsertion().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Always opens Mocktestbuy as a new activity and finishes this one, instead of returning to
     * whatever screen was underneath.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Mocktestbuy.class);
        startActivity(intent);
        finish();
    }

    //Async task to get the wallet balance
    public class Walletinfo extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a non-cancelable progress dialog with a custom layout and a transparent
         * background; it stays up, blocking taps, until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Mocktestpaymentmodeselect.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reset first, so any exception below leaves an empty reply rather than text from the
            // previous task.
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                // Posts only the email as a form field. BasicResponseHandler returns the body as a
                // string and throws for status codes of 300 and above, which ends in the catch
                // blocks.
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_wallet_money.php");
                nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response1 = httpclient.execute(httppost, responseHandler);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            String finalresult = "";
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {
            }
            try {
                // Expects an object holding a "wallet" array; an empty or malformed reply throws
                // JSONException and the balance label is left unchanged. If the array has several
                // entries, the last one's Wallet_Amount is what stays on screen.
                JSONArray jsonData = new JSONObject(finalresult).getJSONArray("wallet");
                for (int j = 0; j < jsonData.length(); j++) {
                    JSONObject jsonOBject = jsonData.getJSONObject(j);
                    textwalletbalance.setText("Wallet balance: Rs. " + jsonOBject.getString("Wallet_Amount"));
                }
            } catch (JSONException e) {
            }
        }
    }

    //Async task to pay the order from the wallet
    public class Orderinsertion extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Mocktestpaymentmodeselect.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                // Sends every order field in one form post; the list capacity of 10 matches the
                // ten pairs added.
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_order_insertion.php");
                nameValuePairs = new ArrayList<NameValuePair>(10);
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                nameValuePairs.add(new BasicNameValuePair("state_id", istateid));
                nameValuePairs.add(new BasicNameValuePair("course_id", icourseid));
                nameValuePairs.add(new BasicNameValuePair("language_id", ilangid));
                nameValuePairs.add(new BasicNameValuePair("subject_id", isubjectid));
                nameValuePairs.add(new BasicNameValuePair("Order_ID", iorderid));
                nameValuePairs.add(new BasicNameValuePair("Amount", iamount));
                nameValuePairs.add(new BasicNameValuePair("Actual_Amount", iactualamt));
                nameValuePairs.add(new BasicNameValuePair("Coupon_Code", icouponcode));
                nameValuePairs.add(new BasicNameValuePair("Number_Of_Days", inoofdays));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response1 = httpclient.execute(httppost, responseHandler);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            Log.e("ypp", "order " + response1);
            String finalresult = "";
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {
            }

            // Replies are matched ignoring case and surrounding whitespace, so "Success\n" counts
            // as success. Only "success" leaves this screen, by opening Mocktest1 and finishing.
            // "insufficient" and any other reply, including the empty string after a network
            // failure, keep the user here to retry or go back.
            if (finalresult.equalsIgnoreCase("success")) {
                Toast.makeText(getApplicationContext(), "Thank you for your order", Toast.LENGTH_SHORT).show();

                //Go to Mocktest1 Activity using Intent
                Intent intent = new Intent(getApplicationContext(), Mocktest1.class);
                startActivity(intent);
                finish();
            } else if (finalresult.equalsIgnoreCase("insufficient")) {
                Toast.makeText(getApplicationContext(), "Insufficient wallet balance", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
