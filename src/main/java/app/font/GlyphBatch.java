/*
 * Collects textured glyph quads for one atlas texture and turns them into GPU buffers. Quads fill
 * fixed chunks of 250, and each chunk's index array is prebuilt with a vertex offset. When upload
 * joins all chunks' vertices and indices, every index therefore points into the single combined
 * vertex buffer. reset empties the batch, since upload copies everything queued since the last
 * reset.
 */
package app.font;

import app.render.GlUtil;
import app.render.font.DrawCall;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class GlyphBatch {

    /**
     * quadCount totals the quads in all chunks and must equal the sum of the chunks' own counts,
     * because upload sizes its buffers from it. chunkCount counts chunks since the last reset and
     * sets the next chunk's index offset.
     */
    int quadCount = 0, chunkCount = 0, maxQuadsPerChunk = 250;
    Chunk currentChunk = null;
    ArrayList<Chunk> chunks = new ArrayList<Chunk>();
    float originX = 0, originY = 0, originZ = 0, scaleFactor = 1.0f;
    int textureId;

    public GlyphBatch(int textureId, int maxQuads) {
        this.textureId = textureId;
        allocateChunk();
    }

    private void allocateChunk() {
        // Position(2), UV(2) x 4 vertices x maxQuadsPerChunk
        float[] vertices = new float[maxQuadsPerChunk * 4 * 4];
        // Index buffer: two triangles per quad (6 indices)
        // Build indices for quad soup (triangles: 0,1,2, 2,3,0 per quad)
        short[] indices = new short[maxQuadsPerChunk * 6];
        for (int i = 0, v = 0; i < indices.length; i += 6, v += 4) {
            // Example: the third chunk (chunkCount 2) starts at vertex 2*250*4 = 2000, so its
            // first quad's indices are 2000, 2001, 2002, 2002, 2003, 2000.
            short baseV = (short) ((chunkCount * maxQuadsPerChunk * 4) + v);
            indices[i + 0] = baseV;
            indices[i + 1] = (short) (baseV + 1);
            indices[i + 2] = (short) (baseV + 2);
            indices[i + 3] = (short) (baseV + 2);
            indices[i + 4] = (short) (baseV + 3);
            indices[i + 5] = baseV;
        }
        // Start a new chunk
        currentChunk = new Chunk();
        currentChunk.vertices = vertices;
        currentChunk.indices = indices;
        chunks.add(currentChunk);
        chunkCount++;
    }

    public void reset() {
        quadCount = 0;
        // Restarting chunkCount at zero makes the fresh chunk's indices begin again at vertex 0.
        chunkCount = 0;
        chunks.clear();
        allocateChunk();
    }

    public void upload(DrawCall rb) {
        if (quadCount > 0) {
            // Convert Float to ByteBuffer
            int vbufLen = quadCount * 4 * 4 * Float.BYTES;
            ByteBuffer vb = ByteBuffer.allocateDirect(vbufLen);
            vb.order(ByteOrder.nativeOrder());
            FloatBuffer vb2 = vb.asFloatBuffer();

            // Vertex Data
            for (Chunk chunk : chunks) {
                // Vertex Data 16 floats per quad
                vb2.put(chunk.vertices, 0, chunk.quadCount * 4 * 4);
            }
            ((Buffer) vb2).flip();
            rb.vertexBuffer = GlUtil.createFloatVbo(vb2, vbufLen);
            rb.indexCount = quadCount * 6;

            // Convert Short to ByteBuffer
            int indLen = rb.indexCount * Short.BYTES;
            ByteBuffer ib = ByteBuffer.allocateDirect(indLen);
            ib.order(ByteOrder.nativeOrder());
            ShortBuffer ib2 = ib.asShortBuffer();
            // Index Data
            for (Chunk chunk : chunks) {
                // Index Data has 6 indices per quad
                ib2.put(chunk.indices, 0, chunk.quadCount * 6);
            }
            ((Buffer) ib2).flip();
            rb.indexBuffer = GlUtil.createShortVbo(ib2, indLen);
        } else {
            // With no quads no buffers are made, and indexCount 0 makes FontManager.collectBatches
            // drop this draw call.
            rb.indexCount = 0;
        }
    }

    // adds a glyph quad to the current chunk
    public void addQuad(
            float bounds_left,
            float bounds_bottom,
            float glyphWidth,
            float glyphHeight,
            UvRect uv) {

        // A full chunk stays in chunks with its data for upload, and writing continues in a new
        // one.
        if (currentChunk.quadCount >= maxQuadsPerChunk)
            allocateChunk();

        // Quad corners
        float x1 = bounds_left;
        float y1 = bounds_bottom;
        float x2 = bounds_left + glyphWidth;
        float y2 = bounds_bottom + glyphHeight;

        // Add quad to current chunk...
        // 1
        currentChunk.vertices[currentChunk.writePos++] = x1; // Vertex 1
        currentChunk.vertices[currentChunk.writePos++] = y1;
        currentChunk.vertices[currentChunk.writePos++] = uv.left;
        currentChunk.vertices[currentChunk.writePos++] = uv.top;
        // 2
        currentChunk.vertices[currentChunk.writePos++] = x2; // Vertex 2
        currentChunk.vertices[currentChunk.writePos++] = y1;
        currentChunk.vertices[currentChunk.writePos++] = uv.right;
        currentChunk.vertices[currentChunk.writePos++] = uv.top;
        // 3
        currentChunk.vertices[currentChunk.writePos++] = x2; // Vertex 3
        currentChunk.vertices[currentChunk.writePos++] = y2;
        currentChunk.vertices[currentChunk.writePos++] = uv.right;
        currentChunk.vertices[currentChunk.writePos++] = uv.bottom;
        // 4
        currentChunk.vertices[currentChunk.writePos++] = x1; // Vertex 4
        currentChunk.vertices[currentChunk.writePos++] = y2;
        currentChunk.vertices[currentChunk.writePos++] = uv.left;
        currentChunk.vertices[currentChunk.writePos++] = uv.bottom;

        currentChunk.quadCount++;
        quadCount++;
    }

    /**
     * One fixed-size slice of the batch: writePos is the next free float in vertices, and
     * quadCount is how many of its quads upload copies.
     */
    class Chunk {
        float[] vertices;
        short[] indices;
        int quadCount = 0, writePos = 0;
    }

}
