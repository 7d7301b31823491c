/*
 * Bottom callback of the request chain; RequestHandlerUpdate implements it with a lambda that
 * parses the text.
 */
package lorlavia.com.support;

import cz.msebera.android.httpclient.Header;

/** The body of a successful request, as text, on the main thread. */
public interface RequestListener4 {
    void onSuccess(int statusCode, Header[] headers, String response);
}
