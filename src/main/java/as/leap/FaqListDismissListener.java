/*
 * A dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package as.leap;

import android.content.DialogInterface;


class FaqListDismissListener implements DialogInterface.OnClickListener {
    final FindCallback<LCMessage> owner;

    FaqListDismissListener(FindCallback<LCMessage> owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
