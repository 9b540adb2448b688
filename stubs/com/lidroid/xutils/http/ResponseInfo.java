/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils): the result of a finished request,
 * the reply text for send and the written file for download.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
