/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.quanoza;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.quanoza.permission.JPUSH_MESSAGE";
    }
}
