/*
 * Draws a fixed sample diagram using the theme colors in the public fields: a background fill, a
 * grid, four labelled circles, and connector lines from A to B, C and D. init runs once from each
 * constructor and precomputes the text metrics and the six connector endpoints. onDraw reads the
 * ThemeColor fields on every pass, so new colors assigned to them show up on the next draw.
 */
package com.pellevex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.theme.ThemeColor;

public class ThemeCanvasView extends View {

  private Paint textPaint = new Paint();
  Paint paint = new Paint();
  
  Point2D pointA = new Point2D(150, 50);
  Point2D pointB = new Point2D(70, 150);
  Point2D pointC = new Point2D(150, 150);
  Point2D pointD = new Point2D(230, 150);
  
  Point2D offsetAB = new Point2D();
  Point2D offsetBA = new Point2D();
  Point2D offsetAC = new Point2D();
  Point2D offsetCA = new Point2D();
  Point2D offsetAD = new Point2D();
  Point2D offsetDA = new Point2D();
  
  
  float textHeight = 0;
  float textBaseline = 0;
  final int rectangleWidth = 40;


  public ThemeColor backgroundColor = ThemeColor.background;
  public ThemeColor circleStrokeColor = ThemeColor.defaultColor;
  public ThemeColor circleFillColor = ThemeColor.fill;
  public ThemeColor labelColor = ThemeColor.textDefault;
  public ThemeColor lineColor = ThemeColor.connector;
  public ThemeColor gridColor = ThemeColor.grid;

  public ThemeCanvasView(Context context) {
    super(context);
    init();
  }

  public ThemeCanvasView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }


  public void init() {

    // This color only lasts until the first onDraw, which replaces it with labelColor before any
    // text is drawn.
    textPaint.setColor(0xFF33B3E5);
    textPaint.setTextSize(24);
    textPaint.setAntiAlias(true);
    paint.setAntiAlias(true);

    Paint.FontMetrics fm = textPaint.getFontMetrics();

    // To get number rounded up to closest whole: 
    textHeight = (float)Math.ceil(Math.abs(fm.bottom) + Math.abs(fm.top));
    // The quarter of the text height is added to a circle's centre y so the label baseline sits
    // slightly below the centre, e.g. top -22 and bottom 6 give a height of 28 and an offset of 7.
    textBaseline = textHeight/4f;
    
    // offset points
    float radius = 30;
    // Each pair of endpoints is computed from the two circle centres with the same 30 used as the
    // circle radius, so changing the radius in onDraw also means changing it here.
    offsetAB = GeometryUtils.offsetAlong(pointA, pointB, radius);
    offsetBA = GeometryUtils.offsetAlong(pointB, pointA, radius);
    offsetAC = GeometryUtils.offsetAlong(pointA, pointC, radius);
    offsetCA = GeometryUtils.offsetAlong(pointC, pointA, radius);
    offsetAD = GeometryUtils.offsetAlong(pointA, pointD, radius);
    offsetDA = GeometryUtils.offsetAlong(pointD, pointA, radius);
    
  }

  @Override
  public void onDraw(Canvas canvas) {

    int w = canvas.getWidth();
    int h = canvas.getHeight();
    
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setColor(backgroundColor.toArgb());
    canvas.drawRect(0, 0, w, h, paint);
    
    // draw grid
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1f);
    paint.setColor(gridColor.toArgb());
    // Integer division counts only whole cells, e.g. w = 410 gives 10 lines at x = 40 to 400; the
    // loops start at 1, so no line is drawn at the 0 edge.
    int verticalLines = w/ rectangleWidth;
    int horizontalLines = h/ rectangleWidth;
    for (int row = 1; row <= horizontalLines; row++) {
        float y = row * rectangleWidth;
        canvas.drawLine(0, y, w, y, paint);
    }
    for (int col = 1; col <= verticalLines; col++) {
        float x = col * rectangleWidth;
        canvas.drawLine(x, 0, x, h, paint);
    }
    
    // fill circles without outline
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(circleFillColor.toArgb());
    // The fills are drawn before the borders and labels so that the outlines and text land on top
    // of them.
    canvas.drawCircle(pointA.x, pointA.y, 30, paint);
    canvas.drawCircle(pointB.x, pointB.y, 30, paint);
    canvas.drawCircle(pointC.x, pointC.y, 30, paint);
    canvas.drawCircle(pointD.x, pointD.y, 30, paint);
    
    // draw circle border
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2f);
    paint.setColor(circleStrokeColor.toArgb());
    canvas.drawCircle(pointA.x, pointA.y, 30, paint);
    canvas.drawCircle(pointB.x, pointB.y, 30, paint);
    canvas.drawCircle(pointC.x, pointC.y, 30, paint);
    canvas.drawCircle(pointD.x, pointD.y, 30, paint);
    
    // draw circle label text
    textPaint.setColor(labelColor.toArgb());
    // Subtracting half the measured width at the 24 text size centres each letter horizontally on
    // its circle.
    canvas.drawText("A", pointA.x - textPaint.measureText("A")/2, pointA.y + textBaseline, textPaint);
    canvas.drawText("B", pointB.x - textPaint.measureText("B")/2, pointB.y + textBaseline, textPaint);
    canvas.drawText("C", pointC.x - textPaint.measureText("C")/2, pointC.y + textBaseline, textPaint);
    canvas.drawText("D", pointD.x - textPaint.measureText("D")/2, pointD.y + textBaseline, textPaint);
    
    // draw connector lines
    paint.setColor(lineColor.toArgb());
    // The paint is still in STROKE style with width 2 from the border step, so the connectors take
    // that width in lineColor.
    canvas.drawLine(offsetAB.x, offsetAB.y, offsetBA.x, offsetBA.y, paint);
    canvas.drawLine(offsetAC.x, offsetAC.y, offsetCA.x, offsetCA.y, paint);
    canvas.drawLine(offsetAD.x, offsetAD.y, offsetDA.x, offsetDA.y, paint);
    
  }


}
