/*
 * Finds the circumcenter of three points by solving the two perpendicular-bisector equations with
 * Cramer's rule, and derives the radius from it.
 */
package com.solbelio.dui.utils;

import android.graphics.Point;

public class MathUtil {

	public static Point findCircleCenter(Point p1,Point p2,Point p3) {
		Point center = new Point();
		float a = 2 * (p2.x - p1.x);
		float b = 2 * (p2.y - p1.y);
		float c = p2.x * p2.x + p2.y * p2.y - p1.x * p1.x - p1.y * p1.y;
		float d = 2 * (p3.x - p2.x);
		float e = 2 * (p3.y - p2.y);
		float f = p3.x * p3.x + p3.y * p3.y - p2.x * p2.x - p2.y * p2.y;
		// The int cast truncates; for (0,0), (2,0), (0,2) both fractions are -16/-16, giving
		// center (1,1).
		center.x = (int) ((b*f - e*c)/(b*d-e*a));
		center.y = (int) ((d*c - a*f)/(b*d-e*a));
		return center;
	}

	public static float findCircleRadius(Point p1,Point p2,Point p3) {
		Point center = findCircleCenter(p1,p2,p3);
		return (float) Math.sqrt((center.x-p1.x)*((center.x-p1.x))+((center.y-p1.y)*(center.y-p1.y)));
	}
}
