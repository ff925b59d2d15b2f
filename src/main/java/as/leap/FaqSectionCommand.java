/*
 * Builds the request that lists FAQ sections for the app. It is always a POST to
 * help/faq/section/app, carrying the query as JSON together with the device locale. submit
 * dispatches only the find-sections operation, to FaqSectionListRequest. For other operations
 * nothing is sent and the callback is not called.
 */
package as.leap;

import as.leap.exception.LCException;
import as.leap.exception.LCExceptionHandler;
import com.android.volley.Request;
import as.leap.utils.DeviceInfo;
import as.leap.utils.LCUtils;
import as.leap.utils.Validator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqSectionCommand extends Command {
    private LCQuery<LCFaqSection> query;

    public FaqSectionCommand(Operation cmd, LCQuery<LCFaqSection> q) {
        super(cmd);
        this.query = q;
        init();
    }

    void init() {
    }

    String buildUrl() {
        String path = getBaseUrl() + "help/faq";
        if (isFindFaqSections()) {
            path = path + "/section/app";
        }
        return path;
    }

    /**
     * Every operation uses POST, so buildBody always produces a body.
     */
    int getMethod() {
        return Request.Method.POST;
    }

    public void submit(LCCallback<?> callback) {
        if (isFindFaqSections()) {
            // The cast is unchecked; the callback must accept a list of LCFaqSection.
            FaqSectionListRequest request = new FaqSectionListRequest(this, (LCCallback<List<LCFaqSection>>) callback);
            request.execute();
        }
    }

    String buildBody() {
        JSONObject jsonRequest = null;
        if (null == query) {
            jsonRequest = new JSONObject();
        } else {
            try {
                // For a count request an unset limit of -1 is sent as 0, and count 1 is added
                // after the query is encoded.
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
        // The result is stored only when validation finds no error; handleResult gets both values
        // either way.
        this.exception = Validator.validate(res);
        if (this.exception == null) {
            this.result = res;
        }
        handleResult(this.result, this.exception);
    }
}
