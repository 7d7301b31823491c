/*
 * Forwards GET requests to RequestHandlerUpdate; because RequestListenerNew extends
 * RequestListenerUpdate, its listener passes through unchanged.
 */
package lorlavia.com.support;

/** GETs a URL and hands the body, as JSON, to the listener on the thread that made the request. */
public class RequestHandlerNew {
    private static RequestHandlerNew instance;

    public static synchronized RequestHandlerNew getInstance() {
        // Created on first use; synchronized keeps two threads from making two instances.
        if (instance == null) instance = new RequestHandlerNew();
        return instance;
    }

    public void makeRequest(String url, RequestListenerNew listener) {
        RequestHandlerUpdate.getInstance().makeRequest(url, listener);
    }
}
