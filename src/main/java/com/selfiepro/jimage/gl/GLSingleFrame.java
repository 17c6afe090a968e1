/*
 * Holds a shader program, an input texture and an output framebuffer, and draws the input across
 * the current viewport as a full quad. init must run on the GL thread before any draw.
 * setOutputSize (re)creates the target, and setInputFrameBuffer names the source for each pass.
 * Subclasses change the fragment shader, the texture target or mTexMatrix, and split the output
 * into grid cells with setCellViewport.
 */
package com.selfiepro.jimage.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * Draws a texture over the viewport of the current framebuffer. The other frames draw the same
 * way into an output framebuffer of their own.
 */
public class GLSingleFrame {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * Corners of a full-viewport quad in triangle-strip order, with texture coordinates 0..1
     * matching the same corners.
     */
    private static final FloatBuffer VERTICES = GlUtil.createFloatBuffer(-1, -1, 1, -1, -1, 1, 1, 1);
    private static final FloatBuffer TEXTURE_COORDS = GlUtil.createFloatBuffer(0, 0, 1, 0, 0, 1, 1, 1);

    protected int mProgram;
    /**
     * Identity by default; GLCameraFrame replaces it with the camera transform times its crop.
     */
    protected final float[] mTexMatrix = new float[16];
    private int mInputTexture;
    private GLFrameBuffer mOutputFrame;

    public GLSingleFrame() {
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    /** Runs on the GL thread of a new context; framebuffers of an earlier context are gone. */
    public void init() {
        mProgram = GlUtil.createProgram(VERTEX_SHADER, getFragmentShader());
        // Dropping the output makes the next setOutputSize build a framebuffer in this context.
        mOutputFrame = null;
    }

    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public void setInputFrameBuffer(int texture) {
        mInputTexture = texture;
    }

    public void setOutputSize(int width, int height) {
        // The framebuffer is kept while the size is unchanged; any change releases the old one
        // first.
        if (mOutputFrame == null || mOutputFrame.getWidth() != width || mOutputFrame.getHeight() != height) {
            if (mOutputFrame != null) {
                mOutputFrame.release();
            }
            mOutputFrame = new GLFrameBuffer(width, height);
        }
    }

    public GLFrameBuffer getOutputFrame() {
        return mOutputFrame;
    }

    /** Sets the viewport to cell index of a col x row grid, row by row from the top. */
    protected void setCellViewport(int index, int col, int row) {
        // Integer division: in a 1080 x 1440 output with a 2 x 2 grid each cell is 540 x 720, and
        // pixels left over from an uneven split are not drawn.
        int width = mOutputFrame.getWidth() / col;
        int height = mOutputFrame.getHeight() / row;
        // GL puts the viewport origin at the bottom left, so rows are counted from the top by
        // flipping; index 1 of 2 x 2 gives x 540, y 720, the top-right cell.
        GLES20.glViewport(index % col * width, (row - 1 - index / col) * height, width, height);
    }

    public void drawSelf() {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), mInputTexture);
        // Looked up on every draw, so subclasses using another fragment shader need only keep the
        // uniform's name.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);

        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, VERTICES);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 0, TEXTURE_COORDS);
        // Four strip vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        // Unbinding keeps the input texture from staying bound for later GL work.
        GLES20.glBindTexture(getTextureTarget(), 0);
    }
}
