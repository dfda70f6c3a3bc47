/*
 * Shows the signed-in user's wallet transaction history as a list of header rows, each followed by
 * its transaction rows. On every resume it checks connectivity, reads the stored email and mobile
 * number from the local userlogin table, and then starts GetHistory. GetHistory posts the email on
 * a worker thread and parses the JSON reply on the UI thread. Parsed entries are flattened into
 * historylist, where each History's decision value (0 header, 1 transaction) picks the adapter's
 * layout and view holder. An empty, "null" or "no db" reply, or an empty array, switches the
 * screen to the no-history panel.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

public class HistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    RelativeLayout nodatarr, header3;
    TextView textnoname, textnoname1;
    String ifromemailid, ifrommobileno;
    /**
     * Flat list backing the adapter; onPostExecute clears and refills it, so headers and their
     * transactions sit one after another with no nesting.
     */
    List<History> historylist = new ArrayList<>();
    Historyadapter hadapter;
    private SQLiteDatabase dataBase;
    private DbHelper mHelper;
    Cursor mCursor;
    HttpClient httpclient;
    HttpResponse response;
    List<NameValuePair> nameValuePairs;
    HttpPost httppost;
    /**
     * Raw server reply, written in doInBackground on the worker thread and read afterwards in
     * onPostExecute on the UI thread; it stays empty when the request throws.
     */
    String response1;
    /**
     * Created in onPreExecute and dismissed in onPostExecute or noDatatodisplay, so
     * noDatatodisplay relies on it already existing.
     */
    ProgressDialog pDialog;
    StringBuffer buffer;
    File database;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        nodatarr = (RelativeLayout) findViewById(R.id.nodatarr);
        header3 = (RelativeLayout) findViewById(R.id.header3);
        textnoname = (TextView) findViewById(R.id.textnoname);
        textnoname1 = (TextView) findViewById(R.id.textnoname1);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the history is fetched again each time rather
        // than once in onCreate.
        Displaydata();
    }
    private void Displaydata() {
        // Reset to the list view first; a no-data reply later flips these two panels back.
        nodatarr.setVisibility(View.GONE);
        header3.setVisibility(View.VISIBLE);
        cd = new ConnectionDetector(getApplicationContext());
        mHelper = new DbHelper(getApplicationContext());
        database = this.getApplicationContext().getDatabasePath("gmartdb");
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Any exception in this block is swallowed, and the request below still starts with
            // whatever ifromemailid already holds.
            try {
                if (database.exists()) {
                    dataBase = mHelper.getReadableDatabase();
                    // Reads every column of userlogin, but only temailid and tmobileno are kept.
                    mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                    if (mCursor.getCount() != 0) {
                        if (mCursor.moveToFirst()) {
                            // Every row is visited, so when userlogin holds several rows the last
                            // row's email and mobile number are the ones kept.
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
            // Started only after the local read, so ifromemailid is set before doInBackground
            // posts it.
            GetHistory g = new GetHistory();
            g.execute();

        } else {
            // Without a connection no request is made and the list keeps whatever it showed
            // before.
            Toast.makeText(getApplicationContext(), "please connect to network",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * One list row: decision 0 marks a header that only uses transactionid as its title, and
     * decision 1 a transaction row that uses every field.
     */
    public class History {
        private String cd;
        private String datetime;
        private String walletmode;
        private String transactionid;
        private String amount;
        private int decision;


        /**
         * Argument order differs from field order: transaction id, date-time, amount, C/D flag,
         * wallet mode, then row type.
         */
        public History(String transactionid, String datetime, String amount, String cd, String walletmode, int decision) {
            this.transactionid = transactionid;
            this.amount = amount;
            this.cd = cd;
            this.datetime = datetime;
            this.walletmode = walletmode;
            this.decision = decision;

        }

        public String getcd() {
            return cd;
        }

        public void setcd(String cd) {
            this.cd = cd;
        }

        public String getdatetime() {
            return datetime;
        }

        public void setdatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getwalletmode() {
            return walletmode;
        }

        public void setwalletmode(String walletmode) {
            this.walletmode = walletmode;
        }

        public String gettransactionid() {
            return transactionid;
        }

        public void settransactionid(String transactionid) {
            this.transactionid = transactionid;
        }

        public String getamount() {
            return amount;
        }

        public void setamount(String amount) {
            this.amount = amount;
        }

        public int getdecision() {
            return decision;
        }

        public void setdecision(int decision) {
            this.decision = decision;
        }
    }

    /*History Adapter*/
    public class Historyadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<History> mList;

        public Historyadapter(List<History> mList) {

            this.mList = mList;
        }

        /**
         * The row type is the item's decision value, which onCreateViewHolder maps to a layout; a
         * null list or null item counts as a header.
         */
        @Override
        public int getItemViewType(int position) {
            if (mList != null) {
                History object = mList.get(position);

                if (object != null) {
                    return object.getdecision();
                }
            }

            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;

            // Only types 0 and 1 get a holder; any other value leaves holder null.
            switch (viewType) {
                case 0:
                    View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.historyheadercustomlist, parent, false);
                    holder = new CityViewHolder(v0);
                    break;

                case 1:
                    View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.historychildcustomlist, parent, false);
                    holder = new EventViewHolder(v1);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            History object = mList.get(position);

            if (object != null) {
                switch (object.getdecision()) {
                    // Header rows show the group key, which onPostExecute stores in transactionid.
                    case 0:
                        ((CityViewHolder) holder).mTitle.setText(object.gettransactionid());
                        break;

                    case 1:
                        ((EventViewHolder) holder).textmode.setText(object.getwalletmode());
                        ((EventViewHolder) holder).textorderid.setText(object.gettransactionid());
                        // The amount is shown as the currency symbol directly followed by the
                        // server's amount string unchanged, e.g. the symbol then "250.00".
                        String CurrencySymbol = getResources().getString(R.string.Rs);
                        DecimalFormat format = new DecimalFormat("#.00");
                        ((EventViewHolder) holder).textamount.setText(CurrencySymbol + object.getamount());
                        // Only "C" and "D" set a label here; any other flag sets no text.
                        if (object.getcd().equals("C")) {
                            ((EventViewHolder) holder).textcd.setText("Credited");
                        } else if (object.getcd().equals("D")) {
                            ((EventViewHolder) holder).textcd.setText("Debited");
                        }
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mList == null ? 0 : mList.size();
        }



        /**
         * Holder for header rows, bound to the textheaderdate view.
         */
        public class CityViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle;

            public CityViewHolder(View itemView) {
                super(itemView);
                mTitle = (TextView) itemView.findViewById(R.id.textheaderdate);
            }
        }

        /**
         * Holder for transaction rows, with views for mode, credit/debit label, id and amount.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private TextView textmode, textcd, textorderid, textamount;

            public EventViewHolder(View view) {

                super(view);
                textmode = (TextView) view.findViewById(R.id.textmode);
                textamount = (TextView) view.findViewById(R.id.textamount);
                textcd = (TextView) view.findViewById(R.id.textcd);
                textorderid = (TextView) view.findViewById(R.id.textorderid);
            }
        }
    }

    /**
     * Fetches the history for ifromemailid: a blocking dialog in onPreExecute, the HTTP POST in
     * doInBackground, then parsing and list setup in onPostExecute on the UI thread.
     */
    public class GetHistory extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, with a custom layout and transparent window, so the screen stays
            // blocked until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(HistoryActivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so a failed request leaves an empty reply rather than an earlier one.
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_wallet_history.php");
                nameValuePairs = new ArrayList<NameValuePair>(1);
                // Only the email is posted as a form field.
                nameValuePairs.add(new BasicNameValuePair("email", ifromemailid));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for status 300 or
                // above, which lands in the catches below and leaves response1 empty.
                response1 = httpclient.execute(httppost, responseHandler);
            }catch (ConnectTimeoutException e) {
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
        protected void onPostExecute( Void Void) {
            super.onPostExecute(Void);
            pDialog.dismiss();
            Log.d("Response:", " " + response1);
            // The catch treats a null reply as empty.
            String Result = "";
            try {
                Result = response1.toString().trim();
            } catch (NullPointerException e) {
                Result = "";
            }
            // Cleared before parsing so repeated resumes replace the previous rows instead of
            // appending to them.
            historylist.clear();

            // A literal "no db" reply, an empty body, the text "null" and an empty wallethistory
            // array all lead to the no-history panel.
            if (Result.equals("no db")) {
                noDatatodisplay();

            } else if (!Result.equals("") && !Result.equals("null")) {
                try {
                    JSONObject jsonRoot = new JSONObject(Result);
                    JSONArray jsonData=jsonRoot.getJSONArray("wallethistory");

                    if(jsonData.length()==0){
                        noDatatodisplay();

                    }
                    else {
                        // Expected shape: wallethistory is an array of objects, each mapping a
                        // group key to an array of transactions. For every key of every object,
                        // the whole array is rescanned, and each object holding that key
                        // contributes a header row plus one row per transaction. With
                        // [{"K1":[a,b]},{"K2":[c]}] the list becomes header K1, a, b, header K2,
                        // c.
                        for (int i = 0; i < jsonData.length(); i++) {
                            Iterator<String> iter = jsonData.getJSONObject(i).keys();
                            while (iter.hasNext()) {
                                String mainheadkey = iter.next();

                                JSONArray jsonData1 = jsonRoot.getJSONArray("wallethistory");
                                for (int i1 = 0; i1 < jsonData1.length(); i1++) {
                                    JSONObject jsonOBject1 = jsonData1.getJSONObject(i1);

                                    Iterator<String> keys = jsonOBject1.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        if (key.equals(mainheadkey)) {
                                            Log.e("log_tag", "if" + mainheadkey);
                                            historylist.add(new History(mainheadkey, "", "", "", "",  0));
                                            JSONArray jsonData1c = jsonOBject1.getJSONArray(mainheadkey);
                                            for (int i2 = 0; i2 < jsonData1c.length(); i2++) {
                                                JSONObject jsonOBject2 = jsonData1c.getJSONObject(i2);
                                                Log.e("ypp", "his" + jsonOBject2.getString("Transaction_ID"));
                                                // Each transaction needs Transaction_ID, datetime,
                                                // Amount, CD and Wallet_Mode; a missing key throws
                                                // JSONException, which the empty catch below
                                                // swallows while keeping the rows added so far.
                                                historylist.add(new History(jsonOBject2.getString("Transaction_ID"), jsonOBject2.getString("datetime"), jsonOBject2.getString("Amount"),jsonOBject2.getString("CD"),jsonOBject2.getString("Wallet_Mode"), 1));

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                catch (JSONException e) {
                }
            }else {
                noDatatodisplay();
            }
            // The adapter and layout manager are rebuilt on every reply, even after the no-data
            // path, so the list renders whatever historylist holds, possibly nothing.
            hadapter = new HistoryActivity.Historyadapter(historylist);
            mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(hadapter);
            hadapter.notifyDataSetChanged();
        }
    }
    /**
     * Shows the no-history panel in place of the list header; the isShowing check lets it run
     * whether or not the dialog was already dismissed.
     */
    private void noDatatodisplay() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        nodatarr.setVisibility(View.VISIBLE);
        header3.setVisibility(View.GONE);
        textnoname.setText("No history");
        textnoname1.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back always opens UserProfileActivity and finishes this screen instead of the default
        // back behaviour.
        Intent i = new Intent(this.getApplicationContext(), UserProfileActivity.class);
        startActivity(i);
        finish();
    }
}
