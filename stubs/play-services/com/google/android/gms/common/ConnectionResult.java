// Stand-in for Google Play services (not served by any registry here): only the member the app uses.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
