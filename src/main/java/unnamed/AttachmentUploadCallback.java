package unnamed;

import as.leap.LCFile;
import as.leap.LCIssueManager;
import as.leap.LCLog;
import as.leap.LCMessagesFragment;
import as.leap.LCMessagesFragment$4;
import as.leap.SaveCallback;
import as.leap.exception.LCException;

/**
 * First step of sending a message with a file: upload the file, then add the message with its URL.
 */
class AttachmentUploadCallback extends SaveCallback {
    final LCFile file;
    final LCMessagesFragment$4 owner;

    AttachmentUploadCallback(LCMessagesFragment$4 owner, LCFile file) {
        this.owner = owner;
        this.file = file;
    }

    public void done(LCException exception) {
        // If the upload fails, no message is sent. The sending flag is cleared and the list
        // redrawn.
        if (null != exception) {
            LCLog.e(LCMessagesFragment.getLogTag(this.owner.val$c.this$0), exception);
            this.owner.val$a.mIsSending = false;
            LCMessagesFragment.getMessageAdapter(this.owner.val$c.this$0).notifyDataSetInvalidated();
            return;
        }
        // The URL is set before the add, so the attachment goes out in the add-message body.
        this.owner.val$a.setAttachment(this.file.getUrl());
        LCIssueManager.addMessageInBackground(this.owner.val$a, new MessageAddedCallback(this));
    }
}
