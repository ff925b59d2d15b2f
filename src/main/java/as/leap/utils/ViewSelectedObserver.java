package as.leap.utils;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one of its registered views selected.
 */
public class ViewSelectedObserver {
    private final List<View> views = new ArrayList<View>();

    public void register(View view) {
        views.add(view);
    }

    /** Selects that view and unselects every other registered one. */
    public void notifySelected(View selected) {
        for (View view : views) {
            view.setSelected(view == selected);
        }
    }
}
