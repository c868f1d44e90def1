package com.ralnerel.speed.link.Overlay;

/**
 * An overlay that handles long clicks through OverlayLongClickListener.
 */
interface OverlayTarget {

    /**
     * Returns whether the long click was consumed.
     */
    boolean handleLongClick();
}
