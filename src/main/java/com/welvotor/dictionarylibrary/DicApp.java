/*
 * Builds one DaoSession in the constructor from the writable database "dictionary-db", so each
 * DicApp instance holds its own session.
 */
package com.welvotor.dictionarylibrary;

import android.content.Context;

import com.welvotor.dictionarylibrary.entities.DaoMaster;
import com.welvotor.dictionarylibrary.entities.DaoSession;

/** Opens the dictionary's own database. */
public class DicApp {
    private final DaoSession daoSession;

    public DicApp(Context context) {
        DevOpenHelperOverride helper = new DevOpenHelperOverride(context, "dictionary-db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
