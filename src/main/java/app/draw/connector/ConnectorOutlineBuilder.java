/*
 * Turns a list of 2D points into a colored triangle mesh for a stroked connector outline, returned
 * as a ColorScheme holding a float vertex array, a short index array and their counts. Each pair
 * of consecutive accepted points becomes a ConnectorSegment whose offset quads are written as
 * vertices. A Corner built from the previous and current segment then picks which extra quads,
 * points and triangles join them. buildOutline draws an open line with end caps,
 * buildOutlineSimple closes one ring back to its first segment, and buildOutlineWithBreaks closes
 * several rings split at given indices. Triangles are recorded through point tags, so vertex and
 * index writes must stay in step; the compute methods only size the buffers up front.
 */
package app.draw.connector;

import app.render.ColorScheme;
import app.shape2.Point2D;
import app.shape2.QuadCorners;
import app.theme.ThemeColor;

import java.util.List;

/**
 * Holds no state of its own; every method is static, but emitPointIndex rewrites tags on the
 * Point2D objects passed in, so point lists shared with other callers are changed.
 */
public class ConnectorOutlineBuilder {

    /**
     * Builds one closed ring per run of points: each pass of the do loop covers plist from
     * startIndex up to, but not including, the next value taken from breaks, and once the breaks
     * run out a last pass runs to plist.size(). Break values therefore act as ascending exclusive
     * end indices, each also the next ring's start, and must lie within plist. With an empty
     * breaks list a single pass covers the whole list.
     */
    public static ColorScheme buildOutlineWithBreaks(List<Point2D> plist, List<Integer> breaks, float aWidth, ThemeColor aColor) {
        // Stays true while breaks remain, which keeps the do loop going; it is cleared in the pass
        // that finds no break left, making that pass the last.
        boolean accumulate = true;
        // A null color falls back to ThemeColor.clear, so the red, green, blue and alpha reads
        // below never see null.
        if (aColor == null)
            aColor = ThemeColor.clear;
        // Offset on each side of the center line; ConnectorSegment narrows and widens it by 0.4 to
        // get inner and outer corners, so aWidth 4 gives 1.6 and 2.4.
        float halfWidth = aWidth / 2.0f;
        int arrayLimit = plist.size();
        // Both sizes come from computeTriangleCount and computeVertexCount for an open shape and
        // are handed to the FloatBuffer2 and ShortBuffer2 constructors below.
        int vertexEstimate = computeTriangleCount(arrayLimit, false); // estimate nbr of vertices
        int indexEstimate = computeVertexCount(arrayLimit, false); // estimate required number of indice elements

        FloatBuffer2 result = new FloatBuffer2(vertexEstimate);
        ShortBuffer2 indices = new ShortBuffer2(indexEstimate);

        // Its value is replaced at the start of each pass, so this read only requires plist to
        // hold at least one point.
        Point2D p1 = plist.get(0);
        Point2D p2;
        ConnectorSegment previous = null;
        // Set by the ring's first accepted segment and used to close the ring; while it is null
        // the next accepted segment opens the ring instead of forming a joint.
        ConnectorSegment first = null;
        // Box the next seam starts from: the last quad or span handled for the current ring.
        QuadCorners previousBox = null;

        // Passed to Corner.update at each joint; aWidth 6 gives 2.
        float miterLimit = aWidth / 3;

        int breakPointer = 0; // pointer to next break
        int nextBreak = arrayLimit;  // set to arraylimit by default (no further breaks left)

        int startIndex = 0;
        boolean hasBreaks = (breaks.size() > 0);

        do {

            // Each ring restarts its segment chain at its own first point.
            p1 = plist.get(startIndex);

            if (hasBreaks) {
                // Take the next break as this ring's exclusive end index.
                if (breakPointer < breaks.size()) {
                    nextBreak = breaks.get(breakPointer);
                    breakPointer++;
                } else {
                    nextBreak = arrayLimit;                 // no more breaks so set to final
                    accumulate = false;
                }
                first = null;                               // clear polygon tracker
            } else {
                // Without breaks the whole list is one ring, so the loop body runs once.
                accumulate = false;
            }

            // This is the slot the ring's first quad is about to occupy; the closing step rewrites
            // the four vertices starting here.
            int capVertexIndex = result.size(); // Store position of start cap

            // At n == startIndex p2 is the same point as p1, so the first candidate segment has
            // zero length; whether it is dropped depends on what computeOffsets gets back from
            // LineMesher.normalize.
            for (int n = startIndex; n < nextBreak; n++) {
                p2 = plist.get(n);

                ConnectorSegment current = new ConnectorSegment();

                // A rejected segment is skipped without moving p1, so the next point is measured
                // from the last accepted one.
                if (!current.computeOffsets(p1, p2, halfWidth)) {
                    continue;
                }

                // The ring's first accepted segment only emits its start quad; joints begin with
                // the second segment, since they need a previous one.
                if (first == null) {
                    previousBox = current.startBox;
                    emitQuad(result, previousBox, aColor);
                    previous = current;
                    first = current;
                    p1 = p2;
                    continue;
                }

                // Corner compares the previous and current segments; its first, bent and flipped
                // flags choose one of three ways to join them.
                Corner corner = new Corner();
                corner.update(previous, current, halfWidth, miterLimit);

                // Simple join: emit the corner's leftSpan and stitch it to the previous box with a
                // six-triangle seam.
                if ((corner.first) || (corner.bent)) {

                    QuadCorners q = corner.leftSpan;

                    emitQuad(result, q, aColor);
                    appendQuadSeam(indices, previousBox, q);

                    previousBox = q;

                } else if (corner.flipped) {

                    // Flipped join: finish the previous segment with its own end quad, add the
                    // corner's baseSpan plus points G and F with a fan from F, then restart at the
                    // current segment's start quad. No seam links baseSpan to current.startBox
                    // here; the next joint seams onward from current.startBox.
                    QuadCorners q;

                    emitQuad(result, previous.endBox, aColor);

                    appendQuadSeam(indices, previousBox, previous.endBox); // append triangle indices between quads
                    q = corner.baseSpan;

                    emitQuad(result, q, aColor);
                    // Point G is written with alpha 0 and point F with the color's alpha, so F is
                    // drawn in full color and G transparent.
                    emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                    emitPoint(result, corner.pointF, aColor);

                    appendTriangle(indices, corner.pointF, q); // append triangle indices between quads

                    q = current.startBox;
                    emitQuad(result, q, aColor);

                    previousBox = q; // prepare for next iteration
                } else {

                    // Remaining join: emit baseSpan and points G and F, seam the previous box to
                    // corner.rightSpan, fan F over baseSpan, and carry corner.capSpan forward as
                    // the next seam start. rightSpan and capSpan are not emitted in this branch,
                    // so their corners are referenced only through the tags they already carry.
                    QuadCorners q;
                    q = corner.baseSpan;
                    emitQuad(result, q, aColor);
                    emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                    emitPoint(result, corner.pointF, aColor);
                    appendQuadSeam(indices, previousBox, corner.rightSpan); // append triangle indices between quads
                    appendTriangle(indices, corner.pointF, q); // append triangle indices between quads

                    previousBox = corner.capSpan;

                }

                // Advance the chain; only accepted segments ever become previous.
                previous = current;
                p1 = p2;

            }

            if ((previous != null) && (first != null)) { // close the polygon back to its first segment


                // Closing joint treats the ring's first segment as the one after the last, with
                // the same three cases as inside the loop. A ring whose segments were all rejected
                // has first null and is not closed, even though previous may still hold an earlier
                // ring's segment.
                Corner corner = new Corner();
                corner.update(previous, first, halfWidth, miterLimit);

                if ((corner.first) || (corner.bent)) {

                    QuadCorners q = corner.leftSpan;

                    // Seams to first.startBox, the quad emitted when the ring opened, instead of
                    // emitting corner.leftSpan.
                    appendQuadSeam(indices, previousBox, first.startBox); // append triangle indices between quads

                    previousBox = q;

                    // Writes the closing box's four corners over the vertices starting at
                    // capVertexIndex and tags them with those slots, so every index already
                    // pointing at the ring's first quad now resolves to these positions.
                    emitQuadIndices(result, capVertexIndex, previousBox);

                } else if (corner.flipped) {

                    // Same as the flipped join in the loop, with first.startBox standing in for
                    // the next segment's start quad.
                    QuadCorners q;

                    emitQuad(result, previous.endBox, aColor);
                    appendQuadSeam(indices, previousBox, previous.endBox); // append triangle indices between quads
                    q = corner.baseSpan;
                    emitQuad(result, q, aColor);
                    emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                    emitPoint(result, corner.pointF, aColor);
                    appendTriangle(indices, corner.pointF, q); // append triangle indices between quads

                    q = first.startBox;

                    emitQuad(result, q, aColor);

                    previousBox = q; // prepare for next iteration

                    // The slots at capVertexIndex receive first.startBox, the same box that was
                    // emitted there when the ring opened.
                    emitQuadIndices(result, capVertexIndex, previousBox);

                } else {

                    // Same as the remaining join in the loop; capSpan's corners then replace the
                    // ring's first quad at capVertexIndex.
                    QuadCorners q;
                    q = corner.baseSpan;
                    emitQuad(result, q, aColor);
                    emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                    emitPoint(result, corner.pointF, aColor);
                    appendQuadSeam(indices, previousBox, corner.rightSpan); // append triangle indices between quads
                    appendTriangle(indices, corner.pointF, q); // append triangle indices between quads
                    previousBox = corner.capSpan;

                    emitQuadIndices(result, capVertexIndex, previousBox);
                }


            }

            // The next ring starts at this ring's end index; without breaks startIndex stays 0,
            // but accumulate is already false, so the loop ends.
            if (hasBreaks) {
                startIndex = nextBreak;
            }

        }
        while (accumulate);

        // Counts are read from the buffers only after every ring has been written.
        ColorScheme v = new ColorScheme();

        v.vertices = result.toArray();
        v.vertexCount = result.size();
        int s = indices.size();
        v.indices = indices.toArray();
        v.indexCount = indices.size();
        return v;


    }


    /**
     * Open polyline version: the first accepted segment gets a start cap, the last one an end cap,
     * and joints are built as in buildOutlineWithBreaks. A single point, or a list whose segments
     * computeOffsets all rejects, leaves previous null and produces no geometry; an empty list
     * fails at plist.get(0).
     */
    public static ColorScheme buildOutline(List<Point2D> plist, float aWidth, ThemeColor aColor) {
        if (aColor == null)
            aColor = ThemeColor.clear;
        float halfWidth = aWidth / 2.0f;
        int arrayLimit = plist.size();
        // Here vertices are sized by computeIndexSize and indices by computeBufferSize, both for
        // an open shape; 5 points give 28 and 52.
        int vertexEstimate = computeIndexSize(arrayLimit, false); // estimate nbr of vertices
        int indexEstimate = computeBufferSize(arrayLimit, false); // estimate required number of indice elements

        FloatBuffer2 result = new FloatBuffer2(vertexEstimate);
        ShortBuffer2 indices = new ShortBuffer2(indexEstimate);

        int nbrPoints = plist.size();
        Point2D p1 = plist.get(0);
        Point2D p2;
        ConnectorSegment previous = null;
        ConnectorSegment first = null;
        QuadCorners previousBox = null;


        float miterLimit = aWidth / 3;

        for (int n = 1; n < nbrPoints; n++) {

            p2 = plist.get(n);


            ConnectorSegment current = new ConnectorSegment();

            if (!current.computeOffsets(p1, p2, halfWidth)) {
                continue;
            }

            if (first == null) {

                // Must run before the emits below, since it fills startLeft and startRight.
                current.buildStartCaps();

                // The cap points go first with alpha 0, so the opening vertices are startLeft,
                // startRight, then the quad's A, B, C, D.
                emitVertex(result, current.startLeft, aColor.red, aColor.green, aColor.blue, 0);
                emitVertex(result, current.startRight, aColor.red, aColor.green, aColor.blue, 0);
                previousBox = current.startBox;
                emitQuad(result, previousBox, aColor);
                // append triangle indices
                appendCap(indices, current.startBox, current.startLeft, current.startRight);

                first = current;
                previous = current;
                p1 = p2;
                continue;

            }

            Corner corner = new Corner();
            corner.update(previous, current, halfWidth, miterLimit);

            if ((corner.first) || (corner.bent)) {

                QuadCorners q = corner.leftSpan;

                emitQuad(result, q, aColor);
                appendQuadSeam(indices, previousBox, q); // append triangle indices between quads
                previousBox = q;

            } else if (corner.flipped) {

                QuadCorners q;

                emitQuad(result, previous.endBox, aColor);

                appendQuadSeam(indices, previousBox, previous.endBox); // append triangle indices between quads
                q = corner.baseSpan;

                emitQuad(result, q, aColor);
                emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                emitPoint(result, corner.pointF, aColor);

                appendTriangle(indices, corner.pointF, q); // append triangle indices between quads

                q = current.startBox;
                emitQuad(result, q, aColor);

                previousBox = q; // prepare for next iteration
            } else {

                QuadCorners q;
                q = corner.baseSpan;
                emitQuad(result, q, aColor);
                emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                emitPoint(result, corner.pointF, aColor);
                appendQuadSeam(indices, previousBox, corner.rightSpan); // append triangle indices between quads
                appendTriangle(indices, corner.pointF, q); // append triangle indices between quads

                previousBox = corner.capSpan;

            }

            previous = current;
            p1 = p2;

        }

        // previous is now the last accepted segment; its end quad is seamed to the running box and
        // capped on the far side.
        if (previous != null) {

            // Fills endLeft and endRight, which are read below.
            previous.buildEndCaps();
            QuadCorners q = previous.endBox;
            emitQuad(result, q, aColor);
            appendQuadSeam(indices, previousBox, q); // append triangle indices between quads

            // End cap points are transparent, like the start cap points.
            emitVertex(result, previous.endLeft, aColor.red, aColor.green, aColor.blue, 0);
            emitVertex(result, previous.endRight, aColor.red, aColor.green, aColor.blue, 0);

            appendCap(indices, previous.endBox, previous.endLeft, previous.endRight);

        }


        ColorScheme v = new ColorScheme();

        v.vertices = result.toArray();
        v.vertexCount = result.size();
        int s = indices.size();
        v.indices = indices.toArray();
        v.indexCount = indices.size();
        return v;

    }

    /* Estimation of the index buffer size used by buildOutline */

    public static int computeBufferSize(int pBufferSize, boolean isClosedShape) {
        // f shrinks the per-segment allowance for longer lines: 1 up to 10 points, 0.5 for 11 to
        // 20, 0.1 above 20. Open shapes get 6 per segment, f per segment and 24 more, so 5 points
        // give 24 + 4 + 24 = 52. Closed shapes use 36*f per segment instead of f, so 5 points give
        // 24 + 144 + 24 = 192.
        float f = 1;
        if (pBufferSize > 20) {
            f = 0.1f;
        } else if (pBufferSize > 10) {
            f = 0.5F;
        }

        if (isClosedShape) {
            double bufferSize = 3 * 2 * (pBufferSize - 1);
            // cap for each segment
            bufferSize += (pBufferSize - 1) * f * 8 * 1.5 * 3;
            bufferSize += 8 * 3;
            return (int) bufferSize;
        }
        return (int) (3 * 2 * (pBufferSize - 1) + (pBufferSize - 1) * f + 8 * 3);
    }

    /* Estimation of the vertex buffer size used by buildOutline */

    public static int computeIndexSize(int pBufferSize, boolean isClosedShape) {
        // Uses the same f steps as computeBufferSize. Open: 4 per point, plus 4, plus f per
        // segment, so 5 points give 20 + 4 + 4 = 28. Closed: 4 per point, plus 4, plus 11.2*f per
        // segment, truncated, so 5 points give 24 + 44.8, returned as 68.
        float f = 1;
        if (pBufferSize > 20) {
            f = 0.1f;
        } else if (pBufferSize > 10) {
            f = 0.5F;
        }
        if (isClosedShape) {
            double bufferSize = pBufferSize * 4 + 4;
            // cap for each segment
            bufferSize += (pBufferSize - 1) * f * 8 * 1.4;
            return (int) bufferSize;
        }
        return (int) (pBufferSize * 4 + 4 + (pBufferSize - 1) * f);
    }

    /**
     * Closed single-ring version of buildOutline: no caps, and after the loop the last segment is
     * joined back to the first. The ring's first quad is the first thing written to a fresh vertex
     * buffer, so the closing step rewrites vertex slots from 0. Fewer than two points produce no
     * geometry.
     */
    public static ColorScheme buildOutlineSimple(List<Point2D> plist, float aWidth, ThemeColor aColor) {
        if (aColor == null)
            aColor = ThemeColor.clear;
        float halfWidth = aWidth / 2.0f;
        int arrayLimit = plist.size();
        // Same open-shape estimates as buildOutlineWithBreaks.
        int vertexEstimate = computeTriangleCount(arrayLimit, false); // estimate nbr of vertices
        int indexEstimate = computeVertexCount(arrayLimit, false); // estimate required number of indice elements

        FloatBuffer2 result = new FloatBuffer2(vertexEstimate);
        ShortBuffer2 indices = new ShortBuffer2(indexEstimate);

        int nbrPoints = plist.size();
        Point2D p1 = plist.get(0);
        Point2D p2;
        ConnectorSegment previous = null;
        ConnectorSegment first = null;
        QuadCorners previousBox = null;


        float miterLimit = aWidth / 3;


        for (int n = 1; n < nbrPoints; n++) {

            p2 = plist.get(n);


            ConnectorSegment current = new ConnectorSegment();

            if (!current.computeOffsets(p1, p2, halfWidth)) {
                continue;
            }

            // Only the start quad is emitted; there is no start cap because the ring closes on
            // itself.
            if (first == null) {

                previousBox = current.startBox;
                emitQuad(result, previousBox, aColor);


                previous = current;
                first = current;
                p1 = p2;

                continue;

            }

            Corner corner = new Corner();
            corner.update(previous, current, halfWidth, miterLimit);

            if ((corner.first) || (corner.bent)) {

                QuadCorners q = corner.leftSpan;

                emitQuad(result, q, aColor);
                appendQuadSeam(indices, previousBox, q); // append triangle indices between quads
                previousBox = q;

            } else if (corner.flipped) {

                QuadCorners q;

                emitQuad(result, previous.endBox, aColor);

                appendQuadSeam(indices, previousBox, previous.endBox); // append triangle indices between quads
                q = corner.baseSpan;

                emitQuad(result, q, aColor);
                emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                emitPoint(result, corner.pointF, aColor);

                appendTriangle(indices, corner.pointF, q); // append triangle indices between quads

                q = current.startBox;
                emitQuad(result, q, aColor);

                previousBox = q; // prepare for next iteration
            } else {

                QuadCorners q;
                q = corner.baseSpan;
                emitQuad(result, q, aColor);
                emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                emitPoint(result, corner.pointF, aColor);
                appendQuadSeam(indices, previousBox, corner.rightSpan); // append triangle indices between quads
                appendTriangle(indices, corner.pointF, q); // append triangle indices between quads

                previousBox = corner.capSpan;

            }

            previous = current;
            p1 = p2;

        }
        /* connect the last segment back to the first one */
        if (previous != null) {

            // previous is set only together with or after first, so first is non-null whenever
            // this block runs.
            Corner corner = new Corner();
            corner.update(previous, first, halfWidth, miterLimit);

            if ((corner.first) || (corner.bent)) {

                QuadCorners q = corner.leftSpan;

                appendQuadSeam(indices, previousBox, first.startBox); // append triangle indices between quads

                previousBox = q;

                // Slot 0 is where the first quad was written; rewriting it with the closing box
                // makes existing indices to that quad resolve to the closing positions.
                emitQuadIndices(result, 0, previousBox);

            } else if (corner.flipped) {

                QuadCorners q;

                emitQuad(result, previous.endBox, aColor);
                appendQuadSeam(indices, previousBox, previous.endBox); // append triangle indices between quads
                q = corner.baseSpan;
                emitQuad(result, q, aColor);
                emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                emitPoint(result, corner.pointF, aColor);
                appendTriangle(indices, corner.pointF, q); // append triangle indices between quads

                q = first.startBox;

                emitQuad(result, q, aColor);

                previousBox = q; // prepare for next iteration

                emitQuadIndices(result, 0, previousBox);

            } else {

                QuadCorners q;
                q = corner.baseSpan;
                emitQuad(result, q, aColor);
                emitVertex(result, corner.pointG, aColor.red, aColor.green, aColor.blue, 0);
                emitPoint(result, corner.pointF, aColor);
                appendQuadSeam(indices, previousBox, corner.rightSpan); // append triangle indices between quads
                appendTriangle(indices, corner.pointF, q); // append triangle indices between quads
                previousBox = corner.capSpan;

                emitQuadIndices(result, 0, previousBox);
            }


        }


        ColorScheme v = new ColorScheme();

        v.vertices = result.toArray();
        v.vertexCount = result.size();
        int s = indices.size();
        v.indices = indices.toArray();
        v.indexCount = indices.size();
        return v;

    }

    /**
     * Triangulate shape edges by combining left,right end edges of quads box1 and box2.
     * Box1.cornerB-A <-> Box2.cornerB-A
     * Box1.cornerB-C <-> Box2.cornerB-C
     * Box1.cornerC-D <-> Box2.cornerC-D
     *
     * @param indices contains a list of indices, each represents a vertice location in a list of vertices that is store elsewhere.
     * @param box1    left side box
     * @param box2    right side
     */

    public static void appendQuadSeam(ShortBuffer2 indices, QuadCorners box1, QuadCorners box2) {


       // Adds six triangles, 18 indices. With quads written by emitQuad, the B-C band is fully
       // colored, while the A-B and C-D bands run from the color's alpha at B and C down to 0 at A
       // and D.
       appendTriangleIndices(indices, box1.cornerB,box1.cornerA,box2.cornerA);
       appendTriangleIndices(indices, box1.cornerB,box2.cornerB,box2.cornerA);

        /* symetric seam */
        appendTriangleIndices(indices, box1.cornerB,box1.cornerC,box2.cornerB);
        appendTriangleIndices(indices, box1.cornerC,box2.cornerB, box2.cornerC);


        /* symetric seam */
        appendTriangleIndices(indices, box1.cornerC,box1.cornerD,box2.cornerD);
        appendTriangleIndices(indices, box1.cornerC,box2.cornerC,box2.cornerD);

    }

    /**
     * Adds three triangles, 9 indices: one from point to edge B-C, and two that split the box
     * along its A-C diagonal.
     */
    public static void appendTriangle(ShortBuffer2 indices, Point2D point, QuadCorners box1) {

        appendTriangleIndices(indices, point,box1.cornerB,box1.cornerC);
        appendTriangleIndices(indices, box1.cornerA,box1.cornerB,box1.cornerC);
        appendTriangleIndices(indices, box1.cornerA,box1.cornerD,box1.cornerC);

    }

    /**
     * Closes a line end with four triangles: two cover the rectangle B, C, startRight, startLeft,
     * and one each fills the gap between startLeft and A and between startRight and D. The
     * parameter names say start, but buildOutline also passes endLeft and endRight here for the
     * end cap.
     */
    public static void appendCap(ShortBuffer2 indices, QuadCorners x, Point2D startLeft, Point2D startRight) {

        appendTriangleIndices(indices,x.cornerC,startRight ,x.cornerB);
        appendTriangleIndices(indices,x.cornerB, startLeft, startRight);
        appendTriangleIndices(indices,startLeft ,x.cornerB, x.cornerA );
        appendTriangleIndices(indices,startRight,x.cornerC, x.cornerD);

    }

    /**
     * Each index is the point's tag cast to short, so a tag must hold that point's vertex slot;
     * slots above 32767 wrap to negative values, for example 32768 becomes -32768. Returns the 3
     * indices written.
     */
    public static int appendTriangleIndices(ShortBuffer2 indices, Point2D a, Point2D b, Point2D v) {

        indices.put((short) a.getTag());
        indices.put((short) b.getTag());
        indices.put((short) v.getTag());
        return 3;
    }


    /**
     * Emits QuadCorners onto vertices
     *
     * @param vertices put quad vertices (float)
     * @param q        the quad to emit
     * @param aColor   color information to serve to given vertice
     */
    public static void emitQuad(FloatBuffer2 vertices, QuadCorners q, ThemeColor aColor) {
        // A and D are the outer corners and get alpha 0, while B and C, the inner ones, get the
        // color's alpha, which gives each quad a transparent rim.
        emitVertex(vertices, q.cornerA, aColor.red, aColor.green, aColor.blue, 0);
        emitVertex(vertices, q.cornerB, aColor.red, aColor.green, aColor.blue, aColor.alpha);
        emitVertex(vertices, q.cornerC, aColor.red, aColor.green, aColor.blue, aColor.alpha);
        emitVertex(vertices, q.cornerD, aColor.red, aColor.green, aColor.blue, 0);
    }

    /**
     * given a point and a color, add fill-color information to point to describe a full vertices (point + color)
     *
     * @param vertices    the vertices list
     * @param point       to add to vertice list
     * @param aColour     color of point
     */

    public static void emitPoint(FloatBuffer2 vertices, Point2D point, ThemeColor aColour) {
        vertices.putVertex(point, aColour.red, aColour.green, aColour.blue, aColour.alpha);
    }


    public static void emitVertex(FloatBuffer2 vertices, Point2D v, float red, float green, float blue, float alpha) {
        vertices.putVertex(v, red, green, blue, alpha);
    }


    /**
     * Overwrites four consecutive vertices with A, B, C, D and sets each corner's tag to its slot;
     * pos grows by one per corner, so startIndex 12 fills 12 to 15. Always returns 4.
     */
    public static int emitQuadIndices(FloatBuffer2 vertices, int startIndex, QuadCorners q) {


        int pos = emitPointIndex(vertices, startIndex, q.cornerA);

        pos += emitPointIndex(vertices, startIndex + pos, q.cornerB);
        pos += emitPointIndex(vertices, startIndex + pos, q.cornerC);
        pos += emitPointIndex(vertices, startIndex + pos, q.cornerD);
        return 4;
    }


    /* tag point with index and put it to vertex array position */
    public static int emitPointIndex(FloatBuffer2 vertices, int index, Point2D point) {

        // The tag is set first so that later index appends for this point use the slot it is
        // written to.
        point.setTag(index);
        vertices.setVertex(index, point);
        return 1;
    }

    /* Estimation of the index buffer size for a line with given number of points and shape-type */

    public static int computeVertexCount(int pPoints, boolean isClosedShape) {
        // f is 0.5 up to 10 points, 0.4 for 11 to 20 and 0.1 above 20. Open: 18 per segment plus
        // 9*f per segment, so 5 points give 72 + 18 = 90. Closed: perSegment becomes segments*f
        // and f is then reset to 8, adding 72*f per segment, so 5 points give 72 + 144 = 216.
        float f = 0.5f;
        if (pPoints > 20) {
            f = 0.1f;
        } else if (pPoints > 10) {
            f = 0.4F;
        }
        float bufferSize = 6 * 3 * (pPoints - 1);
        float perSegment;
        if (isClosedShape) {
            // cap for each segment
            perSegment = (pPoints - 1) * f;
            f = 8;
        } else {
            perSegment = pPoints - 1;
        }
        return (int) (bufferSize + perSegment * f * 3 * 3);
    }

    /* Estimation of the vertex buffer size for a line with given number of points and shape-type */

    public static int computeTriangleCount(int pPoints, boolean isClosedShape) {
        // Uses the same f steps as computeVertexCount. Open: 4 plus f per segment, so 5 points
        // give 16 + 2 = 18. Closed: 4 per point plus 16*f per segment, so 5 points give 20 + 32 =
        // 52.
        float bufferSize;
        float f = 0.5f;
        if (pPoints > 20) {
            f = 0.1f;
        } else if (pPoints > 10) {
            f = 0.4F;
        }
        if (isClosedShape) {
            bufferSize = 4 * pPoints;
            // cap for each segment
            bufferSize += (pPoints - 1) * f * 8 * 2;
        } else {
            bufferSize = 4 * (pPoints - 1);
            bufferSize += (pPoints - 1) * f;
        }

        return (int) bufferSize;
    }

}
