/*
 * Verifies a six-digit one-time code for a new account, then registers that account on the server.
 * The signup details and the first code arrive as intent extras. Displaydata copies them into
 * fields on every resume, and they stay there for the two background tasks. Tapping the resend
 * text makes a fresh code on the device and posts it with Resendotp. Tapping verify compares the
 * typed code with the stored one and, on a match, posts the details with Signupotp. Both tasks
 * share the response1 and pDialog fields: each one clears response1, fills it off the main thread
 * and reads it back when done.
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

public class Signupotpactivity extends AppCompatActivity {
    EditText editText;
    TextView textmenuname, txtmobileno, txtcode, textback, texticon;
    Button button;

    Typeface icomoonm, icomoon;

    RelativeLayout headerbackrr;

    /**
     * Signup details copied from the intent extras. ioldotp holds the code the user must type, and
     * it is replaced whenever a new code is sent.
     */
    String iemailid, igender, ipassword, ifullname, imobileno, ioldotp;

    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    private SQLiteDatabase dataBase;
    private DbHelper mHelper;

    File database;

    HttpResponse response;
    HttpClient httpclient;
    List<NameValuePair> nameValuePairs;
    HttpPost httppost;

    /**
     * Body of the last server reply, written by whichever task ran last. It stays empty when a
     * request throws.
     */
    String response1 = "";
    ProgressDialog pDialog;
    StringBuffer buffer;

    Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferotp);
        texticon = (TextView) findViewById(R.id.txticon);
        txtmobileno = (TextView) findViewById(R.id.txtmobileno);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        txtcode = (TextView) findViewById(R.id.txtcode);
        editText = (EditText) findViewById(R.id.edtotp);
        button = (Button) findViewById(R.id.btnverify);
        textmenuname = (TextView) findViewById(R.id.textmenuname);
        icomoonm = Typeface.createFromAsset(this.getAssets(), "icomoonmock.ttf");
        textmenuname.setTypeface(icomoonm);
        // Shows one glyph from the icomoonmock font, so it depends on the typeface set on the line
        // above.
        textmenuname.setText(String.valueOf('\ue900'));

        icomoon = Typeface.createFromAsset(this.getAssets(), "icomoon.ttf");
        textback = (TextView) findViewById(R.id.headerback);
        textback.setTypeface(icomoon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Displaydata runs on every resume, not only once, so the extras and listeners are applied
        // again whenever the screen comes back to the front.
        Displaydata();
    }

    private void Displaydata() {
        String link="<font color='#BD1D5D'>Resend code</font>";
        txtcode.setText(Html.fromHtml("Not received your code? " + link));

        Typeface font = Typeface.createFromAsset(this.getAssets(), "fontawesome-webfont.ttf");
        texticon.setTypeface(font);

        Bundle extras = getIntent().getExtras();
        // Only the first pass takes the code from the extras. Later resumes keep a resent code
        // instead of going back to the original one.
        if (ioldotp == null) ioldotp = extras.getString("OTP");
        imobileno = extras.getString("Mobile");
        iemailid = extras.getString("Email");
        ipassword = extras.getString("Password");
        ifullname = extras.getString("fullname");
        igender = extras.getString("Gender");
        cd = new ConnectionDetector(getApplicationContext());
        txtmobileno.setText(imobileno);
        txtcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each tap, so no code is generated or sent while
                // offline.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // generate a new 6-digit code and send it again
                    ioldotp = "";
                    String aToZ = "1234567890";
                    Random rand = new SecureRandom();
                    StringBuilder res = new StringBuilder();
                    // Each pass picks an index from 0 to 9, so every digit is equally likely.
                    // Leading zeros are kept because the code is a string. For example, indices 4,
                    // 9, 0 make the code start with 5, 0, 1.
                    for (int i = 0; i < 6; i++) {
                        int randIndex = rand.nextInt(aToZ.length());
                        res.append(aToZ.charAt(randIndex));
                    }

                    // The new code replaces the stored one before the request runs, so the earlier
                    // code stops matching even if the resend then fails.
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
                // Returns to GmartSignup and finishes, so this screen is not left on the back
                // stack.
                Intent iw = new Intent(getApplicationContext(), GmartSignup.class);
                startActivity(iw);
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempotp = editText.getText().toString().trim();
                // The input is trimmed and must have at least six characters. A longer entry
                // passes this check but then fails the exact comparison below.
                if (tempotp.length() >= 6 && !tempotp.equals("")) {
                    // The match is made on the device against ioldotp. For example, typing 482913
                    // when ioldotp is 482913 goes on to the network check and registration.
                    if (tempotp.equals(ioldotp)) {
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            Toast.makeText(getApplicationContext(), "verified successfully", Toast.LENGTH_SHORT).show();
                            // Registration is posted only after a match and with a connection.
                            // This toast refers to the code; the server's answer is handled in
                            // onPostExecute.
                            new Signupotp().execute();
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

            @Override
            public void afterTextChanged(Editable s) {
                // Colours the button as active only at exactly six trimmed characters. This is
                // visual only, since the click handler still runs its own checks.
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
        // Works like the header back tap: it opens GmartSignup instead of the default back
        // behaviour and finishes this screen.
        Intent iw = new Intent(getApplicationContext(), GmartSignup.class);
        startActivity(iw);
        finish();
    }

    /**
     * Posts the stored signup details as a form and turns the server's one-word reply into a
     * message or a move to the login screen.
     */
    public class Signupotp extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Signupotpactivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared first, so a failed request leaves an empty reply rather than text left over
            // from the previous task.
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_user_reg.php");

                nameValuePairs = new ArrayList<NameValuePair>(5);
                nameValuePairs.add(new BasicNameValuePair("fullname", ifullname));
                nameValuePairs.add(new BasicNameValuePair("Email", iemailid));
                nameValuePairs.add(new BasicNameValuePair("Mobile", imobileno));
                nameValuePairs.add(new BasicNameValuePair("Password", ipassword));
                nameValuePairs.add(new BasicNameValuePair("Gender", igender));

                // UrlEncodedFormEntity encodes the five pairs as a URL-encoded form body in the
                // order they were added.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for a success status and throws for status
                // 300 or above. Any exception is caught below and leaves response1 empty.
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
            // Dismissed before the reply is read, so every outcome, including an empty one,
            // removes the overlay.
            pDialog.dismiss();
            Log.d("Response:", " " + response1);
            String finalresult = "";
            try {
                // The catch covers a null body from the handler. In that case finalresult stays
                // empty and falls through to the retry message.
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }
            if (finalresult.equals("exist")) {
                Toast.makeText(getApplicationContext(), "Mobile number already registered  with T&D!", Toast.LENGTH_LONG).show();
            } else if (finalresult.equals("success")) {
                Toast.makeText(getApplicationContext(), "User Registration Successful with T&D!", Toast.LENGTH_LONG).show();
                // LOGINEMAILID is saved before GmartLogin opens, so that screen can read the new
                // account's email from the private preferences. commit writes synchronously.
                SharedPreferences sharedenc = getSharedPreferences("gmart", MODE_PRIVATE);
                SharedPreferences.Editor editmovie = sharedenc.edit();
                editmovie.putString("LOGINEMAILID", iemailid);
                editmovie.commit();
                Intent homeint = new Intent(Signupotpactivity.this, GmartLogin.class);
                startActivity(homeint);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the freshly generated code with the email and mobile number, and reports the server's
     * one-word reply.
     */
    public class Resendotp extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Signupotpactivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_user_reg_otp.php");

                nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("Email", iemailid));
                nameValuePairs.add(new BasicNameValuePair("Mobile", imobileno));
                // The resend click sets ioldotp before execute, so the server receives the same
                // code that the verify button will compare against.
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
            } catch (NullPointerException e) {

            }
            // Replies are matched exactly after trimming. success, fail and the empty reply form
            // one chain, while exist and exist1 are checked separately. Any other reply shows no
            // message at all.
            if (finalresult.equals("success")) {
                Toast.makeText(getApplicationContext(), "Otp sent successfully", Toast.LENGTH_LONG).show();
            } else if (finalresult.equals("fail")) {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            } else if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            }
            if (finalresult.equals("exist")) {
                Toast.makeText(getApplicationContext(), "Mobile number already registered  with T&D!", Toast.LENGTH_LONG).show();
            }
            if (finalresult.equals("exist1")) {
                Toast.makeText(getApplicationContext(), "Email already registered  with T&D!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
