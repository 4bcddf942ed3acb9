/*
 * Draws one textured, tinted triangle list from a vertex buffer and an index buffer, then restores
 * the GL bindings; release deletes both buffers.
 */
package app.render.font;

import android.opengl.GLES20;

import app.render.Canvas2;
import app.render.GlUtil;
import app.theme.ThemeColor;

public class DrawCall {
  public int vertexBuffer = 0;
  public int indexBuffer = 0;
  public int indexCount = 0;
  public ThemeColor color = ThemeColor.textDefault;
  public int textureId = 0;

  public void draw(Canvas2 canvas, float[] matrix) {
    GLES20.glUseProgram(canvas.shader.program);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
    GLES20.glUniform1i(canvas.shader.textureLocation, 0);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
    GLES20.glEnableVertexAttribArray(canvas.shader.positionLocation);
    // Vertices are interleaved as four floats (16 bytes): x, y at byte 0 and texture coordinates
    // at byte 8.
    GLES20.glVertexAttribPointer(canvas.shader.positionLocation, 2, GLES20.GL_FLOAT, false, Float.BYTES * 4, 0);
    GLES20.glEnableVertexAttribArray(canvas.shader.texCoordLocation);
    GLES20.glVertexAttribPointer(canvas.shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, Float.BYTES * 4, Float.BYTES * 2);
    GLES20.glUniformMatrix4fv(canvas.shader.matrixLocation, 1, false, matrix, 0);
    // The ThemeColor components reach the color uniform as one RGBA vec4.
    float[] rgba = new float[4];
    rgba[0] = this.color.red;
    rgba[1] = this.color.green;
    rgba[2] = this.color.blue;
    rgba[3] = this.color.alpha;
    GLES20.glUniform4fv(canvas.shader.colorLocation, 1, rgba, 0);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
    // Indices are unsigned shorts, so one call can address at most 65536 vertices.
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
    // Buffers, texture and attribute arrays are unbound so later draws do not read this call's
    // data.
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GLES20.glDisableVertexAttribArray(canvas.shader.positionLocation);
    GLES20.glDisableVertexAttribArray(canvas.shader.texCoordLocation);
  }

  /**
   * Deletes both buffers but leaves their ids in the fields, so draw must not run after release.
   */
  public void release() {
    GlUtil.deleteBuffer(this.vertexBuffer);
    GlUtil.deleteBuffer(this.indexBuffer);
  }
}
