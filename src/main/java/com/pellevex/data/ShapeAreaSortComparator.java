/*
 * Sorts elements by descending area, width times height: lhs returns -1 when its area is larger, 1
 * when it is smaller, and 0 when the areas are equal.
 */
package com.pellevex.data;

import app.boundary.BoundaryElement;

import java.util.Comparator;

class ShapeAreaSortComparator implements Comparator<BoundaryElement> {

	/**
	 * owning document
	 */
	final DrawDocument owner;


	/**
	 * constructor
	 *
	 * @param owner
	 */
	ShapeAreaSortComparator(DrawDocument owner) {
		this.owner = owner;
	}

	@Override
	public int compare(BoundaryElement lhs, BoundaryElement rhs) {
		if (lhs.getWidth() * lhs.getHeight() > rhs.getWidth()	* rhs.getHeight()) {
			return -1;
		}
		if (lhs.getWidth() * lhs.getHeight() < rhs.getWidth() * rhs.getHeight()) {
			return 1;
		}
		return 0;
	}
}
