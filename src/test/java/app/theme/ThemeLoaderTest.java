/*
 * Loads the bundled themes into a ThemeLibrary, switches between them and checks the shared
 * ThemeColor values each switch sets. It then parses a custom theme from XML and applies it.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.util.ColorUtils;

import com.pellevex.data.ApplicationData;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {

  @Test
  public void libraryLoadsBundledAndCustomThemes() throws Exception {
    ThemeLibrary library = new ThemeLibrary((ApplicationData) RuntimeEnvironment.getApplication());
    library.loadThemes();
    assertEquals("Plain_Theme", library.getCurrentTheme().getName());
    assertEquals(5, library.getPalettes().size());

    library.setTheme("Night_Theme");
    // Channels are floats from 0 to 1, so the byte 0x1D is compared as 0x1D/255.
    assertEquals(0x1D / 255f, ThemeColor.background.red, 1e-4f);
    assertEquals(0xDF / 255f, ThemeColor.connector.red, 1e-4f);
    assertTrue(ColorUtils.isDark(ThemeColor.background));

    // An unknown name falls back to the plain theme.
    library.setTheme("Nope");
    assertEquals(1f, ThemeColor.background.red, 0f);

    String custom = "<library><theme name=\"Mine\" desc=\"d\"><properties>"
        + "<prop name=\"background\">#102030</prop></properties></theme></library>";
    // The custom theme sets only background, #102030, whose green byte 0x20 is checked below.
    new ThemeLoader(RuntimeEnvironment.getApplication(), library).load(new ByteArrayInputStream(custom.getBytes("UTF-8")));
    assertTrue(library.getThemes().get("Mine").isCustom());
    library.setTheme("Mine");
    assertEquals(0x20 / 255f, ThemeColor.background.green, 1e-4f);
    // ThemeColor fields are static, so the plain theme is set again before the test ends.
    library.setTheme("Plain_Theme");
  }
}
