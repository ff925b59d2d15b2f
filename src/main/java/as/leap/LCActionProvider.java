package as.leap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import as.leap.exception.LCException;
import as.leap.utils.ResourcesUtils;

import java.util.List;

/**
 * Handle the options menu items and search view.
 */
public class LCActionProvider {

    /** Context to read styled attributes and open the conversation. */
    private Context context;
    /** Container for other views on ActionBar. */
    private Menu menu;

    private SearchView searchView;

    private MenuInflater menuInflater;

    /** Visible when new message exist. */
    private View messageCountContainer;
    /** Display the number of the new message. */
    private TextView messageCountView;

    public LCActionProvider(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any other provide* or setter method, since they all read the menu
     * stored here. Inflates the base menu into the given menu.
     */
    public LCActionProvider provideMenu(MenuInflater menuInflater, Menu menu) {
        menuInflater.inflate(ResourcesUtils.menu("lc_hc_menu_base"), menu);
        this.menuInflater = menuInflater;
        this.menu = menu;
        return this;
    }

    /**
     * Associate ContactUs ActionView with click listener.
     *
     * @return LCActionProvider to implement the Builder Pattern.
     */
    public LCActionProvider provideContact() {

        final MenuItem item = menu.findItem(ResourcesUtils.id("lc_action_contact"));
        // Each provide* method only turns its own item visible. Items that are never provided keep
        // the visibility they get from the inflated menu.
        item.setVisible(true);

        View actionView = MenuItemCompat.getActionView(item);
        messageCountContainer = ResourcesUtils.find(actionView,
                "lc_action_tvMessageCountContainer");
        // The badge starts hidden and is shown only once setMessageCount receives a non-zero
        // count.
        messageCountContainer.setVisibility(View.GONE);

        messageCountView = ResourcesUtils.find(actionView, "lc_action_tvMessageCount");

        ImageButton contactUs = ResourcesUtils.find(actionView, "lc_action_ibContactUs");

        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionContact();
            }
        });
        return this;
    }

    /**
     *
     * @return LCActionProvider to implement the Builder Pattern.
     */
    public LCActionProvider provideSend() {
        final MenuItem item = menu.findItem(ResourcesUtils.id("lc_action_send"));
        item.setVisible(true);
        return this;
    }

    /**
     *
     * @return LCActionProvider to implement the Builder Pattern.
     */
    public LCActionProvider provideGallery() {
        final MenuItem item = menu.findItem(ResourcesUtils.id("lc_hc_action_album"));
        item.setVisible(true);
        return this;
    }

    /**
     * Reads searchView, which is only assigned in provideSearchView, so that method has to run
     * first. Typing does nothing; only a submit reaches the callback.
     */
    public LCActionProvider setQuerySubmitAction(final LCFaqListFragment.QuerySubmitCallback callback) {
        final MenuItem searchItem = menu.findItem(ResourcesUtils.id("lc_action_search"));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                callback.onQuerySubmit(s);
                // Returning true marks the submit as handled, so SearchView performs no default
                // search action; the view is collapsed after the callback runs.
                MenuItemCompat.collapseActionView(searchItem);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return this;
    }

    /**
     * Show the SearchView ActionView, collapse it on focus loss and style its hint.
     *
     * @return LCActionProvider to implement the Builder Pattern.
     */
    public LCActionProvider provideSearchView() {
        final MenuItem searchItem = menu.findItem(ResourcesUtils.id("lc_action_search"));
        searchItem.setVisible(true);

        SearchView actionView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Collapses the search item whenever the query field loses focus.
        actionView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                }
            }
        });
        actionView.setSubmitButtonEnabled(false);

        // Get color from style and then set the SearchView hint color.
        int[] attrs = { ResourcesUtils.attr("lc_hc_searchHintTextColor") };
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // Falls back to -1 when the theme lacks the attribute; as an ARGB int, -1 is 0xFFFFFFFF,
        // opaque white.
        int hintColor = ta.getColor(0, -1);
        // The TypedArray must be recycled once its value has been read.
        ta.recycle();

        // The colour is written as a decimal int, so the default gives the string "<font
        // color='-1'>".
        actionView.setQueryHint(Html.fromHtml("<font color='"
                + hintColor + "'>" + ResourcesUtils.str("lc_hc_search_hint") + "</font>"));

        this.searchView = actionView;
        return this;
    }

    /**
     * This method will be called when the contact button on ActionBar clicked by user.
     */
    public void actionContact() {
        LCHelpCenter.openConversation(context);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * True only after provideContact has run, because only that method assigns the view.
     */
    public boolean isMessageCountViewExist() {
        return messageCountView != null;
    }

    /**
     * Does nothing before provideContact. Zero hides the badge, and any other value, negatives
     * included, is shown as text; for example, 3 shows "3".
     */
    public void setMessageCount(int count) {

        if (!isMessageCountViewExist()) {
            return;
        }

        if (count == 0) {
            messageCountContainer.setVisibility(View.GONE);
            return;
        }

        messageCountView.setText(count + "");
        messageCountContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The count of new messages on the contact button, 0 on an error; with new messages and a
     * resumed screen, an alert too when LCHelpCenter.isAlertNewMessage().
     */
    void showNewMessages(List<LCMessage> messages, LCException e, Boolean resumed,
                         DialogInterface.OnClickListener dismissListener) {
        if (e != null || messages.isEmpty()) {
            setMessageCount(0);
            return;
        }
        setMessageCount(messages.size());
        if (Boolean.TRUE.equals(resumed) && LCHelpCenter.isAlertNewMessage()) {
            new AlertDialog.Builder(context)
                    .setMessage(ResourcesUtils.str("lc_hc_msg_notifyHasNewMessage"))
                    .setPositiveButton(ResourcesUtils.str("lc_hc_ok"), dismissListener)
                    .show();
        }
    }
}
