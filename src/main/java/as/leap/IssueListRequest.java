/*
 * Runs an issue find request and turns the JSON array reply into issue objects for the callback.
 * Empty or missing replies and malformed elements become errors delivered through deliverResult.
 * Successful lists are passed to the same deliverResult together with the command.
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

class IssueListRequest<T extends LCObject> extends BaseRequest {
    private Command command;
    private LCCallback<List<T>> callback;

    IssueListRequest(Command cmd, LCCallback<List<T>> cb) {
        this.command = cmd;
        this.callback = cb;
    }

    public void execute() {
        executeArrayRequest(this.command,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray json) {
                        try {
                            // Null and empty arrays are both reported as not found, so the
                            // callback never receives an empty list.
                            if (null == json || json.length() == 0) {
                                throw LCExceptionHandler.notFound();
                            }
                            List<T> objects = parseIssues(json);
                            deliverResult(callback, objects, null, command);
                        } catch (LCException e) {
                            deliverResult(callback, null, e, command);
                        }
                    }
                }
                , callback);
    }

    /**
     * Every element is built as an LCIssue and cast to T without a check. The list therefore holds
     * LCIssue objects whatever T is. Any JSONException drops the whole list as a parse error.
     */
    private List<T> parseIssues(JSONArray jsonArray) throws LCException {
        List<T> objects = new ArrayList<T>();
        int size = jsonArray.length();
        JSONObject json;
        try {
            for (int i = 0; i < size; i++) {
                json = jsonArray.getJSONObject(i);
                LCIssue obj = LCIssue.create(LCIssue.class);
                obj.parseJSON(json);
                objects.add((T) obj);
            }
        } catch (JSONException e) {
            throw LCExceptionHandler.parseJsonError(e);
        }
        return objects;
    }
}
