/*
 * Shows one image on a dialog-style screen, either decoded from a file cached through LCHelpCenter
 * or fetched over the network with Volley's ImageLoader. newInstance stores the URL and cached
 * name as arguments, onCreate reads them back, and onViewCreated picks the source. The close
 * button finishes the hosting activity.
 */
package as.leap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import as.leap.utils.BitmapUtils;
import as.leap.utils.LCUtils;
import as.leap.utils.ResourcesUtils;

/**
 * Fragment for showing image
 */

public class LCImageDialogFragment extends Fragment {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CACHED_NAME = "cachedName";
    private LCActivity activity;
    private ImageView imageView;
    private ImageButton deleteButton;
    private String url;
    private String cachedName;
    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cachedName = bundle.getString(EXTRA_CACHED_NAME);
            url = bundle.getString(EXTRA_URL);
        }
    }

    /**
     * get a new instance of LCImageDialogFragment
     *
     * @param url        full url of image
     * @param cachedName filename cached in disk
     * @return a new LCImageDialogFragment instance
     */
    public static LCImageDialogFragment newInstance(String url, String cachedName) {
        LCImageDialogFragment fragment = new LCImageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_CACHED_NAME, cachedName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an LCActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (LCActivity) getActivity();
        imageLoader = LCUtils.getImageLoader(getActivity());
        return inflater.inflate(ResourcesUtils.layout("lc_hc_fragment_image_dialog"),
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deleteButton = ResourcesUtils.find(view, "lc_ivDelete");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        imageView = ResourcesUtils.find(view, "lc_dialog_ivImage");
        // A cached name wins over the URL. If the cached file yields null bytes, nothing is shown
        // and the URL is not tried.
        if (cachedName != null) {
            byte[] data = LCHelpCenter.readFile(cachedName);
            if (data != null) {
                Bitmap bitmap = BitmapUtils.decodeByArray(activity, data);
                imageView.setImageBitmap(bitmap);
            }
        } else if (url != null) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            // Zero for both the default and the error image ids means Volley sets no placeholder
            // while loading and no image on failure.
            imageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
        }
        deleteButton.setVisibility(View.VISIBLE);
    }
}
