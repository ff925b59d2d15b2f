/*
 * Collects a new support question (name, title, optional email and an optional attached image) and
 * hands it to the host activity. The host must implement both callback interfaces, which onAttach
 * casts and onDetach clears. The album menu action asks the host to pick an image, and updateImage
 * is the entry point for showing a chosen file. Send validates name and title, then passes the
 * fields and the current imagePath to SendMessageCallback. The preview, its container and the
 * delete button are shown and hidden together, and imagePath records whether an image is attached.
 */
package as.leap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import as.leap.utils.BitmapUtils;
import as.leap.utils.ResourcesUtils;

/**
 * Fragment with getting new question detail.
 * the host activity must implement:
 *      {@link LCInputToolsFragment.AlbumClickCallback}
 *      {@link LCInputToolsFragment.SendMessageCallback}
 */
public class LCNewMessageFragment extends Fragment {

    /**
     * Built in onCreateView and used by onCreateOptionsMenu to add the send and gallery actions.
     */
    private LCActionProvider          actionProvider;

    private ImageView                 imageView;
    private View                      imageContainer;
    private ImageButton               deleteButton;

    private LCActivity                activity;

    private EditText                  titleInput;
    private EditText                  nameInput;
    private EditText                  emailInput;

    private LCInputToolsFragment.AlbumClickCallback     albumCallback;
    private LCInputToolsFragment.SendMessageCallback    sendCallback;

    /**
     * Path of the attached image, or null when none is attached; set by updateImage and cleared by
     * the delete button.
     */
    private String                    imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, so the send and album
        // actions would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The host must be an LCActivity or this cast throws ClassCastException.
        activity = (LCActivity) getActivity();
        actionProvider = new LCActionProvider(activity);
        return inflater.inflate(ResourcesUtils.layout("lc_hc_fragment_new_message"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        titleInput = ResourcesUtils.find(view, "lc_edTitle");

        nameInput = ResourcesUtils.find(view, "lc_input_edName");
        emailInput = ResourcesUtils.find(view, "lc_input_edEmail");

        imageView = ResourcesUtils.find(view, "lc_ivImage");
        imageContainer = ResourcesUtils.find(view, "lc_imageContainer");
        deleteButton = ResourcesUtils.find(view, "lc_ivDelete");
        // The preview starts hidden until updateImage shows an image.
        deleteButton.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageResource(0);
                imageView.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                // Clearing the path makes a later send pass null as the image.
                imagePath = null;
            }
        });
    }

    /**
     * Checks name before title and stops at the first empty one, so only one field gets an error
     * and focus at a time. Values are trimmed first, so "   " counts as empty; email is not
     * checked.
     */
    private boolean validateInput() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(ResourcesUtils.str("lc_hc_errMsg_empty_name"));
            nameInput.requestFocus();
            return false;
        }
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            titleInput.setError(ResourcesUtils.str("lc_hc_errMsg_empty_title"));
            titleInput.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionProvider.provideMenu(inflater, menu).provideSend().provideGallery();
    }

    public void updateImage(String path) {
        // Reads the whole file into memory and decodes it, then makes the three views visible
        // together, the reverse of what the delete button does.
        byte[] image = LCHelpCenter.readFile(path);
        Bitmap bitmap = BitmapUtils.decodeByArray(activity, image);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
        imagePath = path;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourcesUtils.id("lc_hc_action_album")) {
            albumCallback.onClickAlbum();
        } else if (item.getItemId() == ResourcesUtils.id("lc_action_send")) {
            // Validation uses trimmed text, but the values sent are the untrimmed field contents.
            // An empty email field is sent as null rather than "".
            if (validateInput()) {
                String name = nameInput.getText().toString();
                String email = null;
                String title = titleInput.getText().toString();
                if (!TextUtils.isEmpty(emailInput.getText())) {
                    email = emailInput.getText().toString();
                }
                sendCallback.onNewIssueCreated(name, email, title, imagePath);
            }
        } else if (item.getItemId() == android.R.id.home) {
            activity.finish();
        }
        // Returns true for every item, including ones matched by none of the branches.
        return true;
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        // Throws ClassCastException if the host lacks either interface.
        albumCallback = (LCInputToolsFragment.AlbumClickCallback) hostActivity;
        sendCallback = (LCInputToolsFragment.SendMessageCallback) hostActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        albumCallback = null;
        sendCallback = null;
    }

}
