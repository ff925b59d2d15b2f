/*
 * Shows a single FAQ item in a dialog-styled activity opened by a "lasfaq" URI. An empty loading
 * fragment is attached first. The item whose id is the third slash-separated part of the URI is
 * then fetched, and replaceFragment swaps in the detail fragment built by createFragment. Without
 * a "lasfaq" scheme no fetch happens.
 */
package as.leap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import as.leap.exception.LCException;
import as.leap.utils.ResourcesUtils;

/**
 * Just for show faq in dialog
 */
public class LCFaqDialogActivity extends LCSingleFragmentActivity {
    private LCFaqItem selectedItem;
    private String[] sectionParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);

        attachFragment(new LCEmptyFragment());

        Intent intent = getIntent();
        if (intent != null && intent.getScheme() != null && intent.getScheme().startsWith("lasfaq")) {
            sectionParts = intent.getDataString().split("/");
            LCFaqManager.getItem(sectionParts[2], new GetCallback<LCFaqItem>() {
                public void onItemFetched(LCFaqItem item, LCException e) {
                    // On error the not-exist message replaces the placeholder.
                    if (e != null) {
                        sectionParts = null;
                        // An empty item keeps selectedItem non-null for createFragment, whose
                        // getters then return "" and null templates.
                        item = new LCFaqItem();
                    }
                    // selectedItem must be set before replaceFragment, because createFragment
                    // reads it.
                    selectedItem = item;

                    replaceFragment();
                }

                @Override
                public void done(LCFaqItem item, LCException e) {
                    onItemFetched(item, e);
                }
            });
        }
    }

    @Override
    protected Fragment createFragment() {

        String title = "";
        String content = null;

        // sectionParts is kept only for a fetched "lasfaq" item, which marks the item-detail case.
        if (sectionParts != null) {
            title = selectedItem.getTitle();
            content = selectedItem.getContent();

        } else {
            content = ResourcesUtils.str("lc_hc_errMsg_faq_not_exist");
        }


        return LCQuestionDetailFragment.newInstance(title,
                content, selectedItem.getUserTemplate(), selectedItem.getCurrentTemplate(), true);
    }
}
