/*
 * Signs a user in and hands off to Mocktest1. onCreate wires the form, requests runtime
 * permissions, prefills the last email from the "gmart" preferences, and on submit validates
 * input, reads the device id and starts the signin task. In signin, onPreExecute shows a blocking
 * dialog and gets a GCM registration id, either cached per app version in a separate preferences
 * file or fetched by registerInBackground. doInBackground posts the credentials, id and imei as a
 * form, and onPostExecute reads the reply, saves the user row and session keys, then navigates.
 * The steps pass data through activity fields (iemail, ipassword, regid, imei, context,
 * response1), so each must be set before the step that reads it.
 */
package com.bravolix.co;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Also acts as the PermissionResultCallback passed to PermissionUtils, so the permission outcome
 * comes back through the four callback methods further down.
 */
public class GmartLogin extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
    EditText ed_email, ed_password;
    TextView textforgotpassword;
    RelativeLayout signuprr, headerbackrr;
    String iemail, ipassword,iuserid;
    Button btnsubmit;
    ProgressDialog pDialog;
    Context context;
    ArrayList<String> permissions = new ArrayList<>();
    PermissionUtils permissionUtils;
    HttpClient httpclient;
    HttpPost httppost;
    Boolean isInternetPresent = false;
    List<NameValuePair> nameValuePairs;
    HttpResponse response;
    StringBuffer buffer;
    ConnectionDetector cd;
    View passviewe, passviewp;
    TextView tshow;
    String passwordshow;
    private SQLiteDatabase dataBase;
    private DbHelper mHelper;
    Cursor mCursor;
    GoogleCloudMessaging gcm;
    public static final String EXTRA_MESSAGE = "message";
    /**
     * PROPERTY_REG_ID and PROPERTY_APP_VERSION are keys in the preferences file from
     * getGcmPreferences, not in the "gmart" file that holds the login keys.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    String imei;
    /**
     * Starts empty so that, if Play services are unavailable and no id is ever fetched, an empty
     * Gcm_Regid is posted and stored.
     */
    String regid = "";
    Typeface icomoon;
    TextView textback, textmenuname;
    File database;
    /**
     * Raw reply body, written by signin.doInBackground on the worker thread and read by
     * onPostExecute. It stays null until a request first succeeds.
     */
    String response1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_password = (EditText) findViewById(R.id.ed_password);
        textforgotpassword = (TextView) findViewById(R.id.textforgotpassword);
        signuprr = (RelativeLayout) findViewById(R.id.signuprr);
        headerbackrr = (RelativeLayout) findViewById(R.id.headerbackrr);
        passviewp = findViewById(R.id.passviewp);
        passviewe = findViewById(R.id.passviewe);
        tshow = (TextView) findViewById(R.id.tshow);
        textmenuname=(TextView)findViewById(R.id.textmenuname);
        // PermissionUtils is built with this activity, which is why the callbacks below receive
        // the outcome of the check_permission call made after the list is filled.
        permissionUtils = new PermissionUtils(this);
        permissions.clear();
        icomoon= Typeface.createFromAsset(getAssets(), "icomoonsatya.ttf");
        textback=(TextView)findViewById(R.id.headerback);
        textback.setTypeface(icomoon);
        // The header back button shows a single glyph from the icomoonsatya font, so the typeface
        // must be set before the text for it to render.
        textback.setText(String.valueOf((char) 0xe905));
        //check internet connection class object create
        cd = new ConnectionDetector(getApplicationContext());
        btnsubmit = (Button) findViewById(R.id.btnlogin);
        ed_password.setTransformationMethod(new PasswordTransformationMethod());
        textmenuname.setText("LOGIN");
        permissions.add(READ_PHONE_STATE);
        permissions.add(CAMERA);
        permissions.add(ACCESS_FINE_LOCATION);
        permissions.add(WRITE_EXTERNAL_STORAGE);

        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(ACCESS_COARSE_LOCATION);
        // Request code 1 tags this batch. All four result callbacks are empty, so login goes ahead
        // whatever the user grants, and any permission-dependent call has to handle refusal
        // itself.
        permissionUtils.check_permission(permissions, "T&D need permissions", 1);

        signuprr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iex = new Intent(getApplicationContext(), GmartSignup.class);
                startActivity(iex);
                // finish() closes login, so leaving signup does not return here.
                finish();
            }
        });
        headerbackrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // The field starts empty unless the platform restored text, so this sets the initial
        // visibility of the show/hide toggle. The TextWatcher below keeps it current afterwards.
        if (ed_password.getText().length() > 0) {
            tshow.setVisibility(View.VISIBLE);
        } else {
            tshow.setVisibility(View.INVISIBLE);
        }

        // passwordshow holds the label of the next action: "show" means the text is masked now,
        // "hide" means it is plain.
        passwordshow = "show";
        tshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordshow.equals("show")) {
                    // A null transformation shows the raw characters, and a fresh
                    // PasswordTransformationMethod masks them again.
                    ed_password.setTransformationMethod(null);
                    passwordshow = "hide";
                    tshow.setText(passwordshow);
                } else {
                    ed_password.setTransformationMethod(new PasswordTransformationMethod());
                    passwordshow = "show";
                    tshow.setText(passwordshow);
                }
                // Swapping the transformation resets the cursor, so it is moved back to the end of
                // the text.
                ed_password.setSelection(ed_password.getText().length());
            }
        });
        textforgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iex = new Intent(getApplicationContext(), Gmartforgotpassword.class);
                startActivity(iex);
                finish();
            }
        });

        ed_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s, with the same result. Deleting the last character
                // hides the toggle, and typing one shows it again.
                if (ed_password.getText().length() > 0) {
                    tshow.setVisibility(View.VISIBLE);
                } else {
                    tshow.setVisibility(View.INVISIBLE);
                }
            }
        });
        ed_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Each field's underline view is recolored on focus: one color when the field
                    // loses focus and another accent when it gains it. The password field below
                    // does the same with passviewp.
                    passviewe.setBackgroundColor(Color.parseColor("#D3D3D3"));

                } else {
                    passviewe.setBackgroundColor(Color.parseColor("#BD1D5D"));

                }
            }
        });
        ed_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    passviewp.setBackgroundColor(Color.parseColor("#D3D3D3"));

                } else {
                    passviewp.setBackgroundColor(Color.parseColor("#BD1D5D"));

                }
            }
        });
        // get saved email from shared preference
        try {
            SharedPreferences prefl = getSharedPreferences("gmart", MODE_PRIVATE);
            // With no saved email the default null is passed to setText, which leaves the field
            // empty. The catches only swallow failures so the screen still opens.
            String tempemail = prefl.getString("LOGINEMAILID", null);
            iemail = tempemail;
            ed_email.setText(iemail);

        } catch (NullPointerException e) {

        } catch (Exception e) {

        }
        // Puts the cursor after the prefilled email so the user can edit it or move on.
        ed_email.setSelection(ed_email.getText().length());

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iemail = "";
                ipassword = "";
                // Both inputs are trimmed before checking, so "  abcde " becomes "abcde", five
                // characters, and fails the six-character rule.
                iemail = ed_email.getText().toString().trim();
                ipassword = ed_password.getText().toString().trim();
                // The checks run in order and stop at the first failure: empty email, empty
                // password, then a password shorter than six characters. The email format is never
                // checked.
                if (iemail.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter email address", Toast.LENGTH_SHORT).show();
                } else if (ipassword.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter pasword", Toast.LENGTH_SHORT).show();
                } else if (ipassword.length() < 6) {
                    Toast.makeText(getApplicationContext(), "Enter a password 6+ characters", Toast.LENGTH_LONG).show();
                } else {
                    // The network is checked only after the input passes validation, and no
                    // request is made while offline.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        try {
                            TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // getDeviceId throws SecurityException when READ_PHONE_STATE has not
                            // been granted. The catch then leaves imei as it was (null on a first
                            // attempt), and that value is posted and saved as is.
                            imei = mngr.getDeviceId();

                        }catch (SecurityException e){

                        }
                        // Each tap starts a new task instance, and the non-cancelable dialog shown
                        // in onPreExecute blocks further taps until onPostExecute dismisses it.
                        new signin().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "please connect to network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Delegates to PermissionUtils, which reports back through PermissionGranted,
        // PartialPermissionGranted, PermissionDenied or NeverAskAgain.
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

    @Override
    public void onBackPressed() {
        // Closes the activity without starting another screen.
        finish();
    }

    /**
     * Returns true only when Play services report SUCCESS. For a recoverable error it shows the
     * platform dialog under request 9000 and returns false. Otherwise it finishes the activity,
     * which also returns false, so signin then skips registration.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    private void storeRegistrationId(Context context, String regId) {
        // Saves the id together with the current versionCode, so that getRegistrationId can tell
        // when the id was obtained under an older build.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously. Here it runs on the AsyncTask worker thread inside
        // registerInBackground.
        editor.commit();
    }

    /**
     * Returns "" when no id is stored or when the stored version differs from the installed one.
     * For example, an id saved under versionCode 3 is ignored once versionCode is 4, which makes
     * signin register again.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    private void registerInBackground() {
        // Runs the blocking gcm.register call off the UI thread. It relies on the context field,
        // which signin.onPreExecute sets before calling this.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // If register throws, regid keeps its previous value and nothing is stored.
                    // The error text goes into msg, which the empty onPostExecute ignores.
                    regid = gcm.register(SENDER_ID);
                    sendRegistrationIdToBackend();
                    showRegistrationId(regid);
                    // The steps run in this order: report to the backend hook, log, then persist.
                    // A cached id is therefore saved only after register has returned it.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void sendRegistrationIdToBackend() {
    }
    /**
     * Uses versionCode as the marker that invalidates a cached registration id. The package is
     * always installed when its own code runs, so the catch turns an impossible checked exception
     * into a RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences(Context context) {
        // Uses a preferences file named after this class, separate from "gmart", so the GCM id and
        // version are kept apart from the login keys.
        return getSharedPreferences(GmartLogin.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    private void showRegistrationId(String regid) {
        // Logs the id at error level under the tag "registration", so it appears even when lower
        // levels are filtered.
        Log.e("registration", regid);
    }


    /**
     * Runs the login round trip: onPreExecute on the UI thread, the network call in
     * doInBackground, and the handling of the result plus navigation in onPostExecute.
     */
    public class signin extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show with null title and message, then a custom layout and a
            // transparent window, shows only the layout's content. With setCancelable(false) only
            // onPostExecute can remove it.
            pDialog = android.app.ProgressDialog.show(GmartLogin.this, null, null);
            pDialog.setContentView(R.layout.activity_progressdialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
            // context must be set here because registerInBackground's worker reads it to create
            // the GCM instance and store the id.
            context = getApplicationContext();
            if (checkPlayServices()) {
                gcm = GoogleCloudMessaging.getInstance(GmartLogin.this);
                // A cached id that is still valid for this build is reused. Otherwise a background
                // registration is started and may finish after the login post has already read
                // regid.
                regid = getRegistrationId(context);
                if (regid.isEmpty()) {
                    registerInBackground();
                } else {
                    showRegistrationId(regid);
                }
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                httpclient = new DefaultHttpClient();
                // The endpoint is ConfigUrls.BASEURL plus "app_user_login.php". The four form
                // fields are email, password, Gcm_Regid and imei, URL-encoded in that order.
                httppost = new HttpPost(ConfigUrls.BASEURL + "app_user_login.php");

                nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("email", iemail));
                nameValuePairs.add(new BasicNameValuePair("password", ipassword));
                nameValuePairs.add(new BasicNameValuePair("Gcm_Regid", regid));
                nameValuePairs.add(new BasicNameValuePair("imei", imei));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string for 2xx replies and throws for
                // other statuses. Every exception is caught and printed, so a failed call only
                // leaves response1 unchanged.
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
            String fullname = "";
            String mobileno = "";
            String emailid = "";
            // These locals shadow the ipassword and iuserid fields, so the values parsed from the
            // reply never overwrite them.
            String ipassword = "";
            String igender = "";
            String iuserid="";
            // the response carries the user's password, so only its presence is logged
            Log.d("signup", " " + (response1 == null ? "no response" : "response received"));
            String finalresult = "";
            try {
                // A null response1 throws here, and the catch leaves finalresult as "". That takes
                // the same failure path as a literal "fail" reply.
                finalresult = response1.toString().trim();
            } catch (NullPointerException npe) {

            }
            // The reply is treated as three cases: the exact text "fail", an empty body, or
            // anything else, which is parsed as JSON. The first two both store LOGIN=fail and show
            // the same message.
            if (finalresult.equals("fail")) {
                Toast.makeText(getApplicationContext(), "Email or password are incorrect", Toast.LENGTH_LONG).show();
                SharedPreferences prefm = getSharedPreferences("gmart", MODE_PRIVATE);
                SharedPreferences.Editor editm = prefm.edit();
                editm.putString("LOGIN", "fail");
                editm.commit();
            } else if (finalresult.equals("")) {
                SharedPreferences prefm = getSharedPreferences("gmart", MODE_PRIVATE);
                SharedPreferences.Editor editm = prefm.edit();
                editm.putString("LOGIN", "fail");
                editm.commit();
                Toast.makeText(getApplicationContext(), "Email or password are incorrect", Toast.LENGTH_LONG).show();
            } else {

                try {

                    JSONObject jsonRoot = new JSONObject(finalresult);
                    // Expects a top-level object whose "details" array holds user objects. Each
                    // pass overwrites the locals, so with two entries the second one's values are
                    // used, and an empty array leaves every value "".
                    JSONArray jsonData = jsonRoot.getJSONArray("details");
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jsonOBject = jsonData.getJSONObject(i);
                        fullname = jsonOBject.getString("fullname");
                        emailid = jsonOBject.getString("Email");
                        mobileno = jsonOBject.getString("Mobile");
                        ipassword = jsonOBject.getString("Password");
                        igender = jsonOBject.getString("Gender");
                        iuserid=jsonOBject.getString("ID");
                    }

                } catch (JSONException ex) {
                    // Any missing key or malformed JSON ends the handler here, before anything is
                    // written to the database or preferences.
                    Toast.makeText(getApplicationContext(), "Sorry! please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                mHelper = new DbHelper(getApplicationContext());
                database = getApplicationContext().getDatabasePath("gmartdb");
                // If the gmartdb file already exists, a row is added only when userlogin is empty,
                // so an earlier user's row is kept. If the file is missing, the helper creates it
                // and the row is inserted directly.
                if (database.exists()) {
                    dataBase = mHelper.getReadableDatabase();
                    // The writable handle replaces the readable one. The readable one is not
                    // closed separately.
                    dataBase = mHelper.getWritableDatabase();


                    mCursor = dataBase.rawQuery("SELECT * FROM userlogin", null);

                    if (mCursor.getCount() == 0) {
                        ContentValues values = new ContentValues();
                        values.put("tusername", fullname);
                        values.put("tuserid", iuserid);
                        values.put("temailid", emailid);
                        values.put("tmobileno", mobileno);
                        // The password is stored as the value DbHelper.passwordHash derives from
                        // the email and the password given in the reply, not as the raw text.
                        values.put("tpassword", DbHelper.passwordHash(emailid, ipassword));
                        values.put("tgender", igender);
                        dataBase.insert("userlogin", null, values);
                        mCursor.close();
                        dataBase.close();
                        mHelper.close();

                    }
                } else {
                    dataBase = mHelper.getReadableDatabase();
                    dataBase = mHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("tusername", fullname);
                    values.put("tuserid", iuserid);
                    values.put("temailid", emailid);
                    values.put("tmobileno", mobileno);
                    values.put("tpassword", DbHelper.passwordHash(emailid, ipassword));
                    values.put("tgender", igender);
                    dataBase.insert("userlogin", null, values);
                    dataBase.close();
                    mHelper.close();
                }
                SharedPreferences prefm = getSharedPreferences("gmart", MODE_PRIVATE);
                SharedPreferences.Editor editm = prefm.edit();
                // Marks the session as logged in and saves regid, imei and the email. LOGINEMAILID
                // is what onCreate reads to prefill the field next time.
                editm.putString("LOGIN", "success");
                editm.putString("Gcm_Regid",regid);
                editm.putString("imei",imei);
                editm.putString("LOGINEMAILID", emailid);
                editm.commit();
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when no view has focus. The resulting
                    // exception is swallowed, so a keyboard that fails to hide never blocks
                    // navigation.
                    inputManager.hideSoftInputFromWindow(GmartLogin.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
                SharedPreferences prefhome = getSharedPreferences("gmart", MODE_PRIVATE);
                SharedPreferences.Editor editmhome = prefhome.edit();
                editmhome.putString("HOMELOGIN", "no");
                editmhome.commit();

                try {
                    SharedPreferences prefl = getSharedPreferences("gmart", MODE_PRIVATE);
                    // LOGIN was committed as "success" a few lines above, so this read normally
                    // takes the else branch. The fail and exception branches reopen this login
                    // screen.
                    String locationgetting = prefl.getString("LOGIN", null);

                    if (locationgetting.equals("fail")) {
                        Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
                        startActivity(iex);
                        finish();
                    } else {

                        SharedPreferences prefmovie = getSharedPreferences("gmart", MODE_PRIVATE);
                        SharedPreferences.Editor editmovie = prefmovie.edit();
                        // Blanks nine M-prefixed keys and sets MMOCKTESTGRID to "first" in the
                        // same file, so Mocktest1 starts from these values after every login.
                        editmovie.putString("MSTATEID", "");
                        editmovie.putString("MCOURSEID", "");
                        editmovie.putString("MLANGID", "");
                        editmovie.putString("MSTATENAME", "");
                        editmovie.putString("MCOURSENAME", "");
                        editmovie.putString("MLANGNAME", "");
                        editmovie.putString("MSTATENAMEFULL", "");
                        editmovie.putString("MCOURSENAMEFULL", "");
                        editmovie.putString("MLANGNAMEFULL", "");
                        editmovie.putString("MMOCKTESTGRID", "first");
                        editmovie.commit();

                            Intent ibill = new Intent(getApplicationContext(), Mocktest1.class);
                            startActivity(ibill);
                            // finish() removes the login screen from the back stack once Mocktest1
                            // is open.
                            finish();

                    }
                } catch (NullPointerException npe) {
                    Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
                    startActivity(iex);
                    finish();
                } catch (Exception e) {
                    Intent iex = new Intent(getApplicationContext(), GmartLogin.class);
                    startActivity(iex);
                    finish();
                }
            }
        }
    }
}
