package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherActivity extends AppCompatActivity {
    Button btnsubmit;
    StringBuffer buffer;
    ConnectionDetector cd;
    String coupnresult;
    String couponcode;
    String coupondiscount;
    private SQLiteDatabase dataBase;
    File database;
    EditText editvochercode;
    HttpClient httpclient;
    HttpPost httppost;
    String ifromemailid;
    String ifrommobileno;
    String ivochercode;
    List<NameValuePair> nameValuePairs;
    String orderid;
    ProgressDialog pDialog;
    HttpResponse response;
    String response1;
    Boolean isInternetPresent = Boolean.valueOf(false);
    Cursor mCursor = null;
    private DbHelper mHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vouchers);
        this.btnsubmit = (Button) findViewById(R.id.btnsubmit);
        this.editvochercode = (EditText) findViewById(R.id.editvochercode);
    }

    @Override
    public void onResume() {
        super.onResume();
        Displaydata();
    }

    private void Displaydata() {
        cd = new ConnectionDetector(getApplicationContext());

        this.mHelper = new DbHelper(getApplicationContext());
        this.database = getApplicationContext().getDatabasePath("gmartdb");

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VoucherActivity.this.ivochercode = "";
                VoucherActivity.this.ivochercode = VoucherActivity.this.editvochercode.getText().toString().trim();

                if (VoucherActivity.this.ivochercode.equals("")) {
                    Toast.makeText(VoucherActivity.this.getApplicationContext(), "Enter voucher code", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (VoucherActivity.this.database.exists()) {
                            VoucherActivity.this.dataBase = VoucherActivity.this.mHelper.getReadableDatabase();
                            VoucherActivity.this.mCursor = VoucherActivity.this.dataBase.rawQuery("SELECT * FROM userlogin", null);
                            if (!(VoucherActivity.this.mCursor.getCount() == 0 || !VoucherActivity.this.mCursor.moveToFirst())) {
                                do {
                                    VoucherActivity.this.ifromemailid = VoucherActivity.this.mCursor.getString(VoucherActivity.this.mCursor.getColumnIndex("temailid"));
                                    VoucherActivity.this.ifrommobileno = VoucherActivity.this.mCursor.getString(VoucherActivity.this.mCursor.getColumnIndex("tmobileno"));

                                } while (VoucherActivity.this.mCursor.moveToNext());
                            }
                        }

                        mCursor.close();
                        dataBase.close();
                        mHelper.close();
                    } catch (Exception e) {

                    }

                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        // random 7-character transaction id
                        orderid = "";
                        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
                        Random rnd = new Random();
                        StringBuilder sb = new StringBuilder();
                        for (int l = 0; l < 7; l++) {
                            int ranInt = rnd.nextInt(AB.length());
                            sb.append(AB.charAt(ranInt));
                        }
                        orderid = sb.toString();
                        new checkvoucher().execute();
                    } else {
                        Toast.makeText(VoucherActivity.this.getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
        startActivity(intent);
        finish();

    }

    public class checkvoucher extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();

            VoucherActivity.this.pDialog = ProgressDialog.show(VoucherActivity.this, null, null);
            VoucherActivity.this.pDialog.setContentView(R.layout.activity_progressdialog);
            VoucherActivity.this.pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            VoucherActivity.this.pDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            VoucherActivity.this.response1 = "";
            try {
                VoucherActivity.this.httpclient = new DefaultHttpClient();
                VoucherActivity.this.httppost = new HttpPost(ConfigUrls.BASEURL + "app_voucher.php");
                VoucherActivity.this.nameValuePairs = new ArrayList(3);
                VoucherActivity.this.nameValuePairs.add(new BasicNameValuePair("gmail", VoucherActivity.this.ifromemailid));
                VoucherActivity.this.nameValuePairs.add(new BasicNameValuePair("vouchercode", VoucherActivity.this.ivochercode));
                VoucherActivity.this.nameValuePairs.add(new BasicNameValuePair("transactionid", VoucherActivity.this.orderid));
                VoucherActivity.this.httppost.setEntity(new UrlEncodedFormEntity(VoucherActivity.this.nameValuePairs));
                VoucherActivity.this.response1 = VoucherActivity.this.httpclient.execute(VoucherActivity.this.httppost, new BasicResponseHandler());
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
            VoucherActivity.this.pDialog.dismiss();
            Log.d("Response:", " " + VoucherActivity.this.response1);
            String finalresult = "";
            try {
                finalresult = VoucherActivity.this.response1.toString().trim();
            } catch (NullPointerException e) {
            }
            VoucherActivity.this.coupnresult = "";
            VoucherActivity.this.couponcode = "";
            VoucherActivity.this.coupondiscount = "";
            try {
                JSONObject jsonRoot = new JSONObject(finalresult);
                VoucherActivity.this.coupnresult = jsonRoot.getString("result");
                VoucherActivity.this.couponcode = jsonRoot.getString("couponcode");
                VoucherActivity.this.coupondiscount = jsonRoot.getString("Amount");
            } catch (JSONException e2) {
            }

            if (VoucherActivity.this.coupnresult.equalsIgnoreCase("")) {
                Toast.makeText(VoucherActivity.this.getApplicationContext(), "voucher code is invalid", Toast.LENGTH_SHORT).show();
            } else if (VoucherActivity.this.coupnresult.equalsIgnoreCase("success")) {
                Toast.makeText(VoucherActivity.this.getApplicationContext(), " Successfully Applied", Toast.LENGTH_SHORT).show();
                Intent iw=new Intent(getApplicationContext(),Walletmain.class);
                   startActivity(iw);
                finish();

            } else if (VoucherActivity.this.coupnresult.equalsIgnoreCase("invalid")) {
                Toast.makeText(VoucherActivity.this.getApplicationContext(), "voucher code is invalid", Toast.LENGTH_SHORT).show();
            } else if (VoucherActivity.this.coupnresult.equalsIgnoreCase("exceeded")) {
                Toast.makeText(VoucherActivity.this.getApplicationContext(), "voucher code is exceeded", Toast.LENGTH_SHORT).show();
            } else if (VoucherActivity.this.coupnresult.equalsIgnoreCase("expired")) {
                Toast.makeText(VoucherActivity.this.getApplicationContext(), "voucher code is expired", Toast.LENGTH_SHORT).show();
            } else if (VoucherActivity.this.coupnresult.equalsIgnoreCase("invalid user")) {
                Toast.makeText(VoucherActivity.this.getApplicationContext(), "This voucher code is account specific", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
