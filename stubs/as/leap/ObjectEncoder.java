/*
 * Stand-in for the core client SDK's value encoder (not the real SDK): Java values to JSON.
 */
package as.leap;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ObjectEncoder {
    private static final ObjectEncoder INSTANCE = new ObjectEncoder();

    static ObjectEncoder getInstance() {
        return INSTANCE;
    }

    Object encode(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(encode(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
