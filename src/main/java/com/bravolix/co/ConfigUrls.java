/*
 * Supplies the server base address that request code prefixes to script names.
 */
package com.bravolix.co;

public class ConfigUrls {
    /**
     * The JVM property bravolix.baseurl overrides the default. Callers append a file name
     * directly, so any value must end with a slash.
     */
    public static final String BASEURL=System.getProperty("bravolix.baseurl", "http://203.0.113.10/app_files/");
}
