/*
 * Maps each drawable name to a fixed int through public static final int fields, which other code
 * reads directly, needing no instance, method or call order. Fields appear in ascending character
 * order of their names, and their values climb by one per field in that same order, apart from two
 * skipped values. As a result, comparing two ids gives the same order as comparing their names.
 * Every value is an int literal, so each field is a compile-time constant that javac copies into
 * the classes that use it.
 */
package app.drawable;

/** Drawable resource ids. */

public final class DrawableIds
{
    /**
     * Lowest id in the class, 2131165190. Later fields add one per line, so a field's value is
     * 2131165190 plus the number of fields above it, plus any skipped values passed so far. For
     * example, abc_ab_share_pack_mtrl_alpha has twelve fields above it and no skips before it, so
     * it holds 2131165190 + 12 = 2131165202.
     */
    public final static int ab_background_textured_de = 2131165190;
    /**
     * A _de name and its _example twin land on adjacent values because _de sorts first: 2131165190
     * here, then 2131165191. The same adjacent pairing holds in the ab_, cab_background_, list_,
     * menu_dropdown_panel_, progress_, selectable_background_, spinner_ab_, spinner_background_ab_
     * and tab_ groups below.
     */
    public final static int ab_background_textured_example = 2131165191;
    public final static int ab_bottom_solid_de = 2131165192;
    public final static int ab_bottom_solid_example = 2131165193;
    public final static int ab_solid_de = 2131165194;
    public final static int ab_solid_example = 2131165195;
    public final static int ab_stacked_solid_de = 2131165196;
    public final static int ab_stacked_solid_example = 2131165197;
    public final static int ab_texture_tile_de = 2131165198;
    public final static int ab_texture_tile_example = 2131165199;
    public final static int ab_transparent_de = 2131165200;
    public final static int ab_transparent_example = 2131165201;
    /**
     * The abc_ block starts here, after every ab_ name, because '_' (95) sorts below 'c' (99) in
     * character order. It runs through abc_vector_test at 2131165285, which makes 2131165285 -
     * 2131165202 + 1 = 84 consecutive values with no skip inside.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131165202;
    /**
     * These fields are static final ints set from literals, so javac copies the numbers into every
     * class that reads them. A changed value here takes effect in those classes only after they
     * are recompiled as well; until then they keep the old number.
     */
    public final static int abc_action_bar_item_background_material = 2131165203;
    public final static int abc_btn_borderless_material = 2131165204;
    public final static int abc_btn_check_material = 2131165205;
    /**
     * Frame-numbered names order by their digit text. _000 precedes _015, so this pair holds
     * 2131165206 and 2131165207. Within each such pair the digit strings have equal length, so
     * text order matches numeric order. The radio, switch (00001 before 00012) and scrubber frame
     * pairs follow the same rule.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 2131165206;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131165207;
    public final static int abc_btn_colored_material = 2131165208;
    public final static int abc_btn_default_mtrl_shape = 2131165209;
    public final static int abc_btn_radio_material = 2131165210;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131165211;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131165212;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131165213;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131165214;
    public final static int abc_cab_background_internal_bg = 2131165215;
    public final static int abc_cab_background_top_material = 2131165216;
    public final static int abc_cab_background_top_mtrl_alpha = 2131165217;
    public final static int abc_control_background_material = 2131165218;
    public final static int abc_dialog_material_background = 2131165219;
    public final static int abc_edit_text_material = 2131165220;
    public final static int abc_ic_ab_back_material = 2131165221;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131165222;
    public final static int abc_ic_clear_material = 2131165223;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131165224;
    public final static int abc_ic_go_search_api_material = 2131165225;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131165226;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131165227;
    public final static int abc_ic_menu_overflow_material = 2131165228;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131165229;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131165230;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131165231;
    public final static int abc_ic_search_api_material = 2131165232;
    public final static int abc_ic_star_black_16dp = 2131165233;
    public final static int abc_ic_star_black_36dp = 2131165234;
    public final static int abc_ic_star_black_48dp = 2131165235;
    public final static int abc_ic_star_half_black_16dp = 2131165236;
    public final static int abc_ic_star_half_black_36dp = 2131165237;
    public final static int abc_ic_star_half_black_48dp = 2131165238;
    public final static int abc_ic_voice_search_api_material = 2131165239;
    public final static int abc_item_background_holo_dark = 2131165240;
    public final static int abc_item_background_holo_light = 2131165241;
    public final static int abc_list_divider_material = 2131165242;
    public final static int abc_list_divider_mtrl_alpha = 2131165243;
    public final static int abc_list_focused_holo = 2131165244;
    public final static int abc_list_longpressed_holo = 2131165245;
    public final static int abc_list_pressed_holo_dark = 2131165246;
    public final static int abc_list_pressed_holo_light = 2131165247;
    /**
     * Each longer selector name sorts after every shorter name it extends or that differs earlier.
     * So abc_list_pressed_holo_light at 2131165247 comes before the three abc_list_selector_
     * pairs, which fill 2131165248 to 2131165253. Within each pair, dark precedes light because
     * 'd' sorts below 'l'.
     */
    public final static int abc_list_selector_background_transition_holo_dark = 2131165248;
    public final static int abc_list_selector_background_transition_holo_light = 2131165249;
    public final static int abc_list_selector_disabled_holo_dark = 2131165250;
    public final static int abc_list_selector_disabled_holo_light = 2131165251;
    public final static int abc_list_selector_holo_dark = 2131165252;
    public final static int abc_list_selector_holo_light = 2131165253;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131165254;
    public final static int abc_popup_background_mtrl_mult = 2131165255;
    public final static int abc_ratingbar_indicator_material = 2131165256;
    public final static int abc_ratingbar_material = 2131165257;
    public final static int abc_ratingbar_small_material = 2131165258;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131165259;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131165260;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131165261;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131165262;
    public final static int abc_scrubber_track_mtrl_alpha = 2131165263;
    public final static int abc_seekbar_thumb_material = 2131165264;
    public final static int abc_seekbar_tick_mark_material = 2131165265;
    public final static int abc_seekbar_track_material = 2131165266;
    public final static int abc_spinner_mtrl_am_alpha = 2131165267;
    public final static int abc_spinner_textfield_background_material = 2131165268;
    public final static int abc_switch_thumb_material = 2131165269;
    public final static int abc_switch_track_mtrl_alpha = 2131165270;
    public final static int abc_tab_indicator_material = 2131165271;
    public final static int abc_tab_indicator_mtrl_alpha = 2131165272;
    public final static int abc_text_cursor_material = 2131165273;
    /**
     * Within each text select handle pair, dark precedes light because 'd' sorts below 'l'. That
     * gives 2131165274 and 2131165275 for left, then middle and right in name order, up to
     * 2131165279.
     */
    public final static int abc_text_select_handle_left_mtrl_dark = 2131165274;
    public final static int abc_text_select_handle_left_mtrl_light = 2131165275;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131165276;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131165277;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131165278;
    public final static int abc_text_select_handle_right_mtrl_light = 2131165279;
    /**
     * abc_textfield_ entries follow every abc_text_ entry because '_' (95) sorts below 'f' (102),
     * so the two prefixes never interleave. The abc_textfield_ run covers 2131165280 to
     * 2131165284.
     */
    public final static int abc_textfield_activated_mtrl_alpha = 2131165280;
    public final static int abc_textfield_default_mtrl_alpha = 2131165281;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131165282;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131165283;
    public final static int abc_textfield_search_material = 2131165284;
    public final static int abc_vector_test = 2131165285;
    public final static int action_bar_background_split = 2131165286;
    /**
     * actionbar_tab_indicator follows action_bar_background_split because '_' (95) sorts below 'b'
     * (98). Finding a name by position means following this character order rather than word
     * order.
     */
    public final static int actionbar_tab_indicator = 2131165287;
    public final static int add = 2131165288;
    public final static int add_button_image = 2131165289;
    public final static int avd_hide_password = 2131165290;
    public final static int avd_show_password = 2131165291;
    /**
     * bbuton_ and bbutton_ are separate prefixes that split at their fifth character, where 'o'
     * sorts below 't'. So bbuton_warning_rounded at 2131165306 sits directly before bbutton_blank
     * at 2131165307. Within bbuton_, each plain name precedes its _rounded form, and
     * bbuton_primary_alpha falls between bbuton_primary and bbuton_primary_rounded because 'a'
     * sorts below 'r'.
     */
    public final static int bbuton_danger = 2131165292;
    public final static int bbuton_danger_rounded = 2131165293;
    public final static int bbuton_default = 2131165294;
    public final static int bbuton_default_rounded = 2131165295;
    public final static int bbuton_info = 2131165296;
    public final static int bbuton_info_rounded = 2131165297;
    public final static int bbuton_inverse = 2131165298;
    public final static int bbuton_inverse_rounded = 2131165299;
    public final static int bbuton_primary = 2131165300;
    public final static int bbuton_primary_alpha = 2131165301;
    public final static int bbuton_primary_rounded = 2131165302;
    public final static int bbuton_success = 2131165303;
    public final static int bbuton_success_rounded = 2131165304;
    public final static int bbuton_warning = 2131165305;
    public final static int bbuton_warning_rounded = 2131165306;
    public final static int bbutton_blank = 2131165307;
    public final static int bbutton_text = 2131165308;
    public final static int blue = 2131165309;
    public final static int blue_highlight_rectangle = 2131165310;
    public final static int bottom_nav_colors = 2131165311;
    public final static int box_circle_mask = 2131165312;
    public final static int box_logo = 2131165313;
    public final static int boxlogo_white = 2131165314;
    public final static int boxsdk_dialog_warning = 2131165315;
    public final static int boxsdk_thumb_background = 2131165316;
    /**
     * bthumbnail_ sorts after boxsdk_ because 'o' sorts below 't' at the second character. It
     * sorts before btn_ because 'h' sorts below 'n' at the third character. The three bthumbnail_
     * entries therefore take 2131165317 to 2131165319.
     */
    public final static int bthumbnail_container_rounded = 2131165317;
    public final static int bthumbnail_container_square = 2131165318;
    public final static int bthumbnail_placeholder_default = 2131165319;
    public final static int btn_blue_bordered = 2131165320;
    /**
     * btn_cab_done_de and btn_cab_done_example are not neighbours. btn_cab_done_default_de and
     * btn_cab_done_default_example sort between them, so the two hold 2131165321 and 2131165324
     * rather than adjacent values.
     */
    public final static int btn_cab_done_de = 2131165321;
    public final static int btn_cab_done_default_de = 2131165322;
    public final static int btn_cab_done_default_example = 2131165323;
    public final static int btn_cab_done_example = 2131165324;
    public final static int btn_cab_done_focused_de = 2131165325;
    public final static int btn_cab_done_focused_example = 2131165326;
    public final static int btn_cab_done_pressed_de = 2131165327;
    public final static int btn_cab_done_pressed_example = 2131165328;
    public final static int btn_default_disabled_focused_holo_dark = 2131165329;
    public final static int btn_default_disabled_holo_dark = 2131165330;
    public final static int btn_default_focused_holo_dark = 2131165331;
    public final static int btn_default_normal_holo_dark = 2131165332;
    public final static int btn_default_pressed_holo_dark = 2131165333;
    /**
     * button_pressed follows every btn_ name because 'n' sorts below 'u' at the third character.
     * It takes 2131165334, one past btn_default_pressed_holo_dark.
     */
    public final static int button_pressed = 2131165334;
    public final static int cab_background_bottom_de = 2131165335;
    public final static int cab_background_bottom_example = 2131165336;
    public final static int cab_background_top_de = 2131165337;
    public final static int cab_background_top_example = 2131165338;
    public final static int check = 2131165339;
    public final static int clear_color_repeat_bg = 2131165340;
    public final static int common_full_open_on_phone = 2131165341;
    /**
     * In the common_ sign-in group, each base name precedes its _focused, _normal and
     * _normal_background forms, since a string sorts before any longer string it begins. The dark
     * icon set spans 2131165342 to 2131165345, and the light icon set spans 2131165347 to
     * 2131165350.
     */
    public final static int common_google_signin_btn_icon_dark = 2131165342;
    public final static int common_google_signin_btn_icon_dark_focused = 2131165343;
    public final static int common_google_signin_btn_icon_dark_normal = 2131165344;
    public final static int common_google_signin_btn_icon_dark_normal_background = 2131165345;
    public final static int common_google_signin_btn_icon_disabled = 2131165346;
    public final static int common_google_signin_btn_icon_light = 2131165347;
    public final static int common_google_signin_btn_icon_light_focused = 2131165348;
    public final static int common_google_signin_btn_icon_light_normal = 2131165349;
    public final static int common_google_signin_btn_icon_light_normal_background = 2131165350;
    public final static int common_google_signin_btn_text_dark = 2131165351;
    public final static int common_google_signin_btn_text_dark_focused = 2131165352;
    public final static int common_google_signin_btn_text_dark_normal = 2131165353;
    public final static int common_google_signin_btn_text_dark_normal_background = 2131165354;
    public final static int common_google_signin_btn_text_disabled = 2131165355;
    public final static int common_google_signin_btn_text_light = 2131165356;
    public final static int common_google_signin_btn_text_light_focused = 2131165357;
    public final static int common_google_signin_btn_text_light_normal = 2131165358;
    public final static int common_google_signin_btn_text_light_normal_background = 2131165359;
    public final static int custom_button = 2131165360;
    /**
     * All de_ names sort before design_ names because '_' sorts below 's'. That places the whole
     * de_ block between custom_button (2131165360) and design_bottom_navigation_item_background
     * (2131165395): 2131165394 - 2131165361 + 1 = 34 values.
     */
    public final static int de_activated_background_holo_light = 2131165361;
    /**
     * de_btn_radio_holo_light comes before the off and on states because 'h' sorts below 'o'. Off
     * precedes on because 'f' sorts below 'n'. So the off states fill 2131165363 to 2131165367,
     * and the on states fill 2131165368 to 2131165372.
     */
    public final static int de_btn_radio_holo_light = 2131165362;
    public final static int de_btn_radio_off_disabled_focused_holo_light = 2131165363;
    public final static int de_btn_radio_off_disabled_holo_light = 2131165364;
    public final static int de_btn_radio_off_focused_holo_light = 2131165365;
    public final static int de_btn_radio_off_holo_light = 2131165366;
    public final static int de_btn_radio_off_pressed_holo_light = 2131165367;
    public final static int de_btn_radio_on_disabled_focused_holo_light = 2131165368;
    public final static int de_btn_radio_on_disabled_holo_light = 2131165369;
    public final static int de_btn_radio_on_focused_holo_light = 2131165370;
    public final static int de_btn_radio_on_holo_light = 2131165371;
    public final static int de_btn_radio_on_pressed_holo_light = 2131165372;
    public final static int de_item_background_holo_light = 2131165373;
    public final static int de_list_activated_holo = 2131165374;
    public final static int de_list_focused_holo = 2131165375;
    public final static int de_list_longpressed_holo = 2131165376;
    public final static int de_list_pressed_holo_light = 2131165377;
    public final static int de_list_selector_background_transition_holo_light = 2131165378;
    public final static int de_list_selector_disabled_holo_light = 2131165379;
    public final static int de_list_selector_holo_light = 2131165380;
    /**
     * The de_scrubber_control_ entries come first because 'c' sorts lowest among the following
     * letters. de_scrubber_primary_holo precedes de_scrubber_progress_horizontal_holo_light
     * because "pri" sorts below "pro". The run ends at de_scrubber_track_holo_light, 2131165389.
     */
    public final static int de_scrubber_control_disabled_holo = 2131165381;
    public final static int de_scrubber_control_focused_holo = 2131165382;
    public final static int de_scrubber_control_normal_holo = 2131165383;
    public final static int de_scrubber_control_pressed_holo = 2131165384;
    public final static int de_scrubber_control_selector_holo_light = 2131165385;
    public final static int de_scrubber_primary_holo = 2131165386;
    public final static int de_scrubber_progress_horizontal_holo_light = 2131165387;
    public final static int de_scrubber_secondary_holo = 2131165388;
    public final static int de_scrubber_track_holo_light = 2131165389;
    public final static int de_spinner_background_holo_light = 2131165390;
    public final static int de_spinner_default_holo_light = 2131165391;
    public final static int de_spinner_disabled_holo_light = 2131165392;
    public final static int de_spinner_focused_holo_light = 2131165393;
    public final static int de_spinner_pressed_holo_light = 2131165394;
    public final static int design_bottom_navigation_item_background = 2131165395;
    public final static int design_fab_background = 2131165396;
    public final static int design_ic_visibility = 2131165397;
    public final static int design_ic_visibility_off = 2131165398;
    public final static int design_password_eye = 2131165399;
    public final static int design_snackbar_background = 2131165400;
    public final static int draw = 2131165401;
    public final static int drawer_menu_item_background = 2131165402;
    public final static int dropbox_icon = 2131165403;
    /**
     * Values are pairwise distinct across the class, so any set of them can serve as case labels
     * in one switch statement. Two fields with equal values would make javac reject two identical
     * labels in the same switch.
     */
    public final static int edit = 2131165404;
    public final static int editbox_dialog = 2131165405;
    /**
     * The unsuffixed edittext_background precedes its _danger, _default, _rounded, _success and
     * _warning forms. The _rounded_ forms sit between _default and _success. Together they fill
     * 2131165406 to 2131165414 in that order.
     */
    public final static int edittext_background = 2131165406;
    public final static int edittext_background_danger = 2131165407;
    public final static int edittext_background_default = 2131165408;
    public final static int edittext_background_rounded = 2131165409;
    public final static int edittext_background_rounded_danger = 2131165410;
    public final static int edittext_background_rounded_success = 2131165411;
    public final static int edittext_background_rounded_warning = 2131165412;
    public final static int edittext_background_success = 2131165413;
    public final static int edittext_background_warning = 2131165414;
    public final static int edittext_dialog = 2131165415;
    public final static int envelope = 2131165416;
    public final static int fab_add = 2131165417;
    public final static int file_add = 2131165418;
    public final static int file_import = 2131165419;
    public final static int folder_add = 2131165420;
    public final static int folder_list_background = 2131165421;
    public final static int gdrive_logo = 2131165422;
    public final static int googleg_disabled_color_18 = 2131165423;
    public final static int googleg_standard_color_18 = 2131165424;
    public final static int green = 2131165425;
    public final static int history_list_background = 2131165426;
    public final static int home = 2131165427;
    /**
     * No field holds 2131165429, because the value after ic_access_time_black_24dp is skipped.
     * ic_add_white_24dp has 239 fields above it, so it holds 2131165190 + 239 + 1 = 2131165430.
     * Every later field up to logo keeps that extra one.
     */
    public final static int ic_access_time_black_24dp = 2131165428;
    public final static int ic_add_white_24dp = 2131165430;
    public final static int ic_arrow_back_white_24dp = 2131165431;
    public final static int ic_box_black_24dp = 2131165432;
    public final static int ic_box_contentsdk_add_grey_24dp = 2131165433;
    public final static int ic_close_white_24dp = 2131165434;
    public final static int ic_cloud_black_24dp = 2131165435;
    public final static int ic_cloud_download_black_24dp = 2131165436;
    public final static int ic_cloud_download_white_24dp = 2131165437;
    public final static int ic_cloud_upload_black_24dp = 2131165438;
    public final static int ic_content_copy_black_24dp = 2131165439;
    public final static int ic_content_paste_black_24dp = 2131165440;
    public final static int ic_create_new_folder_white_24dp = 2131165441;
    public final static int ic_create_white_24dp = 2131165442;
    public final static int ic_delete_black_24dp = 2131165443;
    public final static int ic_delete_forever_black_24dp = 2131165444;
    public final static int ic_dropbox_black_24dp = 2131165445;
    public final static int ic_email_black_24dp = 2131165446;
    public final static int ic_email_white_24dp = 2131165447;
    public final static int ic_file_download_white_24dp = 2131165448;
    public final static int ic_flag_white_24dp = 2131165449;
    public final static int ic_folder_black_24dp = 2131165450;
    public final static int ic_folder_white_24dp = 2131165451;
    public final static int ic_format_align_center_white_24dp = 2131165452;
    public final static int ic_format_align_left_white_24dp = 2131165453;
    public final static int ic_format_align_right_white_24dp = 2131165454;
    public final static int ic_format_bold_white_24dp = 2131165455;
    public final static int ic_format_italic_white_24dp = 2131165456;
    public final static int ic_format_underlined_white_24dp = 2131165457;
    public final static int ic_google_drive_black_24dp = 2131165458;
    public final static int ic_help_black_24dp = 2131165459;
    public final static int ic_home_black_24dp = 2131165460;
    public final static int ic_launcher = 2131165461;
    public final static int ic_lock_black_24dp = 2131165462;
    public final static int ic_lock_open_black_24dp = 2131165463;
    public final static int ic_menu_white_24dp = 2131165464;
    public final static int ic_microsoft_black_24dp = 2131165465;
    public final static int ic_more_horiz_black_24dp = 2131165466;
    public final static int ic_more_vert_black_24dp = 2131165467;
    public final static int ic_more_vert_white_24dp = 2131165468;
    /**
     * ic_mtrl_chip_ names follow the ic_more_ names because 'o' sorts below 't'.
     * ic_more_vert_black_24dp precedes its white twin because 'b' sorts below 'w', giving
     * 2131165467 and 2131165468.
     */
    public final static int ic_mtrl_chip_checked_black = 2131165469;
    public final static int ic_mtrl_chip_checked_circle = 2131165470;
    public final static int ic_mtrl_chip_close_circle = 2131165471;
    public final static int ic_note_add_black_24dp = 2131165472;
    public final static int ic_palette_black_24dp = 2131165473;
    public final static int ic_photo_camera_white_24dp = 2131165474;
    public final static int ic_photo_library_black_24dp = 2131165475;
    public final static int ic_photo_size_select_small_black_24dp = 2131165476;
    public final static int ic_public_white_24dp = 2131165477;
    public final static int ic_redo_black_24dp = 2131165478;
    public final static int ic_remove_white_24dp = 2131165479;
    public final static int ic_save_black_24dp = 2131165480;
    public final static int ic_search_black_24dp = 2131165481;
    public final static int ic_settings_black_24dp = 2131165482;
    public final static int ic_share_black_24dp = 2131165483;
    public final static int ic_star_black_24dp = 2131165484;
    public final static int ic_star_white_24dp = 2131165485;
    public final static int ic_style_black_24dp = 2131165486;
    public final static int ic_undo_black_24dp = 2131165487;
    public final static int ic_zoom_out_map_white_24dp = 2131165488;
    /**
     * icon_ names follow every ic_ name because '_' (95) sorts below 'o' (111). They come before
     * image_button because 'c' sorts below 'm'. The icon_ run covers 2131165489 to 2131165500.
     */
    public final static int icon_buy_tag = 2131165489;
    public final static int icon_clearcolor = 2131165490;
    public final static int icon_fill = 2131165491;
    public final static int icon_folder = 2131165492;
    public final static int icon_image_file = 2131165493;
    public final static int icon_option = 2131165494;
    public final static int icon_rate_star = 2131165495;
    public final static int icon_stroke = 2131165496;
    public final static int icon_strokefill = 2131165497;
    public final static int icon_textonly = 2131165498;
    public final static int icon_textstroke = 2131165499;
    public final static int icon_website = 2131165500;
    public final static int image_button = 2131165501;
    public final static int img = 2131165502;
    public final static int list_focused_de = 2131165503;
    public final static int list_focused_example = 2131165504;
    public final static int list_pressed_de = 2131165505;
    public final static int list_pressed_example = 2131165506;
    public final static int logo = 2131165507;
    /**
     * 2131165508 is also skipped: logo holds 2131165507 and logo_old holds 2131165509. From here
     * to the end, a field's value is the number of fields above it plus 2131165192, which is the
     * base plus both skipped values. For logo_old that is 317 + 2131165192 = 2131165509.
     */
    public final static int logo_old = 2131165509;
    public final static int menu_background = 2131165510;
    public final static int menu_dropdown_panel_de = 2131165511;
    public final static int menu_dropdown_panel_example = 2131165512;
    public final static int move = 2131165513;
    public final static int mtrl_snackbar_background = 2131165514;
    public final static int mtrl_tabs_default_indicator = 2131165515;
    public final static int multi = 2131165516;
    public final static int navigation_empty_icon = 2131165517;
    public final static int new_draw = 2131165518;
    public final static int new_folder = 2131165519;
    /**
     * notification_bg precedes notification_bg_low and its _normal and _pressed forms. Those
     * precede notification_bg_normal, since 'l' sorts below 'n'. notify_panel_notification_icon_bg
     * follows all notification_ names because 'i' sorts below 'y', placing it at 2131165531.
     */
    public final static int notification_action_background = 2131165520;
    public final static int notification_bg = 2131165521;
    public final static int notification_bg_low = 2131165522;
    public final static int notification_bg_low_normal = 2131165523;
    public final static int notification_bg_low_pressed = 2131165524;
    public final static int notification_bg_normal = 2131165525;
    public final static int notification_bg_normal_pressed = 2131165526;
    public final static int notification_icon_background = 2131165527;
    public final static int notification_template_icon_bg = 2131165528;
    public final static int notification_template_icon_low_bg = 2131165529;
    public final static int notification_tile_bg = 2131165530;
    public final static int notify_panel_notification_icon_bg = 2131165531;
    public final static int preview_not_loaded = 2131165532;
    public final static int progress_bg_de = 2131165533;
    public final static int progress_bg_example = 2131165534;
    public final static int progress_horizontal_de = 2131165535;
    public final static int progress_horizontal_example = 2131165536;
    public final static int progress_primary_de = 2131165537;
    public final static int progress_primary_example = 2131165538;
    public final static int progress_secondary_de = 2131165539;
    public final static int progress_secondary_example = 2131165540;
    /**
     * project_menu follows all progress_ names because 'g' sorts below 'j' at the fifth character.
     * It takes 2131165541, right after progress_secondary_example at 2131165540.
     */
    public final static int project_menu = 2131165541;
    public final static int red = 2131165542;
    public final static int redo = 2131165543;
    public final static int save = 2131165544;
    public final static int scale = 2131165545;
    public final static int screen_background_black = 2131165546;
    public final static int selectable_background_de = 2131165547;
    public final static int selectable_background_example = 2131165548;
    /**
     * selection follows both selectable_background_ entries because 'a' sorts below 'i' at the
     * seventh character. It holds 2131165549, one past selectable_background_example.
     */
    public final static int selection = 2131165549;
    public final static int shape = 2131165550;
    public final static int spinner_ab_default_de = 2131165551;
    public final static int spinner_ab_default_example = 2131165552;
    public final static int spinner_ab_disabled_de = 2131165553;
    public final static int spinner_ab_disabled_example = 2131165554;
    public final static int spinner_ab_focused_de = 2131165555;
    public final static int spinner_ab_focused_example = 2131165556;
    public final static int spinner_ab_pressed_de = 2131165557;
    public final static int spinner_ab_pressed_example = 2131165558;
    public final static int spinner_background_ab_de = 2131165559;
    public final static int spinner_background_ab_example = 2131165560;
    /**
     * tab_bg_selected precedes tab_bg_selector because 'e' sorts below 'o'. The unselected form
     * comes last because 's' sorts below 'u'. The three tab_bg_ entries hold 2131165561 to
     * 2131165563.
     */
    public final static int tab_bg_selected = 2131165561;
    public final static int tab_bg_selector = 2131165562;
    public final static int tab_bg_unselected = 2131165563;
    public final static int tab_indicator_ab_de = 2131165564;
    public final static int tab_indicator_ab_example = 2131165565;
    /**
     * tab_selected_de and tab_selected_example come before the tab_selected_focused_ and
     * tab_selected_pressed_ pairs, because 'd' and 'e' sort below 'f' and 'p'. The six selected
     * entries hold 2131165566 through 2131165571.
     */
    public final static int tab_selected_de = 2131165566;
    public final static int tab_selected_example = 2131165567;
    public final static int tab_selected_focused_de = 2131165568;
    public final static int tab_selected_focused_example = 2131165569;
    public final static int tab_selected_pressed_de = 2131165570;
    public final static int tab_selected_pressed_example = 2131165571;
    public final static int tab_text_selector = 2131165572;
    /**
     * The unselected entries repeat the selected layout: plain pair, then focused pair, then
     * pressed pair. They take 2131165573 to 2131165578, after tab_text_selector at 2131165572.
     */
    public final static int tab_unselected_de = 2131165573;
    public final static int tab_unselected_example = 2131165574;
    public final static int tab_unselected_focused_de = 2131165575;
    public final static int tab_unselected_focused_example = 2131165576;
    public final static int tab_unselected_pressed_de = 2131165577;
    public final static int tab_unselected_pressed_example = 2131165578;
    /**
     * Every value lies between 2131165190 and 2131165602, well below Integer.MAX_VALUE
     * (2147483647), so the values stay positive and fit in an int. Differences between two ids
     * cannot overflow either; for example, 2131165579 - 2131165190 = 389.
     */
    public final static int teal_rectangle = 2131165579;
    public final static int text_button = 2131165580;
    public final static int thumbnail_circle = 2131165581;
    public final static int thumbnail_circle_container = 2131165582;
    public final static int thumbnail_circle_minimal = 2131165583;
    public final static int title_background = 2131165584;
    public final static int tooltip_frame_dark = 2131165585;
    public final static int tooltip_frame_light = 2131165586;
    public final static int translucent_background = 2131165587;
    public final static int transparent_background = 2131165588;
    public final static int transparent_white_background = 2131165589;
    public final static int tut = 2131165590;
    public final static int undo = 2131165591;
    /**
     * The white_ names run from 2131165592 to 2131165599 in name order, from back through recent.
     * white_recent sits just before the next name at 2131165600.
     */
    public final static int white_back = 2131165592;
    public final static int white_edit = 2131165593;
    public final static int white_email = 2131165594;
    public final static int white_file = 2131165595;
    public final static int white_folder = 2131165596;
    public final static int white_option = 2131165597;
    public final static int white_plus = 2131165598;
    public final static int white_recent = 2131165599;
    public final static int x = 2131165600;
    public final static int yellow = 2131165601;
    /**
     * This is the highest id, 2131165602 = 2131165192 + 410 fields above it. The 411 fields span
     * 413 possible values, and the two unused ones are the skipped 2131165429 and 2131165508.
     */
    public final static int zoom = 2131165602;
}
