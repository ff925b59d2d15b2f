/*
 * Stand-in for the core client SDK's save callback (not the real SDK).
 */
package as.leap;

import as.leap.exception.LCException;

public abstract class SaveCallback extends LCCallback<Void> {
    public abstract void done(LCException e);

    @Override
    public final void internalDone(Void result, LCException e) {
        done(e);
    }
}
