/*
 * Shows the topics of the chosen mock-test subject as a list and lets the user open one. onCreate
 * reads the state, course, language and subject ids stored in the "gmart" preferences and takes
 * the email from the local userlogin table. If a connection is reported, it posts these five
 * values to the server from an AsyncTask. onPostExecute parses the JSON reply into parallel topic
 * lists held by the activity and gives them to CustomAdapter, which builds one row per topic.
 * Tapping a row saves that topic's id and name back into the same preferences and opens Mocktest3,
 * while the header back button and the back key return to Mocktest1.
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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

public class Mocktest2 extends AppCompatActivity {
    HttpClient httpclient;
    HttpPost httppost;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute once the task
     * finishes; each request resets it to an empty string first.
     */
    String response1;
    ProgressDialog pDialog;
    List<NameValuePair> nameValuePairs;
    StringBuffer buffer;
    /**
     * Filled in onCreate; any of these stays null when its preference key or the login row is
     * missing, and it is then sent in the request as it stands.
     */
    String iemail, istateid, icourseid, ilangid, isubjectid, isubjectname;
    RelativeLayout headerbackrr, infoheader;
    TextView headerback, textinfo, textsubmenuname;
    Typeface icomoon, icomoon2;

    //Database Helper
    private DbHelper mHelper;
    private SQLiteDatabase dataBase;
    Cursor mCursor;
    /**
     * Path of the gmartdb file; the helper is opened to read the login only when this file already
     * exists.
     */
    File database;
    //Network checking
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    //List
    public ArrayList<String> mtopicidslist = new ArrayList<>();
    public ArrayList<String> mtopicnamelist = new ArrayList<>();
    public ArrayList<String> mtopictestslist = new ArrayList<>();
    public ArrayList<String> mtopictestscountlist = new ArrayList<>();

    private ListView chapterlv;
    CustomAdapter adapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mocktestmain2);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        chapterlv = (ListView) findViewById(R.id.chapterslist);
        infoheader = (RelativeLayout) findViewById(R.id.infoheader);

        textinfo = (TextView) findViewById(R.id.textinfo);
        headerback = (TextView) findViewById(R.id.headerback);
        textsubmenuname = (TextView) findViewById(R.id.textsubmenuname);


        cd = new ConnectionDetector(getApplicationContext());


        icomoon = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        icomoon2 = Typeface.createFromAsset(getAssets(), "icomoon.ttf");

        // A single private-use character, which only renders as the intended glyph because the
        // icomoon2 typeface is applied to this view below.
        textinfo.setText(String.valueOf('\ue91c'));


        textinfo.setTypeface(icomoon2);
        headerback.setTypeface(icomoon2);

        try {
            // Missing keys fall back to the null default, so the ids stay null rather than failing
            // here.
            SharedPreferences pref = getSharedPreferences("gmart", Context.MODE_PRIVATE);
            istateid = pref.getString("MSTATEID", null);
            icourseid = pref.getString("MCOURSEID", null);
            ilangid = pref.getString("MLANGID", null);
            isubjectname = pref.getString("MSUBJECTNAME", null);
            isubjectid = pref.getString("MSUBJECTID", null);
        } catch (NullPointerException e) {

        }

        //Getemailidfromdb
        mHelper = new DbHelper(getApplicationContext());
        database = getDatabasePath("gmartdb");
        // Any exception in this block, including one from the close calls, is swallowed and leaves
        // iemail null; the request is still sent.
        try {
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if ((mCursor.getCount() != 0)) {
                    if (mCursor.moveToFirst()) {
                        // Visits every userlogin row and overwrites iemail each time, so with
                        // several rows the temailid of the last one is kept.
                        do {
                            iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));
                        } while (mCursor.moveToNext());
                    }
                }
            }
            mCursor.close();
            dataBase.close();
            mHelper.close();
        } catch (Exception e) {

        }
        Log.e("ypp", "mc3  " + iemail);

        // Shows whatever subject name was stored, or nothing if it is null.
        textsubmenuname.setText(isubjectname);


        /*Server Call*/
        GetDatafromserver();
        /*Server Call*/

        chapterlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences pref = getSharedPreferences("gmart", Context.MODE_PRIVATE);
                SharedPreferences.Editor editmovie = pref.edit();
                // position indexes the parallel lists, so the saved id and name belong to the
                // tapped row.
                editmovie.putString("MCHAPTERID", mtopicidslist.get(position));
                editmovie.putString("MCHAPTERNAME", mtopicnamelist.get(position));
                // The test choice is reset to an empty string whenever a new chapter is picked.
                editmovie.putString("MTESTID", "");
                // commit() writes synchronously, so the values are stored before Mocktest3 is
                // started.
                editmovie.commit();


                Intent intent = new Intent(getApplicationContext(), Mocktest3.class);
                // CLEAR_TOP together with finish() keeps this screen from staying on the back
                // stack behind the next one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            }
        });


        // Same navigation as onBackPressed: open Mocktest1 and close this screen.
        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Mocktest1.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

        infoheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Mocktestinfoactivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();

            }
        });

    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, which would only pop this activity, with an
        // explicit start of Mocktest1.
        Intent intent = new Intent(getApplicationContext(), Mocktest1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }


    private void GetDatafromserver() {
        // Checked once per call; without a connection no task runs, the list stays empty and only
        // a toast appears.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new Getmocktestchapters().execute();
        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }
    }


    /***************** get mock test chapters from server *******************/
    public class Getmocktestchapters extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable and uses a custom layout on a transparent window, so
            // input is blocked until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(Mocktest2.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {

            // Reset so that any failure below reaches onPostExecute as an empty reply.
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_steptest.php");
                nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("state_id", istateid));
                nameValuePairs.add(new BasicNameValuePair("course_id", icourseid));
                nameValuePairs.add(new BasicNameValuePair("language_id", ilangid));
                nameValuePairs.add(new BasicNameValuePair("subject_id",isubjectid));
                nameValuePairs.add(new BasicNameValuePair("email_id", iemail));
                // The five pairs are sent as a URL-encoded form body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string for successful statuses and
                // throws for status codes of 300 and above; that exception is caught below, so
                // response1 stays empty.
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

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Dismissed first, so the dialog closes on both the success path and the error path.
            pDialog.dismiss();

            Log.e("Responsedata", iemail + "   " + response1);
            String finalresult = "";
            try {
                // Trimming means a reply of only whitespace counts as empty as well.
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }

            // On an empty reply the lists and the adapter are left as they were and only a toast
            // is shown.
            if (finalresult.equals("")) {

                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {


                // Emptied before refilling so that a repeated request does not append to the old
                // topics.
                mtopicidslist.clear();
                mtopicnamelist.clear();
                mtopictestslist.clear();

                try {
                    // Expects
                    // {"mocktestdata":[{"ID","Topic_Name","tests_count","attentedtest_count"},
                    // ...]}; a JSONException ends parsing silently, and the entries added before
                    // it remain.
                    JSONObject jsobj = new JSONObject(finalresult);
                    JSONArray jsonData = jsobj.getJSONArray("mocktestdata");

                    for (int i = 0; i < jsonData.length(); i++)

                    {

                        JSONObject jsonobject = jsonData.getJSONObject(i);
                        mtopicidslist.add(jsonobject.getString("ID"));
                        mtopicnamelist.add(jsonobject.getString("Topic_Name"));
                        mtopictestslist.add(jsonobject.getString("tests_count"));
                        mtopictestscountlist.add(jsonobject.getString("attentedtest_count"));

                    }


                } catch (JSONException e) {

                }


                // The adapter is still set below, so an empty result also empties the list on
                // screen.
                if (mtopicidslist.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No Topics", Toast.LENGTH_SHORT).show();
                }
                // A new adapter is built on each reply; it holds references to the activity's
                // lists, not copies.
                adapter1 = new CustomAdapter(Mocktest2.this, mtopicidslist, mtopicnamelist, mtopictestslist, mtopictestscountlist);
                chapterlv.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }

        }
    }


    /**
     * Binds the parallel topic lists to rows; the row count comes from the id list, and every
     * other list is read at the same position.
     */
    public class CustomAdapter extends BaseAdapter {
        ArrayList<String> mtopicidslist = null;
        ArrayList<String> mtopicnamelist = null;
        ArrayList<String> mtopictestslist = null;
        ArrayList<String> mtopictestscountlist = null;
        ViewHolder holder;

        public CustomAdapter(Context context, ArrayList<String> mtopicidslist, ArrayList<String> mtopicnamelist, ArrayList<String> mtopictestslist, ArrayList<String> mtopictestscountlist) {

            this.mtopicidslist = mtopicidslist;
            this.mtopicnamelist = mtopicnamelist;
            this.mtopictestslist = mtopictestslist;
            this.mtopictestscountlist = mtopictestscountlist;

        }

        @Override
        public int getCount() {

            // Must match the number of entries in the name and total lists, or getView reads past
            // their end.
            return mtopicidslist.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter; the click listener reads the activity's
            // lists by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup paret) {
            View row = convertView;
            // Inflates and wires a new row only when there is no recycled view; a recycled row
            // reuses its tagged holder.
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.activity_mocktesttopicscusomlist, null);
                holder = new ViewHolder();

                holder.textchaptername = (TextView) row.findViewById(R.id.textchaptername);
                holder.texttestcount = (TextView) row.findViewById(R.id.texttestcount);
                holder.textsymbol = (TextView) row.findViewById(R.id.textsymbol);

                // Set only when the row is created, because a recycled row keeps its typeface.
                holder.textsymbol.setTypeface(icomoon);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }


            holder.textchaptername.setText(mtopicnamelist.get(position));


            // With attempted "2" and total "5" this shows "2 / 5  TESTS COMPLETED"; if the
            // attempted list has no entry at this position, get throws and the row falls back to
            // "5 TESTS".
            try {
                holder.texttestcount.setText(mtopictestscountlist.get(position) + " / " + mtopictestslist.get(position) + "  TESTS COMPLETED");
            } catch (Exception e) {
                holder.texttestcount.setText(mtopictestslist.get(position) + " TESTS");
            }


            return row;
        }

        /**
         * Caches the row's three TextViews so that findViewById runs only once per inflated row.
         */
        private class ViewHolder {
            TextView textchaptername, texttestcount, textsymbol;

        }
    }

}
