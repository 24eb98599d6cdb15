/*
 * Process-wide singleton that maps each pid string to its own DatabaseHelper, giving every pid a
 * separate database file. getDatabase creates the helper on first use and acquires a reference.
 * releaseDatabase releases one reference and forgets the helper once its database has closed. Each
 * getDatabase should be matched by one releaseDatabase with the same pid.
 */
package com.sohu.module.data.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ConcurrentHashMap;

public class DatabaseManager {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DatabaseManager instance = null;
    // pid对应DatabaseHelper
    private ConcurrentHashMap<String, DatabaseHelper> helpers;


    private DatabaseManager() {
        helpers = new ConcurrentHashMap<>();
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites any helper already stored for this pid.
     */
    protected synchronized DatabaseHelper createHelper(Context context, String pid) {
        DatabaseHelper helper = new DatabaseHelper(context, pid);
        helpers.put(pid, helper);
        return helper;
    }

    public synchronized SQLiteDatabase getDatabase(Context context, String pid) {
        DatabaseHelper helper = helpers.get(pid);
        if (helper == null) {
            helper = createHelper(context, pid);
            return helper.acquire();
        } else {
            return helper.acquire();
        }
    }

    public synchronized void releaseDatabase(String pid) {
        DatabaseHelper helper = helpers.get(pid);
        if (helper != null) {
            helper.release();
            // A closed helper is removed, so the next getDatabase for this pid builds a fresh
            // helper rather than reusing the closed one.
            if (!helper.isOpen()) {
                helpers.remove(pid);
            }
        }
    }
}
