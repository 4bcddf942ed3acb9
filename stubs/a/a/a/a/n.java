// Stand-in for the PNG library's writer (minified names): hands each call on to PNGJ's PngWriter.
package a.a.a.a;

import ar.com.hjg.pngj.PngWriter;

public class n {

	final PngWriter writer;

	n(PngWriter writer) {
		this.writer = writer;
	}

	/** copies the reader's ancillary chunks selected by the mask */
	public void a(m reader, int copyMask) {
		writer.copyChunksFrom(reader.reader.getChunksList(), copyMask);
	}

	public void a(e line, int row) {
		writer.writeRow(line.line, row);
	}

	public void b() {
		writer.end();
	}
}
