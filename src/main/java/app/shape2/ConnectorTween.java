/*
 * Finds where the bands of two connectors meet. For each of the four corner rails, the line from
 * c0's start corner to its end corner is intersected with the matching rail of c1. The results
 * land in blendedCorners, which each blend call overwrites.
 */
package app.shape2;

class ConnectorTween {
      public ConnectorTween() {
            blendedCorners  = new QuadCorners();
      }

      /**
       * Both connectors must have run computeQuad. Each blended corner starts as a duplicate of
       * c0's end corner, keeping its selected flag, and is then passed to intersectSegments as the
       * point that receives the result.
       */
      public void blend(Connector c0, Connector c1)
      {
            // start from copies of the first connector's end corners
            blendedCorners.cornerB = c0.endCorners.cornerB.duplicate();
            blendedCorners.cornerA = c0.endCorners.cornerA.duplicate();
            blendedCorners.cornerC = c0.endCorners.cornerC.duplicate();
            blendedCorners.cornerD = c0.endCorners.cornerD.duplicate();

            // intersect the corresponding edges of both connectors
            LineMesher.intersectSegments(c0.startCorners.cornerB,c0.endCorners.cornerB,
                                c1.startCorners.cornerB,c1.endCorners.cornerB,
                                blendedCorners.cornerB);
            LineMesher.intersectSegments(c0.startCorners.cornerA,c0.endCorners.cornerA,
                      c1.startCorners.cornerA,c1.endCorners.cornerA,
                      blendedCorners.cornerA);
            LineMesher.intersectSegments(c0.startCorners.cornerC,c0.endCorners.cornerC,
                      c1.startCorners.cornerC,c1.endCorners.cornerC,
                      blendedCorners.cornerC);
            LineMesher.intersectSegments(c0.startCorners.cornerD,c0.endCorners.cornerD,
                      c1.startCorners.cornerD,c1.endCorners.cornerD,
                      blendedCorners.cornerD);
      }


      QuadCorners blendedCorners;
}
