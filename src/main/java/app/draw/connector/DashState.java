package app.draw.connector;

/**
 * Carry-forward state for the dashed tessellators in
 * {@link PathGeometry}: the length travelled so far and whether the
 * pen is currently inside a dash.
 */
public class DashState {
    /**
     * Running length across all calls that share this state. It is never reset here, so the dash
     * phase carries over from one segment to the next.
     */
    public float    consumed = 0;
    /**
     * True when the last emitted point opened a dash that has not been closed yet.
     */
    public boolean  onDash   = false;
}
