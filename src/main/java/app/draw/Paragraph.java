/*
 * Holds one line's styled runs together with its alignment, font size and list prefix; translate
 * moves every run, and any shape attached to it, by the same offset.
 */
package app.draw;

import com.pellevex.data.AppSettings;

import java.util.ArrayList;

public class Paragraph {
	public ArrayList<TextRun> runs = new ArrayList<TextRun>();
	public Anchor align = Anchor.CENTER;
	public int size = AppSettings.pendingFontSize;
	public String fontName = "sans";
	public float width = 0;
	public float height = 0;
	public String prefix = null;
	public int level = 0;
	public Paragraph(){
		
	}
	
	public void addRun(TextRun run){
		runs.add(run);
	}
	
	public boolean hasRuns(){
		return runs.size() > 0;
	}
	
	public void translate(float x, float y){
		for(TextRun run : runs){
			run.x += x;
			run.y += y;
			if(run.drawable != null){
				run.drawable.move(x, y);
			}
		}
	}

	/**
	 * Copies only the layout fields; the new paragraph starts with no runs.
	 */
	public Paragraph copy(){
		Paragraph np = new Paragraph();
		np.prefix = prefix;
		np.align = align;
		np.size = size;
		np.level = level;
		np.fontName = fontName;
		np.width = width;
		np.height = height;
		return np;
	}
}
