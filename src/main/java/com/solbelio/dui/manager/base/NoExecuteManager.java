/*
 * Managers built on this return stored values unchanged from findAndExecute, doing no parsing.
 */
package com.solbelio.dui.manager.base;

import com.solbelio.dui.business.BusinessSuper;

public abstract class NoExecuteManager<T> extends Manager<T, T> {
    @Override
    public T execute(T data, BusinessSuper business, Object... args) {
        return data;
    }
}
