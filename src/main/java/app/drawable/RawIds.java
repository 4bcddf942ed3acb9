/*
 * Four fixed int identifiers keyed by name, consecutive from 2131558400 to 2131558403.
 */
package app.drawable;

public final class RawIds {
    public static final int color_palette = 2131558400;
    public static final int shape_library = 2131558401;
    public static final int shape_library_index = 2131558402;
    public static final int theme_library = 2131558403;
}
