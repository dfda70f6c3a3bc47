/*
 * Drives a mock-test picker screen: the user picks a place, an exam and a language from three
 * dialogs, then sees subject cards, an optional MCQ-of-the-day panel and a list of suggested
 * tests, each of which leads to another activity. Four AsyncTasks send HTTP POST requests.
 * Getmocktestdrop loads a nested place, exam and language JSON tree into response1 and the place
 * list. Getsubjectdatafromserver loads subjects and suggestions for the chosen ids. Selections
 * live in shared String fields and are mirrored into the "gmart" SharedPreferences, so onCreate
 * can restore them and go straight to the subject fetch. Each dialog's OK clears every level below
 * it, and tapping a card, the MCQ panel or a suggestion saves the context to preferences and
 * finishes this activity after starting the next one.
 */
package com.bravolix.co;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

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

/**
 * Inner classes are non-static, so the adapters, item types and AsyncTasks read and write the
 * activity's fields (ids, names, lists, pDialog) directly rather than receiving them as arguments;
 * permissionUtils is built with this activity as its context.
 */
public class Mocktest1 extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
    TextView headermenu, headerback,tmcqdummy,textdown1,textdown2,textdown3,textsubmenuname,textstate,textcourse,textlanguage;
    ScrollView scrolltest;
    RelativeLayout headermenurr,headerbackrr,mcqrr,mcqtestrr,relativestate,relativecourse,relativelanguage;
    RecyclerView mcqtest_recyclerview,sRecyclerView;
    /**
     * response1 holds the raw place/exam/language tree from Getmocktestdrop, which the exam and
     * language dialogs re-parse each time they open; Checkmcqtest writes the same field.
     * subjectresponse1 is shared by the subject task and Getmcqofdayinfo. mocktestgriddec is
     * "first" once the tree was fetched in this activity, otherwise whatever preferences held. The
     * selected*value strings use the server key form name$$id, for example "Alpha$$7".
     */
    String response1,subjectresponse1,mocktestgriddec,stateid,statename,courseid,coursename,langid,langname,selectedstatevalue,selectedcoursevalue,selectedlangvalue,iemail;
    RelativeLayout mainrr,mcqrr1;
    /**
     * One progress dialog reference for every AsyncTask: each onPreExecute overwrites it and the
     * matching onPostExecute dismisses whatever it currently points to, so the tasks are meant to
     * run one after another.
     */
    ProgressDialog pDialog;
    /**
     * Rebuilt inside every doInBackground, so each request gets a fresh DefaultHttpClient and form
     * list; kept as fields only.
     */
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;
    /**
     * Back-press counter read by onBackPressed; it is set back to 0 only when the header menu is
     * tapped.
     */
    int count = 0;
    Typeface fontAwesomeFont,icomoon,icomoon1;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private DisplayImageOptions options;
    ImageLoader imageLoader;
    CustomAlertstateAdapter adapter1;
    CustomAlertcourseAdapter cadapter1;
    CustomAlertlangAdapter ladapter1;
    /**
     * Filled from the root of the subject reply. mcqavailbility equal to "1" shows the MCQ panel,
     * and the ids are posted by Getmcqofdayinfo when that panel is tapped.
     */
    String mcqsubjectname,mcqtopicname,mcqavailbility,mcqsubjectid,mcqtopicid,mcqtestid,mcqquestionid,addsinfo,adddisplaydec,addimageurl;
    private SQLiteDatabase dataBase;
    private DbHelper mHelper;
    Cursor mCursor;
    File database;
    CustomAdapter mAdapter;
   /**
    * Copied from a tapped suggested test in CustomAdapter; Checkmcqtest posts suggsubid and stores
    * all five in preferences before leaving.
    */
   String suggsubid,suggsubname,suggtopicid,suggtestid,suggtopicname;
    PermissionUtils permissionUtils;
    /**
     * Cleared and refilled with six permissions in onCreate before check_permission is called.
     */
    ArrayList<String> permissions= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mocktestmain1);
        permissionUtils=new PermissionUtils(Mocktest1.this);



        permissions.clear();
        textsubmenuname=(TextView)findViewById(R.id.textsubmenuname);
        headermenurr=(RelativeLayout)findViewById(R.id.headermenurr);
        mcqtestrr=(RelativeLayout)findViewById(R.id.mcqtestrr);
        headermenu=(TextView)findViewById(R.id.headermenu);
        scrolltest=(ScrollView)findViewById(R.id.scrollview);
        sRecyclerView = (RecyclerView) findViewById(R.id.lst_items);
        mcqtest_recyclerview=(RecyclerView)findViewById(R.id.mcqtest_recyclerview);
        textdown1=(TextView)findViewById(R.id.textdown1);
        textdown2=(TextView)findViewById(R.id.textdown2);
        textdown3=(TextView)findViewById(R.id.textdown3);
        textstate=(TextView)findViewById(R.id.textstate);
        textcourse=(TextView)findViewById(R.id.textcourse);
        textlanguage=(TextView)findViewById(R.id.textlanguage);
        relativestate=(RelativeLayout)findViewById(R.id.relativestate);
        relativecourse=(RelativeLayout)findViewById(R.id.relativecourse);
        relativelanguage=(RelativeLayout)findViewById(R.id.relativelanguage);
        mcqrr1=(RelativeLayout)findViewById(R.id.mcqrr1);
        mcqrr=(RelativeLayout)findViewById(R.id.mcqrr);
        mainrr=(RelativeLayout)findViewById(R.id.mainrr);
        tmcqdummy=(TextView)findViewById(R.id.tmcqdummy);

        cd=new ConnectionDetector(getApplicationContext());
        icomoon=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        icomoon1=Typeface.createFromAsset(getAssets(), "icomoonmock.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(),  "icomoonsatya.ttf");
        headermenu.setTypeface(icomoon );
        // The mcq ids and the selection fields start as empty strings so the equals("") checks
        // below work before preferences possibly replace them.
        mcqavailbility="";
        mcqsubjectid="";
        mcqtopicid="";
        mcqtestid="";
        mcqquestionid="";
        // The MCQ panel stays hidden until a subject reply reports availability "1".
        mcqrr.setVisibility(View.GONE);
        Typeface custom_font= Typeface.createFromAsset(getAssets(),  "sample/times.ttf");
        tmcqdummy.setTypeface(custom_font);
        textdown1.setTypeface(icomoon );
        textdown2.setTypeface(icomoon );
        textdown3.setTypeface(icomoon );
        textsubmenuname.setTypeface(icomoon1 );
        textsubmenuname.setText(String.valueOf('\ue900'));
        statename="";
        stateid="";
        selectedstatevalue="";
        selectedcoursevalue="";
        courseid="";
        coursename="";
        langname="";
        langid="";
        selectedlangvalue="";

        // Posted so the scroll runs on the UI thread after the pending layout pass, when the
        // ScrollView has measured content; called directly here it would run before layout.
        scrolltest.post(new Runnable() {
            public void run() {
                scrolltest.scrollTo(0, 0);
            }
        });
        try {
            // Deletes the whole app cache directory on every creation, before the image loader is
            // configured; any failure is printed and the screen continues.
            trimCache(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loader must be initialised before getInstance is used to display images in
        // CustomAdapter. The options show placeholdermock1 while loading or for an empty URI,
        // cache in memory and on disc, and decode as RGB_565 at 2 bytes per pixel instead of 4.
        initImageLoader();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.placeholdermock1)
                .showImageForEmptyUri(R.drawable.placeholdermock1).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        mHelper = new DbHelper(getApplicationContext());
        // The user table is read only when the gmartdb file exists. iemail ends as temailid of the
        // last row and is posted as the email field in every later request; it stays null when the
        // file or rows are missing.
        database = getDatabasePath("gmartdb");

        try{
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);

                if (mCursor.getCount() != 0) {

                    if (mCursor.moveToFirst()) {
                        do {
                            iemail=mCursor.getString(mCursor.getColumnIndex("temailid"));

                        } while (mCursor.moveToNext());
                    }
                }
            }
            // Any exception from the query or from closing is swallowed and only leaves iemail
            // unset.
            mCursor.close();
            dataBase.close();
            mHelper.close();
        }
        catch (Exception e)
        {

        }
        //set permission
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Request code 1 tags this batch of six permissions. The outcome comes back through
        // onRequestPermissionsResult and the four callbacks, none of which change the screen's
        // flow.
        permissionUtils.check_permission(permissions,"T&D need permissions", 1);


        // Tapping the MCQ-of-the-day area needs a true isConnectingToInternet result, then posts
        // the mcq ids from the last subject reply; the task saves them and opens
        // McqQuestiondisplay.
        mainrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    new Getmcqofdayinfo().execute();

                } else {
                    Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Header menu: resets the back-press counter, records HOMELOGIN as "no", then routes on
        // the stored LOGIN value.
        headermenurr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count=0;
                SharedPreferences.Editor editm = getSharedPreferences("gmart", MODE_PRIVATE).edit();
                editm.putString("HOMELOGIN", "no");
                editm.commit();

                try {
                    SharedPreferences prefs = getSharedPreferences("gmart", MODE_PRIVATE);
                    String restoredText = prefs.getString("LOGIN", null);
                    // A missing LOGIN leaves restoredText null, and the NullPointerException lands
                    // in the catch below. So both absent and "fail" go to GmartLogin, and any
                    // other value opens UserProfileActivity.
                    if (restoredText.equals("fail")) {
                        Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
                        startActivity(iex);
                        finish();
                    }

                    else{
                        Intent ibill = new Intent(getApplicationContext(), UserProfileActivity.class);
                        startActivity(ibill);
                        finish();
                    }
                }
                catch(NullPointerException e){
                    Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
                    startActivity(iex);
                    finish();
                }
                catch(Exception e){
                    Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
                    startActivity(iex);
                    finish();
                }

            }
        });
        // Place selector: clears the previous radio marks, then shows statesmainlist as
        // Getmocktestdrop filled it. If that task has not finished, or its reply could not be
        // parsed, the list is empty.
        relativestate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int j = 0; j < statesmainlist.size(); j++) {
                    statesmainlist.get(j).setSelected(false);
                }

                final Dialog custom1 = new Dialog(Mocktest1.this);
                Window window = Mocktest1.this.getWindow();
                custom1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                custom1.setContentView(R.layout.activity_statelistdialog);
                Button ok = (Button) custom1.findViewById(R.id.btnok);
                Button cancel = (Button) custom1.findViewById(R.id.btncancel);
                final ListView state_list = (ListView) custom1.findViewById(R.id.list);

                adapter1 = new CustomAlertstateAdapter(Mocktest1.this, statesmainlist);
                state_list.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                state_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                            // Single choice comes from clearing every flag and setting only the
                            // tapped one, because the adapter checks each radio from isSelected.
                            // The fields change on tap, before OK, and Cancel only dismisses the
                            // dialog.
                            for (int j = 0; j < statesmainlist.size(); j++) {
                                statesmainlist.get(j).setSelected(false);
                            }


                            Mockteststateclass country = statesmainlist.get(position);

                            statename = country.getstatename();
                            stateid = country.getstateid();
                            // Rebuilds the server key: name "Alpha" and id "7" give "Alpha$$7",
                            // which the exam and language dialogs compare against the keys of
                            // response1.
                            selectedstatevalue = country.getstatename()+"$$"+country.getstateid();

                            country.setSelected(true);
                            adapter1.notifyDataSetChanged();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        custom1.dismiss();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Confirming a place invalidates every level below it: exam and language
                        // values and labels reset, the three result sections hide and the subject
                        // grid is emptied.
                        textstate.setText(statename);
                        custom1.dismiss();
                        selectedcoursevalue = "";
                        courseid = "";
                        coursename = "";
                        langname = "";
                        langid = "";
                        selectedlangvalue = "";
                        textcourse.setText("Select Exam");
                        textlanguage.setText("Select Language");
                        mcqrr.setVisibility(View.GONE);
                        mcqrr1.setVisibility(View.GONE);
                        mcqtestrr.setVisibility(View.GONE);
                        mItems.clear();
                        GridLayoutManager manager = new GridLayoutManager(Mocktest1.this, 2);
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // With an odd count the last card spans both columns. For 5 items,
                                // positions 0 to 3 take one span each and position 4 takes 2; with
                                // 4 items every position takes 1.
                                return (mItems.size() % 2 != 0 && position == mItems.size() - 1) ? 2 : 1;
                            }
                        });
                        sRecyclerView.setLayoutManager(manager);

                        // A new Adapter over the now-empty mItems replaces the old one, so the
                        // grid shows nothing until the next subject fetch.
                        Adapter adapter = new Adapter(Mocktest1.this, mItems);
                        sRecyclerView.setAdapter(adapter);

                    }
                });
                custom1.show();
            }
        });

        relativecourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exams are nested under the place, so a blank statename blocks this dialog with a
                // toast.
                if(statename.equals("")){
                    Toast toast=Toast.makeText(getApplicationContext(), "Select state", Toast.LENGTH_LONG);
                    toast.show();
                }
                else{
                    // Rebuilt on every open by walking response1. mocktestdata is an array of
                    // objects keyed by place, each key maps to an array of objects keyed by exam,
                    // and each exam key maps to an array of language objects.
                    coursemainlist.clear();
                    int i,j;
                    try {
                        JSONObject jsonRoot1 = new JSONObject(response1);
                        final JSONArray jsonData1 = jsonRoot1.getJSONArray("mocktestdata");
                        for (i = 0; i < jsonData1.length(); i++) {
                            JSONObject jsonobject = jsonData1.getJSONObject(i);
                            Iterator iter = jsonobject.keys();
                            while (iter.hasNext()) {
                                String classnamekey = (String) iter.next();
                                // Only the key matching selectedstatevalue, ignoring case, is
                                // expanded; every exam key under it becomes one list entry.
                                if (classnamekey.equalsIgnoreCase(selectedstatevalue)) {
                                    JSONArray jsonarray1 = jsonobject.getJSONArray(selectedstatevalue);
                                    Log.e("esac size", "" + jsonarray1.length());
                                    if (jsonarray1.length() > 0) {
                                        for (j = 0; j < jsonarray1.length(); j++) {
                                            JSONObject jsonroot1 = jsonarray1.getJSONObject(j);
                                            Iterator iter1 = jsonroot1.keys();
                                            while (iter1.hasNext()) {
                                                String classnamekey1 = (String) iter1.next();
                                                // Pattern.quote is needed because split takes a
                                                // regex and $ is an anchor there; "Beta$$3" splits
                                                // into "Beta" and "3". A key without $$ yields one
                                                // element, and temp[1] then throws
                                                // ArrayIndexOutOfBoundsException, which the
                                                // JSONException handler does not catch.
                                                String temp[] = classnamekey1.split(Pattern.quote("$$"));
                                                coursemainlist.add(new Mocktestcourceclass(temp[0], temp[1], false));


                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (JSONException j1) {

                    }
                    for (i = 0; i < coursemainlist.size(); i++) {
                        Mocktestcourceclass country = coursemainlist.get(i);
                        country.setSelected(false);
                    }

                    final Dialog custom1 = new Dialog(Mocktest1.this);
                    Window window = Mocktest1.this.getWindow();
                    custom1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    custom1.setContentView(R.layout.activity_courselistdialog);
                    Button ok = (Button) custom1.findViewById(R.id.btnok);
                    Button cancel = (Button) custom1.findViewById(R.id.btncancel);
                    final ListView state_list = (ListView) custom1.findViewById(R.id.list);

                    cadapter1 = new CustomAlertcourseAdapter(Mocktest1.this, coursemainlist);
                    state_list.setAdapter(cadapter1);
                    cadapter1.notifyDataSetChanged();
                    state_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                            for (int j = 0; j < coursemainlist.size(); j++) {
                                coursemainlist.get(j).setSelected(false);
                            }

                            // Mocktestcourceclass reuses getstatename and getstateid for the exam
                            // name and id. selectedcoursevalue is again name$$id so the language
                            // dialog can match it.
                            Mocktestcourceclass country = coursemainlist.get(position);

                            coursename = country.getstatename();
                            courseid = country.getstateid();
                            selectedcoursevalue = country.getstatename()+"$$"+country.getstateid();

                            country.setSelected(true);
                            cadapter1.notifyDataSetChanged();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            custom1.dismiss();
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Confirming an exam resets only the language level, hides the
                            // sections and empties both the subject grid and the suggested-test
                            // list; nothing is fetched until a language is confirmed.
                            textcourse.setText(coursename);
                            langname = "";
                            langid = "";
                            selectedlangvalue = "";
                            textlanguage.setText("Select Language");
                            mcqrr.setVisibility(View.GONE);
                            mcqrr1.setVisibility(View.GONE);
                            mcqtestrr.setVisibility(View.GONE);
                            mItems.clear();
                            mcqitems.clear();
                            GridLayoutManager manager = new GridLayoutManager(Mocktest1.this, 2);
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return (mItems.size() % 2 != 0 && position == mItems.size() - 1) ? 2 : 1;
                                }
                            });
                            sRecyclerView.setLayoutManager(manager);

                            Adapter adapter = new Adapter(Mocktest1.this, mItems);
                            sRecyclerView.setAdapter(adapter);
                            custom1.dismiss();
                        }
                    });
                    custom1.show();

                }

            }
        });

        relativelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Languages need both a place and an exam, checked in that order so the toast
                // names the first missing choice.
                if(statename.equals("")){
                    Toast toast=Toast.makeText(getApplicationContext(), "Select state", Toast.LENGTH_LONG);
                    toast.show();
                }
                else if(coursename.equals("")){
                    Toast toast=Toast.makeText(getApplicationContext(), "Select Exam", Toast.LENGTH_LONG);
                    toast.show();
                }else {
                    langmainlist.clear();
                    int i, j, k;
                    try {
                        JSONObject jsonRoot1 = new JSONObject(response1);
                        final JSONArray jsonData1 = jsonRoot1.getJSONArray("mocktestdata");
                        for (i = 0; i < jsonData1.length(); i++) {
                            JSONObject jsonobject = jsonData1.getJSONObject(i);
                            Iterator iter = jsonobject.keys();
                            while (iter.hasNext()) {
                                String classnamekey = (String) iter.next();
                                if (classnamekey.equalsIgnoreCase(selectedstatevalue)) {
                                    JSONArray jsonarray1 = jsonobject.getJSONArray(selectedstatevalue);
                                    Log.e("esac size", "" + jsonarray1.length());
                                    if (jsonarray1.length() > 0) {
                                        for (j = 0; j < jsonarray1.length(); j++) {
                                            JSONObject jsonroot1 = jsonarray1.getJSONObject(j);
                                            Iterator iter1 = jsonroot1.keys();
                                            while (iter1.hasNext()) {
                                                String classnamekey1 = (String) iter1.next();
                                                // Goes one level deeper. Under the matching exam
                                                // key, each element is a language object read
                                                // through Language_Name and ID;
                                                // {"Language_Name":"L1","ID":"2"} becomes entry L1
                                                // with id 2. A missing field ends the walk in the
                                                // JSONException handler and keeps the entries added
                                                // so far.
                                                if (classnamekey1.equalsIgnoreCase(selectedcoursevalue)) {

                                                    JSONArray jsonarray2 = jsonroot1.getJSONArray(selectedcoursevalue);
                                                    if (jsonarray2.length() > 0) {
                                                        for (k = 0; k < jsonarray2.length(); k++) {
                                                            JSONObject jsonroot2 = jsonarray2.getJSONObject(k);
                                                            Log.e("ypp", jsonroot2.getString("Language_Name"));
                                                            langmainlist.add(new Mocktestlangclass(jsonroot2.getString("Language_Name"), jsonroot2.getString("ID"), false));

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (JSONException j1) {

                    }

                    for (i = 0; i < langmainlist.size(); i++) {
                        Mocktestlangclass country = langmainlist.get(i);
                        country.setSelected(false);
                    }

                    final Dialog custom1 = new Dialog(Mocktest1.this);
                    Window window = Mocktest1.this.getWindow();
                    custom1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    custom1.setContentView(R.layout.activity_mocklanglistdialog);
                    Button ok = (Button) custom1.findViewById(R.id.btnok);
                    Button cancel = (Button) custom1.findViewById(R.id.btncancel);
                    final ListView state_list = (ListView) custom1.findViewById(R.id.list);

                    ladapter1 = new CustomAlertlangAdapter(Mocktest1.this, langmainlist);
                    state_list.setAdapter(ladapter1);
                    ladapter1.notifyDataSetChanged();
                    state_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                            for (int j = 0; j < langmainlist.size(); j++) {
                                langmainlist.get(j).setSelected(false);
                            }

                            Mocktestlangclass country = langmainlist.get(position);

                            langname = country.getstatename();
                            langid = country.getstateid();
                            selectedlangvalue = country.getstatename()+"$$"+country.getstateid();

                            country.setSelected(true);
                            ladapter1.notifyDataSetChanged();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            custom1.dismiss();
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Confirming a language is the only dialog step that loads data;
                            // Getsubjectdatainfo fetches subjects when all three ids are
                            // non-empty.
                            textlanguage.setText(langname);
                            custom1.dismiss();
                            Getsubjectdatainfo();

                        }
                    });
                    custom1.show();

                }

            }
        });

        // Restores the last saved selection. statename defaults to "", so a first run takes the
        // blank branch below, while ids and full keys default to null.
        statename="";
        try {
            SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
            stateid = pref.getString("MSTATEID", null);
            courseid = pref.getString("MCOURSEID", null);
            langid = pref.getString("MLANGID", null);
            statename = pref.getString("MSTATENAME", "");
            coursename = pref.getString("MCOURSENAME", "");
            langname = pref.getString("MLANGNAME", null);
            selectedstatevalue = pref.getString("MSTATENAMEFULL", null);
            selectedcoursevalue = pref.getString("MCOURSENAMEFULL", null);
            selectedlangvalue = pref.getString("MLANGNAMEFULL", null);
            mocktestgriddec = pref.getString("MMOCKTESTGRID", null);
        } catch (NullPointerException p) {
            statename = "";
        }

        try{
        // The shown code always saves the selection keys as one set, so a stored place name leads
        // to restoring the labels and fetching subjects directly. A NullPointerException from
        // either branch, for example a null id reaching equals in Getsubjectdatainfo, falls back
        // to the blank path that loads the tree.
        if(statename.equals("")){
            textstate.setText("Select Place");
            textcourse.setText("Select Exam");
            textlanguage.setText("Select Language");
            GetDatafromserver();

        }
        else{
            textstate.setText(statename);
            textcourse.setText(coursename);
            textlanguage.setText(langname);
            Getsubjectdatainfo();

        }
        }
        catch (NullPointerException e){
                textstate.setText("Select Place");
                textcourse.setText("Select Exam");
                textlanguage.setText("Select Language");
                GetDatafromserver();

        }
    }


    /**
     * One subject card holds the name, id and Service_Mode from the subject reply; the mode picks
     * both the badge shown and the activity opened on tap.
     */
    public class GridItem {

        private String subname;
        private String subid;
        private String submode;

        public GridItem(String subname, String subid, String submode) {
            this.subname = subname;
            this.subid = subid;
            this.submode = submode;

        }

        public String getsubname() {
            return subname;
        }

        public void setsubname(String subname) {
            this.subname = subname;
        }

        public String getsubid() {
            return subid;
        }

        public void setsubid(String subid) {
            this.subid = subid;
        }

        public String getsubmode() {
            return submode;
        }

        public void setsubmode(String submode) {
            this.submode = submode;
        }


    }

    /**
     * Backs the subject grid. It is cleared and refilled in place, and each refresh also builds a
     * new Adapter and span lookup around this same list.
     */
    private List<GridItem> mItems = new ArrayList<GridItem>();

    /**
     * Two-column subject grid adapter; it binds the name and the mode badge and handles the card
     * tap.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.GridViewHolder> {

        private Context mContext;
        private List<GridItem> mItems = null;
        private LayoutInflater mLayoutInflater;

        public Adapter(Context context, List<GridItem> items) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        @Override
        public int getItemCount() {
            // Reads the list passed in, which is the activity's mItems, so clearing that list
            // empties this adapter too.
            return mItems.size();
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mocktestsubject_grid_item, parent, false);
            int width = parent.getMeasuredWidth() / 2;
            width -= mContext.getResources().getDimensionPixelSize(R.dimen.recycler_view_padding);
            return new GridViewHolder(itemView,width);
        }

        @Override
        public void onBindViewHolder(GridViewHolder viewHolder, final int position) {

            final GridItem item = mItems.get(position);

            viewHolder.textsubject.setText(item.getsubname());

            // FREE and PAID show btnpaid with the mode as its label and a matching drawable. Any
            // other mode, including an empty string, shows only btnbuy.
            if(item.getsubmode().equals("FREE")){
                viewHolder.btnbuy.setVisibility(View.GONE);
                viewHolder.btnpaid.setVisibility(View.VISIBLE);
                viewHolder.btnpaid.setText("FREE");
                viewHolder.btnpaid.setBackgroundResource(R.drawable.mocktestbuttonfree);
            }
            else if(item.getsubmode().equals("PAID")){
                viewHolder.btnbuy.setVisibility(View.GONE);
                viewHolder.btnpaid.setVisibility(View.VISIBLE);
                viewHolder.btnpaid.setText("PAID");
                viewHolder.btnpaid.setBackgroundResource(R.drawable.mocktestbuttonpaid);
            }
            else{
                viewHolder.btnbuy.setVisibility(View.VISIBLE);
                viewHolder.btnpaid.setVisibility(View.GONE);
            }

            viewHolder.cardrr.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Re-reads the item by the captured position, so the tap acts on the item
                    // bound at that position.
                    GridItem item = mItems.get(position);

                    // Saves the full selection plus the tapped subject so the next screen and a
                    // later onCreate can restore it. MMOCKTESTGRID "second" makes a restored
                    // screen fetch the place tree again after loading subjects.
                    SharedPreferences.Editor editmovie = getSharedPreferences("gmart", MODE_PRIVATE).edit();
                    editmovie.putString("MSTATEID", stateid);
                    editmovie.putString("MCOURSEID", courseid);
                    editmovie.putString("MLANGID", langid);
                    editmovie.putString("MSUBJECTNAME", item.getsubname());
                    editmovie.putString("MSUBJECTID", item.getsubid());
                    editmovie.putString("MSTATENAME", statename);
                    editmovie.putString("MCOURSENAME", coursename);
                    editmovie.putString("MLANGNAME", langname);
                    editmovie.putString("MSTATENAMEFULL", selectedstatevalue);
                    editmovie.putString("MCOURSENAMEFULL", selectedcoursevalue);
                    editmovie.putString("MLANGNAMEFULL", selectedlangvalue);
                    editmovie.putString("MMOCKTESTGRID", "second");
                    editmovie.putString("ADDDISPLAY","no");
                    editmovie.commit();
                    // FREE and PAID both open Mocktest2 and any other mode opens Mocktestbuy; this
                    // activity finishes in every case.
                    if(item.getsubmode().equals("FREE")){
                        Intent intent = new Intent(getApplicationContext(), Mocktest2.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(item.getsubmode().equals("PAID")){
                        Intent intent = new Intent(getApplicationContext(), Mocktest2.class);
                        startActivity(intent);
                        finish();
                    }
                    else{

                        Intent intent = new Intent(getApplicationContext(), Mocktestbuy.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });

        }

        /**
         * Looks up the card's views once per inflated item view so binding does no findViewById
         * calls.
         */
        protected class GridViewHolder extends RecyclerView.ViewHolder {
            Button btnbuy,btnpaid;
            TextView textsubject;
            RelativeLayout cardrr;

            public GridViewHolder(View itemView, int width) {
                super(itemView);
                cardrr=(RelativeLayout) itemView.findViewById(R.id.cardrr);
                textsubject = (TextView) itemView.findViewById(R.id.textsubject);
                btnbuy=(Button)itemView.findViewById(R.id.btnbuy);
                btnpaid=(Button)itemView.findViewById(R.id.btnpaid);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to the same permissionUtils that issued the request in onCreate.
        permissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    @Override
    public void PermissionGranted(int request_code) {

    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

    }

    @Override
    public void PermissionDenied(int request_code) {

    }

    @Override
    public void NeverAskAgain(int request_code) {

    }

    /**
     * Entry point for the subject fetch. It hides the MCQ panel, the grid section and the
     * suggestions first, then needs all three ids to be non-empty and a true
     * isConnectingToInternet result. A null id throws NullPointerException back to the caller.
     */
    private void Getsubjectdatainfo() {
        mcqrr.setVisibility(View.GONE);
        mcqrr1.setVisibility(View.GONE);
        mcqtestrr.setVisibility(View.GONE);
        if(stateid.equals("") || courseid.equals("") || langid.equals("")){

        }
        else{
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                new Getsubjectdatafromserver().execute();
            }
            else{
                Toast.makeText(getApplicationContext(), "please connect to network" , Toast.LENGTH_SHORT).show();
            }

        }

    }
    /**
     * Posts state_id, course_id, language_id and email_id and builds the subject grid, the MCQ
     * panel and the suggestions from the reply. Afterwards it may chain Getmocktestdrop so the
     * exam and language dialogs have a tree to parse.
     */
    public class Getsubjectdatafromserver extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show with null title and message, then a custom layout on a
            // transparent window; it cannot be cancelled, so the user waits for onPostExecute.
            pDialog = ProgressDialog.show(Mocktest1.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {



            subjectresponse1 = "";
            try {

                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_step1_demo.php");
                nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("state_id", stateid));
                nameValuePairs.add(new BasicNameValuePair("course_id", courseid));
                nameValuePairs.add(new BasicNameValuePair("language_id", langid));
                nameValuePairs.add(new BasicNameValuePair("email_id", iemail));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for 2xx replies and throws for status 300
                // and above. Every failure is only printed and leaves subjectresponse1 as "",
                // which onPostExecute reports as Something went wrong.
                subjectresponse1 = httpclient.execute(httppost, responseHandler);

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
            String finalresult = "";
            // Dismissed before any parsing so the dialog closes on every path through this method.
            pDialog.dismiss();
            Log.e("Response:", " " + subjectresponse1);
            try {
                // Trimmed so a whitespace-only body counts as empty; the catch covers a null
                // field.
                finalresult = subjectresponse1.toString().trim();
            } catch (NullPointerException n) {
                finalresult = "";
            }
            if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                // The selection is saved only after a non-empty reply, so a failed fetch keeps the
                // previously stored selection.
                SharedPreferences.Editor editmovie = getSharedPreferences("gmart", MODE_PRIVATE).edit();
                editmovie.putString("MSTATEID", stateid);
                editmovie.putString("MCOURSEID", courseid);
                editmovie.putString("MLANGID", langid);
                editmovie.putString("MSTATENAME", statename);
                editmovie.putString("MCOURSENAME", coursename);
                editmovie.putString("MLANGNAME", langname);
                editmovie.putString("MSTATENAMEFULL", selectedstatevalue);
                editmovie.putString("MCOURSENAMEFULL", selectedcoursevalue);
                editmovie.putString("MLANGNAMEFULL", selectedlangvalue);
                editmovie.putString("MMOCKTESTGRID", "second");
                editmovie.commit();


                // Both lists are emptied before parsing so results from the previous selection
                // never mix with the new ones.
                mItems.clear();
                mcqitems.clear();

                try {
                    JSONObject jsonRoot = new JSONObject(finalresult);
                    final JSONArray jsonData = jsonRoot.getJSONArray("mocktestdata");
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jsonobject = jsonData.getJSONObject(i);
                        // Each mocktestdata entry needs Subject_Name, ID and Service_Mode. The
                        // first missing field stops parsing through the JSONException handler,
                        // which also skips the MCQ fields and suggestedtests that follow.
                        mItems.add(new GridItem(jsonobject.getString("Subject_Name"), jsonobject.getString("ID"), jsonobject.getString("Service_Mode")));
                    }
                    // Reset before the root fields are read, so a missing field leaves the later
                    // ones empty rather than stale. Without Topic_Name, for example,
                    // mcqavailbility stays "" and the panel hides.
                    mcqsubjectname="";
                    mcqtopicname="";
                    mcqavailbility="";
                    mcqsubjectid="";
                    mcqtopicid="";
                    mcqtestid="";
                    mcqquestionid="";
                    mcqsubjectname=jsonRoot.getString("Subject_Name");
                    mcqtopicname=jsonRoot.getString("Topic_Name");
                    mcqavailbility=jsonRoot.getString("availability");
                    mcqsubjectid=jsonRoot.getString("Subject_ID");
                    mcqtopicid=jsonRoot.getString("Topic_ID");
                    mcqtestid=jsonRoot.getString("Test_ID");
                    mcqquestionid=jsonRoot.getString("Question_ID");
                    final JSONArray jsonData1 = jsonRoot.getJSONArray("suggestedtests");
                    for (int i = 0; i < jsonData1.length(); i++) {
                        JSONObject jsonobject = jsonData1.getJSONObject(i);
                        mcqitems.add(new GridItemmcq(jsonobject.getString("Test_Name"), jsonobject.getString("Test_ID"),jsonobject.getString("image"),jsonobject.getString("questions_count"),jsonobject.getString("Subject_ID"),jsonobject.getString("Topic_ID"),jsonobject.getString("Subject_Name"),jsonobject.getString("Topic_Name")));

                    }
                } catch (JSONException j) {

                }
                // Only the exact string "1" shows the MCQ panel.
                if(mcqavailbility.equals("1")){
                    Log.e("ypp","if "+mcqavailbility);
                    mcqrr.setVisibility(View.VISIBLE);
                }
                else{
                    Log.e("ypp","else "+mcqavailbility);
                    mcqrr.setVisibility(View.GONE);
                }
                GridLayoutManager manager = new GridLayoutManager(Mocktest1.this, 2);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (mItems.size() % 2 != 0 && position == mItems.size() - 1) ? 2 : 1;
                    }
                });
                sRecyclerView.setLayoutManager(manager);


                Adapter adapter = new Adapter(Mocktest1.this,mItems);
                sRecyclerView.setAdapter(adapter);

                // An empty subject list hides both lower sections and shows No Courses. Otherwise
                // the subject section appears, and the suggestion section then depends on mcqitems
                // below.
                if(mItems.size()==0) {
                    mcqrr1.setVisibility(View.GONE);
                    mcqtestrr.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getApplicationContext(), "No Courses", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else{
                    mcqrr1.setVisibility(View.VISIBLE);
                }

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                mcqtest_recyclerview.setLayoutManager(linearLayoutManager);

                // Suggested tests go in a vertical list, and its section shows only when
                // suggestedtests produced entries.
                mAdapter =new CustomAdapter(Mocktest1.this,mcqitems);
                mcqtest_recyclerview.setAdapter(mAdapter);
                if(mcqitems.size()==0){
                    mcqtestrr.setVisibility(View.GONE);
                }
                else{

                    mcqtestrr.setVisibility(View.VISIBLE);
                }
                if (mcqitems.size() == 0 && mcqavailbility.equals("0")) {

                }


            }
            // After a restored start mocktestgriddec is "second", so the tree is fetched now for
            // the exam and language dialogs. Once Getmocktestdrop has run it reads "first", and
            // later subject fetches skip this step. The step also runs when the subject reply was
            // empty.
            if(mocktestgriddec.equals("first")){

            }
            else {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    new Getmocktestdrop().execute();


                } else {
                    Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Fetches the whole place, exam and language tree. The raw text goes into response1 for the
     * dialogs, and the top-level place keys fill statesmainlist.
     */
    public class Getmocktestdrop extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Mocktest1.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response1 = "";
            try {

                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_step.php");
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // The POST carries no form entity. Any failure leaves response1 as "".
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
            String finalresult = "";
            pDialog.dismiss();
            // Unlike the other tasks there is no empty-reply toast; an empty reply just leaves
            // statesmainlist empty.
            Log.d("Response:", " " + response1);
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException n) {
                finalresult = "";
            }
            // Marked before parsing, so even an empty or unparsable reply counts as loaded and
            // Getsubjectdatafromserver does not request the tree again in this activity.
            mocktestgriddec="first";
            statesmainlist.clear();
            try {
                JSONObject jsonRoot = new JSONObject(finalresult);
                final JSONArray jsonData = jsonRoot.getJSONArray("mocktestdata");
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject jsonobject = jsonData.getJSONObject(i);
                    Iterator iter = jsonobject.keys();
                    while (iter.hasNext()) {
                        String classnamekey = (String) iter.next();
                            // Every top-level key is a place in name$$id form; "Alpha$$7" gives
                            // name Alpha and id 7. The same $$ requirement holds as for the exam
                            // keys.
                            String temp[] = classnamekey.split(Pattern.quote("$$"));
                            statesmainlist.add(new Mockteststateclass(temp[0], temp[1], false));

                    }
                }
            } catch (JSONException jsonObject) {

            }

        }
    }
    @Override
    public void onBackPressed() {
        // Exit needs two presses, and the first only shows a toast. The counter has no timeout, so
        // any later press after the first exits.
        count++;
        if(count>=2){
            finish();
        }
        else {
            Toast toast=Toast.makeText(getApplicationContext(), "Tap again to exit.", Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * Deletes the cache directory tree through deleteDir; any exception is ignored.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: children go before their parent because File.delete fails on a non-empty
     * directory. The first child that cannot be deleted stops the walk with false and leaves the
     * rest. A plain file goes straight to delete, and the directory passed in is deleted as well.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    /**
     * Used when no selection is stored: loads the tree if isConnectingToInternet returns true,
     * otherwise shows a toast.
     */
    private void GetDatafromserver() {


        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new Getmocktestdrop().execute();

        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Place entry for the dialog list: name and id split from a tree key, plus the selected flag
     * that the radio button mirrors.
     */
    public class Mockteststateclass {

        String statename = null;
        String stateid = null;
        boolean selected = false;

        public Mockteststateclass(String statename, String stateid,
                                  boolean selected) {
            this.statename = statename;
            this.stateid = stateid;
            this.selected = selected;
        }

        public String getstatename() {
            return statename;
        }

        public void setstatename(String statename) {
            this.statename = statename;
        }

        public String getstateid() {
            return stateid;
        }

        public void setstateid(String stateid) {
            this.stateid = stateid;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
    /**
     * Filled only by Getmocktestdrop; the place dialog reads entries and sets their flags
     * directly.
     */
    ArrayList<Mockteststateclass> statesmainlist = new ArrayList<Mockteststateclass>();
    /**
     * ListView adapter for the place dialog. getItem returns null and getItemId returns 0, so the
     * click handlers index the backing list by position instead.
     */
    public class CustomAlertstateAdapter extends BaseAdapter {
        ViewHolder holder;

        ArrayList<Mockteststateclass> countryList = null;

        public CustomAlertstateAdapter(Context c, ArrayList<Mockteststateclass> countryList) {
            this.countryList = countryList;

        }

        public int getCount() {
            return countryList.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View row =convertView;

            // Row recycling: a row is inflated only when none is offered and its ViewHolder is
            // stored as the tag. The holder field just points at the most recently bound row.
            if (row == null) {

                row = getLayoutInflater().inflate( R.layout.activity_statelistcustomview, null);
                holder = new ViewHolder();
                holder.deliverytype = (TextView) row
                        .findViewById(R.id.deliverytype);
                holder.rb_Choice = (RadioButton) row
                        .findViewById(R.id.rb_Choice);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            Mockteststateclass country = countryList.get(position);
            // The radio is set entirely from isSelected, so recycled rows show the right state
            // after notifyDataSetChanged.
            holder.rb_Choice.setChecked(country.isSelected());
            holder.rb_Choice.setTag(country);
            holder.deliverytype.setText(country.getstatename());
            return row;
        }

        private class ViewHolder {
            TextView deliveryqty;
            TextView deliverytype;
            RadioButton rb_Choice;
        }
    }
    /**
     * Exam entry with the same shape as the place entry; getstatename and getstateid return the
     * exam name and id.
     */
    public class Mocktestcourceclass {

        String statename = null;
        String stateid = null;
        boolean selected = false;

        public Mocktestcourceclass(String statename, String stateid,
                                   boolean selected) {
            this.statename = statename;
            this.stateid = stateid;
            this.selected = selected;
        }

        public String getstatename() {
            return statename;
        }

        public void setstatename(String statename) {
            this.statename = statename;
        }

        public String getstateid() {
            return stateid;
        }

        public void setstateid(String stateid) {
            this.stateid = stateid;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
    /**
     * Rebuilt from response1 each time the exam dialog opens.
     */
    ArrayList<Mocktestcourceclass> coursemainlist = new ArrayList<Mocktestcourceclass>();
    /**
     * Exam dialog adapter; same row layout and binding as the place adapter.
     */
    public class CustomAlertcourseAdapter extends BaseAdapter {
        ViewHolder holder;

        ArrayList<Mocktestcourceclass> countryList = null;

        public CustomAlertcourseAdapter(Context c, ArrayList<Mocktestcourceclass> countryList) {
            this.countryList = countryList;

        }

        public int getCount() {
            return countryList.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View row =convertView;

            if (row == null) {

                row = getLayoutInflater().inflate( R.layout.activity_statelistcustomview, null);
                holder = new ViewHolder();
                holder.deliverytype = (TextView) row
                        .findViewById(R.id.deliverytype);
                holder.rb_Choice = (RadioButton) row
                        .findViewById(R.id.rb_Choice);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            Mocktestcourceclass country = countryList.get(position);
            holder.rb_Choice.setChecked(country.isSelected());
            holder.rb_Choice.setTag(country);
            holder.deliverytype.setText(country.getstatename());
            return row;
        }

        private class ViewHolder {
            TextView deliveryqty;
            TextView deliverytype;
            RadioButton rb_Choice;
        }
    }
    /**
     * Language entry; the name and id come from Language_Name and ID rather than from a split key.
     */
    public class Mocktestlangclass {

        String statename = null;
        String stateid = null;
        boolean selected = false;

        public Mocktestlangclass(String statename, String stateid,
                                 boolean selected) {
            this.statename = statename;
            this.stateid = stateid;
            this.selected = selected;
        }

        public String getstatename() {
            return statename;
        }

        public void setstatename(String statename) {
            this.statename = statename;
        }

        public String getstateid() {
            return stateid;
        }

        public void setstateid(String stateid) {
            this.stateid = stateid;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
    /**
     * Rebuilt from response1 each time the language dialog opens.
     */
    ArrayList<Mocktestlangclass> langmainlist = new ArrayList<Mocktestlangclass>();
    /**
     * Language dialog adapter; same row layout and binding as the place adapter.
     */
    public class CustomAlertlangAdapter extends BaseAdapter {
        ViewHolder holder;

        ArrayList<Mocktestlangclass> countryList = null;

        public CustomAlertlangAdapter(Context c, ArrayList<Mocktestlangclass> countryList) {
            this.countryList = countryList;

        }

        public int getCount() {
            return countryList.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View row =convertView;

            if (row == null) {

                row = getLayoutInflater().inflate( R.layout.activity_statelistcustomview, null);
                holder = new ViewHolder();
                holder.deliverytype = (TextView) row
                        .findViewById(R.id.deliverytype);
                holder.rb_Choice = (RadioButton) row
                        .findViewById(R.id.rb_Choice);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            Mocktestlangclass country = countryList.get(position);
            holder.rb_Choice.setChecked(country.isSelected());
            holder.rb_Choice.setTag(country);
            holder.deliverytype.setText(country.getstatename());
            return row;
        }

        private class ViewHolder {
            TextView deliveryqty;
            TextView deliverytype;
            RadioButton rb_Choice;
        }
    }
    /**
     * Loads the MCQ-of-the-day details for the ids from the last subject reply, saves the raw
     * reply to a private file and opens McqQuestiondisplay.
     */
    public class Getmcqofdayinfo extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Mocktest1.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {



            subjectresponse1 = "";
            try {

                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_mcq_details.php");
                // Uses capitalised keys such as State_ID and Email_ID, unlike the lower-case keys
                // of the subject request, plus question_id and test_id taken from the subject
                // reply's root.
                nameValuePairs = new ArrayList<NameValuePair>(8);
                nameValuePairs.add(new BasicNameValuePair("State_ID", stateid));
                nameValuePairs.add(new BasicNameValuePair("Course_ID", courseid));
                nameValuePairs.add(new BasicNameValuePair("Language_ID", langid));
                nameValuePairs.add(new BasicNameValuePair("Email_ID", iemail));
                nameValuePairs.add(new BasicNameValuePair("Subject_ID", mcqsubjectid));
                nameValuePairs.add(new BasicNameValuePair("Topic_ID", mcqtopicid));
                nameValuePairs.add(new BasicNameValuePair("question_id", mcqquestionid));
                nameValuePairs.add(new BasicNameValuePair("test_id", mcqtestid));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                subjectresponse1 = httpclient.execute(httppost, responseHandler);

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
            String finalresult = "";
            pDialog.dismiss();
            Log.e("Response:", " " + subjectresponse1);
            try {
                finalresult = subjectresponse1.toString().trim();
            } catch (NullPointerException n) {
                finalresult = "";
            }
            if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                // Writes the reply to mocktestmcqinfo.json in the private directory returned by
                // getDir("gmart"), which Android names app_gmart. A write failure is only printed,
                // and navigation still happens.
                String filename = "mocktestmcqinfo.json" ;
                String filepath = "gmart" ;
                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
                File myInternalFile = new File(directory, filename);
                try {
                    FileOutputStream fos = new FileOutputStream(myInternalFile);
                    fos.write(finalresult.getBytes());
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stores the MCQ subject, topic and test under MSUBJECT*, MCHAPTERID, MCHAPTERNAME
                // and MTESTID together with the whole selection.
                SharedPreferences.Editor editmovie = getSharedPreferences("gmart", MODE_PRIVATE).edit();
                editmovie.putString("MSTATEID", stateid);
                editmovie.putString("MCOURSEID", courseid);
                editmovie.putString("MLANGID", langid);
                editmovie.putString("MSUBJECTNAME", mcqsubjectname);
                editmovie.putString("MSUBJECTID", mcqsubjectid);
                editmovie.putString("MCHAPTERID", mcqtopicid);
                editmovie.putString("MCHAPTERNAME", mcqtopicname);
                editmovie.putString("MTESTID", mcqtestid);
                editmovie.putString("MSTATENAME", statename);
                editmovie.putString("MCOURSENAME", coursename);
                editmovie.putString("MLANGNAME", langname);
                editmovie.putString("MSTATENAMEFULL", selectedstatevalue);
                editmovie.putString("MCOURSENAMEFULL", selectedcoursevalue);
                editmovie.putString("MLANGNAMEFULL", selectedlangvalue);
                editmovie.putString("MMOCKTESTGRID", "second");
                editmovie.putString("ADDDISPLAY","no");
                editmovie.commit();

                Intent intent = new Intent(getApplicationContext(), McqQuestiondisplay.class);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * Suggested tests from the subject reply, shown by CustomAdapter; cleared whenever the subject
     * grid is rebuilt or an exam is confirmed.
     */
    private List<GridItemmcq> mcqitems = new ArrayList<GridItemmcq>();
    /**
     * One suggested test. Every value is kept as the string the server sent, including
     * questions_count and the image URL.
     */
    public class GridItemmcq {

        private String testname;
        private String testid;
        private String testimage;
        private String questioncount;
        private String subjectid;
        private String topicid;
        private String subjectname;
        private String topicname;

        public GridItemmcq(String testname, String testid, String testimage, String questioncount, String subjectid, String topicid,String subjectname,String topicname) {
            this.testname = testname;
            this.testid = testid;
            this.testimage = testimage;
            this.subjectid = subjectid;
            this.topicid = topicid;
            this.questioncount = questioncount;
            this.subjectname = subjectname;
            this.topicname = topicname;

        }
        public String getsubjectname() {
            return subjectname;
        }

        public void setsubjectname(String subjectname) {
            this.subjectname = subjectname;
        }

        public String gettopicname() {
            return topicname;
        }

        public void settopicname(String topicname) {
            this.topicname = topicname;
        }
        public String getsubjectid() {
            return subjectid;
        }

        public void setsubjectid(String subjectid) {
            this.subjectid = subjectid;
        }

        public String gettopicid() {
            return topicid;
        }

        public void settopicid(String topicid) {
            this.topicid = topicid;
        }


        public String gettestimage() {
            return testimage;
        }

        public void settestimage(String testimage) {
            this.testimage = testimage;
        }

        public String getquestioncount() {
            return questioncount;
        }

        public void setquestioncount(String questioncount) {
            this.questioncount = questioncount;
        }

        public String gettestname() {
            return testname;
        }

        public void settestname(String testname) {
            this.testname = testname;
        }

        public String gettestid() {
            return testid;
        }

        public void settestid(String testid) {
            this.testid = testid;
        }

    }


    // Lists the suggested MCQ tests
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
        private Context mContext;

        private List<GridItemmcq> mItems;


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView texttestname,textlock,texttestdec,textcount,textcount1,textquecount;
            RoundRectCornerImageView restoimage1;
            RelativeLayout mainrr;
            public ViewHolder(View v) {
                super(v);

                texttestname = (TextView) v.findViewById(R.id.texttestname);
                mainrr=(RelativeLayout)v.findViewById(R.id.mainrr);
                textquecount = (TextView) v.findViewById(R.id.texttestcount);
                restoimage1 = (RoundRectCornerImageView) v.findViewById(R.id.restoimage1);

            }
        }

        public CustomAdapter(Context context, List<GridItemmcq> items) {
            mItems = items;

            mContext = context;

        }

        @Override
        public CustomAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflate the mocktestmcqtestcustomlist layout
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.mocktestmcqtestcustomlist, viewGroup, false);
            // Use the inflated view to create an new object of ViewHolder
            // class named viewHolder
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder,final  int position) {
            final GridItemmcq item = mItems.get(position);
            // Test names are parsed as HTML, so tags in Test_Name render as formatting.
            viewHolder.texttestname.setText(Html.fromHtml(item.gettestname()));

            // A questions_count of "25", for example, shows as "25 MCQs".
            viewHolder.textquecount.setText(item.getquestioncount()+" MCQs");

            // Backgrounds follow position: 0 uses mcqgradient6, 1 uses mcqgradient1, 2 uses
            // mcqgradient0, 3 uses mcqgradient5, 4 uses mcqgradient4, 5 uses mcqgradient0, 6 uses
            // mcqgradient7, and every later position uses mcqgradient6.
            if(position==0){
                viewHolder.mainrr.setBackgroundResource(R.drawable.mcqgradient6);

            }
            else if(position==1){
                viewHolder.mainrr.setBackgroundResource(R.drawable.mcqgradient1);

            }
            else if(position==2){
                viewHolder.mainrr.setBackgroundResource(R.drawable.mcqgradient0);

            }
            else if(position==3){
                viewHolder.mainrr.setBackgroundResource(R.drawable.mcqgradient5);

            }
            else if(position==4){
                viewHolder.mainrr.setBackgroundResource(R.drawable.mcqgradient4);

            }
            else if(position==5){
                viewHolder.mainrr.setBackgroundResource(R.drawable.mcqgradient0);

            }
            else if(position==6){
                viewHolder.mainrr.setBackgroundResource(R.drawable.mcqgradient7);

            }
            else{
                viewHolder.mainrr.setBackgroundResource(R.drawable.mcqgradient6);

            }

            viewHolder.mainrr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Copies the tapped test into the sugg fields before starting Checkmcqtest,
                    // which reads them in both doInBackground and onPostExecute.
                    suggtopicname=item.gettopicname();
                    suggsubname=item.getsubjectname();
                    suggtestid=item.gettestid();
                    suggsubid=item.getsubjectid();
                    suggtopicid=item.gettopicid();

                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        new Checkmcqtest().execute();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "please connect to network" , Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Loads the test image through the shared ImageLoader with the placeholder options; if
            // displayImage throws, it is called again with an empty URI.
            try {
                RoundRectCornerImageView image;
                image = viewHolder.restoimage1;
                imageLoader.displayImage(item.gettestimage(), image, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });
            } catch (Exception e) {
                RoundRectCornerImageView image;
                image = viewHolder.restoimage1;
                imageLoader.displayImage("", image, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });
            }

        }

        @Override
        public int getItemCount() {
            // Return the number of items in the
            // mItems list to display
            return mItems.size();
        }
    }
    /**
     * Configures the ImageLoader singleton on each onCreate: five loader threads below normal
     * priority, a memory cache sized from the device memory class, a disc cache keyed by MD5 file
     * names, and LIFO order so the newest requests load first.
     */
    public void initImageLoader() {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {

            int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                    .getMemoryClass();
            // A 64 MB memory class gives 64/8 = 8, and 8 × 1024 × 1024 = 8388608 bytes. Integer
            // division makes 36 give 4, so 4 MiB.
            memoryCacheSize = (memClass / 8) * 1024 * 1024; // 1/8th of the memory class
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }

        // The FIFO cache gets memoryCacheSize minus 1000000 bytes, for example 8388608 − 1000000 =
        // 7388608 in the 64 MB case. denyCacheImageMultipleSizesInMemory keeps one decoded size
        // per URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(
                        new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging()
                .build();
        ImageLoader.getInstance().init(config);
    }
    /**
     * Looks up the service mode for the tapped suggestion's subject, saves the suggestion as the
     * current test and opens Mocktest3 or Mocktestbuy.
     */
    public class Checkmcqtest extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Mocktest1.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {



            // Writes the shared response1 field, the same one the exam and language dialogs parse.
            response1 = "";
            try {

                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_suggestedtests_details.php");
                nameValuePairs = new ArrayList<NameValuePair>(5);
                nameValuePairs.add(new BasicNameValuePair("state_id", stateid));
                nameValuePairs.add(new BasicNameValuePair("course_id", courseid));
                nameValuePairs.add(new BasicNameValuePair("language_id", langid));
                nameValuePairs.add(new BasicNameValuePair("email_id", iemail));
                nameValuePairs.add(new BasicNameValuePair("subject_id", suggsubid));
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
            String finalresult = "";
            pDialog.dismiss();
            Log.d("Response:", " " + response1);
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException n) {
                finalresult = "";
            }
            String paydec = "";
            if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonRoot = new JSONObject(finalresult);
                    final JSONArray jsonData = jsonRoot.getJSONArray("mocktestdata");
                    // Only the last mocktestdata element's Service_Mode survives the loop. An
                    // empty array or a parse failure leaves paydec as "", which leads to
                    // Mocktestbuy.
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jsonobject = jsonData.getJSONObject(i);
                        paydec = jsonobject.getString("Service_Mode");
                    }
                } catch (JSONException j) {

                }
                SharedPreferences.Editor editmovie = getSharedPreferences("gmart", MODE_PRIVATE).edit();
                editmovie.putString("MSTATEID", stateid);
                editmovie.putString("MCOURSEID", courseid);
                editmovie.putString("MLANGID", langid);
                editmovie.putString("MSUBJECTNAME", suggsubname);
                editmovie.putString("MSUBJECTID", suggsubid);
                editmovie.putString("MCHAPTERID", suggtopicid);
                editmovie.putString("MCHAPTERNAME", suggtopicname);
                editmovie.putString("MTESTID", suggtestid);
                editmovie.putString("MSTATENAME", statename);
                editmovie.putString("MCOURSENAME", coursename);
                editmovie.putString("MLANGNAME", langname);
                editmovie.putString("MSTATENAMEFULL", selectedstatevalue);
                editmovie.putString("MCOURSENAMEFULL", selectedcoursevalue);
                editmovie.putString("MLANGNAMEFULL", selectedlangvalue);
                editmovie.putString("MMOCKTESTGRID", "second");
                editmovie.putString("ADDDISPLAY", "no");
                editmovie.commit();

                // FREE or PAID opens Mocktest3 and anything else opens Mocktestbuy; either way
                // this activity finishes.
                if(paydec.equals("FREE") || paydec.equals("PAID")){
                    Intent intent = new Intent(getApplicationContext(), Mocktest3.class);
                    startActivity(intent);
                    finish();
                }
                else{

                    Intent intent = new Intent(getApplicationContext(), Mocktestbuy.class);
                    startActivity(intent);
                    finish();
                }

            }

        }
    }


}
