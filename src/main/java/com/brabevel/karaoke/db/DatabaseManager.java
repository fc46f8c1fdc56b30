/*
 * Opens a database from a path and a name, then hands out its SqlDatabase.
 */
package com.brabevel.karaoke.db;

public interface DatabaseManager {
    void open(String dbPath, String dbName);

    SqlDatabase getDatabase();
}
