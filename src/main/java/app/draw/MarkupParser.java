/*
 * Turns dot-delimited markup text into lists of Paragraph objects built from styled TextRun
 * pieces, sorted into groups keyed by Tag. parseText picks the starting group, splits the text
 * into lines and hands each one to parseLine. parseLine walks a line's dot-separated segments and
 * treats each one as plain text, a FontAwesome glyph name, a tag, or part of a link label. Fields
 * keep state from one line to the next: the open list, the list counters, pending bold, the target
 * group and the paragraph alignment. Lines must therefore be parsed in order on one parser.
 * appendText builds bullet and number prefixes, and addLink records links and emits their runs.
 */
package app.draw;

import app.core.icons.FontAwesome;
import app.font.FontSpec;

import app.shape2.PolylineShape;
import app.shape2.Shape;

import com.pellevex.data.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;

public class MarkupParser {
	public Hashtable<Object, Object> attributes = new Hashtable<Object, Object>(); //a dict of specific attributes
	/**
	 * Gets one LinkInfo for each link handed to addLink, whether or not it has a URL.
	 */
	public ArrayList<LinkInfo> links = new ArrayList<LinkInfo>();
	/**
	 * Maps each group tag to the paragraphs placed in it; parseText puts a fresh list under its
	 * starting tag, replacing any earlier list for that tag.
	 */
	public HashMap<Tag, ArrayList<Paragraph>> groups = new HashMap<Tag, ArrayList<Paragraph>>();
	/**
	 * Finished lines are appended to this list; a group tag switches it, and the switch also holds
	 * for later lines.
	 */
	ArrayList<Paragraph> currentParagraphs = null;
	/**
	 * Paragraph of the line being parsed; at the start of the next parseLine its alignment becomes
	 * that line's alignment.
	 */
	Paragraph currentParagraph = null;
	/**
	 * Set by the ipsum tag on the first line; parseText reads no further lines once it is true.
	 */
	public boolean halted = false;
	/**
	 * Header tags size their paragraph from this value: 20 becomes 30 for h and 40 for hh.
	 */
	public int baseFontSize = AppSettings.pendingFontSize;
	/**
	 * Only chooses the starting group in parseText; paragraph alignment starts from currentAlign
	 * instead.
	 */
	public Anchor defaultAlign = Anchor.CENTER;
	private FontSpec sansFont = new FontSpec("sans", 0, AppSettings.pendingFontSize);
	private FontSpec faFont = new FontSpec("fontawesome", 0, AppSettings.pendingFontSize);
	/**
	 * Used on even list levels and for dot bullets outside a list; altBulletChar marks odd list
	 * levels.
	 */
	char  bulletChar = 0x2022; 
	char altBulletChar = 0x2043;
	/**
	 * Count of leading dots on the current line, reset by parseLine; it sets the indent of bullets
	 * outside a list.
	 */
	int nestDepth = 0;
	public boolean hasClassTag = false;
	/**
	 * Opened and closed by the nl and ul tags and kept across lines; while it is set, the first
	 * text after a pending bullet gets a number or bullet prefix from appendText.
	 */
	boolean inList = false;
	boolean numbered = false;
	int maxDepth = 10;	
	/**
	 * Holds one counter per nesting level for numbered items, reset when a numbered list opens;
	 * deeper levels share the last slot.
	 */
	int[]counters = new int[maxDepth];
	/**
	 * The next text placed by the plain-text path makes its run bold, then the flag is cleared.
	 */
	boolean pendingBold = false; // this should be set by the class tag 
	Anchor currentAlign = Anchor.CENTER;
	private Stack<Object> tagStack = new Stack<Object>();
	/**
	 * Alignments with either the OUTER or the OUTTER spelling pick the matching outer group, and
	 * any other alignment picks the center group. A PolylineShape target always uses the mid
	 * group. Only the first line gets firstLine true, which is what lets the class, inf and ipsum
	 * tags act.
	 */
	public void parseText(String text, Shape s) {
		
		//pick the target group from the default alignment
		Tag category = Tag.CENTER;
		if(this.defaultAlign == Anchor.OUTER_BOTTOM || defaultAlign == Anchor.OUTTER_BOTTOM){
			category = Tag.OUTER_BOTTOM;
		}
		else if(this.defaultAlign.equals(Anchor.OUTER_TOP) || defaultAlign == Anchor.OUTTER_TOP){
			category = Tag.OUTER_TOP;
		}
		else if(this.defaultAlign.equals(Anchor.OUTER_RIGHT) || defaultAlign == Anchor.OUTTER_RIGHT){
			category = Tag.OUTER_RIGHT;
		}
		else if(this.defaultAlign.equals(Anchor.OUTER_LEFT) || defaultAlign == Anchor.OUTTER_LEFT){
			category = Tag.OUTER_LEFT;
		}
		
		if(s instanceof PolylineShape){
			category = Tag.MID;
			currentParagraphs = new ArrayList<Paragraph>();
			groups.put(category, currentParagraphs);
		}
		else{
			currentParagraphs = new ArrayList<Paragraph>();
			groups.put(category, currentParagraphs);
		}
		// A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the second
		// becomes an empty paragraph.
		String []paragraphs = text.split("\\n", -1);
		for(int i =0; i < paragraphs.length; i++){
			// halted can only become true while the first line is parsed, so every later line is
			// then skipped.
			if(this.halted){
				break;
			}
			parseLine(paragraphs[i], i == 0);
		}
	}
	
	/**
	 * Scans from dot to dot: each segment that ends at a dot is classified, and the text after the
	 * last dot is handled when indexOf returns -1, which also ends the loop. A segment counts as a
	 * tag only when dots come both before and after it. The first segment and the trailing text
	 * are therefore never tags, and ".b.hello" gives a bold "hello".
	 */
	public void parseLine(String text, boolean firstLine){
		nestDepth = 0;
		StringBuilder linkLabel = new StringBuilder();
		// True while a bullet or number is still owed to this line; it starts true inside a list,
		// a leading dot sets it, and placing text clears it.
		boolean ulNesting = inList;
		
		//add a new run to hold text
		TextRun run = new TextRun(); 
		run.font = sansFont;
		//save existig alignment if any from current paragraph
		if(currentParagraph != null){
			currentAlign = currentParagraph.align;
		}
		
		currentParagraph = new Paragraph();
		currentParagraph.size = baseFontSize;
		currentParagraph.align = currentAlign;
		
		
		// An empty line still yields a paragraph holding one empty run, which keeps the line's
		// place among the others.
		if(text.length() == 0){
			//empty line... most likely line break
			currentParagraphs.add(currentParagraph);
			currentParagraph.addRun(run);
			return;
		}
		
		// isLink is true between url tags; tindex is where the next segment starts.
		boolean isLink = false;
		int tindex = 0;
		boolean cancel = false;
		while(!cancel){
			int index = text.indexOf(".", tindex);
			if(index == -1){
				// A link still open at the end of the line takes the remaining text into its label
				// and is added as if it had been closed.
				if(isLink){
					String value = text.substring(tindex);
					if(linkLabel.length() > 0){
						linkLabel.append(".");
						linkLabel.append(value);
					}
					else{
						linkLabel.append(value);
					}
					boolean replace = false;
					if(linkLabel.length() > 0){
						replace = addLink(currentParagraph, run, linkLabel.toString(), ulNesting);
					}
					// When the link had no URL, the pending run is kept only if it already holds
					// text.
					if(!replace && run.text.length() > 0){
						currentParagraph.addRun(run);
					}
				}
				else{ //not a link
					String value = text.substring(tindex);
					// An empty tail after a trailing dot adds nothing unless the run already has
					// text.
					if(run.text.length() > 0 || value.length() > 0){
						appendText(run, value, ulNesting);
						if(pendingBold){
							run.bold = true;
							pendingBold = false;
						}
						currentParagraph.addRun(run);
						ulNesting = false;
					}
				}
				cancel = true;
			}
			else{ //found "."
				String tv = text.substring(tindex,index);
				
				//if first char is "."
				if(index == 0){
					tindex = index + 1;
					nestDepth++; //bullet level
					ulNesting = true; //next item should be bullet 
					continue;
				}
				//if this is a nested item
				if(ulNesting && tindex == index){
					//advance past the dot (double nesting)
					nestDepth++; //advance bullet level
					// Each further consecutive leading dot deepens the bullet, so ".." gives depth
					// 2. At the fourth dot, as in "....", the run is flagged as a new left-aligned
					// block and the rest of the line is dropped.
					tindex = index + 1;
					if(nestDepth < 4){
						continue;
					}
					else{
						// start a new block with the left justify
						run.newBlock = true;
						currentParagraph.addRun(run);
						currentParagraph.align = Anchor.LEFT;
						cancel = true;
						continue;
					}
				}
				
				// A segment that names a FontAwesome glyph becomes its own run in the icon font,
				// placed between two sans runs. Text before it is flushed first; in a list, the
				// pending prefix is first emitted as a separate empty-text run.
				if(!isLink && tindex > 0 && FontAwesome.glyphs.containsKey(tv.toLowerCase())){
					String ttxt = FontAwesome.glyphs.get(tv.toLowerCase());
					if(run.text.length() > 0){
						currentParagraph.addRun(run);
						run = run.copy(); //shallow copy of the original
					}
					else{
						//temporary run.. to synchonize bullets 
						if(inList && ulNesting){
							appendText(run, "", ulNesting);
							currentParagraph.addRun(run);
							run = run.copy(); //shallow copy of the original
						}
						
					}
					run.text.append(ttxt);
					run.fontName = "fontawesome";
					run.font = faFont;
					//force a switch to another font
					currentParagraph.addRun(run);
					run = run.copy();
					run.fontName = sansFont.family;
					run.font = this.sansFont;
					
					tindex = index + 1;
					ulNesting = false;
					
					continue;
				}
				
				//plain text
				if(!isLink && (tindex <= 0 || !Tag.byTag.containsKey(tv.toLowerCase()))){
					appendText(run, tv, ulNesting);
					if(pendingBold){
						run.bold = true;
						pendingBold = false;
					}
					tindex = index + 1;
					ulNesting = false;
					continue;
				}
				
				if(!isLink && tindex > 0 && Tag.byTag.containsKey(tv.toLowerCase())){
					Tag tag = Tag.byTag.get(tv.toLowerCase());
					// Group tags only act while a bullet is pending: ".ol.text" sends this line
					// and later ones to the outer-left group, creating its list on first use.
					// Otherwise the name stays as text.
					if(tag.category.equals("group")){
						if(ulNesting){
							//if exists..
							if(groups.containsKey(tag)){
								currentParagraphs = groups.get(tag);
								this.currentParagraph.align = Anchor.CENTER;
							}
							else {
								currentParagraphs = new ArrayList<Paragraph>();
								this.groups.put(tag, currentParagraphs);
								this.currentParagraph.align = Anchor.CENTER;
							}
						}
						else {
							appendText(run, tv, ulNesting);
						}
					}
					else if(tag.category.equals("format")){
						//if its a new bullet item.. punt first dot
						if(ulNesting && !inList && nestDepth == 1){
							ulNesting = false;
						}
						// bold tag toggle
						if(tag == Tag.BOLD){
							if(run.text.length() == 0){
								if(inList && ulNesting){
									appendText(run, "", ulNesting);
									currentParagraph.addRun(run);
									run = run.copy();
									ulNesting = false;
								}
								run.bold = !run.bold;
							}
							else{
								currentParagraph.addRun(run);
								run = run.copy();
								run.bold = !run.bold;
							}
						}
						else if(tag == Tag.ITALIC){
							if(run.text.length() == 0){
								if(inList && ulNesting){
									appendText(run, "", ulNesting);
									currentParagraph.addRun(run);
									run = run.copy();
									ulNesting = false;
								}
								run.italic = !run.italic;
							}
							else{
								currentParagraph.addRun(run);
								run = run.copy();
								run.italic = !run.italic;
							}
						}
						else if(tag == Tag.UNDERLINE){
							if(run.text.length() == 0){
								if(inList && ulNesting){
									appendText(run, "", ulNesting);
									currentParagraph.addRun(run);
									run = run.copy();
									ulNesting = false;
								}
								run.underline = !run.underline;
							}
							else{
								currentParagraph.addRun(run);
								run = run.copy();
								run.underline = !run.underline;
							}
						}
						else if(tag == Tag.SUPERSCRIPT){
							if(run.text.length() == 0){
								if(inList && ulNesting){
									appendText(run, "", ulNesting);
									currentParagraph.addRun(run);
									run = run.copy();
									ulNesting = false;
								}
								run.superscript = !run.superscript;
								if(run.superscript){
									run.scale = .7f;
								}
								else{
									run.scale = 1;
								}
							}
							else{
								currentParagraph.addRun(run);
								run = run.copy();
								run.superscript = !run.superscript;
								if(run.superscript){
									run.scale = .7f;
								}
								else{
									run.scale = 1;
								}
							}
						}
						else if(tag == Tag.SUBSCRIPT){
							if(run.text.length() == 0){
								if(inList && ulNesting){
									appendText(run, "", ulNesting);
									currentParagraph.addRun(run);
									run = run.copy();
									ulNesting = false;
								}
								run.subscript = !run.subscript;
								if(run.subscript){
									run.scale = .7f;
								}
								else{
									run.scale = 1;
								}
							}
							else{
								currentParagraph.addRun(run);
								run = run.copy();
								run.subscript = !run.subscript;
								if(run.subscript){
									run.scale = .7f;
								}
								else{
									run.scale = 1;
								}
							}
						}
						else if(tag == Tag.HEADER){
							if(run.text.length() == 0){
								//leave in existing list 
								if(inList && ulNesting){
									appendText(run, "", ulNesting);
									currentParagraph.addRun(run); //if using temp run
									run = run.copy();
									ulNesting = false;
								}
								run.bold = !run.bold;							
								if(run.scale == 1){ // toggles between 1 and 1.5
									run.scale = 1.5f;
								}
								else{
									run.scale = 1;
								}
								this.currentParagraph.size = (int)(baseFontSize * 1.5f);
							}
							else{
								currentParagraph.addRun(run);
								run = run.copy();
								run.bold = !run.bold;
								if(run.scale == 1){ // toggles between 1 and 1.5
									run.scale = 1.5f;
								}
								else{
									run.scale = 1;
								}
								this.currentParagraph.size = (int)(baseFontSize * 1.5f);
							}
						}
						else if(tag == Tag.HEADER2){
							if(run.text.length() == 0){
								//leave in existing list 
								if(inList && ulNesting){
									appendText(run, "", ulNesting);
									currentParagraph.addRun(run);
									run = run.copy();
									ulNesting = false;
								}
								run.bold = !run.bold;							
								if(run.scale == 1){ // toggles between 1 and 2
									run.scale = 2f;
								}
								else{
									run.scale = 1;
								}
								this.currentParagraph.size = (int)(baseFontSize * 2.0f);
							}
							else{
								currentParagraph.addRun(run);
								run = run.copy();
								run.bold = !run.bold;
								if(run.scale == 1){ // toggles between 1 and 2
									run.scale = 2f;
								}
								else{
									run.scale = 1;
								}
								this.currentParagraph.size = (int)(baseFontSize * 2.0f);
							}
						} //end header 2
						else if(tag == Tag.DIV){
							//div tag: make new div block
							if(run.text.length() == 0){
								// At the start of a run, div flags an empty new-block run,
								// left-aligns the paragraph and drops the rest of the line; after
								// text, the name is kept as literal text.
								run.newBlock = true;
								currentParagraph.addRun(run);
								currentParagraph.align = Anchor.LEFT;
								cancel = true;
							}
							else{
								appendText(run, tv, ulNesting);
								ulNesting = false;
							}						
						}
						else if(tag == Tag.NUMBERLIST){
							// At the start of a run, nl toggles the list: it closes an open list,
							// or opens a numbered one with all counters at zero. Either way the
							// rest of the line is dropped and the paragraph is left-aligned.
							if(run.text.length() == 0){
								//justify any running text				    				
								currentParagraph.align = Anchor.LEFT;
								// numbered list
								if(inList){
									//end list
									inList = false;
								}
								else{
									numbered = true;
									//start list
									inList = true;
									//reset all counters -- for new list
									for(int ct = 0; ct < maxDepth; ct++){
										counters[ct] = 0;
									}				    					
									ulNesting = true; //for current line
								}
								cancel = true;
							}
							else{
								appendText(run, tv, ulNesting);
								ulNesting = false;
							}
						}
						else if(tag == Tag.UNORDERLIST){
							// Works like nl but opens a bulleted list and leaves the counters
							// untouched.
							if(run.text.length() == 0){
								//justify any running text				    				
								currentParagraph.align = Anchor.LEFT;
								// unordered list
								if(inList){
									//end list
									inList = false;
								}
								else{
									numbered = false;
									//start list
									inList = true;
									ulNesting = true;
								}
								cancel = true;
							}
							else{
								appendText(run, tv, ulNesting);
								ulNesting = false;
							}
						}
						else if(tag == Tag.URL){	
							// Later segments gather into the link label until a segment reads url.
							isLink = true;
						}
						
					}
					else if(tag.category.equals("id")){
						// class and inf only act on the first line; on later lines their names
						// stay as text. class makes the next text bold and ends the line.
						if(tag == Tag.CLASS){
							if(!firstLine){
								appendText(run, tv, ulNesting);
							}
							else{
								//make the next text bold
								pendingBold = true;
								hasClassTag = true;
								cancel = true;
							}
						}
						else if(tag == Tag.INTERFACE){
							if(!firstLine){
								appendText(run, tv, ulNesting);
							}
							else{
								// On the first line, inf emits an italic <<interface>> run on its
								// own and then bolds the following text.
								run.text.append("<<interface>>");
								run.italic = true;
								pendingBold = true;
								currentParagraph.addRun(run);
								run = run.copy();
								this.hasClassTag = true;
								cancel = true;
							}
						}
						else if(tag == Tag.IPSUM){
							// On the first line, ipsum stops parsing of every later line.
							if(!firstLine){
								appendText(run, tv, ulNesting);
							}
							else{
								this.halted = true;
								cancel = true;
							}
						}
					}
					else if(tag.category.equals("justify")){
						// Without a pending bullet, an alignment name is kept as text with its
						// dot; after a leading dot it sets this paragraph's alignment, which later
						// lines inherit.
						if(!ulNesting){
							if(run.text.length() > 0){
								run.text.append(".").append(tv);
							}
							else{
								run.text.append(tv);
							}
						}
						else{ //justify paragraph
							if(tag == Tag.ALIGN_LEFT){
								//align left
								currentParagraph.align = Anchor.LEFT;
							}
							else if(tag == Tag.ALIGN_RIGHT){
								currentParagraph.align = Anchor.RIGHT;
							}
							else { //center
								currentParagraph.align = Anchor.CENTER;
							}
						}
						
					}
					
					// Any non-format tag uses up the pending bullet; format tags leave it set, so
					// the list prefix can still come before the styled text.
					if(!tag.category.equals("format")){
						ulNesting = false;
					}
				}
				else{ //inside a link
					
					// A url segment closes the link. With a URL, addLink has already added the
					// runs and work continues on a fresh copy; without one, the current run is
					// flushed only if it holds text.
					if(tv.toLowerCase().equals(Tag.URL.tagName)){
						if(linkLabel.length() > 0){
							boolean replace = addLink(currentParagraph, run, linkLabel.toString(), ulNesting);
							if(replace){
								run = run.copy();
							}
							else if(run.text.length() > 0){
								currentParagraph.addRun(run);
								run = run.copy();
							}
							
							ulNesting = false;
						}
						linkLabel = new StringBuilder();
						isLink = false; // link closed
					}
					else{
						// Other segments rejoin the label with the dots they were split on, so
						// segments a, b, c rebuild "a.b.c".
						if(linkLabel.length() > 0){
							linkLabel.append(".");
							linkLabel.append(tv);
						}
						else{
							linkLabel.append(tv);
						}
					}
				} //end link text
				
				tindex = index + 1;
			}
		}
		
		
		//add paragraph to current
		if(currentParagraph.hasRuns()){
			currentParagraphs.add(currentParagraph);
		}
						
	}
	/**
	 * Splits the link text at its first comma: ",Home" gives no URL and the label Home, "x,Home"
	 * gives both, and text without a comma serves as both. The LinkInfo is recorded in every case,
	 * but runs are only added when there is a URL: a fa-link icon run, then an underlined sans run
	 * showing the URL itself. Returns true when it added runs; its reassignments of run are local,
	 * so the caller continues with its own copy.
	 */
	private boolean addLink(Paragraph currentParagraph2, TextRun run,
			String linkText, boolean start) {
		int sep = linkText.indexOf(",");
		LinkInfo linkInfo = new LinkInfo();

		if(sep == 0){ //starts with comma ,label
			linkInfo.url = null;
			linkInfo.label = linkText.substring(sep + 1);
		}
		else if(sep > 0){ //contains url,link
			linkInfo.url = linkText.substring(0, sep);
			linkInfo.label = linkText.substring(sep + 1);
		}
		else{
			linkInfo.url = linkText;
			linkInfo.label = linkText;
		}
		
		this.links.add(linkInfo);
		
		if(linkInfo.url != null){
			if(run.text.length() > 0){
				currentParagraph2.addRun(run);
				run = run.copy();
			}
			else{
				//temporary run.. to synchonize bullets 
				if(start || inList){
					appendText(run, "", start);
					currentParagraph2.addRun(run);
					run = run.copy(); //shallow copy of the original
				}
				
			}
			
			String ttxt = FontAwesome.glyphs.get("fa-link");
			run.text.append(ttxt);
			run.fontName = "fontawesome";
			run.font = this.faFont;
			run.underline = true;
			//force a switch to another font
			currentParagraph2.addRun(run);
			run = run.copy();
			
			run.fontName = sansFont.family;
			run.font = sansFont;
			run.underline = true;
			
			run.text.append(linkInfo.url);
			currentParagraph2.addRun(run);
			return true;
		}
		// no url
		return false;
	}
	/**
	 * A run's later segments are joined back with a dot. The first text of a run in a list with a
	 * prefix owed becomes a list item: leading whitespace sets the level (capped at maxDepth-1),
	 * that level's counter rises and the next one resets, and each level above 0 adds three
	 * spaces. In a numbered list, ".first" then ". sub" give " 1. first" and "    1.1. sub". Text
	 * before the item is stored as the paragraph prefix.
	 */
	private void appendText(TextRun run, String tv, boolean ulNesting) {
		if(run.text.length() > 0){
			run.text.append(".").append(tv);
		}
		else{
			if(this.inList && ulNesting){
				//bullet..
				int tlevel = 0;
				for(int n = 0; n < tv.length(); n++){
					if(Character.isWhitespace(tv.charAt(n))){
						tlevel++;
					}
					else{
						break;
					}
				}
				if(tlevel > maxDepth - 1){
					//set the nesting level to maxdepth
					tlevel = maxDepth - 1;
				}
				//build the number prefix
				StringBuilder out = new StringBuilder();
				counters[tlevel]++;
				//set the next list to zero
				if(tlevel < maxDepth -1){
					counters[tlevel+1] = 0;
				}
				for(int x = 0; x < tlevel+1; x++){
					if(x > 0){
						run.text.append("   ");
					}
					out.append(counters[x]);
					out.append(".");
				}
				
				
				if(numbered){
					run.text.append(" ").append(out).append(" ");
					if(this.currentParagraph != null){
						this.currentParagraph.prefix = run.text.toString();
					}
					run.text.append(trimLeading(tv));
				}
				else{
					//bullet nesting.. 
					if(tlevel % 2 == 0){
						// Bulleted lists alternate between the two bullet characters by even and
						// odd level.
						run.text.append(" ").append(bulletChar).append(" ");
						
					}
					else{
						run.text.append(" ").append(altBulletChar).append(" ");
					}
					
					if(this.currentParagraph != null){
						this.currentParagraph.prefix = run.text.toString();
					}
					run.text.append(trimLeading(tv));
				}

			}
			else{
				// bullet outside a list
				if(ulNesting){
					// A bullet outside a list left-aligns the paragraph and indents two spaces per
					// leading dot, so "..x" becomes four spaces, the bullet and x.
					if(this.currentParagraph != null){
						this.currentParagraph.align = Anchor.LEFT;
					}
					//add indent
					for(int y = 0; y < nestDepth; y++){
						run.text.append("  ");
					}
					if(this.currentParagraph != null){
						this.currentParagraph.prefix = run.text.toString();
					}
					run.text.append(bulletChar).append(tv);
				}
				else{
					run.text.append(tv);
				}
			}
		}
	}

	/**
	 * Strips all leading whitespace, after appendText has already used it to pick the list level.
	 */
	public static String trimLeading(String sIn) {
		return sIn.replaceFirst("^\\s+", "");
	}
}
