package image.tiles;

import a.a.a.a.a.b_2;
import a.a.a.a.a_2;
import a.a.a.a.d;
import a.a.a.a.e;
import a.a.a.a.m;
import a.a.a.a.n;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class TileStitcher {

	public static void stitch(ArrayList<File> tiles, File output, int cols) {

		// Ceiling division: 10 tiles with 4 columns gives 3 rows.
		int rows = (tiles.size() + cols - 1) / cols;

		m[] ins = new m[cols];
		m in0 = a_2.a(tiles.get(0));

		d info = in0.b;
		// The output image is cols by rows tiles in size; every tile must match the first tile's
		// header, or the check below throws.
		d fin = new d(info.a * cols, info.b * rows, info.c, info.e, info.f, info.g);

		n out = a_2.a(output, fin, true);
		// Header data from the first tile is copied to the output before that tile is closed.
		out.a(in0, 65);
		in0.b();

		e out_buf = new e(fin, e.a_2.INT, false);

		int outRow = 0;

		for (int r = 0, idx = 0; r < rows; r++) {
			// the last row of tiles may be incomplete
			int rcols = (r < rows - 1) ? cols : tiles.size() - ((rows - 1) * cols);

			// Cleared each row so missing tiles in a short last row leave zeros.
			Arrays.fill(out_buf.c, 0);

			for (int c = 0; c < rcols; c++) {
				ins[c] = a_2.a(tiles.get(idx + c));
				ins[c].a(b_2.LOAD_CHUNK_NEVER);
				ins[c].a(false);

				if (ins[c].b.equals(info) == false) {
					throw new RuntimeException("different tile ? " + ins[c].b);
				}
			}

			for (int y = 0; y < info.b; y++, outRow++) {
				for (int c = 0; c < rcols; c++) {
					int[] inr = ins[c].a(y).c;

					// Tile c occupies columns starting at c times the tile row length.
					System.arraycopy(inr, 0, out_buf.c, c * inr.length, inr.length);
				}
				out.a(out_buf, outRow);
			}

			for (int c = 0; c < rcols; c++) {
				ins[c].b();
			}

			idx += rcols;
		}
		out.b();
	}
}
