package com.dorrolor.gzrb.swipyrefreshlayout;

/**
 * Which edge a SwipyRefreshLayout pull started from: TOP refreshes, BOTTOM loads more.
 */
public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM
}
