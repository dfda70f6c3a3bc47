/*
 * Collects a wallet transfer (recipient email, amount, description) and checks it against the
 * stored user and the wallet limits kept in shared preferences. If the checks pass, it makes a
 * six-digit code and posts it, with the recipient email and the sender's mobile number, to the
 * wallet transfer OTP endpoint. The click handler fills the activity's string fields, and the
 * Transferotp task then reads those same fields on its background thread and in onPostExecute. A
 * "success" reply opens Transferotpactivity with the email, code, amount and description, while
 * "not exist" or any other reply only shows a toast.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TransferActivity extends AppCompatActivity {
    EditText edittoemail, edittransferamt, editdescription;
    Button btntransfer;
    /**
     * The i-prefixed strings are the state shared between the click handler and Transferotp;
     * ifromemailid and ifrommobileno stay null when no userlogin row has been read.
     */
    String itoemail, itransferamt, idescription, ifromemailid, ifrommobileno, iotp;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private SQLiteDatabase dataBase;
    private DbHelper mHelper;
    File database;
    Cursor mCursor;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    /**
     * Written by doInBackground and read by onPostExecute; it stays null until a request has
     * returned a body.
     */
    String response1;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        edittoemail = (EditText) findViewById(R.id.edittoemail);
        edittransferamt = (EditText) findViewById(R.id.edittransferamt);
        editdescription = (EditText) findViewById(R.id.editdescription);
        btntransfer = (Button) findViewById(R.id.btntransfer);
        cd = new ConnectionDetector(getApplicationContext());
        mHelper = new DbHelper(getApplicationContext());
        // Only the path is taken here, so the exists() check in the click handler can skip the
        // lookup without making the helper create an empty database.
        database = getApplicationContext().getDatabasePath("gmartdb");

        btntransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are trimmed, so a field of only spaces counts as empty in the checks
                // below.
                itoemail = edittoemail.getText().toString().trim();
                itransferamt = edittransferamt.getText().toString().trim();
                idescription = editdescription.getText().toString().trim();
                try {
                    if (database.exists()) {
                        dataBase = mHelper.getReadableDatabase();
                        // Only the first userlogin row is used; its email is compared for
                        // self-transfer and its mobile number is sent with the request.
                        mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                        if (mCursor.moveToFirst()) {
                            ifromemailid = mCursor.getString(mCursor.getColumnIndex("temailid"));
                            ifrommobileno = mCursor.getString(mCursor.getColumnIndex("tmobileno"));
                        }
                    }
                    mCursor.close();
                    dataBase.close();
                    mHelper.close();
                } catch (Exception e) {

                }
                SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
                // The wallet values are stored as strings and parsed on every click, and a missing
                // key reads as 0.00. With no WALLETMAXTRANSFERAMT stored, any positive amount
                // fails the maximum check.
                double balance = Double.parseDouble(pref.getString("WALLETBALANCE", "0.00"));
                double minbalance = Double.parseDouble(pref.getString("WALLETMINBALANCE", "0.00"));
                double maxtransfer = Double.parseDouble(pref.getString("WALLETMAXTRANSFERAMT", "0.00"));
                double amount = 0;
                try {
                    // A non-numeric amount leaves amount at 0, so it is reported by the amount <=
                    // 0 branch as "Enter amount".
                    amount = Double.parseDouble(itransferamt);
                } catch (NumberFormatException e) {

                }
                // The checks run in this order and only the first failing one shows a toast; for
                // example, an empty description with an amount above the limit reports only the
                // description.
                if (itoemail.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter email address", Toast.LENGTH_SHORT).show();
                } else if (itoemail.equalsIgnoreCase(ifromemailid)) {
                    Toast.makeText(getApplicationContext(), "You can not transfer to your own wallet", Toast.LENGTH_SHORT).show();
                } else if (amount <= 0) {
                    Toast.makeText(getApplicationContext(), "Enter amount", Toast.LENGTH_SHORT).show();
                } else if (idescription.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter description", Toast.LENGTH_SHORT).show();
                } else if (amount > maxtransfer) {
                    Toast.makeText(getApplicationContext(), "You can transfer at most " + pref.getString("WALLETMAXTRANSFERAMT", "0.00"), Toast.LENGTH_SHORT).show();
                } else if (balance - amount < minbalance) {
                    Toast.makeText(getApplicationContext(), "Your wallet must keep a minimum balance of " + pref.getString("WALLETMINBALANCE", "0.00"), Toast.LENGTH_SHORT).show();
                } else {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // a 6-digit code, made as Transferotpactivity's resend makes it
                        String aToZ = "1234567890";
                        // Each position draws one of the ten digits independently, so leading
                        // zeros occur; keeping the code as a string preserves them.
                        Random rand = new SecureRandom();
                        StringBuilder res = new StringBuilder();
                        for (int i = 0; i < 6; i++) {
                            res.append(aToZ.charAt(rand.nextInt(aToZ.length())));
                        }
                        iotp = res.toString();
                        // The task reads the fields set above, so they must be filled before
                        // execute.
                        new Transferotp().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always goes to UserProfileActivity and finishes this screen, whatever screen opened
        // it.
        Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
        startActivity(intent);
        finish();
    }

    public class Transferotp extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(TransferActivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Not cancelable, so the dialog blocks the screen until onPostExecute dismisses it.
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpclient = new DefaultHttpClient();
                // The form carries three fields: the recipient email, the sender mobile (null if
                // no user row was read) and the generated code.
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_wallettransfer_otp.php");
                nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("Email", itoemail));
                nameValuePairs.add(new BasicNameValuePair("Mobile", ifrommobileno));
                nameValuePairs.add(new BasicNameValuePair("OTP", iotp));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body only for a 2xx status and throws an
                // IOException subclass otherwise, so a non-2xx reply lands in the catch and leaves
                // response1 as it was.
                response1 = httpclient.execute(httppost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            Log.d("Response:", " " + response1);
            String finalresult = "";
            try {
                // When response1 is null, the NullPointerException is caught and finalresult stays
                // empty, which falls through to the generic "try again" toast.
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }
            // Replies are compared exactly after trimming, so case and spelling must match the
            // server's words.
            if (finalresult.equals("success")) {
                Intent iotpscreen = new Intent(getApplicationContext(), Transferotpactivity.class);
                iotpscreen.putExtra("email", itoemail);
                // The code travels in the intent so that the next screen can compare it with what
                // the user types.
                iotpscreen.putExtra("OTP", iotp);
                iotpscreen.putExtra("transforamt", itransferamt);
                iotpscreen.putExtra("description", idescription);
                startActivity(iotpscreen);
            } else if (finalresult.equals("not exist")) {
                Toast.makeText(getApplicationContext(), "Email id you entered  is not registered", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
