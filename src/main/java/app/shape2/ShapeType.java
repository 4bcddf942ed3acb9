/*
 * Enumerates the kinds of shape, with ROUND used by EllipseShape; the static byName map finds a
 * constant by its exact, case-sensitive name.
 */
package app.shape2;

import java.util.HashMap;

public enum ShapeType {

	//@formatter:off
	NONE,
	LINE, 
	LINEARROW, 
	ARROW,

	TRIANGLE,SQUARE,ROUND,

	ZIGZAG,POLYGON,

	BOX, SMARTBOX, SDIAMOND, SRECT, SMARTTRIANGLE, SMARTROUND,

	SEQUENCE, EVENT, DOCUMENT, SMARTGROUP, CONNECTOR, BOUNDARY_BOX, FPARALLELOGRAM, BPARALLELOGRAM,

	SWIMLANE, SMARTTEXT, HSWIMLANE, SEQUENCEFRAME, BOUNDARYGROUP;

	//@formatter:on

	static public HashMap<String, ShapeType> byName = new HashMap<String, ShapeType>(ShapeType.values().length);
	static {
		for (ShapeType t : ShapeType.values()) {
			byName.put(t.name(), t);
		}
	}

}
