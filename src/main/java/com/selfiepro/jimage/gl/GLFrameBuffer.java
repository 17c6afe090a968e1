/*
 * Owns one RGBA texture and a framebuffer that draws into it, both at a fixed size and created on
 * the current GL thread. bind makes it the target for drawing, getTexture feeds it to the next
 * stage, and release frees both GL objects. A setup that fails leaves the object invalid rather
 * than throwing.
 */
package com.selfiepro.jimage.gl;

import android.opengl.GLES20;

/** A framebuffer that renders into a texture of its size. */
public class GLFrameBuffer {
    private final int mWidth;
    private final int mHeight;
    private int mFrameBuffer;
    private int mTexture;

    public GLFrameBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        // One array is reused for both generated names.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        // Null data allocates storage of the given size without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Non-power-of-two textures in GLES 2.0 need clamp-to-edge wrapping and a non-mipmap
        // filter, or they sample as incomplete.
        GlUtil.setTextureParameters(GLES20.GL_TEXTURE_2D);

        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture, 0);
        // An incomplete framebuffer is released here, so isValid reports false instead of the
        // constructor failing.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            release();
        }
        // Unbinding leaves later drawing on the default framebuffer until bind is called.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Makes this the render target, over its whole size. */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        // The viewport is reset to the full size because cell drawing narrows it.
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[] {mFrameBuffer}, 0);
        GLES20.glDeleteTextures(1, new int[] {mTexture}, 0);
        // Zeroed names make isValid false, and GL ignores name 0 on delete, so a second release
        // does nothing.
        mFrameBuffer = 0;
        mTexture = 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTexture() {
        return mTexture;
    }

    public boolean isValid() {
        return mFrameBuffer != 0 && mTexture != 0;
    }
}
