/*
 * SQLite helper for AgeFace.db with one table, contacts, that stores one url per autoincrement
 * row. insertContact adds a row and reports whether it was written.
 */
package com.zenrimex.ageface.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the server addresses the app was given.
 */
public class DatabaseHelperS extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "AgeFace.db";
    private static final String TABLE_CONTACTS = "contacts";

    public DatabaseHelperS(Context context) {
        // The schema version is 1. Raising it would call onUpgrade, which does nothing, so any
        // schema change needs code there.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version.
    }

    public boolean insertContact(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // insert returns -1 on error, so false means the row was not written. Duplicate urls are
        // accepted because the column has no unique constraint.
        return getWritableDatabase().insert(TABLE_CONTACTS, null, values) != -1;
    }
}
