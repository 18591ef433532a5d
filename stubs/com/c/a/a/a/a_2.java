/*
 * Stand-in for the list-animation library the app was built with (not served under this name):
 * an adapter that wraps another, hands every call on to it and fades each row in the first time
 * the list shows it.
 */
package com.c.a.a.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class a_2 extends BaseAdapter {
	private final BaseAdapter adapter;
	private AbsListView listView;
	private int lastAnimated = -1;

	public a_2(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/** Sets the list whose rows are animated. */
	public void a(AbsListView listView) {
		this.listView = listView;
	}

	@Override public int getCount() { return adapter.getCount(); }
	@Override public Object getItem(int position) { return adapter.getItem(position); }
	@Override public long getItemId(int position) { return adapter.getItemId(position); }
	@Override public boolean hasStableIds() { return adapter.hasStableIds(); }
	@Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
	@Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
	@Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
	@Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
	@Override public void notifyDataSetChanged() { adapter.notifyDataSetChanged(); }
	@Override public void notifyDataSetInvalidated() { adapter.notifyDataSetInvalidated(); }
	@Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
	@Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		if (listView != null && position > lastAnimated) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(300);
			view.startAnimation(fadeIn);
			lastAnimated = position;
		}
		return view;
	}
}
