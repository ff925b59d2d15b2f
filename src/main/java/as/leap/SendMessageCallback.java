/*
 * Completion handler for sending a message. It clears the message's sending flag and refreshes the
 * list before it checks the outcome, then logs an error on failure or an info line on success.
 */
package as.leap;

import as.leap.exception.LCException;

class SendMessageCallback extends SaveCallback {
    final LCMessagesFragment owner;
    final LCMessage message;

    SendMessageCallback(LCMessagesFragment owner, LCMessage message) {
        this.owner = owner;
        this.message = message;
    }

    public void done(LCException exception) {
        // The flag is cleared first so that the list stops showing the message as sending on both
        // paths.
        this.message.mIsSending = false;
        LCMessagesFragment.getMessageAdapter(this.owner).notifyDataSetInvalidated();
        if (null != exception) {
            LCLog.e(LCMessagesFragment.getLogTag(this.owner), exception);
            return;
        }
        LCLog.i(LCMessagesFragment.getLogTag(this.owner), "send message successfully");
    }
}
