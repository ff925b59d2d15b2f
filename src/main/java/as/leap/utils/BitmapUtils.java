/*
 * Decodes each image in two passes. The first pass sets inJustDecodeBounds, so only outWidth and
 * outHeight are read and no bitmap is allocated. sampleSize then turns those sizes into a
 * power-of-two step from the screen's pixel size, and the second pass decodes the image subsampled
 * by that step.
 */
package as.leap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes images scaled down to fit the screen.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap decodeFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(context, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeByArray(Context context, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(context, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The power of two that brings the image within the screen's size. */
    private static int sampleSize(Context context, BitmapFactory.Options options) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // The size doubles while halving once more would still leave either side at least as large
        // as the screen. For a 4000x3000 image on a 1080x1920 screen: 4000/2 = 2000 ≥ 1080 gives
        // 2, then 1000 < 1080 and 750 < 1920 stop the loop, so 2 is returned. An image smaller
        // than the screen keeps 1.
        while (options.outWidth / (sampleSize * 2) >= dm.widthPixels
                || options.outHeight / (sampleSize * 2) >= dm.heightPixels) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
