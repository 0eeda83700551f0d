/*
 * Opens the local SQLite file and, on first creation, makes the two name tables with four text
 * columns each. Because onUpgrade does nothing, a later version number keeps the existing tables
 * and rows unchanged.
 */
package com.zenvafen.backend.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 backEnd.db。
 * roleList（代理商）和 resourceList（小区）是登录用户可选范围的本地缓存，由 DBService 从服务器取回写入，
 * 搜索框按名称模糊查询。两张表的列依次为 id、name、group_sign、role_sign，读取时按列的位置取值，顺序不能改。
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists roleList (id text, name text, group_sign text, role_sign text)");
        db.execSQL("create table if not exists resourceList (id text, name text, group_sign text, role_sign text)");
    }

    /**
     * Left empty: a version bump neither migrates nor drops anything, so tables keep the columns
     * they were created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
