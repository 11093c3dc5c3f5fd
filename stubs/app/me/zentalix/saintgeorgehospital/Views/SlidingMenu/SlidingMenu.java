// Stand-in for the side-menu library used by MainActivity; it is not the original library. It only
// provides the members the app calls: a left menu that is shown or hidden by toggle().
package me.zentalix.saintgeorgehospital.Views.SlidingMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds two children in this order: the menu ("behind") view, then the content ("above") view.
 * Closed, the menu is invisible and the content fills the screen. Open, the menu is visible with
 * the behind width on the left and the content is moved right by that width. There is no dragging
 * and no animation.
 */
public class SlidingMenu extends FrameLayout {

    private View mMenu;
    private View mContent;
    private boolean mMenuShowing = false;
    private int mBehindWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    private OnOpenListener mOnOpenListener;
    private OnOpenedListener mOnOpenedListener;
    private OnCloseListener mOnCloseListener;
    private OnClosedListener mOnClosedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    /**
     * Inflates the menu layout and puts it first among the children, so that findViewById finds
     * the menu's views before the content's.
     */
    public void setMenu(int layoutRes) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        mMenu.setLayoutParams(new FrameLayout.LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
        addView(mMenu, 0);
    }

    /**
     * Takes the activity's view out of the window decor and puts this menu in its place, holding
     * that view as the content. Only the whole-window style (0) is used.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        View content = parent.getChildAt(0);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeView(content);

        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(this, 0, params);
        applyState();
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        if (mMenu != null) {
            mMenu.getLayoutParams().width = width;
            mMenu.requestLayout();
        }
        applyState();
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    /**
     * Opens the menu when it is closed and closes it when it is open. The change is immediate,
     * whatever animate says; the listeners are called in the order open/opened or close/closed.
     */
    public void toggle(boolean animate) {
        if (mMenuShowing) {
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose();
            }
            mMenuShowing = false;
            applyState();
            if (mOnClosedListener != null) {
                mOnClosedListener.onClosed();
            }
        } else {
            if (mOnOpenListener != null) {
                mOnOpenListener.onOpen();
            }
            mMenuShowing = true;
            applyState();
            if (mOnOpenedListener != null) {
                mOnOpenedListener.onOpened();
            }
        }
    }

    private void applyState() {
        if (mMenu != null) {
            mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
        }
        if (mContent != null) {
            int shift = mBehindWidth > 0 ? mBehindWidth : getWidth();
            mContent.setTranslationX(mMenuShowing ? shift : 0);
        }
        invalidate();
    }

    // Stored nowhere: a left menu opened by toggle() is the only mode, and nothing is dragged,
    // shaded, faded or scrolled.
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowDrawable(Drawable drawable) {
    }

    public void setSecondaryShadowDrawable(Drawable drawable) {
    }

    public void setShadowWidth(int width) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    public void setOnScrollListener(OnPageScrollListener listener) {
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnPageScrollListener {
        void onScroll(int position, float offset, int offsetPixels);
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
