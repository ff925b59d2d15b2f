package unnamed;

import android.content.DialogInterface;

import as.leap.LCQuestionDetailFragment$3;

class QuestionDetailDismissListener implements DialogInterface.OnClickListener {
    final LCQuestionDetailFragment$3 owner;

    QuestionDetailDismissListener(LCQuestionDetailFragment$3 owner) {
        this.owner = owner;
    }

    /**
     * Only closes the dialog; owner is kept but not read.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
