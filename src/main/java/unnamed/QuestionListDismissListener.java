package unnamed;

import android.content.DialogInterface;

import as.leap.LCQuestionListFragment$2;

class QuestionListDismissListener implements DialogInterface.OnClickListener {
    final LCQuestionListFragment$2 owner;

    QuestionListDismissListener(LCQuestionListFragment$2 owner) {
        this.owner = owner;
    }

    /**
     * Only closes the dialog; owner is kept but not read.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
