/*
 * Maps a stored _FaqSection; its title getter returns an empty string when the key is absent.
 */
package as.leap;

@LCClassName("_FaqSection")
public class LCFaqSection extends LCObject {
    boolean isLocal() {
        return false;
    }

    public String getTitle() {

        if (has("title")) {
            return getString("title");
        }

        return "";
    }
}
