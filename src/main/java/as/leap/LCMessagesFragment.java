/*
 * Lists one issue's messages. Rows for the app user's own messages use the right-hand layout, and
 * rows for support's messages use the left-hand one. When the activity is created, the fragment
 * queries the service for the issue by objectId in the background. It then converts that issue's
 * messages, records the newest message's time and inserts them ahead of anything updateUI has
 * already appended. MessageAdapter reads the shared messages list directly, so every change needs
 * updateList. Tapping a failed row runs resend, which uploads an image that was never uploaded
 * before sending it, and otherwise sends the message directly. The host is cast to LCActivity and
 * to both callback interfaces, so a host that lacks any of them fails with ClassCastException.
 */
package as.leap;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import as.leap.exception.LCException;
import as.leap.utils.BitmapUtils;
import as.leap.utils.LCUtils;
import as.leap.utils.ResourcesUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The messages of an issue: the app user's on the right, support's on the left. The host must
 * implement FindIssueCallback and ClickChatBubbleCallback.
 */
public class LCMessagesFragment extends ListFragment {
    /**
     * Argument key for the issue id; newInstance writes it and onCreate reads it back.
     */
    public static final String EXTRA_ISSUE_ID = "issueId";

    private String tag = LCMessagesFragment.class.getName();

    private LCActivity activity;
    private String issueId;
    /**
     * Kept in display order. Fetched messages are inserted at index 0 and sent ones are appended
     * at the end.
     */
    private List<LCMessage> messages = new ArrayList<LCMessage>();
    private MessageAdapter adapter;

    private FindIssueCallback findIssueCallback;
    private ClickChatBubbleCallback clickChatBubbleCallback;

    /**
     * Only the issue id is put into the arguments bundle.
     */
    public static LCMessagesFragment newInstance(String issueId, String langCode) {
        LCMessagesFragment fragment = new LCMessagesFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ISSUE_ID, issueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, issueId stays null and the query below filters on a null objectId.
        if (getArguments() != null) {
            issueId = getArguments().getString(EXTRA_ISSUE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter inflates rows with this activity and the query callback checks it, so it is
        // set before either can run.
        activity = (LCActivity) getActivity();
        adapter = new MessageAdapter();
        setListAdapter(adapter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(null);
        // Shows the progress state until the issue query answers.
        setListShown(false);

        LCQuery<LCIssue> query = LCQuery.getQuery(LCIssue.class);
        query.whereEqualTo("objectId", issueId);
        LCIssueManager.findAllInBackground(query, new FindCallback<LCIssue>() {
            @Override
            public void done(List<LCIssue> issues, LCException e) {
                // The answer can arrive after the host has finished, and touching the list then
                // would act on a dead screen.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                setListShown(true);
                if (e != null) {
                    LCLog.e(tag, e);
                    // On error only the not-found text is set; messages already appended stay in
                    // the list.
                    setEmptyText(ResourcesUtils.str("lc_hc_msg_notFound"));
                    return;
                }
                findIssueCallback.onIssueFind(issues);
                // Only the first issue is used, because the query filters on a single objectId.
                List<LCMessage> found = LCMessage.convertToMessages(issues.get(0));
                if (!found.isEmpty()) {
                    // convertToMessages sorts by creation time, so the last element is the newest.
                    // For messages created at 10:00 and 10:05, the 10:05 time is recorded.
                    LCHelpCenter.setLastMessageTime(found.get(found.size() - 1).getCreatedAt());
                }
                // Messages sent before the issue arrived stay after its own.
                messages.addAll(0, found);
                updateList();
            }
        });
    }

    /**
     * Appends a message and shows it.
     */
    public void updateUI(LCMessage message) {
        messages.add(message);
        updateList();
        // Scrolls to the row just added.
        getListView().setSelection(messages.size() - 1);
    }

    /**
     * Redraws the list.
     */
    public void updateList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The flags are reset and the list redrawn first, so the row shows progress instead of the
     * failure mark while the retry runs.
     */
    private void resend(LCMessage message) {
        message.mSendFail = false;
        message.mIsSending = true;
        updateList();
        // No attachment URL but a local file means the image never reached the server. The file is
        // read again from the help center's files and uploaded, and the upload callback gets this
        // fragment, the message and the file.
        if (message.getAttachment() == null && message.getLocalCachedFileName() != null) {
            LCFile file = new LCFile(message.getLocalCachedFileName(),
                    LCHelpCenter.readFile(message.getLocalCachedFileName()));
            LCFileManager.saveInBackground(file, new AttachmentUploadCallback(this, message, file));
        } else {
            // Text messages and messages whose image already has a URL go straight to the issue.
            LCIssueManager.addMessageInBackground(message, new SendMessageCallback(this, message));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts need the host to implement the interfaces; otherwise attaching throws
        // ClassCastException.
        findIssueCallback = (FindIssueCallback) activity;
        clickChatBubbleCallback = (ClickChatBubbleCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to its old host.
        findIssueCallback = null;
        clickChatBubbleCallback = null;
    }

    /**
     * Static accessors give the package's send and upload callbacks this fragment's log tag and
     * adapter.
     */
    public static String getLogTag(LCMessagesFragment fragment) {
        return fragment.tag;
    }

    public static BaseAdapter getMessageAdapter(LCMessagesFragment fragment) {
        return fragment.adapter;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public LCMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when fetched messages are inserted at the front.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled rows matched to their layout. getView only inflates
            // when convertView is null, so without them a support row could be reused for an own
            // message.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the app user's own message (right layout) and type 1 is support's (left
            // layout).
            return getItem(position).mFromSelf ? 0 : 1;
        }

        /** The messages stay valid, so an invalidation redraws them. */
        @Override
        public void notifyDataSetInvalidated() {
            // Turns an invalidation into a plain change, so the list rebinds its rows instead of
            // treating the adapter as unusable.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LCMessage message = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(ResourcesUtils.layout(
                        message.mFromSelf ? "lc_hc_msg_right" : "lc_hc_msg_left"), parent, false);
            }
            TextView textView = ResourcesUtils.find(convertView, "lc_tvChatBubble");
            ImageView imageView = ResourcesUtils.find(convertView, "lc_ivChatBubble");
            TextView timeView = ResourcesUtils.find(convertView, "lc_tvSendTime");
            TextView dateView = ResourcesUtils.find(convertView, "lc_tvSendDate");
            View failedView = ResourcesUtils.find(convertView, "lc_ivSendFailed");

            textView.setText(message.getContent());
            // A message without content, such as an image-only one, gets no text bubble.
            textView.setVisibility(message.getContent() == null ? View.GONE : View.VISIBLE);

            // A recycled row can still carry the previous message's image, so the image is cleared
            // before it is bound again.
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            // The local file is preferred over the URL. isCached reads the file once here, and the
            // bitmap is decoded from a second read.
            if (message.isCached()) {
                imageView.setImageBitmap(BitmapUtils.decodeByArray(activity,
                        LCHelpCenter.readFile(message.getLocalCachedFileName())));
                imageView.setVisibility(View.VISIBLE);
            } else if (message.isVolleyCached()) {
                // Volley loads the URL into the view. The 0 resource ids mean no placeholder or
                // error image is shown.
                LCUtils.getImageLoader(activity).get(message.getAttachment(),
                        ImageLoader.getImageListener(imageView, 0, 0));
                imageView.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so a recycled row reports its current
            // message, not an earlier one.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickChatBubbleCallback.onClickImageBubble(message);
                }
            });

            // A message not yet saved by the service has no creation time, so the current time is
            // shown.
            Date date = message.getCreatedAt() == null ? new Date() : message.getCreatedAt();
            timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
            dateView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));

            ResourcesUtils.find(convertView, "lc_pbSendProgress")
                    .setVisibility(message.mIsSending ? View.VISIBLE : View.GONE);
            failedView.setVisibility(message.mSendFail ? View.VISIBLE : View.GONE);
            // Set on every row, but a tap can only reach it while the failure mark is visible.
            failedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resend(message);
                }
            });
            return convertView;
        }
    }

    /**
     * The host gets the found issue.
     */
    public interface FindIssueCallback {
        void onIssueFind(List<LCIssue> list);
    }

    /**
     * The host is told of a tap on an image message.
     */
    public interface ClickChatBubbleCallback {
        void onClickImageBubble(LCMessage message);
    }
}
