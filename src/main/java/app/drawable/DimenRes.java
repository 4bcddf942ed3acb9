package app.drawable;

/**
 * Holds the integer ids for integer dimensions, pinned in res/values/public.xml.
 */
public final class DimenRes {
    /**
     * Must equal the id pinned in public.xml; change both together.
     */
    public static final int menu_button_size = 2131296256;
}
