/*
 * Generic insert, delete, update and query contract for records of type T.
 */
package com.brabevel.karaoke.db;

import java.util.List;

public interface Dao <T>{
    long insert(T t);

    void delete(T t);

    void update(T t);

    T query(T t);

    List<T> queryList(T t);
}
