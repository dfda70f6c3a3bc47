/*
 * Hosts the wallet screen as a tab container with Transfer, Voucher and History tabs and shows the
 * wallet balance in the header. The balance is first read from the "gmart" shared preferences so
 * something appears at once. Walletinfo then posts the stored email to the server and saves the
 * returned amounts into those same preferences, and displayValues re-reads them. The preferences
 * are the only state shared between the network task and the display, so the text always shows the
 * last saved value, or "0.00" if none was ever saved.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.app.TabActivity;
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
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Walletmain extends TabActivity implements TabHost.OnTabChangeListener {
    public static final int PROMO = 1;
    StringBuffer buffer;
    ConnectionDetector cd;
    private SQLiteDatabase dataBase;
    File database;
    RelativeLayout headerbackrr;
    HttpClient httpclient;
    HttpPost httppost;
    Typeface icomoon;
    Typeface icomoonm;
    String iemail;
    Cursor mCursor = null;
    private DbHelper mHelper = null;
    private TabHost mTabHost;
    List<NameValuePair> nameValuePairs;
    ProgressDialog pDialog;
    HttpResponse response;
    String response1;
    NestedScrollView sv;
    TextView textback;
    TextView textmenuname;
    TextView walletamnt;
    float walletamt;
    TextView walleticon;
    Boolean isInternetPresent = false;

    /**
     * Fetches the wallet figures for iemail, which must be loaded from the userlogin table before
     * execute() is called in onCreate.
     */
    public class Walletinfo extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Walletmain.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            // response1 is not reset here, so a failed request leaves it null on the first run and
            // the later parse falls back to the stored balance.
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_wallet_money.php");
                nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response1 = httpclient.execute(httppost, new BasicResponseHandler());
            } catch (ConnectTimeoutException ed) {
                ed.printStackTrace();
            } catch (UnsupportedEncodingException el) {
                el.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException w) {
                w.printStackTrace();
            } catch (Exception qw) {
                qw.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            String finalresult = "";
            try {
                // A null response1 throws here and is caught, leaving finalresult empty. Parsing
                // then fails and only the cached balance is shown.
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {
            }

            DecimalFormat formatter = new DecimalFormat("#.00");
            try {
                // The reply is expected as {"wallet":[{...}]}. Every element writes to the same
                // three keys, so the last element wins. If an element lacks a key, its earlier
                // puts are never committed, while elements already processed stay saved.
                JSONArray jsonData = new JSONObject(finalresult).getJSONArray("wallet");
                for (int j = 0; j < jsonData.length(); j++) {
                    JSONObject jsonOBject = jsonData.getJSONObject(j);
                    SharedPreferences.Editor editmovie = getSharedPreferences("gmart", MODE_PRIVATE).edit();
                    editmovie.putString("WALLETBALANCE", jsonOBject.getString("Wallet_Amount"));
                    editmovie.putString("WALLETMINBALANCE", jsonOBject.getString("Min_Wallet_Amount"));
                    editmovie.putString("WALLETMAXTRANSFERAMT", jsonOBject.getString("Max_Transfer_Amount"));
                    // commit() writes synchronously, so the values are stored before displayValues
                    // reads them just after.
                    editmovie.commit();
                }
            } catch (JSONException e2) {
            }
            // This runs whether or not the fetch succeeded, so the label always ends up showing
            // the stored balance.
            displayValues();
        }
    }

    private void setupTabHost() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before any addTab call below.
        mTabHost.setup();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletmain);

        walleticon = (TextView) findViewById(R.id.walleticon);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);

        textmenuname = (TextView) findViewById(R.id.textmenuname);
        walletamnt = (TextView) findViewById(R.id.walletamnt);

        icomoonm = Typeface.createFromAsset(getAssets(), "icomoonmock.ttf");
        textmenuname.setTypeface(icomoonm);
        // The header shows a single character drawn from the icomoonmock.ttf font loaded just
        // above.
        textmenuname.setText(String.valueOf('\ue900'));
        String rupee = getResources().getString(R.string.Rs);


        try {
            SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
            // The cached balance is shown before any network call, with "0.00" when the key was
            // never saved.
            walletamnt.setText(rupee + " " + pref.getString("WALLETBALANCE", "0.00"));
        } catch (NullPointerException e1) {
            walletamnt.setText(rupee + " 0.00");
        } catch (Exception e12) {
            walletamnt.setText(rupee + " 0.00");
        }


        icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        walleticon.setText(String.valueOf('\ue94e'));
        walleticon.setTypeface(icomoon);

        cd = new ConnectionDetector(getApplicationContext());
        textback = (TextView) findViewById(R.id.headerback);
        textback.setTypeface(icomoon);

        mHelper = new DbHelper(getApplicationContext());
        database = getApplicationContext().getDatabasePath("gmartdb");
        displayValues();
        try {
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if (mCursor.getCount() != 0 && mCursor.moveToFirst()) {
                    do {
                        // With several login rows the last row's email is the one used for the
                        // wallet request.
                        iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));
                    } while (mCursor.moveToNext());
                }
            }
            mCursor.close();
            dataBase.close();
            mHelper.close();
        } catch (Exception e) {
        }
        // The balance is refreshed only when this check passes; otherwise the cached value stays
        // and a toast is shown.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new Walletinfo().execute();
        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                startActivity(intent);
                finish();
            }
        });
        setupTabHost();
        // The tabs appear in the order they are added, and the first one added (Transfer) is the
        // tab shown first.
        setupTab(new TextView(this), "Transfer", "Transfer.class");
        setupTab(new TextView(this), "Voucher", "Vouchers.class");
        setupTab(new TextView(this), "History", "History.class");
    }

    private void setupTab(View view, String tag, String clz) {
        View tabview = createTabView(mTabHost.getContext(), tag);
        getTabHost();
        // HistoryActivity is the default, so any clz string not matched below opens History. For
        // example, "Vouchers.class" switches the intent to VoucherActivity.
        Intent intent = new Intent().setClass(this, HistoryActivity.class);
        if (clz.equals("History.class")) {
            intent = new Intent().setClass(this, HistoryActivity.class);
        }
        if (clz.equals("Vouchers.class")) {
            intent = new Intent().setClass(this, VoucherActivity.class);
        }
        if (clz.equals("Transfer.class")) {
            intent = new Intent().setClass(this, TransferActivity.class);
        }
        // The tag serves as both the tab's id and its label text.
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent));
    }

    private static View createTabView(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        view.getResources().getDrawable(R.drawable.tab_bg_selector);
        ((TextView) view.findViewById(R.id.tabsText)).setText(text);
        return view;
    }

    public void onTabChanged(String tabId) {
    }

    private void displayValues() {

        String rupee = getResources().getString(R.string.Rs);
        DecimalFormat formatter = new DecimalFormat("#.00");
        try {
            SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
            // The stored string is shown exactly as saved, not reformatted; for example, a saved
            // "150" displays as the rupee sign followed by " 150".
            walletamnt.setText(rupee + " " + pref.getString("WALLETBALANCE", "0.00"));
        } catch (NullPointerException e) {
            walletamnt.setText(rupee + " 0.00");
        } catch (Exception e2) {
            walletamnt.setText(rupee + " 0.00");
        }


    }
}
