/*
 * Stand-in for the core client SDK's query (not the real SDK): equality constraints and a limit.
 */
package as.leap;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LCQuery<T extends LCObject> {
    private final Map<String, Object> where = new LinkedHashMap<String, Object>();
    private int limit = -1;

    public static <T extends LCObject> LCQuery<T> getQuery(Class<T> subclass) {
        return new LCQuery<T>();
    }

    public LCQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    /** -1 means no limit. */
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("where", new JSONObject(where));
        if (limit != -1) {
            json.put("limit", limit);
        }
        return json;
    }
}
