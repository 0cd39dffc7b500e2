package com.telvovex.sdk.common.db;

import android.content.ContentValues;

/**
 * A row that a DAO writes: all its columns for an insert, the changeable ones for an update.
 */
public interface DbRecord {
    ContentValues getInsertValues();

    ContentValues getUpdateValues();
}
