/*
 * Builds and dispatches FAQ item requests for two operations. Finding items sends a query as a
 * POST JSON body, and free-text search sends a GET with its parameters in the URL. submit passes
 * this command to the matching request class. FaqSearchRequest calls parseResponse with the server
 * reply; FaqItemListRequest does not.
 */
package as.leap;

import android.net.Uri;

import as.leap.exception.LCException;
import as.leap.exception.LCExceptionHandler;
import com.android.volley.Request;
import as.leap.utils.DeviceInfo;
import as.leap.utils.LCUtils;
import as.leap.utils.Validator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqItemCommand extends Command {
    /**
     * Set only by the query constructor. When it is null, a POST body is an empty JSON object.
     */
    private LCQuery<LCFaqItem> query;
    /**
     * Set only by the text constructor, and read only when building the search URL.
     */
    private String searchText;

    public FaqItemCommand(Operation cmd, LCQuery<LCFaqItem> q) {
        super(cmd);
        this.query = q;
        init();
    }

    public FaqItemCommand(Operation cmd, String text) {
        super(cmd);
        this.searchText = text;
        init();
    }

    void init() {
    }

    String buildUrl() {
        String path = getBaseUrl() + "help/faq";
        if (isFindFaqItems()) {
            path = path + "/item/find";
        } else if (isSearch()) {
            // The search text is URI-encoded into the query string, with platform fixed at 1 and
            // the device locale as langCode.
            path = path + "/searchItem?q=" + Uri.encode(searchText) + "&platform=1&langCode="
                    + Uri.encode(DeviceInfo.getLocale());
        }
        return path;
    }

    /**
     * Search is the only GET; every other operation, including find, is a POST.
     */
    int getMethod() {
        if (isSearch()) {
            return Request.Method.GET;
        } else {
            return Request.Method.POST;
        }
    }

    /**
     * The callback is cast without a check, so callers must pass an LCCallback for a list of
     * LCFaqItem. For any other operation nothing is sent and the callback is not called.
     */
    public void submit(LCCallback<?> callback) {
        if (isFindFaqItems()) {
            FaqItemListRequest request = new FaqItemListRequest(this, (LCCallback<List<LCFaqItem>>) callback);
            request.execute();
        } else if (isSearch()) {
            FaqSearchRequest request = new FaqSearchRequest(this, (LCCallback<List<LCFaqItem>>) callback);
            request.execute();
        }
    }

    String buildBody() {
        // Search carries everything in its URL, so there is no body.
        if (getMethod() == Request.Method.GET) {
            return null;
        }
        JSONObject jsonRequest = null;
        if (null == query) {
            jsonRequest = new JSONObject();
        } else {
            try {
                // For a count request an unset limit becomes 0. For example, limit -1 is sent as
                // limit 0 together with count 1.
                if (isCount() && query.getLimit() == -1) {
                    query.setLimit(0);
                }
                jsonRequest = query.toJSON();
                if (isCount()) {
                    try {
                        jsonRequest.put("count", 1);
                    } catch (JSONException e) {
                        throw LCExceptionHandler.encodeJsonError("count", e);
                    }
                }
                jsonRequest.put("langCode", DeviceInfo.getLocale());
            } catch (JSONException e) {
                throw LCExceptionHandler.encodeJsonError("query", e);
            }
        }
        return LCUtils.getString(jsonRequest);
    }

    @Override
    void parseResponse(JSONObject res) throws LCException {
        // The result is stored only when validation finds no error. handleResult then receives the
        // stored result and the exception, one of which may be null.
        this.exception = Validator.validate(res);
        if (this.exception == null) {
            this.result = res;
        }
        handleResult(this.result, this.exception);
    }
}
