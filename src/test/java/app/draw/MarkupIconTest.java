/*
 * Checks that MarkupParser turns a name set between dots into a run in the "fontawesome" font
 * holding the expected glyph, and that text before a label-only link left unclosed survives alone;
 * both read the runs of the first paragraph in the CENTER group.
 */
package app.draw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MarkupIconTest {
  @Test
  public void iconNameBetweenDotsBecomesGlyphRun() {
    MarkupParser parser = new MarkupParser();
    parser.parseText("Save .fa-floppy-o. now", null);
    Paragraph line = parser.groups.get(Tag.CENTER).get(0);
    TextRun icon = null;
    for (TextRun run : line.runs) {
      // The last matching run wins; if none matches, icon stays null and the assertion below
      // throws instead of failing cleanly.
      if ("fontawesome".equals(run.fontName)) icon = run;
    }
    assertEquals("\uf0c7", icon.text.toString());
    // Names the stylesheet lists as aliases share the code point.
    assertEquals(app.core.icons.FontAwesome.glyphs.get("fa-times"), app.core.icons.FontAwesome.glyphs.get("fa-close"));
  }

  @Test
  public void textBeforeUnclosedLabelOnlyLinkIsKept() {
    MarkupParser parser = new MarkupParser();
    parser.parseText("Go .url.,Home", null);
    StringBuilder shown = new StringBuilder();
    for (TextRun run : parser.groups.get(Tag.CENTER).get(0).runs) shown.append(run.text);
    // Joining every run's text and trimming shows that nothing of ".url.,Home" reaches the output,
    // only "Go".
    assertEquals("Go", shown.toString().trim());
  }
}
