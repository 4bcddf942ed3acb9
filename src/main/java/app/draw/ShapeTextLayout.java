/*
 * Lays out marked-up text as positioned runs, either inside a closed shape or as a label along a
 * polyline. Each constructor stores the font, metrics provider and alignment, then runs one layout
 * pass. In that pass a MarkupParser splits the text into paragraph groups keyed by placement tag,
 * and wrapLines breaks each group into lines of measured runs. placeOnShape or placeOnPath then
 * shifts those block-local coordinates onto the drawing. The currentBlock field is shared state
 * that the wrapping and placement helpers all write into, so a block must be filled before it is
 * placed; callers then read the blocks, their bounds and size, or translate them.
 */
package app.draw;

import android.util.Pair;

import app.connector.ElbowConnector;
import app.connector.SmartTriangle;
import app.font.FontManager;
import app.font.FontSpec;
import app.font.TextMetrics;
import app.shape2.ArrowTools;
import app.shape2.BoxShape2;
import app.shape2.EllipseShape;
import app.shape2.GeometryUtils;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.ShapeType;
import com.pellevex.data.AppSettings;

import java.util.ArrayList;
import java.util.Map;

public class ShapeTextLayout {
	
	/**
	 * Result of the last layout pass; each pass builds a fresh list and assigns it at the end.
	 */
	public ArrayList<TextBlock> blocks = new ArrayList<TextBlock>();
	private ArrayList<Paragraph> pendingLines = new ArrayList<Paragraph>();
	Paragraph pendingLine = null;
	private ArrayList<Object> items = new ArrayList<Object>();
	private float scale = 1;
	private Anchor alignment = Anchor.CENTER;
	/**
	 * Vertices of the polyline being labelled; the polyline constructor sets it and placeOnPath
	 * reloads it from the shape.
	 */
	private ArrayList<Point2D> points = new ArrayList<Point2D>();
	/**
	 * Link records taken from the parser, replaced on every layout pass.
	 */
	private ArrayList<LinkInfo> connectors = new ArrayList<LinkInfo>();
	/**
	 * Block being built; fillWithBlocks, wrapLines, wrapRun and addLine append to it and placement
	 * reads its alignment and size, so it must be the block passed to those calls.
	 */
	private TextBlock currentBlock;

	private Shape shape;
	private FontManager fontProvider;
	private FontSpec fontSpec;
	public float margin = 0;
	/**
	 * Optional frame that translate moves together with the text.
	 */
	public BoxShape2 container;
	public boolean autoSize = true;
	/**
	 * Inner padding per side; each layout pass sets it for the shape kind, and placement and
	 * getSize read it afterwards.
	 */
	float padX = 5;
	float padY = 5;
	/**
	 * When set, divider lines span the shape's own width instead of the padded text width.
	 */
	boolean smartBox = false;
	/**
	 * Anchor for placement: the shape centre, shifted vertically for triangles.
	 */
	float originX = 0, originY = 0;
	private MarkupParser builder = new MarkupParser();
	/**
	 * Character repeated by fillWithBlocks when the parser halts.
	 */
	char fillChar = '\u2588';
	boolean hasBorder = false;
	
	/**
	 * Asks the font provider for metrics of the spec; with none available the text measures as
	 * zero width.
	 */
	public float measureWidth(String s, FontSpec font)
	{
		TextMetrics m = fontProvider.getFont(font);
		if(m!=null)
		{
			return m.getTextWidth(s);
		}
		return 0;
	}
	
	/**
	 * Parses the text, picks padding and anchor for the shape kind, then builds one block per
	 * placement tag and positions it on the shape. A new parser is created per call so no parse
	 * state carries between layouts. When the parser halts, the groups are not used and a single
	 * centred block of fill characters covers the padded area instead.
	 */
	public void layoutText(String text, Shape shape, float shapeX, float shapeY)
	{
		MarkupParser builder = new MarkupParser();
		builder.baseFontSize = fontSpec.size;
		builder.defaultAlign = alignment;
		builder.parseText(text, shape);
		connectors = builder.links;
		
		originX = shape.getCenter().x;
		originY = shape.getCenter().y;
		padX = 5;
		padY = 5;
		// Diamonds pad by 20% each way, e.g. a 100 by 60 diamond gives padX 20 and padY 12,
		// leaving 60 by 36 for text.
		if(shape != null && shape.getType() == ShapeType.SDIAMOND)
		{
			padX = shapeX * 0.2f;
			padY = shapeY * 0.2f;
		}
		else if(shape!=null && shape instanceof SmartTriangle)
		{
			// The anchor moves down a quarter of the height when the trend is UP and up otherwise,
			// and vertical padding is 40% of the height.
			if(GeometryUtils.trend(((SmartTriangle)shape).getPoints())==GeometryUtils.Trend.UP)
			{
				originY = shape.getCenter().y+shapeY/4;
			}
			else
				originY = shape.getCenter().y-shapeY/4;
			
			padX = shapeX * 0.2f;
			padY = shapeY * 0.4f;
			
		}
		else if(shape != null && shape instanceof EllipseShape)
		{
			padX = shapeX * 0.1f;
			padY = shapeY * 0.1f;
		}
		else
		{
			padX = 5;
			padY = 5;
			if(shape != null && shape.getType() == ShapeType.SMARTBOX)
			{
				smartBox = true;
			}
		}
		// Filled locally and assigned at the end so blocks holds only this pass's output.
		ArrayList<TextBlock> blockList = new ArrayList<TextBlock>();
		if(builder.halted)
		{
			currentBlock = new TextBlock();
			currentBlock.alignment = Tag.CENTER;
			blockList.add(currentBlock);
			// Available area is the shape size minus padding on both sides, e.g. width 120 with
			// padX 5 leaves 110.
			fillWithBlocks(shapeX-padX*2, shapeY-padY*2);
			placeOnShape(currentBlock, shapeX-padX*2);
		}
		else
		{
			// Each tag becomes its own block; wrapping must finish first because placement centres
			// on the block's final width and height, held in startX and startY.
			for (Map.Entry<Tag, ArrayList<Paragraph>> entry : builder.groups.entrySet()) 
			{
				currentBlock = new TextBlock();
				currentBlock.alignment = entry.getKey();
				blockList.add(currentBlock);
				wrapLines(entry.getValue(), shapeX-padX*2);
				placeOnShape(currentBlock, shapeX-padX*2);
			}
		}	
		blocks = blockList;
	}
	
	public ArrayList<TextBlock> getBlocks() {
		return blocks;
	}

	public ArrayList<LinkInfo> getConnectors() {
		return this.connectors;
	}

	/**
	 * Same parsing and padding as layoutText, but grouped blocks are only wrapped, not placed, so
	 * their runs keep coordinates relative to the block's own top-left corner; the halted case
	 * still places its fill block.
	 */
	public void layoutPlain(String value, Shape shape, float width, float height) {
		MarkupParser builder = new MarkupParser();
		builder.baseFontSize = fontSpec.size;
		builder.defaultAlign = alignment;
		builder.parseText(value, shape);
		connectors = builder.links;
		
		originX = shape.getCenter().x;
		originY = shape.getCenter().y;
		padX = 5;
		padY = 5;
		if(shape != null && shape.getType() == ShapeType.SDIAMOND)
		{
			padX = width * 0.2f;
			padY = height * 0.2f;
		}
		else if(shape!=null && shape instanceof SmartTriangle)
		{
			if(GeometryUtils.trend(((SmartTriangle)shape).getPoints())==GeometryUtils.Trend.UP)
			{
				originY = shape.getCenter().y+height/4;
			}
			else
				originY = shape.getCenter().y-height/4;
			
			padX = width * 0.2f;
			padY = height * 0.4f;
			
		}
		else if(shape != null && shape instanceof EllipseShape)
		{
			padX = width * 0.1f;
			padY = height * 0.1f;
		}
		else
		{
			padX = 5;
			padY = 5;
			if(shape != null && shape.getType() == ShapeType.SMARTBOX)
			{
				smartBox = true;
			}
		}
		
		ArrayList<TextBlock> blockList = new ArrayList<TextBlock>();
		if(builder.halted)
		{
			currentBlock = new TextBlock();
			currentBlock.alignment = Tag.CENTER;
			blockList.add(currentBlock);
			fillWithBlocks(width-padX*2, height-padY*2);
			placeOnShape(currentBlock, width-padX*2);
		}
		else
		{
			for (Map.Entry<Tag, ArrayList<Paragraph>> entry : builder.groups.entrySet()) 
			{
				currentBlock = new TextBlock();
				currentBlock.alignment = entry.getKey();
				blockList.add(currentBlock);
                wrapLines(entry.getValue(), width-padX*2);
			}
		}
		blocks = blockList;
	}

	/**
	 * The layout reads fontSpec, fontProvider and alignment, so they are assigned before
	 * layoutText runs.
	 */
	public ShapeTextLayout(String text, FontSpec fontSpec, float fontManagerWidth, float fontManagerHeight, 
			float shapeWidth, float shapeHeight, FontManager fontManager, 
			float density, Anchor alignment, Shape s)
	{	
		this.shape = s;
		this.fontProvider = fontManager;
		this.scale = density;
		this.alignment = alignment;
		this.fontSpec = fontSpec;
		layoutText(text, s, shapeWidth, shapeHeight);
	}
	
	/**
	 * Polyline variant: alignment keeps its CENTER default, and because the shape is a
	 * PolylineShape, placement goes through placeOnPath.
	 */
	public ShapeTextLayout(String text, FontSpec fontSpec, float fontManagerWidth, float fontManagerHeight, 
			float shapeWidth, float shapeHeight, FontManager fontManager, 
			float density, PolylineShape s)
	{
		this.fontProvider = fontManager;
		this.scale = density;
        this.points = s.getPoints();
		this.shape = s;
		this.fontSpec = fontSpec;
		layoutText(text, this.shape, shapeWidth, shapeHeight);
		
	}

	/**
	 * plain selects layoutPlain, which leaves grouped blocks unplaced; otherwise this matches the
	 * first constructor.
	 */
	public ShapeTextLayout(String text, FontSpec fontSpec, float fontManagerWidth, float fontManagerHeight, 
			float shapeWidth, float shapeHeight, FontManager fontManager, 
			float density, Anchor alignment, Shape s, boolean plain)
	{
		this.shape = s;
		this.fontProvider = fontManager;
		this.scale = density;
		this.alignment = alignment;
		this.fontSpec = fontSpec;
		if(plain)
			layoutPlain(text, s, shapeWidth, shapeHeight);
		else
			layoutText(text, s, shapeWidth, shapeHeight);
	}

	// fills the area with rows of the fill character
	private void fillWithBlocks(float shapeWidth, float shapeHeight) 
	{
		// Rows and characters per row are the floors of area over line height and over
		// fill-character width. Example: a 100 by 50 area with 10-wide characters and 20-high
		// lines gives 2 rows of up to 10 characters; row 0 gets 9, and row 1, being last, gets 5.
		TextMetrics m = this.fontProvider.getFont(fontSpec);
		float textHeight = m.getHeight();
		float fwidth = m.getCharWidth(fillChar);
		
		int rows = (int) Math.floor(shapeHeight / textHeight);
		int chars = (int) Math.floor(shapeWidth / fwidth);
		
		// The first baseline sits one line height down less the descent, so the first row's glyphs
		// begin at the block top.
		float y = textHeight-m.getDescent();
		// An area shorter than one line still gets one row.
		if(rows==0) rows = 1;
		for (int i = 0; i < rows; i++) 
		{
			float x = 0;
			Paragraph currentLine = new Paragraph();
			TextRun currentRun = new TextRun();
			currentRun.font = fontSpec;
			currentRun.fontName = fontSpec.family;
			int c = chars;
			
			// Rows are staggered: the last of several rows is half length, even rows drop one
			// character and odd rows three; a count of zero or less adds an empty row.
			if(rows > 1 && i == rows-1)
			{
				c = chars / 2;
			}
			else if(i % 2 == 0)
			{
				c = chars-1;
			}
			else
			{
				c = chars - 3;
			}
			
			for(int j = 0; j < c; j++)
			{
				currentRun.text.append(fillChar);
				x += fwidth;
			}
			
			currentRun.x = 0;
			currentRun.y = y;
			y+=textHeight;
			currentLine.height = textHeight;
			// Width is the characters actually emitted times their width, which addLine uses to
			// grow the block.
			currentLine.width = x;
			currentLine.addRun(currentRun);
			addLine(currentBlock, currentLine);
		}
	}

	private void wrapLines(ArrayList<Paragraph> arrayList, float shapeWidth)
	{	
		// Turns each paragraph into one or more lines: runs are measured in their own font and
		// appended while they fit, and an overflowing run goes to wrapRun. y is the current
		// baseline, starting one line height less descent below the block top and advancing by the
		// line height after each finished line.
		float y = 0;
		for (Paragraph p: arrayList)
		{
			Paragraph currentLine = p.copy();
			// The source paragraph's width is reset while the copy accumulates the measured width.
			p.width = 0;
			TextMetrics m = this.fontProvider.getFont(currentLine.fontName, currentLine.level, currentLine.size);
			currentLine.height = m.getHeight();
			if(y==0) y = currentLine.height-m.getDescent();
			for(TextRun run: p.runs)
			{	
				// A newBlock run becomes a horizontal divider through the middle of the current
				// line, spanning the text width or, for smart boxes, the shape width; the break
				// skips the paragraph's remaining runs.
				if(run.newBlock)
				{
					run.drawable = new LabeledLine();
					run.drawable.addPoint(0, y-currentLine.height/2+m.getDescent());
					if(smartBox)
						run.drawable.addPoint(0+shape.getWidth(), y-currentLine.height/2+m.getDescent());
					else
						run.drawable.addPoint(0+shapeWidth, y-currentLine.height/2+m.getDescent());
					// Giving the divider line the block's current width leaves the block width
					// unchanged when addLine compares them.
					currentLine.width = currentBlock.startX;
					currentLine.addRun(run);
					break;
				}	
				
				// Style code is 1 bold, 2 italic, 3 both, 0 neither; e.g. a bold run at scale 1.5
				// with base size 12 gets style 1, size 18.
				int style = 0;
				if(run.bold && run.italic)
				{
					style = 3;
				}
				else if(run.bold)
				{
					style = 1;
				}
				else if(run.italic)
				{
					style = 2;
				}
				// The run's size is its relative scale times the base size, truncated to an int.
				run.font = new FontSpec(run.fontName, style, (int) (run.scale*this.fontSpec.size));
				TextMetrics runMetrics = this.fontProvider.getFont(run.font);
				float runWidth = runMetrics.getTextWidth(run.text.toString());
				
				
				// Superscript and subscript shift by 40% of the run's ascent.
				float superDelta = runMetrics.getAscent()*0.4f;
				// wrapRun adds the full lines itself and leaves the unfinished tail in
				// currentLine, returning the baseline that tail sits on.
				if(currentLine.width + runWidth > shapeWidth)
				{
					y = wrapRun(currentLine, run, shapeWidth, runMetrics, y);
				}
				else
				{
					setRunPosition(run, currentLine.width, y, runWidth, superDelta);
					currentLine.addRun(run);
					currentLine.width += runWidth;
				}
			}
			
			// A paragraph with no runs adds no line and does not advance y.
			if(currentLine.hasRuns())
			{
				y += currentLine.height;
				addLine(currentBlock, currentLine);
			}
		}
	}
	/**
	 * Places the run at baseline y, moved up or down by supOffset for superscript or subscript;
	 * underlined runs get a one-pixel stroke one unit below the baseline, w long.
	 */
	private void setRunPosition(TextRun run, float x, float y, float w, float supOffset) {
		
		if(run.underline)
		{
			run.drawable = new PolylineShape();
			run.drawable.setStrokeWidth(1);
			run.drawable.addPoint(x, y+1);
			run.drawable.addPoint(x+w, y+1);
		}
		run.x = x;
		if(run.superscript)
		{
			run.y = y-supOffset;
		}
		else if(run.subscript)
		{
			run.y = y+supOffset;
		}
		else run.y = y;
	}
	private void addLine(TextBlock currentBlock, Paragraph currentLine) {

		currentBlock.paragraphs.add(currentLine);
		currentBlock.startY = this.currentBlock.startY+currentLine.height;
		if(currentLine.width > this.currentBlock.startX) 
			this.currentBlock.startX = currentLine.width;
	}
	// breaks a run at spaces so that it fits into the given width
	private float wrapRun(Paragraph currentLine, TextRun run, float shapeWidth, TextMetrics m, float y) 
	{
		// Splits the run at spaces across as many lines as needed. l1 is the line being filled;
		// when a piece would overflow, text up to the last fitting space goes on l1, l1 is added
		// to the block and a new line starts at the prefix indent. Example with every character 10
		// wide, width 45 and an empty line: for "aa bb c", "aa" fits but "aa bb" does not, so "aa"
		// is flushed and "bb c" (40) stays on the returned tail line.
		float runWidth;
		float spaceWidth;
		Paragraph l1 = currentLine.copy();
		l1.runs = new ArrayList<TextRun>(currentLine.runs);
		if(l1.prefix!=null)
		{
			// Continuation lines start at the prefix width, so wrapped text begins after the space
			// the prefix takes.
			runWidth = m.getTextWidth(l1.prefix);
		}
		else runWidth = 0;
		
		// Passed on as the superscript and subscript offset, 40% of the ascent as in wrapLines.
		spaceWidth= m.getAscent()*0.4f;
		
		int lastSpace = -1;
		int index = 0;
		int start = 0;
		
		boolean done = false;
		String content = run.text.toString();
		while(!done)
		{
			index = content.indexOf(" ", index);
			// No more spaces: place the remainder, breaking once more at the last fitting space if
			// it overflows.
			if(index == -1)
			{
				String s1 = content.substring(start);
				float w1 = m.getTextWidth(s1);
				if(l1.width + w1 > shapeWidth)
				{
					if(lastSpace>0)
					{
						String s2 = content.substring(start, lastSpace);
						// addRunPiece returns the next baseline, so y moves down one line as l1 is
						// flushed.
						y = addRunPiece(l1, run, s2, m.getTextWidth(s2), spaceWidth, y);
						addLine(currentBlock, l1);
						l1 = currentLine.copy();
						l1.width = runWidth;
						s1 = content.substring(lastSpace+1);
						w1 = m.getTextWidth(s1);
					}
					else if(l1.hasRuns())
					{
						addLine(currentBlock,l1);
						y+=currentLine.height;
						l1 = currentLine.copy();
						l1.width = runWidth;
					}
				}
				// Whitespace-only remainders are dropped; this final return value is ignored so y
				// stays on the tail line, which wrapLines adds and then advances past.
				if(s1.trim().length()>0)
					addRunPiece(l1, run, s1, w1, spaceWidth, y);
				// Hands the unfinished tail back to the caller.
				currentLine.runs = l1.runs;
				currentLine.width = l1.width;
				done = true;
			}
			else
			{
				int cut = lastSpace;
				String s1 = content.substring(start, index);
				float w1 = m.getTextWidth(s1);
				// Text from start up to this space would overflow.
				if(w1+l1.width>shapeWidth)
				{	
					run.copy();
					// An earlier space after start still fit: break there and resume just after
					// it.
					if(cut > 0 && cut >= start)
					{
						String s2 = content.substring(start, cut);
						float w2 = m.getTextWidth(s2);
						cut++;
						y = addRunPiece(l1, run, s2, w2, spaceWidth, y);
						addLine(currentBlock, l1);
						l1 = currentLine.copy();
						l1.width = runWidth;
						lastSpace = -1;
					}
					else if(l1.hasRuns())
					{	
						// Nothing of this text fits beside the existing runs: flush them and retry
						// the same text on a fresh line, keeping this space as a break point.
						addLine(currentBlock,l1);
						y = currentLine.height + y;
						l1 = currentLine.copy();
						l1.width = runWidth;
						cut = start;
						lastSpace = index;
					}
					else
					{
						// A single word wider than an empty line is placed whole and flushed,
						// since it has no space to break at.
						cut = index+1;
						y = addRunPiece(l1, run, s1, w1, spaceWidth, y);
						addLine(currentBlock, l1);
						l1 = currentLine.copy();
						l1.width = runWidth;
						lastSpace = -1;
					}
					start = cut;
				}
				else
				{
					// Still fits; this space becomes the latest break point.
					lastSpace = index;
				}
				index++;
			}
		}
		return y;
	}

	private float addRunPiece(Paragraph currentLine, TextRun run, String s, float w, float supDelta, float target) 
	{
		// Places a copy of run holding only s at the line's current width, leaving the original
		// run unchanged, grows the line width by w and returns the baseline one line height below
		// target.
		float result = 0;
		
		float runWidth;
		runWidth = w;
		run = run.copy();
		run.text = new StringBuilder(s);
		setRunPosition(run, currentLine.width, target, runWidth, supDelta);
		currentLine.runs.add(run);
		currentLine.width+=runWidth;
		result = target+currentLine.height;
		return result;
	}

	private void placeOnPath(TextBlock currentBlock, float shapeWidth) {

        // START and END tags put the label by the first or last point; any other tag positions it
        // around the midpoint from ArrowTools.findMidpoint. x0 ends up as the block's horizontal
        // centre and y0 as its top, and runs are then shifted from block-local to drawing
        // coordinates.
        ArrayList<Paragraph> ps = currentBlock.paragraphs;
		float origin0x = shape.getCenter().x;
		float origin0y = shape.getCenter().y;
        PolylineShape sp = ((PolylineShape) shape);
        
        this.points = sp.getPoints();
        int size = this.points.size();

        Pair<Point2D, Integer> mid = ArrowTools.findMidpoint(sp);
        // set when the label goes beside the line instead of above it
        boolean beside = false;
        Point2D origin;
        int midIndex;
        // Without a midpoint the first vertex is the anchor with segment index 0; a shape with no
        // points is left unplaced.
        if(mid==null)
        {
        	origin = null;
        	midIndex = 0;
        }
        else
        {
        	origin = mid.first;
        	midIndex = mid.second;
        }
        if(origin==null)
        {
        	if(size<=0)
        		return;
        	origin = sp.getPoints().get(0);
        }
        Point2D start, end;
        float dx1, dy1, dx2, dy2;
        // Each case takes the end points plus vectors from the second point to the first and from
        // the second-to-last to the last, which choose the side of an end point the label goes on.
        if(!sp.isClosed() && size==3)
        {
            start = this.points.get(0);
            end = this.points.get(2);
            dx1 = this.points.get(0).getX()-this.points.get(1).getX();
            dy1 = this.points.get(0).getY()-this.points.get(1).getY();
            dx2 = this.points.get(2).getX()-this.points.get(1).getX();
            dy2 = this.points.get(2).getY()-this.points.get(1).getY();
            
        }
        else if(!sp.isClosed() && size==4)
        {
            start = this.points.get(0);
            end = this.points.get(3);
            dx1 = this.points.get(0).getX()-this.points.get(1).getX();
            dy1 = this.points.get(0).getY()-this.points.get(1).getY();
            dx2 = this.points.get(3).getX()-this.points.get(2).getX();
            dy2 = this.points.get(3).getY()-this.points.get(2).getY();

        }
        else if(sp.isClosed())
        {
            start = this.points.get(0);
            end = this.points.get(this.points.size()-1);
            dx1 = this.points.get(0).getX()-this.points.get(1).getX();
            dy1 = this.points.get(0).getY()-this.points.get(1).getY();
            dx2 = this.points.get(this.points.size()-1).getX()-this.points.get(this.points.size()-2).getX();
            dy2 = this.points.get(this.points.size()-1).getY()-this.points.get(this.points.size()-2).getY();

        }
        else
        {
            start = this.points.get(0);
            end = this.points.get(this.points.size()-1);
            dx1 = this.points.get(0).getX()-this.points.get(1).getX();
            dy1 = this.points.get(0).getY()-this.points.get(1).getY();
            dx2 = this.points.get(this.points.size()-1).getX()-this.points.get(this.points.size()-2).getX();
            dy2 = this.points.get(this.points.size()-1).getY()-this.points.get(this.points.size()-2).getY();
        }

        Tag tag = this.currentBlock.alignment;
        float x0;
        float y0;
        if(tag == Tag.START)
        {
        	// If dy1 >= 0 the label's bottom sits padY above the start point, otherwise its top
        	// sits padY below; likewise dx1 picks whether its right edge is padX left of the start
        	// or its left edge padX right.
        	if(dy1 >= 0)
        		y0 = start.getY() - currentBlock.startY - padY;
        	else
        		y0 = start.getY() + padY;
        	if(dx1 >= 0)
        		x0 = start.getX() - currentBlock.startX/2.0f - padX;
        	else
        		x0 = start.getX() + currentBlock.startX/2.0f + padX;
        }
        else if(tag != Tag.END)
        {
        	// beside is read only for two-point lines, where it places the label to the right of
        	// the midpoint instead of above; it is true for Vertical, Backward or Forward
        	// orientation.
        	if(this.points.size()==2)
        	{
        		GeometryUtils.LineOrientation dir = GeometryUtils.simpleOrientation(this.points.get(0), this.points.get(1));
        		if(dir == GeometryUtils.LineOrientation.Vertical || dir == GeometryUtils.LineOrientation.Backward || dir == GeometryUtils.LineOrientation.Forward)
        			beside = true;
        	}
        	else if(sp.isClosed())
        	{
        		GeometryUtils.LineOrientation dir = GeometryUtils.simpleOrientation(this.points.get(0), this.points.get(this.points.size()-1));
        		if(dir == GeometryUtils.LineOrientation.Vertical || dir == GeometryUtils.LineOrientation.Backward || dir == GeometryUtils.LineOrientation.Forward)
        			beside = true;
        	}
        	else if(size > 2 && midIndex < size-2)
        	{
        		GeometryUtils.LineOrientation dir = GeometryUtils.simpleOrientation(this.points.get(midIndex), this.points.get(midIndex+1));
        		if(dir == GeometryUtils.LineOrientation.Vertical || dir == GeometryUtils.LineOrientation.Backward || dir == GeometryUtils.LineOrientation.Forward)
        			beside = true;
        	}
        	// sideOf tells which side of the start-end midpoint the origin lies on, and the label
        	// is pushed that way. Example: sx 1 and sy -1 give a left edge 4 right of the origin
        	// and a bottom edge 4 above it.
        	if(sp instanceof ElbowConnector && !((ElbowConnector) sp).isClosed())
        	{
        		float sx = sideOf(origin.x, start.x, end.x);
        		float sy = sideOf(origin.y, start.y, end.y);
        		x0 = sx*4.0f + (origin.getX() + currentBlock.startX*sx/2.0f);
        		y0 = sy*4.0f + (origin.getY() - currentBlock.startY/2.0f + currentBlock.startY*sy/2.0f);
        	}
        	else if(size==2)
        	{
        		if(beside)
        		{
        			x0 = origin.getX() + currentBlock.startX/2.0f + 4;
        			y0 = origin.getY() - currentBlock.startY/2.0f;
        		}
        		else
        		{
        			x0 = origin.getX();
        			y0 = origin.getY() - currentBlock.startY - 4;
        		}
        	}
        	else if(AppSettings.labelsAboveLine)
        	{
        		x0 = origin.x;
        		y0 = origin.y - currentBlock.startY - 4;
        	}
        	else
        	{
        		float sx = sideOf(origin.x, start.x, end.x);
        		float sy = sideOf(origin.y, start.y, end.y);
        		// Origin level with the ends horizontally: shift right only when the middle
        		// segment is vertical, else centre on it.
        		if(sx == 0 && !sp.isClosed())
        		{
        			if(GeometryUtils.simpleOrientation(this.points.get(midIndex), this.points.get(midIndex+1)) == GeometryUtils.LineOrientation.Vertical)
        				x0 = origin.getX() + currentBlock.startX/2.0f + 4;
        			else
        				x0 = origin.getX();
        		}
        		else
        		{
        			x0 = origin.getX() + currentBlock.startX*sx/2.0f + sx*4;
        		}
        		// Off-centre or closed paths move by sy; a non-horizontal middle segment centres
        		// the block vertically on the origin, a horizontal one puts it above.
        		if(sy != 0 || sp.isClosed())
        		{
        			y0 = origin.getY() - currentBlock.startY/2.0f + currentBlock.startY*sy/2.0f + sy*4;
        		}
        		else if(GeometryUtils.simpleOrientation(this.points.get(midIndex), this.points.get(midIndex+1)) != GeometryUtils.LineOrientation.Horizontal)
        		{
        			y0 = origin.getY() - currentBlock.startY/2.0f;
        		}
        		else
        		{
        			y0 = origin.getY() - currentBlock.startY - 4;
        		}
        	}
        }
        else
        {
        	// END mirrors START using the last segment and the end point.
        	if(dy2 >= 0)
        		y0 = end.getY() - currentBlock.startY - padY;
        	else
        		y0 = end.getY() + padY;
        	if(dx2 >= 0)
        		x0 = end.getX() - currentBlock.startX/2.0f - padX;
        	else
        		x0 = end.getX() + currentBlock.startX/2.0f + padX;
        }

        // Offset is the block's top-left: x0 less half the block width, and y0.
        currentBlock.offsetX = x0 - this.currentBlock.startX/2.0f;
        currentBlock.offsetY = y0;
        for(Paragraph p: ps)
        {
        	float lineX;
        	// LEFT lines start at the block's left edge, RIGHT lines end at its right edge,
        	// anything else is centred on x0.
        	if(p.align == Anchor.LEFT)
        	{
        		lineX = x0 - this.currentBlock.startX/2.0f;
        	}
        	else if(p.align == Anchor.RIGHT)
        	{
        		lineX = this.currentBlock.startX/2.0f + x0 - p.width;
        	}
        	else
        	{
        		lineX = x0 - p.width/2.0f;
        	}
        	for(TextRun run: p.runs)
        	{
        		run.x += lineX;
        		run.y += y0;
        		if(run.drawable != null)
        		{
        			// Dividers are realigned to start at originX minus half the text width, or
        			// half the shape width for smart boxes.
        			if(run.newBlock)
        			{
        				if(smartBox)
        					lineX = originX - this.shape.getWidth()/2.0f;
        				else
        					lineX = originX - shapeWidth/2.0f;
        			}
        			run.drawable.move(lineX, y0);
        		}
        	}
        }
	}

	private void placeOnShape(TextBlock block, float textWidth)
	{
		// Polylines get path labels; other shapes use the tag to pick an edge or the centre.
		if(shape instanceof PolylineShape)
		{
			placeOnPath(block, textWidth);
			return;
		}
		ArrayList<Paragraph> ps = block.paragraphs;
		float offsetX = 0;
		Tag tag = currentBlock.alignment;
		float top;
		// top is the block's top edge: BORDER tags keep the block just inside the shape edge,
		// OUTER tags just outside. With originY 100, height 80 and a 20-high block, BORDER_TOP
		// gives 60, OUTER_TOP 40, BORDER_BOTTOM 120, OUTER_BOTTOM 140.
		if(tag == Tag.BORDER_TOP)
		{
			top = originY - shape.getHeight()/2.0f;
		}
		else if(tag == Tag.OUTER_TOP)
		{
			top = originY - shape.getHeight()/2.0f - currentBlock.startY;
		}
		else if(tag == Tag.BORDER_BOTTOM)
		{
			top = originY + shape.getHeight()/2.0f - currentBlock.startY;
		}
		else if(tag == Tag.OUTER_BOTTOM)
		{
			top = originY + shape.getHeight()/2.0f;
		}
		else if(tag == Tag.BORDER_LEFT)
		{
			top = originY - currentBlock.startY/2.0f;
			// offsetX moves the block centre: BORDER_LEFT puts its left edge padX inside the
			// shape's left edge, OUTER_LEFT its right edge padX outside; the RIGHT tags mirror
			// this.
			offsetX = padX + (-shape.getWidth()/2.0f + currentBlock.startX/2.0f);
		}
		else if(tag == Tag.OUTER_LEFT)
		{
			top = originY - currentBlock.startY/2.0f;
			offsetX = -shape.getWidth()/2.0f - currentBlock.startX/2.0f - padX;
		}
		else if(tag == Tag.BORDER_RIGHT)
		{
			top = originY - currentBlock.startY/2.0f;
			offsetX = shape.getWidth()/2.0f - currentBlock.startX/2.0f - padX;
		}
		else if(tag == Tag.OUTER_RIGHT)
		{
			top = originY - currentBlock.startY/2.0f;
			offsetX = padX + (shape.getWidth()/2.0f + currentBlock.startX/2.0f);
		}
		else
		{
			top = originY - currentBlock.startY/2.0f;
		}
		// Offset is the block's top-left corner, taken from its wrapped width.
		block.offsetX = originX + offsetX - currentBlock.startX/2.0f;
		block.offsetY = top;
		for(Paragraph p: ps)
		{
			float lineX;
			if(p.align == Anchor.LEFT)
			{
				// LEFT and RIGHT lines align to the full text area, so the block is widened to
				// textWidth for bounds and sizing. With originX 100, textWidth 80 and offsetX 0, a
				// LEFT line starts at 60 and a 30-wide RIGHT line at 110.
				if(block.startX < textWidth)
					block.startX = textWidth;
				lineX = originX + offsetX - textWidth/2.0f;
			}
			else if(p.align == Anchor.RIGHT)
			{
				if(block.startX < textWidth)
					block.startX = textWidth;
				lineX = originX + offsetX + textWidth/2.0f - p.width;
			}
			else
			{
				lineX = originX + offsetX - p.width/2.0f;
			}
			for(TextRun run: p.runs)
			{
				run.x += lineX;
				run.y += top;
				if(run.drawable != null)
				{
					// Dividers span the text area from its left edge, or the whole shape for smart
					// boxes.
					if(run.newBlock)
					{
						if(smartBox)
							lineX = originX - shape.getWidth()/2.0f;
						else
							lineX = originX - textWidth/2.0f;
					}
					run.drawable.move(lineX, top);
				}
			}
		}
	}

	public ArrayList<Point2D> getBounds()
	{
		// Union of all block rectangles, each offset plus startX by startY; returns top-left and
		// bottom-right, or an empty list when there are no blocks, so the infinities never escape.
		ArrayList<Point2D> list = new ArrayList<Point2D>();
		float minX = Float.POSITIVE_INFINITY;
		float minY = Float.POSITIVE_INFINITY;
		float maxX = Float.NEGATIVE_INFINITY;
		float maxY = Float.NEGATIVE_INFINITY;
		for(TextBlock block: blocks)
		{
			if(block.offsetX < minX)
				minX = block.offsetX;
			if(block.offsetY < minY)
				minY = block.offsetY;
			if(block.offsetX + block.startX > maxX)
				maxX = block.offsetX + block.startX;
			if(block.offsetY + block.startY > maxY)
				maxY = block.offsetY + block.startY;
		}
		if(minX < Float.POSITIVE_INFINITY && minY < Float.POSITIVE_INFINITY && maxX > Float.NEGATIVE_INFINITY
				&& maxY > Float.NEGATIVE_INFINITY)
		{
			list.add(new Point2D(minX, minY));
			list.add(new Point2D(maxX, maxY));
		}
		return list;
	}

	/**
	 * Shifts every block and the optional container by the same amount.
	 */
	public void translate(float dx, float dy)
	{
		for(TextBlock block: blocks)
		{
			block.translate(dx, dy);
		}
		if(container != null)
		{
			container.move(dx, dy);
		}
	}

	public void setAlignment(Anchor alignment)
	{
		this.alignment = alignment;
	}

	// size needed by the centered text including padding, at least 40 x 40
	public float[] getSize()
	{
		// A layout makes at most one CENTER block, since groups are keyed by tag. E.g. startX 100
		// and startY 20 with padding 5 give 110 by 40, because 30 is below the minimum.
		float[] size = {40, 40};
		for(TextBlock block: blocks)
		{
			if(block.alignment == Tag.CENTER)
			{
				if(padX*2 + block.startX > 40)
					size[0] = block.startX + padX*2;
				if(padY*2 + block.startY > 40)
					size[1] = block.startY + padY*2;
			}
		}
		return size;
	}

	/**
	 * Returns 1 when a is more than 5 above the midpoint of b and c, -1 when more than 5 below,
	 * else 0; e.g. with b 0 and c 100, a 60 gives 1 and a 52 gives 0.
	 */
	private float sideOf(float a, float b, float c) 
	{
		float result = 0;
		float x3 = (b + c) / 2.0f;
		if(a > (x3+5))
		{
			result = 1;
		}	
		else if(a < (x3-5))
		{
			result = -1;
		}
		
		return result;
	}

}
