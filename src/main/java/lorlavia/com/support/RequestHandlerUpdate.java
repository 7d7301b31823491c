/*
 * Middle step of the request chain: RequestHandlerUpdate4 fetches the text, and this class parses
 * it as a JSON object before calling the listener.
 */
package lorlavia.com.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GETs a URL and hands the body, as JSON, to the listener on the thread that made the request. A
 * body that is not JSON is only logged.
 */
public class RequestHandlerUpdate {
    private static RequestHandlerUpdate instance;

    public static synchronized RequestHandlerUpdate getInstance() {
        if (instance == null) instance = new RequestHandlerUpdate();
        return instance;
    }

    public void makeRequest(String url, final RequestListenerUpdate listener) {
        RequestHandlerUpdate4.getInstance().makeRequest(url, (statusCode, headers, response) -> {
            try {
                // Only an object parses: an array body such as "[1]" or an empty body throws. A
                // JSONException raised inside the listener lands in the same catch.
                listener.onSuccess(statusCode, headers, new JSONObject(response));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
