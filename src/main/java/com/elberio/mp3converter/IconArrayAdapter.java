/*
 * Adapter for dialog list rows that shows each text item with the app typeface and an icon to its
 * left. Row views come from the platform's select_dialog_item layout, and each row is then
 * restyled.
 */
package com.elberio.mp3converter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elberio.utils.AudioUtils;

import java.util.List;

public class IconArrayAdapter extends ArrayAdapter {

	private Typeface typeface;
	private List items;

	public IconArrayAdapter(Context context, List objects, List icons) {
		super(context, android.R.layout.select_dialog_item, objects);
		// The icons list runs in parallel with the items: entry i must be the Integer drawable id
		// for item i.
		this.items = icons;
		typeface = AudioUtils.getAppTypeface(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = super.getView(position, convertView, parent);
		TextView textView = (TextView) rowView.findViewById(android.R.id.text1);
		textView.setTypeface(typeface);

		// An icons list shorter than the items, or an entry that is not an Integer, fails here
		// when that row is drawn.
		final int icon = ((Integer) this.items.get(position)).intValue();
		textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		// The 12 dp gap is turned into pixels for the screen's density; at a density of 2.0 that
		// gives 24 pixels.
		textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources()
						.getDisplayMetrics()));

		return rowView;
	}

}
