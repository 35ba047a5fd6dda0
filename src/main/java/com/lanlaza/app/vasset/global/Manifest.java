/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time constant.
 */
package com.lanlaza.app.vasset.global;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanlaza.app.vasset.global.permission.C2D_MESSAGE";
    }
}
