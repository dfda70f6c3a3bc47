/*
 * Shows a user's overall mock-test report and can move on to a question-wise result. On create,
 * the activity reads the chosen test from the "gmart" preferences and the user's email and id from
 * the local userlogin table. It then posts them with Getmocktestoverallreport and turns the JSON
 * reply into summary texts and per-category rows for the RecyclerView. The update button clears
 * the cache and runs Getmocktestquewisereport, which saves the reply to a private file, stores
 * analysisid and opens Taketestresultactivity. Both tasks share testresponse1, httpclient,
 * httppost and pDialog. analysisid is filled only by a parsed overall report, so that report must
 * succeed before the question-wise request sends a real id.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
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
import org.json.JSONObject;

public class Mocktestoverallreport extends AppCompatActivity {
	Typeface icomoonmocktest;
	TextView textback,textunansweredsym,textcorrectsymb,textincorrectsymb;
	Typeface fontaswme,icomoon;
	/**
	 * These come from the "gmart" preferences and the userlogin table in onCreate; any that are
	 * missing stay null and are still sent as form values.
	 */
	String istateid,icourseid,ilangid,isubjectname,isubjectid,ichapterid,ichaptername,itestid,itestname,iuserid,iemail;
	File database;
	/**
	 * Holds the "ID" of the last mocktestdata element parsed; it is the key the question-wise
	 * request posts and the value saved as MANALYSISID.
	 */
	String analysisid;
	/**
	 * Raw response body shared by both tasks; each doInBackground resets it to "" first, so a
	 * failed request leaves an empty string rather than the previous reply.
	 */
	String testresponse1;
	List<NameValuePair> nameValuePairs;
	HttpClient httpclient;
	//Json Parsing
	String icorrectcount,iincorrectcount,iunansewerd;
	String earnedmarks,totalmarks,earnedrank,totalrank,taotaltime,totaltimetaken,percentage,accuracy,perctile;
	Button buttonupdate;

	String response1;
	private Context context;

	String reportinfo;
	Cursor mCursor;
	StringBuffer buffer;
	TextView txtcorrectcount,txtincorrectcount,txtqutionmarkcount;
	ScrollView scrolltest;

	HttpPost httppost;
	private SQLiteDatabase dataBase;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	private RecyclerView recyclerView;
	RecyclerView.LayoutManager recyclerViewLayoutManager;
	RecyclerView.Adapter recyclerView_Adapter;
	RelativeLayout headerbackrr;

	/**
	 * The adapter holds this same list instance; each successful overall report clears it and
	 * refills it before the adapter is attached.
	 */
	ArrayList<Mocktestoverallreportdata> Mocktestoverallreportlist = new ArrayList<>();
	private DbHelper mHelper;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedinstanceState)
	{
		super.onCreate(savedinstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mocktestoverallreport);
		scrolltest=(ScrollView)findViewById(R.id.scrollview);
		txtcorrectcount=(TextView)findViewById(R.id.txtcorrectcount);
		txtincorrectcount=(TextView)findViewById(R.id.txtincorrectcount);
		txtqutionmarkcount=(TextView)findViewById(R.id.txtqutionmarkcount);
		buttonupdate=(Button)findViewById(R.id.buttonupdate);

		textcorrectsymb=(TextView)findViewById(R.id.textcorrectsymb);
		textincorrectsymb=(TextView)findViewById(R.id.textincorrectsymb);
		textunansweredsym=(TextView)findViewById(R.id.textunansweredsym);
		textback=(TextView)findViewById(R.id.headerback);

		recyclerView=(RecyclerView)findViewById(R.id.lst_items);
		headerbackrr=(RelativeLayout)findViewById(R.id.headerbackrr);



		icomoon=Typeface.createFromAsset(getAssets(), "icomoon.ttf");
		textback.setTypeface(icomoon);

		fontaswme=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		icomoonmocktest=Typeface.createFromAsset(getAssets(), "icomoonmocktest.ttf");

		textunansweredsym.setText(String.valueOf('\uE917'));  //qution
		textcorrectsymb.setText(String.valueOf('\uE91D'));  //right
		textincorrectsymb.setText(String.valueOf('\uE91A'));  //wrong

		textunansweredsym.setTypeface(icomoonmocktest);
		textcorrectsymb.setTypeface(icomoonmocktest);
		textincorrectsymb.setTypeface(icomoonmocktest);

		mHelper = new DbHelper(getApplicationContext());
		database=this.getDatabasePath("gmartdb");

		cd = new ConnectionDetector(getApplicationContext());


		// Posting the scroll defers it until after layout, so the report opens at the top instead
		// of wherever a focused child pulled the view.
		scrolltest.post(new Runnable() {
			public void run() {
				scrolltest.scrollTo(0, 0);
			}
		});
		try
		{
			// getString returns null for absent keys, so a missing selection shows up later as
			// null request fields rather than as an exception here.
			SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
			istateid = (pref.getString("MSTATEID", null));
			icourseid = (pref.getString("MCOURSEID", null));
			ilangid = (pref.getString("MLANGID", null));
			isubjectname = (pref.getString("MSUBJECTNAME", null));
			isubjectid = (pref.getString("MSUBJECTID", null));
			ichapterid = (pref.getString("MCHAPTERID", null));
			ichaptername = (pref.getString("MCHAPTERNAME", null));
			itestid = (pref.getString("MTESTID", null));
			itestname = (pref.getString("MTESTNAME", null));

		}
		catch (NullPointerException e)
		{
		}

		try
		{
			// The table is read only when the database file already exists, so opening the helper
			// here never creates an empty database.
			if(database.exists())
			{
				dataBase = mHelper.getReadableDatabase();
				mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);
				if (mCursor!=null && mCursor.getCount()!=0)
				{
					if (mCursor.moveToFirst())
					{
						// Every row is visited but each overwrites iemail and iuserid, so with
						// several rows the last one wins.
						do
						{
							iemail=mCursor.getString(mCursor.getColumnIndex("temailid"));
							iuserid=mCursor.getString(mCursor.getColumnIndex("tuserid"));


						} while (mCursor.moveToNext());
					}
				}
			}
			mCursor.close();
			dataBase.close();
			mHelper.close();
		}
		catch (Exception e)
		{
		}
		headerbackrr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		// Only the question-wise request depends on analysisid, which stays null until the overall
		// report has loaded.
		buttonupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				GetExamdatafromserver();
			}
		});
		// The overall report loads automatically on every creation, including after a rotation,
		// because no state is restored from the bundle.
		Getdataoverallrepfromserver();


	}

	private void Getdataoverallrepfromserver()
	{
		// Both requests check connectivity first; with no network only a toast is shown and no
		// task or dialog is started.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent)
		{
			new Getmocktestoverallreport().execute();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public void onBackPressed()
	{
		finish();
	}
	/**
	 * Clears the whole cache directory before the question-wise request; a failure there is
	 * printed and does not stop the request.
	 */
	private void GetExamdatafromserver() {

		try {
			trimCache(getApplicationContext());

		}  catch (Exception e) {
			e.printStackTrace();
		}
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent)
		{
			new Getmocktestquewisereport().execute();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Deletes the cache directory together with its contents; any exception, such as a file that
	 * can't be removed, is silently ignored.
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
	 * Deletes depth-first: for cache/a/b.txt it removes b.txt, then a, then cache itself. It stops
	 * at the first child that can't be deleted and returns false. For a plain file it just returns
	 * that file's delete result.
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
	 * The context argument is not kept; rows are bound straight from the given list, one per
	 * category.
	 */
	public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.DataObjectHolder>
	{
		ArrayList<Mocktestoverallreportdata> quetionoptions;

		public RecyclerViewAdapter(Context mContext, ArrayList < Mocktestoverallreportdata > quetionoptions)
		{
			this.quetionoptions=quetionoptions;
		}

		@Override
		public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{


			LayoutInflater inflater=LayoutInflater.from(parent.getContext());

			// Inflating with attachToRoot false lets the RecyclerView add the row itself.
			View v=inflater.inflate(R.layout.mocktestoverallresport_customlist,parent,false);

			final DataObjectHolder dataObjectHolder = new DataObjectHolder(v);
			return dataObjectHolder;
		}

		@Override
		public void onBindViewHolder(DataObjectHolder holder,int position)
		{

			Mocktestoverallreportdata mcreport = quetionoptions.get(position);
			holder.textsectionname.setText(mcreport.getcatname());
			holder.textactualcorrect.setText( mcreport.getcatcorrect());
			holder.textactualincorrect.setText( mcreport.getcatincorrect());
			holder.textactualunanswerd.setText( mcreport.getcatunanswered());
			holder.textactualscore.setText( mcreport.getearnedmarked());
			holder.textfixedscore.setText( mcreport.gettotalmarks());
			// qunspendtime is in milliseconds; 125000 becomes 125 s, shown as "02m 05s". Minutes
			// are not capped at two digits, so 6000 s shows "100m 00s". A non-numeric value makes
			// parseLong throw during binding.
			long secs=Long.parseLong(mcreport.getqunspendtime());
			secs = secs/1000;
			long Minutes = secs / 60;
			long Seconds = secs % 60;
			String strSeconds = String.format("%02d", Seconds);
			String strMinutes = String.format("%02d", Minutes);
			String strInterval = strMinutes+"m"+" "+ strSeconds+"s";
			holder.textactualtime.setText(strInterval);

		}

		@Override
		public int getItemCount()
		{
			return quetionoptions.size();
		}

		/**
		 * Looks up each row's views once so rebinding doesn't repeat findViewById; clicks are
		 * registered but do nothing.
		 */
		class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener

		{
			TextView textsectionname;
			TextView textactualcorrect,textactualincorrect,textactualunanswerd,textactualscore,textfixedscore,textactualtime;
			public DataObjectHolder(View itemView)
			{
				super(itemView);

				textsectionname=(TextView)itemView.findViewById(R.id.tvCard);
				textactualcorrect=(TextView)itemView.findViewById(R.id.textactualcorrect);
				textactualincorrect=(TextView)itemView.findViewById(R.id.textactualincorrect);
				textactualunanswerd=(TextView)itemView.findViewById(R.id.textactualunanswerd);
				textactualscore=(TextView)itemView.findViewById(R.id.textactualscore);
				textfixedscore=(TextView)itemView.findViewById(R.id.textfixedscore);
				textactualtime=(TextView)itemView.findViewById(R.id.textactualtime);
				itemView.setOnClickListener(this);


			}

			@Override
			public void onClick(View v)
			{

			}
		}
	}

	// Get question-wise results from server

	public class Getmocktestquewisereport extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in the shared pDialog field and can't be cancelled, so it
			// blocks input until onPostExecute dismisses it.
			pDialog = ProgressDialog.show(Mocktestoverallreport.this, null, null);
			pDialog.setContentView(R.layout.activity_progressdialog);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			testresponse1="";
			try{
				httpclient = new DefaultHttpClient();
				// Posts analysisid and test_id as a URL-encoded form to the question-result
				// endpoint.
				httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_questionsresult.php");
				nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("analysisid",analysisid));
				nameValuePairs.add(new BasicNameValuePair("test_id",itestid));
				// execute HTTP post request
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as text and throws for a status of 300 or
				// above; that exception is printed, and testresponse1 keeps its "" value.
				testresponse1 = httpclient.execute(httppost, responseHandler);

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			Log.e("Response:", " " + testresponse1);
			String finalresult = "";
			try {
				// Trimming means a body of only whitespace also counts as a failure below.
				finalresult = testresponse1.toString().trim();
			}
			catch ( NullPointerException e)
			{

			}

			// An empty reply shows a toast and keeps the user on this screen, without writing the
			// file or changing preferences.
			if (finalresult.equals(""))
			{
				Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			} else {
				String filename = "mocktestresultinfo.json";
				String filepath = "gmart";
				//Save the response in file
				ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());


				// The file sits in the app's private storage and is overwritten on each successful
				// request; a write failure is only printed, and the next activity still starts.
				File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
				File myInternalFile = new File(directory, filename);
				try {
					FileOutputStream fos = new FileOutputStream(myInternalFile);
					fos.write(finalresult.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// commit writes synchronously, so MANALYSISID is stored before
				// Taketestresultactivity is started.
				SharedPreferences pref =getSharedPreferences("gmart", Context.MODE_PRIVATE);
				SharedPreferences.Editor editmovie = pref.edit();
				editmovie.putString("MANALYSISID", analysisid);
				editmovie.commit();
				Intent intent = new Intent(getApplicationContext(), Taketestresultactivity.class);
				startActivity(intent);

				// Finishing removes this report from the back stack, so going back from the
				// results screen skips it.
				finish();


			}
		}
	}


	public class Getmocktestoverallreport extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = ProgressDialog.show(Mocktestoverallreport.this, null, null);
			pDialog.setContentView(R.layout.activity_progressdialog);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Resetting here means a failure in this request never reuses a body left over from
			// the question-wise request.
			testresponse1="";
			try{
				httpclient = new DefaultHttpClient();
				// Sends the seven selection and user fields as a URL-encoded form; null values are
				// still added as pairs.
				httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_useranalistdata.php");
				nameValuePairs = new ArrayList<NameValuePair>(7);
				nameValuePairs.add(new BasicNameValuePair("state_id",istateid));
				nameValuePairs.add(new BasicNameValuePair("course_id",icourseid));
				nameValuePairs.add(new BasicNameValuePair("language_id",ilangid));
				nameValuePairs.add(new BasicNameValuePair("subject_id",isubjectid));
				nameValuePairs.add(new BasicNameValuePair("topic_id",ichapterid));
				nameValuePairs.add(new BasicNameValuePair("test_id",itestid));
				nameValuePairs.add(new BasicNameValuePair("email",iemail));

				// execute HTTP post request
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				testresponse1 = httpclient.execute(httppost, responseHandler);

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			Log.e("Response:", " " + testresponse1);
			String finalresult = "";
			try {
				finalresult = testresponse1.toString().trim();
			}
			catch ( NullPointerException e)
			{

			}

			if (finalresult.equals(""))
			{
				Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			} else {

				// Categories Lists Clear and get Responces
				Mocktestoverallreportlist.clear();
				try {
					JSONObject jsonRoot = new JSONObject(finalresult);
					JSONArray jsonData = jsonRoot.getJSONArray("mocktestdata");

					// Summary fields are overwritten on each element, so with several elements the
					// header shows the last one. Categories from every element are appended to the
					// list.
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject jsonobject = jsonData.getJSONObject(i);
						Log.e("ypp", "reportinfo  " + jsonobject.getString("Total_Marks"));

						icorrectcount = jsonobject.getString("Correct_Answers");
						iincorrectcount = jsonobject.getString("Incorrect_Answers");
						iunansewerd = jsonobject.getString("Unanswered");

						totalmarks = jsonobject.getString("Total_Marks");
						earnedmarks = jsonobject.getString("Scored_Marks");
						totalrank  = jsonobject.getString("totalstudents");
						earnedrank= jsonobject.getString("Rank");
						taotaltime  = jsonobject.getString("Total_Testtime");
						totaltimetaken= jsonobject.getString("Total_Spendtime");
						percentage  = jsonobject.getString("Percentage");
						accuracy= jsonobject.getString("Accuracy");
						perctile= jsonobject.getString("Percentile");
						// This is the only place analysisid is assigned; without a successful
						// parse it stays null for the question-wise request.
						analysisid= jsonobject.getString("ID");

						JSONArray jsonData1 = jsonobject.getJSONArray("categories");

						for (int i1 = 0; i1 < jsonData1.length(); i1++) {
							JSONObject jsonobject1 = jsonData1.getJSONObject(i1);
							Log.e("ypp", "reportinfo....  " + jsonobject1.getString("earnedmarked"));

							Mocktestoverallreportdata country = new Mocktestoverallreportdata(jsonobject1.getString("totalmarks"), jsonobject1.getString("earnedmarked"),
									jsonobject1.getString("qunspendtime"), jsonobject1.getString("catname"), jsonobject1.getString("catquecnt"),
									jsonobject1.getString("catcorrect"), jsonobject1.getString("catincorrect"), jsonobject1.getString("catunanswered"));
							Mocktestoverallreportlist.add(country);
						}

					}
				} catch (Exception e) {
					Log.e("ypp", "error");
					Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
					return;
				}
				// The counts are the server strings as sent, followed by a label, for example "7
				// CORRECT".
				txtcorrectcount.setText(icorrectcount+" "+"CORRECT");
				txtincorrectcount.setText(iincorrectcount+" "+"INCORRECT");
				txtqutionmarkcount.setText(iunansewerd+" "+"UNANSWERED");
				TextView textuserscore=(TextView)findViewById(R.id.textuserscore);
				TextView texttotalscore=(TextView)findViewById(R.id.texttotalscore);
				TextView textuserrank=(TextView)findViewById(R.id.textuserrank);
				TextView texttotalrank=(TextView)findViewById(R.id.texttotalrank);
				TextView txtpercentagedynamic=(TextView)findViewById(R.id.txtpercentagedynamic);
				TextView txtaccdynamic=(TextView)findViewById(R.id.txtaccdynamic);
				TextView txtpercentaldynamic=(TextView)findViewById(R.id.txtpercentaldynamic);
				TextView txttimedynamic=(TextView)findViewById(R.id.txttimedynamic);

				textuserscore.setText(earnedmarks);
				texttotalscore.setText(totalmarks);
				textuserrank.setText(earnedrank);
				texttotalrank.setText(totalrank);

				// Percentile and percentage get a "%" appended here, while accuracy is shown as
				// received.
				txtpercentaldynamic.setText(perctile+"%");
				txtaccdynamic.setText(accuracy);
				txtpercentagedynamic.setText(percentage+"%");

				// Total_Spendtime is in milliseconds and is formatted like the row times, so 90500
				// gives 90 s and "01m 30s". A non-numeric value throws here after the other texts
				// are already set.
				long secs=Long.parseLong(totaltimetaken);
				secs = secs/1000;
				long Minutes = secs / 60;
				long Seconds = secs % 60;
				String strSeconds = String.format("%02d", Seconds);
				String strMinutes = String.format("%02d", Minutes);
				String strInterval = strMinutes+"m"+" "+ strSeconds+"s";
				txttimedynamic.setText(strInterval);


				// quetion Recycler view
				context = getApplicationContext();
				// A one-column grid lays the categories out as a vertical list; a new adapter is
				// attached on every successful load.
				recyclerViewLayoutManager = new GridLayoutManager(context, 1);
				recyclerView.setLayoutManager(recyclerViewLayoutManager);
				recyclerView_Adapter = new RecyclerViewAdapter(context, Mocktestoverallreportlist);
				recyclerView.setAdapter(recyclerView_Adapter);

			}
		}
	}

}
