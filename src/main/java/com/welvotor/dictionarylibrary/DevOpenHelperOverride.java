/*
 * Opens the greenDAO database through DaoMaster.DevOpenHelper but replaces its upgrade step with
 * logging.
 */
package com.welvotor.dictionarylibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvotor.dictionarylibrary.entities.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DevOpenHelperOverride extends DaoMaster.DevOpenHelper {
        public DevOpenHelperOverride(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelperOverride(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Does not call the parent's onUpgrade; this method only logs the old and new versions and
         * leaves the existing tables and rows untouched.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // log when updates occurs
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        }
    }
