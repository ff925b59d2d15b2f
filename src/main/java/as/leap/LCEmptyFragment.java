/*
 * A placeholder list fragment that keeps the shared divider look and shows the loading indicator
 * instead of the list. On API levels above Froyo it also turns off the over-scroll edge glow.
 */
package as.leap;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import as.leap.utils.ResourcesUtils;

public class LCEmptyFragment extends ListFragment {
    public LCEmptyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * TargetApi lets setOverScrollMode compile for older targets, and the SDK check below keeps it
     * from running there.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setDivider(ResourcesUtils.drawable("lc_hc_listview_divider"));
        getListView().setDividerHeight(ResourcesUtils.dimen("lc_hc_listview_divider_height"));
        // Hides the list behind the progress indicator. Nothing here shows it again, so it reads
        // as loading until another fragment replaces it.
        setListShown(false);

        // 去除List到顶端或底端的阴影渐变
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
