/*
 * Groups paragraphs under one alignment tag; translate adds the shift to offsetX and offsetY and
 * moves every paragraph by it.
 */
package app.draw;

import java.util.ArrayList;

public class TextBlock {
	public ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();
	public Tag alignment = Tag.CENTER;
	public float startX = 0;
	public float startY = 0;
	public float offsetX = 0;
	public float offsetY = 0;
	
	public void translate(float x, float y){
		offsetX += x;
		offsetY += y;
		for(Paragraph p : paragraphs){
			p.translate(x, y);
		}
	}
}
