/*
 * Renders the camera preview through a filter chain on a GLSurfaceView. onSurfaceCreated sets up
 * the frame objects and wraps a new GL texture in a SurfaceTexture, which it hands to the listener
 * so camera frames can be written into it. onDrawFrame latches the newest camera image and draws
 * it into the camera frame at the frame size. It then runs the filters, optionally tiles the
 * result through the multi-frame, and draws it to the screen at the full surface width, centred
 * vertically. Nothing is drawn until setFrameSize has given a non-zero size and
 * onPreviewStarted(true) has been called.
 */
package com.android.jcam.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.selfiepro.jimage.gl.GLCameraFrame;
import com.selfiepro.jimage.gl.GLFilterRenderer;
import com.selfiepro.jimage.gl.GLFrameBuffer;
import com.selfiepro.jimage.gl.GLMultiFrame;
import com.selfiepro.jimage.gl.GLSingleFrame;
import com.selfiepro.jimage.gl.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPreviewRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "GLPreviewRender";
	final double RESIZE_RATE = 1.0;
	private Context mContext;
	
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private boolean mIsPreviewStarted = false;
	private int mFrameWidth;
	private int mFrameHeight;
	private int mDisplayOrientation;
	private OnSurfaceTextureUpdatedListener mListener;

	private SurfaceTexture mSurfaceTexture;
	/**
	 * A 4x4 texture transform taken from the SurfaceTexture each frame and passed to the camera
	 * frame.
	 */
	private final float[] mSTMatrix = new float[16];
	/**
	 * The GL texture name behind mSurfaceTexture; destroy sets it to 0.
	 */
	private int mTextureId;

	private GLCameraFrame mCameraFrame = new GLCameraFrame(); 
	private GLSingleFrame mSingleFrame = new GLSingleFrame(); 
	private GLMultiFrame mMultiFrame = new GLMultiFrame(); 
	private GLFilterRenderer mFilterRenderer;
	/**
	 * The last valid filter output, taken before multi-frame tiling; getCaptureFrame returns it,
	 * and it is cleared whenever the surface is created again.
	 */
	private GLFrameBuffer mCaptureFrame;

	public interface OnSurfaceTextureUpdatedListener {
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);
		public void onSurfaceTextureUpdated(SurfaceTexture surface);
	}

	public GLPreviewRenderer(Context context, GLFilterRenderer filterRenderer,
			OnSurfaceTextureUpdatedListener listener) {
		mContext = context;
		mListener = listener;
		mFilterRenderer = filterRenderer;
	}

	/**
	 * Once this runs, onDrawFrame returns at once until onSurfaceCreated makes a new
	 * SurfaceTexture.
	 */
	public void destroy() {
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
		}
		mSurfaceTexture = null;
		mTextureId = 0;
	}

    /**
     * 
     * @param frameWidth  width of camera frame
     * @param frameHeight height of camera frame
     */
	public void setFrameSize(int frameWidth, int frameHeight) {
		mFrameWidth = frameWidth;
		mFrameHeight = frameHeight;
	}
	
	public void setDisplayOrientation(int orientation) {
		mDisplayOrientation = orientation;
	}

	public int getFrameWidth() {
		return mFrameWidth;
	}
	
	public int getFrameHeight() {
		return mFrameHeight;
	}
	
	public void setMultiFrame(int type, int columns) {
		mMultiFrame.setMultiFrame(type, columns);
	}
	
	public GLFrameBuffer getCaptureFrame() {
		return mCaptureFrame;
	}

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    	Log.d(TAG, "onSurfaceCreated()");
    	
    	mCameraFrame.init();
  		mSingleFrame.init();
		mMultiFrame.init();
		mCaptureFrame = null;
  		
  		mFilterRenderer.init();
  		
        // A SurfaceTexture left over from an earlier surface is released before a new one replaces
        // it.
        if (mSurfaceTexture != null) {
        	mSurfaceTexture.release();
        }
        
        mTextureId = GlUtil.createTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);

	    if (mListener != null) {
			// The new SurfaceTexture is announced here through onSurfaceTextureUpdated;
			// onSurfaceChanged announces it again with the size through onSurfaceTextureAvailable.
			mListener.onSurfaceTextureUpdated(mSurfaceTexture);
	    }
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	Log.d(TAG, "onSurfaceChanged(), width = " + width + ", height = " + height);
  		mSurfaceWidth = width;
  		mSurfaceHeight = height;

	    if (mListener != null) {
			mListener.onSurfaceTextureAvailable(mSurfaceTexture, width, height);
	    }
    }
	
    public void onPreviewStarted(boolean started) {
    	mIsPreviewStarted = started;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
		if (mSurfaceTexture == null) {
			return;
		}

		// The frame is latched before the size and started checks, so camera frames are taken in
		// even on frames where nothing is drawn.
		mSurfaceTexture.updateTexImage();
		mSurfaceTexture.getTransformMatrix(mSTMatrix);
		mFilterRenderer.onPreDraw();

		if (mFrameWidth == 0 || mFrameHeight == 0) {
			Log.w(TAG, "frame size is zero");
			return;
		}

		if (!mIsPreviewStarted) {
			return;
		}
		
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        mCameraFrame.setOutputSize(mFrameWidth, mFrameHeight);
        mCameraFrame.setInputFrameBuffer(mTextureId, mSTMatrix);
        mCameraFrame.draw();
        
        GLFrameBuffer inputFrame = mCameraFrame.getOutputFrame();
        GLFrameBuffer outputFrame = null;
        int outputFrameWidth = 0;
        int outputFrameHeight = 0;
        
        // Filtering and the update of mCaptureFrame happen while holding the lock on this
        // renderer.
        synchronized (this) {
			outputFrame = mFilterRenderer.processFilters(inputFrame);
			outputFrameWidth = outputFrame.getWidth();
			outputFrameHeight = outputFrame.getHeight();

			if (outputFrame.isValid()) {
				mCaptureFrame = outputFrame;
	
				if (mMultiFrame.isMultiFrames()) {
					mMultiFrame.setOutputSize(outputFrameWidth, outputFrameHeight);
					mMultiFrame.setInputFrameBuffer(outputFrame.getTexture());
					mMultiFrame.draw();
					outputFrame = mMultiFrame.getOutputFrame();

					outputFrameWidth = outputFrame.getWidth();
					outputFrameHeight = outputFrame.getHeight();
				}
			}
		}

		if (outputFrame.isValid()) {
			// Binding framebuffer 0 sends the final draw to the window surface instead of an
			// offscreen buffer.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

			int viewWidth = mSurfaceWidth;
			// The viewport keeps the output's aspect ratio at full surface width. For example, a
			// 1080x1920 surface with a 720x960 output gives a height of 1080*960/720 = 1440 and
			// viewY = (1920-1440)/2 = 240.
			int viewHeight = mSurfaceWidth * outputFrameHeight / outputFrameWidth;
			int viewX = 0;
			int viewY = (mSurfaceHeight - viewHeight) / 2;
			GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);

			mSingleFrame.setInputFrameBuffer(outputFrame.getTexture());
			mSingleFrame.drawSelf();
		}		
    }
}
