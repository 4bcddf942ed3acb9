package app.canvas.ui;

/**
 * Marker interface for canvas touch handlers.
 */
public interface TouchHandler {
}
