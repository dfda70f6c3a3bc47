/*
 * Shows the purchase screen for one mock-test subject. onCreate clears any stored coupon, reads
 * the chosen state, course, language and subject ids from the "gmart" preferences, and starts
 * GetMockdataummery. That task fetches the price, a suggested coupon and a page URL, fills the
 * views and loads the URL into the web view. The apply button runs promocodevalidation, which
 * recomputes the payable total from the undiscounted price and stores the coupon outcome in
 * preferences. The enroll button stores both totals, a random order id, the day count and the
 * coupon expiry, then opens the payment-mode screen. Both tasks share response1, the HTTP fields
 * and pDialog as activity state.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;

import org.apache.http.HttpResponse;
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

public class Mocktestbuy extends AppCompatActivity {
    /**
     * The HTTP objects are fields, but each task's doInBackground creates them anew, so nothing is
     * reused between requests.
     */
    HttpClient httpclient;
    HttpPost httppost;
    StringBuffer buffer;
    HttpResponse response;
    List<NameValuePair> nameValuePairs;
    RelativeLayout headerbackrr, rrcopon, rrmain;
    ConnectionDetector cd;
    /**
     * Refreshed before each network task; when false no task starts and a toast is shown instead.
     */
    Boolean isInternetPresent = false;
    ProgressDialog pDialog;
    TextView textcoponcode, textcoponcodedisc, textback, textamt;
    Button btnapply, btnenroll;
    Customwebview webView;
    /**
     * response1 holds the raw reply of the last request and is set to "" before each one, so a
     * failed request leaves it empty rather than holding an older reply.
     */
    String response1, istateid, icourseid, ilangid, isubjectid, coupnresult, couponcode, coupondiscount, promocode, isubjectname;
    /**
     * Filled from the subject reply: icoponcode is a suggested coupon prefilled in the field, iamt
     * is the price text shown, inoofdays and icoponexpirydate are only passed on at enroll, and
     * urlname is the page loaded into the web view.
     */
    String icoponcode, icoponamt, iamt, inoofdays, icoponexpirydate, urlname;
    /**
     * temptotal1 is the undiscounted price and temptotal the payable amount; temptotal is reset to
     * temptotal1 before each coupon check so discounts never stack, e.g. price 500 with a 20%
     * coupon applied twice gives 400 both times, not 320.
     */
    float temptotal, temptotal1;
    EditText editpromocode;
    TextView textsubjectname, applycodesummry;
    Typeface icomoon, icoomoon1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mocktestmainbuy);

        //Find the view by its id
        rrcopon = (RelativeLayout) findViewById(R.id.rrcopon);
        rrmain = (RelativeLayout) findViewById(R.id.rrmain);
        btnapply = (Button) findViewById(R.id.btnapply);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        applycodesummry = (TextView) findViewById(R.id.applycodesummry);
        editpromocode = (EditText) findViewById(R.id.editpromocode);
        textback = (TextView) findViewById(R.id.headerback);
        btnenroll = (Button) findViewById(R.id.btnenroll);
        webView = (Customwebview) findViewById(R.id.webview);
        textcoponcode = (TextView) findViewById(R.id.textcoponcode);
        textcoponcodedisc = (TextView) findViewById(R.id.textcoponcodedisc);
        textsubjectname = (TextView) findViewById(R.id.textsubjectname);
        textamt = (TextView) findViewById(R.id.textamt);

        //Set the Typeface
        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        icoomoon1 = Typeface.createFromAsset(getAssets(), "icomoonsatya.ttf");

        textback.setTypeface(icomoon);

        WebSettings webSettings = webView.getSettings();

        //Enable JavaScript Execution
        webView.getSettings().setJavaScriptEnabled(true);


        //Disable Some Settings
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHapticFeedbackEnabled(false);

        webSettings.setBuiltInZoomControls(false);
        webView.setLongClickable(false);
        webView.setClickable(false);
        // Returning true consumes every long press, so the default long-press handling such as
        // text selection never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        //Clear coupon data
        SharedPreferences settingsfor = getSharedPreferences("gmart", MODE_PRIVATE);
        Editor editfo = settingsfor.edit();
        editfo.putString("Mcouponcode", "");
        editfo.putString("Mcoupnresult", "");
        editfo.putString("Mcoupondiscount", "");
        editfo.commit(); // commit changes

        // getString returns null for a key that was never written, and such a null id is passed
        // unchanged into the request parameters.
        try {
            SharedPreferences sp = getSharedPreferences("gmart", MODE_PRIVATE);
            istateid = sp.getString("MSTATEID", null);
            icourseid = sp.getString("MCOURSEID", null);
            ilangid = sp.getString("MLANGID", null);
            isubjectname = sp.getString("MSUBJECTNAME", null);
            isubjectid = sp.getString("MSUBJECTID", null);
        } catch (NullPointerException e) {
        }

        textsubjectname.setText(isubjectname);
        //Check internet coonection
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        //check for internet connection if yes start the AsyncTask
        if (isInternetPresent) {
            response1 = "";
            new GetMockdataummery().execute();
        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();

        }

        //Go to back button event
        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Go to Mocktest1 Activity using Intent
                Intent intent = new Intent(getApplicationContext(), Mocktest1.class);
                startActivity(intent);
                finish();

            }
        });
//promocode button apply

        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // promocode is a field because promocodevalidation reads it on its background
                // thread when building the request.
                promocode = "";

                // get promo code from editText
                promocode = editpromocode.getText().toString();

                // Only an exactly empty string is rejected here; whitespace-only input is still
                // sent to the server.
                if (promocode.equals("")) {

                    //Set the test Error Message
                    applycodesummry.setText("Field cannot be Blank");

                    //Set the test Error color
                    applycodesummry.setTextColor(getResources().getColor(R.color.cpb_red));

                } else {

                    isInternetPresent = cd.isConnectingToInternet();

                    //check for internet connection if yes start the AsyncTask
                    if (isInternetPresent) {

                        new promocodevalidation().execute();

                    } else {
                        Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        // Enroll records the purchase details in preferences and hands off to the payment-mode
        // screen without any further request.
        btnenroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set the string
                String aToZ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

                //Set the Random object
                SecureRandom rand = new SecureRandom();
                StringBuilder res = new StringBuilder();

                //Build the Random string
                for (int i = 0; i < 7; i++) {

                    //Set the integer value
                    int randIndex = rand.nextInt(aToZ.length());

                    //Set the charecter value
                    res.append(aToZ.charAt(randIndex));
                }

                //Store the String
                String orderid = res.toString();

                //Set The share preference
                SharedPreferences settings = getSharedPreferences("gmart", MODE_PRIVATE);
                Editor editmovie = settings.edit();

                //Put the value
                editmovie.putString("MOCKTESTACTUALAMT", String.valueOf(temptotal1));
                editmovie.putString("MOCKCHECKOUTAMTAFTERCOUPONAPLLY", String.valueOf(temptotal));
                editmovie.putString("MOCKTESTORDERID", orderid);
                editmovie.putString("MOCKTESTNOOFDAYS", inoofdays);
                editmovie.putString("MOCKCOUPONEXPIRYDATE", icoponexpirydate);
                editmovie.commit(); // commit changes

                //Go to Mocktestpaymentmodeselect Activity using Intent
                Intent intent = new Intent(getApplicationContext(), Mocktestpaymentmodeselect.class);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Mocktest1.class);
        startActivity(intent);
        finish();
    }

    /**
     * Async task class to get json by making HTTP call
     */
    public class GetMockdataummery extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = ProgressDialog.show(Mocktestbuy.this, null, null); //progress dialog
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reset so that any exception caught below leaves an empty reply, which onPostExecute
            // reports as "Something went wrong".
            response1 = "";

            try {

                httpclient = new DefaultHttpClient();
                // Posts the four ids as form fields to app_mocktests_subject_details.php under
                // ConfigUrls.BASEURL; BasicResponseHandler returns the body as a string and throws
                // for status codes of 300 or more, which the catch blocks turn into an empty
                // reply.
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_subject_details.php");
                // The capacity of 4 matches the four parameters added below; it is only an initial
                // size.
                nameValuePairs = new ArrayList<NameValuePair>(4);

                nameValuePairs.add(new BasicNameValuePair("state_id", istateid)); //state
                nameValuePairs.add(new BasicNameValuePair("course_id", icourseid)); //Course
                nameValuePairs.add(new BasicNameValuePair("language_id", ilangid)); //Language
                nameValuePairs.add(new BasicNameValuePair("subject_id", isubjectid)); //subject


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
            // Dismiss the progress dialog
            pDialog.dismiss();
            Log.e("ypp", "resp  " + response1.toString());

            String finalresult = "";
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }

            // An empty reply covers both a failed request and an empty or blank body.
            if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

            } else {

                try {
                    JSONObject jsonRoot = new JSONObject(finalresult);
                    // Expects an object with a "mocktestsubjectdata" array; each element
                    // overwrites the same fields, so with several entries the last one wins, and a
                    // missing key throws JSONException, which ends the loop and is ignored,
                    // keeping whatever was set so far.
                    JSONArray ja_data = jsonRoot.getJSONArray("mocktestsubjectdata");
                    for (int i = 0; i < ja_data.length(); i++) {
                        JSONObject jsonobject = ja_data.getJSONObject(i);

                        //get the subject data
                        temptotal1 = Float.parseFloat(jsonobject.getString("Amount"));
                        iamt = jsonobject.getString("Amount");
                        icoponamt = jsonobject.getString("Coupon_Amount");
                        icoponcode = jsonobject.getString("Coupon_Code");
                        inoofdays = jsonobject.getString("Number_Of_Days");
                        icoponexpirydate = jsonobject.getString("Couponexpiry_Date");
                        temptotal = temptotal1;
                        urlname = jsonobject.getString("Key_Words");
                    }

                } catch (JSONException e) {

                }

                //Hide and show RelativeLayout
                if (urlname.equals("")) {
                    rrmain.setVisibility(View.GONE);
                } else {
                    rrmain.setVisibility(View.VISIBLE);
                }
                if (icoponcode.equals("")) {
                    rrcopon.setVisibility(View.GONE);
                } else {
                    rrcopon.setVisibility(View.VISIBLE);
                }

                //Set the Text
                if (icoponcode.equals("")) {
                    editpromocode.setText("");
                } else {
                    editpromocode.setText(icoponcode);
                    editpromocode.setSelection(editpromocode.getText().length());

                }


                // icoponamt is shown as a percentage, e.g. "20" renders a bold "20%" followed by
                // "Discount".
                textcoponcodedisc.setText(Html.fromHtml("<b>" + icoponamt + "%</b>  Discount"));
                textcoponcode.setText("USE CODE:  " + icoponcode);
                textamt.setText("Rs. " + iamt);

                //Load the url

                webView.loadUrl(urlname);
                webView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                    }

                    // Any load error replaces the page with the bundled asset sample.html.
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        view.loadUrl("file:///android_asset/sample.html");
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(Mocktestbuy.this);
                        builder.setMessage("Do you want to proceed?");
                        builder.setPositiveButton("proceed", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });

                        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                    // Every navigation, whatever its target, reloads urlname, and returning true
                    // stops the WebView from loading the requested url, so the view stays on the
                    // subject page.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        //overrides url loading code
                        view.loadUrl(urlname);
                        return true;
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    }


                });


            }


        }

    }

    //Async Class for promo code validation
    public class promocodevalidation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = ProgressDialog.show(Mocktestbuy.this, null, null); //progress dialog
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Same reset as in the subject task, so a failed call yields an empty reply.
                response1 = "";
                httpclient = new DefaultHttpClient();
                // Sends the four ids plus the typed promocode as form fields to
                // app_mocktests_coupon_state.php.
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_coupon_state.php");

                nameValuePairs = new ArrayList<NameValuePair>(5);

                nameValuePairs.add(new BasicNameValuePair("state_id", istateid)); //state
                nameValuePairs.add(new BasicNameValuePair("course_id", icourseid)); //Course
                nameValuePairs.add(new BasicNameValuePair("language_id", ilangid)); //Language
                nameValuePairs.add(new BasicNameValuePair("subject_id", isubjectid)); //subject
                nameValuePairs.add(new BasicNameValuePair("coupon_code", promocode)); //coupon code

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
            // Dismiss the progress dialog
            pDialog.dismiss();

            // Starting from the undiscounted price on every check means a second apply replaces
            // the first discount instead of compounding it.
            temptotal = temptotal1;

            //Set empty string
            String finalresult = "";
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }

            // Cleared before parsing so an empty or unparseable reply leaves coupnresult empty, no
            // branch below runs, and the message and stored coupon stay unchanged.
            coupnresult = "";
            couponcode = "";
            coupondiscount = "";


            try {
                JSONObject jsonRoot = new JSONObject(finalresult);
                // Expects a flat object with Coupon_Result, Coupon_Code and Coupon_Percentage; a
                // missing key throws and leaves the later fields empty.
                coupnresult = jsonRoot.getString("Coupon_Result");
                couponcode = jsonRoot.getString("Coupon_Code");
                coupondiscount = jsonRoot.getString("Coupon_Percentage");

            } catch (JSONException e) {

            }

            // Results are compared case-insensitively, and any value other than success, invalid
            // or expired changes nothing.
            if (!coupnresult.equalsIgnoreCase("")) {

                if (coupnresult.equalsIgnoreCase("success")) {
                    // The discount is total × percent / 100, and the total is clamped so it never
                    // goes below zero, e.g. 500 with "20" takes 100 off, leaving 400; with "150"
                    // the discount 750 exceeds 500, so the total becomes 0.
                    Float tempdisc = Float.parseFloat(coupondiscount);

                    float tempdiscprice = temptotal * (tempdisc / 100);
                    if (temptotal <= tempdiscprice) {
                        temptotal = 0;
                    } else {
                        temptotal = temptotal - tempdiscprice;
                    }

                    //Set the Share preference
                    SharedPreferences settingsfor = getSharedPreferences("gmart", MODE_PRIVATE);
                    Editor editfo = settingsfor.edit();

                    //Put the value
                    editfo.putString("Mcouponcode", couponcode);
                    editfo.putString("Mcoupnresult", coupnresult);
                    editfo.putString("Mcoupondiscount", coupondiscount);
                    editfo.commit(); // commit changes

                    //Set the test Message
                    applycodesummry.setText("Successfully Applied");

                    //Set the test Message color
                    applycodesummry.setTextColor(getResources().getColor(R.color.material_green_700));

                    // "#.00" always prints two decimals but no leading zero below 1, so 400 shows
                    // "400.00", 0.5 shows ".50" and 0 shows ".00".
                    DecimalFormat df = new DecimalFormat("#.00");
                    String Rs = getResources().getString(R.string.Rs);

                    textamt.setText("Rs. " + df.format(temptotal));

                } else if (coupnresult.equalsIgnoreCase("invalid")) {

                    //Set the Share preference
                    SharedPreferences settingsfor = getSharedPreferences("gmart", MODE_PRIVATE);
                    Editor editfo = settingsfor.edit();

                    //Put the value
                    editfo.putString("Mcouponcode", couponcode);
                    editfo.putString("Mcoupnresult", coupnresult);
                    editfo.putString("Mcoupondiscount", coupondiscount);
                    editfo.commit(); // commit changes

                    //Set the test Message
                    applycodesummry.setText("coupon is invalid");

                    //Set the test Message color
                    applycodesummry.setTextColor(getResources().getColor(R.color.cpb_red));

                } else if (coupnresult.equalsIgnoreCase("expired")) {

                    //Set the Share preference
                    SharedPreferences settingsfor = getSharedPreferences("gmart", MODE_PRIVATE);
                    Editor editfo = settingsfor.edit();

                    //Put the value
                    editfo.putString("Mcouponcode", couponcode);
                    editfo.putString("Mcoupnresult", coupnresult);
                    editfo.putString("Mcoupondiscount", coupondiscount);
                    editfo.commit(); // commit changes

                    //Set the test Message
                    applycodesummry.setText("coupon is expired");

                    //Set the test Message color
                    applycodesummry.setTextColor(getResources().getColor(R.color.cpb_red));

                }
            }

        }
    }

}
