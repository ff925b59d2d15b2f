/*
 * Stand-in for the core client SDK's file manager (not the real SDK): uploads a file's bytes to
 * the service, which answers the URL it serves them at.
 */
package as.leap;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

public final class LCFileManager {
    private static final Object UPLOADS = new Object();

    private LCFileManager() {
    }

    public static void saveInBackground(final LCFile file, final SaveCallback callback) {
        Request<String> request = new Request<String>(Request.Method.POST,
                LeapCloud.getServerUrl() + "files/" + Uri.encode(file.getName()), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.done(BaseRequest.toException(error));
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/octet-stream";
            }

            @Override
            public byte[] getBody() {
                return file.getData();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String url = new JSONObject(new String(response.data, "UTF-8")).getString("url");
                    return Response.success(url, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String url) {
                file.setUrl(url);
                callback.done(null);
            }
        };
        request.setShouldCache(false);
        request.setTag(UPLOADS);
        BaseRequest.getQueue().add(request);
    }

    /** Drops the uploads in flight; their callbacks are not called. */
    public static void cancel() {
        BaseRequest.getQueue().cancelAll(UPLOADS);
    }
}
