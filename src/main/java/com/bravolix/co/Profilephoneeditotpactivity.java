/*
 * Confirms a change of the user's mobile number with a six-digit one-time code. On every resume it
 * reads the expected code and the new number from the launching intent, reads the email and
 * current number from the local userlogin table, and wires up the buttons. The resend link
 * generates a fresh code on the device and posts it with the new number. The verify button
 * compares the typed code with the stored one, and only on a match posts the email with the new
 * and old numbers. A "success" reply updates the local row and opens the profile screen; both
 * background tasks share the progress dialog and response1.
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

public class Profilephoneeditotpactivity extends AppCompatActivity {
    Cursor mCursor;
    private DbHelper mHelper;
    File database;
    Button button;
    private SQLiteDatabase dataBase;
    ProgressDialog pDialog;
    /**
     * ioldotp is the code verification compares against: first the intent's "OTP" extra, then
     * whatever the resend link generates.
     */
    String ifrommobileno,inewmobilenum="",ioldotp,ifromemailid;
    TextView texticon, txtmobileno, txtcode, textmenuname,textback;
    /**
     * Both endpoints are built by appending to ConfigUrls.BASEURL when the activity instance is
     * created.
     */
    private String REGISTER_PROFILE_URL = ConfigUrls.BASEURL + "app_user_mobile_updation.php";
    private String REGISTER_OTP_URL = ConfigUrls.BASEURL + "app_mobile_change_otp.php";
    RelativeLayout headerbackrr;
    Typeface icomoonm, icomoon;
    EditText editText;
    HttpResponse response;
    HttpClient httpclient;
    HttpPost httppost;
    ConnectionDetector cd;
    List<NameValuePair> nameValuePairs;
    /**
     * response1 is written on the background thread and read in onPostExecute. Each task clears it
     * first, so an earlier reply never counts as the current one.
     */
    String orderid,response1="";
    Boolean isInternetPresent = false;
    StringBuffer buffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferotp);
        texticon = (TextView) findViewById(R.id.txticon);
        txtmobileno = (TextView) findViewById(R.id.txtmobileno);
        headerbackrr=(RelativeLayout)findViewById(R.id.headerbackrr);
        txtcode = (TextView) findViewById(R.id.txtcode);
        editText = (EditText) findViewById(R.id.edtotp);
        button = (Button) findViewById(R.id.btnverify);
        textmenuname = (TextView) findViewById(R.id.textmenuname);
        icomoonm = Typeface.createFromAsset(getAssets(), "icomoonmock.ttf");
        textmenuname.setTypeface(icomoonm);
        // Shows one glyph from the icon font loaded just above; the char cast turns the code point
        // into a one-character string.
        textmenuname.setText(String.valueOf((char) 0xe900));
        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        textback = (TextView)findViewById(R.id.headerback);
        textback.setTypeface(icomoon);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Displaydata runs on every resume, not only on creation, so the intent extras, the
        // database lookup and all listeners are set up again whenever the screen returns.
        Displaydata();
    }

    private void Displaydata() {
        String link = "<font color='#BD1D5D'>Resend code</font>";
        txtcode.setText(Html.fromHtml("Not received your code? " + link));
        Typeface fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        texticon.setTypeface(fontAwesomeFont);
        Bundle extras = getIntent().getExtras();
        // The null check keeps a code generated by the resend link when the activity later
        // resumes. Without it, the original extra would overwrite that code and the newly sent one
        // would fail verification.
        if (ioldotp == null) ioldotp = extras.getString("OTP");
        inewmobilenum = extras.getString("newmobilenum");
        cd = new ConnectionDetector(getApplicationContext());
        mHelper = new DbHelper(getApplicationContext());
        database = getApplicationContext().getDatabasePath("gmartdb");
        try {
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if ((mCursor.getCount() != 0)) {
                    if (mCursor.moveToFirst()) {
                        // Every row is visited and each overwrites both values, so with several
                        // rows the last one read wins. With no rows or no database file, both
                        // values stay null.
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
        txtmobileno.setText(inewmobilenum);
        txtcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent == true) {
                    ioldotp = "";
                    // Each of the six positions is drawn uniformly from ten digits, so leading
                    // zeros are possible; indices 2,9,0,4,4,8 give "301559". The code is stored in
                    // ioldotp before the request, so it becomes the expected code even if sending
                    // fails.
                    String aToZ = "1234567890";
                    SecureRandom rand = new SecureRandom();
                    StringBuilder res = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        int randIndex = rand.nextInt(aToZ.length());
                        res.append(aToZ.charAt(randIndex));
                    }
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
                // Returns to the number entry screen and finishes this one, so it does not stay on
                // the back stack; onBackPressed does the same.
                Intent iw=new Intent(getApplicationContext(),EditphonenumberProfile.class);
                startActivity(iw);
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempotp = editText.getText().toString().trim();
                // Input is trimmed first. Anything shorter than six characters is rejected here;
                // longer input passes this check but then fails the equality test, e.g. "1234567"
                // against "123456".
                if (tempotp.length() >= 6 && !tempotp.equals("")) {
                    // The match is checked on the device, so the server is contacted only
                    // afterwards, and then only with the number-update request.
                    if (tempotp.equals(ioldotp)) {
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent == true) {
                            Toast.makeText(getApplicationContext(), "verified successfully", Toast.LENGTH_SHORT).show();
                            new profilephoneotpcheckinfo().execute();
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Recolors the button only when exactly six trimmed characters are present. The
                // button stays clickable either way, which is why the click handler repeats the
                // length check.
                if(s.toString().trim().length()==6)
                {
                    button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                else{
                    button.setBackgroundColor(Color.parseColor("#B3B3B3"));
                }
            }
        });
    }
    /**
     * Sends the confirmed number change and, when the server replies "success", applies the change
     * to the local userlogin row.
     */
    public class profilephoneotpcheckinfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is modal and not cancelable, so the screen cannot be used until
            // onPostExecute dismisses it.
            pDialog = ProgressDialog.show(Profilephoneeditotpactivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }
        @Override
        protected Void doInBackground(Void... voids) {
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(REGISTER_PROFILE_URL);
                nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("email", ifromemailid));
                nameValuePairs.add(new BasicNameValuePair("new_mobile", inewmobilenum));
                nameValuePairs.add(new BasicNameValuePair("old_mobile", ifrommobileno));
                // The three values are sent form-encoded. BasicResponseHandler returns the body as
                // a string and throws for status codes of 300 or above.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response1 = httpclient.execute(httppost, responseHandler);
            } catch (ConnectTimeoutException et) {
                et.printStackTrace();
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
            } catch (NullPointerException e) {
            }
            // Only the exact trimmed reply "success" counts. Any other body, including the empty
            // one left after an error, shows the retry message and keeps this screen open.
            if (finalresult.equals("success")) {
                Toast.makeText(getApplicationContext(), "You successfully changed your account!", Toast.LENGTH_LONG).show();
                try {
                    dataBase = mHelper.getReadableDatabase();
                    dataBase = mHelper.getWritableDatabase();
                    // The local row is matched by the email read in Displaydata, so the stored
                    // number follows the server's change. If no email was found, no row matches
                    // and nothing is updated.
                    dataBase.execSQL("UPDATE userlogin SET tmobileno=? WHERE temailid = ?", new Object[]{inewmobilenum, ifromemailid});
                } catch (Exception e) {

                }
                dataBase.close();
                mHelper.close();
                // Moving to the profile screen and finishing happens only on success, so a failed
                // attempt leaves the user here to retry.
                Intent homeint = new Intent(Profilephoneeditotpactivity.this, EditProfileactivity.class);
                startActivity(homeint);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Posts the newly generated code together with the new number; the reply only decides which
     * message is shown.
     */
    public class Resendotp extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Profilephoneeditotpactivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(REGISTER_OTP_URL);
                nameValuePairs = new ArrayList<NameValuePair>(2);
                // This request uses the keys "Mobile" and "OTP", not the lower-case names used by
                // the update request.
                nameValuePairs.add(new BasicNameValuePair("Mobile", inewmobilenum));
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
            // Four replies are recognized; any other text closes the dialog without showing a
            // message.
            if (finalresult.equals("success")) {
                Toast.makeText(getApplicationContext(), "Otp sent successfully", Toast.LENGTH_LONG).show();
            } else if (finalresult.equals("fail")) {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            } else if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            } else if (finalresult.equals("not exist")) {
                Toast.makeText(getApplicationContext(), "Mobile number you entered  is not registered", Toast.LENGTH_LONG).show();
            }
        }

    }
    @Override
    public void onBackPressed() {
        // Same navigation as the header back control, so the back key never returns to a stale
        // code screen.
        Intent iw=new Intent(getApplicationContext(),EditphonenumberProfile.class);
        startActivity(iw);
        finish();
    }
}
