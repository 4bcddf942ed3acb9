/*
 * Turns a polyline into an indexed triangle mesh for its outline, in one of three modes picked by
 * buildOutline: dashes over point pairs, a stroke joined back to its start, or an open line with
 * end caps. buildOutline sizes the buffers with reserveCapacity, then walks consecutive points,
 * taking each segment's offset corners from Connector and the blended corners between neighbours
 * from ConnectorTween. MeshWriter appends six-float vertices and triangle indices. Index writers
 * take the current vertex count as base and refer to vertices written just before or after it, so
 * the order of index and vertex calls is what links the triangles.
 */
package app.shape2;

import app.render.ColorScheme;
import app.theme.ThemeColor;

import java.util.ArrayList;

public class LineMesher {

    // fills vertex buffers (x, y, r, g, b, a per vertex) and triangle index buffers
    static class MeshWriter {
        /**
         * Four triangles over base-4 to base+1: (b-3, b-2, b), (b-2, b, b+1), (b-4, b-3, b), (b+1,
         * b-2, b-1). Callers pass the count right after four corner vertices, so base-4 to base-1
         * are those corners and base, base+1 are the two vertices written next. Indices are cast
         * to short, so this holds only while base stays within short range.
         */
        public static int writeQuadIndices(short[] indices, int offset, int base) {
            short back3 = (short) (base - 3);
            indices[offset] = back3;
            short back2 = (short) (base - 2);
            indices[offset + 1] = back2;
            short current = (short) base;
            indices[offset + 2] = current;
            indices[offset + 3] = back2;
            indices[offset + 4] = current;
            short next = (short) (base + 1);
            indices[offset + 5] = next;
            indices[offset + 6] = (short) (base - 4);
            indices[offset + 7] = back3;
            indices[offset + 8] = current;
            indices[offset + 9] = next;
            indices[offset + 10] = back2;
            indices[offset + 11] = (short) (base - 1);
            return 12;
        }

        /**
         * Six triangles stitch the row base to base+3 to the row base+4 to base+7, pairing vertex
         * k with k+1 and k+4. Callers write this before the four corners at base, so the second
         * row is filled only by the next four-vertex block.
         */
        public static int writeJoinIndices(short[] indices, int offset, int base) {
            indices[offset] = (short) (base + 0);
            short at1 = (short) (base + 1);
            indices[offset + 1] = at1;
            short at4 = (short) (base + 4);
            indices[offset + 2] = at4;
            indices[offset + 3] = at1;
            indices[offset + 4] = at4;
            short at5 = (short) (base + 5);
            indices[offset + 5] = at5;
            indices[offset + 6] = at1;
            short at2 = (short) (base + 2);
            indices[offset + 7] = at2;
            indices[offset + 8] = at5;
            indices[offset + 9] = at2;
            indices[offset + 10] = at5;
            short at6 = (short) (base + 6);
            indices[offset + 11] = at6;
            indices[offset + 12] = at2;
            short at3 = (short) (base + 3);
            indices[offset + 13] = at3;
            indices[offset + 14] = at6;
            indices[offset + 15] = at3;
            indices[offset + 16] = at6;
            indices[offset + 17] = (short) (base + 7);
            return 18;
        }

        /**
         * Four triangles over base to base+5, namely (0,1,3), (1,3,4), (0,2,3) and (1,4,5)
         * relative to base; callers then write two start-edge vertices and four start corners,
         * exactly these six.
         */
        public static int writeCapIndices(short[] indices, int offset, int base) {
            short at0 = (short) (base + 0);
            indices[offset] = at0;
            short at1 = (short) (base + 1);
            indices[offset + 1] = at1;
            short at3 = (short) (base + 3);
            indices[offset + 2] = at3;
            indices[offset + 3] = at1;
            indices[offset + 4] = at3;
            short at4 = (short) (base + 4);
            indices[offset + 5] = at4;
            indices[offset + 6] = at0;
            indices[offset + 7] = (short) (base + 2);
            indices[offset + 8] = at3;
            indices[offset + 9] = at1;
            indices[offset + 10] = at4;
            indices[offset + 11] = (short) (base + 5);
            return 12;
        }

        // connects the last vertices to the first four vertices of the mesh
        public static int writeSegmentIndices(short[] indices, int offset, int base) {
            indices[offset] = (short) (base + 0);
            short at1 = (short) (base + 1);
            indices[offset + 1] = at1;
            indices[offset + 2] = 0;
            indices[offset + 3] = at1;
            indices[offset + 4] = 0;
            indices[offset + 5] = 1;
            indices[offset + 6] = at1;
            short at2 = (short) (base + 2);
            indices[offset + 7] = at2;
            indices[offset + 8] = 1;
            indices[offset + 9] = at2;
            indices[offset + 10] = 1;
            indices[offset + 11] = 2;
            indices[offset + 12] = at2;
            short at3 = (short) (base + 3);
            indices[offset + 13] = at3;
            indices[offset + 14] = 2;
            indices[offset + 15] = at3;
            indices[offset + 16] = 2;
            indices[offset + 17] = 3;
            return 18;
        }

        /**
         * Counts match what buildOutline writes per piece. A dash costs 12 vertices and 42 indices
         * (cap 12, join 18, quad 12), so 5 points give 2 dashes, 24 vertices and 84 indices. An
         * open line of n points with every segment usable writes exactly 4n+4 vertices and
         * 18(n-1)+24 indices, e.g. 12 and 42 for 2 points. The stroked mode writes 4 vertices and
         * 18 indices per join and stays within n*4 and n*18.
         */
        public static void reserveCapacity(int pointCount, boolean doStroke, boolean dashed, ColorScheme scheme) {
            if (dashed) {
                int dashCount = pointCount / 2;
                scheme.vertexCount = dashCount * 12;
                scheme.indexCount = dashCount * 42;
            } else if (doStroke) {
                scheme.vertexCount = pointCount * 4;
                scheme.indexCount = pointCount * 18;
            } else {
                scheme.vertexCount = (pointCount * 4) + 4;
                scheme.indexCount = ((pointCount - 1) * 18) + 24;
            }
        }

        /**
         * Both start-edge vertices get alpha 0; the returned 2 is added to the caller's vertex
         * count.
         */
        public static int writeSegmentVertices(float[] mesh, int vertex, Connector segment, ThemeColor themeColor) {
            int start = vertex * 6;
            ThemeColor copy = new ThemeColor(null, themeColor.red, themeColor.green, themeColor.blue, 0.0f);
            writePointVertex(mesh, start, segment.startSideA, copy);
            writePointVertex(mesh, start + 6, segment.startSideB, copy);
            return 2;
        }

        public static int writeJoinVertices(float[] mesh, int vertex, Connector segment, ThemeColor themeColor) {
            int start = vertex * 6;
            ThemeColor copy = new ThemeColor(null, themeColor.red, themeColor.green, themeColor.blue, 0.0f);
            writePointVertex(mesh, start, segment.endSideA, copy);
            writePointVertex(mesh, start + 6, segment.endSideB, copy);
            return 2;
        }

        // outer corners get a transparent copy of the color, inner corners the color itself
        public static int writeCubicVertices(float[] mesh, int vertex, QuadCorners corners, ThemeColor themeColor) {
            // Vertices A and D carry alpha 0 and only B and C carry the given alpha.
            ThemeColor copy = new ThemeColor(null, themeColor.red, themeColor.green, themeColor.blue, 0.0f);
            int start = vertex * 6;
            writePointVertex(mesh, start, corners.cornerA, copy);
            writePointVertex(mesh, start + 6, corners.cornerB, themeColor);
            writePointVertex(mesh, start + 12, corners.cornerC, themeColor);
            writePointVertex(mesh, start + 18, corners.cornerD, copy);
            return 4;
        }

        /**
         * x and y go to offset and offset+1; writeColor receives offset+1 and adds one more, so
         * red, green, blue and alpha land at offset+2 to offset+5, filling one six-float vertex.
         */
        public static int writePointVertex(float[] mesh, int offset, Point2D point2D, ThemeColor themeColor) {
            mesh[offset] = point2D.x;
            mesh[offset + 1] = point2D.y;
            writeColor(mesh, offset + 1, themeColor);
            return 1;
        }

        private static void writeColor(float[] mesh, int offset, ThemeColor themeColor) {
            mesh[offset + 1] = themeColor.red;
            mesh[offset + 2] = themeColor.green;
            mesh[offset + 3] = themeColor.blue;
            mesh[offset + 4] = themeColor.alpha;
        }
    }

    // 0: parallel, 1: segments cross, 2: collinear, 3/4: outside the first/second segment, 5: outside both
    public static int intersectSegments(Point2D start1, Point2D end1, Point2D start2, Point2D end2, Point2D receiver) {
        float dy1 = end1.y - start1.y;
        float dx1 = end1.x - start1.x;
        float dy2 = end2.y - start2.y;
        float dx2 = end2.x - start2.x;
        // denom is the cross product of the two directions; t = numA/denom and u = numB/denom are
        // the fractions along the first and second segment. Example: (0,0)-(2,0) against
        // (1,-1)-(1,1) gives denom 4 and numA = numB = 2, so t = u = 0.5, the receiver gets (1,0)
        // and the result is 1.
        float denom = (dy2 * dx1) - (dx2 * dy1);
        float numA = (dx2 * (start1.y - start2.y)) - (dy2 * (start1.x - start2.x));
        float numB = (dx1 * (start1.y - start2.y)) - (dy1 * (start1.x - start2.x));
        // The 0.01 tolerance is absolute on these unscaled products, so it is a smaller share of
        // the values for longer segments. Collinear input reports the first segment's midpoint.
        if (-0.01f < numA && numA < 0.01f && -0.01f < numB && numB < 0.01f && -0.01f < denom && denom < 0.01f) {
            receiver.x = (start1.x + end1.x) * 0.5f;
            receiver.y = (start1.y + end1.y) * 0.5f;
            return 2;
        } else if (-0.01f < denom && denom < 0.01f) {
            // Parallel but not collinear: the receiver is left untouched.
            return 0;
        } else {
            float t = numA / denom;
            float u = numB / denom;
            // In this branch the receiver always gets the point at t on the first line, even for
            // results 3 to 5 where it lies past a segment end.
            receiver.x = start1.x + (t * dx1);
            receiver.y = start1.y + (t * dy1);
            boolean outsideSecond = false;
            boolean outsideFirst = t < 0.0f || t > 1.0f;
            if (u < 0.0f || u > 1.0f) {
                outsideSecond = true;
            }
            if (outsideFirst && outsideSecond) {
                return 5;
            }
            if (outsideFirst) {
                return 3;
            }
            if (outsideSecond) {
                return 4;
            }
            return 1;
        }
    }

    /**
     * A null colour becomes ThemeColor.clear. The result is null only when the reservation is
     * zero, that is dashed with fewer than 2 points or stroked with none; other short inputs
     * return an empty mesh.
     */
    public static ColorScheme buildOutline(ArrayList<Point2D> points, PolylineShape.LineStyle lineStyle, float gap1, boolean doStroke, ThemeColor themeColor) {
        if (themeColor == null) {
            themeColor = ThemeColor.clear;
        }
        // computeQuad receives half of gap1.
        float width = gap1 / 2.0f;
        ColorScheme receiver = new ColorScheme();
        boolean dashed = PolylineShape.LineStyle.DASHED == lineStyle;
        MeshWriter.reserveCapacity(points.size(), doStroke, dashed, receiver);
        if (receiver.vertexCount == 0 && receiver.indexCount == 0) {
            return null;
        }
        // Six floats per vertex, matching writePointVertex.
        float[] posAlpha = new float[(receiver.vertexCount * 6)];
        short[] shortVals = new short[receiver.indexCount];
        int size = points.size();
        int indexOffset;
        int vertOffset;
        if (dashed) {
            indexOffset = 0;
            vertOffset = 0;
            // each dash runs from an even-indexed point to the next point
            for (int i = 0; i < size - 1; i++) {
                if (i % 2 == 0) {
                    Connector makeSegQuad = new Connector();
                    // A dash whose quad cannot be computed is dropped. The write order (cap
                    // indices, 2 start vertices, join indices, 4 start corners, 4 end corners,
                    // quad indices, 2 end vertices) is what lands each writer's relative indices
                    // on the right vertices.
                    if (makeSegQuad.computeQuad(
                            points.get(i), points.get(i + 1), width)) {
                        makeSegQuad.computeStartEdges();
                        makeSegQuad.computeEndEdges();
                        indexOffset += MeshWriter.writeCapIndices(shortVals, indexOffset, vertOffset);
                        vertOffset += MeshWriter.writeSegmentVertices(posAlpha, vertOffset, makeSegQuad, themeColor);
                        indexOffset += MeshWriter.writeJoinIndices(shortVals, indexOffset, vertOffset);
                        vertOffset += MeshWriter.writeCubicVertices(posAlpha, vertOffset, makeSegQuad.startCorners, themeColor);
                        vertOffset += MeshWriter.writeCubicVertices(posAlpha, vertOffset, makeSegQuad.endCorners, themeColor);
                        indexOffset += MeshWriter.writeQuadIndices(shortVals, indexOffset, vertOffset);
                        vertOffset += MeshWriter.writeJoinVertices(posAlpha, vertOffset, makeSegQuad, themeColor);
                    }
                }
            }
        } else if (doStroke) {
            // Two or fewer points produce no stroked geometry.
            if (size <= 2) {
                indexOffset = 0;
                vertOffset = 0;
            } else {
                indexOffset = 0;
                vertOffset = 0;
                Connector first = null;
                Connector last = null;
                Point2D prev = null;
                for (int i = 0; i < size; i++) {
                    Point2D point = points.get(i);
                    if (prev == null) {
                        prev = point;
                    } else {
                        Connector current = new Connector();
                        // When computeQuad fails, prev stays put, so the next point forms a
                        // segment from the same start.
                        if (current.computeQuad(prev, point, width)) {
                            // The first usable segment emits nothing itself: vertices 0 to 3 come
                            // from its blend with the second, and the closing blend is stitched
                            // back to them by writeSegmentIndices.
                            if (first == null) {
                                first = current;
                            } else {
                                ConnectorTween segTween = new ConnectorTween();
                                segTween.blend(last, current);
                                indexOffset += MeshWriter.writeJoinIndices(shortVals, indexOffset, vertOffset);
                                vertOffset += MeshWriter.writeCubicVertices(posAlpha, vertOffset, segTween.blendedCorners, themeColor);
                            }
                            last = current;
                            prev = point;
                        }
                    }
                }
                // joins the last segment back to the first one
                if (last != null && first != null) {
                    ConnectorTween segTween2 = new ConnectorTween();
                    segTween2.blend(last, first);
                    indexOffset += MeshWriter.writeSegmentIndices(shortVals, indexOffset, vertOffset);
                    vertOffset += MeshWriter.writeCubicVertices(posAlpha, vertOffset, segTween2.blendedCorners, themeColor);
                }
            }
        } else if (size <= 1) {
            indexOffset = 0;
            vertOffset = 0;
        } else {
            indexOffset = 0;
            vertOffset = 0;
            Connector first = null;
            Connector last = null;
            Point2D prev = null;
            for (int i = 0; i < size; i++) {
                Point2D point = points.get(i);
                if (prev == null) {
                    prev = point;
                } else {
                    Connector current = new Connector();
                    if (current.computeQuad(prev, point, width)) {
                        if (first == null) {
                            // In open mode the first segment adds a start cap (cap indices, two
                            // edge vertices, join indices, start corners) before any joins.
                            current.computeStartEdges();
                            indexOffset += MeshWriter.writeCapIndices(shortVals, indexOffset, vertOffset);
                            vertOffset += MeshWriter.writeSegmentVertices(posAlpha, vertOffset, current, themeColor);
                            indexOffset += MeshWriter.writeJoinIndices(shortVals, indexOffset, vertOffset);
                            vertOffset += MeshWriter.writeCubicVertices(posAlpha, vertOffset, current.startCorners, themeColor);
                            first = current;
                        } else {
                            ConnectorTween segTween = new ConnectorTween();
                            segTween.blend(last, current);
                            indexOffset += MeshWriter.writeJoinIndices(shortVals, indexOffset, vertOffset);
                            vertOffset += MeshWriter.writeCubicVertices(posAlpha, vertOffset, segTween.blendedCorners, themeColor);
                        }
                        last = current;
                        prev = point;
                    }
                }
            }
            // End corners, quad indices and two end-edge vertices finish the last segment; the
            // preceding join's second row is these end corners.
            if (last != null) {
                last.computeEndEdges();
                vertOffset += MeshWriter.writeCubicVertices(posAlpha, vertOffset, last.endCorners, themeColor);
                indexOffset += MeshWriter.writeQuadIndices(shortVals, indexOffset, vertOffset);
                vertOffset += MeshWriter.writeJoinVertices(posAlpha, vertOffset, last, themeColor);
            }
        }
        // Arrays may be longer than the counts stored just below, since skipped segments write
        // nothing.
        receiver.vertices = posAlpha;
        receiver.indices = shortVals;
        receiver.vertexCount = vertOffset;
        receiver.indexCount = indexOffset;
        return receiver;
    }

    /**
     * Scales the vector in place to unit length, e.g. (3, 4) becomes (0.6, 0.8); a length of 0.01
     * or less leaves it unchanged and returns false.
     */
    public static boolean normalize(Point2D point2D) {
        float x = point2D.x;
        float y = point2D.y;
        float length = (float) Math.sqrt((x * x) + (y * y));
        if (length > 0.01f) {
            point2D.x /= length;
            point2D.y /= length;
            return true;
        }
        return false;
    }
}
