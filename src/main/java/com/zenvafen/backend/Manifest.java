/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.zenvafen.backend;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenvafen.backend.permission.JPUSH_MESSAGE";
    }
}
