/*
 * Shows a splash screen with one icon glyph, then routes the user after a four-second delay. The
 * stored "LOGIN" preference picks the next screen: "fail", a missing value or any error opens
 * GmartLogin, and anything else opens Mocktest1. Before routing, the delayed task writes
 * "HOMELOGIN" = "no" to the private "gmart" preferences. The connectivity check in onCreate picks
 * one of two branches that post the same task, and the handler kept in field h lets onDestroy
 * cancel it. The inner task datainfo fetches a config reply, caches it when it is non-empty, then
 * routes the same way and also sets "ADDDISPLAY" to "yes".
 */
package com.bravolix.co;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Welcomescreen extends AppCompatActivity {

    TextView glogo,glogo1;
    HttpPost httppost;
    HttpClient httpclient;
    StringBuffer buffer;
    List<NameValuePair> nameValuePairs;
    /**
     * Passes the reply from datainfo's background step to its main-thread step; it stays null when
     * the request throws.
     */
    String response1;
    HttpResponse response;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Typeface icomoon;
    /**
     * Created on the main thread in onCreate, so posted tasks run there; keeping it in a field
     * lets onDestroy cancel them.
     */
    Handler h;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcomescreen);
        glogo=(TextView)findViewById(R.id.glogo);
        cd = new ConnectionDetector(getApplicationContext());
        icomoon = Typeface.createFromAsset(getAssets(),"icomoonmock.ttf");

        // The text is a single character that becomes the logo only once the typeface loaded from
        // assets is applied below.
        glogo.setText(String.valueOf('\ue900'));
        glogo.setTypeface(icomoon);

        // Both branches post the same routing task, so the result here does not change where the
        // user goes.
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent){
            h = new Handler();
            // The splash stays visible for 4000 ms before this runs on the main thread.
            h.postDelayed(new Runnable() {

                @Override
                public void run() {

                    SharedPreferences pref = getSharedPreferences("gmart", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editm = pref.edit();
                    editm.putString("HOMELOGIN", "no");
                    // commit writes synchronously, so the value is stored before the next screen
                    // starts and reads it.
                    editm.commit();

                    try{
                        SharedPreferences pref1 = getSharedPreferences("gmart", Context.MODE_PRIVATE);
                        // Defaults to null when "LOGIN" was never stored; the equals call then
                        // throws and the NullPointerException branch opens the login screen.
                        String loginver = pref1.getString("LOGIN", null);
                        if(loginver.equals("fail"))
                        {
                            Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                            startActivity(iex);
                            // finish removes the splash from the back stack, so Back from the next
                            // screen does not return here.
                            finish();
                        }
                        else
                        {
                            Intent ibill = new Intent(getApplicationContext(),Mocktest1.class);
                            startActivity(ibill);
                            finish();
                        }

                    }
                    catch (NullPointerException e)
                    {
                        // Reached when no "LOGIN" value exists, which sends a first-run user to
                        // login.
                        Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                        startActivity(iex);
                        finish();
                    }
                    catch (Exception e)
                    {

                        // Any other failure also falls back to the login screen rather than
                        // leaving the user on the splash.
                        Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                        startActivity(iex);
                        finish();

                    }


                }
            }, 4000);
        }
        else
        {
            // Offline branch: no network call is made, and routing depends only on stored
            // preferences.
            h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    SharedPreferences pref = getSharedPreferences("gmart", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editm = pref.edit();
                    editm.putString("HOMELOGIN", "no");
                    editm.commit();

                    try{
                        SharedPreferences pref1 = getSharedPreferences("gmart", Context.MODE_PRIVATE);
                        String loginver = pref1.getString("LOGIN", null);
                        if(loginver.equals("fail"))
                        {
                            Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                            startActivity(iex);
                            finish();
                        }
                        else
                        {
                            Intent ibill = new Intent(getApplicationContext(),Mocktest1.class);
                            startActivity(ibill);
                            finish();
                        }

                    }
                    catch (NullPointerException e)
                    {
                        Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                        startActivity(iex);
                        finish();
                    }
                    catch (Exception e)
                    {

                        Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                        startActivity(iex);
                        finish();

                    }
                }
            }, 4000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the routing must not start a screen once the splash is left
        h.removeCallbacksAndMessages(null);
    }

    /**
     * Must be started from the main thread, because onPostExecute creates a Handler and starts
     * activities. It writes to the outer activity's fields, so it only works while that activity
     * exists.
     */
    public class datainfo extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // ConnectTimeoutException and UnsupportedEncodingException are subclasses of
            // IOException, so they have to be caught before it. Every failure is only logged and
            // leaves response1 null.
            try {
                HttpParams httpParams = new BasicHttpParams();
                // Waits up to 5000 ms to connect and 5000 ms for data, and up to 1000 ms to get a
                // pooled connection.
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);
                ConnManagerParams.setTimeout(httpParams, 1000);

                httpclient = new DefaultHttpClient(httpParams);
                // No parameters or entity are attached, so the POST is sent with an empty body.
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_topmenu.php");
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string, and for a status of 300 or
                // above it throws HttpResponseException, which is caught as
                // ClientProtocolException.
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
            // Logs the literal "null" when the request failed, since string concatenation renders
            // a null reference that way.
            Log.d("Response:"," "+response1);
            String finalresult ="";
            try{
                // A null response1 throws here and leaves finalresult as "", so the write below is
                // skipped.
                finalresult = response1.toString().trim();

            }catch (NullPointerException e){

            }
            // A reply of "  null  " trims to "null" and is skipped like an empty one, while "
            // {...}  " is stored as "{...}".
            if(finalresult.equals("null")||finalresult.equals("")) {
                // nothing to store for an empty response
            }else {

                // cache the server config in the app's private storage
                String filename = "configinfo.json";
                String filepath = "gmartapp";
                // getDir returns the app-private directory under this name and creates it if
                // needed.
                File directory = new ContextWrapper(getApplicationContext()).getDir(filepath, Context.MODE_PRIVATE);
                File myInternalFile = new File(directory, filename);

                // Opening without append replaces any earlier cached file, and try-with-resources
                // closes the stream even when the write fails.
                try (FileOutputStream fos = new FileOutputStream(myInternalFile)) {
                    // getBytes uses the platform default charset.
                    fos.write(finalresult.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }



            // This is a local handler, so it is separate from the field that onDestroy clears.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    SharedPreferences pref = getSharedPreferences("gmart", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editm = pref.edit();
                    editm.putString("HOMELOGIN", "no");
                    // Unlike the routing posted from onCreate, this path also sets "ADDDISPLAY"
                    // before the next screen opens.
                    editm.putString("ADDDISPLAY", "yes");
                    editm.commit();

                    try{
                        SharedPreferences pref1 = getSharedPreferences("gmart", Context.MODE_PRIVATE);
                        String loginver = pref1.getString("LOGIN", null);
                        // The same rule as in onCreate applies: only the exact value "fail" goes
                        // to login, and null goes there through the exception path.
                        if(loginver.equals("fail"))
                        {
                            Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                            startActivity(iex);
                            finish();
                        }
                        else
                        {
                            Intent ibill = new Intent(getApplicationContext(),Mocktest1.class);
                            startActivity(ibill);
                            finish();
                        }

                    }
                    catch (NullPointerException e)
                    {
                        Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                        startActivity(iex);
                        finish();
                    }
                    catch (Exception e)
                    {

                        Intent iex = new Intent(getApplicationContext(),GmartLogin.class);
                        startActivity(iex);
                        finish();

                    }
                }
            }, 4000);

        }
    }
}
