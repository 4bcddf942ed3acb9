package app.theme;

import android.content.Context;
import android.util.Log;

import app.drawable.RawIds;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Registers themes into a ThemeLibrary: the built-in Plain_Theme, the bundled raw theme_library
 * and custom theme files, all in the {@code <library><theme ...>} format Theme2 reads and writes.
 */
public class ThemeLoader {
  private final Context app;
  private final ThemeLibrary library;

  public ThemeLoader(Context app, ThemeLibrary library) {
    this.app = app;
    this.library = library;
  }

  /** Registers Plain_Theme and the bundled themes. */
  public void load() {
    // Registered before the bundled file is read, so it is there even when that read fails.
    library.registerTheme(new PlainTheme());
    // Any failure of the bundled library is only logged; load() itself never throws.
    try (InputStream input = app.getResources().openRawResource(RawIds.theme_library)) {
      read(input, false);
    } catch (Exception e) {
      Log.e("ThemeLoader", "failed to load theme library", e);
    }
  }

  /** Registers the themes of a custom theme file; they are marked custom so saveLibrary keeps them. */
  public void load(InputStream input) throws Exception {
    // Unlike load(), parse errors reach the caller.
    read(input, true);
  }

  private void read(InputStream input, boolean custom) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
    // Matches theme elements at any depth, in document order.
    NodeList nodes = doc.getElementsByTagName("theme");
    for (int i = 0; i < nodes.getLength(); i++) {
      Theme2 theme = new Theme2();
      theme.readThemeNode(nodes.item(i));
      // The selected flag is what marks a theme as custom: true only for themes from a custom
      // file.
      theme.setSelected(custom);
      // A theme node that gives no name is dropped.
      if (theme.getName() != null) library.registerTheme(theme);
    }
  }
}
