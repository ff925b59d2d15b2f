/*
 * Maps a stored _FaqItem to typed getters. A missing title or content comes back as an empty
 * string, while missing template fields come back as null.
 */
package as.leap;

import java.util.List;
import java.util.Map;

@LCClassName("_FaqItem")
public class LCFaqItem extends LCObject {
    boolean isLocal() {
        return false;
    }

    public List<Map<String, String>> getData() {
        return getList("data");
    }

    public String getTitle() {

        if (has("title")) {
            return getString("title");
        }

        return "";
    }

    public String getContent() {
        if (has("content")) {
            return getString("content");
        }

        return "";
    }

    public String getUserTemplate() {
        if (has("userTemplate")) {
            return getString("userTemplate");
        }

        return null;
    }

    public String getCurrentTemplate() {
        if (has("currentTemplate")) {
            return getString("currentTemplate");
        }
        return null;
    }
}
