package com.gartenix.openapi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database, opened by name. The database file is created on first use;
 * no table is defined here.
 */
public class AIIDBManager extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public AIIDBManager(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
