/*
 * Stand-in for the core client SDK's count callback (not the real SDK).
 */
package as.leap;

import as.leap.exception.LCException;

public abstract class CountCallback extends LCCallback<Integer> {
    public abstract void done(int count, LCException e);

    @Override
    public final void internalDone(Integer count, LCException e) {
        done(count, e);
    }
}
