/*
 * Answers queries and inserts from one SQLite table, ignoring the Uri's path and id except to
 * append the new row id on insert.
 */
package com.android.browser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the phone browser's bookmarks provider (authority "browser"), which belongs to
 * another program and no registry serves. It keeps bookmarks in SQLite with the browser's seven
 * columns and answers insert and query; the run command and the tests register it.
 */
public class BookmarksProvider extends ContentProvider {
    SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "browser.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                        + " visits INTEGER, date INTEGER, bookmark INTEGER, title TEXT, favicon BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mHelper.getReadableDatabase().query("bookmarks", projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri,
                mHelper.getWritableDatabase().insert("bookmarks", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
