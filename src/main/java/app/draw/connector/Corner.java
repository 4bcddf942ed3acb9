/*
 * Builds the joint geometry between two consecutive connector segments from the corner points of
 * seg1's end box and seg2's start box. update picks one of three cases by the gap between those
 * boxes. A gap under deltaSq reuses seg1's end corners. A gap under limit1 moves each corner onto
 * the crossing of matching edges. A wider gap builds base, right and cap quads on the side chosen
 * by the turn direction. The flags record which case ran.
 */
package app.draw.connector;

import app.shape2.GeometryUtils;
import app.shape2.LineMesher;
import app.shape2.Point2D;
import app.shape2.QuadCorners;

import java.util.ArrayList;
import java.util.List;

// Joins the end of one connector segment to the start of the next
class Corner {
	/**
	 * Set only by update's small-gap case.
	 */
	public boolean bent=false;
	public boolean flipped=false;
	public Point2D pointF=new Point2D();
	public Point2D pointG=new Point2D();
	public Point2D pointH=new Point2D();

	public QuadCorners leftSpan=new QuadCorners();
	public QuadCorners rightSpan=new QuadCorners();
	public QuadCorners capSpan=new QuadCorners();
	public QuadCorners baseSpan=new QuadCorners();

	public List<Point2D> points=new ArrayList<Point2D>();

	/**
	 * True after the near-zero-gap case and false after the other two; starts true before any
	 * update.
	 */
	public boolean first=true;

	public void update(ConnectorSegment seg1,
			ConnectorSegment seg2,
			float lineWidth,
			float deltaSq)
	{
		float len= GeometryUtils.distance(seg1.endBox.cornerD,seg2.startBox.cornerD);
		// Example: lineWidth 2 becomes 2.4, so limit1 is 4.08 and limit2 is 4.56. A gap of 4.3
		// takes the last branch with intersections; a gap of 5 sets flipped.
		lineWidth+=0.4f;
		float limit1=lineWidth*1.7f;
		float limit2=lineWidth*1.9f;
		if(len < deltaSq)
		{
			leftSpan.cornerB=seg1.endBox.cornerB.duplicate();
			leftSpan.cornerA=seg1.endBox.cornerA.duplicate();
			leftSpan.cornerC=seg1.endBox.cornerC.duplicate();
			leftSpan.cornerD=seg1.endBox.cornerD.duplicate();
			first=true;
		} else if(len < limit1)
		{
			leftSpan.cornerB=seg1.endBox.cornerB.duplicate();
			leftSpan.cornerA=seg1.endBox.cornerA.duplicate();
			leftSpan.cornerC=seg1.endBox.cornerC.duplicate();
			leftSpan.cornerD=seg1.endBox.cornerD.duplicate();
			// Each corner is paired with the same-named corner edge of both segments, e.g. cornerB
			// along seg1 against cornerB along seg2.
			LineMesher.intersectSegments(seg1.startBox.cornerB,seg1.endBox.cornerB,seg2.startBox.cornerB,seg2.endBox.cornerB,leftSpan.cornerB);
			LineMesher.intersectSegments(seg1.startBox.cornerA,seg1.endBox.cornerA,seg2.startBox.cornerA,seg2.endBox.cornerA,leftSpan.cornerA);
			LineMesher.intersectSegments(seg1.startBox.cornerC,seg1.endBox.cornerC,seg2.startBox.cornerC,seg2.endBox.cornerC,leftSpan.cornerC);
			LineMesher.intersectSegments(seg1.startBox.cornerD,seg1.endBox.cornerD,seg2.startBox.cornerD,seg2.endBox.cornerD,leftSpan.cornerD);
			bent=true;
			first=false;
		} else
		{
			first=false;
			flipped=false;
			// which corner is on the inside
			if(!(seg2.direction.y*seg1.direction.x - seg1.direction.y*seg2.direction.x > 0.0f))
			{
				pointF=seg1.endBox.cornerB.duplicate();
				pointG=seg1.endBox.cornerA.duplicate();
				pointH=seg1.end;
				// Between limit1 and limit2 both points go to the edge crossings; beyond limit2
				// they stay at seg1's end corners and flipped records that.
				if(len < limit2)
				{
					LineMesher.intersectSegments(seg1.startBox.cornerB,seg1.endBox.cornerB,seg2.startBox.cornerB,seg2.endBox.cornerB,pointF);
					LineMesher.intersectSegments(seg1.startBox.cornerA,seg1.endBox.cornerA,seg2.startBox.cornerA,seg2.endBox.cornerA,pointG);
				} else
				{
					flipped=true;
				}

				// The base quad runs from seg1's end to seg2's start along the C/D side, opposite
				// pointF and pointG.
				baseSpan.cornerD=seg1.endBox.cornerD;
				baseSpan.cornerC=seg1.endBox.cornerC;
				baseSpan.cornerB=seg2.startBox.cornerC;
				baseSpan.cornerA=seg2.startBox.cornerD;

				// rightSpan and capSpan hold the same pointF and pointG objects, so both quads
				// share that edge.
				pointG.selected=true;
				rightSpan.cornerA=pointG;
				rightSpan.cornerB=pointF;
				rightSpan.cornerC=seg1.endBox.cornerC;
				rightSpan.cornerD=seg1.endBox.cornerD;

				capSpan.cornerA=pointG;
				capSpan.cornerB=pointF;
				capSpan.cornerC=seg2.startBox.cornerC;
				capSpan.cornerD=seg2.startBox.cornerD;

			} else
			{
				// Mirror of the branch above on the C/D side, with the quad corners listed in
				// reverse order.
				pointF=seg1.endBox.cornerC.duplicate();
				pointG=seg1.endBox.cornerD.duplicate();
				pointH=seg1.end;
				if(len < limit2)
				{
					LineMesher.intersectSegments(seg1.startBox.cornerC,seg1.endBox.cornerC,seg2.startBox.cornerC,seg2.endBox.cornerC,pointF);
					LineMesher.intersectSegments(seg1.startBox.cornerD,seg1.endBox.cornerD,seg2.startBox.cornerD,seg2.endBox.cornerD,pointG);
				} else
				{
					flipped=true;
				}

				baseSpan.cornerD=seg1.endBox.cornerA;
				baseSpan.cornerC=seg1.endBox.cornerB;
				baseSpan.cornerB=seg2.startBox.cornerB;
				baseSpan.cornerA=seg2.startBox.cornerA;

				pointG.selected=true;
				rightSpan.cornerD=pointG;
				rightSpan.cornerC=pointF;
				rightSpan.cornerB=seg1.endBox.cornerB;
				rightSpan.cornerA=seg1.endBox.cornerA;

				capSpan.cornerD=pointG;
				capSpan.cornerC=pointF;
				capSpan.cornerB=seg2.startBox.cornerB;
				capSpan.cornerA=seg2.startBox.cornerA;
			}
		}
	}

}
