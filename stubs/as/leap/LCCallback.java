/*
 * Stand-in for the core client SDK's callback base (not the real SDK).
 */
package as.leap;

import as.leap.exception.LCException;

public abstract class LCCallback<T> {
    public abstract void internalDone(T result, LCException e);
}
