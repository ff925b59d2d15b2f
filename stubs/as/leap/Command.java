/*
 * Stand-in for the core client SDK's command (not the real SDK): one request to the help-center
 * service. Subclasses build its URL, method and body and submit it; the result is read back here.
 */
package as.leap;

import as.leap.exception.LCException;

import java.util.Map;

import org.json.JSONObject;

public abstract class Command {

    /** What a command does. */
    public interface Operation {
    }

    public enum Type implements Operation {
        SAVE, FIND, ADD_MESSAGE, FIND_FAQ_SECTIONS, FIND_FAQ_ITEMS, SEARCH_FAQ_ITEMS
    }

    private final Operation operation;
    LCException exception;
    JSONObject result;

    public Command(Operation operation) {
        this.operation = operation;
    }

    abstract void init();

    abstract String buildUrl();

    abstract int getMethod();

    abstract String buildBody();

    abstract void parseResponse(JSONObject response) throws LCException;

    public abstract void submit(LCCallback<?> callback);

    public void execute(LCCallback<?> callback) {
        submit(callback);
    }

    boolean isSave() {
        return operation == Type.SAVE;
    }

    boolean isFind() {
        return operation == Type.FIND;
    }

    /** No operation of the help center counts. */
    boolean isCount() {
        return false;
    }

    boolean isSearch() {
        return operation == Type.SEARCH_FAQ_ITEMS;
    }

    boolean isAddMessage() {
        return operation == Type.ADD_MESSAGE;
    }

    boolean isFindFaqSections() {
        return operation == Type.FIND_FAQ_SECTIONS;
    }

    boolean isFindFaqItems() {
        return operation == Type.FIND_FAQ_ITEMS;
    }

    String getBaseUrl() {
        return LeapCloud.getServerUrl();
    }

    /** Throws the exception of a failed reply. */
    void handleResult(JSONObject result, LCException e) throws LCException {
        if (e != null) {
            throw e;
        }
    }

    JSONObject getResult() {
        return result;
    }

    /**
     * False, after telling the callback, when the object has nothing to save.
     */
    boolean shouldSave(LCObject object, LCCallback<?> callback) {
        if (prepareOperations(object).isEmpty()) {
            callback.internalDone(null, null);
            return false;
        }
        return true;
    }

    /** Fills the object's defaults and returns its changed fields. */
    Map<String, Object> prepareOperations(LCObject object) {
        object.fillDefaults();
        return object.operations();
    }
}
