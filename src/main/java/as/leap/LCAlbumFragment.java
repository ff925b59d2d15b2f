/*
 * Shows every image in the device's external media store as a grid of thumbnails, and reports the
 * tapped image's path to the hosting activity through SelectBitmapCallback. onViewCreated queries
 * the media store into (ID, path) pairs, starts a ThumbnailDownloader tied to a Handler on the UI
 * thread, and gives both to an LCGalleryAdapter. The downloader's queue is cleared when the view
 * is destroyed, and the downloader is quit when the fragment is destroyed. The home-as-up item
 * finishes the hosting activity.
 */
package as.leap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import as.leap.adapters.LCGalleryAdapter;
import as.leap.utils.ResourcesUtils;
import as.leap.utils.ThumbnailDownloader;

import java.util.ArrayList;
import java.util.List;

public class LCAlbumFragment extends Fragment {

    /** The hosting activity. */
    private LCActivity activity;
    /** Load the thumbnail for selection. */
    private ThumbnailDownloader thumbnailDownloader;
    /** To show the thumbnails. */
    private GridView gridView;
    /** Hold the image's database ID as first, image's absolute path as second.  */
    private List<Pair<Integer, String>> images;

    /** Callback when the user choose a photo. */
    private SelectBitmapCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handle the home as up func id in options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the host to extend LCActivity; any other host throws
        // ClassCastException here.
        this.activity = (LCActivity) getActivity();
        // Starting with an empty list keeps the field non-null even when showImages returns early
        // because there are no images.
        this.images = new ArrayList<Pair<Integer, String>>();

        return inflater.inflate(ResourcesUtils.layout("lc_hc_fragment_album"),
                container,
                false);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.gridView = ResourcesUtils.find(view, "lc_gridView");
        // setOverScrollMode exists from API 9 on; this check backs the @TargetApi annotation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        showImages();
    }

    /**
     * With no images nothing is set up: no downloader starts and the grid gets no adapter or click
     * listener, so there is nothing to tap.
     */
    private void showImages() {

        // This local list replaces the field only after the empty check, so the field never points
        // at an empty query result.
        List<Pair<Integer, String>> images = queryImages();
        if (images == null || images.isEmpty()) {
            return;
        }

        /** Launch the thread that download thumbnails from image's absolute path. */
        thumbnailDownloader = new ThumbnailDownloader(new Handler(), activity);
        thumbnailDownloader.start();

        this.images = images;
        LCGalleryAdapter adapter = new LCGalleryAdapter(activity, this.images,
                thumbnailDownloader);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was given this same list, so grid position n maps to images.get(n).
                // The second value of the pair is the absolute path that the host receives.
                Pair<Integer, String> imgInfo = LCAlbumFragment.this.images.get(position);
                callback.onBitmapSelected(imgInfo.second);
            }
        });
    }

    /**
     * Query all device images.
     *
     * @return A list contains images DB Id and path.
     */
    private List<Pair<Integer, String>> queryImages() {

        List<Pair<Integer, String>> images = new ArrayList<Pair<Integer, String>>();
        ContentResolver contentResolver = activity.getContentResolver();

        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID
        };
        // No selection, arguments or sort order are passed, so every row of the external images
        // table is returned, in the provider's default order.
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null, null, null);

        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The indexes are looked up by column name, so they stay correct whatever order the
            // projection lists DATA and _ID in.
            int imgDbIdColIdx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int imgPathColIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            int imgDbId = cursor.getInt(imgDbIdColIdx);
            String imgPath = cursor.getString(imgPathColIdx);
            images.add(new Pair<Integer, String>(imgDbId, imgPath));
            cursor.moveToNext();
        }
        // The cursor is closed once every row has been copied into pairs; nothing reads it after
        // this line.
        cursor.close();
        return images;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement SelectBitmapCallback; otherwise this cast throws as soon as the
        // fragment is attached.
        callback = (SelectBitmapCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        callback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thumbnailDownloader != null) {
            // The downloader thread started in showImages ends here. The null check covers the
            // case where no images were found and no thread was started.
            thumbnailDownloader.quit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (thumbnailDownloader != null) {
            // Only pending thumbnail requests are dropped, because their grid cells are gone. The
            // thread itself keeps running until onDestroy.
            thumbnailDownloader.clearQueue();
        }
    }

    /**
     * Enable the home as up func.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item reaches the fragment only because onCreate called setHasOptionsMenu(true).
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A callback for the activity which host this fragment.
     */
    public interface SelectBitmapCallback {
        /**
         * Provide the image's absolute path to process.
         * @param bitmapPath Bitmap's absolute path.
         */
        void onBitmapSelected(String bitmapPath);
    }
}
