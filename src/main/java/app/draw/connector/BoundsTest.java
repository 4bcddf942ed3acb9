package app.draw.connector;

import app.shape2.Shape;

public class BoundsTest {
/**
 * Tests whether shape p's box overlaps the visible area in world units; the shape width comes from
 * getWidth(). Touching edges count as overlap.
 */
public static boolean overlaps(float panX,float panY,float scale,float wid,float hgt,Shape p) {
	float sleft=-panX;
	float stop=-panY;
	float sright=sleft+wid/scale;
	float sbot=stop+hgt/scale;
	
	float left=p.getCenter().x-p.getWidth()/2.0f;
	float top=p.getCenter().y-p.getHeight()/2.0f;
	float right=p.getCenter().x+p.getWidth()/2.0f;
	float bot=p.getCenter().y+p.getHeight()/2.0f;
	
	
	if(sleft > right) return false;
	if(sright < left) return false;
	if(stop > bot) return false;
	if(sbot < top) return false;
	return true;
}
}
