/*
 * Loads MediaStore image thumbnails on its own background looper and hands each result to the
 * given handler, which sets it on an ImageView. queueThumbnail records the view's wanted id in
 * pendingViews and sends a message. The worker reads the id back from the map, takes the bitmap
 * from the LRU cache or MediaStore, and posts a runnable that sets it only if the view still wants
 * that id. pendingViews is touched by the caller, the worker and the response thread, hence the
 * synchronized map.
 */
package as.leap.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import as.leap.LCLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThumbnailDownloader extends HandlerThread {

    private static final String TAG = ThumbnailDownloader.class.getName();

    Handler workerHandler;
    Handler responseHandler;
    Context context;
    /**
     * Holds only the latest id per view. Queuing 42 then 57 for one view sends two messages that
     * both load 57, and the second post finds the entry gone and does nothing.
     */
    public Map<ImageView, String> pendingViews = Collections
            .synchronizedMap(new HashMap<ImageView, String>());
    LruCache<String, Bitmap> bitmapCache;

    public ThumbnailDownloader(Handler responseHandler, Context context) {
        super(TAG);
        this.responseHandler = responseHandler;
        this.context = context;
        this.bitmapCache = new LruBitmapCache(context);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onLooperPrepared() {

        // handler bound to this thread's looper
        workerHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    ImageView view = (ImageView) msg.obj;
                    loadThumbnail(view);
                }

            }

        };
    }

    private void loadThumbnail(ImageView iv) {
        final String imageId = pendingViews.get(iv);
        // A view removed by clearQueue or already served has no id here, so a stale message ends
        // without work.
        if (imageId == null || context == null) {
            return;
        }
        try {
            Bitmap bitmap = bitmapCache.get(imageId);
            final ImageView view = iv;
            Bitmap thumbnail = null;

            // A recycled cached bitmap counts as a miss and is reloaded into the cache.
            if (bitmap != null && !bitmap.isRecycled()) {
                thumbnail = bitmap;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                options.outHeight = dm.heightPixels / 2;
                options.outWidth = dm.widthPixels / 2;

                // imageId must be a numeric MediaStore image id. Otherwise parseInt throws, the
                // catch logs it, and nothing is posted.
                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MINI_KIND, options);
                // A missing image has no thumbnail: nothing is cached, and the post below still clears
                // the view and removes its entry.
                if (thumbnail != null) {
                    bitmapCache.put(imageId, thumbnail);
                }
            }

            final Bitmap thumbnailConst = thumbnail;

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // The comparison is by reference. Any later queueThumbnail for this view, even
                    // with equal text, makes this post drop out.
                    if (pendingViews.get(view) != imageId) {
                        return;
                    }
                    pendingViews.remove(view);
                    view.setImageBitmap(thumbnailConst);
                }

            };
            // deliver the result on the response handler's thread
            responseHandler.post(runnable);
        } catch (Exception e) {
            // On failure the view's entry stays in pendingViews and the view keeps what it showed.
            LCLog.e("error occurs when reading image", e);
        }

    }

    /**
     * The thread must be started and its looper prepared first, because workerHandler is null
     * until onLooperPrepared runs.
     */
    public void queueThumbnail(ImageView view, String imageId) {
        pendingViews.put(view, imageId);
        workerHandler.obtainMessage(0, view).sendToTarget();
    }

    /**
     * A load already running still posts, but that post, like any post already queued, finds no
     * entry and leaves the view alone.
     */
    public void clearQueue() {
        workerHandler.removeMessages(0);
        pendingViews.clear();
    }
}
