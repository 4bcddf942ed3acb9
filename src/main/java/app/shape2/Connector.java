/*
 * Builds a band around the segment from a start point to an end point. computeQuad derives the
 * segment direction and its normal, then places four corners at each end, two on each side of the
 * segment. computeStartEdges and computeEndEdges then push the inner corners one direction step
 * past either end. Both read direction and the corners, so computeQuad must have succeeded first.
 */
package app.shape2;

public class Connector {

        public Connector() {
    }
        public QuadCorners startCorners = new QuadCorners();
    public QuadCorners endCorners = new QuadCorners();

        public Point2D direction;
        public Point2D normal;

    Point2D startSideA,endSideA;
    Point2D startSideB,endSideB;

    // offsets along the normal for the inner and outer corners
    float rangeStart = 1;
    float rangeEnd = 1;

    public Point2D startPoint;
    public Point2D endPoint;
        /**
         * Returns false when the direction cannot be normalized, after direction has already been
         * replaced and before any corner is set. Example: lineHeight 2 gives offsets 1.6 and 2.4,
         * so with normal (0,1) a start at (0,0) gets B (0,1.6), A (0,2.4), C (0,-1.6) and D
         * (0,-2.4).
         */
        public boolean computeQuad(Point2D start, Point2D end, float lineHeight)
        {
            direction = new Point2D(end.x - start.x, end.y - start.y);
            if(!LineMesher.normalize(direction))
                return false;

            rangeStart = lineHeight - 0.4f;
            rangeEnd = lineHeight + 0.4f;

            // compute normal
            normal = new Point2D(-direction.y, direction.x);

            // scaled normal components
            float NX_a = normal.x*rangeStart;
            float NX_b = normal.x*rangeEnd;
            float NY_a = normal.y*rangeStart;
            float NY_b = normal.y*rangeEnd;
            // corners around the start point
            startCorners.cornerB = new Point2D(start.x + NX_a, start.y + NY_a);
            startCorners.cornerA = new Point2D(start.x + NX_b, start.y + NY_b);
            startCorners.cornerC = new Point2D(start.x - NX_a, start.y - NY_a);
            startCorners.cornerD = new Point2D(start.x - NX_b, start.y - NY_b);
            // Only the outer corners A and D carry the selected flag.
            startCorners.cornerA.selected = startCorners.cornerD.selected = true;

            // corners around the end point
            endCorners.cornerB = new Point2D(end.x + NX_a, end.y + NY_a);
            endCorners.cornerA = new Point2D(end.x + NX_b, end.y + NY_b);
            endCorners.cornerC = new Point2D(end.x - NX_a, end.y - NY_a);
            endCorners.cornerD = new Point2D(end.x - NX_b, end.y - NY_b);
            endCorners.cornerA.selected = endCorners.cornerD.selected = true;

            startPoint = start;
            endPoint = end;

            return true;
        }


    /**
     * Moves the inner corners B and C back against direction, giving points just before the start.
     */
    public void computeStartEdges()
    {
        startSideA = new Point2D(startCorners.cornerB.x - direction.x,
                startCorners.cornerB.y - direction.y);
        startSideB = new Point2D(startCorners.cornerC.x - direction.x,
                startCorners.cornerC.y - direction.y);
    }

    /**
     * Mirror of computeStartEdges: moves B and C forward along direction, past the end.
     */
    public void computeEndEdges()
    {
        endSideA = new Point2D(endCorners.cornerB.x + direction.x,
                endCorners.cornerB.y + direction.y);
        endSideB = new Point2D(endCorners.cornerC.x + direction.x,
                endCorners.cornerC.y + direction.y);
    }
}
