package as.leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import as.leap.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Section to questions to answer, search from the FAQ list, and lasfaq:// links.
 */
public class FaqFlowTest extends ServiceTest {
    /**
     * The sections' seq values put Billing (1) below Account (2). Account's two items also have
     * their seq values in reverse of their order here. Only i3's content holds the whole phrase
     * "Terms & conditions".
     */
    private static final String DATA = "{\"sections\":[{\"objectId\":\"sA\",\"title\":\"Account\",\"seq\":2},"
            + "{\"objectId\":\"sB\",\"title\":\"Billing\",\"seq\":1}],\"items\":["
            + "{\"objectId\":\"i1\",\"sectionId\":\"sA\",\"seq\":1,\"title\":\"Sign in\",\"content\":\"<p>Use your email</p>\"},"
            + "{\"objectId\":\"i2\",\"sectionId\":\"sA\",\"seq\":4,\"title\":\"Name & photo\",\"content\":\"<p>Open <b>Profile</b></p>\"},"
            + "{\"objectId\":\"i3\",\"sectionId\":\"sB\",\"seq\":1,\"title\":\"Refunds\",\"content\":\"Terms & conditions apply\"},"
            + "{\"objectId\":\"i4\",\"sectionId\":\"sB\",\"seq\":2,\"title\":\"Invoices\",\"content\":\"Terms of use\"}]}";

    /**
     * Waits until the adapter holds exactly count rows, because the rows arrive after the fetch
     * answers and reading them earlier would see an empty or partial list.
     */
    private static ListView loadedList(ListFragment fragment, int count) throws Exception {
        final ListView list = fragment.getListView();
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static void tap(ListView list, int position) {
        // Builds the row view from the adapter so the click has a real view, and passes the
        // position as both the position and the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String html(LCSingleFragmentActivity activity) {
        WebView web = (WebView) activity.findViewById(ResourcesUtils.id("lc_webview"));
        // Reads the page from the last loadDataWithBaseURL call on the lc_webview view, so it
        // returns only what the detail screen has already loaded.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String emptyText(LCSingleFragmentActivity activity) throws Exception {
        // Waits for the TextView under that fixed id to get any text, since the message is set
        // only after the fetch comes back empty.
        final TextView empty = (TextView) activity.fragment.getView().findViewById(0x00ff0001);
        waitFor(() -> empty.getText().length() > 0);
        return empty.getText().toString();
    }

    private LCFaqListActivity openFaqs() throws Exception {
        LCHelpCenter.openFaqs(RuntimeEnvironment.getApplication());
        return next(LCFaqListActivity.class);
    }

    @Test
    public void sectionShowsItsQuestionsThenTheAnswer() throws Exception {
        useData(DATA);
        // Row 0 is Account, because sections are listed highest seq first (2 before 1).
        tap(loadedList((ListFragment) openFaqs().fragment, 2), 0);

        LCQuestionListActivity questions = next(LCQuestionListActivity.class);
        ListView list = loadedList((ListFragment) questions.fragment, 2);
        // Name & photo (seq 4) comes before Sign in (seq 1), so items within a section are also
        // listed highest seq first.
        assertEquals("Name & photo", ((LCFaqItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Sign in", ((LCFaqItem) list.getAdapter().getItem(1)).getTitle());

        tap(list, 0);
        String html = html(next(LCQuestionDetailActivity.class));
        // The title is HTML-escaped on the page, while the item's content goes in as markup
        // unchanged.
        assertTrue(html, html.contains("Name &amp; photo"));
        assertTrue(html, html.contains("<p>Open <b>Profile</b></p>"));
    }

    @Test
    public void searchFromFaqListShowsMatchesOrNotFound() throws Exception {
        useData(DATA);
        LCFaqListActivity faqs = openFaqs();
        SearchView search = (SearchView) MenuItemCompat.getActionView(
                shadowOf(faqs).getOptionsMenu().findItem(ResourcesUtils.id("lc_action_search")));

        // '&' must reach the service inside q, so only the item holding the whole text is found.
        search.setQuery("Terms & conditions", true);
        // If the '&' split the query, "Terms " would also match i4 and the list would wait for one
        // row that never comes alone.
        ListView list = loadedList((ListFragment) next(LCQuestionQueryResultActivity.class).fragment, 1);
        assertEquals("Refunds", ((LCFaqItem) list.getAdapter().getItem(0)).getTitle());

        search.setQuery("zebra", true);
        // A query matching no content opens another result screen, and that screen shows the
        // not-found text instead of rows.
        assertEquals(ResourcesUtils.str("lc_hc_msg_notFound"), emptyText(next(LCQuestionQueryResultActivity.class)));
    }

    private LCFaqDialogActivity openLink(String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lasfaq://" + id));
        intent.setClass(RuntimeEnvironment.getApplication(), LCFaqDialogActivity.class);
        return start(LCFaqDialogActivity.class, intent);
    }

    /** The page the link's dialog shows once its fetch has answered. */
    private static String shownHtml(final LCFaqDialogActivity activity) throws Exception {
        // The dialog first holds another fragment and swaps in LCQuestionDetailFragment once the
        // item's fetch answers, so the test waits for that fragment and its view before reading
        // the page.
        waitFor(() -> activity.fragment instanceof LCQuestionDetailFragment && activity.fragment.getView() != null);
        return html(activity);
    }

    @Test
    public void lasfaqLinkShowsTheItem() throws Exception {
        useData(DATA);
        String html = shownHtml(openLink("i3"));
        assertTrue(html, html.contains("Refunds"));
        // i3's content has no markup and goes onto the page with its bare '&' as given.
        assertTrue(html, html.contains("Terms & conditions apply"));
    }

    @Test
    public void unknownLasfaqIdShowsNotExist() throws Exception {
        useData(DATA);
        String html = shownHtml(openLink("nope"));
        assertTrue(html, html.contains(ResourcesUtils.str("lc_hc_errMsg_faq_not_exist")));
    }

    @Test
    public void startWithoutLinkKeepsThePlaceholder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LCFaqDialogActivity.class);
        LCFaqDialogActivity activity = start(LCFaqDialogActivity.class, intent);
        assertTrue(activity.fragment instanceof LCEmptyFragment);
    }
}
