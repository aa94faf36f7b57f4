/*
 * Gives the SDK's screens named int constants for their resources, grouped by resource type in
 * nested classes: strings, views, layouts, drawables, colors, dimensions, a style and an array.
 * Each constant is bound straight to a field of the R class. Static lookups also find a resource
 * id from its name and type at run time. Many constants in a group share one resource, so changing
 * that resource changes the text, view or image behind every name bound to it. The class keeps no
 * state.
 */
package unnamed;

import android.content.Context;

import com.quavotor.android.R;

/**
 * The SDK's resource ids under the friendly names that its screens use, bound to {@link R}, and
 * lookups by resource name for the few places that find a resource by its name.
 */
public final class ResourceIds {

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private ResourceIds() {
    }

    public static void init(Context context) {
    }

    /**
     * Resolves through Resources.getIdentifier in the package named by context.getPackageName().
     * That is the running app's package, not necessarily the one R belongs to. getIdentifier
     * returns 0 when no resource of that name and type exists there, so a caller must treat 0 as
     * not found before passing it to findViewById, inflate or getString. Passing 0 to getString
     * throws Resources.NotFoundException.
     */
    private static int lookup(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * For a name such as "skm_title_bar" this asks for an "id" resource of that name. The name
     * goes without any "id/" prefix because the type is passed separately.
     */
    public static int getId(Context context, String name) {
        return lookup(context, name, "id");
    }

    /**
     * Makes exactly the same query as getId, so the two return equal results for equal names.
     */
    public static int getViewId(Context context, String name) {
        return lookup(context, name, "id");
    }

    /**
     * For example "skm_cancel" is looked up under type "string"; a 0 result must not reach
     * getString.
     */
    public static int getStringId(Context context, String name) {
        return lookup(context, name, "string");
    }

    /**
     * A layout id found here is what LayoutInflater.inflate takes; 0 means no layout of that name
     * exists in the app package.
     */
    public static int getLayoutId(Context context, String name) {
        return lookup(context, name, "layout");
    }

    /**
     * Only drawables match, so a name that exists only as a layout or a string still returns 0
     * here.
     */
    public static int getDrawableId(Context context, String name) {
        return lookup(context, name, "drawable");
    }

    /**
     * Returns the resource id of a color, not the color value. Turning it into an ARGB int takes a
     * Resources or ContextCompat color getter.
     */
    public static int getColorId(Context context, String name) {
        return lookup(context, name, "color");
    }

    /**
     * String resource ids for messages, titles and labels. Several names point at one string:
     * defaultError, downloadFailed, requestFailed and unknownError all show skm_str_failed.
     * Rewording that string therefore changes each of those messages at once.
     */
    public static final class StringIds {
        /**
         * account_info_prefix and default_info_prefix are two different strings, skm_welcome and
         * skm_dear_user.
         */
        public static final int account_info_prefix = R.string.skm_welcome;
        public static final int accountEmptyError = R.string.skm_hint_account_null;
        public static final int accountFormatError = R.string.skm_hint_account_reg;
        public static final int accountMatched = R.string.skm_account;
        public static final int agreedHint = R.string.skm_str_guest_txt_bycenter;
        public static final int agreementLink = R.string.skm_str_guest_txt_span;
        public static final int agreementPrefix = R.string.skm_str_guest_txt2;
        public static final int agreementTitle = R.string.skm_str_title_user_agreement;
        public static final int amount_label = R.string.skm_order_desc_amount;
        public static final int bind_phone_title = R.string.skm_str_title_bind_phone;
        public static final int bindPhone = R.string.skm_str_modify_phone_bind;
        public static final int button_confirm = R.string.skm_determine;
        /**
         * cancel and cancelText are one resource. button_confirm, confirm, noticeConfirm and
         * positiveText likewise all share skm_determine.
         */
        public static final int cancel = R.string.skm_cancel;
        public static final int cancelText = R.string.skm_cancel;
        /**
         * codeSending, phoneLoginProgress, sending_code_message and sendingCodeMessage all show
         * skm_msg_sms_code.
         */
        public static final int codeEmpty = R.string.skm_hint_input_validation;
        public static final int codeSending = R.string.skm_msg_sms_code;
        public static final int confirm = R.string.skm_determine;
        /**
         * countdownSuffix and the two passwordEmpty entries point at strings without the skm_
         * prefix (btn_get_verify and hint_password). Renaming resources by prefix has to cover
         * these as well.
         */
        public static final int countdownSuffix = R.string.btn_get_verify;
        public static final int currency_unit = R.string.skm_order_yuan;
        public static final int customerServiceTitle = R.string.skm_str_title_contact_customer_service;
        public static final int default_info_prefix = R.string.skm_dear_user;
        public static final int defaultError = R.string.skm_str_failed;
        public static final int defaultHint = R.string.skm_str_guest_txt;
        public static final int description_label = R.string.skm_order_desc_product;
        public static final int dialogTitle = R.string.skm_update_cancel_dia_title;
        /**
         * downloadTitle is skm_str_load_update. That is a different string from the version-update
         * title, which DownloadProgressPage sets on its title bar through
         * R.string.skm_str_title_version_update directly.
         */
        public static final int downloadFailed = R.string.skm_str_failed;
        public static final int downloadTitle = R.string.skm_str_load_update;
        public static final int emptyFieldMessage = R.string.skm_err_question_fill_info;
        public static final int enterAccountMsg = R.string.skm_err_card_no_emp;
        public static final int enterAmountMsg = R.string.skm_err_card_pwd_emp;
        public static final int female = R.string.skm_gender_female;
        public static final int fillAccount = R.string.skm_str_modify_user_name;
        public static final int findPasswordTitle = R.string.skm_str_title_find_password;
        /**
         * genderTitle and modifyGender are different strings, skm_str_title_modify_gender and
         * skm_str_modify_gender, so editing one leaves the other unchanged.
         */
        public static final int genderTitle = R.string.skm_str_title_modify_gender;
        public static final int gift_title = R.string.skm_str_gift;
        public static final int guestAccount = R.string.skm_str_btn_tourist;
        public static final int guestPageTitle = R.string.skm_str_guest_mode;
        public static final int html_detail_title = R.string.skm_str_denomin_know_more;
        public static final int inputEmpty = R.string.skm_hint_activate_no;
        public static final int invalidAmountMsg = R.string.skm_err_card_denomin_unknown;
        public static final int invalidPasswordFormat = R.string.skm_hint_pwd_format;
        public static final int lastLoginMatched = R.string.skm_str_last_user_name;
        public static final int loadingMessage = R.string.skm_msg_loading;
        public static final int logging_in_message = R.string.skm_msg_logining;
        /**
         * logging_in_message and loggingIn name the same skm_msg_logining string.
         */
        public static final int loggingIn = R.string.skm_msg_logining;
        public static final int loginSucceeded = R.string.skm_login_success;
        public static final int logoutTitle = R.string.skm_detemin_logout;
        public static final int male = R.string.skm_gender_male;
        public static final int modifyAvatar = R.string.skm_str_modify_avatar;
        public static final int modifyGender = R.string.skm_str_modify_gender;
        public static final int modifyNickname = R.string.skm_str_modify_nick_name;
        public static final int modifyPassword = R.string.skm_str_modify_password;
        /**
         * networkError and noNetworkMessage both show skm_err_connect_service, so a user sees the
         * same text in both cases.
         */
        public static final int networkError = R.string.skm_err_connect_service;
        public static final int newPasswordEmpty = R.string.skm_hint_new_pwd;
        public static final int nicknameEmpty = R.string.skm_hint_nick_name;
        public static final int nicknameHasSpace = R.string.skm_nick_nm_err_blank;
        public static final int nicknameTitle = R.string.skm_str_title_modify_nickname;
        public static final int nicknameTooLong = R.string.skm_hint_nick_name_long;
        public static final int noNetworkMessage = R.string.skm_err_connect_service;
        public static final int notBound = R.string.skm_str_unbind;
        public static final int noticeConfirm = R.string.skm_determine;
        /**
         * noticeMessage, phone_invalid_message, phoneInvalid and phoneTooShort all resolve to
         * skm_err_phone_no. A number that is too short and one that is otherwise invalid therefore
         * show the same text.
         */
        public static final int noticeMessage = R.string.skm_err_phone_no;
        public static final int noticeMessageHint = R.string.skm_order_notice;
        public static final int noticeMessagePrefix = R.string.skm_order_no_t;
        /**
         * noticeTitle and skip_bind_title are both skm_title_reminder.
         */
        public static final int noticeTitle = R.string.skm_title_reminder;
        public static final int notSet = R.string.skm_str_unset;
        public static final int oldPasswordEmpty = R.string.skm_hint_old_pwd;
        public static final int order_agreement_link = R.string.skm_pay_help_key_words;
        public static final int order_agreement_text = R.string.skm_pay_help;
        public static final int orderTitle = R.string.skm_str_title_card_pay;
        /**
         * passwordEmpty and passwordEmptyError share hint_password. passwordFormatError,
         * passwordInvalid and invalidPasswordFormat share skm_hint_pwd_format.
         */
        public static final int passwordEmpty = R.string.hint_password;
        public static final int passwordEmptyError = R.string.hint_password;
        public static final int passwordFormatError = R.string.skm_hint_pwd_format;
        public static final int passwordInvalid = R.string.skm_hint_pwd_format;
        public static final int passwordTitle = R.string.skm_str_title_modify_password;
        public static final int pay_fee_label = R.string.skm_order_desc_cash;
        public static final int pay_order_title = R.string.skm_str_title_order;
        /**
         * paying_message, processingMessage, progressMessage and resettingPasswordMessage all show
         * skm_msg_committing.
         */
        public static final int paying_message = R.string.skm_msg_committing;
        public static final int phone_empty_message = R.string.skm_hint_phone_no;
        public static final int phone_invalid_message = R.string.skm_err_phone_no;
        public static final int phone_login_title = R.string.skm_str_title_phone_login;
        public static final int phoneEmpty = R.string.skm_hint_phone_no;
        public static final int phoneInvalid = R.string.skm_err_phone_no;
        public static final int phoneLoginProgress = R.string.skm_msg_sms_code;
        /**
         * phoneLoginTitle is the same resource as bind_phone_title, skm_str_title_bind_phone, and
         * differs from phone_login_title.
         */
        public static final int phoneLoginTitle = R.string.skm_str_title_bind_phone;
        public static final int phoneTooShort = R.string.skm_err_phone_no;
        public static final int positiveText = R.string.skm_determine;
        public static final int price_label = R.string.skm_order_desc_price;
        public static final int problemResultTitle = R.string.skm_str_commit_question;
        public static final int problemResultTitleEnd = R.string.skm_str_commit_question_notice;
        public static final int problemTitle = R.string.skm_str_title_activate;
        public static final int processingMessage = R.string.skm_msg_committing;
        public static final int progressMessage = R.string.skm_msg_committing;
        /**
         * questionType1 to questionType5 are five distinct strings. The ArrayIds entry is a
         * separate array resource, so editing one of these strings does not change that array.
         */
        public static final int questionType1 = R.string.skm_str_question_type_account;
        public static final int questionType2 = R.string.skm_str_question_type_order;
        public static final int questionType3 = R.string.skm_str_question_type_game;
        public static final int questionType4 = R.string.skm_str_question_type_activity;
        public static final int questionType5 = R.string.skm_str_question_type_comment;
        public static final int registerTitle = R.string.skm_str_title_fill_account;
        /**
         * ColorIds holds repliedLabelColor (green) and unrepliedLabelColor (orange) under matching
         * names.
         */
        public static final int repliedLabel = R.string.skm_str_faq_replayed;
        public static final int requestFailed = R.string.skm_str_failed;
        /**
         * resend_dialog_tag, verifyCodeSent and verifyDialogTag all hold the id of
         * skm_msg_message_sended. Like every other entry here, the two tag names carry a string
         * resource id.
         */
        public static final int resend_dialog_tag = R.string.skm_msg_message_sended;
        public static final int resettingPasswordMessage = R.string.skm_msg_committing;
        public static final int sending_code_message = R.string.skm_msg_sms_code;
        public static final int sendingCodeMessage = R.string.skm_msg_sms_code;
        public static final int skip_bind_message = R.string.skm_str_alert_bind_info;
        public static final int skip_bind_title = R.string.skm_title_reminder;
        public static final int successSuffix = R.string.skm_str_success;
        public static final int total_fee_label = R.string.skm_order_desc_totalfeee;
        public static final int typeDialogTitle = R.string.skm_hint_method_type;
        public static final int unbindPhone = R.string.skm_str_modify_phone_unbind;
        public static final int unknownError = R.string.skm_str_failed;
        public static final int unrepliedLabel = R.string.skm_str_faq_unreplay;
        public static final int userInfoTitle = R.string.skm_str_title_user_center;
        public static final int usernameEmpty = R.string.skm_hint_account_null;
        public static final int usernameInvalid = R.string.skm_hint_account_reg;
        public static final int verifyCodeSent = R.string.skm_msg_message_sended;
        public static final int verifyDialogTag = R.string.skm_msg_message_sended;
        public static final int webPageTitle = R.string.skm_str_title_gain_active;
        /**
         * yuanUnit and currency_unit are the same skm_order_yuan string.
         */
        public static final int yuanUnit = R.string.skm_order_yuan;
    }

    /**
     * View ids for findViewById. An id only identifies a view within the hierarchy that is
     * searched, so several names can share one id and each screen still finds the view in its own
     * layout. title_bar, titleBar and titleBarId are all skm_title_bar, which DownloadProgressPage
     * also reads directly.
     */
    public static final class ViewIds {
        public static final int account_info_text = R.id.skm_txt_name_login_success;
        public static final int accountClear = R.id.skm_img_operator_no_clear;
        public static final int accountEdit = R.id.skm_ed_operator_no;
        public static final int accountInputId = R.id.skm_ed_login_account;
        public static final int accountMenuId = R.id.skm_img_login_more;
        public static final int accountNameId = R.id.skm_txt_login_item;
        /**
         * accountRow, avatarRow, genderRow, nickNameRow, passwordRow and phoneRow are six distinct
         * row ids, and bindRow is bound to skm_user_ll_contact_service.
         */
        public static final int accountRow = R.id.skm_user_rl_modify_account;
        public static final int accountText = R.id.skm_user_account;
        public static final int activateClearButton = R.id.skm_img_activate_clear;
        public static final int activateSubmitButton = R.id.skm_btn_activate_commit;
        public static final int agree_check = R.id.skm_checkbox_agreement;
        public static final int agreement_link = R.id.skm_txt_regist_agreement;
        public static final int agreement_text = R.id.skm_tv_pay_help;
        public static final int agreementText = R.id.skm_txt_guest_span;
        /**
         * albumButton and avatarAlbumButton are one id. The same holds for cameraButton with
         * avatarCameraButton and for cancelButton with avatarCancelButton.
         */
        public static final int albumButton = R.id.skm_btn_get_pic;
        public static final int amount_text = R.id.skm_txt_pay_amount;
        public static final int amountClear = R.id.skm_img_operator_pw_clear;
        public static final int amountEdit = R.id.skm_ed_operator_pw;
        public static final int arrow_icon = R.id.skm_img_desc_drag;
        public static final int avatar = R.id.skm_user_avatar;
        public static final int avatarAlbumButton = R.id.skm_btn_get_pic;
        public static final int avatarCameraButton = R.id.skm_btn_take_photo;
        public static final int avatarCancelButton = R.id.skm_btn_avatar_cancel;
        public static final int avatarRow = R.id.skm_user_rl_modify_avatar;
        public static final int bind_phone_button = R.id.skm_btn_bind_now;
        public static final int bindRow = R.id.skm_user_ll_contact_service;
        public static final int cameraButton = R.id.skm_btn_take_photo;
        public static final int cancel_button = R.id.skm_btn_notice_next_time;
        public static final int cancelButton = R.id.skm_btn_avatar_cancel;
        public static final int cardPaySubmitButton = R.id.skm_card_pay_commit;
        public static final int channelIcon = R.id.skm_img_payway_icon;
        public static final int checkIcon = R.id.skm_img_payway_sel;
        public static final int clear_code_icon = R.id.skm_img_verify_nm_clear;
        public static final int clear_phone_icon = R.id.skm_img_phone_nm_clear;
        /**
         * clearAccountId equals usernameClear and clearPasswordId equals passwordClear, so a view
         * found by either name is the same view.
         */
        public static final int clearAccountId = R.id.skm_img_login_clear;
        public static final int clearButton = R.id.skm_img_mobile_no_clear;
        public static final int clearPasswordId = R.id.skm_img_pwd_clear;
        public static final int code_input = R.id.skm_ed_phone_login_veri_nm;
        public static final int codeClear = R.id.skm_img_verify_clear;
        public static final int codeInput = R.id.skm_ed_phone_bind_veri_nm;
        public static final int confirm_button = R.id.skm_btn_pay_submit;
        public static final int confirm_check_box = R.id.skm_checkbox_never_show;
        public static final int confirmText = R.id.skm_txt_learn_more_yee;
        public static final int contactEdit = R.id.skm_ed_contact_method;
        public static final int contactServiceText = R.id.skm_txt_phone_unbind_contact_costomer_service;
        public static final int countdown_text = R.id.skm_txt_dialog_commit;
        public static final int description_text = R.id.skm_txt_pay_major_desc;
        public static final int detail_panel = R.id.skm_rl_order_desc;
        public static final int expand_icon = R.id.skm_img_pay_desc_devider;
        public static final int faqTab = R.id.skm_btn_service_normal;
        public static final int feeRow = R.id.skm_rl_denomin_content;
        public static final int feeText = R.id.skm_txt_card_denomin;
        public static final int femaleCheck = R.id.skm_img_gender_female;
        public static final int femaleLayout = R.id.skm_rl_gender_female;
        public static final int fillAccountSubmitButton = R.id.skm_btn_fill_account_info_conform;
        public static final int findPasswordButton = R.id.skm_btn_find_pwd_phone_validation;
        public static final int findPasswordPhoneInput = R.id.skm_ed_find_pwd_phone_nm;
        public static final int forgotPasswordId = R.id.skm_txt_forget_pwd;
        /**
         * fragmentContainer and order_container both name skm_fm_order_content.
         */
        public static final int fragmentContainer = R.id.skm_fm_order_content;
        public static final int genderRow = R.id.skm_user_rl_modify_gender;
        public static final int genderText = R.id.skm_user_gender;
        public static final int getCodeButton = R.id.skm_btn_phone_bind_gain_veri_nm;
        public static final int gift_web_view = R.id.skm_webview_gift;
        public static final int guestButton = R.id.skm_btn_continue_guest;
        public static final int guestTab = R.id.skm_btn_service_post;
        public static final int hiddenView = R.id.skm_img_card_denomin_show;
        public static final int hintText = R.id.skm_txt_guest_alert;
        public static final int html_content_text = R.id.skm_txt_order_learn_content;
        public static final int inputContainerId = R.id.skm_rl_login_input;
        public static final int itemIcon = R.id.skm_img_operator_item;
        public static final int itemName = R.id.skm_txt_operator_item;
        public static final int login_button = R.id.skm_btn_phone_login_verify_and_regist;
        /**
         * loginButton is the phone-bind confirm button and loginButtonId is skm_btn_login. They
         * are different views, so one cannot stand in for the other.
         */
        public static final int loginButton = R.id.skm_btn_phone_bind_conform;
        public static final int loginButtonId = R.id.skm_btn_login;
        public static final int logoutButton = R.id.skm_user_btn_logout;
        public static final int maleCheck = R.id.skm_img_gender_male;
        public static final int maleLayout = R.id.skm_rl_gender_male;
        public static final int message_text = R.id.skm_txt_dialog_title;
        public static final int myTab = R.id.skm_btn_service_my;
        public static final int newPasswordClear = R.id.skm_img_new_pwd_clear;
        public static final int newPasswordEdit = R.id.skm_ed_modify_login_pwd_new_pwd;
        public static final int nicknameClear = R.id.skm_img_nickname_clear;
        public static final int nicknameEdit = R.id.skm_ed_modify_nickname;
        public static final int nickNameRow = R.id.skm_user_rl_modify_nickname;
        public static final int nicknameSubmit = R.id.skm_btn_modify_nickname_conform;
        public static final int nickNameText = R.id.skm_user_nickname;
        public static final int oldPasswordClear = R.id.skm_img_old_pwd_clear;
        public static final int oldPasswordEdit = R.id.skm_ed_modify_login_pwd_old_pwd;
        public static final int order_container = R.id.skm_fm_order_content;
        public static final int orderList = R.id.skm_txt_gain_activate;
        public static final int passwordClear = R.id.skm_img_pwd_clear;
        public static final int passwordInput = R.id.skm_ed_fill_account_info_pwd;
        public static final int passwordInputId = R.id.skm_ed_login_pwd;
        public static final int passwordRow = R.id.skm_user_rl_modify_pwd;
        public static final int passwordSubmit = R.id.skm_btn_modify_login_pwd_conform;
        public static final int pay_fee_text = R.id.skm_txt_order_for_cash;
        public static final int pay_type_grid = R.id.skm_grid_pay_way;
        public static final int pay_type_list = R.id.skm_list_pay_way;
        public static final int payWebView = R.id.skm_webview_pay;
        public static final int phone_input = R.id.skm_ed_phone_login_mn;
        public static final int phoneClear = R.id.skm_img_phone_clear;
        public static final int phoneInput = R.id.skm_ed_phone_bind_nm;
        public static final int phoneRow = R.id.skm_user_rl_modify_phone;
        public static final int phoneText = R.id.skm_user_phone_number;
        public static final int pictureContainer = R.id.skm_ll_question_pic;
        public static final int placeholderView = R.id.skm_img_operator_show;
        public static final int planList = R.id.skm_list_land_card_operators;
        public static final int planRow = R.id.skm_rl_operator_content;
        public static final int planText = R.id.skm_txt_operator_nm;
        public static final int price_text = R.id.skm_txt_pay_price;
        public static final int primaryButton = R.id.skm_btn_guest_regist;
        /**
         * progressBar is skm_prog_login, not the download bar skm_prog_download that
         * DownloadProgressPage finds.
         */
        public static final int progressBar = R.id.skm_prog_login;
        public static final int quickLoginId = R.id.skm_btn_fast_regist;
        public static final int register_panel = R.id.skm_rl_phone_login_regist;
        public static final int registerTip = R.id.skm_ll_fill_account_notice;
        public static final int removeAccountId = R.id.skm_img_login_info_delete;
        public static final int roleNameClear = R.id.skm_img_role_name_clear;
        public static final int roleNameEdit = R.id.skm_ed_role_name;
        public static final int searchInput = R.id.skm_ed_activate_nm;
        public static final int secondaryButton = R.id.skm_btn_guest_reg_phone;
        public static final int send_code_button = R.id.skm_btn_phone_login_gain_verifi_num;
        public static final int serverNameClear = R.id.skm_img_role_server_clear;
        public static final int serverNameEdit = R.id.skm_ed_role_server;
        public static final int serviceLayout = R.id.skm_rl_contact_ours;
        public static final int statusText = R.id.skm_txt_auto_login_state;
        public static final int submitButton = R.id.skm_btn_question_commit;
        public static final int successIcon = R.id.skm_img_login_success_state;
        public static final int switchButtonId = R.id.skm_btn_guest_mode;
        public static final int tip_text = R.id.skm_txt_wait_message;
        public static final int title_bar = R.id.skm_title_bar;
        public static final int titleBar = R.id.skm_title_bar;
        public static final int titleBarId = R.id.skm_title_bar;
        public static final int titleView = R.id.skm_txt_payway_title;
        public static final int total_fee_text = R.id.skm_txt_pay_total_fee;
        public static final int typeEdit = R.id.skm_ed_question;
        public static final int typeSelector = R.id.skm_txt_method_type;
        public static final int unusedId = R.id.skm_ll_login_option;
        public static final int usernameClear = R.id.skm_img_login_clear;
        public static final int usernameInput = R.id.skm_ed_fill_account_info_account;
        public static final int versionText = R.id.skm_txt_version;
        public static final int viewPager = R.id.skm_pager_question;
        /**
         * webView, payWebView and gift_web_view are three distinct ids.
         */
        public static final int webView = R.id.skm_web_agreement;
    }

    /**
     * Layout ids for inflate. avatarPickerMenu and popupTypeLayout are one layout,
     * skm_view_avatar_chiose, so a change to it shows under either name.
     */
    public static final class LayoutIds {
        public static final int activityUserInfo = R.layout.quavotor_activity_user;
        public static final int avatarPickerMenu = R.layout.skm_view_avatar_chiose;
        public static final int customerServiceActivity = R.layout.quavotor_activity_quavotor_customer_service;
        public static final int dialog_account_info = R.layout.skm_fg_login_success;
        /**
         * dialog_countdown, dialog_message and dialog_tip are three different layouts, bound to
         * skm_view_modify_success, skm_fg_waitting and skm_view_commit_modify.
         */
        public static final int dialog_countdown = R.layout.skm_view_modify_success;
        public static final int dialog_message = R.layout.skm_fg_waitting;
        public static final int dialog_tip = R.layout.skm_view_commit_modify;
        public static final int faqListLayout = R.layout.skm_fg_question_normal;
        public static final int feedbackLayout = R.layout.skm_fg_question_commit;
        public static final int fragment_bind_phone = R.layout.skm_fg_notice_bind_phone;
        public static final int fragment_html_detail = R.layout.skm_view_order_learn_more;
        public static final int fragment_pay_order = R.layout.skm_fg_order;
        /**
         * fragment_phone_login, phoneLogin and phoneLoginPage are three different layouts:
         * skm_fg_phone_login, skm_fg_phone_bind and skm_fg_find_password_with_phone. Which screen
         * each one inflates follows from this binding.
         */
        public static final int fragment_phone_login = R.layout.skm_fg_phone_login;
        public static final int genderLayout = R.layout.skm_fg_modify_gender;
        public static final int gift_activity = R.layout.quavotor_activity_gift;
        public static final int guestPage = R.layout.skm_fg_guest;
        public static final int loginLayout = R.layout.skm_fg_login;
        public static final int nicknameLayout = R.layout.skm_fg_modify_nickname;
        /**
         * orderActivity, orderLayout and fragment_pay_order are three separate layouts, and
         * payActivity is a fourth.
         */
        public static final int orderActivity = R.layout.quavotor_activity_skm_pay;
        public static final int orderLayout = R.layout.skm_fg_yeepay;
        public static final int passwordLayout = R.layout.skm_fg_modify_login_pwd;
        public static final int payActivity = R.layout.quavotor_activity_webpay;
        public static final int payChannelItem = R.layout.skm_itemview_payway;
        public static final int phoneLogin = R.layout.skm_fg_phone_bind;
        public static final int phoneLoginPage = R.layout.skm_fg_find_password_with_phone;
        public static final int planItemLayout = R.layout.skm_itemview_operator;
        /**
         * popupItemLayout is the row layout skm_view_login_item, separate from the avatar picker
         * layout above.
         */
        public static final int popupItemLayout = R.layout.skm_view_login_item;
        public static final int popupTypeLayout = R.layout.skm_view_avatar_chiose;
        public static final int problemLayout = R.layout.skm_fg_activate_account;
        public static final int questionListLayout = R.layout.skm_fg_question_my;
        public static final int register = R.layout.skm_fg_fill_account_info;
        public static final int userInfo = R.layout.skm_user_main;
        public static final int webPageLayout = R.layout.quavotor_fg_web;
    }

    /**
     * Drawable ids for image views and backgrounds. backIcon, ic_back and title_back share one
     * icon, close_icon, closeIcon and ic_close share another, and ballNormal and menuIcon are the
     * same image.
     */
    public static final class DrawableIds {
        /**
         * altPayIcon, ipaynowIcon, quavotorWebIcon, unionPayIcon and placeholderIcon are five
         * distinct drawables. Each constant shows the image it is bound to here.
         */
        public static final int altPayIcon = R.drawable.skm_payway_cft_icon;
        public static final int backIcon = R.drawable.quavotor_sdk_icon_back;
        public static final int ballHalf = R.drawable.skm_float_main_icon_half_ls;
        public static final int ballNormal = R.drawable.skm_float_main_icon;
        public static final int ballSide = R.drawable.skm_float_main_icon_half_rs;
        /**
         * The enabled and disabled backgrounds of the code-sending button appear twice, as the
         * bg_send_code_ pair and the codeButton pair. verifyButtonBackground is the enabled one
         * again.
         */
        public static final int bg_send_code_disabled = R.drawable.skm_valid_bg_unable;
        public static final int bg_send_code_enabled = R.drawable.skm_valid_bg;
        public static final int close_icon = R.drawable.quavotor_sdk_icon_close;
        public static final int closeIcon = R.drawable.quavotor_sdk_icon_close;
        public static final int codeButtonDisabled = R.drawable.skm_valid_bg_unable;
        public static final int codeButtonNormal = R.drawable.skm_valid_bg;
        public static final int dialog_background = R.drawable.skm_round_corner_white;
        /**
         * giftIcon is the green image of the gift menu item and giftIconDefault the gray one.
         */
        public static final int giftIcon = R.drawable.skm_float_menu_gift_green;
        public static final int giftIconDefault = R.drawable.skm_float_menu_gift_gray;
        /**
         * ic_arrow_collapsed is skm_order_more_down and ic_arrow_expanded is skm_order_more_up.
         */
        public static final int ic_arrow_collapsed = R.drawable.skm_order_more_down;
        public static final int ic_arrow_expanded = R.drawable.skm_order_more_up;
        public static final int ic_back = R.drawable.quavotor_sdk_icon_back;
        public static final int ic_close = R.drawable.quavotor_sdk_icon_close;
        public static final int ipaynowIcon = R.drawable.skm_payway_wx_icon;
        public static final int menuBackground = R.drawable.skm_float_main_board;
        public static final int menuIcon = R.drawable.skm_float_main_icon;
        /**
         * normalIcon and userIconPressed are the gray and green user-center images, and userIcon
         * and serviceIcon are the gray and green customer images. Swapping these bindings changes
         * which picture appears.
         */
        public static final int normalIcon = R.drawable.skm_float_menu_user_center_gray;
        public static final int placeholderIcon = R.drawable.skm_payway_user_cards;
        public static final int popupBackground = R.drawable.skm_account_pop_bg;
        public static final int popupDivider = R.drawable.skm_input_divider_s;
        public static final int quavotorWebIcon = R.drawable.skm_payway_zfb_icon;
        public static final int serviceIcon = R.drawable.skm_float_menu_customer_green;
        public static final int title_back = R.drawable.quavotor_sdk_icon_back;
        public static final int unionPayIcon = R.drawable.skm_payway_yl_icon;
        /**
         * uploadAdd and uploadDelete are different images, skm_icon_question_upload and
         * skm_icon_delete.
         */
        public static final int uploadAdd = R.drawable.skm_icon_question_upload;
        public static final int uploadDelete = R.drawable.skm_icon_delete;
        public static final int userIcon = R.drawable.skm_float_menu_customer_gray;
        public static final int userIconPressed = R.drawable.skm_float_menu_user_center_green;
        public static final int verifyButtonBackground = R.drawable.skm_valid_bg;
    }

    /**
     * Color resource ids, not ARGB values. Four colors serve all twelve entries. Orange is used
     * for agreement_link, fee_highlight, highlight and unrepliedLabelColor, and green for
     * repliedLabelColor, selectedColor and selectedTextColor. White covers codeButtonText,
     * send_code_text and verifyButtonTextColor, and black the two normal entries.
     */
    public static final class ColorIds {
        public static final int agreement_link = R.color.quavotor_txt_orange;
        public static final int codeButtonText = R.color.quavotor_text_white;
        public static final int fee_highlight = R.color.quavotor_txt_orange;
        public static final int highlight = R.color.quavotor_txt_orange;
        public static final int normalColor = R.color.quavotor_txt_black;
        public static final int normalTextColor = R.color.quavotor_txt_black;
        public static final int repliedLabelColor = R.color.quavotor_txt_main_green;
        public static final int selectedColor = R.color.quavotor_txt_main_green;
        public static final int selectedTextColor = R.color.quavotor_txt_main_green;
        public static final int send_code_text = R.color.quavotor_text_white;
        public static final int unrepliedLabelColor = R.color.quavotor_txt_orange;
        public static final int verifyButtonTextColor = R.color.quavotor_text_white;
    }

    /**
     * Dimension resource ids; Resources.getDimensionPixelSize turns one into pixels for the
     * current screen density.
     */
    public static final class DimenIds {
        public static final int pagePadding = R.dimen.skm_faq_commit_content_margin_l;
        /**
         * pay_item_height and pay_item_spacing are different dimensions, so one can change without
         * the other.
         */
        public static final int pay_item_height = R.dimen.skm_choise_layout_h;
        public static final int pay_item_spacing = R.dimen.skm_wigit_margin_small;
    }

    public static final class StyleIds {
        /**
         * Only the id of a style resource; the attributes it sets live in that style.
         */
        public static final int popupAnimation = R.style.skm_PopupAnimation;
    }

    public static final class ArrayIds {
        /**
         * The only array binding. Code that indexes into it depends on the element order the array
         * resource declares.
         */
        public static final int questionTypeNames = R.array.skm_stra_question_type;
    }
}
