/*
 * Lists FAQ items either for one section or for a full-text search and reports a tapped item to
 * the host through QuestionSelectedCallback. The list enters its loading state in
 * onActivityCreated; the callback from createFindCallback shows it again and either fills the
 * adapter or shows a not-found message. Search submits from the menu go to the host's
 * QuerySubmitCallback, which calls updateListByQueryString back on this fragment. On resume it
 * also starts a new-message check for the current issue, with its state exposed through the
 * getters at the end.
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

import as.leap.adapters.LCFaqItemAdapter;
import as.leap.exception.LCException;
import as.leap.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class LCQuestionListFragment extends ListFragment {

    private String                  tag                    = LCQuestionListFragment.class.getName();

    public static final String      EXTRA_SECTION_ID       = "sectionId";
    public static final String      EXTRA_QUERY_STRING     = "query";

    private LCActionProvider        actionProvider;

    private LCActivity              activity;

    /**
     * Starts empty and is handed to the adapter in onCreateView; later results reach the adapter
     * through refreshItems.
     */
    private List<LCFaqItem>         items                  = new ArrayList<LCFaqItem>();
    private LCFaqItemAdapter        adapter;

    /**
     * Null until the first onResume, then true while resumed and false after onPause.
     */
    private Boolean                 resumed;

    private String                  sectionId;
    private String                  query;

    private QuestionSelectedCallback    questionSelectedCallback;
    private LCFaqListFragment.QuerySubmitCallback     querySubmitCallback;

    public interface QuestionSelectedCallback {
        public void onQuestionSelected(String title, String content, String userTemplate, String currentTemplate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            // Either value may be null; onActivityCreated decides which one drives the first load.
            sectionId = bundle.getString(EXTRA_SECTION_ID);
            query = bundle.getString(EXTRA_QUERY_STRING);
        }
    }

    public static LCQuestionListFragment newInstance(String sectionId, String query) {
        LCQuestionListFragment fragment = new LCQuestionListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SECTION_ID, sectionId);
        args.putString(EXTRA_QUERY_STRING, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        activity = (LCActivity) getActivity();
        actionProvider = new LCActionProvider(activity);
        // The adapter is set before the base view is built, so the list has it from the start.
        adapter = new LCFaqItemAdapter(activity, items);
        setListAdapter(adapter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(ResourcesUtils.drawable("lc_hc_listview_divider"));
        getListView().setDividerHeight(ResourcesUtils.dimen("lc_hc_listview_divider_height"));

        // Shows the progress state until a find callback calls setListShown(true).
        setListShown(false);

        // 禁用ListView滑动到顶部或者底部时的阴影显示
        // setOverScrollMode方法是API 9才有的
        // 在Android 2.2或更低版本中调用该方法会抛出异常
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // A section id takes precedence: with both values set, the query is ignored on first load.
        if(!TextUtils.isEmpty(this.sectionId)) {
            LCFaqManager.findSectionItems(this.sectionId, createFindCallback());
        } else if(!TextUtils.isEmpty(this.query)) {
            updateListByQueryString(query);
        }
    }

    public void updateListByQueryString(String queryString) {
        // Also used for later searches; each call starts a new search whose results replace the
        // list when its callback runs.
        LCFaqManager.fullTextSearchItems(queryString, createFindCallback());
    }

    private FindCallback<LCFaqItem> createFindCallback() {
        return new FindCallback<LCFaqItem>() {
            @Override
            public void done(List<LCFaqItem> objects, LCException e) {
                // Results can arrive after the host has gone or while it is finishing, and are
                // discarded then.
                if (null == getHostActivity() || getHostActivity().isFinishing()) {
                    return;
                }
                setListShown(true);
                // On failure the error is logged and the empty text becomes the not-found message;
                // the adapter is not updated.
                if (null != e) {
                    LCLog.e(getLogTag(), e);
                    setEmptyText(ResourcesUtils.str("lc_hc_msg_notFound"));
                    return;
                }
                refreshItems(objects);
            }
        };
    }

    private void refreshItems(List<LCFaqItem> items) {
        adapter.notifyDataSetChanged(items);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        LCFaqItem item = adapter.getItem(position);
        // The position indexes the adapter's current items; the host decides what to open, and the
        // list activities start LCQuestionDetailActivity.
        questionSelectedCallback.onQuestionSelected(item.getTitle(), item.getContent(), item.getUserTemplate(), item.getUserTemplate());
    }

    @Override
    public void onResume(){
        super.onResume();
        resumed = true;
        String issueId = LCHelpCenter.getCurrentIssueId();
        if (TextUtils.isEmpty(issueId)) {
            return ;
        }
        LCIssueManager.findNewMessages(issueId, new ListNewMessagesCallback(this));
    }

    @Override
    public void onPause(){
        super.onPause();
        resumed = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The search view's submit action goes to the host's QuerySubmitCallback; in the list
        // activities that routes the text back to updateListByQueryString.
        actionProvider.provideMenu(inflater, menu).provideSearchView().setQuerySubmitAction(querySubmitCallback).provideContact();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            activity.finish();
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host lacks either interface; both references are
        // cleared in onDetach.
        questionSelectedCallback = (QuestionSelectedCallback) activity;
        querySubmitCallback = (LCFaqListFragment.QuerySubmitCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        questionSelectedCallback = null;
        querySubmitCallback = null;
    }

    public LCActivity getHostActivity() {
        return this.activity;
    }

    public String getLogTag() {
        return this.tag;
    }

    public Boolean getResumed() {
        return this.resumed;
    }

    public LCActionProvider getActionProvider() {
        return this.actionProvider;
    }
}
