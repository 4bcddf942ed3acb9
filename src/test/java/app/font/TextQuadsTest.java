package app.font;

import static org.junit.Assert.assertEquals;

import app.draw.Paragraph;
import app.draw.TextBlock;
import app.draw.TextLayout;
import app.draw.TextRun;
import app.render.Canvas2;
import app.render.font.DrawBatch;
import app.theme.ThemeColor;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextQuadsTest {

  private static ArrayList<TextBlock> text(String s, float x, float y) {
    TextRun run = new TextRun();
    run.text.append(s);
    run.x = x;
    run.y = y;
    // Style 0 at size 14. The assertions below fetch the same font from FontManager with these
    // values.
    run.font = new FontSpec("sans", 0, 14);
    Paragraph p = new Paragraph();
    p.addRun(run);
    TextBlock block = new TextBlock();
    block.paragraphs.add(p);
    ArrayList<TextBlock> blocks = new ArrayList<>();
    blocks.add(block);
    return blocks;
  }

  @Test
  public void layoutBecomesOneQuadPerGlyph() {
    FontManager fonts = new FontManager(RuntimeEnvironment.getApplication());
    Canvas2 canvas = new Canvas2();
    canvas.initShaders();
    canvas.fontManager = fonts;

    DrawBatch batch = TextLayout.buildLayout(text("Hi!", 10, 40), canvas, ThemeColor.textDefault);
    assertEquals(1, batch.calls.size());
    // Six indices per glyph quad (two triangles). "Hi!" has three glyphs, so 3 * 6 = 18.
    assertEquals(3 * 6, batch.calls.get(0).indexCount);
    // The batch takes the canvas's current draw order, which the zoom step below increments.
    assertEquals(canvas.drawOrder, batch.drawOrder);

    GlyphFont font = (GlyphFont) fonts.getFont("sans", 0, 14);
    // At quality 1 a 14 px font is rasterised at 28 px and drawn at half size.
    GlyphFont upscaled = (GlyphFont) fonts.getFont("sans", 0, 28);
    // Reads the first chunk of the first batch, which assumes this layout filled only one batch.
    float[] v = fonts.batches.values().iterator().next().chunks.get(0).vertices;
    // The quad's bottom edge sits at the run's y minus (lineBoxHeight - bottom - margin) of the 14
    // px font.
    float bottom = 40 - (font.lineBoxHeight - font.bottom - font.margin);
    assertEquals(10f, v[0], 1e-4f);
    assertEquals(bottom, v[1], 1e-4f);
    // The quad height is the 28 px font's line box at half scale. The v indices assume 4 floats
    // per vertex and 4 vertices per quad, so v[16] is the second quad's first x.
    assertEquals(bottom + upscaled.lineBoxHeight * 0.5f, v[9], 1e-4f);
    // The pen moves by the unscaled width of 'H' before the second quad.
    assertEquals(10f + font.getCharWidth('H'), v[16], 1e-4f);

    // The next layout starts from an empty batch.
    DrawBatch second = TextLayout.buildLayout(text("A", 0, 0), canvas, ThemeColor.textDefault);
    assertEquals(6, second.calls.get(0).indexCount);

    // Zooming past 2x switches to 4x glyphs: queued quads are dropped and cached text is stale.
    int order = canvas.drawOrder;
    // Scale 3 is past 2x, so quality goes to 4 and the draw order moves up by one.
    canvas.setScale(3f);
    assertEquals(4, fonts.quality);
    assertEquals(order + 1, canvas.drawOrder);
    // The queued quads are gone, so collectBatches returns nothing.
    assertEquals(0, fonts.collectBatches(ThemeColor.textDefault).size());
  }
}
