/*
 * Shows the instructions for one mock test and, on request, downloads that test's questions before
 * opening the test screen. On creation it reads the chosen state, course, language, subject,
 * chapter and test ids from the "gmart" preferences and posts them to the instructions endpoint.
 * The reply fills three instruction texts, plus the question count, time and total marks held in
 * fields. Pressing the arrow button stores time, marks and count back into the same preferences,
 * then posts the test id to the questions endpoint. The question reply is written to a private
 * JSON file before Taketestactivity is started, so that file and those preference keys already
 * exist when the next screen opens.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Mocktestinsttructionsactivity extends AppCompatActivity {
	TextView headerback, textsubmenuname, txttime, txtqutiocount, texticon1, texticon2, texticon3;
	/**
	 * itestscount starts at "0", so a tap on the arrow before the instructions reply arrives, or
	 * after that reply failed, shows the no-questions toast instead of fetching questions.
	 */
	String istateid, icourseid, ilangid, isubjectid, isubjectname, ichapterid, ichaptername, itestid, itestname, imessage1, imessage2, imessage3, itestscount = "0", itesttime, itesttotalmarks, testresponse1;
	Button btnarrow;
	TextView textmessage1, textmessage2, textmessage3;
	Typeface icomoon, icomoon2;
	/**
	 * These request fields are reused by both tasks; response1 carries the instructions reply and
	 * testresponse1 the question reply from the background thread to onPostExecute.
	 */
	HttpClient httpclient;
	HttpPost httppost;
	String response1;
	StringBuffer buffer;
	List<NameValuePair> nameValuePairs;
	/**
	 * Each task's onPreExecute replaces this dialog and its onPostExecute dismisses whichever
	 * dialog is current.
	 */
	ProgressDialog pDialog;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	RelativeLayout headerbackrr;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mocktestinstructions);
		headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
		headerback = (TextView) findViewById(R.id.headerback);
		txtqutiocount = (TextView) findViewById(R.id.txtqutiocount);
		txttime = (TextView) findViewById(R.id.txttime);
		textsubmenuname = (TextView) findViewById(R.id.textsubmenuname);
		btnarrow = (Button) findViewById(R.id.btnarrow);
		texticon1 = (TextView) findViewById(R.id.texticon1);
		textmessage1 = (TextView) findViewById(R.id.textmessage1);
		texticon2 = (TextView) findViewById(R.id.texticon2);
		textmessage2 = (TextView) findViewById(R.id.textmessage2);
		texticon3 = (TextView) findViewById(R.id.texticon3);
		textmessage3 = (TextView) findViewById(R.id.textmessage3);
		cd = new ConnectionDetector(getApplicationContext());
		icomoon = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		icomoon2 = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
		// The icon text views and the arrow button render their glyphs with the icomoon2 typeface.
		headerback.setTypeface(icomoon2);
		texticon1.setTypeface(icomoon2);
		texticon2.setTypeface(icomoon2);
		texticon3.setTypeface(icomoon2);
		btnarrow.setTypeface(icomoon2);
		headerbackrr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// A missing key yields null, and that null is later sent as a form value in the
		// instructions request.
		try {
			SharedPreferences pref = getSharedPreferences("gmart", MODE_PRIVATE);
			istateid = pref.getString("MSTATEID", null); // getting String
			icourseid = pref.getString("MCOURSEID", null); // getting String
			ilangid = pref.getString("MLANGID", null); // getting String
			isubjectname = pref.getString("MSUBJECTNAME", null); // getting
																	// String
			isubjectid = pref.getString("MSUBJECTID", null); // getting String
			ichapterid = pref.getString("MCHAPTERID", null); // getting String
			ichaptername = pref.getString("MCHAPTERNAME", null); // getting
																	// String
			itestid = pref.getString("MTESTID", null); // getting String
			itestname = pref.getString("MTESTNAME", null);
		} catch (NullPointerException e) {

		}
		// The test name may contain HTML markup, so it is rendered through Html.fromHtml.
		textsubmenuname.setText(Html.fromHtml(itestname));
		btnarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The cache is cleared on every tap, before the count check, even when the
					// test turns out to have no questions.
					trimCache(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// itestscount must hold a decimal integer string taken from questions_count; for
				// example "25" continues to the download and "0" shows the toast.
				if (Integer.parseInt(itestscount) == 0) {
					Toast.makeText(getApplicationContext(), "No Questions in this Test", Toast.LENGTH_SHORT).show();
				} else {
					SharedPreferences.Editor editmovie = getSharedPreferences("gmart", MODE_PRIVATE).edit();
					editmovie.putString("MTESTTIME", itesttime);
					editmovie.putString("MTESTMARKS", itesttotalmarks);
					editmovie.putString("MTESTQUESTIONS", itestscount);
					// commit writes synchronously, so the three values are stored before the
					// question request starts and before the next screen can read them.
					editmovie.commit();
					GetExamdatafromserver();
				}
			}
		});
		GetDatafromserver();
	}

	public static void trimCache(Context context) {
		try {
			// Any failure while deleting is swallowed, so the caller cannot tell whether the cache
			// was emptied.
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first because File.delete removes only empty directories. It stops at the
	 * first child that cannot be deleted and returns false, leaving the remaining entries in
	 * place; a plain file is simply deleted.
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

	private void GetExamdatafromserver() {
		// Without a connection only a toast is shown and no task or dialog is started.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			new Getmocktestquestions().execute();
		} else {
			Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Back behaves the same as the header button and simply closes this screen.
	 */
	public void onBackPressed() {
		finish();
	}

	private void GetDatafromserver() {
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			new Getmocktestinsru().execute();
		} else {
			Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
		}
	}

	public class Getmocktestinsru extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog uses a custom layout, a transparent window and cannot be cancelled, so it
			// blocks the screen until onPostExecute dismisses it.
			pDialog = ProgressDialog.show(Mocktestinsttructionsactivity.this, null, null);
			pDialog.setContentView(R.layout.activity_progressdialog);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			pDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Resetting to empty means a failed request leaves "" behind and is reported as an
			// error, instead of an earlier reply being reused.
			response1 = "";
			try {
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_instructions.php");
				nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("state_id", istateid));
				nameValuePairs.add(new BasicNameValuePair("course_id", icourseid));
				nameValuePairs.add(new BasicNameValuePair("language_id", ilangid));
				nameValuePairs.add(new BasicNameValuePair("subject_id", isubjectid));
				nameValuePairs.add(new BasicNameValuePair("topic_id", ichapterid));
				nameValuePairs.add(new BasicNameValuePair("test_id", itestid));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// BasicResponseHandler returns the body as a string and throws for status codes of
				// 300 or above; every such failure is caught below, leaving response1 empty.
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

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			String finalresult = "";
			try {
				// Trimming makes a whitespace-only body count as empty.
				finalresult = response1.toString().trim();
			} catch (NullPointerException e) {

			}
			if (finalresult.equals("")) {
				Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			} else {
				JSONArray jsonData = null;
				try {
					// The reply is expected as an object whose "mocktestdata" array holds test
					// objects. The loop overwrites the fields on each element, so the last one
					// wins; an empty array leaves the messages null and itestscount at its earlier
					// value.
					jsonData = new JSONObject(finalresult).getJSONArray("mocktestdata");
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject jsonobject = jsonData.getJSONObject(i);
						imessage1 = jsonobject.getString("Test_Instructions1");
						imessage2 = jsonobject.getString("Test_Instructions2");
						imessage3 = jsonobject.getString("Test_Instructions3");
						itestscount = jsonobject.getString("questions_count");
						itesttime = jsonobject.getString("Test_Time");
						itesttotalmarks = jsonobject.getString("Total_Marks");
					}
				} catch (JSONException e) {
					// If any key is missing, the method returns here before any view is updated.
					Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
					return;
				}
				textmessage1.setText(Html.fromHtml(imessage1));
				textmessage2.setText(Html.fromHtml(imessage2));
				textmessage3.setText(Html.fromHtml(imessage3));
				// Count and time are shown exactly as the server sent them, with no formatting.
				txtqutiocount.setText(itestscount);
				txttime.setText(itesttime);
			}
		}
	}

	public class Getmocktestquestions extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = ProgressDialog.show(Mocktestinsttructionsactivity.this, null, null);
			pDialog.setContentView(R.layout.activity_progressdialog);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			pDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This is reset for the same reason as response1, so a failed download reaches the
			// error branch.
			testresponse1 = "";
			try {
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost(ConfigUrls.BASEURL + "app_mocktests_questions.php");
				// Only the test id is posted; the other selections were used for the instructions
				// request alone.
				nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("test_id", itestid));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				testresponse1 = httpclient.execute(httppost, responseHandler);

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

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// The whole question reply is logged at error level before it is checked.
			Log.e("Response:", " " + testresponse1);
			String finalresult = "";
			try {
				finalresult = testresponse1.toString().trim();
			} catch (NullPointerException e) {

			}
			if (finalresult.equals("")) {
				Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			} else {
				String filename = "mocktestinfo.json";
				String filepath = "gmart";
				ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
				// getDir returns a private app directory for the name "gmart", creating it if
				// needed. The file inside it is overwritten on every download.
				File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
				File myInternalFile = new File(directory, filename);
				try (FileOutputStream fos = new FileOutputStream(myInternalFile)) {
					// getBytes uses the platform default charset, and try-with-resources closes
					// the stream even when the write fails.
					fos.write(finalresult.getBytes());
				} catch (IOException e1) {
					e1.printStackTrace();
					Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
					// On a write failure the test screen is not opened, because it depends on this
					// file.
					return;
				}
				Intent intent = new Intent(getApplicationContext(),

				Taketestactivity.class);
				startActivity(intent);
				// Finishing here means that leaving the test screen does not return to these
				// instructions.
				finish();
			}
		}
	}
}
