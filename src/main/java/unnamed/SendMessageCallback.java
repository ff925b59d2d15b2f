package unnamed;

import as.leap.LCLog;
import as.leap.LCMessagesFragment;
import as.leap.LCMessagesFragment$4;
import as.leap.SaveCallback;
import as.leap.exception.LCException;

class SendMessageCallback extends SaveCallback {
    final LCMessagesFragment$4 owner;

    SendMessageCallback(LCMessagesFragment$4 owner) {
        this.owner = owner;
    }

    public void done(LCException exception) {
        // Clears the sending flag and redraws the list on both outcomes. Failure logs the error,
        // and success logs an info line.
        this.owner.val$a.mIsSending = false;
        LCMessagesFragment.getMessageAdapter(this.owner.val$c.this$0).notifyDataSetInvalidated();
        if (null != exception) {
            LCLog.e(LCMessagesFragment.getLogTag(this.owner.val$c.this$0), exception);
            return;
        }
        LCLog.i(LCMessagesFragment.getLogTag(this.owner.val$c.this$0), "send message successfully");
    }
}
