/*
 * Forgot-password screen that asks the server to resend a user's password for an email address.
 * The field is prefilled from the saved login email when one exists. On submit, it checks that the
 * email is non-empty and that a network is present, then runs Forgotpassword, which posts the
 * email and acts on the reply. "success" returns to the login screen, "not exist" reports an
 * unknown email, and anything else asks to retry.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Gmartforgotpassword extends AppCompatActivity {
    EditText ed_email;
    Button btnsubmit;
    RelativeLayout headerbackrr;
    TextView textback, textmenuname;
    Typeface icomoon;
    /**
     * Set by the submit click and read by the task in the background.
     */
    String iemail;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    /**
     * Reply body passed from doInBackground to onPostExecute; not assigned when the request
     * throws.
     */
    String response1;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgotpassword);
        ed_email = (EditText) findViewById(R.id.ed_email);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        textmenuname = (TextView) findViewById(R.id.textmenuname);
        textmenuname.setText("FORGOT PASSWORD");
        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        textback = (TextView) findViewById(R.id.headerback);
        textback.setTypeface(icomoon);
        cd = new ConnectionDetector(getApplicationContext());

        // Same "gmart" preferences file the rest of the app uses. getString returns null when the
        // key was never stored, leaving the field empty.
        SharedPreferences prefl = getSharedPreferences("gmart", MODE_PRIVATE);
        String tempemail = prefl.getString("LOGINEMAILID", null);
        if (tempemail != null) {
            ed_email.setText(tempemail);
            // Places the cursor after the prefilled text so the user can edit from the end.
            ed_email.setSelection(ed_email.getText().length());
        }

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iemail = ed_email.getText().toString().trim();
                // Only emptiness is checked here; the address format is left to the server.
                if (iemail.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter email address", Toast.LENGTH_SHORT).show();
                } else {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // A fresh task per click, since an AsyncTask runs only once.
                        new Forgotpassword().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens the login screen and finishes this one.
        Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
        startActivity(iex);
        finish();
    }

    public class Forgotpassword extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Custom transparent progress dialog, made non-cancelable so the user waits for the
            // reply.
            pDialog = ProgressDialog.show(Gmartforgotpassword.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_user_forgot_password.php");
                // One field, sent under the lowercase key "email"; form keys are case-sensitive.
                nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // A non-2xx status makes BasicResponseHandler throw, so response1 is not assigned.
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
            Log.d("forgotpassword", " " + response1);
            String finalresult = "";
            try {
                // A null response1 is caught and finalresult stays "", which leads to the generic
                // retry toast.
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }
            // On success the user is sent back to login and this screen is finished.
            if (finalresult.equals("success")) {
                Toast.makeText(getApplicationContext(), "Your password has been sent to your registered mobile number", Toast.LENGTH_LONG).show();
                Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
                startActivity(iex);
                finish();
            } else if (finalresult.equals("not exist")) {
                Toast.makeText(getApplicationContext(), "Email is not registered with T&D!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
