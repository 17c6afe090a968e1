/*
 * Passes screen-layout choices to the preview renderer and the filter renderer. It remembers the
 * preview size and whether the layout is square. The frame height equals the width when square:
 * 1080x1440 becomes 1080x1080. A multi-frame layout resets the filters to one original cell, and a
 * multi-filter layout resets the frames to one cell, so the two modes never combine.
 */
package com.android.jcam.submenu;

import com.android.jcam.gl.GLPreviewRenderer;
import com.selfiepro.jimage.gl.GLFilterRenderer;

/** Applies the screen-layout choices to the preview renderer and its filters. */
public class PreviewController {
    private final GLPreviewRenderer mRenderer;
    private final GLFilterRenderer mFilterRenderer;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Kept so that setPreviewSize reapplies the last square choice.
     */
    private boolean mSquare = false;

    public PreviewController(GLPreviewRenderer renderer, GLFilterRenderer filterRenderer) {
        mRenderer = renderer;
        mFilterRenderer = filterRenderer;
    }

    /** The camera's preview size as the screen shows it. */
    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        setScreenLayoutRatio(mSquare);
    }

    public void setScreenLayoutRatio(boolean square) {
        mSquare = square;
        // Before the first setPreviewSize both sizes are 0.
        mRenderer.setFrameSize(mPreviewWidth, square ? mPreviewWidth : mPreviewHeight);
    }

    public void setMultiFrame(int col, int row) {
        // The cell count and the column count are passed: 2x2 gives 4 and 2.
        mRenderer.setMultiFrame(col * row, col);
        mFilterRenderer.setMultiFilter(1, 1, new int[] {GLFilterRenderer.FILTER_ORIGINAL});
    }

    public void setMultiFilter(int col, int row, int[] filterIds) {
        // A single frame, with the filter grid providing the divisions.
        mRenderer.setMultiFrame(1, 1);
        mFilterRenderer.setMultiFilter(col, row, filterIds);
    }

    public void changeMultiFilterAt(int index, int filterId) {
        mFilterRenderer.changeMultiFilterAt(index, filterId);
    }
}
