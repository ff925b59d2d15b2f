/*
 * Final step of sending a message that has an attachment. It clears the sending flag and refreshes
 * the list whether or not the add succeeded, and logs any error. Its state is read through the
 * AttachmentUploadCallback that created it.
 */
package as.leap;

import as.leap.exception.LCException;

class MessageAddedCallback extends SaveCallback {
    final AttachmentUploadCallback parent;

    MessageAddedCallback(AttachmentUploadCallback parent) {
        this.parent = parent;
    }

    public void done(LCException exception) {
        this.parent.message.mIsSending = false;
        LCMessagesFragment.getMessageAdapter(this.parent.owner).notifyDataSetInvalidated();
        if (null != exception) {
            LCLog.e(LCMessagesFragment.getLogTag(this.parent.owner), exception);
        }
    }
}
