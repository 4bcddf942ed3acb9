/*
 * Maps each string name to a fixed int id; the 128 constants are sorted by name in ASCII order,
 * uppercase before lowercase, and their values rise by one per entry from 2131623936 to 2131624063
 * with no gaps, so each name has its own value.
 */
package app.drawable;

public final class StringIds {
    /**
     * An entry's value equals 2131623936 plus its zero-based position, so the 39th entry,
     * abc_toolbar_collapse_description, is 2131623936 + 38 = 2131623974.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    /**
     * abc_capital_off sorts before abc_capital_on because 'f' precedes 'n' after the shared
     * prefix, which is why its value is one lower.
     */
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    /**
     * The twelve abc_font_family_ constants occupy 2131623944 through 2131623955 in one block,
     * since their shared prefix keeps them adjacent in the sort.
     */
    public static final int abc_font_family_body_1_material = 2131623944;
    public static final int abc_font_family_body_2_material = 2131623945;
    public static final int abc_font_family_button_material = 2131623946;
    public static final int abc_font_family_caption_material = 2131623947;
    public static final int abc_font_family_display_1_material = 2131623948;
    public static final int abc_font_family_display_2_material = 2131623949;
    public static final int abc_font_family_display_3_material = 2131623950;
    public static final int abc_font_family_display_4_material = 2131623951;
    public static final int abc_font_family_headline_material = 2131623952;
    public static final int abc_font_family_menu_material = 2131623953;
    public static final int abc_font_family_subhead_material = 2131623954;
    public static final int abc_font_family_title_material = 2131623955;
    /**
     * The abc_menu_ shortcut label names run from 2131623956 to 2131623964;
     * abc_prepend_shortcut_label follows them at 2131623965 because 'p' sorts after 'm'.
     */
    public static final int abc_menu_alt_shortcut_label = 2131623956;
    public static final int abc_menu_ctrl_shortcut_label = 2131623957;
    public static final int abc_menu_delete_shortcut_label = 2131623958;
    public static final int abc_menu_enter_shortcut_label = 2131623959;
    public static final int abc_menu_function_shortcut_label = 2131623960;
    public static final int abc_menu_meta_shortcut_label = 2131623961;
    public static final int abc_menu_shift_shortcut_label = 2131623962;
    public static final int abc_menu_space_shortcut_label = 2131623963;
    public static final int abc_menu_sym_shortcut_label = 2131623964;
    public static final int abc_prepend_shortcut_label = 2131623965;
    /**
     * abc_search_hint sorts ahead of the abc_searchview_ names because '_' (95) precedes 'v' (118)
     * in ASCII.
     */
    public static final int abc_search_hint = 2131623966;
    public static final int abc_searchview_description_clear = 2131623967;
    public static final int abc_searchview_description_query = 2131623968;
    public static final int abc_searchview_description_search = 2131623969;
    public static final int abc_searchview_description_submit = 2131623970;
    public static final int abc_searchview_description_voice = 2131623971;
    /**
     * abc_shareactionprovider_share_with precedes the variant ending in _application because a
     * name that is a prefix of another sorts first.
     */
    public static final int abc_shareactionprovider_share_with = 2131623972;
    public static final int abc_shareactionprovider_share_with_application = 2131623973;
    public static final int abc_toolbar_collapse_description = 2131623974;
    /**
     * action_settings follows every abc_ entry since 'c' is greater than 'b' at the second
     * character; app_name then precedes appbar_scrolling_view_behavior because '_' sorts before
     * 'b'.
     */
    public static final int action_settings = 2131623975;
    public static final int app_name = 2131623976;
    public static final int appbar_scrolling_view_behavior = 2131623977;
    public static final int blocked_ip_error_message = 2131623978;
    public static final int bottom_sheet_behavior = 2131623979;
    /**
     * The boxsdk_ block holds 49 consecutive values, 2131623980 to 2131624028; names with
     * uppercase initials come first because uppercase codes (65 to 90) are lower than lowercase
     * ones.
     */
    public static final int boxsdk_Authenticating = 2131623980;
    public static final int boxsdk_Authentication_fail = 2131623981;
    /**
     * boxsdk_Authentication_fail is a prefix of the two names after it, so it sorts first and
     * takes 2131623981.
     */
    public static final int boxsdk_Authentication_fail_forbidden = 2131623982;
    public static final int boxsdk_Authentication_fail_url_mismatch = 2131623983;
    public static final int boxsdk_Go_back = 2131623984;
    public static final int boxsdk_Please_wait = 2131623985;
    public static final int boxsdk_Security_Warning = 2131623986;
    public static final int boxsdk_Select_an_account_to_use = 2131623987;
    public static final int boxsdk_There_are_problems_with_the_security_certificate_for_this_site = 2131623988;
    public static final int boxsdk_Use_a_different_account = 2131623989;
    /**
     * From here the boxsdk_ names switch to lowercase initials; the boxsdk_alert_dialog_ entries
     * occupy 2131623990 to 2131623994.
     */
    public static final int boxsdk_alert_dialog_cancel = 2131623990;
    public static final int boxsdk_alert_dialog_ok = 2131623991;
    public static final int boxsdk_alert_dialog_password = 2131623992;
    public static final int boxsdk_alert_dialog_text_entry = 2131623993;
    public static final int boxsdk_alert_dialog_username = 2131623994;
    public static final int boxsdk_box_app_signature = 2131623995;
    /**
     * boxsdk_button_ok precedes boxsdk_button_okay since it is the shorter prefix.
     */
    public static final int boxsdk_button_ok = 2131623996;
    public static final int boxsdk_button_okay = 2131623997;
    /**
     * Size units are not grouped: bytes, gigabytes, kilobytes, megabytes and terabytes sit at
     * their alphabetical places, 2131623998, 2131624005, 2131624009, 2131624010 and 2131624024.
     */
    public static final int boxsdk_bytes = 2131623998;
    public static final int boxsdk_common_name = 2131623999;
    public static final int boxsdk_details = 2131624000;
    public static final int boxsdk_error_fatal_refresh = 2131624001;
    public static final int boxsdk_error_network_connection = 2131624002;
    public static final int boxsdk_error_terms_of_service = 2131624003;
    public static final int boxsdk_expires_on = 2131624004;
    public static final int boxsdk_gigabytes = 2131624005;
    public static final int boxsdk_issued_by = 2131624006;
    public static final int boxsdk_issued_on = 2131624007;
    public static final int boxsdk_issued_to = 2131624008;
    public static final int boxsdk_kilobytes = 2131624009;
    public static final int boxsdk_megabytes = 2131624010;
    public static final int boxsdk_no_offline_access = 2131624011;
    public static final int boxsdk_no_offline_access_detail = 2131624012;
    public static final int boxsdk_no_offline_access_todo = 2131624013;
    public static final int boxsdk_org_name = 2131624014;
    public static final int boxsdk_org_unit = 2131624015;
    public static final int boxsdk_ssl_error_details = 2131624016;
    /**
     * The six boxsdk_ssl_error_warning_ suffixes are uppercase and sorted among themselves, taking
     * 2131624017 to 2131624022.
     */
    public static final int boxsdk_ssl_error_warning_DATE_INVALID = 2131624017;
    public static final int boxsdk_ssl_error_warning_EXPIRED = 2131624018;
    public static final int boxsdk_ssl_error_warning_ID_MISMATCH = 2131624019;
    public static final int boxsdk_ssl_error_warning_INVALID = 2131624020;
    public static final int boxsdk_ssl_error_warning_NOT_YET_VALID = 2131624021;
    public static final int boxsdk_ssl_error_warning_UNTRUSTED = 2131624022;
    /**
     * boxsdk_ssl_should_not_proceed follows the ssl_error names because 's' sorts after 'e'.
     */
    public static final int boxsdk_ssl_should_not_proceed = 2131624023;
    public static final int boxsdk_terabytes = 2131624024;
    /**
     * The boxsdk_unable_to_connect triple keeps base, _detail and _todo in that order, like the
     * boxsdk_no_offline_access triple above it.
     */
    public static final int boxsdk_unable_to_connect = 2131624025;
    public static final int boxsdk_unable_to_connect_detail = 2131624026;
    public static final int boxsdk_unable_to_connect_todo = 2131624027;
    public static final int boxsdk_validity_period = 2131624028;
    /**
     * The boxsdk_ block ended at 2131624028; character_counter_ names follow because 'c' sorts
     * after 'b'.
     */
    public static final int character_counter_content_description = 2131624029;
    public static final int character_counter_pattern = 2131624030;
    /**
     * The fifteen common_google_play_services_ constants span 2131624031 to 2131624045, and each
     * enable, install and update set keeps button, text and title in that order.
     */
    public static final int common_google_play_services_enable_button = 2131624031;
    public static final int common_google_play_services_enable_text = 2131624032;
    public static final int common_google_play_services_enable_title = 2131624033;
    public static final int common_google_play_services_install_button = 2131624034;
    public static final int common_google_play_services_install_text = 2131624035;
    public static final int common_google_play_services_install_title = 2131624036;
    public static final int common_google_play_services_notification_channel_name = 2131624037;
    public static final int common_google_play_services_notification_ticker = 2131624038;
    public static final int common_google_play_services_unknown_issue = 2131624039;
    public static final int common_google_play_services_unsupported_text = 2131624040;
    public static final int common_google_play_services_update_button = 2131624041;
    public static final int common_google_play_services_update_text = 2131624042;
    public static final int common_google_play_services_update_title = 2131624043;
    public static final int common_google_play_services_updating_text = 2131624044;
    public static final int common_google_play_services_wear_update_text = 2131624045;
    /**
     * common_open_on_phone sorts after the common_google_ block since 'o' is greater than 'g'.
     */
    public static final int common_open_on_phone = 2131624046;
    /**
     * common_signin_button_text precedes its _long variant, the shorter prefix sorting first.
     */
    public static final int common_signin_button_text = 2131624047;
    public static final int common_signin_button_text_long = 2131624048;
    /**
     * drive_to_external and drive_to_internal are adjacent, 2131624049 and 2131624050, ordered by
     * 'e' before 'i'.
     */
    public static final int drive_to_external = 2131624049;
    public static final int drive_to_internal = 2131624050;
    /**
     * Names ending in _behavior are not grouped; each sits at its alphabetical place, as at
     * 2131623977, 2131623979, 2131624051, 2131624052 and 2131624054.
     */
    public static final int fab_transformation_scrim_behavior = 2131624051;
    public static final int fab_transformation_sheet_behavior = 2131624052;
    public static final int hello_world = 2131624053;
    public static final int hide_bottom_view_on_scroll_behavior = 2131624054;
    public static final int mtrl_chip_close_icon_content_description = 2131624055;
    public static final int password_toggle_content_description = 2131624056;
    /**
     * The four path_password_ names take 2131624057 to 2131624060 and sort after
     * password_toggle_content_description because 't' follows 's' at the third character.
     */
    public static final int path_password_eye = 2131624057;
    public static final int path_password_eye_mask_strike_through = 2131624058;
    public static final int path_password_eye_mask_visible = 2131624059;
    public static final int path_password_strike_through = 2131624060;
    public static final int search_menu_title = 2131624061;
    public static final int status_bar_notification_info_overflow = 2131624062;
    /**
     * upgrade_description at 2131624063 closes the run, 127 above the first value.
     */
    public static final int upgrade_description = 2131624063;
}
