/*
 * Joins equally sized PNG tiles into one image laid out row by row with a fixed column count,
 * streaming one output scanline at a time through PNGJ readers and a writer. The first tile sets
 * the format and size that every other tile must match, and its palette and transparency chunks
 * are copied to the output. Each row of tiles is opened, read line by line into one shared buffer
 * and written, then closed before the next row starts.
 */
package image.tiles;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngReader;
import ar.com.hjg.pngj.PngWriter;
import ar.com.hjg.pngj.chunks.ChunkCopyBehaviour;
import ar.com.hjg.pngj.chunks.ChunkLoadBehaviour;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class TileStitcher {

	public static void stitch(ArrayList<File> tiles, File output, int cols) {

		// Ceiling division: 7 tiles in 3 columns gives 3 rows.
		int rows = (tiles.size() + cols - 1) / cols;

		PngReader[] ins = new PngReader[cols];
		PngReader in0 = new PngReader(tiles.get(0));

		ImageInfo info = in0.imgInfo;
		// The output is cols tiles wide and rows tiles high even when the last row is short.
		ImageInfo fin = new ImageInfo(info.cols * cols, info.rows * rows, info.bitDepth, info.alpha, info.greyscale, info.indexed);

		PngWriter out = new PngWriter(output, fin, true);
		out.copyChunksFrom(in0.getChunksList(), ChunkCopyBehaviour.COPY_PALETTE | ChunkCopyBehaviour.COPY_TRANSPARENCY);
		in0.end();

		ImageLineInt out_buf = new ImageLineInt(fin);

		int outRow = 0;

		for (int r = 0, idx = 0; r < rows; r++) {
			// the last row of tiles may be incomplete
			int rcols = (r < rows - 1) ? cols : tiles.size() - ((rows - 1) * cols);

			// The buffer is zeroed for each tile row, so in a short last row (7 tiles in 3 columns
			// leaves 7-6=1 tile) the missing slots stay zero instead of repeating the previous
			// row's pixels.
			Arrays.fill(out_buf.getScanline(), 0);

			for (int c = 0; c < rcols; c++) {
				ins[c] = new PngReader(tiles.get(idx + c));
				ins[c].setChunkLoadBehaviour(ChunkLoadBehaviour.LOAD_CHUNK_NEVER);

				// A tile whose image info differs from the first one aborts the stitch with a
				// RuntimeException.
				if (ins[c].imgInfo.equals(info) == false) {
					throw new RuntimeException("different tile ? " + ins[c].imgInfo);
				}
			}

			for (int y = 0; y < info.rows; y++, outRow++) {
				for (int c = 0; c < rcols; c++) {
					int[] inr = ((ImageLineInt) ins[c].readRow(y)).getScanline();

					// Tile c's scanline is copied in at offset c times the tile line length, which
					// places the tiles side by side.
					System.arraycopy(inr, 0, out_buf.getScanline(), c * inr.length, inr.length);
				}
				out.writeRow(out_buf, outRow);
			}

			for (int c = 0; c < rcols; c++) {
				ins[c].end();
			}

			idx += rcols;
		}
		out.end();
	}
}
