/*
 * Shows the signed-in user's account menu and handles sign-out. onCreate reads the stored email
 * from the local userlogin table, builds a list of section headers and entries, and sends taps to
 * DrawerItemClickListener, which opens other screens by entry title. Signout asks for
 * confirmation, reads the device id when allowed, and runs LogoutUser, which posts the email and
 * id to the server. On a "success" reply it empties the userlogin and cart tables, sets LOGIN to
 * "fail" in the gmart preferences and opens the login screen. The fields iemail, imei and
 * response1 are shared between the UI thread and that task.
 */
package com.bravolix.co;

import android.app.Dialog;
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
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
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

public class UserProfileActivity extends AppCompatActivity {

    TextView textmenuname, textback, textloginemail;
    RelativeLayout headerbackrr;
    Typeface icomoon, icomoon1, icomoonm;
    ListView profile_list;
    /**
     * Backing list shared by the adapter and the click listener, so a tapped position indexes the
     * same item in both.
     */
    ArrayList<Item> items = new ArrayList<>();
    ProfileAdapter padapter;
    ArrayList<String> profilelist = new ArrayList<>();

    private DbHelper mHelper;
    Cursor mCursor;
    private SQLiteDatabase dataBase;
    /**
     * Email of the last userlogin row read in onCreate. It stays null when no row was read.
     */
    String iemail;
    File database;
    StringBuffer buffer;
    String response1;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;

    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Context context;
    /**
     * Device id sent with the logout request. It stays null if it was never read.
     */
    String imei;
    ProgressDialog pDialog;
    HttpResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userprofilelist);

        profile_list = (ListView) findViewById(R.id.profile_list);
        textmenuname = (TextView) findViewById(R.id.textmenuname);
        textloginemail = (TextView) findViewById(R.id.textloginemail);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        mHelper = new DbHelper(getApplicationContext());
        // The database file's existence is checked before the helper is asked to open it.
        database = getApplicationContext().getDatabasePath("gmartdb");
        cd = new ConnectionDetector(getApplicationContext());
        icomoon1 = Typeface.createFromAsset(getAssets(),
                "icomoon.ttf");
        icomoonm = Typeface.createFromAsset(getAssets(),
                "icomoonmock.ttf");
        textmenuname.setTypeface(icomoonm);
        // A single character drawn with the icomoonm typeface set on the line above.
        textmenuname.setText(String.valueOf((char) 0xe900));
        textback=(TextView)findViewById(R.id.headerback);
        textback.setTypeface(icomoon1);
        icomoon = Typeface.createFromAsset(getAssets(),
                "fontawesome-webfont.ttf");

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iex=new Intent(getApplicationContext(),Mocktest1.class);
                startActivity(iex);
                UserProfileActivity.this.finish();

            }
        });




        try {
            // When the file is missing, mCursor and dataBase stay null. The close calls below then
            // throw, and the empty catch swallows that, leaving iemail unchanged.
            if(database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if (mCursor.getCount() != 0) {
                    if (mCursor.moveToFirst()) {
                        // Every row overwrites iemail, so with several rows the last row's email
                        // is the one used.
                        do {
                            iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));

                        } while (mCursor.moveToNext());

                    }

                }


            }
            mCursor.close();
            dataBase.close();
            mHelper.close();

        }
        catch (Exception e){



        }

        // With no stored row this shows "Logged in as : null".
        textloginemail.setText("Logged in as : "+iemail);
        items.clear();
        // Entry titles also act as keys in the DrawerItemClickListener switch, so renaming an
        // entry here needs the matching case label changed too.
        items.add(new SectionItem("Orders"));
        items.add(new EntryItem("Your orders", R.drawable.dishtypeveg));
        items.add(new SectionItem("Account Settings"));
        items.add(new EntryItem("Change Account Settings", R.drawable.dishtypeveg));
        items.add(new EntryItem("Wallet", R.drawable.dishtypeveg));
        items.add(new EntryItem("Legal", R.drawable.dishtypeveg));
        items.add(new EntryItem("Signout", R.drawable.dishtypeveg));
        padapter = new ProfileAdapter(this, items);
        profile_list.setAdapter(padapter);
        padapter.notifyDataSetChanged();
        profile_list.setOnItemClickListener(new DrawerItemClickListener());

    }


    /**
     * Draws two kinds of rows from one list: SectionItem headers and EntryItem menu entries, each
     * with its own layout.
     */
    public class ProfileAdapter extends ArrayAdapter<Item> {

        private Context context;
        private ArrayList<Item> items;
        private  LayoutInflater vi;

        public ProfileAdapter(Context context,ArrayList<Item> items) {
            super(context, 0,items);

            this.context = context;
            this.items = items;
            vi =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // v is returned as convertView only when the item is null. Otherwise a fresh view is
            // inflated every time, because a recycled view could come from the other row layout.
            View v = convertView;

            final Item i = items.get(position);
            if (i != null) {
                if(i.isSection()){

                    SectionItem si = (SectionItem)i;
                    v = vi.inflate(R.layout.activity_userprofile_sectioncustomlist, null);

                    // Header rows clear their click and long-click handlers and turn off
                    // long-click.
                    v.setOnClickListener(null);
                    v.setOnLongClickListener(null);
                    v.setLongClickable(false);

                    final TextView sectionView = (TextView) v.findViewById(R.id.pollQuestion);
                    // Titles are parsed as HTML. The "" + prefix turns a null title into the text
                    // "null" instead of throwing.
                    sectionView.setText(Html.fromHtml("" + si.getTitle()));

                }else{

                    final EntryItem ei = (EntryItem)i;
                    v = vi.inflate(R.layout.activity_userprofilecustomlist, null);
                    final TextView title = (TextView)v.findViewById(R.id.textmenuname);
                    final TextView textarrow = (TextView)v.findViewById(R.id.textarrow);
                    textarrow.setTypeface(icomoon);
                    // The Signout row hides its arrow with INVISIBLE rather than GONE, so the
                    // arrow keeps its space and titles stay aligned with other rows.
                    if(ei.title.equals("Signout")) {
                        textarrow.setVisibility(View.INVISIBLE);
                    } else {
                        textarrow.setVisibility(View.VISIBLE);
                    }
                    if (title != null){
                        String link1 = "" + ei.title;
                        title.setText(Html.fromHtml(link1));

                    }
                }

            }

            return v;

        }
    }

    @Override
    public void onBackPressed() {
        // The system back button does the same as the header: it opens Mocktest1 and finishes this
        // screen.
        Intent iex=new Intent(getApplicationContext(),Mocktest1.class);
        startActivity(iex);
        UserProfileActivity.this.finish();
        return;
    }

    //logout

    public class LogoutUser extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a non-cancelable dialog that blocks input until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown with no title or message and then given a custom layout. The
            // transparent window background means only that layout is visible.
            pDialog = ProgressDialog.show(UserProfileActivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Every exception is printed and swallowed. response1 then keeps its earlier value
            // (null the first time), and onPostExecute treats that as a failed logout.
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_user_logout.php");
                nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                // imei may be null here, for example when reading the device id threw a
                // SecurityException.
                nameValuePairs.add(new BasicNameValuePair("imei",imei));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string for 2xx replies. For other
                // statuses it throws, and that lands in the catch blocks below.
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
                // A null response1 throws NullPointerException, which is caught. finalresult stays
                // "" and the failure branch runs.
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }


            // The match is exact after trimming: "success\n" counts as success, but "Success" does
            // not.
            if(finalresult.equals("success")) {
                Toast.makeText(getApplicationContext(), "You successfully logged out", Toast.LENGTH_LONG).show();



                try{

                    // Each table is cleared in its own try, so a failure on userlogin still lets
                    // the cart be cleared.
                    dataBase=mHelper.getWritableDatabase();
                    // A null where-clause deletes every row in the table.
                    dataBase.delete("userlogin",null, null);
                    mHelper.close();
                    dataBase.close();


                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try{

                    dataBase=mHelper.getWritableDatabase();
                    dataBase.delete("cart",null, null);
                    mHelper.close();
                    dataBase.close();


                }
                catch (Exception e){
                    e.printStackTrace();
                }


                // LOGIN is set to "fail" and the email is kept under LOGINEMAILID. commit writes
                // synchronously, before the login screen starts.
                SharedPreferences.Editor editm = getSharedPreferences("gmart", MODE_PRIVATE).edit();
                editm.putString("LOGIN", "fail");
                editm.putString("LOGINEMAILID", iemail);
                editm.commit();

                Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
                startActivity(iex);
                UserProfileActivity.this.finish();

            } else {

                // Any reply other than "success", including no reply, leaves local data untouched
                // so the user can retry.
                Toast.makeText(getApplicationContext(), "Sorry!please try again", Toast.LENGTH_LONG).show();
            }
        }
    }






    /**
     * Routes list taps by the tapped entry's title, not by its position.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes items directly because the ListView has no header views.
            Item i = items.get(position);


            EntryItem ei = (EntryItem) i;
            switch (ei.title) {
                case "Your orders":
                    Intent intent = new Intent(getApplicationContext(), Mocktestorderinfodisplay.class);
                    startActivity(intent);
                    finish();

                    break;
                case "Change Account Settings":

                    Intent ie = new Intent(getApplicationContext(), EditProfileactivity.class);
                    startActivity(ie);
                    finish();

                    break;
                case "Wallet":

                    // WALLETBALANCE is reset to "0.00" before Walletmain opens.
                    SharedPreferences.Editor editmovie = getSharedPreferences("gmart", MODE_PRIVATE).edit();
                    editmovie.putString("WALLETBALANCE", "0.00");
                    editmovie.commit();

                    Intent iw = new Intent(getApplicationContext(), Walletmain.class);
                    startActivity(iw);
                    finish();
                    break;
                case "Legal":


                    Intent iLegal = new Intent(getApplicationContext(), Legaldisplay.class);
                    startActivity(iLegal);
                    finish();

                    break;
                case "Signout":

                    // Unlike the other entries, Signout does not finish the activity, because
                    // LogoutUser still needs it to show its dialog and handle the reply.
                    final Dialog custom1 = new Dialog(UserProfileActivity.this);
                    custom1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    custom1.setContentView(R.layout.activity_logout_dialog);
                    custom1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button btnno=(Button)custom1.findViewById(R.id.btncancel);
                    Button btnyes=(Button)custom1.findViewById(R.id.btnyes);

                    btnno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The isShowing check keeps dismiss from running on a dialog that is
                            // already closed.
                            if(custom1.isShowing()){
                                custom1.dismiss();
                            }
                        }
                    });

                    btnyes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(custom1.isShowing()){
                                custom1.dismiss();
                            }

                            // Connectivity is checked only after the user confirms. With no
                            // network, no request is made and the user stays signed in.
                            isInternetPresent = cd.isConnectingToInternet();
                            if(isInternetPresent) {

                                try {
                                    // getDeviceId throws SecurityException without the phone-state
                                    // permission. It is swallowed, imei keeps its previous value,
                                    // and the request is still sent.
                                    TelephonyManager mngr = (TelephonyManager) getSystemService(context.TELEPHONY_SERVICE);
                                    imei=mngr.getDeviceId();

                                }
                                catch (SecurityException e){

                                }

                                // A new task is created on each confirmation because an AsyncTask
                                // instance can execute only once.
                                new LogoutUser().execute();

                            } else {
                                Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    custom1.show();


                    break;

            }
        }


    }





}
