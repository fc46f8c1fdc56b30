/*
 * Process-wide singleton, created with double-checked locking on a volatile field, that owns a
 * single SqlHelper. open stores the path and name in it and opens the connection. getDatabase
 * returns that same SqlHelper whether or not open has run.
 */
package com.brabevel.karaoke.db.impl;

import com.brabevel.karaoke.db.DatabaseManager;
import com.brabevel.karaoke.db.SqlDatabase;

public class DatabaseManagerImpl implements DatabaseManager {

    private static volatile DatabaseManagerImpl instance;

    private SqlHelper sqlHelper;

    private DatabaseManagerImpl() {
        sqlHelper = new SqlHelper();
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManagerImpl.class) {
                if (instance == null) {
                    instance = new DatabaseManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public SqlDatabase getDatabase() {
        return sqlHelper;
    }

    @Override
    public void open(String dbPath, String dbName) {
        sqlHelper.setDbPath(dbPath);
        sqlHelper.setDbName(dbName);
        // openDatabase does nothing while a connection is held, so a second open with a new name
        // keeps using the first database.
        sqlHelper.openDatabase();
    }
}
