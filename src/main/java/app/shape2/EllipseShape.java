/*
 * Represents an ellipse centred on position, with maxWidth and height as its full axis lengths,
 * that draws itself with OpenGL ES 2.0 and answers hit tests. Geometry and texture changes from
 * move, scaleFrom, setTexture and markDirty only set redrawNeeded. drawWith then rebuilds the rim
 * vertex buffer, and texture coordinates when a texture is set, on the next frame. Drawing uses
 * the shader program and attribute and uniform locations held by the Canvas2, either as a tinted
 * textured fill or as a filled fan plus a faint outline. contains undoes rotation before testing a
 * point, and createLayout places any label text at the centre.
 */
package app.shape2;

import android.opengl.GLES20;

import app.text.Configurable;
import app.render.Canvas2;
import app.draw.Anchor;
import app.draw.ShapeTextLayout;
import app.texture.cache.LoadedTexture;

import com.pellevex.data.ApplicationData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class EllipseShape extends BaseShape implements StyledRenderable {

	/**
	 * Rim vertices as x,y float pairs in a direct, native-order buffer, the form GL needs for
	 * client-side attribute arrays; null until the first drawWith.
	 */
	private FloatBuffer vertexBuffer;
	/**
	 * Texture coordinates matching vertexBuffer pair for pair; only filled while a texture with a
	 * positive id is present.
	 */
	protected FloatBuffer textureBuffer;
	protected LoadedTexture texture;
	private boolean rectangular = false;
	/**
	 * When true, drawWith uses 120 rim points instead of 240.
	 */
	protected boolean lowDetail = false;
	protected boolean highlighted = false;

	float unitSquare[] = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, };
	protected ArrayList<Point2D> points = new ArrayList<>();

	public EllipseShape() {
		shapeType = ShapeType.ROUND;
	}

	@Override
	public void drawWith(Canvas2 d, float[] mvpMatrix) {
		// segmentCount is both the number of rim vertices built below and the vertex count passed
		// to every glDrawArrays call.
		int segmentCount = lowDetail ? 120 : 240;

		// Rebuilds only on the first draw or after a geometry or texture change, so an unchanged
		// shape reuses its buffers across frames.
		if (vertexBuffer == null || redrawNeeded) {
			float[] vertexCoords = new float[segmentCount * 2];
			float angle = 0;
			for (int i = 0; i < segmentCount; i++) {
				// Cos and sin are scaled by half the width and height: with width 4 and height 2
				// at (0,0) the first vertex is (2,0) and the quarter-turn vertex is about (0,1).
				vertexCoords[2 * i] = position.getX() + maxWidth * (float) Math.cos(angle) / 2f;
				vertexCoords[2 * i + 1] = position.getY() + height * (float) Math.sin(angle) / 2f;
				angle = (float) (angle + 2.0 * Math.PI / segmentCount);
			}

			// Load texture coords (the angle continues from the vertex loop)
			if (texture != null && texture.textureId > 0) {
				float[] textureCoords = new float[segmentCount * 2];
				for (int i = 0; i < segmentCount; i++) {
					// Maps the unit circle onto the 0..1 texture square, so angle 0 gives (1, 0.5)
					// and a half turn gives (0, 0.5); the texture's inscribed ellipse is stretched
					// over the shape.
					textureCoords[2 * i] = .5f + .5f * (float) Math.cos(angle);
					textureCoords[2 * i + 1] = .5f + .5f * (float) Math.sin(angle);
					angle = (float) (angle + 2.0 * Math.PI / segmentCount);
				}
				// Four bytes per float: with 240 segments this is 480 floats, or 1920 bytes.
				ByteBuffer byteBuf = ByteBuffer.allocateDirect(textureCoords.length * 4);
				byteBuf.order(ByteOrder.nativeOrder());
				textureBuffer = byteBuf.asFloatBuffer();
				textureBuffer.put(textureCoords);
				textureBuffer.position(0);
			}

			ByteBuffer vByteBuf = ByteBuffer.allocateDirect(vertexCoords.length * Float.BYTES);
			vByteBuf.order(ByteOrder.nativeOrder());
			vertexBuffer = vByteBuf.asFloatBuffer();
			vertexBuffer.put(vertexCoords);
			vertexBuffer.position(0);
			redrawNeeded = false;
		}

		// Fills textureBuffer when a texture is present but the rebuild above did not create it,
		// starting the angle from zero.
		if (texture != null && texture.textureId > 0 && textureBuffer == null) {
			float[] textureCoords = new float[segmentCount * 2];
			float angle = 0;
			for (int i = 0; i < segmentCount; i++) {
				textureCoords[2 * i] = .5f + .5f * (float) Math.cos(angle);
				textureCoords[2 * i + 1] = .5f + .5f * (float) Math.sin(angle);
				angle = (float) (angle + 2.0 * Math.PI / segmentCount);
			}
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(textureCoords.length * Float.BYTES);
			byteBuf.order(ByteOrder.nativeOrder());
			textureBuffer = byteBuf.asFloatBuffer();
			textureBuffer.put(textureCoords);
			textureBuffer.position(0);
		}

		float[] color = new float[] { strokeColor.red, strokeColor.green, strokeColor.blue, strokeColor.alpha };

		GLES20.glUseProgram(d.program); // Bind the compiled shader program to the
										// object

		GLES20.glEnableVertexAttribArray(d.positionLocation);
		// Two floats per vertex with stride 0, matching the tightly packed x,y pairs in
		// vertexBuffer.
		GLES20.glVertexAttribPointer(d.positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		GLES20.glUniformMatrix4fv(d.matrixLocation, 1, false, mvpMatrix, 0);

		// Textured path tints the texture with the fill colour when one is visible, otherwise
		// with plain white.
		if (texture != null && texture.textureId > 0) {
			GLES20.glEnable(GLES20.GL_BLEND);
			// Standard alpha blending, so transparent texels show what was drawn beneath.
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			// Set color with outline
			float[] textshader = new float[] { 1, 1, 1, 1 };
			// A transparent fill would hide the texture, so white is kept as the tint in that case
			// as well as when there is no fill.
			if (fillColor != null && !fillColor.isTransparent())
				textshader = new float[] { fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha };
			GLES20.glUniform4fv(d.colorLocation, 1, textshader, 0);

			// Set the active texture unit to texture unit 0.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

			// Bind the texture to this unit.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);

			// Tell the texture uniform sampler to use this texture in the
			// shader by binding to texture unit 0.
			GLES20.glUniform1i(d.textureLocation, 0);

			GLES20.glVertexAttribPointer(d.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
			Canvas2.checkGlError("glVertexAttribPointer  maTextureHandle");
			GLES20.glEnableVertexAttribArray(d.texCoordLocation);
			Canvas2.checkGlError("glEnableVertexAttribArray  maTextureHandle");
			// A fan whose hub is the first rim vertex covers the whole ellipse because the shape
			// is convex, so every triangle stays inside it.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, segmentCount);

			// Unbinds the texture and disables blending so the state set above does not carry over
			// to later draws.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glDisable(GLES20.GL_BLEND);
		} else {
			// Untextured path fills with the fill colour and then traces the rim in stroke colour
			// at fixed 0.3 alpha.
			if (fillColor != null) {
				GLES20.glUniform4fv(d.colorLocation, 1, new float[] { fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha }, 0);
				// The fill is skipped when fillColor is null, leaving only the outline.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, segmentCount);
			}

			// The 3-pixel width stays set in GL until something changes it.
			GLES20.glLineWidth(3f);
			GLES20.glUniform4fv(d.colorLocation, 1, new float[] { strokeColor.red, strokeColor.green, strokeColor.blue, .3f }, 0);
			// LINE_LOOP joins the last rim vertex back to the first, closing the outline.
			GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, segmentCount);
		}

		// The attribute arrays are disabled again so later draws do not read this shape's client
		// buffers.
		GLES20.glDisableVertexAttribArray(d.positionLocation);
		if (texture != null && texture.textureId > 0)
			GLES20.glDisableVertexAttribArray(d.texCoordLocation);
	}

	@Override
	public void move(float deltaX, float deltaY) {
		position.setX(position.getX() + deltaX);
		position.setY(position.getY() + deltaY);
		if (layout != null) {
			// The laid-out text is shifted by the same delta instead of being laid out again.
			layout.translate(deltaX, deltaY);
			layoutDone = true;
		}

		redrawNeeded = true;
	}

	@Override
	public void markDirty(boolean modified) {
		// The modified flag is ignored; any call forces the buffers to be rebuilt on the next
		// draw.
		redrawNeeded = true;
	}

	@Override
	public Shape copy() {
		// A fresh Point2D keeps the copy from sharing, and moving, this shape's position object.
		Point2D copyPos = new Point2D(position.getX(), position.getY());
		EllipseShape newShape = new EllipseShape(copyPos, maxWidth, height);
		copyTo(newShape);
		return newShape;
	}

	@Override
	public LoadedTexture getPaint() {
		return texture;
	}

	@Override
	public void copyTo(Shape shape) {
		if (shape instanceof EllipseShape) {
			EllipseShape copy = (EllipseShape) shape;
			// The copy receives the same LoadedTexture object rather than a new texture; the rest
			// of the state is copied by super.copyTo.
			if (getPaint() != null)
				copy.setTexture(getPaint());
		}
		super.copyTo(shape);
	}

	public EllipseShape(Point2D location, float width, float height) {
		shapeType = ShapeType.ROUND;
		// The given Point2D is kept as is, so later move and scaleFrom calls change the caller's
		// object too.
		this.position = location;
		maxWidth = width;
		this.height = height;
	}

	/*
	 * Helper method to determine if a point falls inside an ellipse or other
	 * shape Equation of ellipse -> (x - x0)^2/(a/2)^2 + (y-y0)^2/(b/2)^2 = 1
	 */
	@Override
	public boolean contains(Point2D point) {
		// The rotation angle is truncated to int, so values between -1 and
		// 1 skip the inverse rotation.
		if ((int) rotation != 0) {
			/* Rotate point back around the center */
			point = Point2D.rotateAround(position, -rotation, point);
		}
		if (rectangular) {
			// Inclusive bounds of the box; the point has already been unrotated, so the test is
			// made in the shape's own frame.
			float x0 = this.position.x - maxWidth / 2f;
			float x1 = this.position.x + maxWidth / 2f;
			float y0 = this.position.y - height / 2f;
			float y1 = this.position.y + height / 2f;
			if (point.x >= x0 && point.x <= x1)
				if (point.y >= y0 && point.y <= y1)
				{
					return true;
				}
			return false;
		}
		float x = point.x;
		float x0 = position.x;
		float maxWidth2 = maxWidth * maxWidth;
		float y = point.y;
		float y0 = position.y;
		float height2 = height * height;
		// Normalised ellipse test: for width 4 and height 2 centred at (0,0), point (1, 0.5) gives
		// 1/4 + 0.25/1 = 0.5, so it is inside. A zero width or height turns a term into Infinity
		// or NaN, so such an ellipse contains no point.
		return ((x - x0) * (x - x0) / (maxWidth2 / 4) + (y - y0) * (y - y0) / (height2 / 4)) <= 1;
	}

	@Override
	public void resize(float scaleX, float scaleY) {
		float w = maxWidth;
		float h = height;
		// Anchoring at the top-left corner of the bounding box keeps that corner fixed while the
		// size changes.
		Point2D topLeft = new Point2D(position.x - w / 2, position.y - h / 2);
		scaleFrom(topLeft, scaleX, scaleY);
	}

	@Override
	public void scaleFrom(Point2D anchor, float scaleX, float scaleY) {
		// When angleBetween gives the direction from anchor to centre, the centre becomes the
		// anchor plus its offset scaled per axis. From resize, with width 4 and scaleX 2, the
		// centre goes from 2 to 4 right of the corner while the width becomes 8, so the corner
		// stays put.
		double angle = GeometryUtils.angleBetween(anchor, position);
		double distance = GeometryUtils.distance(anchor, position);

		// move the center by the scaled distance from the anchor
		position.x = (float) (anchor.x + Math.cos(angle) * distance * scaleX);
		position.y = (float) (anchor.y + Math.sin(angle) * distance * scaleY);

		// Math.abs keeps the size positive for negative scales, which instead move the centre to
		// the other side of the anchor.
		maxWidth = Math.abs(maxWidth * scaleX);
		height = Math.abs(height * scaleY);
		redrawNeeded = true;
		// Both flags are raised because the new size changes the vertex buffer and the space
		// available to the label.
		textChanged = true;
	}

	@Override
	public void setTexture(LoadedTexture resId) {
		texture = resId;
		// Forces drawWith to rebuild its buffers, including texture coordinates for the new
		// texture.
		redrawNeeded = true;
	}

	@Override
	public ShapeTextLayout createLayout(Configurable paint) {
		// Without text there is no layout, and null is returned.
		if (text != null) {
			float textX = position.getX();
			float textY = position.getY();

			Anchor textAn = alignment;
			// A texture's own anchor takes precedence over the shape's alignment.
			if (texture != null)
				textAn = texture.info.anchor;

			// Text starts at the centre and is bounded by the full width and height.
			return new ShapeTextLayout(text, font, textX, textY, maxWidth, height, ApplicationData.storage, scale, textAn, this);
		}
		return null;
	}

}
