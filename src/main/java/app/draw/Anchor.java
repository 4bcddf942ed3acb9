/*
 * Lists text anchor positions, including both OUTER and OUTTER spellings, which the parser treats
 * alike; byName finds a constant by its exact name.
 */
package app.draw;

import java.util.HashMap;

public enum Anchor {
	TOP, BOTTOM, CENTER, LEFT, RIGHT, 
	OUTTER_LEFT, OUTTER_RIGHT, OUTTER_BOTTOM, OUTTER_TOP, START, END
	,OUTER_BOTTOM, OUTER_LEFT, OUTER_RIGHT, OUTER_TOP;
	
	public static HashMap<String, Anchor> byName = new HashMap<String, Anchor>(Anchor.values().length);
	static{
		for (Anchor item : Anchor.values()){
			byName.put(item.name(), item);
		}
	}
}
