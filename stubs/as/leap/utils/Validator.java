/*
 * Stand-in for the core client SDK's reply check (not the real SDK): the service answers an error
 * as {"code": n, "error": text}.
 */
package as.leap.utils;

import as.leap.exception.LCException;

import org.json.JSONObject;

public final class Validator {
    private Validator() {
    }

    /** The exception of an error reply, else null. */
    public static LCException validate(JSONObject reply) {
        if (reply != null && reply.has("code") && reply.has("error")) {
            return new LCException(reply.optInt("code"), reply.optString("error"));
        }
        return null;
    }
}
