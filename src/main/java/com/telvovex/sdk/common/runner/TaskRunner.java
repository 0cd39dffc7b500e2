/*
 * Holds one SQLiteOpenHelper for the SDK's database file at schema version 1. The users table is
 * created when the file is first opened, and DAOs take the helper from here.
 */
package com.telvovex.sdk.common.runner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owned by the root context: the SDK's local database, shared by every DAO.
 */
public class TaskRunner {
    private final SQLiteOpenHelper dbHelper;

    public TaskRunner(Context context) {
        // Using the application context keeps the helper from holding on to an activity.
        dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "nox_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Because uid is the primary key, BaseDao.replace with an existing uid overwrites
                // that user's row.
                db.execSQL("CREATE TABLE users (uid TEXT PRIMARY KEY, userName TEXT, phoneNumber TEXT, data TEXT,"
                        + " updateTime INTEGER, userType INTEGER, isValid INTEGER, autoLogin INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }
}
