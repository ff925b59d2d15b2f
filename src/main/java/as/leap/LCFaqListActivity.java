package as.leap;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Hosts the FAQ section list and turns its two callbacks into navigation. Picking a section opens
 * the question list for that section id, and a submitted search opens the query result screen with
 * the query text as an extra.
 */
public class LCFaqListActivity extends LCSingleFragmentActivity implements LCFaqListFragment.FaqSelectedCallback,
        LCFaqListFragment.QuerySubmitCallback {

    @Override
    protected Fragment createFragment() {
        return new LCFaqListFragment();
    }

    @Override
    public void onFaqSelected(String sectionId) {
        Intent intent = new Intent();
        // The list activity receives the section's objectId as its section id extra.
        intent.putExtra(LCQuestionListFragment.EXTRA_SECTION_ID, sectionId);
        intent.setClass(this, LCQuestionListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onQuerySubmit(String query) {
        // open LCQuestionQueryResultActivity with query params
        Intent intent = new Intent();
        intent.setClass(this, LCQuestionQueryResultActivity.class);
        intent.putExtra(LCQuestionListFragment.EXTRA_QUERY_STRING, query);
        startActivity(intent);
    }
}
