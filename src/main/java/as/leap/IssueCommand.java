/*
 * Builds requests for support issues: saving one issue, or finding issues with a query. The
 * operation chooses the URL: an existing issue's id, /find, or /msg/ with the issue id. It also
 * chooses the method, POST for a new issue and PUT for an existing one, and the body, either the
 * issue's encoded operations or the query JSON. submit starts a SaveObjectRequest for save and an
 * IssueListRequest for find.
 */
package as.leap;

import as.leap.exception.LCException;
import as.leap.exception.LCExceptionHandler;
import com.android.volley.Request;
import as.leap.utils.LCUtils;
import as.leap.utils.Validator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueCommand extends Command {
    /**
     * Set only by the first constructor. The query constructors leave it null, so only save paths
     * may read it.
     */
    private LCIssue issue;
    private LCQuery<LCIssue> query;
    /**
     * Zero, the default when the first two constructors are used, means the field is left out of
     * the find body.
     */
    private long msgValidTime;

    public IssueCommand(Operation cmd, LCIssue i) {
        super(cmd);
        this.issue = i;
        init();
    }

    public IssueCommand(Operation cmd, LCQuery<LCIssue> q) {
        super(cmd);
        this.query = q;
        init();
    }

    public IssueCommand(Operation cmd, long validTime, LCQuery<LCIssue> q) {
        super(cmd);
        this.query = q;
        this.msgValidTime = validTime;
        init();
    }

    void init() {
    }

    String buildUrl() {
        String path = getBaseUrl() + "help/issue";
        // Save is tested first, and a transient issue falls through to the other branches. For
        // example, a new issue on save gets the plain help/issue path and a POST.
        if (isSave() && !issue.isTransient()) {
            path = path + "/" + issue.getObjectId();
        } else if (isFind()) {
            path = path + "/find";
        } else if (isAddMessage()) {
            path = path + "/msg/" + issue.getObjectId();
        }
        return path;
    }

    /**
     * Search yields GET, a save of a transient issue yields POST, a save of an existing issue
     * yields PUT, and anything else yields POST.
     */
    int getMethod() {
        if (isSearch()) {
            return Request.Method.GET;
        } else if (isSave() && issue.isTransient()) {
            return Request.Method.POST;
        } else if (isSave()) {
            return Request.Method.PUT;
        } else {
            return Request.Method.POST;
        }
    }

    public void submit(LCCallback<?> callback) {
        // shouldSave may veto the save; in that case nothing is sent from here.
        if (isSave() && shouldSave(issue, callback)) {
            SaveObjectRequest saveIssue = new SaveObjectRequest(this.issue, this, callback);
            saveIssue.execute();
        } else if (isFind()) {
            IssueListRequest<LCIssue> request = new IssueListRequest<LCIssue>(this, (LCCallback<List<LCIssue>>) callback);
            request.execute();
        }
    }

    String buildBody() {
        if (getMethod() == Request.Method.GET) {
            return null;
        }
        JSONObject jsonRequest = null;
        if (isSave()) {
            // The body holds only the issue's prepared operations, encoded with the shared
            // ObjectEncoder.
            jsonRequest = issue.encodeOperations(prepareOperations(issue), ObjectEncoder.getInstance());
        } else if (isFind()) {
            try {
                // For a count query an unset limit of -1 becomes 0, and count 1 is then added to
                // the encoded query.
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
                if (msgValidTime != 0) {
                    jsonRequest.put("msgValidTime", msgValidTime);
                }
            } catch (JSONException e) {
                throw LCExceptionHandler.encodeJsonError("query", e);
            }
        } else {
            jsonRequest = new JSONObject();
        }
        return LCUtils.getString(jsonRequest);
    }

    @Override
    void parseResponse(JSONObject res) throws LCException {
        // The reply is stored as the result only when validation passes; handleResult receives
        // both values.
        this.exception = Validator.validate(res);
        if (this.exception == null) {
            this.result = res;
        }
        handleResult(this.result, this.exception);
    }
}
