/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils): the failure handed to
 * RequestCallBack.onFailure, for an HTTP status of 400 or more or an I/O error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
