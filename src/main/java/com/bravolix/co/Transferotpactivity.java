/*
 * Shows a screen where the user confirms a wallet transfer with a one-time code and can ask for a
 * new code. On each resume, Displaydata reads the recipient, amount, description and starting code
 * from the launching Intent, and reads the sender's email and mobile from the local userlogin
 * table. When the typed code matches, a random transaction id is made and transforotpcheckinfo
 * posts the transfer. Resend makes a new six-digit code and Resendotp posts it. Both tasks share
 * the dialog, HTTP and response fields, and the UI thread reads those fields back in
 * onPostExecute.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fields are shared between the click handlers and the two AsyncTasks: the handlers fill
 * ioldotp and orderid before a task starts, and the tasks write response1 on a background thread
 * for onPostExecute to read on the UI thread.
 */
public class Transferotpactivity extends AppCompatActivity {
    private SQLiteDatabase dataBase;
    File database;
    private DbHelper mHelper;
    Cursor mCursor;
    /**
     * ioldotp holds the code the entered text is compared with. It starts from the Intent's "OTP"
     * extra and is replaced whenever a code is resent.
     */
    String orderid, ioldotp, itransferamt, ifromemailid, itoemail, idescription, ifrommobileno;
    String response1 = "";
    HttpClient httpclient;
    List<NameValuePair> nameValuePairs;
    HttpResponse response;
    HttpPost httppost;
    Button button;
    Typeface icomoon, icomoonm;
    TextView textmenuname, texticon, txtmobileno, textback, txtcode;
    RelativeLayout headerbackrr;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    ProgressDialog pDialog;
    EditText editText;
    StringBuffer buffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferotp);
        textmenuname = (TextView) findViewById(R.id.textmenuname);
        texticon = (TextView) findViewById(R.id.txticon);
        txtmobileno = (TextView) findViewById(R.id.txtmobileno);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        txtcode = (TextView) findViewById(R.id.txtcode);
        editText = (EditText) findViewById(R.id.edtotp);
        button = (Button) findViewById(R.id.btnverify);

        // The header icons are single glyphs drawn from bundled icon fonts, so each of these
        // TextViews needs its typeface set before its character code is shown.
        icomoonm = Typeface.createFromAsset(getAssets(), "icomoonmock.ttf");
        textmenuname.setTypeface(icomoonm);
        textmenuname.setText(String.valueOf((char) 0xe900));


        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        textback = (TextView) findViewById(R.id.headerback);
        textback.setTypeface(icomoon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Displaydata runs on every resume, so the Intent extras and the database are read again
        // each time the screen returns to the foreground.
        Displaydata();

    }

    private void Displaydata() {
        String alink = "<font color='#BD1D5D'>Resend code</font>";
        txtcode.setText(Html.fromHtml("Not received your code? " + alink));

        Typeface font1 = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        texticon.setTypeface(font1);

        Bundle extras = getIntent().getExtras();
        itoemail = extras.getString("email");
        // The null check keeps a code produced by Resend when the activity resumes, so the
        // Intent's original OTP does not overwrite it.
        if (ioldotp == null) ioldotp = extras.getString("OTP");
        itransferamt = extras.getString("transforamt");
        idescription = extras.getString("description");

        cd = new ConnectionDetector(getApplicationContext());
        mHelper = new DbHelper(getApplicationContext());
        database = getApplicationContext().getDatabasePath("gmartdb");

        // The empty catch means the sender email and mobile stay null whenever the database file
        // is absent or any step here throws. The transfer and resend requests then send those
        // nulls.
        try {
            if (database.exists()) {

                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);

                // Every row is visited and each pass overwrites the two fields, so with several
                // userlogin rows the last row's values are used.
                if (mCursor.getCount() != 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            ifromemailid = mCursor.getString(mCursor.getColumnIndex("temailid"));
                            ifrommobileno = mCursor.getString(mCursor.getColumnIndex("tmobileno"));


                        } while (mCursor.moveToNext());
                    }
                }
            }
            mCursor.close();
            dataBase.close();
            mHelper.close();
        } catch (Exception e) {

        }
        txtmobileno.setText(ifrommobileno);

        txtcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before a new code is made, so with no network the
                // current code stays valid.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // generate a new 6-digit OTP and have it sent again
                    ioldotp = "";
                    // The code is six characters, each drawn from ten digits, for 10^6 = 1,000,000
                    // possible codes. It is kept as a string, so leading zeros such as "004719"
                    // survive.
                    String aToZ = "1234567890";
                    Random rand = new SecureRandom();
                    StringBuilder res = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        int randIndex = rand.nextInt(aToZ.length());
                        res.append(aToZ.charAt(randIndex));

                    }
                    // The new code is stored before Resendotp starts because that task reads
                    // ioldotp from the field and posts it. After this, only the new code passes
                    // the Verify check.
                    ioldotp = res.toString();
                    new Resendotp().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                }

            }
        });

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iw = new Intent(getApplicationContext(), Walletmain.class);
                startActivity(iw);
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempotp = editText.getText().toString().trim();
                // The length test only picks which message appears; equality with ioldotp decides
                // the result. For example, "12345" gives the six-digit prompt, while "1234567"
                // passes the length test and then fails the comparison against a six-digit code.
                if (tempotp.length() >= 6 && !tempotp.equals("")) {

                    if (tempotp.equals(ioldotp)) {
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            Toast.makeText(getApplicationContext(), "verified successfully", Toast.LENGTH_SHORT).show();
                            orderid = "";
                            // The transaction id is seven characters from 36 letters and digits,
                            // giving 36^7 = 78,364,164,096 possible values. A new one is made on
                            // every successful verify, so tapping again sends a different id.
                            String aToZ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
                            Random rand = new Random();
                            StringBuilder res = new StringBuilder();
                            for (int i = 0; i < 7; i++) {
                                int randIndex = rand.nextInt(aToZ.length());
                                res.append(aToZ.charAt(randIndex));
                            }
                            orderid = res.toString();
                            new transforotpcheckinfo().execute();

                        } else {
                            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getApplicationContext(), "Verification failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter 6 Digits OTP ", Toast.LENGTH_SHORT).show();
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The button colour only reflects whether exactly six trimmed characters are present;
            // the button stays clickable either way, and the click handler makes its own checks.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 6) {
                    button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    button.setBackgroundColor(Color.parseColor("#B3B3B3"));
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always opens Walletmain and finishes this screen instead of returning to the
        // previous activity.
        Intent iw = new Intent(getApplicationContext(), Walletmain.class);
        startActivity(iw);
        finish();

    }


    public class transforotpcheckinfo extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable and is stored in the shared pDialog field, so the
            // screen is blocked until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(Transferotpactivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // response1 is cleared first so an older reply cannot be mistaken for this one; any
            // exception below leaves it empty.
            response1 = "";
            try {

                httpclient = new DefaultHttpClient();

                httppost = new HttpPost(ConfigUrls.BASEURL + "app_wallet_transfer.php");

                nameValuePairs = new ArrayList<NameValuePair>(5);
                nameValuePairs.add(new BasicNameValuePair("From_Email", ifromemailid));
                nameValuePairs.add(new BasicNameValuePair("To_Email", itoemail));
                nameValuePairs.add(new BasicNameValuePair("Transactionid", orderid));
                nameValuePairs.add(new BasicNameValuePair("Desc", idescription));
                nameValuePairs.add(new BasicNameValuePair("Amount", itransferamt));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string for 2xx replies and throws for
                // error statuses, which the catches below absorb, leaving response1 empty.
                response1 = httpclient.execute(httppost, responseHandler);

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            Log.d("Response:", " " + response1);
            String finalresult = "";
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException no) {

            }

            // Only a body that is exactly "success" after trimming counts as a completed transfer;
            // an empty or any other reply shows the retry message and keeps the user here.
            if (finalresult.equals("success")) {

                Intent iw = new Intent(getApplicationContext(), Walletmain.class);
                startActivity(iw);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Please try again", Toast.LENGTH_LONG).show();
            }

        }
    }

    public class Resendotp extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Transferotpactivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            response1 = "";
            try {

                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_wallettransfer_otp.php");

                // Email carries the recipient address from the Intent, Mobile carries the sender's
                // number from the database, and OTP carries the code just made on the device.
                nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("Email", itoemail));
                nameValuePairs.add(new BasicNameValuePair("Mobile", ifrommobileno));
                nameValuePairs.add(new BasicNameValuePair("OTP", ioldotp));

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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            Log.e("signup", " " + response1);
            String finalresult = "";
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException no) {

            }
            // Each known reply gets its own toast. Any other body, such as an error page, shows
            // nothing, though the dialog is still dismissed.
            if (finalresult.equals("success")) {
                Toast.makeText(getApplicationContext(), "Otp sent successfully", Toast.LENGTH_LONG).show();
            } else if (finalresult.equals("fail")) {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();

            } else if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();

            } else if (finalresult.equals("not exist")) {
                Toast.makeText(getApplicationContext(), "Email id you entered  is not registered", Toast.LENGTH_LONG).show();
            }
        }
    }
}
