/*
 * Base for activities that show a single fragment in the lc_singleFragmentContainer view of the
 * layout returned by getLayoutId. onCreate sets the layout first so the container exists, then
 * initFragment reuses a fragment the fragment manager already holds, as after recreation, and
 * calls createFragment only when none is there. The fragment field records the fragment placed in
 * the container for subclasses.
 */
package as.leap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import as.leap.utils.ResourcesUtils;

/**
 * Activity that holds ONLY one fragment
 */

public abstract class LCSingleFragmentActivity extends LCActivity {

    protected Fragment fragment;

    protected abstract Fragment createFragment();

    protected int getLayoutId() {
        return ResourcesUtils.layout("lc_hc_activity_single_fragment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initFragment();
    }

    protected void setupContent(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /**
     * Reusing the found fragment avoids adding a second copy to the container after recreation.
     */
    protected void initFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        fragment = fm.findFragmentById(ResourcesUtils.id("lc_singleFragmentContainer"));
        if(fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(ResourcesUtils.id("lc_singleFragmentContainer"), fragment).commit();
        }
    }

    /**
     * The given fragment is used only when the container is empty; otherwise the existing one is
     * kept and the argument is ignored.
     */
    protected void attachFragment(Fragment fragment) {
        FragmentManager fm = this.getSupportFragmentManager();
        this.fragment = fm.findFragmentById(ResourcesUtils.id("lc_singleFragmentContainer"));
        if (null == this.fragment) {
            this.fragment = fragment;
            fm.beginTransaction().add(ResourcesUtils.id("lc_singleFragmentContainer"), this.fragment).commit();
        }
    }

    /**
     * Unlike initFragment, this always builds a new fragment and swaps it in.
     */
    public void replaceFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        fragment = createFragment();
        fm.beginTransaction().replace(ResourcesUtils.id("lc_singleFragmentContainer"), fragment).commit();
    }

}
