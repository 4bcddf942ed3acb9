/*
 * Turns touch events into viewport changes on a DrawDocument by writing its zoom and panX/panY
 * fields directly. Two fingers drive a pinch: the start span, the midpoint and the document point
 * under that midpoint are recorded on down, or on the first two-finger move if down did not record
 * them. Each later move rebuilds zoom and pan absolutely from that start state. One finger drags
 * the pan step by step, but only while the document's modified flag is set. Both paths clamp the
 * pan to fixed bounds and report the applied pan change and the inverse zoom to the optional
 * listener, and release clears the finger state and may request a deselect.
 */
package app.canvas.ui;

import android.view.MotionEvent;

import app.shape2.GeometryUtils;
import app.shape2.Point2D;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

/**
 * Canvas touch handler.
 *
 * Responsibilities:
 * - Pinch zoom + pan viewport
 * - Drag with one finger to pan viewport (when enabled on the document)
 * - Notify deselect listener on touch release
 */
public class CanvasTouchHandler implements TouchHandler {

    private DrawDocument canvas;
    private int downPointerA = -1;
    private int downPointerB = -1;
    /**
     * Tap start points; onTouchUp reads them to choose between the deselect branch and clearing
     * tap state.
     */
    private Point2D tapStartA = null;
    private Point2D tapStartB = null;
    /**
     * Pinch start state: the screen midpoint and span of the two fingers when the pinch began.
     * firstFinger and secondFinger double as a flag, since a null in either makes the next
     * two-finger move restart the pinch.
     */
    private Point2D pinchCenter;
    private Point2D firstFinger;
    private Point2D secondFinger;

    /**
     * Document point that was under pinchCenter at pinch start; startScale is the zoom every pinch
     * move scales from.
     */
    private Point2D canvasAnchor;
    private float startScale;
    private float startOffsetX;
    private float startOffsetY;

    private Point2D currentFirst;
    private Point2D currentSecond;
    private Point2D currentCenter;
    private Point2D lastMove;
    private Point2D moveCurrent = null;
    private Point2D moveOther = null;
    private Point2D dragOrigin = null;
    private Point2D dragLast = null;

    /**
     * View size in screen pixels, divided by zoom to get the visible extent in document units for
     * the pan clamp.
     */
    private float viewWidth = 0;
    private float viewHeight = 0;

    private float minStep = 10;

    /**
     * Pointer the one-finger drag follows; a different id on a move restarts the drag from that
     * pointer's position.
     */
    private int dragPointerId = -1;

    public OnDeselectListener deselectListener;
    public OnPanZoomListener panZoomListener;

    private boolean scrolling = false;
    private boolean pinching = false;

    private boolean pendingCancel = false;
    private float pinchSpan = 0;

    public CanvasTouchHandler(DrawDocument canvas, float w, float h) {
        this.canvas = canvas;
        viewWidth = w;
        viewHeight = h;
        // One thirtieth of the smallest screen side with a floor of 10: a side of 600 gives 20,
        // and a side of 240 gives 8, which is raised to 10.
        minStep = ApplicationData.smallestScreenSide/30f;
        if( minStep < 10) {
            minStep = 10;
        }
    }

    /** Interface to request deselect action. */
    public interface OnDeselectListener {
        void onDeselect();
    }

    /** Interface for pan/zoom updates. */
    public interface OnPanZoomListener {
        /**
         * Receives the pan change in document units after clamping and the inverse of the new
         * zoom, for example 0.5 at zoom 2.
         */
        void onPanZoom(float dx, float dy, float zoomScale);
    }


    /**
     * Applies a pinch for two or more pointers or a one-finger drag, and returns true when either
     * path ran; a single pointer on an unmodified document, or no pointer, returns false.
     */
    public boolean onTouchMove(MotionEvent event) {
        boolean handled = false;

        int count = event.getPointerCount();
        if( count > 1) {
            // No pinch start is recorded when onTouchDown saw one pointer or a release cleared the
            // fingers, so record it now and leave the view unchanged for this event.
            if( firstFinger == null || secondFinger == null) {
                firstFinger = new Point2D(event.getX(0), event.getY(0));
                secondFinger = new Point2D(event.getX(1), event.getY(1));
                this.pinchCenter = GeometryUtils.midpoint(this.firstFinger, this.secondFinger);
                this.pinchSpan = GeometryUtils.distance(firstFinger, secondFinger);
                this.canvasAnchor = canvas.toDocument(pinchCenter.x, pinchCenter.y);

                this.startScale = canvas.zoom;
                this.startOffsetX = canvas.panX;
                this.startOffsetY = canvas.panY;
                this.pinching = true;
                canvas.selectionActive = true;
                handled = true;
                return handled;
            }
            this.currentFirst = new Point2D(event.getX(0), event.getY(0));
            this.currentSecond = new Point2D(event.getX(1), event.getY(1));

            float span = GeometryUtils.distance(this.currentFirst, this.currentSecond);
            // Calculate new zoom and clamp it.
            float newZoom = span / this.pinchSpan * this.startScale;
            // Zoom is the span ratio times the start zoom, clamped to 0.25..4: a start span of
            // 200, a current span of 300 and startScale 1 give 1.5. A zero start span with a
            // nonzero current span gives infinity, which the upper clamp turns into 4.
            if (newZoom > 4.0f) newZoom = 4.0f;
            if (newZoom < 0.25f) newZoom = 0.25f;
            float oldPanX = this.canvas.panX;
            float oldPanY = this.canvas.panY;

            // The two terms below sum to currentCenter / newZoom - canvasAnchor, which puts the
            // anchor under the current midpoint when a screen point maps to the document as screen
            // / zoom - pan. For center (400, 300), anchor (100, 50) and zoom 2, the pan becomes
            // (100, 100).
            this.currentCenter = GeometryUtils.midpoint(this.currentFirst, this.currentSecond);

            // compute the absolute offset so that canvasAnchor stays under the pinch center
            float scaledAnchorX = this.pinchCenter.x / newZoom - this.canvasAnchor.x;
            float scaledAnchorY = this.pinchCenter.y / newZoom - this.canvasAnchor.y;

            // add the pan delta from the center movement
            float panDeltaX = (this.currentCenter.x - this.pinchCenter.x) / newZoom;
            float panDeltaY = (this.currentCenter.y - this.pinchCenter.y) / newZoom;

            // apply as absolute values (not adding to previous offset)
            float newPanX = scaledAnchorX + panDeltaX;
            float newPanY = scaledAnchorY + panDeltaY;

            // Document-space clamp: keep the viewport inside the canvas bounds
            float vw = this.viewWidth / newZoom;
            float vh = this.viewHeight / newZoom;
            // The lower bound grows with the visible extent and the upper bound is a fixed limit
            // plus the buffer. With viewWidth 1000 and zoom 2, vw is 500 and buffer is 10, so panX
            // stays within -8584..7036.
            float buffer = 20f / newZoom;
            float minPanX = vw - (9074f + buffer);
            float minPanY = vh - (9024f + buffer);
            float maxPanX = -(-7026f - buffer);
            float maxPanY = -(-6976f - buffer);
            if (newPanX < minPanX) newPanX = minPanX;
            if (newPanY < minPanY) newPanY = minPanY;
            if (newPanX > maxPanX) newPanX = maxPanX;
            if (newPanY > maxPanY) newPanY = maxPanY;

            // The listener below reads the clamped pan, so the reported change is what was
            // actually applied, not the raw finger motion.
            this.canvas.panX = newPanX;
            this.canvas.panY = newPanY;
            this.canvas.zoom = newZoom;

            if( this.panZoomListener != null) {
                // report the document-space pan delta and the inverse zoom
                float screenDx = (this.canvas.panX - oldPanX);
                float screenDy = (this.canvas.panY - oldPanY);
                this.panZoomListener.onPanZoom(screenDx, screenDy, 1f / this.canvas.zoom);
            }

            handled = true;
        }
        else if(canvas.modified && count == 1) {
            // One-finger drag path, reached only with exactly one pointer and canvas.modified set.
            float oldPanX = this.canvas.panX;
            float oldPanY = this.canvas.panY;
            int id = event.getPointerId(0);
            // When another finger takes over, the origin is dropped so the drag restarts where
            // that finger is instead of jumping by the distance between the fingers.
            if (id != this.dragPointerId) {
                this.dragPointerId = id;
                this.dragOrigin = null;
            }
            if( this.dragOrigin == null) {
                this.dragOrigin = new Point2D(event.getX(), event.getY());
            }
            this.moveCurrent = new Point2D(event.getX(), event.getY());
            float mdx = this.moveCurrent.getX() - this.dragOrigin.getX();
            float mdy = this.moveCurrent.getY() - this.dragOrigin.getY();
            // Movement of 5 px or less on both axes is ignored but the origin is kept, so small
            // moves add up until one axis passes the threshold.
            if (Math.abs(mdx) > 5f || Math.abs(mdy) > 5f) {
                // Drag pans the document along with the finger
                float docDx = mdx * 1f / this.canvas.zoom;
                float docDy = mdy * 1f / this.canvas.zoom;
                // Screen movement divided by zoom: 30 px at zoom 2 moves the pan 15 units.
                float panX = this.canvas.panX + docDx;
                float panY = this.canvas.panY + docDy;

                // Document-space clamp: keep the viewport inside the canvas bounds
                float vw = this.viewWidth / this.canvas.zoom;
                float vh = this.viewHeight / this.canvas.zoom;
                float buffer = 20f / this.canvas.zoom;
                float minPanX = vw - (buffer + 9074f);
                float minPanY = vh - (buffer + 9024f);
                float maxPanX = -(-7026f - buffer);
                float maxPanY = -(-6976f - buffer);
                if (panX < minPanX) panX = minPanX;
                if (panY < minPanY) panY = minPanY;
                if (panX > maxPanX) panX = maxPanX;
                if (panY > maxPanY) panY = maxPanY;
                this.canvas.panX = panX;
                this.canvas.panY = panY;

                // Re-basing the origin on the current point makes each applied step incremental;
                // without it the whole distance from the first touch would be added again on every
                // move.
                this.dragOrigin = new Point2D(event.getX(), event.getY());
                if(this.panZoomListener != null) {
                    // report the document-space pan delta and the inverse zoom
                    float screenDx = (this.canvas.panX - oldPanX);
                    float screenDy = (this.canvas.panY - oldPanY);
                    this.panZoomListener.onPanZoom(screenDx, screenDy, 1f / this.canvas.zoom);
                }
            }
            // True even when the threshold was not reached, so moves below it still count as
            // consumed.
            handled = true;
        }

        return handled;
    }

    /**
     * Handle touch down:
     * - With two or more pointers: start a pinch gesture
     * - Otherwise: reset gesture state
     */
    public boolean onTouchDown(MotionEvent event) {
        boolean handled = false;
        int count = event.getPointerCount();
        if( count > 1) {
            // Records the pinch start from pointers 0 and 1 and sets the document's
            // selectionActive; the view itself does not change until a move.
            this.firstFinger = new Point2D(event.getX(0), event.getY(0));
            this.secondFinger = new Point2D(event.getX(1), event.getY(1));
            this.pinchCenter = GeometryUtils.midpoint(this.firstFinger, this.secondFinger);

            this.canvasAnchor = canvas.toDocument(pinchCenter.x, pinchCenter.y);
            this.pinchSpan = GeometryUtils.distance(this.firstFinger, this.secondFinger);
            this.startOffsetX = this.canvas.panX;
            this.startOffsetY = this.canvas.panY;
            this.startScale = canvas.zoom;
            this.pinching = true;
            canvas.selectionActive = true;
            handled = true;
            return handled;
        }

        // A single-pointer down clears the drag origin and gesture flags and returns false;
        // dragPointerId is kept, and is reset to -1 only on release.
        this.downPointerA = -1;
        this.downPointerB = -1;
        if( count > 1) {
            this.moveCurrent = new Point2D(event.getX(0), event.getY(0));
            this.moveOther = new Point2D(event.getX(1), event.getY(1));
        }
        this.lastMove = null;
        this.downPointerA = -1;
        this.downPointerB = -1;
        this.dragOrigin = null;
        this.dragLast = null;
        this.pinching = false;
        this.scrolling = false;
        return handled;
    }

    /**
     * Handle touch up:
     * - End the pinch state
     * - Without a pending tap: reset drag state and request deselect
     * - With a pending tap: clear the tap state
     */
    public boolean onTouchUp(MotionEvent event) {
        boolean handled = false;
        // True when either tap start point is recorded; it picks between the two branches below.
        boolean hasPinch = this.tapStartA != null || this.tapStartB != null;
        // Clearing both fingers makes the next two-finger move record a fresh pinch start instead
        // of scaling from this gesture's span.
        this.canvas.selectionActive = false;
        this.firstFinger = null;
        this.secondFinger = null;

        // Resets the drag state including dragPointerId, asks the listener, if set, to deselect,
        // and returns false.
        if( !hasPinch) {
                // treat as tap: try deselect
                this.downPointerA = -1;
                this.downPointerB = -1;
                this.lastMove = null;
                this.dragOrigin = null;
                this.dragLast = null;
                this.dragPointerId = -1;
                if (this.deselectListener != null) {
                    this.deselectListener.onDeselect();
                }
                handled = false;
        }
        else {
            // pending tap: clear tap state
            this.downPointerA = -1;
            this.tapStartA = null;
            this.downPointerB = -1;
            this.tapStartB = null;
            handled = true;
        }
        return handled;
    }
}
