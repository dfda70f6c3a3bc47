/*
 * Runs a timed mock test from a saved questions file, then posts the answers. onCreate reads the
 * ids, test name and duration from the "gmart" preferences, the email from the userlogin table and
 * the question JSON from gmart/mocktestinfo.json. From these it builds the question list and the
 * sections formed by consecutive questions of one topic. displayquestion shows one question at a
 * time, credits elapsed time to the question being left and highlights its section, while the
 * options adapter writes selections straight into the shown question. A countdown shows the
 * remaining time and submits on expiry; Savetestanswers posts every answer with its time and opens
 * the report only on "success".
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class Taketestactivity extends AppCompatActivity {

    TextView headerback, textsubmenuname, txttimer;
    RelativeLayout headerbackrr;
    Typeface icomoon2;

    //////Questions
    TextView textqueno, textquetime, textqutationname;
    RelativeLayout rrmain;
    Customwebview webView, queimage;
    Button btnclear, btnreview, btnprevious, btnnext, btnsubmit;
    //////ImageLoader
    private DisplayImageOptions options;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    //////Internet , Progress Dailog
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    ProgressDialog pDialog;
    //////Options list, sections list
    RecyclerView queoptionsrecylerview, catagerysrecylerview;
    QueRecyclerViewAdapter recyclerView_Adapter1;
    CatRecyclerViewAdapter recyclerView_Adapter2;

    ArrayList<MocktestQuestions> mocktestquestionslist = new ArrayList<>();
    ArrayList<Mocktestcatagery> mocktestcatagerylist = new ArrayList<>();
    /**
     * Index of the shown question. Every button, the options adapter and the timer read it; only
     * displayquestion changes it.
     */
    int queposition = 0;

    //////Timers
    CountDownTimer countDownTimer;
    /**
     * Both are SystemClock.elapsedRealtime values in milliseconds, which keep counting during
     * sleep and do not jump when the wall clock changes. teststarttime stays fixed;
     * questionstarttime moves each time time is credited to a question.
     */
    long teststarttime, questionstarttime;

    String menuinfo;
    String response1;
    String answersinfo, totalspendtime;
    HttpClient httpclient;
    HttpPost httppost;
    List<NameValuePair> nameValuePairs;

    //////Database
    private DbHelper mHelper;
    private SQLiteDatabase dataBase;
    Cursor mCursor;
    File database;

    String istateid, icourseid, ilangid, isubjectid, ichapterid, itestid, itestname, itesttime;
    String iemail;

    /**
     * Letters for the option rows by position, so a question can show at most nine options.
     */
    String[] queoptionnumbers = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps the test screen out of screenshots and shows it blank in the
        // recent-apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_taketest);

        headerback = (TextView) findViewById(R.id.headerback);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        textsubmenuname = (TextView) findViewById(R.id.textsubmenuname);
        txttimer = (TextView) findViewById(R.id.txttimer);

        textqueno = (TextView) findViewById(R.id.textqueno);
        textquetime = (TextView) findViewById(R.id.textquetime);
        textqutationname = (TextView) findViewById(R.id.textqutationname);
        rrmain = (RelativeLayout) findViewById(R.id.rrmain);
        webView = (Customwebview) findViewById(R.id.webview);
        queimage = (Customwebview) findViewById(R.id.queimage);

        btnclear = (Button) findViewById(R.id.btnclear);
        btnreview = (Button) findViewById(R.id.btnreview);
        btnprevious = (Button) findViewById(R.id.btnprevious);
        btnnext = (Button) findViewById(R.id.btnnext);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);

        queoptionsrecylerview = (RecyclerView) findViewById(R.id.lst_items);
        catagerysrecylerview = (RecyclerView) findViewById(R.id.lst_catageries);

        icomoon2 = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        headerback.setTypeface(icomoon2);

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //////Retrieve saved state, course, subject, chapter and test ids, test name and time

        try {
            // Keys written by earlier screens; a missing key yields null. MTESTTIME must hold
            // whole minutes as a number, since the countdown parses it with Long.parseLong.
            SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
            istateid = pref.getString("MSTATEID", null);
            icourseid = pref.getString("MCOURSEID", null);
            ilangid = pref.getString("MLANGID", null);
            isubjectid = pref.getString("MSUBJECTID", null);
            ichapterid = pref.getString("MCHAPTERID", null);
            itestid = pref.getString("MTESTID", null);
            itestname = pref.getString("MTESTNAME", null);
            itesttime = pref.getString("MTESTTIME", null);
        } catch (NullPointerException e) {

        }
        textsubmenuname.setText(Html.fromHtml(itestname));

        // The paragraph and the question image are loaded as URLs into these web views, with
        // JavaScript enabled for their pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLongClickable(false);
        queimage.getSettings().setJavaScriptEnabled(true);
        queimage.setLongClickable(false);

        cd = new ConnectionDetector(getApplicationContext());
        mHelper = new DbHelper(getApplicationContext());
        database = getDatabasePath("gmartdb");
        //////Retrieve email id
        try {
            // Each row of userlogin overwrites iemail, so only the last row supplies the email.
            if (database.exists()) {
                dataBase = mHelper.getReadableDatabase();
                mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
                if (mCursor.getCount() != 0) {
                    if (mCursor.moveToFirst()) {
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

        initImageLoader();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Option images show homelogo while loading and placeholder when the URL is empty. RGB_565
        // uses 2 bytes per pixel instead of 4 and has no alpha.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.homelogo)
                .showImageForEmptyUri(R.drawable.placeholder)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        /////Read the saved questions file

        {
            // The file lives in the app's private "gmart" directory, which getDir names app_gmart.
            // Lines are joined with no separator. If the file is missing, menuinfo stays "", the
            // JSON parse below fails and both lists stay empty.
            String filepath = "gmart";
            String filename = "mocktestinfo.json";
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
            File myInternalFile = new File(directory, filename);
            menuinfo = "";
            String tempmenuinfo = "";
            try {
                FileInputStream fis = new FileInputStream(myInternalFile);
                DataInputStream in = new DataInputStream(fis);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    tempmenuinfo = tempmenuinfo + strLine;
                }
                in.close();
                menuinfo = tempmenuinfo.toString().trim();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /////Questions with their options, and the sections they fall in
        mocktestquestionslist.clear();
        mocktestcatagerylist.clear();
        try {
            JSONObject jsonRoot = new JSONObject(menuinfo);
            JSONArray jsonData = jsonRoot.getJSONArray("mocktestquestions");
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject jsonobject = jsonData.getJSONObject(i);
                ArrayList<Alternative> alternatives = new ArrayList<>();
                // All options arrive as one string split on the literal "$$", quoted because $ is
                // a regex anchor. For example, "12$$15$$18" gives three alternatives, each
                // starting unselected ("0").
                String[] tempqueoptionname = jsonobject.getString("Question_Options").split(Pattern.quote("$$"));
                for (int i1 = 0; i1 < tempqueoptionname.length; i1++) {
                    Alternative alternative = new Alternative();
                    alternative.setqueoptionname(tempqueoptionname[i1]);
                    alternative.setqueoptionselected("0");
                    alternatives.add(alternative);
                }
                String Question_Topicname = jsonobject.getString("Question_Topicname");
                // The 1-based position i + 1 goes in as the question's display index; the raw
                // option string and Options_Flag travel with it.
                MocktestQuestions question = new MocktestQuestions("", jsonobject.getString("Question_Positivemark"),
                        jsonobject.getString("Question_Negativemark"), Question_Topicname, jsonobject.getString("ID"),
                        jsonobject.getString("Question_Name"), jsonobject.getString("Question_Image"),
                        jsonobject.getString("Paragraph"), jsonobject.getString("Question_Options"),
                        jsonobject.getString("Options_Flag"), jsonobject.getString("Answer"),
                        jsonobject.getString("Solution"), String.valueOf(i + 1), alternatives, "1", "0", "0", 0);
                mocktestquestionslist.add(question);

                // Sections group only consecutive questions with the same topic name. Topics A, A,
                // B, A give three sections: A (2 questions), B (1) and A (1), because the second A
                // is not merged with the first. On a merge the count grows by one and the max
                // index becomes i, so each section covers a contiguous run of questions.
                int last = mocktestcatagerylist.size() - 1;
                if (last >= 0 && mocktestcatagerylist.get(last).getcatname().equals(Question_Topicname)) {
                    Mocktestcatagery catagery = mocktestcatagerylist.get(last);
                    // quecount is kept as a string, so it is parsed, incremented and stored back
                    // on each merge.
                    catagery.setquecount(String.valueOf(Integer.parseInt(catagery.getquecount()) + 1));
                    catagery.setquecountmax(String.valueOf(i));
                } else {
                    mocktestcatagerylist.add(new Mocktestcatagery(Question_Topicname, String.valueOf(i), "1", String.valueOf(i), "0"));
                }
            }
        } catch (JSONException e) {
        }

        // A one-span grid lays the options out as a vertical list.
        queoptionsrecylerview.setLayoutManager(new GridLayoutManager(this, 1));
        queoptionsrecylerview.setNestedScrollingEnabled(false);
        catagerysrecylerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The section adapter holds the same list object, so changes to selection flags show once
        // notifyDataSetChanged runs.
        recyclerView_Adapter2 = new CatRecyclerViewAdapter(Taketestactivity.this, mocktestcatagerylist);
        catagerysrecylerview.setAdapter(recyclerView_Adapter2);

        btnclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the shown question to unanswered and unselects all its options;
                // its review mark and recorded time are kept. It relies on recyclerView_Adapter1,
                // which displayquestion creates before any button can be tapped.
                MocktestQuestions question = mocktestquestionslist.get(queposition);
                question.setuserselectedoption("");
                question.setanswered("0");
                for (int i = 0; i < question.getAlternatives().size(); i++) {
                    question.getAlternatives().get(i).setqueoptionselected("0");
                }
                recyclerView_Adapter1.notifyDataSetChanged();
            }
        });

        btnreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the question but keeps any selected option; on the last question it stays
                // where it is.
                mocktestquestionslist.get(queposition).setmarkedforreview("1");
                if (queposition < mocktestquestionslist.size() - 1) {
                    displayquestion(queposition + 1);
                }
            }
        });

        btnprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (queposition > 0) {
                    displayquestion(queposition - 1);
                }
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and Previous stop at the ends of the list instead of wrapping.
                if (queposition < mocktestquestionslist.size() - 1) {
                    displayquestion(queposition + 1);
                }
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int answered = 0, notanswered = 0, marked = 0, notvisited = 0;
                // Each question lands in exactly one bucket, checked in this order: not visited,
                // marked, answered, not answered. An answered question that is also marked for
                // review counts as marked, so the four totals always add up to the number of
                // questions.
                for (MocktestQuestions question : mocktestquestionslist) {
                    if (question.getnotvisited().equals("1")) {
                        notvisited++;
                    } else if (question.getmarkedforreview().equals("1")) {
                        marked++;
                    } else if (question.getanswered().equals("1")) {
                        answered++;
                    } else {
                        notanswered++;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(Taketestactivity.this);
                builder.setTitle("Submit the test?");
                builder.setMessage("Answered : " + answered + "\nNot Answered : " + notanswered
                        + "\nMarked for Review : " + marked + "\nNot Visited : " + notvisited);
                builder.setPositiveButton("Submit",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A confirmed submission goes through Submittest, the same path
                                // the timer takes when it runs out.
                                Submittest();
                            }
                        });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // questionstarttime must equal the start time before displayquestion(0) runs, because
        // displayquestion first credits time to the question at queposition, 0 here. That way
        // question 0 is credited almost nothing for the setup.
        teststarttime = SystemClock.elapsedRealtime();
        questionstarttime = teststarttime;
        displayquestion(0);

        /////Count down from the test time; submit when it reaches zero
        countDownTimer = new CountDownTimer(Long.parseLong(itesttime) * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txttimer.setText(timeformat(millisUntilFinished));
                // The per-question clock adds the running stretch since questionstarttime to the
                // time already credited to the shown question, so it resumes where it left off
                // when a question is revisited.
                textquetime.setText(timeformat(mocktestquestionslist.get(queposition).getquestiontime()
                        + SystemClock.elapsedRealtime() - questionstarttime));
            }

            @Override
            public void onFinish() {
                txttimer.setText("00:00");
                Toast.makeText(getApplicationContext(), "Time up", Toast.LENGTH_SHORT).show();
                // On expiry the test is submitted without confirmation; without a network only the
                // toasts appear.
                Submittest();
            }
        }.start();
    }

    /////Adds the time spent on the shown question to it
    private void savequestiontime() {
        long now = SystemClock.elapsedRealtime();
        MocktestQuestions question = mocktestquestionslist.get(queposition);
        question.setquestiontime(question.getquestiontime() + now - questionstarttime);
        // Resetting the start means the next call counts only the time after this one, so no
        // stretch is credited twice.
        questionstarttime = now;
    }

    private void displayquestion(int position) {
        // Time must be credited before queposition changes, so it goes to the question being left,
        // not to the one being opened.
        savequestiontime();
        queposition = position;
        MocktestQuestions question = mocktestquestionslist.get(position);
        // Opening a question is what marks it visited, even if nothing gets answered.
        question.setnotvisited("0");

        textqueno.setText("Q." + question.getqueindex() + " of " + mocktestquestionslist.size());
        textquetime.setText(timeformat(question.getquestiontime()));

        // An empty string hides that part entirely. The paragraph and the image are URLs loaded
        // into web views, while the question text is rendered from HTML.
        if (question.getparagraph().equals("")) {
            rrmain.setVisibility(View.GONE);
        } else {
            rrmain.setVisibility(View.VISIBLE);
            webView.loadUrl(question.getparagraph());
        }

        if (question.getquestion_image().equals("")) {
            queimage.setVisibility(View.GONE);
        } else {
            queimage.setVisibility(View.VISIBLE);
            queimage.loadUrl(question.getquestion_image());
        }
        if (question.getquestion_name().equals("")) {
            textqutationname.setVisibility(View.GONE);
        } else {
            textqutationname.setVisibility(View.VISIBLE);
            textqutationname.setText(Html.fromHtml(question.getquestion_name()));
        }

        // A new adapter is made over the question's own alternatives list, so selections made
        // earlier remain on that question when it is shown again.
        recyclerView_Adapter1 = new QueRecyclerViewAdapter(Taketestactivity.this, question.getAlternatives(), question.getoptions_flag());
        queoptionsrecylerview.setAdapter(recyclerView_Adapter1);

        for (int i = 0; i < mocktestcatagerylist.size(); i++) {
            Mocktestcatagery catagery = mocktestcatagerylist.get(i);
            // A section is highlighted when the position lies between its min and max indexes,
            // both inclusive. With sections A 0–1 and B 2–2, position 1 highlights only A.
            if (position >= Integer.parseInt(catagery.getquecountmin()) && position <= Integer.parseInt(catagery.getquecountmax())) {
                catagery.setiscatselected("1");
            } else {
                catagery.setiscatselected("0");
            }
        }
        recyclerView_Adapter2.notifyDataSetChanged();
    }

    private String timeformat(long millis) {
        // Integer division drops the milliseconds, and minutes are not capped at 60: 125,000 ms
        // gives "02:05" and 3,900,000 ms gives "65:00".
        long secs = millis / 1000;
        return String.format("%02d", secs / 60) + ":" + String.format("%02d", secs % 60);
    }

    private void Submittest() {
        // Connectivity is checked at submission time. Without it nothing is posted and the test
        // stays open.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new Savetestanswers().execute();
        } else {
            Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
        }
    }

    public void initImageLoader() {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // memClass is in megabytes, and the integer division runs before scaling. A 64 MB
            // class gives 8 × 1024 × 1024 = 8,388,608 bytes, while a 60 MB class gives 7 MB.
            int memClass = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Use 1/8th of the available memory for this memory cache
            memoryCacheSize = memClass / 8 * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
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
        // Configures the shared ImageLoader singleton that getInstance returns in onCreate.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(config);
    }

    /////Options of the shown question, one selectable
    public class QueRecyclerViewAdapter extends RecyclerView.Adapter<QueRecyclerViewAdapter.DataObjectHolder> {
        /**
         * The live alternatives list of the shown question; selection changes are written into it
         * directly.
         */
        ArrayList<Alternative> quetionoptions;
        String optionsflag1;

        public QueRecyclerViewAdapter(Context mainActivity, ArrayList<Alternative> alternative, String optionsflag) {
            this.quetionoptions = alternative;
            this.optionsflag1 = optionsflag;
        }

        @Override
        public QueRecyclerViewAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mocktestqueoptionscustomlist, parent, false);
            return new QueRecyclerViewAdapter.DataObjectHolder(view);
        }

        @Override
        public void onBindViewHolder(final QueRecyclerViewAdapter.DataObjectHolder holder, final int position) {

            // An Options_Flag of "0" means text options; any other value treats each option string
            // as an image URL shown through the image loader.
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

            // Rows are recycled, so both branches are needed to reset the background of a reused
            // view.
            if (queoption.getqueoptionselected().equals("1")) {
                holder.relativeLayout.setBackgroundResource(R.drawable.optionschanged_background);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.options_background);
            }

            holder.textqueoptionname.setText(Html.fromHtml(queoption.getqueoptionname()));
            if (!optionsflag1.equals("0")) {
                imageLoader.displayImage(queoption.getqueoptionname(), holder.queoptionimage, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            }

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: every option is unselected first, then the tapped one is set.
                    // The answer is stored 1-based, so tapping the third option records "3", and
                    // the question is marked answered. queposition finds the right question
                    // because only the shown question has an adapter attached.
                    for (int i = 0; i < quetionoptions.size(); i++) {
                        quetionoptions.get(i).setqueoptionselected("0");
                    }
                    queoption.setqueoptionselected("1");
                    MocktestQuestions question = mocktestquestionslist.get(queposition);
                    question.setuserselectedoption(String.valueOf(position + 1));
                    question.setanswered("1");
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return quetionoptions.size();
        }

        class DataObjectHolder extends RecyclerView.ViewHolder {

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
            }
        }
    }

    /////Sections of the test; a tap jumps to the section's first question
    public class CatRecyclerViewAdapter extends RecyclerView.Adapter<CatRecyclerViewAdapter.DataObjectHolder> {
        /**
         * The same list object as mocktestcatagerylist, so flags set in displayquestion appear
         * after notifyDataSetChanged.
         */
        ArrayList<Mocktestcatagery> catageries;

        public CatRecyclerViewAdapter(Context mainActivity, ArrayList<Mocktestcatagery> catageries) {
            this.catageries = catageries;
        }

        @Override
        public CatRecyclerViewAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mocktestcatagerycustomlist, parent, false);
            return new CatRecyclerViewAdapter.DataObjectHolder(view);
        }

        @Override
        public void onBindViewHolder(final CatRecyclerViewAdapter.DataObjectHolder holder, final int position) {
            final Mocktestcatagery catagery = catageries.get(position);
            // The label shows the section name and its question count, such as "Algebra (5)".
            holder.textcatname.setText(catagery.getcatname() + " (" + catagery.getquecount() + ")");
            if (catagery.getiscatselected().equals("1")) {
                // The selected section uses the accent background with white text; the others are
                // white with dark text. Both branches are needed because rows are reused.
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#BD1D5D"));
                holder.textcatname.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.textcatname.setTextColor(Color.parseColor("#212121"));
            }
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a section jumps to its first question, crediting time to the
                    // question being left as usual.
                    displayquestion(Integer.parseInt(catagery.getquecountmin()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return catageries.size();
        }

        class DataObjectHolder extends RecyclerView.ViewHolder {

            TextView textcatname;
            RelativeLayout relativeLayout;

            public DataObjectHolder(View itemView) {
                super(itemView);
                textcatname = (TextView) itemView.findViewById(R.id.textcatname);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.catrr);
            }
        }
    }

    /////Post the answers; on success open the overall report
    public class Savetestanswers extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(Taketestactivity.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            pDialog.setCancelable(false);

            // Runs on the UI thread before the post. The shown question's running time is credited
            // first, so the last question's time is included. The answers are also serialized
            // here, so the background thread only reads strings.
            savequestiontime();
            // Total time in milliseconds since the test opened, including time spent in dialogs.
            totalspendtime = String.valueOf(SystemClock.elapsedRealtime() - teststarttime);
            JSONArray answers = new JSONArray();
            try {
                for (MocktestQuestions question : mocktestquestionslist) {
                    JSONObject answer = new JSONObject();
                    answer.put("question_id", question.getqueid());
                    // selected_option is the 1-based option number, or "" for a question left
                    // unanswered or cleared; time is that question's total in milliseconds.
                    answer.put("selected_option", question.getuserselectedoption());
                    answer.put("time", question.getquestiontime());
                    answers.put(answer);
                }
            } catch (JSONException e) {
            }
            answersinfo = answers.toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create a new HttpClient and Post Header
            response1 = "";
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_answers_insertion.php");
                nameValuePairs = new ArrayList<NameValuePair>(9);
                nameValuePairs.add(new BasicNameValuePair("state_id", istateid));
                nameValuePairs.add(new BasicNameValuePair("course_id", icourseid));
                nameValuePairs.add(new BasicNameValuePair("language_id", ilangid));
                nameValuePairs.add(new BasicNameValuePair("subject_id", isubjectid));
                nameValuePairs.add(new BasicNameValuePair("topic_id", ichapterid));
                nameValuePairs.add(new BasicNameValuePair("test_id", itestid));
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                nameValuePairs.add(new BasicNameValuePair("Total_Spendtime", totalspendtime));
                nameValuePairs.add(new BasicNameValuePair("answers", answersinfo));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as text and throws for an HTTP status of
                // 300 or more; every exception is only printed.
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
            // The reply must match exactly, with case, after trimming. Only then is the timer
            // cancelled and the report opened. On failure the test stays open and can be submitted
            // again.
            if (finalresult.equals("success")) {
                countDownTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), Mocktestoverallreport.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no further ticks or auto-submit reach the views of a
        // destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the test at once, with no confirmation and without posting the answers.
        finish();
    }

}
