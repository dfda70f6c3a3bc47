/*
 * Shows a saved mock-test result one question at a time. onCreate reads the question-wise JSON
 * result file from the app's private "gmart" directory, turns each entry into a
 * MocktestQuestionsReport whose options are split into Alternative objects, and then shows the
 * first question. The previous and next buttons move the shared queposition index through
 * mocktestquestionslist and call displayquestion. displayquestion fills the verdict, time,
 * paragraph, question and solution views and builds a fresh QueRecyclerViewAdapter for that
 * question's options. The adapter draws option images through the activity's imageLoader and
 * options, so initImageLoader has to run before any option is bound.
 */
package com.bravolix.co;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Taketestresultactivity extends AppCompatActivity {

    TextView headerback, textsubmenuname;
    RelativeLayout headerbackrr;
    Typeface icomoon2;

    //////Questions
    TextView textqueno, textresult, textquetime, textqutationname;
    RelativeLayout rrmain;
    Customwebview webView, queimage, solwebview;
    Button btnprevious, btnnext;
    //////ImageLoader
    private DisplayImageOptions options;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    //////Options list
    RecyclerView queoptionsrecylerview;
    QueRecyclerViewAdapter recyclerView_Adapter1;

    /**
     * Every question of the result, in file order; filled once in onCreate and only read
     * afterwards.
     */
    ArrayList<MocktestQuestionsReport> mocktestquestionslist = new ArrayList<>();
    /**
     * Index into mocktestquestionslist of the question on screen; only displayquestion sets it,
     * and the buttons read it to keep moves within 0 to size minus one.
     */
    int queposition = 0;

    /**
     * Whole text of the result file as one string; stays empty if the file can't be read.
     */
    String menuinfo;
    String itestname;

    /**
     * Letters shown beside the options by position, so position 0 is A and position 8 is I.
     */
    String[] queoptionnumbers = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays, so
        // questions and answers can't be captured from the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_taketestresult);

        headerback = (TextView) findViewById(R.id.headerback);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        textsubmenuname = (TextView) findViewById(R.id.textsubmenuname);

        textqueno = (TextView) findViewById(R.id.textqueno);
        textresult = (TextView) findViewById(R.id.textresult);
        textquetime = (TextView) findViewById(R.id.textquetime);
        textqutationname = (TextView) findViewById(R.id.textqutationname);
        rrmain = (RelativeLayout) findViewById(R.id.rrmain);
        webView = (Customwebview) findViewById(R.id.webview);
        queimage = (Customwebview) findViewById(R.id.queimage);
        solwebview = (Customwebview) findViewById(R.id.solwebview);
        btnprevious = (Button) findViewById(R.id.btnprevious);
        btnnext = (Button) findViewById(R.id.btnnext);
        queoptionsrecylerview = (RecyclerView) findViewById(R.id.lst_items);

        // The icon font supplies the glyph drawn in the header back text.
        icomoon2 = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        headerback.setTypeface(icomoon2);

        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            // The test name is saved under MTESTNAME in the "gmart" preferences; getString returns
            // null when the key is absent.
            SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
            itestname = pref.getString("MTESTNAME", null);
        } catch (NullPointerException e) {

        }
        textsubmenuname.setText(Html.fromHtml(itestname));

        // JavaScript is turned on in the three web views for the paragraph, question image and
        // solution, and long press is turned off on each.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLongClickable(false);
        queimage.getSettings().setJavaScriptEnabled(true);
        queimage.setLongClickable(false);
        solwebview.getSettings().setJavaScriptEnabled(true);
        solwebview.setLongClickable(false);

        // The loader singleton is configured first, so getInstance below and the adapter's
        // displayImage calls use that configuration.
        initImageLoader();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Stub image while loading, placeholder for an empty URI, caching in memory and on disk,
        // and RGB_565 decoding at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.homelogo)
                .showImageForEmptyUri(R.drawable.placeholder)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        /////Read the saved question-wise results file

        {
            String filepath = "gmart";
            String filename = "mocktestresultinfo.json";
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            // getDir returns the app's private directory for this name, creating it if needed.
            File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
            File myInternalFile = new File(directory, filename);
            menuinfo = "";
            String tempmenuinfo = "";
            try {
                FileInputStream fis = new FileInputStream(myInternalFile);
                DataInputStream in = new DataInputStream(fis);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                // readLine drops the line breaks, so the lines are joined straight into one JSON
                // text.
                while ((strLine = br.readLine()) != null) {
                    tempmenuinfo = tempmenuinfo + strLine;
                }
                in.close();
                menuinfo = tempmenuinfo.toString().trim();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Cleared before parsing so the list holds only this file's questions.
        mocktestquestionslist.clear();
        try {
            // Expected shape is an object whose "mocktestresult" array holds one object per
            // question; a malformed text or a missing key throws JSONException, which ends the
            // loop and keeps the questions added so far.
            JSONObject jsonRoot = new JSONObject(menuinfo);
            JSONArray jsonData = jsonRoot.getJSONArray("mocktestresult");
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject jsonobject = jsonData.getJSONObject(i);
                ArrayList<Alternative> alternatives = new ArrayList<>();
                // Options come as one string separated by "$$"; Pattern.quote is needed because $
                // is a regex anchor. For example, "x$$y$$z" gives three Alternatives, none marked
                // selected.
                String[] tempqueoptionname = jsonobject.getString("Question_Options").split(Pattern.quote("$$"));
                for (int i1 = 0; i1 < tempqueoptionname.length; i1++) {
                    Alternative alternative = new Alternative();
                    alternative.setqueoptionname(tempqueoptionname[i1]);
                    alternative.setqueoptionselected("0");
                    alternatives.add(alternative);
                }
                // The question number is the 1-based array position, so the third entry shows as
                // Q.3. Question_Time is read as a long of milliseconds, which displayquestion
                // divides by 1000.
                mocktestquestionslist.add(new MocktestQuestionsReport("", jsonobject.getString("Selected_Option"),
                        jsonobject.getString("Question_Positivemark"), jsonobject.getString("Question_Negativemark"),
                        jsonobject.getString("Question_Topicname"), jsonobject.getString("ID"),
                        jsonobject.getString("Question_Name"), jsonobject.getString("Question_Image"),
                        jsonobject.getString("Paragraph"), jsonobject.getString("Question_Options"),
                        jsonobject.getString("Options_Flag"), jsonobject.getString("Answer"),
                        jsonobject.getString("Solution"), String.valueOf(i + 1), alternatives,
                        jsonobject.getString("Answered"), jsonobject.getString("Correct_Or_Wrong"),
                        jsonobject.getLong("Question_Time"), ""));
            }
        } catch (JSONException e) {
        }

        // A one-column grid lays the options out one per row.
        queoptionsrecylerview.setLayoutManager(new GridLayoutManager(this, 1));
        queoptionsrecylerview.setNestedScrollingEnabled(false);

        btnprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound checks keep queposition inside the list, so a tap at the first or last
                // question does nothing.
                if (queposition > 0) {
                    displayquestion(queposition - 1);
                }
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (queposition < mocktestquestionslist.size() - 1) {
                    displayquestion(queposition + 1);
                }
            }
        });

        // Shows the first question only after the list has been filled.
        displayquestion(0);
    }

    /**
     * Records position as the current question and redraws every question view from that entry.
     * Each optional part is hidden when its string is empty and reloaded otherwise, so nothing
     * from the previous question stays on screen.
     */
    private void displayquestion(int position) {
        queposition = position;
        MocktestQuestionsReport question = mocktestquestionslist.get(position);

        textqueno.setText("Q." + question.getqueindex() + " of " + mocktestquestionslist.size());
        // Correct_Or_Wrong must be exactly "correct" or "wrong"; any other value, such as an empty
        // string, is shown as unanswered.
        if (question.getcorrectorwrong().equals("correct")) {
            textresult.setText("Correct");
            textresult.setTextColor(getResources().getColor(R.color.material_green_700));
        } else if (question.getcorrectorwrong().equals("wrong")) {
            textresult.setText("Wrong");
            textresult.setTextColor(getResources().getColor(R.color.cpb_red));
        } else {
            textresult.setText("Unanswered");
            textresult.setTextColor(Color.parseColor("#212121"));
        }
        // Example: 125000 ms gives 125 s, shown as "Time spent : 02m 05s". Minutes are not capped
        // at 59, so 3725 s shows as 62m 05s.
        long secs = question.getquestiontime() / 1000;
        textquetime.setText("Time spent : " + String.format("%02d", secs / 60) + "m " + String.format("%02d", secs % 60) + "s");

        // Paragraph, question image and solution hold URLs loaded into web views. When there is no
        // paragraph, its whole container rrmain is hidden.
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

        if (question.getsolution().equals("")) {
            solwebview.setVisibility(View.GONE);
        } else {
            solwebview.setVisibility(View.VISIBLE);
            solwebview.loadUrl(question.getsolution());
        }

        // A new adapter is made per question, because the adapter keeps that question and its
        // option list.
        recyclerView_Adapter1 = new QueRecyclerViewAdapter(Taketestresultactivity.this, question);
        queoptionsrecylerview.setAdapter(recyclerView_Adapter1);
    }

    public void initImageLoader() {
        int memoryCacheSize;
        // getMemoryClass exists from Eclair on; older systems get a fixed 2 MiB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // getMemoryClass gives the app's heap limit in megabytes. With 64, the cache size is
            // 64 / 8 = 8 MiB, or 8388608 bytes, and the FIFO cache below is capped 1000000 bytes
            // lower, at 7388608.
            int memClass = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Use 1/8th of the available memory for this memory cache
            memoryCacheSize = memClass / 8 * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        // Five low-priority loader threads. LIFO order loads the most recently requested images
        // first, only one decoded size per image is kept in memory, and disk cache files are named
        // by the MD5 of the URI.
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

    /////Options of the shown question: the right one green, the user's wrong one red
    public class QueRecyclerViewAdapter extends RecyclerView.Adapter<QueRecyclerViewAdapter.DataObjectHolder> {
        /**
         * The question whose options are drawn; its answer and selected option decide each row's
         * background.
         */
        MocktestQuestionsReport question;
        ArrayList<Alternative> quetionoptions;

        public QueRecyclerViewAdapter(Context mainActivity, MocktestQuestionsReport question) {
            this.question = question;
            this.quetionoptions = question.getAlternatives();
        }

        @Override
        public QueRecyclerViewAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mocktestqueoptionscustomlist, parent, false);
            return new QueRecyclerViewAdapter.DataObjectHolder(view);
        }

        @Override
        public void onBindViewHolder(final QueRecyclerViewAdapter.DataObjectHolder holder, final int position) {

            // Options_Flag "0" means text options. Any other value hides the text and loads the
            // option string as an image URI.
            if (question.getoptions_flag().equals("0")) {
                holder.textqueoptionname.setVisibility(View.VISIBLE);
                holder.queoptionimage.setVisibility(View.GONE);
                holder.queoptionimgll.setVisibility(View.GONE);
            } else {
                holder.textqueoptionname.setVisibility(View.GONE);
                holder.queoptionimage.setVisibility(View.VISIBLE);
                holder.queoptionimgll.setVisibility(View.VISIBLE);
            }
            final Alternative queoption = quetionoptions.get(position);
            // The label is taken by position, so the row at position 2 is C.
            holder.textqueoptionno.setText(queoptionnumbers[position]);

            // Answer and Selected_Option are 1-based option numbers, and Answer must be numeric.
            // With Answer "2" and Selected_Option "3", row B gets the correct background and row C
            // the incorrect one. The correct check comes first, so a right choice is always shown
            // as correct. An empty selection leaves every other row plain.
            int tempadminansw = Integer.parseInt(question.getanswer()) - 1;
            if (tempadminansw == position) {
                holder.relativeLayout.setBackgroundResource(R.drawable.optionscorrectanswer_background);
            } else if (!question.getuserselectedoption().equals("")
                    && Integer.parseInt(question.getuserselectedoption()) - 1 == position) {
                holder.relativeLayout.setBackgroundResource(R.drawable.optionsincorrectanswer_background);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.options_background);
            }

            // The text is set even for image options, where it stays hidden.
            holder.textqueoptionname.setText(Html.fromHtml(queoption.getqueoptionname()));
            if (!question.getoptions_flag().equals("0")) {
                imageLoader.displayImage(queoption.getqueoptionname(), holder.queoptionimage, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One row for each Alternative parsed from the "$$"-separated options.
            return quetionoptions.size();
        }

        /**
         * Looks up the row's views once, when the row is created, so binding only sets their
         * content.
         */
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

    @Override
    public void onBackPressed() {
        finish();
    }

}
