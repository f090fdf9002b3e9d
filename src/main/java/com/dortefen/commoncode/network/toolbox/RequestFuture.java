/*
 * Runs one network request synchronously: each constructor builds an XML, JSON or byte request
 * that reports back to this object as both success and error listener. doRequest sets caching,
 * adds the request to a RequestQueue and then blocks in get. The queue's delivery calls onResponse
 * or onErrorResponse, which store the outcome and notifyAll on the same monitor that doGet waits
 * on. Once a result or error is stored it stays, so later get calls return or throw at once
 * without waiting.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.RequestQueue;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.cookie.Cookie;

/**
 * 一个用于解析完全同步请求的辅助类
 * 
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    /**
     * Timeout in milliseconds (10 seconds) used by the doRequest overloads that take no timeout.
     */
    private static final long DEFAULT_TIME_OUT = 10 * 1000L;
    /** 此请求的结果 */
    private T mResult;

    /** 用于表示请求是否成功返回结果 */
    private boolean mResultReceived = false;

    /** 请求代理者 */
    private BaseRequset mRequest;

    /** 异常处理 */
    private VolleyError mException;

    public RequestFuture(String url, Map<String, String> params,
            IAbsXmlParser iXmlParser) {
        // Passing this twice routes both success and failure back into this future's listener
        // methods.
        mRequest = new XmlRequest<T>(url, params, iXmlParser, this, this);
    }

    public RequestFuture(int method, String url, Map<String, String> params,
            IAbsXmlParser iXmlParser) {
        mRequest = new XmlRequest<T>(method, url, params, iXmlParser, this,
                this);
    }

    public RequestFuture(int method, String url, Map<String, String> params,
            IAbsJsonParser iJsonParser) {
        mRequest = new JsonRequest<T>(method, url, params, iJsonParser, this,
                this);
    }

    public RequestFuture(String url, Map<String, String> params,
            IAbsJsonParser iJsonParser) {
        mRequest = new JsonRequest<T>(url, params, iJsonParser, this, this);
    }

    public RequestFuture(String url, Map<String, String> params) {
        mRequest = new BytesRequest<T>(url, params, this, this);
    }

    /**
     * Caching is set before the request enters the queue; the call then blocks in get for at most
     * timeout milliseconds.
     */
    public T doRequest(RequestQueue queue, long timeout, boolean shouldCache)
            throws InterruptedException, ExecutionException,
            TimeoutException {
        mRequest.setShouldCache(shouldCache);
        queue.add(mRequest);
        return get(timeout, TimeUnit.MILLISECONDS);
    }

    public T doRequest(RequestQueue queue, boolean shouldCache)
            throws ExecutionException, InterruptedException,
            TimeoutException {
        return doRequest(queue, DEFAULT_TIME_OUT, shouldCache);
    }

    public T doRequest(RequestQueue queue)
            throws ExecutionException, InterruptedException,
            TimeoutException {
        return doRequest(queue, DEFAULT_TIME_OUT, false);
    }

    public T doRequest(RequestQueue queue, long timeout)
            throws ExecutionException, InterruptedException,
            TimeoutException {
        return doRequest(queue, timeout, false);
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (mRequest == null) {
            return false;
        }

        // mayInterruptIfRunning is ignored; an unfinished request is canceled and true returned,
        // while a finished or already canceled one returns false, since isDone includes
        // isCancelled.
        if (!isDone()) {
            mRequest.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            // A null timeout means wait(0), an unbounded wait; the TimeoutException doGet throws
            // if woken with neither result nor error becomes an AssertionError.
            return doGet(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // Converts to milliseconds, e.g. get(2, TimeUnit.SECONDS) waits up to 2000 ms.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException,
            ExecutionException, TimeoutException {
        // Fast path: an outcome already delivered is returned or thrown without waiting.
        if (mException != null) {
            throw new ExecutionException(mException);
        }

        if (mResultReceived) {
            return mResult;
        }

        // Waits once on this object's monitor, which onResponse and onErrorResponse notify; a
        // timeout of zero or less skips the wait and falls through to the TimeoutException if
        // nothing has arrived.
        if (timeoutMs == null) {
            wait(0);
        } else if (timeoutMs > 0) {
            wait(timeoutMs);
        }

        if (mException != null) {
            throw new ExecutionException(mException);
        }

        // Reached when the wait ended with nothing stored, e.g. the timeout elapsed.
        if (!mResultReceived) {
            throw new TimeoutException();
        }

        return mResult;
    }

    @Override
    public boolean isCancelled() {
        // Not synchronized; reads the canceled state directly from the wrapped request.
        if (mRequest == null) {
            return false;
        }
        return mRequest.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || mException != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(T response) {
        // Both fields are written under the monitor before notifyAll, so a woken doGet sees them.
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        mException = error;
        notifyAll();
    }

    public List<Cookie> getCookie() {
        return mRequest.getCooKie();
    }

    public void addHeader(String headerName, String headerValue) {
        mRequest.addHeader(headerName, headerValue);
    }

    public void addHeaders(Map<String, String> headers) {
        mRequest.addHeaders(headers);
    }
}
