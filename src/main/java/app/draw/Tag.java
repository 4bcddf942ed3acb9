/*
 * Lists the markup tags the parser recognises, each with its name, a level and a category. The
 * category is one of format, justify, group or id, and it decides which branch of MarkupParser
 * handles the tag. byTag finds tags by name; every name is lowercase, matching the lowercased
 * segments the parser looks up.
 */
package app.draw;

import java.util.HashMap;

public enum Tag {
	URL("url", 0, "format"), DIV("div", 0, "format"), UNDERLINE("u", 0, "format"), ITALIC("i", 0, "format")
	, HEADER("h", 0, "format"), HEADER2("hh", 0, "format"), BOLD("b", 0, "format")
	, SUPERSCRIPT("uu", 0, "format"), SUBSCRIPT("dd", 0, "format")
	, BULLET(".", 1, "format"), NUMBERLIST("nl", 1, "format"), UNORDERLIST("ul", 1, "format")
	, ALIGN_LEFT("al", 0, "justify"), ALIGN_RIGHT("ar", 0, "justify"), ALIGN_CENTER("ac", 0, "justify")
	, BORDER_LEFT("bl", 0, "group"), BORDER_RIGHT("br", 0, "group"), CENTER("bc", 0, "group"), BORDER_TOP("bt", 0, "group"), BORDER_BOTTOM("bb", 0, "group")
	, OUTER_LEFT("ol", 0, "group"), OUTER_RIGHT("or", 0, "group"), OUTER_BOTTOM("ob", 0, "group"), OUTER_TOP("ot", 0, "group")
	, END("end", 0, "group"), START("start", 0, "group"), MID("mid", 0, "group")
	, CLASS("class", 0, "id"), INTERFACE("inf", 0, "id"), IPSUM("ipsum", 0, "id"), EXTERNAL("ex", 0, "id");
	
	public final String tagName;
	public final int level;
	public final String category;
	Tag(String text, int level, String category){
		this.tagName = text;
		this.level = level;
		this.category = category;
	}
	/**
	 * Filled once by the static block from every constant's tagName.
	 */
	public static final HashMap<String, Tag> byTag = new HashMap<String, Tag>();
	static{
		for (Tag item : Tag.values()){
			byTag.put(item.tagName, item);
		}
	}
}
