package com.selfiepro.jimage.gl;

/** Repeats the input image in each cell of a grid. */
public class GLMultiFrame extends GLSingleFrame {
    private volatile int mType = 1;
    private volatile int mColumns = 1;

    /**
     * @param type    the number of cells; 1 means no multi-frame
     * @param columns the cells in a row
     */
    public void setMultiFrame(int type, int columns) {
        mColumns = columns;
        mType = type;
    }

    public boolean isMultiFrames() {
        return mType > 1;
    }

    public void draw() {
        int type = mType;
        int columns = mColumns;
        getOutputFrame().bind();
        for (int i = 0; i < type; i++) {
            setCellViewport(i, columns, type / columns);
            drawSelf();
        }
    }
}
