/*
 * Runs the FAQ item find request and turns the JSON array reply into LCFaqItem objects for the
 * callback. An empty or missing array and any malformed element are both delivered to the callback
 * as an error instead of a list. Every outcome goes through deliverResult together with the
 * command.
 */
package as.leap;

import as.leap.exception.LCException;
import as.leap.exception.LCExceptionHandler;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FaqItemListRequest extends BaseRequest {
    private Command command;
    private LCCallback<List<LCFaqItem>> callback;

    FaqItemListRequest(Command cmd, LCCallback<List<LCFaqItem>> cb) {
        this.command = cmd;
        this.callback = cb;
    }

    public void execute() {
        executeArrayRequest(this.command,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray json) {
                        try {
                            // A null reply and an empty array are treated the same: both are
                            // reported as not found rather than as an empty list.
                            if (null == json || json.length() == 0) {
                                throw LCExceptionHandler.notFound("LCFaqItem");
                            }
                            List<LCFaqItem> objects = parseItems(json);
                            deliverResult(callback, objects, null, command);
                        } catch (LCException e) {
                            deliverResult(callback, null, e, command);
                        }
                    }
                }
                , callback);
    }

    /**
     * Builds one LCFaqItem per array element in order. A JSONException from any element, for
     * example an element that is not an object, discards the whole list and becomes a parse error.
     */
    private List<LCFaqItem> parseItems(JSONArray jsonArray) throws LCException {
        List<LCFaqItem> objects = new ArrayList<LCFaqItem>();
        int size = jsonArray.length();
        JSONObject json;
        try {
            for (int i = 0; i < size; i++) {
                json = jsonArray.getJSONObject(i);
                LCFaqItem obj = LCFaqItem.create(LCFaqItem.class);
                obj.parseJSON(json);
                objects.add(obj);
            }
        } catch (JSONException e) {
            throw LCExceptionHandler.parseJsonError(e);
        }
        return objects;
    }
}
