package unnamed;

import as.leap.LCConversationActivity;
import as.leap.LCConversationActivity$5;
import as.leap.LCLog;
import as.leap.SaveCallback;
import as.leap.exception.LCException;

class ConversationSendCallback extends SaveCallback {
    final LCConversationActivity$5 owner;

    ConversationSendCallback(LCConversationActivity$5 owner) {
        this.owner = owner;
    }

    public void done(LCException exception) {
        // Returns at once if the activity is finishing, leaving the sending flag and the list as
        // they were.
        if (this.owner.this$0.isFinishing()) {
            return;
        }
        // The flag is cleared before the list refreshes. A failure is only logged.
        this.owner.val$a.mIsSending = false;
        LCConversationActivity.getMessagesFragment(this.owner.this$0).updateList();
        if (null != exception) {
            LCLog.e(LCConversationActivity.getTag(), exception);
        }
    }
}
