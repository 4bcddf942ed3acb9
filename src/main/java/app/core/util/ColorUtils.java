package app.core.util;

import app.theme.ThemeColor;

/**
 * Light/dark test of a colour by its relative luminance (Rec. 709 weights on the 0..1 channels).
 */
public class ColorUtils {
  public static float luminance(ThemeColor color) {
    return 0.2126f * color.red + 0.7152f * color.green + 0.0722f * color.blue;
  }

  public static boolean isLight(ThemeColor color) {
    // A value of exactly 0.5 counts as light. Pure green gives 0.7152, which is light; pure red
    // gives 0.2126, which is dark.
    return luminance(color) >= 0.5f;
  }

  public static boolean isDark(ThemeColor color) {
    return !isLight(color);
  }
}
