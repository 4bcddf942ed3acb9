/*
 * Pairs a connector end with the arrowhead drawn there; both start null.
 */
package app.connector;

public class ConnectorStyle {
    public EndSide end = null;
    public Arrowhead shape = null;
}
