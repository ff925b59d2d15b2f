/*
 * Checks the FAQ list that LCHelpCenter.openFaqs starts: with sections in the data it shows them
 * ordered by seq from highest to lowest, and with no sections it shows the not-found message in
 * its empty view.
 */
package as.leap;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import as.leap.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The FAQ list that openFaqs opens.
 */
public class FaqListTest extends ServiceTest {
    private LCFaqListActivity openFaqs() throws Exception {
        LCHelpCenter.openFaqs(RuntimeEnvironment.getApplication());
        return next(LCFaqListActivity.class);
    }

    @Test
    public void listsSectionsHighestSeqFirst() throws Exception {
        useData("{\"sections\":[{\"objectId\":\"s1\",\"title\":\"Low\",\"seq\":1},{\"objectId\":\"s2\",\"title\":\"High\",\"seq\":7},"
                + "{\"objectId\":\"s3\",\"title\":\"Middle\",\"seq\":3}]}");
        // The fragment's ListView is read at once, but its rows are filled only when the fetch
        // answers, hence the wait on the adapter count.
        final ListView list = ((LCFaqListFragment) openFaqs().fragment).getListView();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // seq 7, 3 and 1 give High, Middle, Low, whatever order the sections have in the data.
        assertEquals("High", ((LCFaqSection) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Middle", ((LCFaqSection) list.getAdapter().getItem(1)).getTitle());
        assertEquals("Low", ((LCFaqSection) list.getAdapter().getItem(2)).getTitle());
    }

    @Test
    public void noSectionShowsNotFound() throws Exception {
        // No useData call here, so the fetch finds no section.
        LCFaqListActivity activity = openFaqs();
        final LCFaqListFragment fragment = (LCFaqListFragment) activity.fragment;
        final TextView empty = (TextView) fragment.getView().findViewById(0x00ff0001);
        // The empty view gets its text only after the fetch answers with no rows.
        waitFor(() -> empty.getText().length() > 0);
        assertEquals(ResourcesUtils.str("lc_hc_msg_notFound"), empty.getText().toString());
    }
}
