/*
 * Uploads a fill mesh of x, y pairs into a vertex buffer and an index buffer and draws those
 * triangles in a single colour through the canvas's mask program. load must run before draw, and
 * both load and release free the previous buffers.
 */
package app.render;

import android.opengl.GLES20;

import app.theme.ThemeColor;

/**
 * Holds a fill mesh (x, y pairs and triangle indices) in GL buffers and draws it in one colour.
 */
public class GeometryRenderer {
  /**
   * Zero in all three means nothing is loaded; draw checks indexCount alone.
   */
  int vertexBuffer = 0;
  int indexBuffer = 0;
  int indexCount = 0;

  public void load(ColorScheme mesh) {
    release();
    if (mesh == null || mesh.vertices == null || mesh.indices == null) return;
    // A vertexLength of 0 falls back to the whole array: 12 floats with vertexLength 0 upload 12,
    // and with vertexLength 8 upload 8.
    int floats = Math.min(mesh.vertices.length, mesh.vertexLength > 0 ? mesh.vertexLength : mesh.vertices.length);
    int count = Math.min(mesh.indices.length, mesh.indexCount);
    if (floats <= 0 || count <= 0) return;
    vertexBuffer = GlUtil.createFloatVbo(StrokeRenderer.floatBuffer(mesh.vertices, floats), 0);
    indexBuffer = GlUtil.createShortVbo(StrokeRenderer.shortBuffer(mesh.indices, count), 0);
    indexCount = count;
  }

  public void draw(Canvas2 canvas, float[] matrix, ThemeColor color) {
    if (indexCount == 0 || color == null) return;
    // The a_TexCoord array stays off, so its generic z of 1 makes the mask alpha 1 and the colour
    // flat.
    Canvas2.Program p = canvas.shader;
    GLES20.glUseProgram(p.program);
    GLES20.glUniformMatrix4fv(p.matrixLocation, 1, false, matrix, 0);
    GLES20.glUniform4f(p.colorLocation, color.red, color.green, color.blue, color.alpha);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
    GLES20.glEnableVertexAttribArray(p.positionLocation);
    GLES20.glVertexAttribPointer(p.positionLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    GLES20.glDisableVertexAttribArray(p.positionLocation);
  }

  public void release() {
    if (vertexBuffer != 0) GlUtil.deleteBuffer(vertexBuffer);
    if (indexBuffer != 0) GlUtil.deleteBuffer(indexBuffer);
    vertexBuffer = 0;
    indexBuffer = 0;
    indexCount = 0;
  }
}
