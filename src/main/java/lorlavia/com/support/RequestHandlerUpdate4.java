/*
 * Last step of the request chain beneath RequestHandlerNew and RequestHandlerUpdate: one shared
 * AsyncHttpClient issues every GET, and the handler turns the raw bytes into a String for
 * RequestListener4.
 */
package lorlavia.com.support;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * GETs a URL with android-async-http and hands the body, as text, to the listener on the thread
 * that made the request. A failed request is only logged: no caller waits for one.
 */
public class RequestHandlerUpdate4 {
    private static RequestHandlerUpdate4 instance;
    /**
     * One client for all requests, so every GET goes through the same client settings.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized RequestHandlerUpdate4 getInstance() {
        if (instance == null) instance = new RequestHandlerUpdate4();
        return instance;
    }

    public void makeRequest(final String url, final RequestListener4 listener) {
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded as UTF-8 whatever charset the response declares; a null
                // body becomes an empty string.
                listener.onSuccess(statusCode, headers, responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Non-2xx statuses also arrive here, and the listener is never called for them.
                Log.w("RequestHandler", "GET " + url + " failed: " + statusCode, error);
            }
        });
    }
}
