/*
 * Shows one saved mock-test multiple-choice question and records the user's answer to it. onCreate
 * gathers the ids it needs from three places: shared preferences, the last row of the local
 * userlogin table, and a JSON file in app-private storage. It then fills the question text, the
 * paragraph, image and solution web views, and the options list. Selected_Option is the shared
 * state that drives everything else: "no" means unanswered and options can be tapped; a number
 * means answered, so the adapter marks right and wrong options and the continue area and solution
 * become available. Tapping an option posts the answer through Savemcqinfo, whose reply can reset
 * the question to unanswered. Checkmcqtest asks the server for the test's service mode and opens
 * the next screen.
 */
package com.bravolix.co;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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

public class McqQuestiondisplay extends AppCompatActivity {


    TextView headerback;
    RelativeLayout headerbackrr;
    Typeface icomoon, icomoon2;

    //////Questions
    TextView textsubmenuname, ttestname, textexpand, textexpand1, textcollapse, textqueno, textqutationname, textsymbol, txtreview;
    RelativeLayout testdummyrr, rrmain;
    ScrollView scrolltest;
    /**
     * Four web views, each loaded with a URL taken from the question JSON: webView shows the full
     * paragraph, webview1 the collapsed paragraph, solwebview the solution, and queimage the
     * question image.
     */
    Customwebview webView, webview1, solwebview, queimage;
    TextView textsolution;
    //////ImageLoader
    private DisplayImageOptions options;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    //////Internet , Progress Dailog
    ConnectionDetector cd;
    /**
     * Refreshed from ConnectionDetector just before each network task is started, so it only
     * reflects the state at the last tap.
     */
    Boolean isInternetPresent = false;
    /**
     * Shared by both AsyncTasks. Each onPreExecute replaces it with a new dialog and the matching
     * onPostExecute dismisses it, so only one task should run at a time.
     */
    ProgressDialog pDialog;
    //////Options list
    RecyclerView queoptionsrecylerview;
    /**
     * One entry per answer option. The adapter keeps this same list reference, so selection flags
     * changed in a click handler show up after notifyDataSetChanged.
     */
    ArrayList<Alternative> alternatives = new ArrayList<>();

    QueRecyclerViewAdapter recyclerView_Adapter1;
    RecyclerView.LayoutManager recyclerViewLayoutManager1;

    /**
     * Holds the whole question file as one string, with the lines joined and no separators between
     * them.
     */
    StringBuffer buffer;
    String menuinfo;
    /**
     * The client, post and form fields are rebuilt inside every doInBackground call, so these
     * fields only carry the most recent request.
     */
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;

    //////Database
    private DbHelper mHelper;
    private SQLiteDatabase dataBase;
    Cursor mCursor;
    File database;

    /**
     * Filled from the "gmart" preferences. A missing key leaves the value null, and it is then
     * sent as-is in the request forms.
     */
    String istateid, icourseid, ilangid, isubjectname, isubjectid, ichapterid, ichaptername, itestid;
    /**
     * iemail and iuserid come from the last row read from userlogin. iquetionid is the ID of the
     * last question entry in the JSON file.
     */
    String iemail, iuserid, iquetionid;

    String itesttime;

    ///Questionsdata elements

    String Question_Image;
    String Paragraph;
    /**
     * "0" makes the adapter show options as HTML text; any other value shows them as images loaded
     * from the option string.
     */
    String Options_Flag;
    /**
     * "no" means unanswered. Otherwise it is the 1-based number of the chosen option as a string,
     * for example "2" for option B.
     */
    String Selected_Option;
    /**
     * 1-based number of the correct option as a string. The adapter subtracts 1 to compare it with
     * a list position.
     */
    String Answer;
    String Solution;
    String Question_Topicname;
    String Question_Name;

    /**
     * Labels options by list position, so position 0 is shown as "A". Only nine labels exist, so a
     * question can label at most nine options.
     */
    String[] queoptionnumbers = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};

    /**
     * Body of the last HTTP response. Each doInBackground resets it to "" first, so a failed
     * request leaves it empty and onPostExecute treats that as an error.
     */
    String response1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView. FLAG_SECURE blocks screenshots and
        // hides the window contents in the recent-apps view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_mcqqueutiondisplay);

        headerback = (TextView) findViewById(R.id.headerback);

        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);

        textsubmenuname = (TextView) findViewById(R.id.textsubmenuname);
        ttestname = (TextView) findViewById(R.id.ttestname);
        testdummyrr = (RelativeLayout) findViewById(R.id.testdummyrr);
        textsymbol = (TextView) findViewById(R.id.textsymbol);
        textsolution = (TextView) findViewById(R.id.textsolution);
        rrmain = (RelativeLayout) findViewById(R.id.rrmain);

        solwebview = (Customwebview) findViewById(R.id.solwebview);
        txtreview = (TextView) findViewById(R.id.txtreview);
        scrolltest = (ScrollView) findViewById(R.id.scrolltest);

        webview1 = (Customwebview) findViewById(R.id.webview1);
        webView = (Customwebview) findViewById(R.id.webview);

        textexpand = (TextView) findViewById(R.id.textexpand);
        textexpand1 = (TextView) findViewById(R.id.textexpand1);
        textcollapse = (TextView) findViewById(R.id.textcollapse);
        textqueno = (TextView) findViewById(R.id.textqueno);
        textqutationname = (TextView) findViewById(R.id.textqutationname);
        queimage = (Customwebview) findViewById(R.id.queimage);


        queoptionsrecylerview = (RecyclerView) findViewById(R.id.lst_items);

        // Posting the scroll delays it until after the first layout pass, so the screen opens at
        // the top instead of wherever focus would place it.
        scrolltest.post(new Runnable() {
            @Override
            public void run() {
                scrolltest.scrollTo(0, 0);
            }
        });

        // Icon fonts from assets turn glyph characters in headerback and textsymbol into icons.
        icomoon2 = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        headerback.setTypeface(icomoon2);
        icomoon = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        textsymbol.setTypeface(icomoon);
        solwebview.setVisibility(View.GONE);

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP removes any activities above an existing Mocktest1 in the back stack;
                // finish then closes this screen as well.
                Intent intent = new Intent(getApplicationContext(), Mocktest1.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // testdummyrr is visible only once an answer exists. Tapping it runs Checkmcqtest when a
        // network connection is reported, and shows a toast otherwise.
        testdummyrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    new Checkmcqtest().execute();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });
        // This logs null on a fresh start, because Selected_Option is only assigned when the JSON
        // is parsed further down.
        Log.e("ypp", "" + Selected_Option);
        textsolution.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The solution is revealed only for an answered question with a non-empty Solution
                // URL. The bottom scroll is posted so it runs after the view becomes visible and
                // the layout has grown.
                if (Selected_Option.equals("no")) {
                    solwebview.setVisibility(View.GONE);
                } else {

                    if (Solution.equals("")) {
                        solwebview.setVisibility(View.GONE);
                    } else {
                        solwebview.setVisibility(View.VISIBLE);
                        scrolltest.post(new Runnable() {
                            @Override
                            public void run() {
                                scrolltest.scrollTo(0, scrolltest.getBottom());
                            }
                        });
                    }
                }


            }
        });

        // textexpand1 and textcollapse switch between the full paragraph (webView) and the compact
        // one (webview1). Exactly one of them is visible after each tap.
        textexpand1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (textexpand1.isClickable()) {
                    textexpand.setVisibility(View.GONE);
                    textexpand1.setVisibility(View.GONE);
                    textcollapse.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webview1.setVisibility(View.GONE);
                }
            }
        });
        textcollapse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (textcollapse.isClickable()) {
                    textexpand.setVisibility(View.GONE);
                    textexpand1.setVisibility(View.VISIBLE);
                    textcollapse.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    webview1.setVisibility(View.VISIBLE);
                }
            }
        });
        textexpand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (textexpand.isClickable()) {
                    textexpand.setVisibility(View.GONE);
                    textcollapse.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webview1.setVisibility(View.GONE);
                    // The first expand also forces webView to full height and requests a new
                    // layout so the change takes effect.
                    webView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    webView.requestLayout();


                }
            }
        });
        // Returning true consumes the long press, so the web content offers no text selection or
        // context menu. The same is done for webview1, queimage and solwebview.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return (true);
            }
        });
        webview1.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return (true);
            }
        });

        queimage.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return (true);
            }
        });
        //////Retrieve saved state, course, subject, chapter and test ids

        try {
            // getString with a null default plus the empty catch means any missing preference
            // simply leaves its field null.
            SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
            istateid = pref.getString("MSTATEID", null);
            icourseid = pref.getString("MCOURSEID", null);
            ilangid = pref.getString("MLANGID", null);
            isubjectname = pref.getString("MSUBJECTNAME", null);
            isubjectid = pref.getString("MSUBJECTID", null);
            ichapterid = pref.getString("MCHAPTERID", null);
            ichaptername = pref.getString("MCHAPTERNAME", null);
            itestid = pref.getString("MTESTID", null);
        } catch (NullPointerException e) {

        }
        // Html.fromHtml renders tags and entities stored in the chapter name as styled text.
        textsubmenuname.setText(Html.fromHtml(ichaptername));
        // JavaScript is enabled for webView, queimage and solwebview but left at its default for
        // webview1. Zoom, scroll bars and long clicks are turned off on all four.
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHapticFeedbackEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setLongClickable(false);
        webView.setClickable(false);


        WebSettings webSettings1 = webview1.getSettings();
        webview1.getSettings().setDomStorageEnabled(false);
        webview1.getSettings().setSupportZoom(false);
        webview1.getSettings().setBuiltInZoomControls(false);
        webview1.setVerticalScrollBarEnabled(false);
        webview1.setLongClickable(false);
        webview1.setClickable(false);
        webSettings1.setBuiltInZoomControls(false);


        WebSettings webSettings2 = queimage.getSettings();
        queimage.getSettings().setJavaScriptEnabled(true);
        queimage.getSettings().setDomStorageEnabled(false);
        queimage.getSettings().setSupportZoom(false);
        queimage.getSettings().setBuiltInZoomControls(false);
        queimage.setVerticalScrollBarEnabled(false);
        queimage.setHapticFeedbackEnabled(false);
        webSettings2.setBuiltInZoomControls(false);
        queimage.setLongClickable(false);
        queimage.setClickable(false);


        WebSettings webSettings3 = solwebview.getSettings();
        solwebview.getSettings().setDomStorageEnabled(false);
        solwebview.getSettings().setJavaScriptEnabled(true);
        solwebview.getSettings().setSupportZoom(false);
        solwebview.getSettings().setBuiltInZoomControls(false);
        solwebview.setVerticalScrollBarEnabled(false);
        solwebview.setLongClickable(false);
        solwebview.setClickable(false);
        webSettings3.setBuiltInZoomControls(false);
        solwebview.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return (true);
            }
        });

        cd = new ConnectionDetector(getApplicationContext());
        mHelper = new DbHelper(getApplicationContext());
        // The file is checked for existence first, so the helper opens the database only when it
        // has already been created. Any exception leaves iemail and iuserid null.
        database = getDatabasePath("gmartdb");
        //////Retrieve email id ,user id
        try {
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if (mCursor.getCount() != 0) {
                    if (mCursor.moveToFirst()) {
                        // The loop overwrites iemail and iuserid on every row, so the values kept
                        // come from the last row of userlogin.
                        do {
                            iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));
                            iuserid = mCursor.getString(mCursor.getColumnIndex("tuserid"));

                        } while (mCursor.moveToNext());
                    }
                }
            }
            mCursor.close();
            dataBase.close();
            mHelper.close();
        } catch (Exception e) {

        }

        // initImageLoader must run before the singleton is used for displaying images. The options
        // show homelogo while loading and placeholder for an empty URI, cache in memory and on
        // disk, and decode as RGB_565, which uses 2 bytes per pixel instead of 4.
        initImageLoader();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.homelogo)
                .showImageForEmptyUri(R.drawable.placeholder)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        /////Read the saved question file

        {
            String filepath = "gmart";
            String filename = "mocktestmcqinfo.json";
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            // getDir returns an app-private directory, creating it if needed, and the question
            // file is read from there.
            File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
            File myInternalFile = new File(directory, filename);
            menuinfo = "";
            String tempmenuinfo = "";
            try {
                FileInputStream fis = new FileInputStream(myInternalFile);
                DataInputStream in = new DataInputStream(fis);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                // readLine strips line terminators, so a file containing two lines "{" and "}"
                // becomes "{}".
                while ((strLine = br.readLine()) != null) {
                    tempmenuinfo = tempmenuinfo + strLine;
                }
                in.close();
                menuinfo = tempmenuinfo.toString().trim();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Cleared before parsing so repeated runs do not duplicate options.
        alternatives.clear();
        try {
            JSONObject jsonRoot = new JSONObject(menuinfo);
            JSONArray jsonData = jsonRoot.getJSONArray("mcqquestions");
            // Options from every entry are appended, but the scalar fields are overwritten on each
            // pass. For example, two entries with four options each give eight rows alongside the
            // fields of the second entry.
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject jsonobject = jsonData.getJSONObject(i);
                // Pattern.quote is needed because "$" is a regex anchor. For example, "x$$y$$z"
                // splits into three options, each starting with selection flag "0".
                String[] tempqueoptionname = jsonobject.getString("Question_Options").split(Pattern.quote("$$"));
                for (int i1 = 0; i1 < tempqueoptionname.length; i1++) {
                    Alternative alternative = new Alternative();
                    alternative.setqueoptionname(tempqueoptionname[i1]);
                    alternative.setqueoptionselected("0");
                    alternatives.add(alternative);
                }

                iquetionid = jsonobject.getString("ID");
                Question_Image = jsonobject.getString("Question_Image");
                Paragraph = jsonobject.getString("Paragraph");
                Options_Flag = jsonobject.getString("Options_Flag");
                Selected_Option = jsonobject.getString("Selected_Option");
                Answer = jsonobject.getString("Answer");
                Solution = jsonobject.getString("Solution");
                Question_Topicname = jsonobject.getString("Question_Topicname");
                ttestname.setText(Html.fromHtml(jsonobject.getString("Test_Name")));
                Question_Name = jsonobject.getString("Question_Name");
                Log.e("ypp", "" + Selected_Option);
            }
        } catch (JSONException e) {
        }

        // The continue area appears only after an answer has been recorded.
        if (Selected_Option.equals("no")) {
            testdummyrr.setVisibility(View.GONE);
        } else {
            testdummyrr.setVisibility(View.VISIBLE);
        }


        // A grid with one column lays the options out as a vertical list. Nested scrolling is off
        // so the list scrolls with the outer ScrollView.
        recyclerViewLayoutManager1 = new GridLayoutManager(this, 1);
        queoptionsrecylerview.setLayoutManager(recyclerViewLayoutManager1);
        queoptionsrecylerview.setNestedScrollingEnabled(false);
        recyclerView_Adapter1 = new QueRecyclerViewAdapter(McqQuestiondisplay.this, alternatives, Options_Flag);
        queoptionsrecylerview.setAdapter(recyclerView_Adapter1);
        recyclerView_Adapter1.notifyDataSetChanged();

        // Copied into a final local so the anonymous WebViewClients below can reload it.
        final String urlname = Paragraph;


        // An empty paragraph URL hides the whole paragraph container, but both paragraph views are
        // still asked to load it.
        if (urlname.equals("")) {
            rrmain.setVisibility(View.GONE);
        } else {
            rrmain.setVisibility(View.VISIBLE);
        }

        webView.loadUrl(urlname);
        webview1.loadUrl(urlname);


        // The solution loads now but stays hidden (it was set GONE above) until textsolution
        // reveals it.
        solwebview.loadUrl(Solution);

        // With no question name, only the image shows; with a name but no image, only the text
        // shows; with both, both show.
        if (Question_Name.equals("")) {
            queimage.setVisibility(View.VISIBLE);
            textqutationname.setVisibility(View.GONE);
        } else {
            if (Question_Image.equals("")) {
                queimage.setVisibility(View.GONE);
                textqutationname.setVisibility(View.VISIBLE);
            } else {
                if (!Question_Name.equals("") && !Question_Image.equals("")) {
                    queimage.setVisibility(View.VISIBLE);
                    textqutationname.setVisibility(View.VISIBLE);
                }
            }
        }

        String temp = Question_Name.toString();


        textqutationname.setText(Html.fromHtml(temp));
        queimage.loadUrl(Question_Image);
        // Load errors swap in the bundled sample.html page. On a certificate error, both dialog
        // buttons call handler.cancel(), so that page never loads. shouldOverrideUrlLoading
        // reloads Question_Image, so tapped links never leave it.
        queimage.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                view.loadUrl("file:///android_asset/sample.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(McqQuestiondisplay.this);
                builder.setMessage("Do you want to proceed?");
                builder.setPositiveButton("proceed",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(Question_Image);
                return true;
            }

            public void onPageFinished(WebView view, String url) {

            }
        });

        // Same handling as queimage, except that link taps reload the paragraph URL held in
        // urlname.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                view.loadUrl("file:///android_asset/sample.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(McqQuestiondisplay.this);
                builder.setMessage("Do you want to proceed?");
                builder.setPositiveButton("proceed",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(urlname);
                return true;
            }

            public void onPageFinished(WebView view, String url) {

            }
        });
        // Same handling for the compact paragraph view, which is also pinned to urlname.
        webview1.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                view.loadUrl("file:///android_asset/sample.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(McqQuestiondisplay.this);
                builder.setMessage("Do you want to proceed?");
                builder.setPositiveButton("proceed",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(urlname);
                return true;
            }

            public void onPageFinished(WebView view, String url) {

            }
        });

        // Same handling for the solution view, which is pinned to Solution.
        solwebview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                view.loadUrl("file:///android_asset/sample.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(McqQuestiondisplay.this);
                builder.setMessage("Do you want to proceed?");
                builder.setPositiveButton("proceed",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(Solution);
                return true;
            }

            public void onPageFinished(WebView view, String url) {

            }
        });

    }


    /**
     * Sizes the memory cache at one eighth of the per-app memory class. Because of integer
     * division, a 64 MB class gives 64/8 = 8 and then 8388608 bytes, while a 20 MB class gives 2
     * and then 2097152 bytes.
     */
    public void initImageLoader() {
        int memoryCacheSize;
        // ECLAIR is API level 5, so on any device able to run the support library this branch is
        // always the one taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Use 1/8th of the available memory for this memory cache
            memoryCacheSize = memClass / 8 * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        // The FIFO cache limit is 1000000 bytes below memoryCacheSize, for example 7388608 for the
        // 8 MB case. LIFO processing loads the most recently requested image first, which suits
        // views that are being rebound. MD5 file names give each URI a fixed name in the disk
        // cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.MIN_PRIORITY + 2)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(
                        new FIFOLimitedMemoryCache(memoryCacheSize - 1000 * 1000))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging().build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(config);
    }

    /**
     * Binds the activity's alternatives list into option rows. It reads the activity's
     * Selected_Option, Answer, imageLoader and options fields directly, which is why it is an
     * inner class.
     */
    public class QueRecyclerViewAdapter extends RecyclerView.Adapter<QueRecyclerViewAdapter.DataObjectHolder> {
        ArrayList<Alternative> quetionoptions;
        String optionsflag1;

        public QueRecyclerViewAdapter(Context mainActivity, ArrayList<Alternative> alternative, String optionsflag) {
            this.quetionoptions = alternative;
            this.optionsflag1 = optionsflag;
        }

        @Override
        public QueRecyclerViewAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mocktestqueoptionscustomlist, parent, false);

            QueRecyclerViewAdapter.DataObjectHolder dataObjectHolder = new QueRecyclerViewAdapter.DataObjectHolder(view);
            return dataObjectHolder;
        }

        @Override
        public void onBindViewHolder(final QueRecyclerViewAdapter.DataObjectHolder holder, final int position) {


            // optionsflag1 is captured when the adapter is built, so every row uses the same
            // text-or-image mode.
            if (optionsflag1.equals("0")) {
                holder.textqueoptionname.setVisibility(View.VISIBLE);
                holder.queoptionimage.setVisibility(View.GONE);
                holder.queoptionimgll.setVisibility(View.GONE);
            } else {
                holder.textqueoptionname.setVisibility(View.GONE);
                holder.queoptionimage.setVisibility(View.VISIBLE);
                holder.queoptionimgll.setVisibility(View.VISIBLE);
            }
            final Alternative queoption = quetionoptions.get(position);
            holder.textqueoptionno.setText(queoptionnumbers[position]);

            // While the question is unanswered, every row gets the plain background. Otherwise
            // Answer and Selected_Option must be numeric strings, or parseInt throws.
            if (Selected_Option.equals("no")) {
                holder.relativeLayout.setBackgroundResource(R.drawable.options_background);
            } else {
                int tempadminansw = Integer.parseInt(Answer) - 1;
                int tempuseranswer = Integer.parseInt(Selected_Option) - 1;
                // For Answer "3" and Selected_Option "2", position 2 gets the correct background
                // and position 1 the incorrect one. When both point to the same position, only the
                // correct background is used.
                if (tempadminansw == position && tempuseranswer == position) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.optionscorrectanswer_background);
                } else if (tempadminansw == position) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.optionscorrectanswer_background);
                } else if (tempuseranswer == position) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.optionsincorrectanswer_background);
                } else {
                    holder.relativeLayout.setBackgroundResource(R.drawable.options_background);
                }
            }


            // The same option string is used as HTML text and as an image URI. Only one of the two
            // views is visible, as set by the flag check above.
            holder.textqueoptionname.setText(Html.fromHtml(queoption.getqueoptionname()));
            try{
            ImageView image = holder.queoptionimage;
            imageLoader.displayImage(queoption.getqueoptionname(), image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });}catch(Exception e){
                // If displayImage throws, it is retried with an empty URI, which the display
                // options map to the placeholder drawable.
                ImageView image = holder.queoptionimage;
                imageLoader.displayImage("", image, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            }

            // Clicks act only while Selected_Option is "no". A tap toggles that option's flag;
            // setting it also stores the 1-based answer. All other flags are then cleared, so at
            // most one option is marked.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Selected_Option.equals("no")) {
                        final Alternative queoption = quetionoptions.get(position);
                        if (queoption.getqueoptionselected().equals("0")) {
                            queoption.setqueoptionselected("1");
                            Selected_Option = String.valueOf(position + 1);
                        } else if (queoption.getqueoptionselected().equals("1")) {
                            queoption.setqueoptionselected("0");
                        }
                        for (int i = 0; i < quetionoptions.size(); i++) {
                            if (i != position) {
                                quetionoptions.get(i).setqueoptionselected("0");
                            }
                        }

                        // The immediate background change is followed by notifyDataSetChanged.
                        // Because Selected_Option is now numeric, the rebind applies the correct
                        // and incorrect colouring straight away.
                        if (queoption.getqueoptionselected().equals("0")) {
                            holder.relativeLayout.setBackgroundResource(R.drawable.options_background);
                        } else if (queoption.getqueoptionselected().equals("1")) {
                            holder.relativeLayout.setBackgroundResource(R.drawable.optionschanged_background);

                        }
                        notifyDataSetChanged();

                        // The answer is already stored locally before the connection check. If the
                        // check fails, the toast is shown but Selected_Option keeps the new value,
                        // so further option taps are ignored.
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            new Savemcqinfo().execute();
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return quetionoptions.size();
        }

        /**
         * Caches the row's views. Its own click handler is empty; taps are handled by the listener
         * set on relativeLayout in onBindViewHolder.
         */
        class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView textqueoptionname;
            TextView textqueoptionno;
            RelativeLayout relativeLayout;
            LinearLayout queoptionimgll;
            ImageView queoptionimage;

            public DataObjectHolder(View itemView) {

                super(itemView);

                textqueoptionname = (TextView) itemView.findViewById(R.id.textqueoptionname);
                textqueoptionno = (TextView) itemView.findViewById(R.id.textqueoptionno);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.cardview1);
                queoptionimgll = (LinearLayout) itemView.findViewById(R.id.queoptionimgll);
                queoptionimage = (ImageView) itemView.findViewById(R.id.queoptionimage);


                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }


        }

    }

    /////Check the test's service mode and open the next screen
    public class Checkmcqtest extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a non-cancelable, title-less progress dialog with a custom layout and a
         * transparent window background, which blocks input until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(McqQuestiondisplay.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            pDialog.setCancelable(false);
        }

        /**
         * Posts five form fields to the suggested-tests endpoint. BasicResponseHandler returns the
         * body as a string and throws for status codes of 300 and above; every exception is only
         * printed, leaving response1 "".
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Create a new HttpClient and Post Header
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_suggestedtests_details.php");
                nameValuePairs = new ArrayList<NameValuePair>(5);
                nameValuePairs.add(new BasicNameValuePair("state_id", istateid));
                nameValuePairs.add(new BasicNameValuePair("course_id", icourseid));
                nameValuePairs.add(new BasicNameValuePair("language_id", ilangid));
                nameValuePairs.add(new BasicNameValuePair("email_id", iemail));
                nameValuePairs.add(new BasicNameValuePair("subject_id", isubjectid));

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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            Log.d("Response:", " " + response1);
            String finalresult = "";
            // The catch guards the trim; response1 was set to "" before the request, so an error
            // leaves it empty rather than null.
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }

            String paydec = "";
            if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    //Parsing the fetched Json String to JSON Object
                    JSONObject jsonRoot = new JSONObject(finalresult);
                    JSONArray jsonData = jsonRoot.getJSONArray("mocktestdata");
                    // If several entries come back, the last entry's Service_Mode wins.
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jsonobject = jsonData.getJSONObject(i);

                        paydec = jsonobject.getString("Service_Mode");
                    }
                } catch (JSONException e) {
                }

                // Only "FREE" or "PAID" opens Mocktest3. Any other value, including "" after a
                // parse error, opens Mocktestbuy. Either way this screen finishes.
                if (paydec.equals("FREE") || paydec.equals("PAID")) {
                    Intent intent = new Intent(getApplicationContext(), Mocktest3.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), Mocktestbuy.class);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }


    /////Saving info
    public class Savemcqinfo extends AsyncTask<Void, Void, Void> {

        /**
         * Same blocking dialog as Checkmcqtest. It also stops further option taps while the answer
         * is being sent.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(McqQuestiondisplay.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            pDialog.setCancelable(false);
        }

        /**
         * Sends the ids, the chosen option, the question id and the test id as form fields to the
         * insertion endpoint, with the same error handling as Checkmcqtest.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Create a new HttpClient and Post Header
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_mcqinsertion.php");
                nameValuePairs = new ArrayList<NameValuePair>(8);
                nameValuePairs.add(new BasicNameValuePair("State_ID", istateid));
                nameValuePairs.add(new BasicNameValuePair("Course_ID", icourseid));
                nameValuePairs.add(new BasicNameValuePair("Language_ID", ilangid));
                nameValuePairs.add(new BasicNameValuePair("Email_ID", iemail));
                nameValuePairs.add(new BasicNameValuePair("Subject_ID", isubjectid));
                nameValuePairs.add(new BasicNameValuePair("Topic_ID", ichapterid));
                nameValuePairs.add(new BasicNameValuePair("Selected_Option", Selected_Option));
                nameValuePairs.add(new BasicNameValuePair("question_id", iquetionid));
                nameValuePairs.add(new BasicNameValuePair("test_id", itestid));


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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            Log.e("Response:", " " + response1);
            String finalresult = "";
            try {
                finalresult = response1.toString().trim();
            } catch (NullPointerException e) {

            }
            // An empty reply shows a toast only; the local answer stays, so the options remain
            // locked and marked.
            if (finalresult.equals("")) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
               // A "fail" reply resets Selected_Option to "no", hides the continue area and
               // rebinds the options, so they show plain backgrounds and accept taps again. Any
               // other non-empty reply keeps the answer and shows the continue area.
               if(finalresult.equals("fail")){
                   Selected_Option="no";
                   testdummyrr.setVisibility(View.GONE);
                   recyclerView_Adapter1.notifyDataSetChanged();
               }else{
                   testdummyrr.setVisibility(View.VISIBLE);
                   recyclerView_Adapter1.notifyDataSetChanged();
               }

            }
        }
    }

    /**
     * super.onBackPressed is not called, so back always opens Mocktest1 and then finishes this
     * screen. Unlike the header button, it does not set CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(getApplicationContext(), Mocktest1.class);
        startActivity(intent);
        finish();
        return;
    }

}
