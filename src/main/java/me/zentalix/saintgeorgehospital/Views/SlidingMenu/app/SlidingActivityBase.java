/*
 * Declares what a host must provide for a SlidingMenu: setting the view placed behind the content
 * (by view, view with layout params, or layout resource id), returning its SlidingMenu, switching
 * between content, menu and secondary menu, and enabling action bar sliding.
 */
package me.zentalix.saintgeorgehospital.Views.SlidingMenu.app;

import android.view.View;
import android.view.ViewGroup;

import me.zentalix.saintgeorgehospital.Views.SlidingMenu.SlidingMenu;

public interface SlidingActivityBase {
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public void setBehindContentView(int layoutResID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);

}
