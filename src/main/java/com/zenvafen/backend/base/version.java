/*
 * Holds a single static, mutable version code string, shared process-wide and initially empty.
 */
package com.zenvafen.backend.base;

public class version {
    public static String versionCode = "";

    public static String getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(String versionCode) {
        version.versionCode = versionCode;
    }
}
