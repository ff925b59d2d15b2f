/*
 * A dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package as.leap;

import android.content.DialogInterface;


class QuestionDetailDismissListener implements DialogInterface.OnClickListener {
    final DetailNewMessagesCallback owner;

    QuestionDetailDismissListener(DetailNewMessagesCallback owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
