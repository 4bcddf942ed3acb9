/*
 * Adds both connector ends' arrowheads to the stored line style. loadEndpoints reads them from an
 * arrow, and saveEndpoints writes the start to side A and the end to side B.
 */
package app.state;

import app.shape2.ArrowConnector;
import app.connector.Arrowhead;
import app.connector.EndSide;

public class EndpointState extends CurveTypeState {
	public Arrowhead startHandle;
	public Arrowhead endHandle;

	public void saveEndpoints(ArrowConnector arrow) {
		arrow.setArrowType(EndSide.A, startHandle);
		arrow.setArrowType(EndSide.B, endHandle);
	}

	public void loadEndpoints(ArrowConnector arrow) {
		startHandle = arrow.getStartArrowType();
		endHandle = arrow.getEndArrowType();
	}
}
