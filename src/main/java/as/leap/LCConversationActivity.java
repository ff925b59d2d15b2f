/*
 * Shows the help-center conversation for the current issue, or a form for a new issue when no
 * current issue ID is stored. onCreate calls loadIssue, which fetches the issue in the background
 * while an LCEmptyFragment fills the first holder, then adds either the messages list with the
 * input tools or the new-issue form. Text and image messages are added to the list at once, marked
 * as sending, then uploaded, and the callbacks update their sending or failed flags. Creating an
 * issue uploads any attachment first, saves the issue, stores it as current and restarts this
 * activity. Dialog and input-tool callbacks change the issue's status and save it.
 */
package as.leap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import as.leap.exception.LCException;
import as.leap.utils.DeviceInfo;
import as.leap.utils.ResourcesUtils;

import java.util.List;

/** Shows the conversation of the current issue, or the form for a new issue. */
public class LCConversationActivity extends LCActivity
        implements LCInputToolsFragment.SendMessageCallback,
                            LCDialogFragment.DialogActionCallback,
                            LCMessagesFragment.FindIssueCallback,
                            LCMessagesFragment.ClickChatBubbleCallback,
                            LCInputToolsFragment.ShowDialogCallback,
                            LCInputToolsFragment.AlbumClickCallback {

    /**
     * Each fragment field is set when this instance adds that fragment or, after recreation, finds
     * it in the FragmentManager; a fragment not shown leaves its field null.
     */
    private LCMessagesFragment messagesFragment;
    private LCInputToolsFragment inputToolsFragment;
    private LCNewMessageFragment newMessageFragment;

    /** Current using issue. */
    private LCIssue issue;
    /** Flag to check whether newMessageFragment is shown. True is shown. */
    private boolean newMessageShown;

    /**
     * Zero means no bubble click has been accepted yet; onClickImageBubble reads and updates this.
     */
    private long lastBubbleClickTime = 0; // Prevent user from clicking chat bubble too fast.

    private static final String TAG = LCConversationActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourcesUtils.layout("lc_hc_activity_conversation"));
        loadIssue();
    }

    /**
     * issueNotExist chooses the new-issue form. Otherwise status, issueId and langCode configure
     * the messages list and the input tools.
     */
    private void setupFragments(boolean issueNotExist,
                               LCIssue.Status status,
                               String issueId,
                               String langCode) {

        // This can run from the issue fetch callback, which may arrive after the activity began
        // finishing; no transaction is committed then.
        if (isFinishing()) {
            return;
        }

        // onActivityResult reads this flag to send a picked image to the form instead of uploading
        // it as a message.
        newMessageShown = issueNotExist;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (issueNotExist) {
            addNewMessage(ft);
        } else {
            addMessages(ft, issueId, langCode);
            // issueNotExist is always false on this branch, so the input tools are built for an
            // existing issue with the given status.
            addInputTools(ft, issueNotExist, status);
        }

        // A single commit adds the messages list and the input tools together, or the form on its
        // own.
        ft.commit();
    }

    private void addInputTools(FragmentTransaction ft,
                                 boolean issueNotExist,
                                 LCIssue.Status status) {
        // Tag checks stop a second copy being added when the FragmentManager already holds one,
        // for example after recreation; the field then takes that one.
        inputToolsFragment = (LCInputToolsFragment) getSupportFragmentManager()
                .findFragmentByTag("input_tools");
        if (inputToolsFragment == null){
            inputToolsFragment = LCInputToolsFragment.newInstance(issueNotExist, status);
            ft.add(ResourcesUtils.id("lc_fragment_holder2"),
                    inputToolsFragment,
                    "input_tools");
        }
    }

    private void addMessages(FragmentTransaction ft, String issueId, String langCode) {
        messagesFragment = (LCMessagesFragment) getSupportFragmentManager()
                .findFragmentByTag("messages_list");
        if (messagesFragment == null) {
            messagesFragment = LCMessagesFragment.newInstance(issueId, langCode);
            ft.add(ResourcesUtils.id("lc_fragment_holder1"),
                    messagesFragment,
                    "messages_list");
        }
    }

    private void addNewMessage(FragmentTransaction ft) {
        newMessageFragment = (LCNewMessageFragment) getSupportFragmentManager()
                .findFragmentByTag("new_message");
        if (newMessageFragment == null) {
            newMessageFragment = new LCNewMessageFragment();
            ft.add(ResourcesUtils.id("lc_fragment_holder1"),
                    newMessageFragment,
                    "new_message");
        }
    }

    /**
     * The LCEmptyFragment fills holder1 while the issue loads. It is tagged "empty" so that
     * removeEmptyFragment can find it.
     */
    private void addEmptyFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(ResourcesUtils.id("lc_fragment_holder1"),
                new LCEmptyFragment(),
                "empty");
        ft.commit();
    }

    private void removeEmptyFragment() {
        // If no fragment tagged "empty" is found, this does nothing.
        Fragment emptyFragment = getSupportFragmentManager().findFragmentByTag("empty");
        if (emptyFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(emptyFragment);
            ft.commit();
        }
    }

    private void loadIssue() {
        final String issueId = LCHelpCenter.getCurrentIssueId();
        // With no stored issue ID the form is shown at once, with no placeholder and no network
        // call.
        if (issueId == null) {
            setupFragments(true, null, null, null);
            return;
        }

        addEmptyFragment();
        LCIssueManager.getInBackground(issueId, new GetCallback<LCIssue>() {
            @Override
            public void done(LCIssue object, LCException e) {

                // The placeholder is removed before either branch, so holder1 is free for
                // setupFragments, and it is removed on errors too.
                removeEmptyFragment();

                if (e != null) {
                    LCLog.e(TAG, e);
                    // For OBJECT_NOT_FOUND the stored current issue is cleared and the new-issue
                    // form is shown. Any other error is only logged and holder1 stays empty.
                    if (e.getCode() == LCException.OBJECT_NOT_FOUND) {
                        LCHelpCenter.setCurrentIssue(null);
                        setupFragments(true, null, null, null);
                    }
                } else {
                    // The ID comes from the captured local issueId, not from the fetched object.
                    setupFragments(false, object.getStatus(), issueId,
                            object.getLangCode());
                }
            }
        });
    }

    /**
     * Open the album to pick an image to send.
     */
    @Override
    public void onClickAlbum() {

        Intent intent = new Intent();
        intent.setClass(this, LCAlbumActivity.class);
        // The request code is handled in onActivityResult. The album returns the drawing result,
        // with the file name under EXTRA_FILE_NAME.
        startActivityForResult(intent, LCDrawingActivity.REQUEST_ATTACHMENT);
    }

    /**
     * MessagesFragment callback for reply message.
     * @param list List contains all issue hold the query tag.
     */
    @Override
    public void onIssueFind(List<LCIssue> list) {
        // Only the first issue is used. A null or empty list leaves the issue field as it was.
        if (list != null && list.size() > 0) {
            issue = list.get(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, or that carry another request code, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LCDrawingActivity.REQUEST_ATTACHMENT: // From gallery picture.
                    // While the form is showing there are no messages list and no issue, so the
                    // image path is only passed to the form as its attachment and nothing is
                    // uploaded.
                    if (newMessageShown) {
                        String path = data.getStringExtra(LCDrawingActivity.EXTRA_FILE_NAME);
                        newMessageFragment.updateImage(path);
                        return;
                    }

                    String bitmapPath = data.getStringExtra(LCDrawingActivity.EXTRA_FILE_NAME);
                    // The bytes are read before the network check, but they are used only by the
                    // upload below.
                    byte[] bitmap = LCHelpCenter.readFile(bitmapPath);

                    final LCMessage message = new LCMessage();
                    message.setIssueId(issue.getObjectId());
                    message.mFromSelf = true;
                    message.mIsSending = true;
                    message.setLocalCachedFileName(bitmapPath);
                    // When the device is offline the message is shown at once as not sending and
                    // is never uploaded.
                    if (!DeviceInfo.isNetworkAvailable(this)) {
                        message.mIsSending = false;
                        messagesFragment.updateUI(message);
                        return;
                    }

                    messagesFragment.updateUI(message); // Update UI immediately.

                    // The image is uploaded first. Only after that succeeds is the message, with
                    // the file's URL as its attachment, added to the issue, and
                    // SendMessageCallback handles the result.
                    final LCFile imgFile = new LCFile(bitmapPath, bitmap);
                    LCFileManager.saveInBackground(imgFile, new SaveCallback() {
                        @Override
                        public void done(LCException e) {
                            // The upload may finish after the activity started finishing; the list
                            // is not touched then.
                            if (isFinishing()) {
                                return;
                            }

                            if (e != null) {
                                LCLog.e(TAG, e);
                                message.mSendFail = true;
                            } else {
                                message.setAttachment(imgFile.getUrl());
                                LCIssueManager.addMessageInBackground(message,
                                        new SendMessageCallback(messagesFragment, message));
                                return;
                            }
                            // This point is reached only when the upload failed, since success
                            // returns above. Clearing the flag stops the indicator on the failed
                            // message.
                            message.mIsSending = false; // Change mIsSending flag to stop circle indicator.
                            messagesFragment.updateList();
                        }
                    });
                    // This break ends the attachment case after the upload has been started.
                    break;
            }
        }
    }

    @Override
    public void onTextMessageSend(String text) {

        // A null messages list means the new-issue form is showing, and the text is dropped.
        if (messagesFragment == null) {
            return;
        }

        final LCMessage message = new LCMessage();
        message.setIssueId(issue.getObjectId());
        message.setContent(text);
        message.mFromSelf = true;
        message.mIsSending = true;
        // When the device is offline the message is shown as not sending and is never sent.
        if (!DeviceInfo.isNetworkAvailable(this)) {
            message.mIsSending = false;
            messagesFragment.updateUI(message);
            return;
        }

        messagesFragment.updateUI(message);
        LCIssueManager.addMessageInBackground(message, new SaveCallback() {
            @Override
            public void done(LCException e) {

                if (isFinishing()) {
                    return;
                }

                message.mIsSending = false;
                // For example, a null exception gives mSendFail false, so the bubble shows as sent
                // once the list refreshes.
                message.mSendFail = e != null;
                messagesFragment.updateList();

                if (e != null) {
                    LCLog.e(TAG, e);
                }
            }
        });
    }

    /**
     * Builds and shows a spinner dialog and returns it already visible. setCancelable(false) stops
     * the back key from dismissing it, so callers must dismiss it themselves.
     */
    private ProgressDialog showProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgress(0);
        progressDialog.setMessage("Load...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LCFileManager.cancel();
                dialog.cancel();
            }
        });
        progressDialog.show();

        return progressDialog;
    }

    @Override
    public void onNewIssueCreated(String userName,
                                  String userEmail,
                                  String subject,
                                  String attachmentPath) {
        final LCIssue issue = new LCIssue();
        // The subject is used as both the title and the content of the issue.
        issue.setTitle(subject);
        issue.setContent(subject);
        issue.setUserInfo(userName, userEmail);

        final ProgressDialog progressDialog = showProgressDialog();
        // With no attachment the issue is saved directly. With one, the file is uploaded, its URL
        // is added to the issue, and then the issue is saved.
        if (TextUtils.isEmpty(attachmentPath)) {
            progressDialog.show();
            LCIssueManager.saveInBackground(issue, new SaveCallback() {
                @Override
                public void done(LCException e) {

                    if (isFinishing()) {
                        return;
                    }

                    // The dialog is dismissed before the error check, so it closes on failure too,
                    // and the user stays on the form.
                    progressDialog.dismiss();
                    if (e != null) {
                        LCLog.e(TAG, e);
                        return;
                    }

                    // The issue is stored as current before the restart, so the new instance's
                    // loadIssue finds its ID and shows the messages list.
                    LCHelpCenter.setCurrentIssue(issue);

                    Intent intent = new Intent();
                    intent.setClass(LCConversationActivity.this,
                            LCConversationActivity.class);
                    startActivity(intent);
                    // finish removes this instance, so Back does not return to the form after the
                    // new instance opens.
                    finish();
                }
            });
        } else {

            progressDialog.show();
            byte[] fileBytes = LCHelpCenter.readFile(attachmentPath);
            final LCFile file = new LCFile(attachmentPath, fileBytes);
            LCFileManager.saveInBackground(file, new SaveCallback() {
                @Override
                public void done(LCException e) {

                    if (isFinishing()) {
                        return;
                    }

                    // If the upload fails the issue is never saved. The dialog is dismissed and
                    // the form stays open.
                    if (e != null) {
                        progressDialog.dismiss();
                        LCLog.e(TAG, e);
                        return;
                    }

                    // The issue is saved only after its attachment URL is known, so a saved issue
                    // always includes the uploaded file.
                    issue.addAttach(file.getUrl());
                    LCIssueManager.saveInBackground(issue, new SaveCallback() {
                        @Override
                        public void done(LCException e) {

                            if (isFinishing()) {
                                return;
                            }

                            progressDialog.dismiss();

                            if (e != null) {
                                LCLog.e(TAG, e);
                                return;
                            }

                            LCHelpCenter.setCurrentIssue(issue);
                            Intent intent = new Intent();
                            intent.setClass(LCConversationActivity.this,
                                    LCConversationActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDialogShowing(LCIssue.Status which) {

        // which is the action chosen in the input tools. Any status not handled here does nothing.
        switch (which) {
            case CREATED: // Click create new button.
                // Clearing the current issue makes the restarted activity show the new-issue form.
                LCHelpCenter.setCurrentIssue(null); // Remove current issue id.
                Intent intent = new Intent();
                intent.setClass(this, LCConversationActivity.class);
                startActivity(intent);
                finish();
                break;
            case CLOSE_BY_APP_USER: // The issue get resolved.
                // The local status and the UI change before the save finishes. A failed save is
                // only logged, and the local change is not undone.
                issue.changeStatus(which); // Change local issue's status.
                inputToolsFragment.dismissResolvedAction();

                LCIssueManager.saveInBackground(issue, new SaveCallback() {
                    @Override
                    public void done(LCException e) {
                        if (e != null) {
                            LCLog.e(TAG, e);
                        }
                    }
                });

                inputToolsFragment.showMsgTools(false);

                // This activity implements DialogActionCallback, so LCDialogFragment picks it up
                // on attach. Its left and right buttons then reach onDialogLeftButtonClicked and
                // onDialogRightButtonClicked.
                LCDialogFragment dialog = LCDialogFragment.newInstance(
                        ResourcesUtils.str("lc_hc_msg_requestScore"),
                        ResourcesUtils.str("lc_hc_later"),
                        ResourcesUtils.str("lc_hc_score"));
                dialog.show(getSupportFragmentManager(), "dialog");

                // Show create a new issue again.
                inputToolsFragment.showCreateNewAction();
                break;
            case IN_PROGRESS: // Reopen issue.
                // Reopening reverses the resolved case: the resolved action is hidden and the
                // message tools come back before the save.
                issue.changeStatus(which); // Change local issue's status.
                inputToolsFragment.dismissResolvedAction(); // Hide the resolved action.
                inputToolsFragment.showMsgTools(true); // Show tools.
                LCIssueManager.saveInBackground(issue, new SaveCallback() {
                    @Override
                    public void done(LCException e) {
                        if (e != null) {
                            LCLog.e(TAG, e);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDialogLeftButtonClicked(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * The score button dismisses the dialog the same way as the left button, then calls the
     * registered score callback if LCHelpCenter has one.
     */
    @Override
    public void onDialogRightButtonClicked(Dialog dialog) {
        onDialogLeftButtonClicked(dialog);

        if (LCHelpCenter.getScoreClickCallback() != null) {
            LCHelpCenter.getScoreClickCallback().onScoreClicked();
        }
    }

    @Override
    public void onClickImageBubble(LCMessage message) {

        // A click less than 1000 ms after the last accepted one is ignored. For example, with the
        // last click at 5000 ms, a click at 5600 is dropped and one at 6000 is accepted. Only
        // accepted clicks update the timestamp.
        long currentMs = System.currentTimeMillis();
        if (lastBubbleClickTime != 0 &&
                (currentMs - lastBubbleClickTime < 1000)) {
            return;
        }
        lastBubbleClickTime = currentMs;

        Intent intent = new Intent();
        intent.setClass(this, LCImageDialogActivity.class);
        // A locally cached file is preferred over the remote URL. If neither applies, the image
        // activity starts with no image extra.
        if (message.isCached()) {
            intent.putExtra(LCImageDialogFragment.EXTRA_CACHED_NAME, message.getLocalCachedFileName());
        } else if (message.isVolleyCached()) {
            intent.putExtra(LCImageDialogFragment.EXTRA_URL, message.mAttachment);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home-as-up simply finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
