package com.selfiepro.jimage.gl;

import android.opengl.GLES20;

/**
 * Colour filters by id, over the whole frame or, in multi-filter mode, one filter per division
 * of a col x row grid (divisions row by row from the top, left to right). Changes asked for
 * from the UI thread apply on the GL thread in onPreDraw.
 */
public class GLFilterRenderer extends GLSingleFrame {
    public static final int FILTER_ORIGINAL = 0;
    public static final int FILTER_MONO = 1;
    public static final int FILTER_SEPIA = 2;
    public static final int FILTER_COOL = 3;
    public static final int FILTER_WARM = 4;
    public static final int[] FILTER_IDS = {FILTER_ORIGINAL, FILTER_MONO, FILTER_SEPIA, FILTER_COOL, FILTER_WARM};

    /** Column-major colour matrices, indexed by filter id. */
    private static final float[][] COLOR_MATRICES = {
            {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1},
            {0.299f, 0.299f, 0.299f, 0, 0.587f, 0.587f, 0.587f, 0, 0.114f, 0.114f, 0.114f, 0, 0, 0, 0, 1},
            {0.393f, 0.349f, 0.272f, 0, 0.769f, 0.686f, 0.534f, 0, 0.189f, 0.168f, 0.131f, 0, 0, 0, 0, 1},
            {0.9f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 1},
            {1.2f, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 1},
    };
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform mat4 uColorMatrix;\n" +
            "void main() {\n" +
            "    gl_FragColor = uColorMatrix * texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final Object mLock = new Object();
    private int mCol = 1;
    private int mRow = 1;
    private int[] mFilterIds = {FILTER_ORIGINAL};
    private int mPendingCol = 1;
    private int mPendingRow = 1;
    private int[] mPendingFilterIds = mFilterIds;
    private boolean mChanged = false;

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    /** A 1 x 1 grid is one filter for the whole frame. */
    public void setMultiFilter(int col, int row, int[] filterIds) {
        synchronized (mLock) {
            mPendingCol = col;
            mPendingRow = row;
            mPendingFilterIds = filterIds.clone();
            mChanged = true;
        }
    }

    public void changeMultiFilterAt(int index, int filterId) {
        synchronized (mLock) {
            mPendingFilterIds = mPendingFilterIds.clone();
            mPendingFilterIds[index] = filterId;
            mChanged = true;
        }
    }

    public void onPreDraw() {
        synchronized (mLock) {
            if (mChanged) {
                mCol = mPendingCol;
                mRow = mPendingRow;
                mFilterIds = mPendingFilterIds;
                mChanged = false;
            }
        }
    }

    public GLFrameBuffer processFilters(GLFrameBuffer input) {
        setOutputSize(input.getWidth(), input.getHeight());
        getOutputFrame().bind();
        setInputFrameBuffer(input.getTexture());
        for (int i = 0; i < mFilterIds.length; i++) {
            setCellViewport(i, mCol, mRow);
            GLES20.glUseProgram(mProgram);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uColorMatrix"), 1, false,
                    COLOR_MATRICES[mFilterIds[i]], 0);
            drawSelf();
        }
        return getOutputFrame();
    }
}
