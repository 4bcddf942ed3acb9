package app.state;

import app.shape2.ArrowConnector;
import app.connector.Arrowhead;
import app.connector.EndSide;

/**
 * Holds the two arrowheads so they can be written back to a connector later.
 */
public class EndpointState extends CurveTypeState {
	public Arrowhead startHandle;
	public Arrowhead endHandle;

	public void saveEndpoints(ArrowConnector arrow) {
		arrow.setEndpoint(EndSide.A, startHandle);
		arrow.setEndpoint(EndSide.B, endHandle);
	}

	public void loadEndpoints(ArrowConnector arrow) {
		startHandle = arrow.getStartHandle();
		endHandle = arrow.getEndHandle();
	}
}
