/* Stand-in for the drag-sort list library the app was built with: told when a dragged row is dropped. */
package com.mobeta.android.dslv;

public interface j {
	void a_(int from, int to);
}
