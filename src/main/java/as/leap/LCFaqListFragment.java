/*
 * Lists the FAQ sections of the app. The adapter is bound to a list field that the async fetch
 * fills in, and the progress indicator shows until the fetch returns. On resume it asks for new
 * messages on the current issue and hands them to the action provider. Section taps and search
 * submissions are forwarded to the host, which must implement both callback interfaces.
 */
package as.leap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import as.leap.adapters.LCSectionAdapter;
import as.leap.exception.LCException;
import as.leap.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * As Leap Cloud FAQ 的列表界面
 * 其中的每个元素代表一组 FAQ
 */
public class LCFaqListFragment extends ListFragment {
    private String tag = LCFaqListFragment.class.getName();

    private LCActivity activity;
    private LCSectionAdapter adapter;
    /**
     * The same list instance is given to the adapter, so filling it and calling
     * notifyDataSetChanged refreshes the rows.
     */
    private List<LCFaqSection> sections = new ArrayList<LCFaqSection>();

    private FaqSelectedCallback faqSelectedCallback;

    private QuerySubmitCallback querySubmitCallback;
    private LCActionProvider actionProvider;

    /**
     * Null until the first onResume, then true while resumed and false after onPause; passed to
     * showNewMessages.
     */
    private Boolean resumed;

    public LCFaqListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (LCActivity) getActivity();

        actionProvider = new LCActionProvider(activity);

        adapter = new LCSectionAdapter(activity, sections);

        setListAdapter(adapter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(ResourcesUtils.drawable("lc_hc_listview_divider"));
        getListView().setDividerHeight(ResourcesUtils.dimen("lc_hc_listview_divider_height"));
        setListShown(false);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            // 去除List到顶端或底端的阴影渐变
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // The callback arrives asynchronously. If the activity is gone or finishing by then, the
        // guard below returns without touching the views.
        LCFaqManager.findSectionsByAppId(new FindCallback<LCFaqSection>() {
            @Override
            public void done(List<LCFaqSection> items, LCException e) {

                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }

                // The list is shown on error too, so the not-found empty text becomes visible in
                // place of the spinner.
                setListShown(true);
                if (e != null) {
                    LCLog.e(getLogTag(), e);
                    setEmptyText(ResourcesUtils.str("lc_hc_msg_notFound"));
                    return;
                }

                // Clears before adding, so a repeated fetch replaces the rows instead of appending
                // to them.
                getSections().clear();
                for (LCFaqSection section : items) {
                    getSections().add(section);
                }

                getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        LCFaqSection item = adapter.getItem(position);
        // Passes the section's objectId, which the host uses as the section id.
        faqSelectedCallback.onFaqSelected(item.getObjectId());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        String issueId = LCHelpCenter.getCurrentIssueId();
        // With no current issue id, whether null or empty, the new-message check is skipped.
        if (TextUtils.isEmpty(issueId)) {
            return;
        }
        // 查询当前 Issue 是否有新消息
        LCIssueManager.findNewMessages(issueId, new FindCallback<LCMessage>() {
            @Override
            public void done(List<LCMessage> objects, LCException e) {
                getActionProvider().showNewMessages(objects, e, getResumed(), new FaqListDismissListener(this));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Builds the menu with contact and search entries. Submitted queries go to the host's
        // QuerySubmitCallback.
        actionProvider.provideMenu(inflater, menu).provideContact().provideSearchView().setQuerySubmitAction(querySubmitCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only home has an action, yet true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
        }

        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both interfaces, or these casts throw ClassCastException.
        faqSelectedCallback = (FaqSelectedCallback) activity;
        querySubmitCallback = (QuerySubmitCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        faqSelectedCallback = null;
        querySubmitCallback = null;
    }

    LCActivity getHostActivity() {
        return activity;
    }

    String getLogTag() {
        return tag;
    }

    List<LCFaqSection> getSections() {
        return sections;
    }

    LCSectionAdapter getAdapter() {
        return adapter;
    }

    Boolean getResumed() {
        return resumed;
    }

    LCActionProvider getActionProvider() {
        return actionProvider;
    }

    /**
     * 代表 FAQ 列表父界面，处理 FAQ 选中的操作。
     */
    public interface FaqSelectedCallback {
        /**
         * 点击 FAQ 后回调。
         */
        void onFaqSelected(String sectionId);
    }

    public interface QuerySubmitCallback {
        void onQuerySubmit(String query);
    }
}
