/*
 * Stand-in for the core client SDK's request base (not the real SDK): sends a command's method,
 * URL and body to the service through a Volley request queue.
 */
package as.leap;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import as.leap.exception.LCException;
import as.leap.utils.LCUtils;
import as.leap.utils.Validator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseRequest {
    static RequestQueue getQueue() {
        return LCUtils.getRequestQueue(LeapCloud.getApplicationContext());
    }

    void executeArrayRequest(Command command, Response.Listener<JSONArray> listener, LCCallback<?> callback) {
        send(command, listener, callback, true);
    }

    void executeObjectRequest(Command command, Response.Listener<JSONObject> listener, LCCallback<?> callback) {
        send(command, listener, callback, false);
    }

    <T> void deliverResult(LCCallback<T> callback, T result, LCException e, Command command) {
        command.exception = e;
        if (callback != null) {
            callback.internalDone(result, e);
        }
    }

    private <T> void send(Command command, Response.Listener<T> listener, final LCCallback<?> callback,
                          final boolean array) {
        Request<T> request = new JsonRequest<T>(command.getMethod(), command.buildUrl(), command.buildBody(),
                listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.internalDone(null, toException(error));
                }
            }
        }) {
            @Override
            @SuppressWarnings("unchecked")
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    Object json = array ? new JSONArray(text) : new JSONObject(text);
                    return Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        request.setShouldCache(false);
        getQueue().add(request);
    }

    /** The service's error reply as an LCException, or the failure itself when there is none. */
    static LCException toException(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                LCException e = Validator.validate(new JSONObject(new String(error.networkResponse.data, "UTF-8")));
                if (e != null) {
                    return e;
                }
            } catch (JSONException | java.io.UnsupportedEncodingException ignored) {
                // not an error reply of the service
            }
        }
        return new LCException(LCException.CONNECTION_FAILED, String.valueOf(error), error);
    }
}
