/*
 * Changes the user's mobile number in two steps. onResume reads the stored email and number from
 * the local userlogin table and shows the number. The continue button validates the new number and
 * asks for confirmation in a dialog. On confirmation, with a connection, a six-digit code is
 * generated and Editphonenumbercheck posts it together with the new number. A "success" reply
 * hands both the code and the number to Profilephoneeditotpactivity, where the change continues;
 * other replies only show a toast. The header, the cancel button and the back key all return to
 * EditProfileactivity and finish this screen.
 */
package com.bravolix.co;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EditphonenumberProfile extends AppCompatActivity
{
	RelativeLayout  headerbackrr;
	TextView        text_number;
	Button          button_cancel, button_save,button_continue;
	ProgressDialog  pDialog;
	EditText        editname, editmobilenumber;
	/**
	 * imobile is the number stored locally, inewmobilenum the trimmed typed number, and otpid the
	 * code generated for the current attempt; the background task reads all three as fields.
	 */
	String          iemail, imobile, inewmobilenum, otpid;
	private DbHelper mHelper;
	private SQLiteDatabase dataBase;
	Cursor          mCursor;
	StringBuffer    buffer;
	File            database;
	HttpClient      httpclient;
	HttpPost        httppost;
	HttpResponse    response;
	List<NameValuePair> nameValuePairs;
	/**
	 * Server reply set by doInBackground; it is null until a request returns a body.
	 */
	String          response1;
	Boolean         isInternetPresent = false;
	ConnectionDetector    cd;
	TextView        textback,textmenuname;
	Typeface        icomoon,icomoonm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editphoneprofile);
		headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
		text_number = (TextView) findViewById(R.id.text_number);
		button_cancel = (Button) findViewById(R.id.button_cancel);
		button_continue = (Button) findViewById(R.id.button_continue);
		editmobilenumber = (EditText) findViewById(R.id.editmobilenumber);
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
		try {
		// The table is read only when the database file exists; otherwise imobile stays null and
		// text_number shows no number.
		if (database.exists())
		{
			dataBase = mHelper.getReadableDatabase();
			String selectQuery = "SELECT * FROM userlogin";
			mCursor = dataBase.rawQuery(selectQuery, null);
			if (mCursor.getCount() != 0)
			{
				if (mCursor.moveToFirst())
				{
					// Every row overwrites the fields, so the email and number of the last row are
					// the ones used.
					do
					{
						iemail = mCursor.getString(mCursor.getColumnIndex("temailid"));
						imobile = mCursor.getString(mCursor.getColumnIndex("tmobileno"));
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
		text_number.setText(imobile);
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
	     /**************************************** Cancel Button ***********************************************/
		button_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent i = new Intent(getApplicationContext(),EditProfileactivity.class);
				startActivity(i);
				finish();
			}
		});
		/******************************** continue button ********************************************/
		button_continue.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Validation order is empty, then not exactly 10 characters after trimming, then
				// equal to the stored number. For example, " 98765 43210 " trims to 11 characters
				// and is rejected with the 10-digit message.
				inewmobilenum = "";
				inewmobilenum = editmobilenumber.getText().toString().trim();
				if (inewmobilenum.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Enter mobile number.",Toast.LENGTH_LONG).show();
				}
				else if (inewmobilenum.length() != 10)
				{
					Toast.makeText(getApplicationContext(),"Enter 10 digit mobile number.",Toast.LENGTH_LONG).show();
				}
				else if (inewmobilenum.equals(imobile))
				{
					Toast.makeText(getApplicationContext(),"The mobile number you provided is already in use", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The confirmation dialog shows the new number. Its cancel button and the
					// dummyheader area only dismiss it, and only the OK button goes on to the
					// request.
					final Dialog custom1 = new Dialog(EditphonenumberProfile.this);
					custom1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					custom1.setContentView(R.layout.activity_profilephonedialog);
					custom1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					RelativeLayout dummyheader = (RelativeLayout) custom1.findViewById(R.id.dummyheader);
					Button btnno = (Button) custom1.findViewById(R.id.btncancel);
					Button btnyes = (Button) custom1.findViewById(R.id.btnok);
					TextView tnumber = (TextView) custom1.findViewById(R.id.tnumber);
					TextView textclose = (TextView) custom1.findViewById(R.id.textclose);
					Typeface icomoon1 = Typeface.createFromAsset(getAssets(), "icomoonsatya.ttf");
					textclose.setTypeface(icomoon1);
					tnumber.setText(inewmobilenum);
					btnno.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							if (custom1.isShowing())
							{
								custom1.dismiss();
							}
						}
					});
					btnyes.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							if (custom1.isShowing())
							{
								custom1.dismiss();
							}
							// The dialog is dismissed before the connectivity check, so it is gone
							// even when only the "connect" toast follows.
							isInternetPresent = cd.isConnectingToInternet();
							if (isInternetPresent)
							{
								// Builds the code one character at a time: each of six
								// SecureRandom draws picks an index from 0 to 9 into the digit
								// string. Draws 9, 3 and 0 give "041", so codes may start with 0
								// and always have six digits. A new code replaces any earlier one
								// on each confirmation.
								otpid = "";
								String aToZ = "1234567890";
								SecureRandom rand = new SecureRandom();
								StringBuilder res = new StringBuilder();
								for (int i = 0; i < 6; i++) {
									int randIndex = rand.nextInt(aToZ.length());
									res.append(aToZ.charAt(randIndex));
								}
								otpid = res.toString();
								Editphonenumbercheck edit = new Editphonenumbercheck();
								edit.execute();
							}
							else
							{
								Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
							}
						}
					});
					dummyheader.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							if (custom1.isShowing())
							{
								custom1.dismiss();
							}
						}
					});
					custom1.show();
				}
			}
		});
	}
	public class Editphonenumbercheck extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// A non-cancelable progress dialog stays up until onPostExecute dismisses it.
			pDialog = ProgressDialog.show(EditphonenumberProfile.this, null, null);
			pDialog.setContentView(R.layout.activity_progressdialog);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			pDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				// Posts the new number and the locally generated code as form fields. The same
				// otpid is later passed to the next screen, so that screen gets the value that was
				// sent. All failures are only printed and leave response1 as it was.
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost(ConfigUrls.BASEURL + "app_mobile_change_otp.php");
				nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("Mobile",inewmobilenum));
				nameValuePairs.add(new BasicNameValuePair("OTP",otpid));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				response1 = httpclient.execute(httppost, responseHandler);
			}
			catch (ConnectTimeoutException e){e.printStackTrace();}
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
            Log.d("Response:"," " + response1);
			// Starts empty so that a null reply matches the "fail" or empty branch below.
			String finalresult = "";
			try
			{
				finalresult = response1.toString().trim();
			}
			catch (NullPointerException ignored){}
			if (finalresult.equals("success"))
			{
				// On success, the code and the new number travel as extras, and this screen
				// finishes so the back key does not return to it.
				Intent homeint = new Intent(EditphonenumberProfile.this, Profilephoneeditotpactivity.class);
				homeint.putExtra("OTP",otpid);
				homeint.putExtra("newmobilenum",inewmobilenum);
				startActivity(homeint);
				finish();
			}
			else if (finalresult.equals("fail") || finalresult.equals(""))
			{
				// A "fail" or empty reply asks for a retry. A body other than the three handled
				// values shows no message and leaves the screen as it is.
				Toast.makeText(getApplicationContext(),"Sorry! Please try again",Toast.LENGTH_LONG).show();
			}
			else if (finalresult.equals("exist"))
			{
				// This message covers the number being rejected by the reply, apart from the local
				// check against imobile made before the dialog.
				Toast.makeText(getApplicationContext(),"The mobile number you entered  is already in use",Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	public void onBackPressed()
	{
		// Back returns to EditProfileactivity and finishes this screen, as the header and cancel
		// button do.
		Intent intent = new Intent(getApplicationContext(),EditProfileactivity.class);
		startActivity(intent);
		finish();
	}
}
