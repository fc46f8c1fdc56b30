/*
 * Receives an asynchronous request's outcome: the IOException, or status, length and body.
 */
package com.brabevel.net.business.base.client;

import java.io.IOException;

public interface IHttpCallBack<T> {
    void onFailureInBackgroud(IOException e);

    void onResponseInBackgroud(int code, long contentLength, T body) throws IOException;
}
