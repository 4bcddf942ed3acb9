package app.drawable;

/**
 * Holds the integer ids for colours, pinned in res/values/public.xml.
 */
public final class ColorRes {
    /**
     * Must equal the id pinned in public.xml; change both together.
     */
    public static final int fa_button_background = 2131034112;
    public static final int fa_button_background_selected = 2131034113;
}
