/*
 * Sort direction for listMessages, each constant holding its SQL keyword in sql.
 */
package com.brabevel.im.storage;

public enum SortOrder {
    asc("ASC"),
    desc("DESC");
    String sql ;
    SortOrder(String sql){
        this.sql = sql;
    }
}
