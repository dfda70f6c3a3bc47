/*
 * Creates and versions the local SQLite database, which holds three tables: the logged-in user,
 * the cart, and notifications. Column names are exposed as constants, so other classes query by
 * name. onCreate builds all three tables. Any version change drops them all and rebuilds them
 * empty. passwordHash produces the form in which the user's password is written to the login
 * table.
 */
package com.bravolix.co;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DbHelper extends SQLiteOpenHelper{
    public DbHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    public static SQLiteDatabase database;
    Cursor mCursor;

    /**
     * Other code opens this file by the literal path gmartdb, so renaming it here would split the
     * two.
     */
    static String DATABASE_NAME="gmartdb";

    /**
     * Raising this number triggers onUpgrade on existing installs, which wipes the cart, the login
     * row and the notifications.
     */
    private static final int DATABASE_VERSION=3;
    public static final String TABLE_NAME="cart";
    public static final String KEY_ID="id";
    public static final String DISHSTOCK="dishstock";
    public static final String DISHCOMMISION="dishcommision";
    public static final String CATEGORYID="categoryid";
    public static final String CATEGORYNAME="categoryname";
    public static final String DISHOUTERID="dishouterid";
    public static final String DISHID="dishid";
    public static final String DISHNAME="dishname";
    public static final String DISHTYPE="dishtype";
    public static final String DISHQTYTYPE="dishqtytype";
    public static final String DISHACTUALPRICE="dishactualprice";
    public static final String DISHDISC="dishdisc";
    public static final String DISHORDEREDCOUNT="dishorderedcount";
    public static final String DISHFINALPRICE="dishfinalprice";
    public static final String DISHTAXES="dishtaxes";
    public static final String DISHDININ="dishdinin";
    public static final String DISHTAKEAY="dishtakeaway";
    public static final String SHOPUPLOADBILL ="shopuploadbill";

    public static final String USERNAME="tusername";
    public static final String USERID="tuserid";
    public static final String EMAILID="temailid";
    public static final String MOBILENUM="tmobileno";
    public static final String PASSWORD="tpassword";
    public static final String GENDER="tgender";
    public static final String DOB="tdob";
    public static final String ADDRESS="taddress";

    public static final String NOTIFY_TABLE="notifytable";
    public static final String NKEY_ID="nid";
    public static final String NOTIFYMSG="notifymsg";
    public static final String NOTIFYTIME="notifytime";
    public static final String HEADDING="notifyheading";
    public static final String NOTIFYDATE="notifydate";

    public static final String LOGIN_TABLE="userlogin";
    /**
     * This has the same text as KEY_ID, so both tables name their primary key column id.
     */
    public static final String KEY_ID1="id";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every non-key column is TEXT, including prices, counts and stock in the cart, so readers
        // must parse numbers themselves.
        String USER_TABLE="CREATE TABLE "+LOGIN_TABLE+" ("+KEY_ID1+" INTEGER PRIMARY KEY, "+USERNAME+" TEXT, "+USERID+" TEXT, "+EMAILID+" TEXT, "+MOBILENUM+" TEXT, "+PASSWORD+" TEXT, "+GENDER+" TEXT, "+DOB+" TEXT, "+ADDRESS+" TEXT)";
        db.execSQL(USER_TABLE);

        String CART_TABLE="CREATE TABLE "+TABLE_NAME+" ("+KEY_ID+" INTEGER PRIMARY KEY, "+DISHSTOCK+" TEXT, "+DISHCOMMISION+" TEXT, "+CATEGORYID+" TEXT, "+CATEGORYNAME+" TEXT, "+DISHOUTERID+" TEXT, "+DISHID+" TEXT, "+DISHNAME+" TEXT, "+DISHTYPE+" TEXT, "+DISHQTYTYPE+" TEXT, "+DISHACTUALPRICE+" TEXT, "+DISHDISC+" TEXT, "+DISHORDEREDCOUNT+" TEXT, "+DISHFINALPRICE+" TEXT, "+DISHTAXES+" TEXT, "+DISHDININ+" TEXT, "+DISHTAKEAY+" TEXT, "+SHOPUPLOADBILL +" TEXT)";
        db.execSQL(CART_TABLE);

        String NOTIFYTABLE="CREATE TABLE "+NOTIFY_TABLE+" ("+NKEY_ID+" INTEGER PRIMARY KEY, "+NOTIFYMSG+" TEXT, "+NOTIFYTIME+" TEXT, "+HEADDING+" TEXT, "+NOTIFYDATE+" TEXT)";
        db.execSQL(NOTIFYTABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is migrated. After any version change the user is logged out, and the cart and
        // notification history are empty.
        db.execSQL("DROP TABLE IF EXISTS "+LOGIN_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+NOTIFY_TABLE);

        // Rebuilding through onCreate keeps the upgraded schema the same as a fresh install.
        onCreate(db);
    }

    /** The form the password is kept in, in PASSWORD: PBKDF2 of it, salted with the account's email. */
    public static String passwordHash(String email, String password) {
        // The password is derived with PBKDF2 using HMAC-SHA1 over 10000 iterations, giving a
        // 256-bit key. The salt is the text userlogin followed by the email, so the same password
        // under another email hashes differently. A null password is hashed as the text null,
        // through String.valueOf. If the email changes, the stored hash no longer matches and must
        // be recomputed.
        try {
            PBEKeySpec spec = new PBEKeySpec(String.valueOf(password).toCharArray(), ("userlogin " + email).getBytes("UTF-8"), 10000, 256);
            // The 32-byte key encodes, with NO_WRAP, to a single 44-character line that ends in
            // one padding character.
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            // An unsupported charset or a missing PBKDF2 algorithm surfaces as an unchecked
            // exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
