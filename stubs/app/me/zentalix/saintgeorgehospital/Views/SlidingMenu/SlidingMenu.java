// Stand-in for the side-menu library used by MainActivity; it is not the original library. It only
// provides the members the app calls: a left menu that is shown or hidden by toggle().
package me.zentalix.saintgeorgehospital.Views.SlidingMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds two children in this order: the menu ("behind") view, then the content ("above") view.
 * Closed, the menu is invisible and the content fills the screen. Open, the menu is visible with
 * the behind width on the left and the content is moved right by that width; a tap on the part of
 * the content still on screen closes the menu. There is no dragging and no animation.
 */
public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private View mMenu;
    private View mContent;
    private boolean mMenuShowing = false;
    private boolean mClosingTap = false;
    private int mBehindWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    // Stored only: a left menu opened by toggle() is the only mode, and nothing fades or scrolls.
    private int mMode = 0;
    private int mTouchModeAbove = 0;
    private float mFadeDegree = 0f;
    private Drawable mSecondaryShadowDrawable;
    private OnPageScrollListener mOnScrollListener;

    private Drawable mShadowDrawable;
    private int mShadowWidth = 0;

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
     * that view as the content. SLIDING_WINDOW moves the whole decor child (title bar included),
     * SLIDING_CONTENT only the view set by setContentView.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_CONTENT) {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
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

    // While the menu is open, a touch on the content (right of the menu) is kept here and closes
    // the menu, instead of reaching the content's views.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenuShowing && mContent != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getX() >= mContent.getX()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            mClosingTap = mMenuShowing && mContent != null && ev.getX() >= mContent.getX();
            return mClosingTap || super.onTouchEvent(ev);
        }
        if (mClosingTap) {
            if (action == MotionEvent.ACTION_UP) {
                mClosingTap = false;
                if (mMenuShowing) {
                    toggle(true);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mClosingTap = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // Draws the shadow, when one is set, along the left edge of the moved content.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mMenuShowing && mContent != null && mShadowDrawable != null && mShadowWidth > 0) {
            int x = (int) mContent.getX();
            mShadowDrawable.setBounds(x - mShadowWidth, 0, x, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowDrawable(Drawable drawable) {
        mShadowDrawable = drawable;
        invalidate();
    }

    public void setSecondaryShadowDrawable(Drawable drawable) {
        mSecondaryShadowDrawable = drawable;
    }

    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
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

    // Stored only; with no dragging there are no scroll events to report.
    public void setOnScrollListener(OnPageScrollListener listener) {
        mOnScrollListener = listener;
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
