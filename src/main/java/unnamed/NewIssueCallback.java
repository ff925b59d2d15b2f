package unnamed;

import android.content.Intent;

import as.leap.LCConversationActivity;
import as.leap.LCConversationActivity$9;
import as.leap.LCHelpCenter;
import as.leap.LCLog;
import as.leap.SaveCallback;
import as.leap.exception.LCException;

class NewIssueCallback extends SaveCallback {
    final LCConversationActivity$9 owner;

    NewIssueCallback(LCConversationActivity$9 owner) {
        this.owner = owner;
    }

    public void done(LCException exception) {
        // Does nothing if the activity is already finishing.
        if (this.owner.this$0.isFinishing()) {
            return;
        }
        // The dialog is closed on both outcomes. On failure the error is logged and the user stays
        // here.
        this.owner.val$a.dismiss();
        if (exception != null) {
            LCLog.e(LCConversationActivity.getTag(), exception);
            return;
        }
        // On success the new issue becomes current, a fresh conversation activity opens, and this
        // one finishes.
        LCHelpCenter.setCurrentIssue(this.owner.val$b);
        Intent intent = new Intent();
        intent.setClass(this.owner.this$0, LCConversationActivity.class);
        this.owner.this$0.startActivity(intent);
        this.owner.this$0.finish();
    }
}
