/*
 * Shows one question as HTML in a WebView and, while resumed outside dialog mode, starts a check
 * for new messages on the current issue. The four strings and the dialog flag travel through the
 * fragment arguments built by newInstance and are read back in onCreate. onViewCreated fills an
 * inline HTML template with the title and content and loads it. onResume and onPause toggle
 * resumed, which is exposed along with the host activity and action provider through the getters
 * at the end.
 */
package as.leap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import as.leap.utils.ResourcesUtils;

public class LCQuestionDetailFragment extends Fragment {

    /**
     * Keys shared by the fragment arguments and the intent extras written by the list activities
     * and read by LCQuestionDetailActivity.
     */
    public static final String                EXTRA_TITLE            = "title";
    public static final String                EXTRA_CONTENT          = "content";
    public static final String                EXTRA_USER_TEMPLATE    = "userTemplate";
    public static final String                EXTRA_CURRENT_TEMPLATE = "currentTemplate";
    public static final String                EXTRA_IS_DIALOG        = "isDialog";

    private String                            title;
    private String                            content;
    private String                            userTemplate;
    private String                            currentTemplate;

    private LCActionProvider                  actionProvider;

    /**
     * True when shown as a dialog; in that mode onResume skips the new-message check and the
     * contact action is not added.
     */
    private boolean                           isDialog  = false;

    private LCActivity                        activity;

    /**
     * Null until the first non-dialog onResume, then true while resumed and false after any
     * onPause, including in dialog mode.
     */
    private Boolean                           resumed;

    public static LCQuestionDetailFragment newInstance(String title, String content, String userTemplate, String currentTemplate) {
        // Same as the five-argument form with isDialog false.
        return newInstance(title, content, userTemplate, currentTemplate, false);
    }

    public static LCQuestionDetailFragment newInstance(String title, String content, String userTemplate, String currentTemplate, boolean isDialog){
        LCQuestionDetailFragment fragment = new LCQuestionDetailFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_CONTENT, content);
        args.putBoolean(EXTRA_IS_DIALOG, isDialog);
        args.putString(EXTRA_USER_TEMPLATE, userTemplate);
        args.putString(EXTRA_CURRENT_TEMPLATE, currentTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = this.getArguments();
        // Without arguments the title and content fall back to empty strings and both templates to
        // null.
        if (null != bundle) {
            title = bundle.getString(EXTRA_TITLE);
            content = bundle.getString(EXTRA_CONTENT);
            isDialog = bundle.getBoolean(EXTRA_IS_DIALOG);
            userTemplate = bundle.getString(EXTRA_USER_TEMPLATE);
            currentTemplate = bundle.getString(EXTRA_CURRENT_TEMPLATE);
        } else {
            title = "";
            content = "";
            isDialog = false;
            userTemplate = null;
            currentTemplate = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        activity = (LCActivity) getActivity();
        actionProvider = new LCActionProvider(activity);
        return inflater.inflate(ResourcesUtils.layout("lc_hc_fragment_question_detail"), container, false);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webview = ResourcesUtils.find(view, "lc_webview");
        WebSettings settings = webview.getSettings();
        // JavaScript is enabled, so scripts contained in the loaded page run.
        settings.setJavaScriptEnabled(true);
        // These clients only call through to the base behaviour, so link loading and progress
        // behave as with the defaults.
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webview.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
        // WebView的setOverScrollMode方法是API 9才有的
        // 在Android 2.2或更低版本中调用该方法会抛出异常
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }

        // The title is HTML-escaped before substitution, so a title "A<b" lands in the markup as
        // "A&lt;b" and shows as text, while content is inserted as given and rendered as HTML. The
        // page is self-contained, so no base URL is passed.
        String data = "<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, maximum-scale=1.0, initial-scale=1.0\"><title>Untitled Document</title><style type=\"text/css\">\n#faq {\npadding-top: 5pt; padding-left: 10pt; padding-right: 10pt;padding-bottom: 15pt;}\n#faqtitle { font-size:18pt; color:#4a4a4a;}\n#faqcontent { font-size:11pt; color:#4a4a4a;}p { word-break: break-all;  }\n</style></head>\n<body>\n<div id='faqtitle'>{{title}}</div><div id=\"faqcontent\">{{content}}</div></body></html>"
                .replace("{{title}}", TextUtils.htmlEncode(this.title))
                .replace("{{content}}", this.content);
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        // Remote debugging of WebView contents is turned on only on KitKat or later, where the
        // method exists, and only when TestUtils.isDebug() is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && TestUtils.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // Dialog mode neither tracks resumed state here nor looks for new messages.
        if(this.isDialog)
            return;
        resumed = true;
        String issueId = LCHelpCenter.getCurrentIssueId();
        // With no current issue there is nothing to check.
        if (TextUtils.isEmpty(issueId)) {
            return ;
        }
        LCIssueManager.findNewMessages(issueId, new DetailNewMessagesCallback(this));
    }

    @Override
    public void onPause(){
        super.onPause();
        resumed = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        actionProvider.provideMenu(inflater, menu);
        // The contact action is offered only outside dialog mode.
        if(!this.isDialog)
            actionProvider.provideContact();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            activity.finish();
        }
        // Every item is reported as handled; only Home has an effect, closing the host activity.
        return true;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public LCActivity getHostActivity() {
        return this.activity;
    }

    public Boolean getResumed() {
        return this.resumed;
    }

    public LCActionProvider getActionProvider() {
        return this.actionProvider;
    }
}
