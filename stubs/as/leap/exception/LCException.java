/*
 * Stand-in for the core client SDK's exception (not the real SDK): an error code and a message.
 */
package as.leap.exception;

public class LCException extends RuntimeException {
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int INVALID_JSON = 107;

    private final int code;

    public LCException(int code, String message) {
        super(message);
        this.code = code;
    }

    public LCException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
