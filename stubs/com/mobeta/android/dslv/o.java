/* Stand-in for the drag-sort list library the app was built with: told when a row is flung away. */
package com.mobeta.android.dslv;

public interface o {
	void a(int which);
}
