/*
 * Names the two ends of a connector, A and B.
 */
package app.connector;

public enum EndSide {
    A,

    B
}
