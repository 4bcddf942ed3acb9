/*
 * Checks TileStitcher.stitch by writing five small RGBA PNG tiles into a JUnit temporary folder,
 * stitching them three per row and reading the output back pixel by pixel. Each tile stores its
 * index in red and each pixel's local x and y in green and blue, so every output pixel shows which
 * tile and position it came from.
 */
package image.tiles;

import static org.junit.Assert.assertEquals;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngReader;
import ar.com.hjg.pngj.PngWriter;
import java.io.File;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The PNG export joins equal tiles, row by row, into one image. */
public class TileStitcherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final int W = 4, H = 3;

    /**
     * Writes a W by H tile with 8 bits and alpha, four samples per pixel; red is index times 40,
     * so tile 4 gets 160, still within 0 to 255.
     */
    private File tile(int index) throws Exception {
        File f = tmp.newFile("itemp" + index + ".png");
        ImageInfo info = new ImageInfo(W, H, 8, true);
        PngWriter w = new PngWriter(f, info, true);
        for (int y = 0; y < H; y++) {
            ImageLineInt line = new ImageLineInt(info);
            int[] s = line.getScanline();
            for (int x = 0; x < W; x++) {
                s[x * 4] = index * 40;
                s[x * 4 + 1] = x;
                s[x * 4 + 2] = y;
                s[x * 4 + 3] = 255;
            }
            w.writeRow(line, y);
        }
        w.end();
        return f;
    }

    @Test
    public void tilesAreStitchedInColumnsAndAShortLastRowIsLeftBlank() throws Exception {
        ArrayList<File> tiles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            tiles.add(tile(i));
        }
        File out = new File(tmp.getRoot(), "out.png");
        TileStitcher.stitch(tiles, out, 3);

        PngReader r = new PngReader(out);
        assertEquals(3 * W, r.imgInfo.cols);
        assertEquals(2 * H, r.imgInfo.rows);
        for (int y = 0; y < 2 * H; y++) {
            int[] s = ((ImageLineInt) r.readRow(y)).getScanline();
            for (int x = 0; x < 3 * W; x++) {
                // The tile is found from the pixel's grid cell; at x=9, y=4 it is (4/3)*3 + 9/4 =
                // 3 + 2 = 5, which is the empty slot.
                int index = (y / H) * 3 + x / W;
                if (index < 5) {
                    assertEquals(index * 40, s[x * 4]);
                    assertEquals(x % W, s[x * 4 + 1]);
                    assertEquals(y % H, s[x * 4 + 2]);
                    assertEquals(255, s[x * 4 + 3]);
                } else {
                    // The sixth slot of the 3 by 2 grid has no tile, so only a zero alpha is
                    // required there.
                    assertEquals(0, s[x * 4 + 3]);
                }
            }
        }
        r.end();
    }
}
