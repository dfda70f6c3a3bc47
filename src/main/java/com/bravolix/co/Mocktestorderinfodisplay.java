/*
 * Shows the mock test orders for the email stored in the local userlogin table as a grouped list.
 * Each resume runs Displaydata, which checks connectivity, reads temailid from the local database
 * and starts GetMockHistory. That task posts the email to the server on a background thread and
 * keeps the raw reply in response1. onPostExecute flattens the wallethistory array into
 * MockHistory rows, with a header row (decision 0) followed by its order rows (decision 1).
 * MockHistoryadapter then picks a layout for each row from that decision.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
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

public class Mocktestorderinfodisplay extends AppCompatActivity {
    TextView textback;
    Typeface icomoon;
    RelativeLayout headerbackrr;
    ProgressDialog pDialog;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    HttpResponse response;
    /**
     * iemailid is written by Displaydata and read by doInBackground, and response1 is written by
     * doInBackground and read by onPostExecute, so these fields carry data between the steps of
     * one refresh.
     */
    String iemailid, response1;
    StringBuffer buffer;
    File database;
    private DbHelper mHelper;
    private SQLiteDatabase dataBase;
    Cursor mCursor;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    MockHistoryadapter hadapter;
    /**
     * One list instance is reused across refreshes and handed to each new adapter, so it is
     * cleared before every rebuild.
     */
    List<MockHistory> historylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mocktestorderinfodisplay);
        textback = (TextView) findViewById(R.id.headerback);
        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        textback.setTypeface(icomoon);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header area works like the back button: it opens UserProfileActivity and finishes
        // this screen.
        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), UserProfileActivity.class);
                startActivity(in);
                finish();
            }
        });
        // Runs on every resume, so returning to this screen always fetches the history again.
        Displaydata();

    }

    private void Displaydata() {

        cd = new ConnectionDetector(getApplicationContext());
        mHelper = new DbHelper(getApplicationContext());
        // Only the existence of the gmartdb file is checked here; opening and querying go through
        // DbHelper.
        database = getApplicationContext().getDatabasePath("gmartdb");
        isInternetPresent = cd.isConnectingToInternet();
        // With no connection, nothing is read and no request is made; only a toast is shown.
        if (isInternetPresent) {
            try {
                if (database.exists()) {
                    dataBase = mHelper.getReadableDatabase();
                    mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                    if (mCursor.getCount() != 0) {
                        if (mCursor.moveToFirst()) {
                            // Walks every userlogin row and overwrites iemailid each time, so the
                            // last row's temailid is the one sent.
                            do {
                                iemailid = mCursor.getString(mCursor.getColumnIndex("temailid"));
                            } while (mCursor.moveToNext());
                        }
                    }
                }
                // These closes sit outside the existence check. Any exception in this block is
                // swallowed, and the request below still starts with whatever iemailid holds.
                mCursor.close();
                dataBase.close();
                mHelper.close();
            } catch (Exception ex) {

            }
            // Started only after the email lookup, because doInBackground reads iemailid when it
            // runs.
            new GetMockHistory().execute();
        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(getApplicationContext(), UserProfileActivity.class);
        startActivity(in);
        finish();
    }

    public class GetMockHistory extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made non-cancelable and stays up until onPostExecute dismisses it, so
            // the user cannot act on the screen while the request runs.
            pDialog = ProgressDialog.show(Mocktestorderinfodisplay.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Reset first, so a failed request leaves an empty reply rather than the previous
                // one.
                response1 = "";
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_orders.php");
                nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("email", iemailid));
                // Sends a single form field, email, URL-encoded in the POST body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string. It throws for non-2xx
                // statuses, and that exception lands in the catches below, leaving response1
                // empty.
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
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            pDialog.dismiss();
            Log.d("Response:", " " + response1);
            String finalresult = "";
            try {
                // Trims the reply before parsing. If response1 is null, the NullPointerException
                // is ignored and finalresult stays empty.
                finalresult = (response1.toString()).trim();
            } catch (NullPointerException ex) {
            }
            // Cleared so repeated resumes do not append to rows from an earlier fetch.
            historylist.clear();
            JSONObject jsonRoot;
            try {
                // A reply that is not a JSON object, or that has no wallethistory array, throws
                // JSONException. That skips the rest of parsing and shows an empty list.
                jsonRoot = new JSONObject(finalresult);
                JSONArray jsonData = jsonRoot.getJSONArray("wallethistory");
                if (jsonData.length() == 0) {
                    Toast.makeText(getApplicationContext(), "No Orders", Toast.LENGTH_SHORT).show();
                } else {
                    // Each element of wallethistory is expected to be an object mapping a group
                    // key to an array of orders.
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject object;
                        object = jsonData.getJSONObject(i);
                        Iterator<String> iter = object.keys();
                        String mainheadkey = null;

                        // For each key of element i, all elements are scanned again, and every
                        // element holding that key adds a header plus its orders. Example:
                        // [{"A":[o1,o2]},{"B":[o3]}] gives header A, o1, o2, header B, o3.
                        while (iter.hasNext()) {
                            mainheadkey = iter.next();
                            JSONArray jsonData1 = jsonRoot.getJSONArray("wallethistory");
                            for (int i1 = 0; i1 < jsonData1.length(); i1++) {
                                JSONObject jsonOBject1 = jsonData1.getJSONObject(i1);
                                Iterator<String> keys = jsonOBject1.keys();
                                boolean match;
                                // collect the orders listed under the matching header key
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    match = key.equals(mainheadkey);
                                    if (match) {
                                        Log.e("log_tag", "if" + mainheadkey);
                                        // Header row: the group key goes in the transactionid slot
                                        // with empty other fields, and decision 0 selects the
                                        // header layout.
                                        historylist.add(new MockHistory(mainheadkey, "", "", "", 0));
                                        JSONArray jsonData1c = jsonOBject1.getJSONArray(mainheadkey);

                                        for (int i2 = 0; i2 < jsonData1c.length(); i2++) {
                                            JSONObject jsonOBject2 = jsonData1c.getJSONObject(i2);
                                            Log.e("ypp", "his" + jsonOBject2.getString("Order_ID"));
                                            // Order row with decision 1. A missing Order_ID,
                                            // Transaction_Amount, daysleft or Subject_Name throws
                                            // JSONException and stops parsing, so only the rows
                                            // added so far are shown.
                                            historylist.add(new MockHistory(jsonOBject2.getString("Order_ID"), jsonOBject2.getString("Transaction_Amount"), jsonOBject2.getString("daysleft"), jsonOBject2.getString("Subject_Name"), 1));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }

            // A new adapter and layout manager are attached on every fetch. This runs even when
            // parsing failed, so the list is then shown empty.
            hadapter = new MockHistoryadapter(historylist);
            mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(hadapter);
            hadapter.notifyDataSetChanged();
        }

    }

    /**
     * Holds one display row. decision tells a header (0) from an order (1), and for headers only
     * transactionid is used.
     */
    public class MockHistory {
        private String transactionid, amount, daysleft, subjectname;
        private int decision;

        public MockHistory(String id, String amount, String daysleft, String subjectname, int decision) {
            this.transactionid = id;
            this.amount = amount;
            this.daysleft = daysleft;
            this.subjectname = subjectname;
            this.decision = decision;
        }

        public String getsubjectname() {
            return subjectname;
        }

        public void setsubjectname(String subjectname) {
            this.subjectname = subjectname;
        }

        public String getdaysleft() {
            return daysleft;
        }

        public void setdaysleft(String daysleft) {
            this.daysleft = daysleft;
        }

        public String gettransactionid() {
            return transactionid;
        }

        public void settransactionid(String id) {
            this.transactionid = id;
        }

        public String getamount() {
            return amount;
        }

        public void setamount(String date) {
            this.amount = date;
        }

        public int getdecision() {
            return decision;
        }

        public void setdecision(int decision) {
            this.decision = decision;
        }
    }

    public class MockHistoryadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MockHistory> mList;

        public MockHistoryadapter(List<MockHistory> dataList) {
            mList = dataList;
        }

        /**
         * The view type is the row's decision value, or 0 when the list or the entry is null.
         */
        @Override
        public int getItemViewType(int position) {
            if (mList != null) {
                MockHistory object = mList.get(position);
                if (object != null) {
                    return object.getdecision();
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            // Only types 0 and 1 get a holder; any other value returns null.
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.historyheadercustomlist, parent, false);
                    holder = new CityViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mocktestorderinfo_customlist, parent, false);
                    holder = new EventViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MockHistory object = mList.get(position);
            if (object != null) {
                // The cast to CityViewHolder or EventViewHolder is valid because
                // onCreateViewHolder built the holder from the same decision value.
                switch (object.getdecision()) {
                    case 0:
                        ((CityViewHolder) holder).mTitle.setText(object.gettransactionid());
                        break;
                    case 1:
                        ((EventViewHolder) holder).textorderid.setText(object.gettransactionid());
                        String rupee = getResources().getString(R.string.Rs);
                        DecimalFormat df = new DecimalFormat("#.00");
                        ((EventViewHolder) holder).textsubjectname.setText(object.getsubjectname());
                        // A daysleft of exactly "expired" turns the text red; any other value uses
                        // the second color.
                        if (object.getdaysleft().equals("expired")) {
                            ((EventViewHolder) holder).textdays.setTextColor(Color.parseColor("#FF0000"));
                        } else {
                            ((EventViewHolder) holder).textdays.setTextColor(Color.parseColor("#ff6d9b00"));
                        }
                        ((EventViewHolder) holder).textdays.setText(object.getdaysleft());
                        ((EventViewHolder) holder).textamount.setText(rupee + object.getamount());

                        break;


                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 rather than failing when the adapter was given a null list.
            return (null != mList ? mList.size() : 0);
        }

        /**
         * Header row holder; its single TextView shows the group key.
         */
        public class CityViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle;

            public CityViewHolder(View itemView) {
                super(itemView);
                mTitle = (TextView) itemView.findViewById(R.id.textheaderdate);

            }

        }

        /**
         * Order row holder with the order id, subject name, days left and amount.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private TextView textsubjectname, textamount, textdays, textorderid;

            public EventViewHolder(View itemView) {
                super(itemView);
                textsubjectname = (TextView) itemView.findViewById(R.id.textsubjectname);
                textamount = (TextView) itemView.findViewById(R.id.textamount);
                textdays = (TextView) itemView.findViewById(R.id.textdays);
                textorderid = (TextView) itemView.findViewById(R.id.textorderid);
            }

        }

    }
}
