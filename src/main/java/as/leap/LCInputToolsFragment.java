/*
 * Bottom input bar for a help-center conversation: a text box with send and album buttons, plus an
 * action bar. Depending on the issue status, the action bar offers to mark the issue resolved,
 * reopen it or create a new one. newInstance passes the new-conversation flag and the status as
 * arguments, and onViewCreated uses them to choose which controls are visible. User actions go
 * back to the host activity through the three callback interfaces, which onAttach takes from the
 * activity and onDetach drops.
 */
package as.leap;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import as.leap.utils.ResourcesUtils;

/**
 * Fragment with input controllers
 */

public class LCInputToolsFragment extends Fragment {
    public static final String EXTRA_IS_NEW_CONVERSATION = "isNewConversation";
    public static final String EXTRA_STATUS = "status";
    /**
     * Set in onAttach from the host activity and reset to null in onDetach. The album and send
     * callbacks are required; the dialog callback is optional.
     */
    private AlbumClickCallback albumCallback;
    private SendMessageCallback sendCallback;
    private ShowDialogCallback dialogCallback;
    private EditText editText;
    private ImageButton albumButton;
    private ImageButton sendButton;
    /**
     * When true, the register view stays visible, the message tools are forced visible, and the
     * send button only validates input.
     */
    private boolean newConversation;
    private View msgContainer;
    private View actionContainer;
    private Button actionButton1;
    private Button actionButton2;
    private TextView actionHint;
    /**
     * Read from the arguments in onCreate; it must not be null by the time onViewCreated switches
     * on it.
     */
    private LCIssue.Status issueStatus;

    /**
     * @param isNewConversation is new conversation attached
     * @param status            conversation status
     * @return new instance
     */
    public static LCInputToolsFragment newInstance(boolean isNewConversation, LCIssue.Status status) {
        LCInputToolsFragment fragment = new LCInputToolsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_NEW_CONVERSATION, isNewConversation);
        bundle.putSerializable(EXTRA_STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            newConversation = bundle.getBoolean(EXTRA_IS_NEW_CONVERSATION);
            issueStatus = (LCIssue.Status) bundle.getSerializable(EXTRA_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtils.layout("lc_hc_fragment_input_tools"), container, false);
    }

    private boolean isInputValid() {
        // Whitespace-only input counts as empty: "  " trims to "", so the field shows an error,
        // takes focus, and false is returned.
        String contentString = editText.getText().toString().trim();
        if (TextUtils.isEmpty(contentString)) {
            editText.setError(ResourcesUtils.str("lc_hc_errMsg_empty_msg"));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Same effect as dismissReOpenedAction: it only hides the action bar and leaves the message
     * tools as they are.
     */
    public void dismissResolvedAction() {
        actionContainer.setVisibility(View.GONE);
    }

    public void dismissReOpenedAction() {
        actionContainer.setVisibility(View.GONE);
    }

    public void showMsgTools(boolean show) {
        if (show) {
            msgContainer.setVisibility(View.VISIBLE);
        } else {
            msgContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether the issue is resolved. Confirming asks the host to show a dialog for
     * CLOSE_BY_APP_USER; declining hides the bar and brings back the message tools.
     */
    private void setupResolvedActions() {
        actionContainer.setVisibility(View.VISIBLE);
        actionHint.setText(ResourcesUtils.str("lc_hc_msg_isResolved"));
        actionButton1.setText(ResourcesUtils.str("lc_hc_resolved"));
        actionButton2.setText(ResourcesUtils.str("lc_hc_notYet"));
        actionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a host ShowDialogCallback the tap does nothing.
                if (dialogCallback != null) {
                    dialogCallback.onDialogShowing(LCIssue.Status.CLOSE_BY_APP_USER);
                }
            }
        });
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissResolvedAction();
                showMsgTools(true);
            }
        });
    }

    /**
     * Offers to reopen the issue through a dialog for IN_PROGRESS. Declining only hides the bar,
     * so the message tools stay hidden.
     */
    public void showReopendAction() {
        actionContainer.setVisibility(View.VISIBLE);
        actionHint.setText(ResourcesUtils.str("lc_hc_msg_isReopened"));
        actionButton1.setText(ResourcesUtils.str("lc_hc_reopen"));
        actionButton2.setText(ResourcesUtils.str("lc_hc_notYet"));
        actionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallback != null) {
                    dialogCallback.onDialogShowing(LCIssue.Status.IN_PROGRESS);
                }
            }
        });
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissReOpenedAction();
            }
        });
    }

    /**
     * Offers a new issue through a dialog for CREATED. Declining only hides the bar and leaves the
     * message tools hidden.
     */
    public void showCreateNewAction() {
        actionContainer.setVisibility(View.VISIBLE);
        actionHint.setText(ResourcesUtils.str("lc_hc_msg_createNewIssue"));
        actionButton1.setText(ResourcesUtils.str("lc_hc_create"));
        actionButton2.setText(ResourcesUtils.str("lc_hc_notYet"));
        actionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallback != null) {
                    dialogCallback.onDialogShowing(LCIssue.Status.CREATED);
                }
            }
        });
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissReOpenedAction();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = ResourcesUtils.find(view, "lc_input_edContent");
        sendButton = ResourcesUtils.find(view, "lc_input_btnSend");
        actionContainer = ResourcesUtils.find(view, "lc_actionContainer");
        actionHint = ResourcesUtils.find(view, "lc_tvActionHint");
        actionButton1 = ResourcesUtils.find(view, "lc_btnAction01");
        actionButton2 = ResourcesUtils.find(view, "lc_btnAction02");
        View registerView = ResourcesUtils.find(view, "lc_input_registerContainer");
        msgContainer = ResourcesUtils.find(view, "lc_input_msgContainer");
        // The action bar starts hidden and is shown only by the status cases below.
        actionContainer.setVisibility(View.GONE);
        // For an existing conversation, the message tools keep the visibility the layout gives
        // them unless a status below hides them.
        if (!newConversation) {
            registerView.setVisibility(View.GONE);
        } else {
            showMsgTools(true);
        }
        // Switching on a null status throws NullPointerException. IN_PROGRESS and CREATED match no
        // case, so the bar stays hidden and the tools stay as set above. The other three statuses
        // hide the tools and show their matching action.
        switch (issueStatus) {
            case RESOLVED:
                showMsgTools(false);
                setupResolvedActions();
                break;
            case REJECTED:
            case CLOSE_BY_SYSTEM:
                showMsgTools(false);
                showReopendAction();
                break;
            case CLOSE_BY_APP_USER:
                showMsgTools(false);
                showCreateNewAction();
                break;
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInputValid()) {
                    return;
                }
                // Only an existing conversation sends the text, untrimmed, and then clears the
                // field.
                if (!newConversation) {
                    sendCallback.onTextMessageSend(editText.getText().toString());
                    editText.setText("");
                }
            }
        });
        albumButton = ResourcesUtils.find(view, "lc_input_ibAlbum");
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumCallback.onClickAlbum();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These casts throw ClassCastException unless the activity implements both interfaces.
        // ShowDialogCallback is taken only when the activity implements it.
        albumCallback = (AlbumClickCallback) activity;
        sendCallback = (SendMessageCallback) activity;
        if (activity instanceof ShowDialogCallback) {
            dialogCallback = (ShowDialogCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        albumCallback = null;
        sendCallback = null;
        dialogCallback = null;
    }

    /**
     * Asked to show a confirmation for moving the issue to the given status.
     */
    public interface ShowDialogCallback {
        void onDialogShowing(LCIssue.Status status);
    }

    /**
     * send message callback
     */
    public interface SendMessageCallback {
        void onTextMessageSend(String content);

        void onNewIssueCreated(String userName, String userEmail, String subject, String attachmentPath);
    }

    /**
     * album clicked callback
     */
    public interface AlbumClickCallback {
        void onClickAlbum();
    }
}
