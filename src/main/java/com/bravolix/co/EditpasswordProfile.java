/*
 * Lets the signed-in user change their password. onResume reads the stored email and password hash
 * from the local userlogin table. The save button validates both fields and checks the typed
 * current password against that hash, and only then runs Updatepassword off the main thread.
 * Updatepassword posts the email, old password and new password as a form and, when the trimmed
 * reply is "success", writes the new hash into userlogin and returns to EditProfileactivity. The
 * click handler and the task share the i-prefixed fields, so these must be set before execute() is
 * called.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class EditpasswordProfile extends AppCompatActivity
{
	RelativeLayout        headerbackrr;
	Button                button_save;
	ProgressDialog        pDialog;
	EditText              currentpassword, newpassword;
	/**
	 * icurrentpassword and inewpassword come from the form, while iemail and ipassword come from
	 * the local userlogin row; the background task reads them as fields rather than as parameters.
	 */
	String                icurrentpassword, inewpassword, iemail, ipassword;
	private DbHelper      mHelper;
	private SQLiteDatabase dataBase;
	Cursor                mCursor;
	StringBuffer          buffer;
	File                  database;
	HttpClient            httpclient;
	HttpPost              httppost;
	HttpResponse          response;
	List<NameValuePair>   nameValuePairs;
	/**
	 * Raw server reply set by doInBackground; it stays as it was if the request throws.
	 */
	String                response1;
	TextView              textback,textmenuname;
	Typeface icomoon,icomoonm;
	Boolean isInternetPresent = false;
	ConnectionDetector    cd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editpasswordprofile);
		headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
		button_save = (Button) findViewById(R.id.button_save);
		currentpassword = (EditText) findViewById(R.id.currentpassword);
		newpassword = (EditText) findViewById(R.id.newpassword);
		textmenuname = (TextView) findViewById(R.id.textmenuname);
		icomoonm = Typeface.createFromAsset(getAssets(),"icomoonmock.ttf");
		textmenuname.setTypeface(icomoonm);
		textmenuname.setText(String.valueOf('\uE900'));
		icomoon = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
		textback = (TextView) findViewById(R.id.headerback);
		textback.setTypeface(icomoon);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mHelper = new DbHelper(getApplicationContext());
		database =  getApplicationContext().getDatabasePath("gmartdb");
		cd = new ConnectionDetector(getApplicationContext());
		// Masks the typed characters in both fields; this is reapplied on every resume.
		currentpassword.setTransformationMethod(new PasswordTransformationMethod());
		newpassword.setTransformationMethod(new PasswordTransformationMethod());
		try {
		// The table is read only when the database file already exists, so a fresh install leaves
		// iemail and ipassword null.
		if (database.exists())
		{
			dataBase = mHelper.getReadableDatabase();
			String selectQuery = "SELECT * FROM userlogin";
			mCursor = dataBase.rawQuery(selectQuery, null);
			if (mCursor.getCount() != 0)
			{
				if (mCursor.moveToFirst())
				{
					// Every row is visited and each one overwrites the fields, so the last row
					// wins; with rows for a and then b, iemail ends as b.
					do
					{
						iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));
						ipassword = mCursor.getString(mCursor.getColumnIndex("tpassword"));
					}
					while (mCursor.moveToNext());
				}
			}
		}
			mCursor.close();
			dataBase.close();
			mHelper.close();
		}
		catch (Exception ignored){}
		/****************************************** header ************************************************/
		headerbackrr.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(getApplicationContext(),EditProfileactivity.class);
				startActivity(intent);
				finish();
			}
		});
		/******************************************s button_save ************************************************/
		button_save.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				icurrentpassword = currentpassword.getText().toString().trim();
				inewpassword = newpassword.getText().toString().trim();
				// Checks run in order and stop at the first failure, so one click shows at most
				// one toast: empty current, empty new, new shorter than 6, wrong current password,
				// then new equal to current. Inputs are trimmed first, so "  abc  " counts as 3
				// characters and is rejected as too short.
				if (icurrentpassword.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Enter current password", Toast.LENGTH_SHORT).show();
				}
				else if (inewpassword.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Enter new password", Toast.LENGTH_SHORT).show();
				}
				else if (inewpassword.length() < 6)
				{
					Toast.makeText(getApplicationContext(),"Create a password 6+ characters",Toast.LENGTH_LONG).show();
				}
				else if (!DbHelper.passwordHash(iemail, icurrentpassword).equals(ipassword))
				{
					Toast.makeText(getApplicationContext(),"There was a problem with current Password!",Toast.LENGTH_SHORT).show();
				}
				else if (icurrentpassword.equals(inewpassword))
				{
					Toast.makeText(getApplicationContext(),"Enter new password", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Connectivity is checked only after all local validation passes, so invalid
					// input never starts a request.
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						Updatepassword up = new Updatepassword();
						up.execute();
					}
					else
					{
						Toast.makeText(getApplicationContext(),"please connect to network", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(getApplicationContext(),EditProfileactivity.class);
		startActivity(intent);
		finish();
	}

	public class Updatepassword extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// A non-cancelable dialog blocks the screen while the request runs; onPostExecute
			// dismisses it on every outcome before reading the reply.
			pDialog = ProgressDialog.show(EditpasswordProfile.this, null, null);
			pDialog.setContentView(R.layout.activity_progressdialog);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			pDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				// BasicResponseHandler returns the body for 2xx replies and throws on other
				// statuses; every exception is only printed, so a failed call leaves response1
				// unchanged.
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost(ConfigUrls.BASEURL + "app_user_password_updation.php");
				nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("email",iemail));
				nameValuePairs.add(new BasicNameValuePair("old_password",icurrentpassword));
				nameValuePairs.add(new BasicNameValuePair("new_password",inewpassword));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				response1 = httpclient.execute(httppost, responseHandler);
			}
			catch (UnsupportedEncodingException e){e.printStackTrace();}
			catch (ClientProtocolException e){e.printStackTrace();}
			catch (IOException e){e.printStackTrace();}
			catch (Exception e){e.printStackTrace();}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			pDialog.dismiss();
			// Starts empty so that a null reply, caught below, falls into the retry branch.
			String finalresult = "";
            Log.d("info"," " + response1);
			try
			{
				finalresult = response1.toString().trim();
			}
			catch (NullPointerException ignored){}
			// Only an exact "success" body after trimming counts; any other text shows the retry
			// toast and keeps the user on this screen with the fields intact.
			if (finalresult.equals("success"))
			{
				Toast.makeText(getApplicationContext(),"You successfully changed your account!",Toast.LENGTH_LONG).show();
				try
			    {
				 dataBase = mHelper.getReadableDatabase();
					dataBase = mHelper.getWritableDatabase();
					// Stores the hash of the new password for the row with this email, so the next
					// current-password check in onResume compares against the new value.
					dataBase.execSQL("UPDATE userlogin SET tpassword=? WHERE temailid = ?", new Object[]{DbHelper.passwordHash(iemail, inewpassword), iemail});
				}
				catch (Exception ignored){}
				dataBase.close();
				mHelper.close();
					Intent homeint = new Intent(EditpasswordProfile.this, EditProfileactivity.class);
					startActivity(homeint);
					finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(),"Sorry! please try again.",Toast.LENGTH_LONG).show();
			}
		}
	}
}
