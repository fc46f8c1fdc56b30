/*
 * Declares a single cancell operation for requests that can be stopped.
 */
package com.brabevel.net.business.base.client;

public interface INetCall {
    void cancell();
}
