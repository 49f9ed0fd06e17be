/*
 * Holds one custom permission name as a string constant.
 */
package com.talvano.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.talvano.app.permission.JPUSH_MESSAGE";
    }
}
