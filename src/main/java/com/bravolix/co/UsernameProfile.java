/*
 * Lets the user change their display name. On each resume it reloads the stored email from
 * userlogin and sets up the header and save button. Save checks that the trimmed name is not empty
 * and that a network is available, then Updateusername posts the email and new name to the server.
 * On a "success" reply it writes the name into the local userlogin row for that email and returns
 * to EditProfileactivity. The header and the system back button both go to EditProfileactivity and
 * finish this screen.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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

public class UsernameProfile extends AppCompatActivity {

    TextView textmenuname, textback;
    RelativeLayout headerbackrr;
    private DbHelper mHelper;
    Cursor mCursor;
    private SQLiteDatabase dataBase;
    Typeface icomoon, icomoonm;
    ProgressDialog pDialog;
    HttpResponse response;
    String response1;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    StringBuffer buffer;
    File database;
    EditText editname;
    Button button_save;
    String iname, iemail;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editnameprofile);

        textmenuname = (TextView) findViewById(R.id.textmenuname);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        button_save = (Button) findViewById(R.id.button_save);
        editname = (EditText) findViewById(R.id.editname);
        mHelper = new DbHelper(getApplicationContext());
        // The database file's existence is checked in onResume before the helper opens it.
        database = getApplicationContext().getDatabasePath("gmartdb");
        cd = new ConnectionDetector(getApplicationContext());

        icomoonm = Typeface.createFromAsset(getAssets(),
                "icomoonmock.ttf");
        textmenuname.setTypeface(icomoonm);
        textmenuname.setText(String.valueOf((char) 0xe900));
        icomoon = Typeface.createFromAsset(getAssets(),
                "icomoon.ttf");
        textback = (TextView) findViewById(R.id.headerback);
        // Typefaces are set once here. The listeners and stored email are handled in onResume.
        textback.setTypeface(icomoon);




    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if (mCursor.getCount() != 0) {
                    if (mCursor.moveToFirst()) {
                        // When there are several rows, the last row's email wins.
                        do {
                            iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));

                        } while (mCursor.moveToNext());

                    }

                }

            }
            // With no database file, mCursor is null. The close throws and the empty catch
            // swallows it, leaving iemail null.
            mCursor.close();
            dataBase.close();
            mHelper.close();

        }
        catch (Exception e){



        }


        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditProfileactivity.class);
                startActivity(intent);
                finish();

            }
        });


        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means an input of only spaces becomes "" and is rejected below.
                iname = editname.getText().toString().trim();
                isInternetPresent = cd.isConnectingToInternet();

                // The empty check runs before the network check, so an empty name gets "Enter
                // name" even when offline.
                if(iname.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            "Enter name", Toast.LENGTH_SHORT).show();
                } else if(isInternetPresent) {


                    // A new task is made per click. Its non-cancelable dialog blocks further
                    // clicks until the reply arrives.
                    new Updateusername().execute();

                } else {
                    Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                }


            }

        });

    }


    public class Updateusername extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress dialog shown with a custom transparent layout. The user cannot dismiss it;
            // onPostExecute closes it.
            pDialog = ProgressDialog.show(UsernameProfile.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);

        }

        @Override
        protected Void doInBackground(Void... arg0) {


            // Exceptions are printed and swallowed. response1 keeps its earlier value, null on the
            // first attempt, which onPostExecute treats as failure.
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_user_name_updation.php");
                nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                // The server receives the new name under the key "new_user".
                nameValuePairs.add(new BasicNameValuePair("new_user", iname));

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
            pDialog.dismiss();
            Log.d("info", " " + response1);

            String finalresult = "";

            try {
                // A null reply throws NullPointerException, which is caught. finalresult stays ""
                // and the failure toast shows.
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }
            if (finalresult.equals("success")) {
                Toast.makeText(getApplicationContext(), "You successfully changed your account!", Toast.LENGTH_LONG).show();

                try{

                    dataBase=mHelper.getReadableDatabase();

                    dataBase = mHelper.getWritableDatabase();

                    // Bound parameters update only rows whose temailid equals iemail. A null
                    // iemail binds as NULL and matches no row.
                    dataBase.execSQL("UPDATE userlogin" +
                            " SET tusername = ?" +
                            " WHERE temailid = ?", new Object[]{iname, iemail});

                } catch (Exception e){


                }
                dataBase.close();
                mHelper.close();


                // Returns to EditProfileactivity only after a successful reply. On failure the
                // user stays here to retry.
                Intent homeint = new Intent(UsernameProfile.this,
                        EditProfileactivity.class);
                startActivity(homeint);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back always leads to EditProfileactivity and finishes this screen, matching the header
     * button.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), EditProfileactivity.class);
        startActivity(intent);
        finish();
        return;
    }


}
