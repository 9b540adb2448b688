/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils): what a request reports, each call
 * made on the main looper. onStart and onLoading do nothing unless overridden.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called once before the request is made. */
    public void onStart() {
    }

    /** Called as the reply is read: total bytes (-1 when unknown) and bytes read so far. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
