/*
 * Constant names for the app's C2D_MESSAGE and MAPS_RECEIVE permission strings, nested like
 * Android's generated Manifest class.
 */
package com.bravolix.co;

public final class Manifest {

    public final static class permission {
        public static final String C2D_MESSAGE = "com.bravolix.co.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.bravolix.co.permission.MAPS_RECEIVE";
    }
}
