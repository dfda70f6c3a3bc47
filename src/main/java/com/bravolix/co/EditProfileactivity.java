/*
 * Shows the signed-in user's profile from the local userlogin table, then refreshes it from the
 * server. onResume wires navigation to the separate edit screens, each of which finishes this
 * activity. It then reads the local row into the fields iemail, iname, imobilenumber and
 * ipassword, displays them, and starts GetprofileHistory if a network is present. That task posts
 * iemail to the server, writes the returned fields back into the matching row with the password
 * hashed, rereads the table and redisplays it. iemail must be loaded before the task starts,
 * because it is both the request key and the WHERE key.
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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileactivity extends AppCompatActivity {

    /**
     * editname, editphonenum and editpass are TextViews used as tap targets that open the edit
     * screens.
     */
    TextView textloginemail, textName, textmenuname, textback, textphonenumber, textipassword, editname, editphonenum,editpass;
    Typeface icomoonm, icomoon;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private SQLiteDatabase dataBase;
    private DbHelper mHelper;
    Cursor mCursor;
    /**
     * The database file path is checked for existence before opening, so that merely reading the
     * profile never creates an empty database.
     */
    File database;
    String iname, iemail, ipassword, imobilenumber;
    StringBuffer buffer;
    RelativeLayout headerbackrr;
    Button buttondone;
    ProgressDialog pDialog;
    HttpClient httpclient;
    HttpPost httppost;
    HttpResponse response;
    /**
     * This holds the raw response body. It is assigned only when a request succeeds, and otherwise
     * keeps its earlier value.
     */
    String response1;
    List<NameValuePair> nameValuePairs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editprofile);
        textloginemail = (TextView) findViewById(R.id.textloginemail);
        textName = (TextView) findViewById(R.id.textName);
        textmenuname = (TextView) findViewById(R.id.textmenuname);
        textphonenumber = (TextView) findViewById(R.id.textphonenumber);
        textipassword = (TextView) findViewById(R.id.textipassword);
        headerbackrr=(RelativeLayout)findViewById(R.id.headerbackrr);
        buttondone = (Button) findViewById(R.id.buttondone);

        editname = (TextView) findViewById(R.id.editname);
        editphonenum = (TextView) findViewById(R.id.editphonenum);
        editpass = (TextView) findViewById(R.id.editpass);



        // The menu label shows a glyph from the icomoonmock font, so the typeface must be set
        // before the character is displayed.
        icomoonm = Typeface.createFromAsset(getAssets(), "icomoonmock.ttf");
        textmenuname.setTypeface(icomoonm);
        textmenuname.setText(String.valueOf('\ue900'));

        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        textback = (TextView) findViewById(R.id.headerback);
        textback.setTypeface(icomoon);


        mHelper = new DbHelper(getApplicationContext());
        // This literal must match DbHelper.DATABASE_NAME, or the existence checks below look at
        // the wrong file.
        database = getApplicationContext().getDatabasePath("gmartdb");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The detector is created here because GetDatafromserver, called at the end of this
        // method, reads it.
        cd = new ConnectionDetector(getApplicationContext());

        // Every exit starts another screen and finishes this one. Coming back therefore creates a
        // fresh instance, whose onResume reloads the profile.
        buttondone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), UserProfileActivity.class);
                startActivity(i);
                EditProfileactivity.this.finish();
            }
        });
        editname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),UsernameProfile.class);
                startActivity(i);
                EditProfileactivity.this.finish();
            }
        });
        editphonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),EditphonenumberProfile.class);
                startActivity(i);
                EditProfileactivity.this.finish();
            }
        });
        editpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),EditpasswordProfile.class);
                startActivity(i);
                EditProfileactivity.this.finish();
            }
        });
        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), UserProfileActivity.class);
                startActivity(i);
                EditProfileactivity.this.finish();
            }
        });

        /*getting the values from the local DB*/

        try {
            // The do/while visits every row, and later rows overwrite earlier ones, so the last
            // row's values are the ones shown.
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if (mCursor.getCount() != 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            iemail = mCursor.getString(mCursor.getColumnIndex(DbHelper.EMAILID));
                            iname = mCursor.getString(mCursor.getColumnIndex(DbHelper.USERNAME));
                            imobilenumber = mCursor.getString(mCursor.getColumnIndex(DbHelper.MOBILENUM));
                            ipassword = mCursor.getString(mCursor.getColumnIndex(DbHelper.PASSWORD));


                        } while (mCursor.moveToNext());
                    }
                }

            }
            // If the file did not exist, mCursor and dataBase are still null here. The resulting
            // exception is swallowed below, and the fields keep their previous values.
            mCursor.close();
            dataBase.close();
            mHelper.close();

        } catch (Exception e) {

        }

       // Cached values are shown first, so the screen is filled before the server replies. The
       // server request needs iemail from the read above.
       Displayui();
        GetDatafromserver();

    }

    private void GetDatafromserver() {
        // The flag is refreshed on every resume, so the refresh runs only while a connection is
        // reported.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new GetprofileHistory().execute();
        } else {
            // Offline, the screen keeps showing the locally stored values.
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }

    }

    private void Displayui() {
        // A null email is concatenated as text, giving the label Logged in as : null.
        textloginemail.setText("Logged in as : " + iemail);
        textName.setText(iname);
        textphonenumber.setText(imobilenumber);
        // This shows the stored PASSWORD column. After a server refresh, that column holds the
        // Base64 hash from DbHelper.passwordHash, not the password the user typed.
        textipassword.setText(ipassword);
    }


    /**
     * Fetches the profile on a worker thread. onPreExecute and onPostExecute run on the UI thread,
     * so all database writes and view updates happen on the UI thread.
     */
    public class GetprofileHistory extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog uses a custom layout over a transparent background. It cannot be
            // cancelled, so it blocks the screen until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(EditProfileactivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            try {

                // For example, the default base address gives app_user_info.php directly under
                // app_files.
                String url = ConfigUrls.BASEURL+"app_user_info.php";
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(url);
                nameValuePairs = new ArrayList<NameValuePair>(1);
                // The single form field email carries the address read from the local table.
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for any status of
                // 300 or above, so a failed status leaves response1 unchanged.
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
        protected void onPostExecute(Void unused) {
                      super.onPostExecute(unused);
                      pDialog.dismiss();
                      // the response carries the password, so only its length is logged
                      Log.d("Response:", " " + (response1 == null ? 0 : response1.length()));
                      // finalresult starts empty. A null response throws inside the try, is
                      // ignored, and leaves the empty text, which the JSON parse below rejects, so
                      // no update happens.
                      String finalresult ="";
                      try {
                          finalresult=response1.toString().trim();
                      }catch (NullPointerException e){

                      }


                      try {
                          // The expected shape is an object whose userinfo array holds items with
                          // User_Name, Gender, Mobile and Password. If any key is missing,
                          // getString throws and the remaining items are skipped.
                          JSONObject jobject = new JSONObject(finalresult);
                          JSONArray jsonData = jobject.getJSONArray("userinfo");

                          // Every item updates the same row keyed by iemail, so with several items
                          // the last one wins.
                          for (int i = 0; i < jsonData.length(); i++) {
                              JSONObject jsonOBject = jsonData.getJSONObject(i);

                              String uname = jsonOBject.getString("User_Name");
                              String gender = jsonOBject.getString("Gender");
                              String mobile = jsonOBject.getString("Mobile");
                              String password = jsonOBject.getString("Password");

                              /*UPDATING VALUES IN LOCAL DB*/
                              try {

                                  dataBase = mHelper.getReadableDatabase();
                                  // The writable handle replaces the readable one, and only the
                                  // writable one is used.
                                  dataBase = mHelper.getWritableDatabase();
                                  // Bound arguments keep quotes in the values from breaking the
                                  // statement. The hash is salted with the same email used in the
                                  // WHERE clause, so the stored value matches passwordHash for
                                  // that row's address. Rows with another email are untouched.
                                  dataBase.execSQL("UPDATE userlogin SET tusername=? ,tgender=? ,tmobileno=? ,tpassword=?    WHERE temailid = ?",
                                          new Object[]{uname, gender, mobile, DbHelper.passwordHash(iemail, password), iemail});
                              } catch (Exception e) {
                              }

                              // The connection is closed after each item, and the next item
                              // reopens it.
                              dataBase.close();
                              mHelper.close();

                          }

                      } catch (JSONException e) {

                      }

                      /*getting the values from the local DB*/

                      try {
                          // Rereading shows what was actually stored, for example the hash instead
                          // of the raw password, rather than the raw response.
                          if (database.exists()) {
                              dataBase = mHelper.getReadableDatabase();
                              mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                              if (mCursor.getCount() != 0) {
                                  if (mCursor.moveToFirst()) {
                                      do {
                                          iemail = mCursor.getString(mCursor.getColumnIndex(DbHelper.EMAILID));
                                          iname = mCursor.getString(mCursor.getColumnIndex(DbHelper.USERNAME));
                                          imobilenumber = mCursor.getString(mCursor.getColumnIndex(DbHelper.MOBILENUM));
                                          ipassword = mCursor.getString(mCursor.getColumnIndex(DbHelper.PASSWORD));


                                      } while (mCursor.moveToNext());
                                  }
                              }

                          }
                          mCursor.close();
                          dataBase.close();
                          mHelper.close();

                      } catch (Exception e) {

                      }


                      // Whether the server step succeeded or failed, the screen ends up showing
                      // the local table.
                      Displayui();

                  }
        }

        /**
         * Back always goes to UserProfileActivity and finishes this screen, instead of returning
         * through the back stack.
         */
        @Override
        public void onBackPressed() {
            Intent i = new Intent(getApplicationContext(), UserProfileActivity.class);
            startActivity(i);
            EditProfileactivity.this.finish();
        }
    }
