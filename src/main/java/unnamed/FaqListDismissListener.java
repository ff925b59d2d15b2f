package unnamed;

import android.content.DialogInterface;

import as.leap.LCFaqListFragment$2;

class FaqListDismissListener implements DialogInterface.OnClickListener {
    final LCFaqListFragment$2 owner;

    FaqListDismissListener(LCFaqListFragment$2 owner) {
        this.owner = owner;
    }

    /**
     * Only closes the dialog; owner is kept but not read.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
