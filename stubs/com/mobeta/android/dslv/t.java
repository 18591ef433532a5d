/*
 * Stand-in for the drag-sort list library the app was built with: the scroll speed, in pixels a
 * millisecond, while a dragged row is held in an edge zone, from how deep into the zone it is
 * (0 to 1) and how long the drag has lasted.
 */
package com.mobeta.android.dslv;

public interface t {
	float a(float depth, long elapsed);
}
