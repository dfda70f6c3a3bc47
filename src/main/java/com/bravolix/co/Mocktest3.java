/*
 * Lists the mock tests for the chapter chosen on earlier screens. In onCreate it reads the
 * selection ids from the "gmart" preferences and the user's email from the local userlogin table.
 * If a network is present, it runs Getmocktests, which posts all six values. The reply is parsed
 * into three parallel lists that CustomAdapter shows. Tapping a row stores that test's id and name
 * in preferences and opens the instructions screen. Back returns to Mocktest2.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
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

public class Mocktest3 extends AppCompatActivity {
    RelativeLayout headerbackrr;
    TextView headerback, textsubmenuname;
    Typeface icomoon, icomoon2;
    /**
     * Loaded once in onCreate. Any preference that was never stored is null, and is sent as such.
     */
    String istateid, icourseid, ilangid, isubjectid, ichapterid, ichaptername, iemail;
    /**
     * Reset to "" at the start of each request, so a failed request is seen as an empty reply.
     */
    String response1;
    ProgressDialog pDialog;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    private SQLiteDatabase dataBase;
    private DbHelper mHelper;
    Cursor mCursor;
    File database;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    /**
     * Parallel lists: index i in each list describes the same test. The adapter and the row click
     * both index them by position.
     */
    public ArrayList<String> mtestidslist = new ArrayList<>();
    public ArrayList<String> mtestnamelist = new ArrayList<>();
    public ArrayList<String> mtestquestionslist = new ArrayList<>();

    private ListView testslv;
    CustomAdapter adapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mocktestmain3);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        testslv = (ListView) findViewById(R.id.testslist);
        headerback = (TextView) findViewById(R.id.headerback);
        textsubmenuname = (TextView) findViewById(R.id.textsubmenuname);
        cd = new ConnectionDetector(getApplicationContext());
        // icomoon here is the FontAwesome font used for the row symbol; icomoon2 draws the header
        // back glyph.
        icomoon = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        icomoon2 = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        headerback.setTypeface(icomoon2);

        SharedPreferences pref = getSharedPreferences("gmart", Context.MODE_PRIVATE);
        istateid = pref.getString("MSTATEID", null);
        icourseid = pref.getString("MCOURSEID", null);
        ilangid = pref.getString("MLANGID", null);
        isubjectid = pref.getString("MSUBJECTID", null);
        ichapterid = pref.getString("MCHAPTERID", null);
        ichaptername = pref.getString("MCHAPTERNAME", null);

        mHelper = new DbHelper(getApplicationContext());
        // getDatabasePath only builds the file path. The database is opened only if that file
        // already exists.
        database = getDatabasePath("gmartdb");
        try {
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                // Only the first row of userlogin is used; its temailid becomes iemail. With no
                // rows, iemail stays null.
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if (mCursor.moveToFirst()) {
                    iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));
                }
            }
            // Any exception in this block is swallowed, and the request then goes out with
            // whatever iemail holds.
            mCursor.close();
            dataBase.close();
            mHelper.close();
        } catch (Exception e) {

        }

        // The header shows the chapter name stored by an earlier screen.
        textsubmenuname.setText(ichaptername);

        // The list is fetched once at creation. When offline, only a toast is shown and the list
        // stays empty.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new Getmocktests().execute();
        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }

        testslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen test is saved under MTESTID and MTESTNAME. commit writes
                // synchronously, so the values are stored before the instructions screen starts.
                SharedPreferences.Editor editmovie = getSharedPreferences("gmart", Context.MODE_PRIVATE).edit();
                editmovie.putString("MTESTID", mtestidslist.get(position));
                editmovie.putString("MTESTNAME", mtestnamelist.get(position));
                editmovie.commit();
                // no finish(): back from the instructions returns here
                Intent intent = new Intent(getApplicationContext(), Mocktestinsttructionsactivity.class);
                startActivity(intent);
            }
        });

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Mocktest2.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Mocktest2 in the task
        // instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /***************** get the tests of the chapter from server *******************/
    public class Getmocktests extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Mocktest3.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            // Cleared first, so an IOException leaves "" and the "Something went wrong" branch
            // runs.
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_tests.php");
                nameValuePairs = new ArrayList<NameValuePair>(6);
                nameValuePairs.add(new BasicNameValuePair("state_id", istateid));
                nameValuePairs.add(new BasicNameValuePair("course_id", icourseid));
                nameValuePairs.add(new BasicNameValuePair("language_id", ilangid));
                nameValuePairs.add(new BasicNameValuePair("subject_id", isubjectid));
                nameValuePairs.add(new BasicNameValuePair("topic_id", ichapterid));
                nameValuePairs.add(new BasicNameValuePair("email_id", iemail));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler throws for non-2xx statuses, leaving response1 as "".
                response1 = httpclient.execute(httppost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
            Log.e("Responsedata", iemail + "   " + response1);
            String finalresult = "";
            try {
                // Trimmed before parsing; the null case is caught and gives "".
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }
            // On an empty reply the existing list is left as it was.
            if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                // The lists are cleared before parsing, so a repeated load replaces the rows
                // instead of appending duplicates.
                mtestidslist.clear();
                mtestnamelist.clear();
                mtestquestionslist.clear();
                try {
                    // The expected shape is an object whose "mocktestdata" array holds objects
                    // with "ID", "Test_Name" and "questions_count". A body that is not such an
                    // object throws JSONException, which is ignored here.
                    JSONArray jsonData = new JSONObject(finalresult).getJSONArray("mocktestdata");
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jsonobject = jsonData.getJSONObject(i);
                        mtestidslist.add(jsonobject.getString("ID"));
                        mtestnamelist.add(jsonobject.getString("Test_Name"));
                        mtestquestionslist.add(jsonobject.getString("questions_count"));
                    }
                } catch (JSONException e) {

                }
                // Zero entries covers both an empty array and a reply that could not be parsed;
                // both show "No Tests".
                if (mtestidslist.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No Tests", Toast.LENGTH_SHORT).show();
                }
                // A new adapter is set even when the lists are empty, so rows from a previous load
                // disappear.
                adapter1 = new CustomAdapter();
                testslv.setAdapter(adapter1);
            }
        }
    }

    /**
     * Reads the activity's three lists directly; its row count comes from mtestidslist.
     */
    public class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mtestidslist.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the row click uses the position to index the
            // lists instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and a new one is inflated only when convertView is null.
            View row = convertView;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.activity_mocktesttopicscusomlist, null);
            }
            ((TextView) row.findViewById(R.id.textchaptername)).setText(mtestnamelist.get(position));
            ((TextView) row.findViewById(R.id.texttestcount)).setText(mtestquestionslist.get(position) + " QUESTIONS");
            ((TextView) row.findViewById(R.id.textsymbol)).setTypeface(icomoon);
            // Each row shows the test name, a count such as "12 QUESTIONS" built from
            // questions_count, and a symbol in the FontAwesome typeface.
            return row;
        }
    }
}
