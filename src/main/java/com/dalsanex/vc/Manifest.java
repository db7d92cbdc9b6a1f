/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.dalsanex.vc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dalsanex.vc.permission.JPUSH_MESSAGE";
    }
}
