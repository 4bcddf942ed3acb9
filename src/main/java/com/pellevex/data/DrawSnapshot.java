/*
 * Plain holder of a shape list and an anchor point; DrawDocument keeps one as its selection.
 */
package com.pellevex.data;

import app.shape2.Point2D;
import app.shape2.Shape;

import java.util.ArrayList;

public class DrawSnapshot {

    public ArrayList<Shape> shapes; // effectively what's selected
    public Point2D anchor;
}
