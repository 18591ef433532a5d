/*
 * Lets a PreferenceActivity use AppCompat features. Content views, menu inflation, the title and
 * the support ActionBar are routed to an AppCompatDelegate, and each lifecycle callback is
 * forwarded to it alongside the framework call. The delegate is created lazily on first use, so
 * every method reaches the same instance.
 */
package com.elberio.utils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * PreferenceActivity which forwards to an AppCompatDelegate. 
 *
 */
public abstract class DelegateActivity extends PreferenceActivity {
    
    private AppCompatDelegate compatDelegate;
    
    private AppCompatDelegate getDelegate() {
        if (compatDelegate == null) {
        	// Passing null means no AppCompatCallback is given to the delegate.
        	compatDelegate = AppCompatDelegate.create(this, null);
        }
        return compatDelegate;
    }
    
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
	{
		getDelegate().addContentView(view, params);
	}
	
	/**
	 * Gives the support ActionBar managed by the delegate rather than the framework one.
	 */
	public ActionBar getActionBarCompat() {
		return getDelegate().getSupportActionBar();
	}

	@Override
	public MenuInflater getMenuInflater()
	{
		return getDelegate().getMenuInflater();
	}

	@Override
	public void invalidateOptionsMenu()
	{
		getDelegate().invalidateOptionsMenu();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The view factory and the delegate's onCreate run before super.onCreate so AppCompat is
		// set up before the activity inflates any views.
		getDelegate().installViewFactory();

		getDelegate().onCreate(savedInstanceState);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getDelegate().onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		// Keeps the delegate's title in step with the activity's title.
		getDelegate().setTitle(title);
	}

	/**
	 * Each setContentView overload goes through the delegate, so the delegate owns the content
	 * layout.
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		getDelegate().setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view)
	{
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		getDelegate().setContentView(view, params);
	}
}
