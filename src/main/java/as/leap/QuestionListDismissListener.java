/*
 * A dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package as.leap;

import android.content.DialogInterface;


class QuestionListDismissListener implements DialogInterface.OnClickListener {
    final ListNewMessagesCallback owner;

    QuestionListDismissListener(ListNewMessagesCallback owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
