package com.norraVik.data.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.norraVik.misc.EmoFrameCache;
import com.norraVik.widget.CommonEmoGifViewNew;

/** An animated face in a text: its frames (EmoFrameCache) drawn in the line, moved on by advance. */
public class GifSpan extends ReplacementSpan {
	private final CommonEmoGifViewNew m_gif;

	public GifSpan(Context context, int faceIndex) {
		m_gif = new CommonEmoGifViewNew(context);
		m_gif.setCachePool(EmoFrameCache.getInstance(context));
		m_gif.setEmoId(faceIndex);
		m_gif.prepare();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (fm != null) {
			// the face stands on the line's bottom, as a drawable's span: a line of faces only has their height
			fm.ascent = -m_gif.getGifHeight();
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return m_gif.getGifWidth();
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		canvas.save();
		canvas.translate(x, bottom - m_gif.getGifHeight());
		m_gif.drawTo(canvas);
		canvas.restore();
	}

	/** Moves the animated faces of the view's text on a frame when it is their time; true when it has any. */
	public static boolean advance(TextView view) {
		CharSequence text = view.getText();
		if (!(text instanceof Spanned)) {
			return false;
		}
		GifSpan[] spans = ((Spanned) text).getSpans(0, text.length(), GifSpan.class);
		for (GifSpan span : spans) {
			span.m_gif.advanceFrame();
		}
		if (spans.length > 0) {
			view.invalidate();
		}
		return spans.length > 0;
	}
}
