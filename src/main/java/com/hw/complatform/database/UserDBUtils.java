package com.hw.complatform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the payment tables: insert, query and delete on a named table.
 */
public class UserDBUtils {
    private static final String DB_NAME = "user.db";
    private static final int DB_VERSION = 1;

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(PaymentInfo.CREATE_TABLE_STR.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Context helperContext;
    private static DBHelper helper;

    /**
     * One helper for the application, which keeps its database open.
     */
    private static synchronized SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        if (helper == null || helperContext != app) {
            helperContext = app;
            helper = new DBHelper(app);
        }
        return helper.getWritableDatabase();
    }

    public static long insert(Context context, String table, ContentValues values) {
        return open(context).insert(table, null, values);
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] args, String groupBy, String having, String orderBy) {
        return open(context).query(table, columns, selection, args, groupBy, having, orderBy);
    }

    public static int delete(Context context, String table, String where, String[] args) {
        return open(context).delete(table, where, args);
    }
}
