/*
 * Lets the user redeem a voucher code against their account and reports the server's verdict as a
 * toast. A button click reads the trimmed code, takes the stored email from the local userlogin
 * table, makes a random 7-character transaction id and starts checkvoucher. That task posts the
 * three values on a background thread, then parses the JSON reply on the UI thread. The click
 * handler and the task share their data only through this activity's fields, which the handler
 * must fill before execute() is called.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields ivochercode, ifromemailid and orderid are written by the click handler and then read
 * by checkvoucher's background thread, so each request sends whatever they held when execute() was
 * called.
 */
public class VoucherActivity extends AppCompatActivity {
    Button btnsubmit;
    StringBuffer buffer;
    ConnectionDetector cd;
    String coupnresult;
    String couponcode;
    String coupondiscount;
    private SQLiteDatabase dataBase;
    File database;
    EditText editvochercode;
    HttpClient httpclient;
    HttpPost httppost;
    String ifromemailid;
    String ifrommobileno;
    String ivochercode;
    List<NameValuePair> nameValuePairs;
    String orderid;
    ProgressDialog pDialog;
    HttpResponse response;
    String response1;
    Boolean isInternetPresent = false;
    Cursor mCursor = null;
    private DbHelper mHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vouchers);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        editvochercode = (EditText) findViewById(R.id.editvochercode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener is bound in onResume, so it is set again after every resume, and a
        // fresh ConnectionDetector and DbHelper are created each time.
        Displaydata();
    }

    private void Displaydata() {
        cd = new ConnectionDetector(getApplicationContext());

        mHelper = new DbHelper(getApplicationContext());
        // The file path is used only for an existence check, so the helper is not opened unless
        // the database file is already there.
        database = getApplicationContext().getDatabasePath("gmartdb");

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ivochercode = "";
                ivochercode = editvochercode.getText().toString().trim();

                // The code is trimmed first, so input made only of spaces counts as empty and
                // nothing is sent.
                if (ivochercode.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter voucher code", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (database.exists()) {
                            dataBase = mHelper.getReadableDatabase();
                            // Every row is read in turn and each one overwrites the previous
                            // values, so with two login rows the second row's email is the one
                            // sent.
                            mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                            if (mCursor.getCount() != 0 && mCursor.moveToFirst()) {
                                do {
                                    ifromemailid = mCursor.getString(mCursor.getColumnIndex("temailid"));
                                    ifrommobileno = mCursor.getString(mCursor.getColumnIndex("tmobileno"));

                                } while (mCursor.moveToNext());
                            }
                        }

                        // Any exception thrown during the lookup is swallowed, so ifromemailid
                        // keeps its earlier value, or null if it was never set.
                        mCursor.close();
                        dataBase.close();
                        mHelper.close();
                    } catch (Exception e) {

                    }

                    // The voucher request is sent only when this check passes; otherwise the user
                    // just sees a toast.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        // random 7-character transaction id
                        orderid = "";
                        // There are 36 possible characters, so nextInt returns 0 to 35. For
                        // example, 0 picks 'A' and 26 picks '1', and 36^7 ≈ 7.8e10 distinct ids
                        // are possible. A new id is made on every click, even for the same code.
                        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
                        Random rnd = new Random();
                        StringBuilder sb = new StringBuilder();
                        for (int l = 0; l < 7; l++) {
                            int ranInt = rnd.nextInt(AB.length());
                            sb.append(AB.charAt(ranInt));
                        }
                        orderid = sb.toString();
                        // A new task object is created for each click because an AsyncTask
                        // instance can be executed only once.
                        new checkvoucher().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
        startActivity(intent);
        finish();

    }

    public class checkvoucher extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it blocks further taps, including a second
            // submit, until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(VoucherActivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            // This is reset first, so a failed request leaves an empty string rather than the
            // reply to a previous request.
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_voucher.php");
                nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("gmail", ifromemailid));
                nameValuePairs.add(new BasicNameValuePair("vouchercode", ivochercode));
                nameValuePairs.add(new BasicNameValuePair("transactionid", orderid));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // BasicResponseHandler returns the body for 2xx statuses and throws for statuses
                // of 300 and above, which lands in the catches below with response1 still "".
                response1 = httpclient.execute(httppost, new BasicResponseHandler());
            } catch (ConnectTimeoutException ed) {
                ed.printStackTrace();
            } catch (UnsupportedEncodingException el) {
                el.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException w) {
                w.printStackTrace();
            } catch (Exception qw) {
                qw.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            Log.d("Response:", " " + response1);
            String finalresult = "";
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {
            }
            coupnresult = "";
            couponcode = "";
            coupondiscount = "";
            try {
                // The three fields are cleared and then filled in order. If "result" is present
                // but "couponcode" is missing, the exception comes after coupnresult is set, so
                // the status still drives the branches below. A body that is not JSON leaves all
                // three empty.
                JSONObject jsonRoot = new JSONObject(finalresult);
                coupnresult = jsonRoot.getString("result");
                couponcode = jsonRoot.getString("couponcode");
                coupondiscount = jsonRoot.getString("Amount");
            } catch (JSONException e2) {
            }

            // An empty status, which comes from a network failure or unparsable reply, is reported
            // as an invalid code. Comparisons ignore case, and a status not listed here shows
            // nothing.
            if (coupnresult.equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "voucher code is invalid", Toast.LENGTH_SHORT).show();
            } else if (coupnresult.equalsIgnoreCase("success")) {
                Toast.makeText(getApplicationContext(), " Successfully Applied", Toast.LENGTH_SHORT).show();
                // On success a fresh Walletmain is opened, and it fetches the updated balance
                // again in its onCreate. This activity is then finished.
                Intent iw=new Intent(getApplicationContext(),Walletmain.class);
                   startActivity(iw);
                finish();

            } else if (coupnresult.equalsIgnoreCase("invalid")) {
                Toast.makeText(getApplicationContext(), "voucher code is invalid", Toast.LENGTH_SHORT).show();
            } else if (coupnresult.equalsIgnoreCase("exceeded")) {
                Toast.makeText(getApplicationContext(), "voucher code is exceeded", Toast.LENGTH_SHORT).show();
            } else if (coupnresult.equalsIgnoreCase("expired")) {
                Toast.makeText(getApplicationContext(), "voucher code is expired", Toast.LENGTH_SHORT).show();
            } else if (coupnresult.equalsIgnoreCase("invalid user")) {
                Toast.makeText(getApplicationContext(), "This voucher code is account specific", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
