package com.brabevel.http;

import com.brabevel.time.ServerTimeManager;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor of the API client: passes each request on and takes the server's clock from
 * the Date header of the reply.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Date date = response.headers().getDate("Date");
        if (date != null) {
            ServerTimeManager.getInstance().setServerTime(date.getTime());
        }
        return response;
    }
}
