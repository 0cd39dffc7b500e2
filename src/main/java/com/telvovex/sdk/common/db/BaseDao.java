/*
 * Builds parameterised SQL from column = value maps for updates and deletes, and writes whole rows
 * with replace. It always writes to the table named at construction, through the writable database
 * of the helper that TaskRunner holds. Values always go in as ? arguments, while column names go
 * into the SQL text as written.
 */
package com.telvovex.sdk.common.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.runner.TaskRunner;

import java.util.Map;

/**
 * Writes the rows of one table. A where map holds column = value pairs that must all match; an
 * empty map matches every row.
 */
public abstract class BaseDao {
    protected BaseContext context;
    protected SQLiteOpenHelper dbHelper;
    private final String tableName;

    public BaseDao(BaseContext context, TaskRunner taskRunner, String tableName) {
        this.context = context;
        // The helper comes from the TaskRunner, so DAOs built from the same runner write to one
        // database file.
        this.dbHelper = taskRunner.getDbHelper();
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    protected int update(DbRecord record, Map<String, String> where) {
        return updateValues(record.getUpdateValues(), where);
    }

    protected int updateValues(ContentValues values, Map<String, String> where) {
        // Returns the number of rows changed. An empty map gives a null clause and null arguments,
        // so every row is updated.
        return dbHelper.getWritableDatabase().update(tableName, values, whereClause(where), whereArgs(where));
    }

    protected int delete(Map<String, String> where) {
        return dbHelper.getWritableDatabase().delete(tableName, whereClause(where), whereArgs(where));
    }

    protected long replace(DbRecord record) {
        // SQLiteDatabase.replace deletes any row that clashes on a primary or unique key, then
        // inserts. It returns the new row id, or -1 on error.
        return dbHelper.getWritableDatabase().replace(tableName, null, record.getInsertValues());
    }

    private static String whereClause(Map<String, String> where) {
        StringBuilder sb = new StringBuilder();
        for (String column : where.keySet()) {
            // Example: {uid=a, userType=1} gives "uid=? AND userType=?".
            sb.append(sb.length() == 0 ? "" : " AND ").append(column).append("=?");
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String[] whereArgs(Map<String, String> where) {
        // Lines up with whereClause only because keySet and values walk an unchanged map in the
        // same order.
        return where.isEmpty() ? null : where.values().toArray(new String[0]);
    }
}
