/*
 * Holds a permission name as a string constant that code can refer to.
 */
package com.ralbetix.cricketerwallpaper;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralbetix.cricketerwallpaper.permission.C2D_MESSAGE";
    }
}
