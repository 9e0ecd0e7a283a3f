/*
 * Plays a GIF through native code: each setGifImage overload turns its source into a byte array
 * and passes it to setGifDecoderImage, which stores the handle returned by Decode, caches the
 * decoded width and height, and allocates a direct pixel buffer. onDraw has native Render fill
 * that buffer, copies it into a bitmap of the decoded size and draws it at the origin, optionally
 * scaled. The host must call advanceFrame repeatedly to step the native frame, and setPause and
 * resume forward the paused state to native code. An image must be set before drawing does
 * anything, and measurement uses the decoded size times scale plus padding.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

//android 循环读取图片
public class GifView extends View {

	/**
	 * Zero until an image is decoded; onMeasure treats zero as no content and measures 1x1.
	 */
	private int nativeHandle = 0;
	private boolean paused = false;
	/**
	 * Stays -1 until decoded; while it is -1, getScaledWidth asks native code for the width.
	 */
	private int decodeWidth = -1;
	private int decodeHeight = -1;
	/**
	 * Time in ms of the last frame step; advanceFrame measures the 125 ms gap from here.
	 */
	private long lastFrameTime = 0;
	/**
	 * Measurement always multiplies by this, but onDraw applies it only after setScale has set
	 * scaleEnabled.
	 */
	private float scale = (float)1.0;	//放大倍率
	private boolean scaleEnabled = false;
	/**
	 * Stays null until an image is set, which turns onDraw into a no-op.
	 */
	private ShortBuffer pixelBuffer = null;

	private GifImageType imageType = GifImageType.SYNC_DECODER;

	static {
		// Runs once when the class loads, before any native method here can be called.
		System.loadLibrary("gifView");
	}

	public static enum GifImageType {
		/**
		 * Each constant carries a fixed int code set by the constructor; setGifImageType only
		 * stores the chosen constant.
		 */
		WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);

		GifImageType(int value) {
			code = value;
		}

		final int code;
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context) {	//创建一个自定义的view会调用这个构造函数
		super(context);
	}

	/**
	 * Reads the stream to its end in 4 KB chunks; on an IOException it prints the trace and
	 * returns null. The stream is not closed here, so the caller owns it.
	 */
	private byte[] readStream(InputStream is) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int nRead;
		byte[] data = new byte[4096];	//缓冲区的长度4K
		byte[] array = null;
		try {
			while ((nRead = is.read(data)) != -1) {
				buffer.write(data, 0, nRead);
			}
			array = buffer.toByteArray();
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return array;
	}

	private native int Decode(byte[] gif);
	private native int GetDecodeWidth(int handle);
	private native int GetDecodeHeight(int handle);
	private native void Render(int handle, ShortBuffer pixels);
	private native void MoveFrameJni(int handle);
	private native void SetCurrentFrame(int handle, int index);
	private native void SetIsPause(int handle, boolean paused);

	/**
	 * Width and height are read after Decode because both queries take its handle. Resetting
	 * lastFrameTime makes the first advanceFrame wait a full 125 ms.
	 */
	private void setGifDecoderImage(byte[] data) {
		nativeHandle = Decode(data);
		decodeWidth = GetDecodeWidth(nativeHandle);
		decodeHeight = GetDecodeHeight(nativeHandle);
		// Allocates four bytes per pixel to match ARGB_8888: a 100x50 GIF gets 20000 bytes, seen
		// as 10000 shorts.
		pixelBuffer  = ByteBuffer.allocateDirect(decodeWidth * decodeHeight * 4).asShortBuffer();		//分配图片的缓冲区
		lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * 设置gif的二进制数组
	 * @param data
	 */
	public void setGifImage(byte[] data) {
		setGifDecoderImage(data);
	}

	/**
	 * 设置gif读取的来源
	 * @param filePath
	 */
	public void setGifImage(String filePath) {
		// If the file cannot be opened or read, only a trace is printed and the previously set
		// image stays in place.
		File file = new File(filePath);
		InputStream is;
		try {
			is = new FileInputStream(file);
			try {
				// The finally block closes the file stream even if decoding throws.
				setGifImage(is);
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置gif的输入流
	 * @param is
	 */
	public void setGifImage(InputStream is) {
		// The stream is neither closed nor reset; the caller keeps ownership of it.
		setGifDecoderImage(readStream(is));
	}

	/**
	 * 设置gif的资源地址
	 * @param resId
	 */
	public void setGifImage(int resId) {
		// The finally block closes the raw resource stream whether or not decoding succeeds.
		InputStream is = getResources().openRawResource(resId);
		try {
			setGifDecoderImage(readStream(is));
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用于更新图片
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {	//像图片显示这样子用自定义view的时候会triggle这个方法
		super.onDraw(canvas);
		if (pixelBuffer == null) {
			return;
		}
		Render(nativeHandle, pixelBuffer);
		// A new bitmap is built on every draw. The buffer is rewound before the copy because
		// copyPixelsFromBuffer reads from the current position and advances it, so a later draw
		// would otherwise start past the data.
		Bitmap img = Bitmap.createBitmap(decodeWidth, decodeHeight, Bitmap.Config.ARGB_8888);
		((Buffer) pixelBuffer).position(0);
		img.copyPixelsFromBuffer(pixelBuffer);
		if (scaleEnabled) {
			// The canvas is scaled before the bitmap is drawn at the origin, so at scale 2 a
			// 100x50 frame covers 200x100.
			canvas.scale(scale, scale);
		}
		canvas.drawBitmap(img, (float)0, (float)0, null);
		// The pixel memory is freed right away, because a fresh bitmap is made on every draw.
		img.recycle();
	}

 	/**
 	 * 继续播放动画
 	 */
	public void resume() {
		// Acts only after setPause(true), and restarts from frame 0 instead of the frame where
		// playback stopped.
		if (paused) {
			paused = false;
			SetIsPause(nativeHandle, false);
			SetCurrentFrame(nativeHandle, 0);	//重置回到第一帧
		}
	}

	/**
	 * 设置是否暂停播放
	 * @param paused
	 */
	public void setPause(boolean paused) {
		this.paused = paused;
		SetIsPause(nativeHandle, paused);
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	/**
	 * Steps the native frame at most once per 125 ms, so calls made 100 ms and then 130 ms after
	 * the last step cause only one step, at 130 ms.
	 */
	public void advanceFrame() {
		long nowFrame = System.currentTimeMillis();
		if (nowFrame - lastFrameTime < 125) {
			return;
		}
		MoveFrameJni(nativeHandle);
		lastFrameTime = System.currentTimeMillis();
	}

	public int getScaledWidth() {
		// Falls back to native code when no decode has filled the cached width yet.
		if (decodeWidth == -1) {
			decodeWidth = GetDecodeWidth(nativeHandle);
		}
		return (int)(decodeWidth * scale);
	}

	public int getScaledHeight() {
		if (decodeHeight == -1) {
			decodeHeight = GetDecodeHeight(nativeHandle);
		}
		return (int)(decodeHeight * scale);
	}

	/**
	 * 当父容器发生大小改变的时候会触发，draw触发前会调用这个函数根绝自定义view的大小来绘制
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content is the native decoded size times scale, or 1x1 with no handle, plus padding. It
		// is raised to the suggested minimum and then fitted to the spec. For example, 100x50 at
		// scale 1.5 with 10 px padding on each side gives 170x95.
		int measureWidth, measuredHeight;
		int padding_left, padding_right, padding_top, padding_bottom;

		padding_left = getPaddingLeft();
		padding_right = getPaddingRight();
		padding_top = getPaddingTop();
		padding_bottom = getPaddingBottom();

		// Get image area size
		if(nativeHandle == 0) {
			measureWidth = 1;
			measuredHeight = 1;
		} else {
			measureWidth = (int)(GetDecodeWidth(nativeHandle) * scale);
		    measuredHeight = (int)(GetDecodeHeight(nativeHandle) * scale);
		}
		// Add padding to width and height
		measureWidth += padding_left + padding_right;
		measuredHeight += padding_top + padding_bottom;

		// Check out the constraint of MeasureSpec to set the final size of height and width
		int width = Math.max(measureWidth, getSuggestedMinimumWidth());
		int height =  Math.max(measuredHeight, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

    /**
     * 设置要放大的倍率
     * @param scale
     */
    public void setScale(float scale) {
    	// Clamps below 0.8, so 0.5 becomes 0.8, and turns on canvas scaling in onDraw.
    	this.scale = (float)(scale < 0.8 ? 0.8 : scale);
    	this.scaleEnabled = true;
    }

}
