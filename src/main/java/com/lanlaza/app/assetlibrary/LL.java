/*
 * Compile-time switches for log levels: error, warning and information are on; debug and verbose
 * are off.
 */
package com.lanlaza.app.assetlibrary;

public class LL {

    public static final boolean E = true; // Error
    public static final boolean W = true; // Warning
    public static final boolean I = true; // Information
    public static final boolean D = false; // Debug
    public static final boolean V = false; // Verbose


    private LL() {}
}
