/*
 * Hands the result of a new-messages query to the detail fragment's action provider, together with
 * the resumed state and a dismiss listener built on this callback.
 */
package as.leap;

import as.leap.exception.LCException;

import java.util.List;

/**
 * New messages of the current issue, shown on the question detail.
 */
class DetailNewMessagesCallback extends FindCallback<LCMessage> {
    private final LCQuestionDetailFragment fragment;

    DetailNewMessagesCallback(LCQuestionDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List<LCMessage> messages, LCException e) {
        // A late result is dropped once the host activity is gone or finishing.
        if (fragment.getHostActivity() == null || fragment.getHostActivity().isFinishing()) {
            return;
        }
        fragment.getActionProvider().showNewMessages(messages, e, fragment.getResumed(),
                new QuestionDetailDismissListener(this));
    }
}
