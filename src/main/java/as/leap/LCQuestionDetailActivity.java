/*
 * Reads the question title, content and two template values from the launching intent and builds
 * the detail fragment from them; each value is null when the intent or that extra is absent.
 */
package as.leap;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class LCQuestionDetailActivity extends LCSingleFragmentActivity {

    public LCQuestionDetailActivity() {
        super();
    }

    @Override
    protected Fragment createFragment() {
        String title, content, userTemplate, currentTemplate;
        title = content = userTemplate = currentTemplate = null;
        Intent intent = getIntent();
        if (null != intent) {
            title = intent.getStringExtra(LCQuestionDetailFragment.EXTRA_TITLE);
            content = intent.getStringExtra(LCQuestionDetailFragment.EXTRA_CONTENT);
            userTemplate = intent.getStringExtra(LCQuestionDetailFragment.EXTRA_USER_TEMPLATE);
            currentTemplate = intent.getStringExtra(LCQuestionDetailFragment.EXTRA_CURRENT_TEMPLATE);
        }
        // The extras use the detail fragment's own key constants, the same keys the list
        // activities write when a question is selected.
        return LCQuestionDetailFragment.newInstance(title, content, userTemplate, currentTemplate);
    }

}
