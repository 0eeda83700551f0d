/*
 * Keeps a list of upload records in a phoneCache table whose columns are PhoneEntity's own fields,
 * read and written by reflection under each field's name. Each call opens the database, creating
 * the table if it is missing, and closes it again. Both public methods lock on the class, so a
 * read never sees a half-written replacement.
 */
package com.zenvafen.backend.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvafen.backend.entity.PhoneEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 照片上传记录的本地缓存（backEnd.db 的 phoneCache 表）。
 * 每次 setData 用整个列表替换表中的记录，getData 读回全部记录。
 * 表的列就是 PhoneEntity 的字段，按字段名读写：Date 存毫秒数，int 存整数，其余存文字。
 */
public class PhoneCache {

    private static final String TABLE = "phoneCache";

    /**
     * Builds a new list on every call; an empty table gives an empty list.
     */
    public static synchronized List<PhoneEntity> getData(Context context) throws IllegalAccessException, InstantiationException {
        SQLiteDatabase db = open(context);
        List<PhoneEntity> list = new ArrayList<>();
        // Ordering by rowid returns the records in the order setData inserted them.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; otherwise the reflection exceptions
                // go to the caller.
                PhoneEntity entity = PhoneEntity.class.newInstance();
                for (Field field : fields()) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A field with no column, for example one added after the table was created,
                    // or a stored null keeps the default the constructor gave it.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == Date.class) {
                        field.set(entity, new Date(cursor.getLong(index)));
                    } else if (type == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    public static synchronized void setData(Context context, List<PhoneEntity> list) {
        SQLiteDatabase db = open(context);
        // The delete and all inserts share one transaction, so the table is replaced as a whole or
        // not at all.
        db.beginTransaction();
        try {
            // Clears every old record; an empty list leaves the table empty.
            db.delete(TABLE, null, null);
            for (PhoneEntity entity : list) {
                ContentValues values = new ContentValues();
                for (Field field : fields()) {
                    Object value = field.get(entity);
                    if (value == null) {
                        values.putNull(field.getName());
                    } else if (value instanceof Date) {
                        values.put(field.getName(), ((Date) value).getTime());
                    } else if (value instanceof Integer) {
                        values.put(field.getName(), (Integer) value);
                    } else {
                        values.put(field.getName(), value.toString());
                    }
                }
                db.insert(TABLE, null, values);
            }
            // Marked successful only after every record is inserted; without this call
            // endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            // A field that cannot be read skips the success mark, so the old records stay and the
            // error is only printed.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 打开数据库，phoneCache 表不存在时按 PhoneEntity 的字段建表
     */
    private static SQLiteDatabase open(Context context) {
        // Uses the same file and version as DBHelper, whose onCreate does not make this table, so
        // it is created here.
        SQLiteDatabase db = new DBHelper(context, "backEnd.db", null, 1).getWritableDatabase();
        StringBuilder sql = new StringBuilder("create table if not exists " + TABLE + " (");
        List<Field> fields = fields();
        for (int i = 0; i < fields.size(); i++) {
            Class<?> type = fields.get(i).getType();
            // Columns get each field's name. For fields name (String), time (Date) and count
            // (int), this builds "name text, time integer, count integer". A table that already
            // exists keeps its old columns.
            sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName())
                    .append(type == Date.class || type == int.class ? " integer" : " text");
        }
        sql.append(")");
        // "if not exists" makes running this on every open a no-op once the table is there.
        db.execSQL(sql.toString());
        return db;
    }

    private static List<Field> fields() {
        List<Field> list = new ArrayList<>();
        for (Field field : PhoneEntity.class.getDeclaredFields()) {
            // Skips static constants and compiler-made synthetic fields, so only instance data
            // become columns.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                // Opens private fields to reflection for both reading and writing.
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }
}
