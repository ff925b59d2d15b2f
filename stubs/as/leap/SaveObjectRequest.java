/*
 * Stand-in for the core client SDK's save request (not the real SDK): sends a command that saves
 * an object and copies the server's objectId, createdAt and updatedAt into it.
 */
package as.leap;

import com.android.volley.Response;

import as.leap.exception.LCException;

import org.json.JSONObject;

class SaveObjectRequest extends BaseRequest {
    private final LCObject object;
    private final Command command;
    private final LCCallback<?> callback;

    SaveObjectRequest(LCObject object, Command command, LCCallback<?> callback) {
        this.object = object;
        this.command = command;
        this.callback = callback;
    }

    void execute() {
        executeObjectRequest(command, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject reply) {
                try {
                    command.parseResponse(reply);
                    object.saved(reply);
                    deliverResult(callback, null, null, command);
                } catch (LCException e) {
                    deliverResult(callback, null, e, command);
                }
            }
        }, callback);
    }
}
