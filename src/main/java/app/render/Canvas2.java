package app.render;

import android.opengl.GLES20;
import android.util.Log;

import app.font.FontManager;

/**
 * GL state of one context: the shader programs and their locations, the current matrix, the font
 * manager, the zoom and the text generation counter that tells cached text batches to rebuild.
 */
public class Canvas2 {
  private static final String TAG = "Canvas2";

  /** Attribute slots shared by every program, bound before linking. */
  static final int POSITION_SLOT = 0;
  /**
   * The second attribute is a_TexCoord in the image and mask programs and a_Color in the colour
   * program.
   */
  static final int SECOND_SLOT = 1;

  // The tex-coord attribute's z is 0 when an array feeds it (size 2) and 1 from the generic value
  // set in initShaders when the array is off, so the same program draws flat colour too.
  private static final String VERTEX_SHADER =
      "uniform mat4 u_Matrix;\n"
    + "attribute vec4 a_Position;\n"
    + "attribute vec4 a_TexCoord;\n"
    + "varying vec4 v_TexCoord;\n"
    + "void main() {\n"
    + "  v_TexCoord = a_TexCoord;\n"
    + "  gl_Position = u_Matrix * a_Position;\n"
    + "}\n";

  /** RGBA image times tint colour. */
  private static final String IMAGE_FRAGMENT_SHADER =
      "precision mediump float;\n"
    + "uniform vec4 u_Color;\n"
    + "uniform sampler2D u_Texture;\n"
    + "varying vec4 v_TexCoord;\n"
    + "void main() {\n"
    + "  vec4 t = mix(texture2D(u_Texture, v_TexCoord.xy), vec4(1.0), v_TexCoord.z);\n"
    + "  gl_FragColor = u_Color * t;\n"
    + "}\n";

  /** Alpha mask (glyph pages) in one colour. */
  private static final String MASK_FRAGMENT_SHADER =
      "precision mediump float;\n"
    + "uniform vec4 u_Color;\n"
    + "uniform sampler2D u_Texture;\n"
    + "varying vec4 v_TexCoord;\n"
    + "void main() {\n"
    + "  float a = mix(texture2D(u_Texture, v_TexCoord.xy).a, 1.0, v_TexCoord.z);\n"
    + "  gl_FragColor = vec4(u_Color.rgb, u_Color.a * a);\n"
    + "}\n";

  /** Per-vertex colour (stroke meshes: x, y, r, g, b, a). */
  private static final String COLOR_VERTEX_SHADER =
      "uniform mat4 u_Matrix;\n"
    + "attribute vec4 a_Position;\n"
    + "attribute vec4 a_Color;\n"
    + "varying vec4 v_Color;\n"
    + "void main() {\n"
    + "  v_Color = a_Color;\n"
    + "  gl_Position = u_Matrix * a_Position;\n"
    + "}\n";

  /**
   * This shader has no u_Color, because the vertex colour is used as is; colorLocation is -1 for
   * this program.
   */
  private static final String COLOR_FRAGMENT_SHADER =
      "precision mediump float;\n"
    + "varying vec4 v_Color;\n"
    + "void main() {\n"
    + "  gl_FragColor = v_Color;\n"
    + "}\n";

  /** One linked program and its locations; texCoordLocation is the colour attribute of vertex-colour programs. */
  public static class Program {
    public int program;
    public int positionLocation;
    public int texCoordLocation;
    public int matrixLocation;
    public int colorLocation;
    public int textureLocation;
  }

  /** Flat colour and glyph (alpha mask) program. */
  public Program shader = new Program();
  /** Per-vertex colour program for stroke meshes. */
  public Program colorProgram = new Program();

  /** Image program (RGBA texture times colour, flat colour without tex coords). */
  public int program;
  public int positionLocation;
  public int texCoordLocation;
  public int matrixLocation;
  public int colorLocation;
  public int textureLocation;

  /** Matrix of the current pass (world or screen). */
  public float[] transform = new float[16];

  public FontManager fontManager;

  public float zoom = 1f;

  /** Bumped whenever text must be rebuilt (glyph quality changed); batches keep the value they were built with. */
  public int drawOrder = 1;

  /**
   * Compiles and links the programs; called from onSurfaceCreated, so every context gets fresh
   * ids. Text built for the old context is rebuilt.
   */
  public void initShaders() {
    // The image program's ids are kept only in the flat fields below, not in a Program object.
    Program image = link(VERTEX_SHADER, IMAGE_FRAGMENT_SHADER, "a_TexCoord", "u_Texture");
    program = image.program;
    positionLocation = image.positionLocation;
    texCoordLocation = image.texCoordLocation;
    matrixLocation = image.matrixLocation;
    colorLocation = image.colorLocation;
    textureLocation = image.textureLocation;
    shader = link(VERTEX_SHADER, MASK_FRAGMENT_SHADER, "a_TexCoord", "u_Texture");
    colorProgram = link(COLOR_VERTEX_SHADER, COLOR_FRAGMENT_SHADER, "a_Color", null);
    // Value read by a_TexCoord while its array is disabled: z = 1 selects the flat colour.
    GLES20.glVertexAttrib4f(SECOND_SLOT, 0f, 0f, 1f, 1f);
    drawOrder++;
  }

  private static Program link(String vertexSource, String fragmentSource, String secondAttribute, String sampler) {
    Program p = new Program();
    int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
    int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
    int id = GLES20.glCreateProgram();
    GLES20.glAttachShader(id, vertexShader);
    GLES20.glAttachShader(id, fragmentShader);
    GLES20.glBindAttribLocation(id, POSITION_SLOT, "a_Position");
    // Binding before linking fixes slots 0 and 1 in every program, so the one generic value set on
    // slot 1 serves all of them.
    GLES20.glBindAttribLocation(id, SECOND_SLOT, secondAttribute);
    GLES20.glLinkProgram(id);
    int[] status = new int[1];
    GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
    // Failures are logged only; the id is still stored and used.
    if (id != 0 && status[0] == 0) {
      Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(id));
    }
    // The shaders stay attached; deleting them now frees them with the program.
    GLES20.glDeleteShader(vertexShader);
    GLES20.glDeleteShader(fragmentShader);
    p.program = id;
    p.positionLocation = POSITION_SLOT;
    p.texCoordLocation = SECOND_SLOT;
    // Gets -1 when the program lacks the uniform; GL ignores uniform calls at -1.
    p.matrixLocation = GLES20.glGetUniformLocation(id, "u_Matrix");
    p.colorLocation = GLES20.glGetUniformLocation(id, "u_Color");
    // The colour program has no sampler.
    p.textureLocation = sampler == null ? -1 : GLES20.glGetUniformLocation(id, sampler);
    return p;
  }

  private static int compile(int type, String source) {
    int id = GLES20.glCreateShader(type);
    GLES20.glShaderSource(id, source);
    GLES20.glCompileShader(id);
    int[] status = new int[1];
    GLES20.glGetShaderiv(id, GLES20.GL_COMPILE_STATUS, status, 0);
    // Failures are logged only; the id is still returned and attached, so linking reports the
    // failure too.
    if (id != 0 && status[0] == 0) {
      Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(id));
    }
    return id;
  }

  /**
   * Zoom of the current pass. Text is rasterised at 1x, 2x or 4x its size by zoom; a change of
   * that quality drops the queued glyph quads and bumps drawOrder so shapes rebuild their text.
   */
  public void setScale(float scale) {
    this.zoom = scale;
    // For example, zoom 1.5 gives quality 2 and zoom 3 gives 4; any zoom at or below 1 gives 1.
    int quality = scale <= 1f ? 1 : (scale <= 2f ? 2 : 4);
    // Only a change of quality bumps drawOrder, not zoom alone. Without a font manager, nothing is
    // rebuilt.
    if (fontManager != null && fontManager.quality != quality) {
      fontManager.setQuality(quality);
      drawOrder++;
    }
  }

  /** Logs every pending GL error with the given label. */
  public static void checkGlError(String label) {
    int error;
    // glGetError returns one flag per call, so the loop runs until all flags are cleared.
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Log.e(TAG, label + ": glError " + error);
    }
  }
}
