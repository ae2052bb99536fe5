/*
 * Creates one greenDAO session over the writable SQLite database elections-db when the application
 * process starts, and hands that same session to every caller of getDaoSession; before onCreate
 * has run the getter returns null.
 */
package com.elbenia.nigerianelections;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import election.DaoMaster;
import election.DaoSession;

/**
 * Opens the greenDAO database once and hands out its single session.
 */
public class ElectionApplication extends Application {

    private static final String DB_NAME = "elections-db";

    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
