/*
 * Sign-up screen that checks the entered details and asks the server to send a one-time code
 * before an account is made. A tap on the button validates the fields in a fixed order, checks the
 * network, makes a 6-digit code and runs Signupcheck. Signupcheck posts only email, mobile and
 * code. On a "success" reply it passes every field and the code to Signupotpactivity. The click
 * handler and the task share state through the activity's fields, so those fields must be set
 * before the task is executed.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class GmartSignup extends AppCompatActivity {
    EditText ed_fullname, ed_email, ed_mobile, ed_password;
    RadioButton rb_male, rb_female;
    Button btnsignup;
    RelativeLayout headerbackrr;
    TextView textback, textmenuname;
    Typeface icomoon;
    /**
     * Filled by the sign-up click and read later by Signupcheck, both on the background thread and
     * in onPostExecute.
     */
    String ifullname, iemail, imobile, ipassword, igender, iotp;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    /**
     * Raw reply body, written by doInBackground and read by onPostExecute. It is not assigned when
     * the request throws.
     */
    String response1;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of the running task.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signup);
        ed_fullname = (EditText) findViewById(R.id.ed_fullname);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_mobile = (EditText) findViewById(R.id.ed_mobile);
        ed_password = (EditText) findViewById(R.id.ed_password);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        btnsignup = (Button) findViewById(R.id.btnsignup);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        textmenuname = (TextView) findViewById(R.id.textmenuname);
        textmenuname.setText("SIGN UP");
        // Icon font used to draw the back glyph in the header.
        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        textback = (TextView) findViewById(R.id.headerback);
        textback.setTypeface(icomoon);
        cd = new ConnectionDetector(getApplicationContext());

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifullname = ed_fullname.getText().toString().trim();
                iemail = ed_email.getText().toString().trim();
                imobile = ed_mobile.getText().toString().trim();
                ipassword = ed_password.getText().toString().trim();
                // Female is tested first. If neither button is checked the value is "", which the
                // gender check below rejects.
                igender = rb_female.isChecked() ? "Female" : rb_male.isChecked() ? "Male" : "";
                // The checks run top to bottom and only the first failure shows a toast. For
                // example, a filled name with an empty email shows only "Enter email address",
                // even if the mobile field is also empty.
                if (ifullname.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter full name", Toast.LENGTH_SHORT).show();
                } else if (iemail.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter email address", Toast.LENGTH_SHORT).show();
                } else if (imobile.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter mobile number.", Toast.LENGTH_SHORT).show();
                } else if (imobile.length() != 10) {
                    Toast.makeText(getApplicationContext(), "Enter 10 digit mobile number.", Toast.LENGTH_SHORT).show();
                } else if (ipassword.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter pasword", Toast.LENGTH_SHORT).show();
                } else if (ipassword.length() < 6) {
                    Toast.makeText(getApplicationContext(), "Enter a password 6+ characters", Toast.LENGTH_SHORT).show();
                } else if (igender.equals("")) {
                    Toast.makeText(getApplicationContext(), "Select gender", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked at click time. When offline, no code is made and no
                    // request is sent.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // a 6-digit code, made as Signupotpactivity's resend makes it
                        String aToZ = "1234567890";
                        // Each of the six passes picks an index from 0 to 9 into the digit string.
                        // Leading zeros can occur, for example "042917", which is why the code is
                        // kept as a String.
                        Random rand = new SecureRandom();
                        StringBuilder res = new StringBuilder();
                        for (int i = 0; i < 6; i++) {
                            res.append(aToZ.charAt(rand.nextInt(aToZ.length())));
                        }
                        // Stored in a field because the task both sends it and later hands it to
                        // the next screen.
                        iotp = res.toString();
                        // A new task is made on every click, since an AsyncTask instance can be
                        // executed only once.
                        new Signupcheck().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens the login screen and finishes this one, instead of popping the back
        // stack.
        Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
        startActivity(iex);
        finish();
    }

    /**
     * Runs one request per execute: onPreExecute on the UI thread, doInBackground off it, then
     * onPostExecute on the UI thread.
     */
    public class Signupcheck extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created with no title or message, then its content is replaced by a
            // custom layout on a transparent background. Making it non-cancelable keeps the screen
            // blocked until the reply arrives.
            pDialog = ProgressDialog.show(GmartSignup.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_user_reg_otp.php");
                // Only three fields go to the server at this step. Name, password and gender
                // travel to the next screen as extras.
                nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("Email", iemail));
                nameValuePairs.add(new BasicNameValuePair("Mobile", imobile));
                nameValuePairs.add(new BasicNameValuePair("OTP", iotp));
                // UrlEncodedFormEntity's constructor can throw UnsupportedEncodingException, an
                // IOException, which is caught below.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for a 2xx status and throws
                // HttpResponseException, an IOException, for status 300 or above, leaving
                // response1 unassigned.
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
            Log.d("signup", " " + response1);
            String finalresult = "";
            // A null response1 throws here; the catch leaves finalresult as "", which falls
            // through to the generic retry toast.
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }
            // The trimmed reply is compared exactly, so "Success" or "success." count as failures.
            if (finalresult.equals("success")) {
                Intent iotpscreen = new Intent(getApplicationContext(), Signupotpactivity.class);
                // These extra keys must match the ones Signupotpactivity reads.
                iotpscreen.putExtra("OTP", iotp);
                iotpscreen.putExtra("Mobile", imobile);
                iotpscreen.putExtra("Email", iemail);
                iotpscreen.putExtra("Password", ipassword);
                iotpscreen.putExtra("fullname", ifullname);
                iotpscreen.putExtra("Gender", igender);
                startActivity(iotpscreen);
                // finish removes this screen from the back stack once the code screen opens.
                finish();
            } else if (finalresult.equals("exist")) {
                Toast.makeText(getApplicationContext(), "Mobile number already registered  with T&D!", Toast.LENGTH_LONG).show();
            } else if (finalresult.equals("exist1")) {
                Toast.makeText(getApplicationContext(), "Email already registered  with T&D!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
