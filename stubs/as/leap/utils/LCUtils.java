/*
 * Stand-in for the core client SDK's helpers (not the real SDK): the service's date format, JSON
 * text and a Volley image loader.
 */
package as.leap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class LCUtils {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static Context queueContext;

    private LCUtils() {
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String dateToString(Date date) {
        return format().format(date);
    }

    /** Null when the text is no date. */
    public static Date stringToDate(String text) {
        try {
            return format().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getString(JSONObject json) {
        return json.toString();
    }

    /**
     * One request queue and image loader per application context, over HttpURLConnection; the
     * loader keeps images in memory.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        Context app = context.getApplicationContext();
        if (queueContext != app) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            queueContext = app;
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
            final LruCache<String, Bitmap> cache = new LruBitmapCache(app);
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return requestQueue;
    }

    public static synchronized ImageLoader getImageLoader(Context context) {
        getRequestQueue(context);
        return imageLoader;
    }
}
