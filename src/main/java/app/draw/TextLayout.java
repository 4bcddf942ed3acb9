package app.draw;

import android.opengl.GLES20;

import app.render.Canvas2;
import app.render.font.DrawBatch;
import app.render.font.DrawCall;
import app.shape2.PolylineShape;
import app.theme.ThemeColor;

import java.util.ArrayList;

/** Builds a batch of visual items */
public class TextLayout {
	//render text 
	public static DrawBatch buildLayout(ArrayList<TextBlock> blocks, Canvas2 c2, ThemeColor lineColor) {
		// Collects glyph draw calls and attached shapes in one pass, so text and attachments are
		// rebuilt together.
		DrawBatch batch = new DrawBatch();
		ArrayList<DrawCall> calls = new ArrayList<DrawCall>();
		ArrayList<PolylineShape> shapes = new ArrayList<PolylineShape>();
		batch.calls = calls; //set list of draw calls
		batch.shapes = shapes;
		//prepare to draw text
		c2.fontManager.begin(c2.drawOrder);
		
		for(TextBlock block : blocks){
			for(Paragraph p : block.paragraphs){
				if(p.runs != null){
					for(TextRun run : p.runs){
						if(run.text.length() > 0){
							c2.fontManager.drawText(run.text.toString(), run.x, run.y, run.font);
						}
						if(run.drawable != null){
							run.drawable.setStrokeColor(lineColor); //can alter color from here
							shapes.add(run.drawable); //add to list of drawble shapes
						}
					}
				}
			}
		}
		
		// end() must follow every drawText issued after begin(); draw calls are only available
		// once the renderer has been ended.
		calls.addAll(c2.fontManager.collectBatches(lineColor));
		// Keeping the draw order lets later batches continue from where this text left off.
		batch.drawOrder = c2.drawOrder; //save last draw order
		
		return batch;
	}
	//draw the complete text layout
	public static void draw(DrawBatch batch, Canvas2 canvas, float[] matrix){
		if(batch != null){
			//if has calls: render text
			if(batch.calls != null){
				// Glyphs rely on alpha blending, so it is enabled only around text calls and
				// disabled before shapes are drawn.
				GLES20.glEnable (GLES20.GL_BLEND);
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				for(DrawCall call : batch.calls){
					call.draw(canvas, matrix);
				}
				//disable blending
				GLES20.glDisable (GLES20.GL_BLEND);
			} //end text rendering
			if(batch.shapes != null){
				//render attachments
				for(PolylineShape shape : batch.shapes){
					shape.drawWith(canvas, matrix);
				}
			} //end attachment render
		} //end main if
	}
}
