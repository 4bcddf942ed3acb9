/*
 * Packs a stroke mesh, six floats per vertex, into GL buffers and draws it with the canvas's
 * per-vertex colour program. It also supplies the direct-buffer helpers that GeometryRenderer
 * uploads through.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Holds a per-vertex-colour triangle mesh (x, y, r, g, b, a per vertex) in GL buffers and draws it.
 */
public class StrokeRenderer {
  static final int FLOATS_PER_VERTEX = 6;

  int vertexBuffer = 0;
  int indexBuffer = 0;
  int indexCount = 0;

  /** Uploads the used part of the mesh, replacing what was loaded before. */
  public void load(ColorScheme mesh) {
    release();
    if (mesh == null || mesh.vertices == null || mesh.indices == null) return;
    // Only vertexCount vertices go up, capped by the array: a vertexCount of 10 gives 60 floats,
    // or the array length if that is shorter.
    int floats = Math.min(mesh.vertices.length, mesh.vertexCount * FLOATS_PER_VERTEX);
    int count = Math.min(mesh.indices.length, mesh.indexCount);
    // An empty mesh leaves indexCount at 0, so draw does nothing.
    if (floats <= 0 || count <= 0) return;
    vertexBuffer = GlUtil.createFloatVbo(floatBuffer(mesh.vertices, floats), 0);
    indexBuffer = GlUtil.createShortVbo(shortBuffer(mesh.indices, count), 0);
    indexCount = count;
  }

  public void draw(Canvas2 canvas, float[] matrix) {
    if (indexCount == 0) return;
    Canvas2.Program p = canvas.colorProgram;
    GLES20.glUseProgram(p.program);
    GLES20.glUniformMatrix4fv(p.matrixLocation, 1, false, matrix, 0);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
    GLES20.glEnableVertexAttribArray(p.positionLocation);
    GLES20.glVertexAttribPointer(p.positionLocation, 2, GLES20.GL_FLOAT, false, Float.BYTES * FLOATS_PER_VERTEX, 0);
    GLES20.glEnableVertexAttribArray(p.texCoordLocation);
    // Colour starts 8 bytes in, after x and y, and vertices are 24 bytes apart. In this program
    // texCoordLocation is the a_Color slot.
    GLES20.glVertexAttribPointer(p.texCoordLocation, 4, GLES20.GL_FLOAT, false, Float.BYTES * FLOATS_PER_VERTEX, Float.BYTES * 2);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    GLES20.glDisableVertexAttribArray(p.positionLocation);
    // Turning the second slot's array off again lets the other programs read its generic value
    // there.
    GLES20.glDisableVertexAttribArray(p.texCoordLocation);
  }

  /** Frees the GL buffers; safe to call again. */
  public void release() {
    if (vertexBuffer != 0) GlUtil.deleteBuffer(vertexBuffer);
    if (indexBuffer != 0) GlUtil.deleteBuffer(indexBuffer);
    vertexBuffer = 0;
    indexBuffer = 0;
    indexCount = 0;
  }

  /**
   * GL needs a direct buffer in native byte order, and rewinding to 0 makes reading start at the
   * first float. length must not exceed data.length, which both load methods ensure with Math.min.
   */
  static FloatBuffer floatBuffer(float[] data, int length) {
    FloatBuffer b = ByteBuffer.allocateDirect(length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
    b.put(data, 0, length);
    b.position(0);
    return b;
  }

  static ShortBuffer shortBuffer(short[] data, int length) {
    ShortBuffer b = ByteBuffer.allocateDirect(length * Short.BYTES).order(ByteOrder.nativeOrder()).asShortBuffer();
    b.put(data, 0, length);
    b.position(0);
    return b;
  }
}
