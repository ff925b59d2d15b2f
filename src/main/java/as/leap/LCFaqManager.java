/*
 * Static helpers that query FAQ sections and items through commands and deliver results to the
 * caller's callback. For finds and searches, an empty result becomes a not-found error with null
 * results, and otherwise the list is sorted before delivery. getItem passes on the first match or
 * the error.
 */
package as.leap;

import as.leap.exception.LCException;
import as.leap.exception.LCExceptionHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * FAQ 管理类
 */
public final class LCFaqManager {

    private LCFaqManager() {
    }

    /**
     * Sorts by seq in descending order, so seq 3 comes before seq 1. When seq ties, the newer
     * updatedAt comes first. If both dates are null, titles are ordered in reverse. If only one
     * date is null, or either title is null, the pair compares as 0.
     */
    private static <T extends LCObject> void sortItems(List<T> list) {
        // 按 seq 进行排序
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                int result = 0;

                Number leftSeq = lhs.getNumber("seq");
                Number rightSeq = rhs.getNumber("seq");

                if (leftSeq.doubleValue() == rightSeq.doubleValue()) { // 相等
                    // 按 updatedAt 进行排序
                    Date l = lhs.getUpdatedAt();
                    Date r = rhs.getUpdatedAt();
                    if (l != null && r != null) {
                        result = r.compareTo(l);
                    } else if (l == r) { // null
                        // 按 title 进行排序
                        String lTitle = lhs.getString("title");
                        String rTitle = rhs.getString("title");
                        if (lTitle != null && rTitle != null) {
                            result = rTitle.compareTo(lTitle);
                        } else {
                            // seq is equal on this path, so the difference is 0 and the pair
                            // counts as equal.
                            result = (int) (rightSeq.doubleValue() - leftSeq.doubleValue());
                        }
                    } else { // null
                        result = (int) (rightSeq.doubleValue() - leftSeq.doubleValue());
                    }
                } else {
                    result = Double.compare(rightSeq.doubleValue(), leftSeq.doubleValue());
                }

                return result;
            }
        });
    }

    /**
     * 查询当前 appId 下的所有 section 列表
     *
     * @param callback
     */
    public static void findSectionsByAppId(final FindCallback<LCFaqSection> callback) {

        LCQuery<LCFaqSection> query = LCQuery.getQuery(LCFaqSection.class);
        FaqSectionCommand command = new FaqSectionCommand(Command.Type.FIND_FAQ_SECTIONS, query);
        command.execute(new FindCallback<LCFaqSection>() {
            @Override
            public void done(List<LCFaqSection> list, LCException e) {

                List<LCFaqSection> results = null;
                if (e == null) {
                    results = list;
                    if (results.isEmpty()) {
                        // An empty list is turned into a not-found error, so callers never receive
                        // an empty list without an error.
                        e = LCExceptionHandler.notFound();
                        results = null;
                    } else {
                        sortResults(results);
                    }
                }

                callback.internalDone(results, e);
            }
        });
    }

    public static void findSectionItems(String sectionId, final FindCallback<LCFaqItem> callback) {
        LCQuery<LCFaqItem> query = LCQuery.getQuery(LCFaqItem.class);
        query.whereEqualTo("sectionId", sectionId);

        FaqItemCommand command = new FaqItemCommand(Command.Type.FIND_FAQ_ITEMS, query);
        command.execute(new FindCallback<LCFaqItem>() {
            @Override
            public void done(List<LCFaqItem> list, LCException e) {

                List<LCFaqItem> results = null;
                if (e == null) {
                    results = list;
                    if (results.isEmpty()) {
                        e = LCExceptionHandler.notFound();
                        results = null;
                    } else {
                        sortResults(results);
                    }
                }

                callback.internalDone(results, e);
            }
        });
    }

    public static void getItem(String faqId, final GetCallback<LCFaqItem> callback) {
        LCQuery<LCFaqItem> query = LCQuery.getQuery(LCFaqItem.class);
        // Queries by objectId, so at most one item is expected.
        query.whereEqualTo("objectId", faqId);

        FaqItemCommand command = new FaqItemCommand(Command.Type.FIND_FAQ_ITEMS, query);
        command.execute(new FindCallback<LCFaqItem>() {
            @Override
            public void done(List<LCFaqItem> list, LCException e) {
                if (e != null) {
                    if(callback != null) {
                        callback.internalDone(null, e);
                    }
                    return;
                }

                // Delivers the first element of the list with no error.
                callback.internalDone(list.get(0), null);
            }
        });
    }

    public static void fullTextSearchItems(String query, final FindCallback<LCFaqItem> callback) {
        // The device locale goes with the text as its own langCode parameter.
        FaqItemCommand command = new FaqItemCommand(Command.Type.SEARCH_FAQ_ITEMS, query);
        command.execute(new FindCallback<LCFaqItem>() {
            @Override
            public void done(List<LCFaqItem> list, LCException e) {
                List<LCFaqItem> results = null;
                if (e == null) {
                    results = list;
                    if (results.isEmpty()) {
                        e = LCExceptionHandler.notFound();
                        results = null;
                    } else {
                        sortResults(results);
                    }
                }

                callback.internalDone(results, e);
            }
        });
    }

    /**
     * Public untyped entry point to sortItems, taking a raw List.
     */
    public static void sortResults(List list) {
        sortItems(list);
    }
}
