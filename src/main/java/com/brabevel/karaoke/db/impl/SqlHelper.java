/*
 * Wraps one SQLiteDatabase, opened lazily from dbPath plus dbName, and a VersionTable that records
 * a version for each table. Each operation first calls ensureOpen and then forwards to
 * SQLiteDatabase. Most of them catch SQLException, print it and return a fallback value instead of
 * throwing. createOrUpdateTable reads the version table to decide whether to run a table's
 * migration and what to record.
 */
package com.brabevel.karaoke.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table;

import java.io.File;

public class SqlHelper implements SqlDatabase {

    private String dbPath;
    private String dbName;

    private SQLiteDatabase database;
    private VersionTable versionTable;

    private void ensureOpen() {
        if (database == null || !database.isOpen()) {
            // Clearing the field is required: openDatabase opens only when database is null, so
            // without this line a closed handle would be returned unchanged.
            database = null;
            database = openDatabase();
        }
    }

    @Override
    public long insert(String tableName, String nullColumnHack, ContentValues contentValues) {
        ensureOpen();
        if (database != null) {
            try {
                return database.insert(tableName, nullColumnHack, contentValues);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Reached when SQLException is caught; SQLiteDatabase.insert itself also returns -1 on
        // failure, so callers see -1 either way.
        return -1;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        ensureOpen();
        // Errors from the query propagate to the caller, who owns the cursor and must close it.
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public String getDbName() {
        return dbName;
    }

    @Override
    public void update(String tableName, ContentValues contentValues, String whereClause,
            String[] whereArgs) {
        ensureOpen();
        if (database != null) {
            try {
                database.update(tableName, contentValues, whereClause, whereArgs);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void delete(String tableName, String whereClause, String[] whereArgs) {
        ensureOpen();
        if (database != null) {
            try {
                database.delete(tableName, whereClause, whereArgs);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        ensureOpen();
        if (database != null) {
            try {
                database.execSQL(sql, bindArgs);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean createOrUpdateTable(Table table) {
        ensureOpen();
        if (table != null) {
            table.createTable(this);
            // getVersion returns -1 when the version table has no row for this table.
            int updateVersion = versionTable.getVersion(table.getTableName(), this);
            if (updateVersion >= 0) {
                int version = table.updateTable(this, updateVersion);
                // Example: with a stored version of 0, if updateTable returns 2 the row becomes 2;
                // if it returns 0 again, nothing is written.
                if (version > updateVersion) {
                    versionTable.updateVersion(table.getTableName(), this, version);
                }
            } else {
                // On first sight the table is recorded at version 0 without calling updateTable,
                // so the next call migrates from 0.
                versionTable.insertVersion(table.getTableName(), this, 0);
            }
        }
        return false;
    }

    @Override
    public boolean execSQL(String sql) {
        ensureOpen();
        if (database != null) {
            try {
                database.execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
                // False marks a failed statement; BaseTable.createTable passes this result on.
                return false;
            }
        }
        return true;
    }

    public SQLiteDatabase openDatabase() {
        // Only the first call opens. Later calls return the held handle even if setDbPath or
        // setDbName have changed the values.
        if (database == null) {
            File file = new File(dbPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The path and name are joined with no separator, so dbPath needs a trailing one, e.g.
            // "/data/db/" + "app.db".
            database = SQLiteDatabase.openOrCreateDatabase(dbPath + dbName, null);
            versionTable = new VersionTable();
            // This runs execSQL, which calls ensureOpen again; database is already set at this
            // point, so the call does not recurse.
            versionTable.createTable(this);
        }
        return database;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    @Override
    public void replace(String tableName, String nullColumnHack, ContentValues contentValues) {
        ensureOpen();
        if (database != null) {
            try {
                database.replace(tableName, nullColumnHack, contentValues);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }
}
