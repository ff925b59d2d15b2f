/*
 * Stand-in for the core client SDK's find callback (not the real SDK).
 */
package as.leap;

import as.leap.exception.LCException;

import java.util.List;

public abstract class FindCallback<T extends LCObject> extends LCCallback<List<T>> {
    public abstract void done(List<T> objects, LCException e);

    @Override
    public final void internalDone(List<T> objects, LCException e) {
        done(objects, e);
    }
}
