/*
 * The constructor loads the typeface once from the app's assets, and replaceFonts walks a view
 * tree depth first, recursing into each nested ViewGroup and setting that typeface on each leaf
 * TextView.
 */
package me.zentalix.saintgeorgehospital;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets one typeface on every TextView (Buttons and EditTexts included) under a view tree.
 */
public class FontChangeCrawler {

    private final Typeface typeface;

    public FontChangeCrawler(AssetManager assets, String assetsFontFileName) {
        typeface = Typeface.createFromAsset(assets, assetsFontFileName);
    }

    public void replaceFonts(ViewGroup viewTree) {
        // A null root is ignored, so callers may pass a container that may be absent.
        if (viewTree == null)
            return;
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            View child = viewTree.getChildAt(i);
            // Groups are checked first, so a view that is a ViewGroup is only recursed into and is
            // never given the typeface itself.
            if (child instanceof ViewGroup)
                replaceFonts((ViewGroup) child);
            else if (child instanceof TextView)
                ((TextView) child).setTypeface(typeface);
        }
    }
}
