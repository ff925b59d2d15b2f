/*
 * Calls LCFaqManager and LCIssueManager directly, with their callbacks caught by Got, and checks
 * results against the data given to useData and against the test server's stored issues. An empty
 * result comes back through the callback as an error with code 101, not as an empty list. Each
 * call is asynchronous, so every check first waits on Got.await.
 */
package as.leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import as.leap.exception.LCException;
import as.leap.utils.LCUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * LCFaqManager and LCIssueManager as a host calls them.
 */
public class ManagersTest extends ServiceTest {
    /** What a callback got. */
    private static class Got {
        /**
         * Whatever the callback passed as its result, or null for save callbacks.
         */
        Object value;
        LCException error;
        /**
         * Set only by set, so await returns once any one of the callbacks built here has run.
         */
        boolean done;

        void set(Object value, LCException error) {
            this.value = value;
            this.error = error;
            done = true;
        }

        <T extends LCObject> FindCallback<T> find() {
            return new FindCallback<T>() {
                public void done(List<T> objects, LCException e) {
                    set(objects, e);
                }
            };
        }

        <T extends LCObject> GetCallback<T> get() {
            return new GetCallback<T>() {
                public void done(T object, LCException e) {
                    set(object, e);
                }
            };
        }

        SaveCallback save() {
            return new SaveCallback() {
                public void done(LCException e) {
                    set(null, e);
                }
            };
        }

        /**
         * Blocks through waitFor until a callback has run, then returns this so a check can chain
         * onto it.
         */
        Got await() throws Exception {
            waitFor(() -> done);
            return this;
        }

        int errorCode() {
            // A failed call must not also have passed a result, so this asserts null first and
            // then reads the error's code.
            assertNull(value);
            return error.getCode();
        }
    }

    /**
     * Joins each object's title with commas in list order, so one string checks both contents and
     * order; the argument must be a List of LCObject.
     */
    private static String titles(Object objects) {
        List<String> titles = new ArrayList<String>();
        for (Object o : (List<?>) objects) {
            titles.add(((LCObject) o).getString("title"));
        }
        // Two objects titled Pay and Login give "Pay,Login".
        return String.join(",", titles);
    }

    /**
     * Items i1 and i2 share section s1 with seq 1 and 4; "refunds" appears in the content of i1
     * and i3 only.
     */
    private static final String ITEMS = "{\"items\":["
            + "{\"objectId\":\"i1\",\"sectionId\":\"s1\",\"title\":\"Pay\",\"content\":\"card refunds\",\"seq\":1},"
            + "{\"objectId\":\"i2\",\"sectionId\":\"s1\",\"title\":\"Login\",\"content\":\"password\",\"seq\":4},"
            + "{\"objectId\":\"i3\",\"sectionId\":\"s2\",\"title\":\"Other\",\"content\":\"refunds too\",\"seq\":9}]}";

    @Test
    public void sectionsComeHighestSeqFirstAndNoneIsNotFound() throws Exception {
        Got none = new Got();
        LCFaqManager.findSectionsByAppId(none.<LCFaqSection>find());
        // No useData yet, so there are no sections and the callback gets error 101 instead of an
        // empty list.
        assertEquals(101, none.await().errorCode());

        useData("{\"sections\":[{\"title\":\"Low\",\"seq\":1},{\"title\":\"High\",\"seq\":8},{\"title\":\"Mid\",\"seq\":3}]}");
        Got got = new Got();
        LCFaqManager.findSectionsByAppId(got.<LCFaqSection>find());
        // seq 8, 3 and 1 give High, Mid, Low.
        assertEquals("High,Mid,Low", titles(got.await().value));
    }

    @Test
    public void sectionItemsAreSortedAndAnItemIsFoundById() throws Exception {
        useData(ITEMS);
        Got items = new Got();
        LCFaqManager.findSectionItems("s1", items.<LCFaqItem>find());
        // Only s1's items come back, and Login (seq 4) is placed before Pay (seq 1).
        assertEquals("Login,Pay", titles(items.await().value));

        Got item = new Got();
        LCFaqManager.getItem("i3", item.<LCFaqItem>get());
        assertEquals("refunds too", ((LCFaqItem) item.await().value).getContent());
        Got unknown = new Got();
        LCFaqManager.getItem("nope", unknown.<LCFaqItem>get());
        // An unknown id also ends in error 101, with no object.
        assertEquals(101, unknown.await().errorCode());
    }

    @Test
    public void searchFindsItemsByContent() throws Exception {
        useData(ITEMS);
        Got got = new Got();
        LCFaqManager.fullTextSearchItems("refunds", got.<LCFaqItem>find());
        // Matches are i3 (seq 9) and i1 (seq 1), so Other comes before Pay; Login's content lacks
        // the word.
        assertEquals("Other,Pay", titles(got.await().value));
        Got none = new Got();
        LCFaqManager.fullTextSearchItems("weather", none.<LCFaqItem>find());
        assertEquals(101, none.await().errorCode());
    }

    @Test
    public void sortResultsOrdersBySeqThenNewerThenTitleDescending() throws Exception {
        // Two pairs share a seq: b and c at 5 with different updatedAt values, and x and y at 3
        // with none.
        String[] json = {
            "{\"title\":\"a\",\"seq\":1}",
            "{\"title\":\"b\",\"seq\":5,\"updatedAt\":\"2020-01-01T00:00:00.000Z\"}",
            "{\"title\":\"x\",\"seq\":3}",
            "{\"title\":\"c\",\"seq\":5,\"updatedAt\":\"2021-01-01T00:00:00.000Z\"}",
            "{\"title\":\"y\",\"seq\":3}"};
        List<LCFaqSection> sections = new ArrayList<LCFaqSection>();
        for (String s : json) {
            LCFaqSection section = new LCFaqSection();
            // Each section is filled through parseJSON, so no request is made and only the sorting
            // is under test.
            section.parseJSON(new JSONObject(s));
            sections.add(section);
        }
        LCFaqManager.sortResults(sections);
        // seq 5 comes first and c, updated later than b, leads it; at seq 3 no date separates x
        // and y, so title descending gives y then x; a with seq 1 is last.
        assertEquals("c,b,y,x,a", titles(sections));
    }

    @Test
    public void savedIssueGetsMessagesAndIsFoundById() throws Exception {
        LCIssue issue = new LCIssue();
        issue.setTitle("Broken");
        Got saved = new Got();
        // saveInBackground sets the issue's objectId, which the later steps use to find it on the
        // server.
        LCIssueManager.saveInBackground(issue, saved.save());
        assertNull(saved.await().error);
        assertEquals("Broken", server.getIssue(issue.getObjectId()).getString("title"));

        LCMessage message = new LCMessage();
        message.setIssueId(issue.getObjectId());
        message.setContent("More details");
        Got added = new Got();
        LCIssueManager.addMessageInBackground(message, added.save());
        assertNull(added.await().error);
        JSONArray msgs = server.getIssue(issue.getObjectId()).getJSONArray("msgs");
        // The added message is checked as the last entry of the stored issue's msgs array.
        assertEquals("More details", msgs.getJSONObject(msgs.length() - 1).getString("content"));

        Got found = new Got();
        LCIssueManager.getInBackground(issue.getObjectId(), found.<LCIssue>get());
        // After one message was added, the fetched issue reports two messages.
        assertEquals(2, ((LCIssue) found.await().value).getMessages().size());
        Got unknown = new Got();
        LCIssueManager.getInBackground("nope", unknown.<LCIssue>get());
        assertEquals(101, unknown.await().errorCode());
    }

    @Test
    public void findAllReturnsOnlyThisInstallationsIssues() throws Exception {
        // Only the first issue carries this installation's id from LCInstallation.d(); the other
        // has a different installId.
        useData("{\"issues\":[{\"title\":\"Mine\",\"installId\":\"" + LCInstallation.d() + "\"},"
                + "{\"title\":\"Theirs\",\"installId\":\"another-device\"}]}");
        Got got = new Got();
        // With a null first argument, only this installation's issue comes back.
        LCIssueManager.findAllInBackground(null, got.<LCIssue>find());
        assertEquals("Mine", titles(got.await().value));
    }

    @Test
    public void newMessagesAreStaffRepliesAfterTheDate() throws Exception {
        // Of three messages, only the last has both msgType "2" and a createdAt later than the
        // cutoff used below.
        useData("{\"issues\":[{\"objectId\":\"is1\",\"installId\":\"" + LCInstallation.d() + "\",\"msgs\":["
                + "{\"content\":\"old reply\",\"msgType\":\"2\",\"createdAt\":\"2020-01-01T00:00:00.000Z\"},"
                + "{\"content\":\"my question\",\"msgType\":\"1\",\"createdAt\":\"2020-01-02T00:00:00.000Z\"},"
                + "{\"content\":\"new reply\",\"msgType\":\"2\",\"createdAt\":\"2020-01-03T00:00:00.000Z\"}]}]}");
        Date date = LCUtils.stringToDate("2020-01-01T00:00:00.000Z");
        Got got = new Got();
        LCIssueManager.findNewMessages("is1", date, got.<LCMessage>find());
        List<?> messages = (List<?>) got.await().value;
        // The first reply's createdAt equals the cutoff and is left out, so the check is strictly
        // after; msgType "1" is left out too.
        assertEquals(1, messages.size());
        assertEquals("new reply", ((LCMessage) messages.get(0)).getContent());

        Got none = new Got();
        LCIssueManager.findNewMessages("is1", LCUtils.stringToDate("2020-01-03T00:00:00.000Z"), none.<LCMessage>find());
        // With the cutoff at the newest reply's time nothing is later, so the result is error 101.
        assertEquals(101, none.await().errorCode());
    }
}
