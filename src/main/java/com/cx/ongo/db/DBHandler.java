package com.cx.ongo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of OnGoDBHandler: opens the named database at the given version.
 */
public abstract class DBHandler extends SQLiteOpenHelper {

    protected String logTag;

    public DBHandler(Context context, String dbName, int version, String logTag) {
        super(context, dbName, null, version);
        this.logTag = logTag;
    }

    public SQLiteDatabase getWriteDB() {
        return getWritableDatabase();
    }
}
