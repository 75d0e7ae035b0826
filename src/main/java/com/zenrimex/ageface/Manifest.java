/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.zenrimex.ageface;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenrimex.ageface.permission.C2D_MESSAGE";
    }
}
