/*
 * Implemented by callers; RequestHandlerUpdate calls it only when the body parsed as a JSON
 * object.
 */
package lorlavia.com.support;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/** The body of a successful request, as JSON, on the main thread. */
public interface RequestListenerUpdate {
    void onSuccess(int statusCode, Header[] headers, JSONObject response);
}
