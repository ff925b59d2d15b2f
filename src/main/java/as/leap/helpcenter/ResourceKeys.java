/*
 * Collects, as string constants grouped like Android's R classes, the resource names passed to
 * ResourcesUtils lookups, e.g. ResourceKeys.layout.las_hc_simple_list_item_1 in LCSectionAdapter.
 * Each field name carries a las_ prefix while its value uses lc_. Only the value is looked up, so
 * renaming a resource means editing the value here and leaves the callers' field references
 * untouched.
 */
package as.leap.helpcenter;

/**
 * Interface fields are implicitly public, static and final, so each value is a compile-time
 * constant. Classes using it get the value inlined and keep the old one until they are recompiled.
 */
public interface ResourceKeys {
    /**
     * las_hc_grey_100 is the background LCGalleryAdapter paints on each cell before its thumbnail
     * arrives.
     */
    public interface color {
        public String las_hc_grey_400 = "lc_hc_grey_400";
        public String las_hc_grey_200 = "lc_hc_grey_200";
        public String las_hc_grey_100 = "lc_hc_grey_100";

        public String las_hc_grey_300 = "lc_hc_grey_300";
    }

    public interface menu {
        public String las_hc_menu_base = "lc_hc_menu_base";
    }

    public interface array {
        public String las_palette = "lc_hc_palette";
    }

    public interface anim {
        public String las_slide_in_bottom = "lc_hc_slide_in_bottom";
        public String las_fade_out = "lc_hc_fade_out";
        public String las_slide_out_top = "lc_hc_slide_out_top";
        public String las_slide_out_bottom = "lc_hc_slide_out_bottom";
    }

    /**
     * The two simple_list_item entries are the row layouts for sections and FAQ items. Both
     * adapters look up android.R.id.text1 inside them, so those layouts must keep a TextView with
     * that id.
     */
    public interface layout {

        public String las_hc_simple_list_item_1 = "lc_hc_simple_list_item_1";
        /**
         * LCFaqItemAdapter passes the literal "lc_hc_simple_list_item_2" instead of this constant,
         * so changing this value alone does not change that adapter's layout.
         */
        public String las_hc_simple_list_item_2 = "lc_hc_simple_list_item_2";

        public String las_hc_fragment_new_message = "lc_hc_fragment_new_message";

        public String las_hc_fragment_album = "lc_hc_fragment_album";
        /**
         * Cell layout inflated by LCGalleryAdapter, which also names it by a literal string equal
         * to this value.
         */
        public String las_hc_album_item = "lc_hc_album_item";
        public String las_hc_fragment_question_detail = "lc_hc_fragment_question_detail";
        public String las_hc_fragment_image_dialog = "lc_hc_fragment_image_dialog";
        public String las_hc_fragment_input_tools = "lc_hc_fragment_input_tools";

        public String las_hc_fragment_drawing = "lc_hc_fragment_drawing";
        public String las_hc_drawing_pallet_item = "lc_hc_drawing_pallet_item";

        public String las_hc_fragment_dialog = "lc_hc_fragment_dialog";

        public String las_hc_activity_conversation = "lc_hc_activity_conversation";
        public String las_hc_activity_single_fragment = "lc_hc_activity_single_fragment";
        public String las_hc_msg_right = "lc_hc_msg_right";
        public String las_hc_msg_left = "lc_hc_msg_left";
    }

    public interface dimen {
        public String las_hc_listview_divider_height = "lc_hc_listview_divider_height";
        public String las_hc_default_brush_size = "lc_hc_default_brush_size";
        public String las_hc_pallet_item_size = "lc_hc_pallet_item_size";

    }

    /**
     * las_image_placeholder's value has no hc_ segment, unlike the other drawables, so the
     * resource is named lc_image_placeholder.
     */
    public interface drawable {
        public String las_listview_divider = "lc_hc_listview_divider";
        public String las_image_placeholder = "lc_image_placeholder";
        public String icon_loadingpic = "lc_hc_icon_loadingpic";
    }

    /**
     * As elsewhere, resources are found by value, e.g. las_hc_ok names lc_hc_ok.
     */
    public interface string {
        public String las_hc_msg_notFound = "lc_hc_msg_notFound";

        public String las_hc_errMsg_empty_name = "lc_hc_errMsg_empty_name";
        public String las_hc_errMsg_empty_title = "lc_hc_errMsg_empty_title";
        public String las_hc_errMsg_empty_msg = "lc_hc_errMsg_empty_msg";
        public String las_hc_errMsg_faq_not_exist = "lc_hc_errMsg_faq_not_exist";

        public String las_hc_msg_isResolved = "lc_hc_msg_isResolved";
        public String las_hc_resolved = "lc_hc_resolved";
        public String las_hc_notYet = "lc_hc_notYet";

        public String las_hc_msg_isReopened = "lc_hc_msg_isReopened";
        public String las_hc_reopen = "lc_hc_reopen";
        public String las_hc_create = "lc_hc_create";

        public String las_hc_msg_createNewIssue = "lc_hc_msg_createNewIssue";

        public String las_hc_msg_requestScore = "lc_hc_msg_requestScore";
        public String las_hc_later = "lc_hc_later";
        public String las_hc_hint_faq = "lc_hc_hint_faq";
        public String las_hc_score = "lc_hc_score";
        public String las_hc_search = "lc_hc_search";
        public String las_hc_search_hint = "lc_hc_search_hint";


        public String las_hc_ok = "lc_hc_ok";
        public String las_hc_msg_notifyHasNewMessage = "lc_hc_msg_notifyHasNewMessage";
    }

    /**
     * Looked up as lc_hc_searchHintTextColor.
     */
    public interface attr {
        public String las_hc_searchHintTextColor = "lc_hc_searchHintTextColor";
    }

    /**
     * View ids, looked up by value like the rest. las_action_album is the only id whose value
     * carries the hc_ segment.
     */
    public interface id {
        public String las_btnPen = "lc_btnPen";
        public String las_btnRubber = "lc_btnRubber";
        public String las_btnColorSelector = "lc_btnColorSelector";


        public String las_action_contact = "lc_action_contact";
        public String las_webview = "lc_webview";
        public String las_edTitle = "lc_edTitle";
        public String las_input_edName = "lc_input_edName";
        public String las_input_edEmail = "lc_input_edEmail";

        public String las_ivImage = "lc_ivImage";
        public String las_imageContainer = "lc_imageContainer";
        public String las_ivDelete = "lc_ivDelete";

        public String las_action_album = "lc_hc_action_album";
        public String las_action_send = "lc_action_send";

        public String las_gridView = "lc_gridView";

        public String las_dialog_ivImage = "lc_dialog_ivImage";
        public String las_input_edContent = "lc_input_edContent";
        public String las_input_btnSend = "lc_input_btnSend";

        public String las_actionContainer = "lc_actionContainer";
        public String las_tvActionHint = "lc_tvActionHint";
        public String las_btnAction01 = "lc_btnAction01";
        public String las_btnAction02 = "lc_btnAction02";
        public String las_input_registerContainer = "lc_input_registerContainer";
        public String las_input_msgContainer = "lc_input_msgContainer";

        public String las_input_ibAlbum = "lc_input_ibAlbum";

        /**
         * LCGalleryAdapter finds the cell's ImageView by the literal "lc_ivAlbumItem", so this
         * value and that literal must stay equal.
         */
        public String las_ivAlbumItem = "lc_ivAlbumItem";

        public String las_drawing_container = "lc_drawing_container";
        public String las_pallet_scrollView = "lc_pallet_scrollView";

        public String las_pallet_container = "lc_pallet_container";

        public String las_brush_container = "lc_brush_container";


        public String las_dialog_btnLeft = "lc_dialog_btnLeft";
        public String las_dialog_btnRight = "lc_dialog_btnRight";
        public String las_dialog_msg = "lc_dialog_msg";

        public String las_singleFragmentContainer = "lc_singleFragmentContainer";
        public String las_fragment_holder2 = "lc_fragment_holder2";
        public String las_fragment_holder1 = "lc_fragment_holder1";
        public String las_ivChatBubble = "lc_ivChatBubble";
        public String las_tvChatBubble = "lc_tvChatBubble";
        public String las_tvSendTime = "lc_tvSendTime";
        public String las_pbSendProgress = "lc_pbSendProgress";
        public String las_tvSendDate = "lc_tvSendDate";
        public String las_ivSendFailed = "lc_ivSendFailed";

        public String las_action_close = "lc_action_close";
        public String las_action_search = "lc_action_search";
        public String las_action_ibContactUs = "lc_action_ibContactUs";
        public String las_action_tvMessageCount = "lc_action_tvMessageCount";
        public String las_action_tvMessageCountContainer = "lc_action_tvMessageCountContainer";
    }
}
