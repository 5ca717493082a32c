/*
 * Implementers set up a view finder and expose its framing Rect and size.
 */
package com.dorrolor.gzrb.core;

import android.graphics.Rect;

public interface IViewFinder {
    void setupViewFinder();
    Rect getFramingRect();
    int getWidth();
    int getHeight();
}
