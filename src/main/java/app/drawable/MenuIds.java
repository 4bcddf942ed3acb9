/*
 * Fixed int identifiers, one per named menu, listed in ASCII name order; values rise by one per
 * entry from 2131492864 to 2131492872, so no two share a value.
 */
package app.drawable;

public final class MenuIds {
    public static final int cloud_import_menu = 2131492864;
    public static final int draw_menu_more = 2131492865;
    public static final int filemenu = 2131492866;
    public static final int help_bottom_navigation = 2131492867;
    public static final int main = 2131492868;
    public static final int map_menu_more = 2131492869;
    public static final int project_manager_menu = 2131492870;
    public static final int projectoption = 2131492871;
    public static final int shape_library_menu = 2131492872;
}
