/*
 * Gives the absolute path of a "backend" folder under external storage and tries to create it
 * first when it is missing.
 */
package com.zenvafen.backend.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件下载用的工具方法
 */
public class ToolsUtil {

    /**
     * 下载文件存放的目录（SD卡上的 backend 目录），不存在时先创建
     */
    public static String getApkDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "backend");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The path is returned even when mkdirs could not create the folder.
        return dir.getAbsolutePath();
    }
}
