/*
 * Shows details for the mock-test subject chosen earlier: its name, how many days it stays valid,
 * and a web page. The ids come from the "gmart" preferences, and GetSubjectinfo posts four of them
 * when a network is present. From the "mocktestsubjectdata" array, the last entry's Number_Of_Days
 * and Key_Words are kept. The days are shown only for a positive whole number. Key_Words is loaded
 * as a URL into the web view, and the block holding it is hidden when Key_Words is empty.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mocktestinfoactivity extends AppCompatActivity {
    RelativeLayout headerbackrr, rrmain;
    TextView headerback, textsubjectname, textdays;
    Customwebview webView;
    Typeface icomoon;
    String istateid, icourseid, ilangid, isubjectname, isubjectid;
    /**
     * Start as "" so the checks after parsing still work when the reply lacks these fields or
     * fails to parse.
     */
    String inoofdays = "", urlname = "";
    String response1;
    ProgressDialog pDialog;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mocktestinfo);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        rrmain = (RelativeLayout) findViewById(R.id.rrmain);
        headerback = (TextView) findViewById(R.id.headerback);
        textsubjectname = (TextView) findViewById(R.id.textsubjectname);
        textdays = (TextView) findViewById(R.id.textdays);
        webView = (Customwebview) findViewById(R.id.webview);
        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        headerback.setTypeface(icomoon);

        SharedPreferences sp = getSharedPreferences("gmart", Context.MODE_PRIVATE);
        istateid = sp.getString("MSTATEID", null);
        icourseid = sp.getString("MCOURSEID", null);
        ilangid = sp.getString("MLANGID", null);
        isubjectname = sp.getString("MSUBJECTNAME", null);
        isubjectid = sp.getString("MSUBJECTID", null);
        // The subject name comes from preferences and is shown before any network call.
        textsubjectname.setText(isubjectname);

        cd = new ConnectionDetector(getApplicationContext());
        // Fetched once at creation; when offline, only a toast is shown.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new GetSubjectinfo().execute();
        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to an existing Mocktest2 by removing activities above it in the task.
        Intent intent = new Intent(getApplicationContext(), Mocktest2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public class GetSubjectinfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Mocktestinfoactivity.this, null, null);
            // Custom transparent progress dialog, kept non-cancelable until the reply arrives.
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_subject_details.php");
                // Four selection ids are posted; preferences that were never stored are sent as
                // null.
                nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("state_id", istateid));
                nameValuePairs.add(new BasicNameValuePair("course_id", icourseid));
                nameValuePairs.add(new BasicNameValuePair("language_id", ilangid));
                nameValuePairs.add(new BasicNameValuePair("subject_id", isubjectid));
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            Log.e("ypp", "resp  " + response1);
            String finalresult = "";
            try {
                // A null response1 is caught and gives "".
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }
            // On an empty reply the method returns early, leaving the days text and the web view
            // untouched.
            if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray ja_data = new JSONObject(finalresult).getJSONArray("mocktestsubjectdata");
                // Each entry overwrites the two fields, so with entries whose days are "30" then
                // "60", only "60" and the second Key_Words remain.
                for (int i = 0; i < ja_data.length(); i++) {
                    JSONObject jsonobject = ja_data.getJSONObject(i);
                    inoofdays = jsonobject.getString("Number_Of_Days");
                    urlname = jsonobject.getString("Key_Words");
                }
            } catch (JSONException e) {

            }
            // The regex lets parseInt run only on all-digit strings. "30" gives "Valid for 30
            // days"; "0" passes the regex but fails the > 0 test; "", "-5" and "30 days" set no
            // text.
            if (inoofdays.matches("\\d+") && Integer.parseInt(inoofdays) > 0) {
                textdays.setText("Valid for " + inoofdays + " days");
            }
            // An empty Key_Words, including the default when parsing failed, hides the block
            // holding the web view.
            if (urlname.equals("")) {
                rrmain.setVisibility(View.GONE);
            } else {
                rrmain.setVisibility(View.VISIBLE);
                // The client is set before loadUrl so an error on this first load is handled; on
                // an error the view loads the bundled sample.html instead.
                webView.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        view.loadUrl("file:///android_asset/sample.html");
                    }
                });
                // Key_Words is passed unchanged as the URL to load.
                webView.loadUrl(urlname);
            }
        }
    }
}
