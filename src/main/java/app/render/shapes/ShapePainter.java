/*
 * Static painting routines that turn shape geometry and style into Android Canvas calls. The
 * renderers call a body painter first and drawLabels last, so text lands on top. Each painting
 * method builds a fresh Paint, so no style carries over from one call to the next. Textured shapes
 * look up a Bitmap by their texture's filePath in a table the caller supplies; without a table or
 * a texture, they fall back to stroke and fill from their colours.
 */
package app.render.shapes;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import app.draw.Paragraph;
import app.draw.ShapeTextLayout;
import app.draw.TextBlock;
import app.draw.TextRun;
import app.font.FontManager;
import app.font.FontSpec;
import app.render.font.FontAtlas;
import app.shape2.BaseShape;
import app.shape2.CompoundPath;
import app.shape2.EllipseShape;
import app.shape2.PathShapeRenderer;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shapes2.RectShape;
import app.texture.cache.TextureCache;
import app.texture.cache.TextureInfo;
import app.theme.ThemeColor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class ShapePainter
{
	/**
	 * Lays out the shape's text with a FontAtlas configured the same way on every call. Every run
	 * of every paragraph in every block is drawn at its laid-out x and y. A run that carries a
	 * drawable also has that drawable's stroke colour set to the text colour and is stroked right
	 * after its text.
	 */
	public static void drawLabels( final BaseShape poly, final Canvas canvas, final FontManager storage )
	{
		final FontAtlas formatter = new FontAtlas();
		formatter.configure( Typeface.SANS_SERIF, 20, 2, 2, 0.7f );
		final ShapeTextLayout layout = poly.createLayout( formatter );
		if ( layout != null )
		{
			// Rotation by getAngle applies only to the text and is wrapped in save and restore, so
			// the canvas goes back to its earlier state afterwards.
			if ( poly.isAngleSet() )
			{
				canvas.save();
				canvas.rotate( poly.getAngle(), poly.getCenter().x, poly.getCenter().y );
			}
			for ( final TextBlock block : layout.getBlocks() )
				for ( final Paragraph para : block.paragraphs )
					for ( final TextRun run : para.runs )
					{
						ShapePainter.drawText( run.text
							.toString(), canvas, storage, run.x, run.y, run.font.style, run.font,
							poly.getTextColor() );
						if ( run.drawable != null )
						{
							run.drawable.setStrokeColor( poly.getTextColor() );
							ShapePainter.drawPolyline( run.drawable, canvas );
						}
					}
			if ( poly.isAngleSet() )
				canvas.restore();
		}
		else
		{
			// When there is no layout, nothing is drawn and the failure is only logged.
			Log.e( "PDFFileUtil", "null label formatter" );
		}
	}

	/**
	 * Draws a rectangle centred on the shape, with getWidth as the width and getHeight as the
	 * height. Example: centre (100,50), 40 by 20 gives the box from (80,40) to (120,60).
	 */
	public static void drawBox( final PathShapeRenderer picture, final Canvas canvas, final Hashtable<String, Bitmap> bitmaps )
	{
		final Paint paint = new Paint();
		final float left = picture.getCenter().x - picture.getWidth() / 2.0f;
		final float top = picture.getCenter().y - picture.getHeight() / 2.0f;
		final RectF rect = new RectF( left, top, left + picture.getWidth(), top + picture.getHeight() );
		// The texture branch needs all three: a paint, its texture info and a bitmap table. If any
		// of them is missing, the box is drawn from its colours instead.
		if ( picture.getPaint() != null && picture.getPaint().info != null && bitmaps != null )
		{
			final Bitmap bitmap = bitmaps.get( picture.getPaint().info.filePath );
			// A visible fill colour tints the bitmap using OVERLAY blending.
			if ( picture.getFillColor() != null && !picture.getFillColor().isTransparent() )
				if ( picture.getFillColor() != null && !picture.getFillColor().isTransparent() )
					paint.setColorFilter( new PorterDuffColorFilter( picture.getFillColor().toArgb(), PorterDuff.Mode.OVERLAY ) );
			// If the texture's filePath is not in the table, nothing at all is drawn for this box,
			// not even the colour fallback.
			if ( bitmap != null )
			{
				final RectF dst = new RectF( left, top, left + picture.getWidth(), top + picture.getHeight() );
				canvas.drawBitmap( bitmap, null, dst, paint );
			}
		}
		else
		{
			// The outline is stroked only when isClosed is false. Any fill is drawn after it and
			// so covers its inner half.
			if ( !picture.isClosed() )
			{
				paint.setStyle( Paint.Style.STROKE );
				paint.setColor( picture.getStrokeColor().toArgb() );
				paint.setStrokeWidth( picture.getStrokeWidth() );
				if ( picture.getLineStyle() == PolylineShape.LineStyle.DASHED )
					paint.setPathEffect( new DashPathEffect( new float[]{7.0f, 7.0f}, 0.0f ) );
				// When updateBounds is true, the corners are rounded with buildOutline used as
				// both the x and y radius; otherwise a sharp rectangle is drawn.
				if ( picture.updateBounds() )
				{
					canvas.drawRoundRect( rect, picture.buildOutline(), picture.buildOutline(), paint );
				}
				else
				{
					canvas.drawRect( rect, paint );
				}
			}
			// With a null fill colour, the box is drawn as an outline only.
			if ( picture.getFillColor() != null )
			{
				paint.setStyle( Paint.Style.FILL );
				paint.setColor( picture.getFillColor().toArgb() );
				if ( picture.updateBounds() )
				{
					canvas.drawRoundRect( rect, picture.buildOutline(), picture.buildOutline(), paint );
				}
				else
				{
					canvas.drawRect( rect, paint );
				}
			}
		}
	}

	/**
	 * Chooses the typeface by family and the points value. The icon family uses iconTypeface and
	 * every other family uses defaultTypeface. A points value of 1 or 2 is passed to
	 * Typeface.create as BOLD or ITALIC; any other value keeps the base typeface.
	 */
	public static void drawText( final String data, final Canvas canvas, final FontManager fontMgr, final float x, final float y, final int points, final FontSpec font, final ThemeColor color )
	{
		final Paint paint = new Paint();
		if ( font.family.equals( "fontawesome" ) )
			if ( points == 1 )
				paint.setTypeface( Typeface.create( fontMgr.iconTypeface, 1 ) );
			else if ( points == 2 )
				paint.setTypeface( Typeface.create( fontMgr.iconTypeface, 2 ) );
			else
				paint.setTypeface( fontMgr.iconTypeface );
		else if ( points == 1 )
			paint.setTypeface( Typeface.create( fontMgr.defaultTypeface, 1 ) );
		else if ( points == 2 )
			paint.setTypeface( Typeface.create( fontMgr.defaultTypeface, 2 ) );
		else
			paint.setTypeface( fontMgr.defaultTypeface );
		// A null colour falls back to ThemeColor.textDefault.
		if ( color != null )
			paint.setColor( color.toArgb() );
		else
			paint.setColor( ThemeColor.textDefault.toArgb() );
		paint.setTextSize( font.size );
		// Compares the width the font manager's font reports with the width this Paint measures.
		// If the measured text would be wider, it is squeezed horizontally to the reported width;
		// narrower text is never stretched. Example: reported 80 and measured 100 give a scale of
		// 0.8.
		final float cachedLength = fontMgr.getFont( font ).getTextWidth( data );
		final float scratchLength = paint.measureText( data );
		if ( cachedLength < scratchLength )
		{
			canvas.save();
			// Translate, scale, then translate back scales the text about x, so it still starts at
			// x. With x 50 and scale 0.8, a glyph at 150 lands at 130. restore then undoes the
			// transform.
			canvas.translate( x, 0.0f );
			canvas.scale( cachedLength / scratchLength, 1.0f );
			canvas.translate( -x, 0.0f );
			canvas.drawText( data, x, y, paint );
			canvas.restore();
		}
		else
		{
			canvas.drawText( data, x, y, paint );
		}
	}

	/**
	 * A shape for which updateBounds is true and that has exactly four points is treated as a box
	 * and handed to drawBox. Everything else is drawn as a polygon path or as a texture.
	 */
	public static void drawPolygon( final PathShapeRenderer poly, final Canvas canvas, final Hashtable<String, Bitmap> bitmaps )
	{
		if ( poly.updateBounds() && poly.getPoints().size() == 4 )
		{
			ShapePainter.drawBox( poly, canvas, bitmaps );
			return;
		}
		final Paint paint = new Paint();
		// The bitmap is stretched over the width-by-height box around the centre. The SRC_IN tint
		// replaces its colours with the fill colour while keeping its alpha. A filePath missing
		// from the table draws nothing.
		if ( poly.getPaint() != null && poly.getPaint().info != null && bitmaps != null )
		{
			final float left = poly.getCenter().x - poly.getWidth() / 2.0f;
			final float top = poly.getCenter().y - poly.getHeight() / 2.0f;
			final Bitmap bitmap = bitmaps.get( poly.getPaint().info.filePath );
			if ( poly.getFillColor() != null && !poly.getFillColor().isTransparent() )
				paint.setColorFilter( new PorterDuffColorFilter( poly.getFillColor().toArgb(), PorterDuff.Mode.SRC_IN ) );
			if ( bitmap != null )
			{
				final RectF dst = new RectF( left, top, left + poly.getWidth(), top + poly.getHeight() );
				canvas.drawBitmap( bitmap, null, dst, paint );
			}
		}
		else
		{
			// The path runs from the first point through the rest, and close joins it back to the
			// start. The list must hold at least one point. A point is skipped only when it is the
			// same object as the first, so a later point with equal coordinates is still joined.
			final Path path = new Path();
			path.moveTo( poly.getPoints().get( 0 ).x, poly.getPoints().get( 0 ).y );
			for ( final Point2D pt : poly.getPoints() )
				if ( pt != poly.getPoints().get( 0 ) )
					path.lineTo( pt.x, pt.y );
			path.close();
			// As in drawBox, the stroke is drawn only when isClosed is false, and the fill is
			// painted over it.
			if ( !poly.isClosed() )
			{
				if ( poly.getLineStyle() == PolylineShape.LineStyle.DASHED )
					paint.setPathEffect( new DashPathEffect( new float[]{7.0f, 7.0f}, 0.0f ) );
				paint.setStyle( Paint.Style.STROKE );
				paint.setStrokeWidth( poly.getStrokeWidth() );
				paint.setColor( poly.getStrokeColor().toArgb() );
				canvas.drawPath( path, paint );
			}
			if ( poly.getFillColor() != null )
			{
				paint.setStyle( Paint.Style.FILL );
				paint.setColor( poly.getFillColor().toArgb() );
				canvas.drawPath( path, paint );
			}
		}
	}

	/**
	 * The oval fills the box given by getWidth and getHeight around the centre; the stroke is
	 * drawn first and the fill goes over it.
	 */
	public static void drawEllipse( final EllipseShape circle, final Canvas canvas, final Hashtable<String, Bitmap> bitmaps )
	{
		final Paint paint = new Paint();
		if ( circle.getPaint() != null && circle.getPaint().info != null && bitmaps != null )
		{
			final float left = circle.getCenter().x - circle.getWidth() / 2.0f;
			final float top = circle.getCenter().y - circle.getHeight() / 2.0f;
			final Bitmap bitmap = bitmaps.get( circle.getPaint().info.filePath );
			if ( circle.getFillColor() != null && !circle.getFillColor().isTransparent() )
				paint.setColorFilter( new PorterDuffColorFilter( circle.getFillColor().toArgb(), PorterDuff.Mode.SRC_IN ) );
			if ( bitmap != null )
			{
				final RectF dst = new RectF( left, top, left + circle.getWidth(), top + circle.getHeight() );
				canvas.drawBitmap( bitmap, null, dst, paint );
			}
		}
		else
		{
			// Unlike in drawPolygon and drawBox, the outline here is stroked regardless of
			// isClosed.
			paint.setStyle( Paint.Style.STROKE );
			if ( circle.getLineStyle() == PolylineShape.LineStyle.DASHED )
				paint.setPathEffect( new DashPathEffect( new float[]{7.0f, 7.0f}, 0.0f ) );
			paint.setColor( circle.getStrokeColor().toArgb() );
			paint.setStrokeWidth( circle.getStrokeWidth() );
			final RectF rect = new RectF( circle.getCenter().x - circle.getWidth() / 2.0f, circle.getCenter().y - circle.getHeight() / 2.0f, circle.getCenter().x + circle.getWidth() / 2.0f, circle.getCenter().y + circle.getHeight() / 2.0f );
			canvas.drawOval( rect, paint );
			if ( circle.getFillColor() != null )
			{
				paint.setStyle( Paint.Style.FILL );
				paint.setColor( circle.getFillColor().toArgb() );
				canvas.drawOval( rect, paint );
			}
		}
	}

	/**
	 * Strokes only and never fills. A closed line is read as one curve: with more than three
	 * points, a cubic runs from point 0 through controls 1 and 2 to point 3, and any further
	 * points are ignored. With fewer, a quadratic runs from point 0 through 1 to 2, which needs
	 * three points. An open line is a chain of straight segments.
	 */
	public static void drawPolyline( final PolylineShape line, final Canvas canvas )
	{
		final Paint paint = new Paint();
		paint.setStyle( Paint.Style.STROKE );
		if ( line.getLineStyle() == PolylineShape.LineStyle.DASHED )
			paint.setPathEffect( new DashPathEffect( new float[]{7.0f, 7.0f}, 0.0f ) );
		paint.setColor( line.getStrokeColor().toArgb() );
		paint.setStrokeWidth( line.getStrokeWidth() );
		final Path path = new Path();
		if ( line.isClosed() )
		{
			final ArrayList<Point2D> points = line.getPoints();
			if ( points.size() > 3 )
			{
				path.moveTo( points.get( 0 ).x, points.get( 0 ).y );
				path.cubicTo( points.get( 1 ).x, points.get( 1 ).y, points.get( 2 ).x, points.get( 2 ).y, points.get( 3 ).x, points.get( 3 ).y );
			}
			else
			{
				path.moveTo( points.get( 0 ).x, points.get( 0 ).y );
				path.quadTo( points.get( 1 ).x, points.get( 1 ).y, points.get( 2 ).x, points.get( 2 ).y );
			}
			canvas.drawPath( path, paint );
		}
		else
		{
			path.moveTo( line.getPoints().get( 0 ).x, line.getPoints().get( 0 ).y );
			for ( final Point2D pt : line.getPoints() )
				if ( pt != line.getPoints().get( 0 ) )
					path.lineTo( pt.x, pt.y );
			canvas.drawPath( path, paint );
		}
	}

	/**
	 * Joins all the child polylines into one Path, starting at the first child's first point.
	 * indices lists the child positions where a new subpath begins. Example: indices [2] with four
	 * children gives one subpath from children 0 and 1 and another from children 2 and 3.
	 */
	public static void drawCompoundPath( final CompoundPath picture, final Canvas canvas )
	{
		final Paint paint = new Paint();
		final Path path = new Path();
		final ArrayList<PolylineShape> polylines = picture.getChildren();
		// Needs at least one child, and that child needs at least one point.
		final Point2D firstPoint = polylines.get( 0 ).getPoints().get( 0 );
		final ArrayList<Integer> indices = picture.getIndices();
		// With no indices, nextPathIndex stays at -1, which step never equals, so everything forms
		// one subpath.
		final boolean hasNextPathIndex = indices.size() > 0;
		final int numOfPaths = indices.size();
		int nextPathIndex = -1;
		int nextIndexPos = 0;
		if ( hasNextPathIndex )
		{
			nextPathIndex = indices.get( 0 );
			nextIndexPos = 1;
		}
		path.moveTo( firstPoint.x, firstPoint.y );
		int step = 0;
		for ( final PolylineShape polyline : polylines )
		{
			final ArrayList<Point2D> points = polyline.getPoints();
			// At a boundary, the open subpath is closed and the pen moves to this child's first
			// point. The next index is read only after a match, so the indices must be ascending.
			// After the last index is used, nextPathIndex keeps a value that step has already
			// passed.
			if ( nextPathIndex == step )
			{
				if ( nextIndexPos < numOfPaths )
					nextPathIndex = indices.get( nextIndexPos++ );
				path.close();
				path.moveTo( points.get( 0 ).x, points.get( 0 ).y );
			}
			++step;
			// A child's first point is never joined to, so it is taken to coincide with where the
			// pen already stands. Closed children add one curve from their points 1 to 3; open
			// ones add straight lines.
			if ( polyline.isClosed() )
				if ( points.size() > 3 )
					path.cubicTo( points.get( 1 ).x, points.get( 1 ).y, points.get( 2 ).x, points.get( 2 ).y, points.get( 3 ).x, points.get( 3 ).y );
				else
					path.quadTo( points.get( 1 ).x, points.get( 1 ).y, points.get( 2 ).x, points.get( 2 ).y );
			else
				for ( final Point2D pt : polyline.getPoints() )
					if ( pt != points.get( 0 ) )
						path.lineTo( pt.x, pt.y );
		}
		// close acts only on the current contour, so this closes just the last subpath.
		if ( picture.isClosed() )
			path.close();
		// Here the stroke is always drawn; the fill, when set, is drawn after it and on top.
		paint.setStyle( Paint.Style.STROKE );
		if ( picture.getLineStyle() == PolylineShape.LineStyle.DASHED )
			paint.setPathEffect( new DashPathEffect( new float[]{7.0f, 7.0f}, 0.0f ) );
		paint.setColor( picture.getStrokeColor().toArgb() );
		paint.setStrokeWidth( picture.getStrokeWidth() );
		canvas.drawPath( path, paint );
		if ( picture.getFillColor() != null )
		{
			paint.setStyle( Paint.Style.FILL );
			paint.setColor( picture.getFillColor().toArgb() );
			canvas.drawPath( path, paint );
		}
	}

	/**
	 * Asset textures are decoded from the app's assets by filePath; a read failure is printed and
	 * yields null, and undecodable data also yields null. Other textures come from
	 * TextureCache.decodeEntryBitmap. The painters look bitmaps up by that same filePath.
	 */
	public static Bitmap loadBitmap( final TextureInfo texInfo, final Context context )
	{
		if ( texInfo.inAssets )
		{
			final AssetManager assets = context.getAssets();
			try
			{
				final InputStream istream = assets.open( texInfo.filePath );
				return BitmapFactory.decodeStream( istream );
			}
			catch ( final IOException e )
			{
				e.printStackTrace();
			}
			return null;
		}
		return TextureCache.decodeEntryBitmap( context, texInfo );
	}

	/**
	 * Strokes an outline with straight lines through every point in getPoints. It then adds a
	 * cubic with corner points 1 and 2 as controls, ending at corner point 3, and closes back to
	 * the first point. It needs at least one point and four corner points.
	 */
	public static void drawCurve( final RectShape curve, final Canvas canvas, final Hashtable<String, TextureInfo> textures )
	{
		final Paint paint = new Paint();
		paint.setStyle( Paint.Style.STROKE );
		if ( curve.getLineStyle() == PolylineShape.LineStyle.DASHED )
			paint.setPathEffect( new DashPathEffect( new float[]{7.0f, 7.0f}, 0.0f ) );
		paint.setColor( curve.getStrokeColor().toArgb() );
		paint.setStrokeWidth( curve.getStrokeWidth() );
		final Path path = new Path();
		final Point2D start = curve.getPoints().get( 0 );
		path.moveTo( start.x, start.y );
		for ( int ii = 1; ii < curve.getPoints().size(); ++ii )
		{
			final Point2D pt = curve.getPoints().get( ii );
			path.lineTo( pt.x, pt.y );
		}
		final Point2D ctrl1 = curve.getCornerPoints().get( 1 );
		final Point2D ctrl2 = curve.getCornerPoints().get( 2 );
		final Point2D end = curve.getCornerPoints().get( 3 );
		path.cubicTo( ctrl1.x, ctrl1.y, ctrl2.x, ctrl2.y, end.x, end.y );
		path.close();
		canvas.drawPath( path, paint );
	}
}
