/*
 * Hosts an LCQuestionListFragment made from the intent's section id and query, feeds later
 * searches into it and opens the question detail screen for a selected item.
 */
package as.leap;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class LCQuestionQueryResultActivity extends LCSingleFragmentActivity implements LCFaqListFragment.QuerySubmitCallback, LCQuestionListFragment.QuestionSelectedCallback {

    public LCQuestionQueryResultActivity() {
        super();
    }

    @Override
    protected Fragment createFragment() {
        String sectionId, query;
        sectionId = query = null;
        Intent intent = getIntent();
        if(null != intent) {
            sectionId = intent.getStringExtra(LCQuestionListFragment.EXTRA_SECTION_ID);
            query = intent.getStringExtra(LCQuestionListFragment.EXTRA_QUERY_STRING);
        }
        return LCQuestionListFragment.newInstance(sectionId, query);
    }


    /**
     * The cast relies on fragment holding the list fragment created above, which initFragment in
     * the base class stores.
     */
    @Override
    public void onQuerySubmit(String queryString) {
        ((LCQuestionListFragment) fragment).updateListByQueryString(queryString);
    }

    /**
     * The extras use the detail fragment's key constants so LCQuestionDetailActivity can read them
     * back.
     */
    @Override
    public void onQuestionSelected(String title, String content, String userTemplate, String currentTemplate) {
        Intent intent = new Intent();
        intent.setClass(this, LCQuestionDetailActivity.class);
        intent.putExtra(LCQuestionDetailFragment.EXTRA_TITLE, title);
        intent.putExtra(LCQuestionDetailFragment.EXTRA_CONTENT, content);
        intent.putExtra(LCQuestionDetailFragment.EXTRA_USER_TEMPLATE, userTemplate);
        intent.putExtra(LCQuestionDetailFragment.EXTRA_CURRENT_TEMPLATE, currentTemplate);
        this.startActivity(intent);
    }

}
