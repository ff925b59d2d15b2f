/*
 * Stand-in for the core client SDK's get callback (not the real SDK).
 */
package as.leap;

import as.leap.exception.LCException;

public abstract class GetCallback<T extends LCObject> extends LCCallback<T> {
    public abstract void done(T object, LCException e);

    @Override
    public final void internalDone(T object, LCException e) {
        done(object, e);
    }
}
