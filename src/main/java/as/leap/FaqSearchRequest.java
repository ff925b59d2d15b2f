/*
 * Runs FAQ full-text search and turns the hits in the reply into LCFaqItem objects. The reply
 * object first goes through the command's parseResponse, and the list is then read from the stored
 * result's "hits" array. A missing or empty hits array and any malformed hit are delivered to the
 * callback as errors.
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

class FaqSearchRequest extends BaseRequest {
    private Command command;
    private LCCallback<List<LCFaqItem>> callback;

    FaqSearchRequest(Command cmd, LCCallback<List<LCFaqItem>> cb) {
        this.command = cmd;
        this.callback = cb;
    }

    public void execute() {
        executeObjectRequest(this.command,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject jsonResult) {
                        try {
                            // This validates the reply and stores it as the command's result,
                            // which the next line reads. The order matters: getResult is read only
                            // after parseResponse has run.
                            command.parseResponse(jsonResult);
                            JSONArray jsonArray = command.getResult().optJSONArray("hits");
                            // A reply without "hits" and a reply with zero hits are both reported
                            // as not found rather than as an empty list.
                            if (null == jsonArray || jsonArray.length() == 0) {
                                throw LCExceptionHandler.notFound();
                            }
                            List<LCFaqItem> objects = parseItems(jsonArray);
                            deliverResult(callback, objects, null, command);
                        } catch (LCException e) {
                            deliverResult(callback, null, e, command);
                        }
                    }
                }
                , callback);
    }

    /**
     * A hit that lacks "doc", or whose "doc" is not an object, raises JSONException. That fails
     * the whole list as a parse error.
     */
    private List<LCFaqItem> parseItems(JSONArray jsonArray) throws LCException {
        List<LCFaqItem> objects = new ArrayList<LCFaqItem>();
        int size = jsonArray.length();
        JSONObject json;
        try {
            for (int i = 0; i < size; i++) {
                // each search hit wraps the item in its "doc" field
                json = jsonArray.getJSONObject(i).getJSONObject("doc");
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
