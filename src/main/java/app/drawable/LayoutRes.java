/*
 * Maps each layout name to one fixed int, and the class holds nothing else: no methods and no
 * state. Java inlines these constants into any class compiled against them, so a changed value
 * reaches callers only after they are recompiled.
 */
package app.drawable;

/**
 * Holds the integer ids for layouts, pinned in res/values/public.xml.
 */
public final class LayoutRes {
    /**
     * Values climb by one in the alphabetical order of the names, from 2131427328 here up to
     * 2131427385 at urllink_list. A value that is added or moved has to stay distinct from every
     * other one here, or two names would lead to the same layout.
     */
    public static final int cloud_import_overlay = 2131427328;
    public static final int cloud_management_overlay = 2131427329;
    public static final int cloud_option_overlay = 2131427330;
    public static final int cloudimage_library_fragment = 2131427331;
    public static final int color_palette_item = 2131427332;
    public static final int color_palette_item_square = 2131427333;
    public static final int color_palette_overlay = 2131427334;
    public static final int custom_color_overlay = 2131427335;
    public static final int custom_theme_overlay = 2131427336;
    public static final int de_file_item = 2131427337;
    public static final int draw_main_overlay = 2131427338;
    public static final int draw_preference_overlay = 2131427339;
    public static final int drawmenu_bottom_overlay = 2131427340;
    public static final int drawmenu_bottom_right_overlay = 2131427341;
    public static final int drawmenu_top_overlay = 2131427342;
    public static final int editdiag_overlay = 2131427343;
    public static final int export_cloud_overlay = 2131427344;
    public static final int export_dropbox_overlay = 2131427345;
    public static final int export_mapping_overlay = 2131427346;
    public static final int export_overlay = 2131427347;
    public static final int export_selection_overlay = 2131427348;
    public static final int fa_text_layout = 2131427349;
    public static final int file_list = 2131427350;
    public static final int file_option_context = 2131427351;
    public static final int file_overlay = 2131427352;
    public static final int filecopy_overlay = 2131427353;
    public static final int filedelete_overlay = 2131427354;
    public static final int filefolder_list = 2131427355;
    public static final int filemove_overlay = 2131427356;
    public static final int fileoverwrite_overlay = 2131427357;
    public static final int filesave_overlay = 2131427358;
    public static final int folder_option_context = 2131427359;
    public static final int foldermove_overlay = 2131427360;
    public static final int fontawesome_library_fragment = 2131427361;
    public static final int fontawesome_picker_overlay = 2131427362;
    public static final int help_overlay = 2131427363;
    public static final int import_list = 2131427364;
    public static final int import_overlay = 2131427365;
    public static final int importfile_confirm_overlay = 2131427366;
    public static final int inspect_overlay = 2131427367;
    public static final int map_main_overlay = 2131427368;
    public static final int mapmenu_bottom_overlay = 2131427369;
    public static final int mapmenu_bottom_right_overlay = 2131427370;
    public static final int mapmenu_top_overlay = 2131427371;
    public static final int mapping_style_overlay = 2131427372;
    public static final int mindmap_edittext_overlay = 2131427373;
    public static final int node_attachment_overlay = 2131427374;
    public static final int option_overlay = 2131427375;
    public static final int project_archive_overlay = 2131427376;
    /**
     * project_manager breaks the run: it sits here by name but holds 2131427386, one above
     * urllink_list. project_overlay on the next line continues the sequence at 2131427377, after
     * project_archive_overlay's 2131427376.
     */
    public static final int project_manager = 2131427386;
    public static final int project_overlay = 2131427377;
    public static final int project_switchdrive_overlay = 2131427378;
    public static final int shape_library_fragment = 2131427379;
    public static final int shape_library_header_vh = 2131427380;
    public static final int shape_library_item_vh = 2131427381;
    public static final int shape_library_side_menu_panel = 2131427382;
    public static final int style_overlay = 2131427383;
    public static final int upgrade_overlay = 2131427384;
    /**
     * This is the last of the alphabetical run. With project_manager taking the next number, each
     * of the 59 constants holds a different value in the range 2131427328 to 2131427386, with no
     * gaps, so a new entry must avoid that whole range.
     */
    public static final int urllink_list = 2131427385;
}
