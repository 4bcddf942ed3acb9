/*
 * Holds one stretch of text in a single style, font and position, with an optional shape drawn
 * alongside it.
 */
package app.draw;

import app.font.FontSpec;

import app.shape2.PolylineShape;

public class TextRun {
	public FontSpec font ;
	public StringBuilder text = new StringBuilder();
	public float x, y; //position
	public String fontName = "sans";
	public float scale = 1; //scaling factor for font size (for bold header etc)
	public boolean underline = false;
	public boolean italic = false;
	public boolean bold = false;
	public boolean superscript = false;
	public boolean subscript = false;
	public boolean newBlock = false;
	public Anchor anchor = Anchor.CENTER;
	public TextRun(){
		
	}
	public PolylineShape drawable = null;
	
	/**
	 * Carries over the style flags, font name, anchor and font; the text starts empty, and
	 * position, scale, newBlock and drawable keep their defaults.
	 */
	public TextRun copy(){
		TextRun nt = new TextRun();
		nt.fontName = this.fontName;
		nt.underline = this.underline;
		nt.italic = this.italic;
		nt.bold = this.bold;
		nt.subscript = this.subscript;
		nt.superscript = this.superscript;
		nt.anchor = this.anchor;
		nt.font = this.font;
		return nt;
	}
	
}
