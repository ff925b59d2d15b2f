/*
 * Stand-in for the core client SDK's data object (not the real SDK): a map of fields with the
 * server's objectId, createdAt and updatedAt, and the set of fields changed since the last save.
 */
package as.leap;

import as.leap.exception.LCExceptionHandler;
import as.leap.utils.LCUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCObject {
    private static final Map<String, Class<? extends LCObject>> subclasses =
            new HashMap<String, Class<? extends LCObject>>();

    private final Map<String, Object> data = new HashMap<String, Object>();
    private final Set<String> changedKeys = new LinkedHashSet<String>();
    private String objectId;
    private Date createdAt;
    private Date updatedAt;

    public static void registerSubclass(Class<? extends LCObject> subclass) {
        subclasses.put(subclass.getAnnotation(LCClassName.class).value(), subclass);
    }

    public static <T extends LCObject> T create(Class<T> subclass) {
        try {
            return subclass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + subclass.getName(), e);
        }
    }

    public void put(String key, Object value) {
        data.put(key, value);
        changedKeys.add(key);
    }

    public boolean has(String key) {
        return data.containsKey(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Number getNumber(String key) {
        Object value = data.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public List getList(String key) {
        Object value = data.get(key);
        return value instanceof List ? (List) value : null;
    }

    @SuppressWarnings("unchecked")
    public <V> Map<String, V> getMap(String key) {
        Object value = data.get(key);
        return value instanceof Map ? (Map<String, V>) value : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /** True until the server gave this object an objectId. */
    public boolean isTransient() {
        return objectId == null;
    }

    void fillDefaults() {
    }

    boolean isSyncable() {
        return true;
    }

    /** The fields changed since the last save, by name. */
    Map<String, Object> operations() {
        Map<String, Object> ops = new LinkedHashMap<String, Object>();
        for (String key : changedKeys) {
            ops.put(key, data.get(key));
        }
        return ops;
    }

    /** Takes the server's objectId, createdAt and updatedAt; the saved fields are no longer changed. */
    void saved(JSONObject reply) {
        mergeMeta(reply);
        changedKeys.clear();
    }

    private void mergeMeta(JSONObject json) {
        if (json.has("objectId")) {
            objectId = json.optString("objectId");
        }
        if (json.has("createdAt")) {
            createdAt = LCUtils.stringToDate(json.optString("createdAt"));
        }
        if (json.has("updatedAt")) {
            updatedAt = LCUtils.stringToDate(json.optString("updatedAt"));
        }
    }

    /**
     * Reads an object as the server sends it; nested objects become Maps and arrays Lists.
     */
    void parseJSON(JSONObject json) throws JSONException {
        mergeMeta(json);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"objectId".equals(key) && !"createdAt".equals(key) && !"updatedAt".equals(key)) {
                data.put(key, fromJSON(json.get(key)));
            }
        }
        changedKeys.clear();
    }

    private static Object fromJSON(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJSON(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJSON(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    JSONObject encodeOperations(Map<String, Object> operations, ObjectEncoder encoder) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : operations.entrySet()) {
                json.put(entry.getKey(), encoder.encode(entry.getValue()));
            }
        } catch (JSONException e) {
            throw LCExceptionHandler.encodeJsonError("object", e);
        }
        return json;
    }
}
