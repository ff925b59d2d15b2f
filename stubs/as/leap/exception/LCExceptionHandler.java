/*
 * Stand-in for the core client SDK's exception factory (not the real SDK).
 */
package as.leap.exception;

import org.json.JSONException;

public final class LCExceptionHandler {
    private LCExceptionHandler() {
    }

    public static LCException notFound() {
        return new LCException(LCException.OBJECT_NOT_FOUND, "Object not found.");
    }

    public static LCException notFound(String what) {
        return new LCException(LCException.OBJECT_NOT_FOUND, what + " not found.");
    }

    public static LCException encodeJsonError(String what, JSONException e) {
        return new LCException(LCException.INVALID_JSON, "cannot encode " + what, e);
    }

    public static LCException parseJsonError(JSONException e) {
        return new LCException(LCException.INVALID_JSON, "cannot parse the reply", e);
    }
}
