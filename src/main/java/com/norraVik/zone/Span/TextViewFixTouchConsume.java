/*
 * A TextView whose link spans fire on the press itself: on a press it runs its movement method by
 * hand, replays the press as a release when a span takes it, then lets the base view handle the
 * press with that method detached.
 */
package com.norraVik.zone.Span;

import android.content.Context;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {

	boolean consumeTouch = true;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MovementMethod mvm = getMovementMethod();
			
			// detach the movement method so super.onTouchEvent does not run it again
			setMovementMethod(null);
			boolean noConsume = mvm.onTouchEvent(this, (Spannable)getText(), event);
			if(noConsume) {
				// A span took the press, so the same event is fed again as a release, which clicks
				// that span now.
				event.setAction(MotionEvent.ACTION_UP);
				noConsume = mvm.onTouchEvent(this, (Spannable)getText(), event);
				event.setAction(MotionEvent.ACTION_DOWN);
			}
			
			boolean superConsume = super.onTouchEvent(event);
			
			// Reattached afterwards, so the next press finds it again.
			setMovementMethod(mvm);
			consume = noConsume || superConsume;
			break;
		}
		// Every action but a press returns false.
		return consume;
	}
	
	@Override 
    public boolean hasFocusable() { 
        return false; 
    }

	/** The links' movement method of such a text view: a tap on a span clicks it. */
	public static class LinkTouchMovementMethod extends android.text.method.LinkMovementMethod {
		private static LinkTouchMovementMethod s_instance;

		/**
		 * Built on the first call and shared after.
		 */
		public static LinkTouchMovementMethod getInstance() {
			if (s_instance == null) {
				s_instance = new LinkTouchMovementMethod();
			}
			return s_instance;
		}
	}
}
