/*
 * Completion handler for an attachment upload that sends the message only after the file is saved.
 * On failure it logs, clears the message's sending flag and refreshes the list. On success it
 * stores the file's URL as the attachment and adds the message, and MessageAddedCallback then ends
 * sending.
 */
package as.leap;

import as.leap.exception.LCException;

class AttachmentUploadCallback extends SaveCallback {
    final LCFile file;
    final LCMessagesFragment owner;
    final LCMessage message;

    AttachmentUploadCallback(LCMessagesFragment owner, LCMessage message, LCFile file) {
        this.owner = owner;
        this.message = message;
        this.file = file;
    }

    public void done(LCException exception) {
        if (null != exception) {
            LCLog.e(LCMessagesFragment.getLogTag(this.owner), exception);
            this.message.mIsSending = false;
            LCMessagesFragment.getMessageAdapter(this.owner).notifyDataSetInvalidated();
            return;
        }
        // The URL must be set before the add call, because MessageCommand builds the "attach"
        // array from it.
        this.message.setAttachment(this.file.getUrl());
        LCIssueManager.addMessageInBackground(this.message, new MessageAddedCallback(this));
    }
}
