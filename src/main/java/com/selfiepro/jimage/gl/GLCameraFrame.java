package com.selfiepro.jimage.gl;

import android.opengl.GLES11Ext;
import android.opengl.Matrix;

/**
 * Draws the camera's external texture into a framebuffer of the frame size. An output of
 * another aspect than the camera image crops the image's centre.
 */
public class GLCameraFrame extends GLSingleFrame {
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /** Height over width of the camera image as the screen shows it: the camera screen asks for 4:3. */
    private static final float CAMERA_ASPECT = 4f / 3f;

    private final float[] mCropMatrix = new float[16];

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    /** Call after setOutputSize: the crop follows the output's aspect. */
    public void setInputFrameBuffer(int oesTexture, float[] stMatrix) {
        setInputFrameBuffer(oesTexture);
        float aspect = (float) getOutputFrame().getHeight() / getOutputFrame().getWidth();
        Matrix.setIdentityM(mCropMatrix, 0);
        Matrix.translateM(mCropMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.scaleM(mCropMatrix, 0, Math.min(1f, CAMERA_ASPECT / aspect),
                Math.min(1f, aspect / CAMERA_ASPECT), 1f);
        Matrix.translateM(mCropMatrix, 0, -0.5f, -0.5f, 0f);
        Matrix.multiplyMM(mTexMatrix, 0, stMatrix, 0, mCropMatrix, 0);
    }

    public void draw() {
        getOutputFrame().bind();
        drawSelf();
    }
}
