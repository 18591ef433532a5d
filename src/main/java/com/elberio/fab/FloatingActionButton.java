package com.elberio.fab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round button that floats over a list; its look comes from its image.
 */
public class FloatingActionButton extends ImageButton {
	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
