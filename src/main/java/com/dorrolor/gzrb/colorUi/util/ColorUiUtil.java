/*
 * changeTheme reads windowBackground and textColor from the given theme once. It sets the
 * background on the root unless the root themes itself, then hands the text colour to apply, which
 * walks the whole tree depth-first. Views implementing ColorUiInterface get setTheme instead of
 * the text colour, other TextViews get the shared colour, and every ViewGroup's children are
 * visited.
 */
package com.dorrolor.gzrb.colorUi.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.gzrb.colorUi.ColorUiInterface;

/**
 * Re-themes a shown view tree: ColorUiInterface views theme themselves, the rest take the theme's
 * window background (root) and text colour (TextViews).
 */
public class ColorUiUtil {

    public static void changeTheme(View rootView, Resources.Theme theme) {
        // The indexes 0 and 1 used below follow the order of this attribute array.
        TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.windowBackground, android.R.attr.textColor});
        Drawable background = a.getDrawable(0);
        ColorStateList textColor = a.getColorStateList(1);
        // Recycled as soon as both values are read; the Drawable and ColorStateList already taken
        // stay usable.
        a.recycle();
        // A theme without windowBackground yields null and leaves the root's current background in
        // place.
        if (background != null && !(rootView instanceof ColorUiInterface)) {
            rootView.setBackground(background);
        }
        apply(rootView, theme, textColor);
    }

    private static void apply(View view, Resources.Theme theme, ColorStateList textColor) {
        // A ColorUiInterface view is checked first, so one that is also a TextView themes itself
        // and never gets the shared colour.
        if (view instanceof ColorUiInterface) {
            ((ColorUiInterface) view).setTheme(theme);
        } else if (view instanceof TextView && textColor != null) {
            ((TextView) view).setTextColor(textColor);
        }
        // Children are visited even under a ColorUiInterface group, so nested plain TextViews
        // still get the colour.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), theme, textColor);
            }
        }
    }
}
