/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils): holds the request methods.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }

    private HttpRequest() {
    }
}
