/*
 * Shows a two-button dialog with no title bar, holding a message and the button texts given to
 * newInstance. The texts travel as fragment arguments: onCreate reads them and onViewCreated sets
 * them on the views. Button clicks go to a DialogActionCallback, taken from the host activity on
 * attach or set through setDialogActionCallback. Clicks are ignored while no callback is set.
 */
package as.leap;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import as.leap.utils.ResourcesUtils;

public class LCDialogFragment extends DialogFragment {

    private Button leftButton;
    private Button rightButton;

    /** The message to show. */
    private TextView messageView;

    /** Add a listener to the buttons. Activity should implement this interface. */
    private DialogActionCallback callback;

    /** Button texts. */
    private String leftText;
    private String rightText;

    /** Message to show. */
    private String messageText;

    public static LCDialogFragment newInstance(String message, String leftText, String rightText) {
        LCDialogFragment dialog = new LCDialogFragment();
        // Kept as arguments, so a dialog rebuilt after rotation or a restore has its texts.
        Bundle args = new Bundle();
        args.putString("leftText", leftText);
        args.putString("rightText", rightText);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The callback can also be set this way for a host that does not implement the interface. Note
     * that onDetach clears it.
     */
    public void setDialogActionCallback(DialogActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are missing only when the dialog was built without newInstance. The texts then
        // stay null, and the views show empty text.
        if (args != null) {
            leftText = args.getString("leftText");
            rightText = args.getString("rightText");
            messageText = args.getString("message");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the inflated view becomes the dialog's
        // content, which DialogFragment sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(ResourcesUtils.layout("lc_hc_fragment_dialog"),
                container,
                false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftButton = ResourcesUtils.find(view, "lc_dialog_btnLeft");
        rightButton = ResourcesUtils.find(view, "lc_dialog_btnRight");
        messageView = ResourcesUtils.find(view, "lc_dialog_msg");

        leftButton.setText(leftText);
        rightButton.setText(rightText);
        messageView.setText(messageText);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The dialog is passed along so the handler can dismiss it, as the
                    // conversation activity does.
                    callback.onDialogLeftButtonClicked(getDialog());
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDialogRightButtonClicked(getDialog());
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the interface leaves in place any callback set earlier
        // through the setter.
        if (activity instanceof DialogActionCallback) {
            callback = (DialogActionCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late click cannot reach an activity that has gone. A callback set through
        // the setter is dropped here too.
        this.callback = null;
    }

    public interface DialogActionCallback {
        void onDialogLeftButtonClicked(Dialog dialog);
        void onDialogRightButtonClicked(Dialog dialog);
    }

    /**
     * The conversation activity calls onScoreClicked when the score button is pressed, but only if
     * LCHelpCenter has a callback registered.
     */
    public interface ClickScoreCallback {
        void onScoreClicked();
    }
}
