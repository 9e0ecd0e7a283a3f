/*
 * Shows movable text over a picture. The text is cut into 12-character lines and drawn at the
 * position, scale and angle held in currentState; while selected it is framed and given delete and
 * scale icons. onTouchEvent drags the text, rotates and scales it through the scale icon, and
 * reports taps on the text or delete icon to an OperateTextListener. Geometry computed while
 * drawing (frameRect, icon bounds) is what the touch code tests against. Besides currentState,
 * three saved TransformState copies let callers roll back: initialState from resetState, and
 * confirmedState and snapshot saved when a gesture ends.
 */
package com.norraVik.widget.editPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;
import com.norraVik.misc.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TextStickerView extends View {

	private String text;
	private int textColor;
	/**
	 * Resource id passed to setTextColor. It and textColor stay 0 until that method is called,
	 * though the paint starts out white.
	 */
	private int textColorRes;

	private TextPaint textPaint = new TextPaint();
	private Paint strokePaint = new Paint();
	private Rect textBounds = new Rect();
	private RectF frameRect = new RectF();

	private Bitmap deleteIcon;
	private Bitmap scaleIcon;
	/**
	 * The source rectangles cover each whole icon bitmap. The Bounds rectangles are the on-screen
	 * targets, repositioned on every draw and used for touch hits.
	 */
	private Rect deleteIconRect = new Rect();
	private Rect scaleIconRect = new Rect();
	private RectF deleteIconBounds = new RectF();
	private RectF scaleIconBounds = new RectF();

	// 手势操作
	private int touchMode = 2; // 2无操作 3拖动文字 4旋转缩放 5点击删除按钮
	private float lastTouchX = 0;
	private float lastTouchY = 0;

	private TransformState initialState; // 初始值
	private TransformState confirmedState; // 确定值
	private TransformState currentState; // 实时更新值
	/**
	 * Saved with confirmedState at gesture end and in saveState, but not by translateText, so
	 * restoreSnapshot can undo a translateText.
	 */
	private TransformState snapshot;

	/**
	 * Cleared at the first onMeasure, which then calls resetState; until then currentState is
	 * null.
	 */
	private boolean needsInit = true;
	private boolean selected = false;

	/**
	 * Rebuilt from text by splitLines on every draw and emptied again by resetState.
	 */
	private List<String> lines = new ArrayList<String>(2);

	private Point touchPoint = new Point(0, 0);

	private OperateTextListener listener;

	/**
	 * Together these decide at ACTION_UP whether the gesture counts as a tap.
	 */
	private long downTime = 0;
	private float moveDistance = 0;

	public void setOperateTextListener(OperateTextListener listener) {
		this.listener = listener;
	}

	public TextStickerView(Context context) {
		super(context);
		init(context);
	}

	public TextStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_text_delete);
		scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_text_scale);

		deleteIconRect.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
		scaleIconRect.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
		deleteIconBounds = new RectF(deleteIconRect);
		scaleIconBounds = new RectF(scaleIconRect);

		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(80f);
		textPaint.setAntiAlias(true);
		// Set after the CENTER alignment above, so LEFT is what applies and each line starts at
		// posX.
		textPaint.setTextAlign(Paint.Align.LEFT);

		// 描边
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(this.getResources().getColor(R.color.white));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(4f);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it through the context's
	 * resources.
	 */
	public void setTextColor(int resId) {
		this.textColorRes = resId;
		this.textColor = this.getContext().getResources().getColor(this.textColorRes);
		textPaint.setColor(this.textColor);
		invalidate();
	}

	public int getTextColor() {
		return this.textColor;
	}
	
	public int getTextColorRes(){
		return this.textColorRes;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// resetState runs only on the first measure, so later layout passes do not move the text
		// back to its centered starting place.
		if (needsInit) {
			needsInit = false;
			resetState();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
		super.onSizeChanged(w, h, oldWidth, oldHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// For null or empty text nothing is drawn, not even the frame or icons.
		if (TextUtils.isEmpty(this.text)) {
			return;
		}

		// Lines are rebuilt on every draw, since resetState clears them and setText does not
		// split.
		splitLines();
		drawSticker(canvas);
	}

	/**
	 * 按每行固定的字数拆分文本
	 */
	protected void splitLines() {
		if (TextUtils.isEmpty(this.text)) {
			return;
		}

		this.lines.clear();

		int eachLineCount = 12; // 每行的个数
		// Example: 30 characters give ceil(30 / 12) = 3 lines covering indices 0-12, 12-24 and
		// 24-30; the min below shortens the last one.
		int lineCount = (int) Math.ceil((double) this.text.length() / eachLineCount);

		List<String> list = new ArrayList<String>();
		String lineStr = "";
		for (int i = 0; i < lineCount; i++) {
			int end = Math.min(eachLineCount * (i + 1), this.text.length());
			lineStr = this.text.substring(i * eachLineCount, end);
			list.add(lineStr);
		}

		this.lines.addAll(list);
	}

	private void drawSticker(Canvas canvas) {
		drawText(canvas);

		// margin is half the delete icon's width. Both icons are placed that far up and left of
		// the frame's top-left and bottom-right corners, then rotated about the frame center by
		// the current angle.
		int margin = (int) deleteIconBounds.width() >> 0x1;
		deleteIconBounds.offsetTo(frameRect.left - margin, frameRect.top - margin);
		scaleIconBounds.offsetTo(frameRect.right - margin, frameRect.bottom - margin);

		GeometryUtil.rotateRect(deleteIconBounds, frameRect.centerX(), frameRect.centerY(), this.currentState.angle);
		GeometryUtil.rotateRect(scaleIconBounds, frameRect.centerX(), frameRect.centerY(), this.currentState.angle);

		if (!selected) {
			return;
		}

		canvas.save();
		// frameRect itself is unrotated; the canvas rotation draws it at the current angle,
		// matching the inverse rotation in hitTest.
		canvas.rotate(this.currentState.angle, frameRect.centerX(), frameRect.centerY());
		canvas.drawRoundRect(frameRect, 0, 0, strokePaint);
		canvas.restore();

		canvas.drawBitmap(deleteIcon, deleteIconRect, deleteIconBounds, null);
		canvas.drawBitmap(scaleIcon, scaleIconRect, scaleIconBounds, null);
	}

	private void drawText(Canvas canvas) {
		// 以 currentState，即实时更新值为准，保持和 onTouchEvent 方法中的更新一致
		this.drawTextLines(canvas, this.currentState.posX, this.currentState.posY, this.currentState.scale,
				this.currentState.angle);
	}

	/**
	 * frameRect is recomputed here on every draw: textBounds at (posX, posY) plus 25 on each side,
	 * then scaled. hitTest and rotateAndScale use the value from the last draw.
	 */
	public void drawTextLines(Canvas canvas, int posX, int posY, float scale, float angle) {
		if (this.lines == null || this.lines.size() == 0) {
			return;
		}

		Paint.FontMetricsInt metricInt = this.textPaint.getFontMetricsInt();
		// One line's height, from the font's top to bottom extent; it sets the spacing between
		// lines.
		int lineSpace = (Math.abs(metricInt.top) + Math.abs(metricInt.bottom));

		measureText();

		this.textBounds.offsetTo(posX, posY);
		this.frameRect.set(textBounds.left - 25, textBounds.top - 25, textBounds.right + 25, textBounds.bottom + 25);

		// 按 scale 缩放文字边框
		GeometryUtil.scaleRect(this.frameRect, scale);

		canvas.save();
		// Scaling and rotating the canvas about the frame center gives the text the same transform
		// as the frame and icons.
		canvas.scale(scale, scale, frameRect.centerX(), frameRect.centerY());
		canvas.rotate(angle, frameRect.centerX(), frameRect.centerY());

		// The first baseline sits half a line plus the 25 px padding below posY, and each next
		// line one lineSpace lower; with lineSpace 100 and posY 500 the baselines are 575, 675 and
		// so on.
		int startY = posY + (lineSpace >> 1) + 25;
		for (int i = 0; i < this.lines.size(); i++) {
			canvas.drawText(this.lines.get(i), posX, startY, this.textPaint);
			startY = startY + lineSpace;
		}

		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		// getAction is read unmasked, so only DOWN, MOVE, UP and CANCEL are matched; any other
		// action leaves result false and goes to super.
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			Logger.d("ACTION_CANCEL");
			break;
		case MotionEvent.ACTION_DOWN:
			this.downTime = System.currentTimeMillis();
			this.moveDistance = 0;

			float x = event.getX();
			float y = event.getY();
			// When selected, the delete icon is tested first, then the scale icon, then the text.
			// A down outside all three leaves touchMode as it was and returns false.
			if (selected) {
				if (deleteIconBounds.contains(x, y)) {
					touchMode = 5;

					result = true;
				} else if (scaleIconBounds.contains(x, y)) {
					touchMode = 4;

					result = true;
				} else {
					// 击中文字按钮
					result = hitTest(x, y);
					if (result) {
						touchMode = 3;
					}
				}

				lastTouchX = x;
				lastTouchY = y;
			} else {
				// An unselected sticker reacts only to hits on its text, which start a drag and
				// are reported through onTextTouch.
				if (hitTest(x, y)) {
					touchMode = 3;

					result = true;
					this.lastTouchX = x;
					this.lastTouchY = y;
					if (listener != null) {
						this.listener.onTextTouch(this);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging adds the finger's movement since the last event to the top-left position;
			// the cast truncates each step to whole pixels.
			if (touchMode == 3) {
				touchMode = 3;

				x = event.getX();
				y = event.getY();
				float distanceX = x - lastTouchX;
				float distanceY = y - lastTouchY;

				// moveDistance sums the path length of every move, so a finger that wanders and
				// returns still stops counting as a tap.
				moveDistance += (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);

				this.currentState.posX = (int) (this.currentState.posX + distanceX);
				this.currentState.posY = (int) (this.currentState.posY + distanceY);
				invalidate();
				lastTouchX = x;
				lastTouchY = y;
			} else if (touchMode == 4) {
				touchMode = 4;

				x = event.getX();
				y = event.getY();
				float distanceX = x - lastTouchX;
				float distanceY = y - lastTouchY;

				moveDistance += (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);

				rotateAndScale(distanceX, distanceY);
				invalidate();

				lastTouchX = x;
				lastTouchY = y;
			}
			// MOVE is consumed in every mode, including idle.
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			Logger.d("ACTION_UP");

			long touchMilliseconds = System.currentTimeMillis() - this.downTime;
			// A tap is an UP within 200 ms of DOWN with at most 20 px of total travel; e.g. 150 ms
			// and 12 px fires a callback, 250 ms does not.
			if (touchMilliseconds <= 200 && this.moveDistance <= 20) {
				Logger.d("handleSingleTouchManipulateEvent ACTION_UP: " + touchMilliseconds + "/" + this.moveDistance);
				if (touchMode == 5) {
					Logger.d("isIvDeleteTouch && !isIvScaleTouch");
					if (listener != null) {
						this.listener.onDeleteClick(this);
					}
				} else if (touchMode == 3) {
					if (listener != null) {
						// The listener gets the selection from before this tap, since the flag is
						// set to true only on the next line.
						this.listener.onSelectChanged(this, this.selected);
					}
					this.setOperateTextViewChecked(true);
				}
				result = true;
			}

			// 手势结束后保存当前状态
			this.confirmedState = this.currentState.copy();
			// Every UP, tap or not, commits currentState into confirmedState and snapshot as
			// separate copies.
			this.snapshot = this.currentState.copy();

			// Back to idle, so MOVE events after a DOWN that hit nothing change nothing.
			touchMode = 2;

			break;
		}

		if (result) {
			return result;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Rotates the touch point by the negative angle about the frame center so it can be tested
	 * against the unrotated frameRect; the point is truncated to whole pixels first.
	 */
	private boolean hitTest(float x, float y) {
		this.touchPoint.set((int) x, (int) y);
		GeometryUtil.rotatePoint(this.touchPoint, this.frameRect.centerX(), this.frameRect.centerY(),
				-this.currentState.angle);
		return this.frameRect.contains(this.touchPoint.x, this.touchPoint.y);
	}

	/**
	 * Treats the finger's movement as a move of the scale icon's center. The length ratio of the
	 * new to the old center-to-icon vector scales the sticker, and the angle between the two
	 * vectors rotates it.
	 */
	public void rotateAndScale(float distanceX, float distanceY) {
		float cX = frameRect.centerX();
		float cY = frameRect.centerY();

		float scaleIconCenterX = scaleIconBounds.centerX();
		float scaleIconCenterY = scaleIconBounds.centerY();
		float oldAx = scaleIconCenterX - cX;
		float oldAy = scaleIconCenterY - cY;

		float newAx = scaleIconCenterX + distanceX - cX;
		float newAy = scaleIconCenterY + distanceY - cY;
		float oa = (float) Math.sqrt(oldAx * oldAx + oldAy * oldAy);
		float na = (float) Math.sqrt(newAx * newAx + newAy * newAy);

		// Example: an old vector (30, 40) of length 50 and a move of (6, 8) give a new vector (36,
		// 48) of length 60. Scale grows by 1.2, and since the vectors are parallel the angle is
		// unchanged.
		float ratio = na / oa;
		// 先更新 scale，缩放后宽度过小时撤销
		this.currentState.scale *= ratio;
		// If the frame's current width times the new scale is below 70 px, the scale is put back
		// and the angle is left alone too.
		if (this.frameRect.width() * this.currentState.scale < 70) {
			this.currentState.scale /= ratio;
			return;
		}

		float cosTheta = (oldAx * newAx + oldAy * newAy) / (oa * na);
		// Rounding can push the cosine just outside [-1, 1], where acos has no result. The
		// rotation is then skipped, but the new scale is kept.
		if (cosTheta > 1 || cosTheta < -1) {
			return;
		}

		// The sign of the cross product gives the turn direction. E.g. old (50, 0) to new (50, 50)
		// has cosine about 0.707 and a positive cross product, so 45 degrees is added.
		float sign = oldAx * newAy - newAx * oldAy > 0f ? 1f : -1f;
		float newTheta = sign * (float) Math.toDegrees(Math.acos(cosTheta));
		this.currentState.angle = this.currentState.angle + newTheta;
	}

	/**
	 * 初始化文字位置和状态
	 */
	public void resetState() {
		// 必须先进行分行操作 才能计算出文字边框的信息
		splitLines();
		// textBounds must be measured from the lines before the starting position can center it.
		measureText();

		initialState = new TransformState();
		// Centers the text on the screen, not on the view; e.g. a 1080 px wide screen and 400 px
		// wide text give posX 340.
		initialState.posX = (DensityUtil.getScreenWidth() - this.textBounds.width()) / 2;
		initialState.posY = (DensityUtil.getScreenHeight() - this.textBounds.height()) / 2;
		initialState.angle = 0f;
		initialState.scale = 1f;

		// Each state is a separate copy, so editing currentState leaves the saved states
		// unchanged.
		confirmedState = initialState.copy();
		currentState = initialState.copy();
		snapshot= initialState.copy();
		// onDraw splits the lines afresh after this clear.
		lines.clear();
	}

	private void measureText() {
		// With no lines, textBounds stays an empty rectangle at the origin.
		this.textBounds.set(0, 0, 0, 0);
		Rect tmpBounds = new Rect();

		Paint.FontMetricsInt metricInt = this.textPaint.getFontMetricsInt();
		int lineSpace = (Math.abs(metricInt.top) + Math.abs(metricInt.bottom));

		for (int i = 0; i < this.lines.size(); i++) {
			String text = lines.get(i);

			this.textPaint.getTextBounds(text, 0, text.length(), tmpBounds);
			if (tmpBounds.height() <= 0) // 空行时高度是0
			{
				// Gives an empty line a full line of height so it still takes up space.
				tmpBounds.set(0, 0, 0, lineSpace);
			}
			GeometryUtil.joinRect(textBounds, tmpBounds, 0, lineSpace);
		}
	}

	/**
	 * Returns the drawing cache of the whole view, so the frame and icons are included if the
	 * sticker is selected when it is built.
	 */
	public Bitmap getTextBitmap() {
		this.setDrawingCacheEnabled(true);
		this.buildDrawingCache();
		return this.getDrawingCache();
	}

	/**
	 * Bounds of the whole view in screen coordinates, from its on-screen location and measured
	 * size.
	 */
	public Rect getTextBitmapRect() {
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];

		int right = left + this.getMeasuredWidth();
		int buttom = top + this.getMeasuredHeight();

		Rect rect = new Rect(left, top, right, buttom);

		return rect;
	}

	/**
	 * 平移后以 (distanceTo, distanceTo2) 为中心缩放、旋转文字
	 */
	public void transformAround(float degree, float distanceX, float distanceY, float scale, float distanceTo,
			float distanceTo2) {
		// text view 的中心点
		float[] p = { (this.textBounds.width() / 2) + this.currentState.posX,
				(this.textBounds.height() / 2) + this.currentState.posY };

		// 变换
		Matrix matrix = new Matrix();
		// The text's center is translated, then scaled and rotated about (distanceTo,
		// distanceTo2), and the new top-left is derived back from the mapped center.
		matrix.postTranslate(distanceX, distanceY);
		matrix.postScale(scale, scale, distanceTo, distanceTo2);
		matrix.postRotate(degree, distanceTo, distanceTo2);
		matrix.mapPoints(p);

		currentState.posX = (int) (p[0] - (this.textBounds.width() / 2f));
		currentState.posY = (int) (p[1] - (this.textBounds.height() / 2f));
		// Scale multiplies; the angle adds, and the remainder keeps it within (-360, 360).
		currentState.scale = currentState.scale * scale;
		currentState.angle = (currentState.angle + degree) % 360f;

		invalidate();
	}

	/**
	 * 以 (distanceTo, distanceTo2) 为中心，在确定值的基础上缩放文字
	 */
	public void scaleFromInitial(float scale, float distanceTo, float distanceTo2) {
		// Starts from confirmedState, so repeated calls in one gesture with a growing total scale
		// apply to the same base instead of compounding; e.g. confirmed scale 1.5 and scale 2 give
		// 3.0 every time. The angle is left as it is.
		Logger.d("TextStickerView scaleTextView: " + scale + "/" + distanceTo + "/" + distanceTo2);

		// text view 的中心点
		float[] p = { (this.textBounds.width() / 2) + this.confirmedState.posX,
				(this.textBounds.height() / 2) + this.confirmedState.posY };

		// 变换
		Matrix transformMatrix = new Matrix();
		transformMatrix.postScale(scale, scale, distanceTo, distanceTo2);
		Logger.d("TextStickerView scaleTextView begin: " + p[0] + "/" + p[1]);
		transformMatrix.mapPoints(p);
		Logger.d("TextStickerView scaleTextView end: " + p[0] + "/" + p[1]);

		currentState.posX = (int) (p[0] - (this.textBounds.width() / 2f));
		currentState.posY = (int) (p[1] - (this.textBounds.height() / 2f));
		currentState.scale = confirmedState.scale * scale;

		invalidate();
	}

	/**
	 * 平移文字并保存为确定值
	 */
	public void translateText(float distanceX, float distanceY) {
		// Unlike the other transform helpers, this commits the result to confirmedState, though
		// not to snapshot.
		Logger.d("TextStickerView transalteTextView: " + distanceX + "/" + distanceY);

		// text view 的中心点
		float[] p = { (this.textBounds.width() / 2) + this.currentState.posX,
				(this.textBounds.height() / 2) + this.currentState.posY };

		// 变换
		Matrix transformMatrix = new Matrix();
		transformMatrix.postTranslate(distanceX, distanceY);
		Logger.d("TextStickerView transalteTextView begin: " + p[0] + "/" + p[1]);
		transformMatrix.mapPoints(p);
		Logger.d("TextStickerView transalteTextView begin: " + p[0] + "/" + p[1]);

		currentState.posX = (int) (p[0] - (this.textBounds.width() / 2f));
		currentState.posY = (int) (p[1] - (this.textBounds.height() / 2f));

		this.confirmedState = this.currentState.copy();

		invalidate();
	}

	/**
	 * The restore methods assign copies, so edits after a restore leave the saved state unchanged.
	 */
	public void restoreConfirmed() {
		this.currentState = this.confirmedState.copy();
		invalidate();
	}

	public void restoreSnapshot() {
		this.currentState = this.snapshot.copy();
		invalidate();
	}

	public void saveState() {
		this.confirmedState = this.currentState.copy();
		this.snapshot = this.currentState.copy();
	}

	public void setCanTouch(boolean b) {
	}

	public void restoreInitial() {
		this.currentState = this.initialState.copy();
		invalidate();
	}

	/**
	 * Selection decides whether the frame and icons are drawn and whether a DOWN can start on the
	 * icons.
	 */
	public void setOperateTextViewChecked(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	/**
	 * onTouchEvent calls onTextTouch on a DOWN that hits unselected text, onDeleteClick on a tap
	 * of the delete icon, and onSelectChanged on a tap of the text, passing the selection from
	 * before the tap.
	 */
	public interface OperateTextListener {
		public void onTextTouch(View view);

		public void onDeleteClick(View view);

		public void onSelectChanged(View view, boolean selected);
	}

	/**
	 * posX and posY are the top-left of textBounds in view coordinates. When drawing, scale and
	 * angle (in degrees) apply about the frame center.
	 */
	class TransformState {
		int posX;
		int posY;
		float scale;
		float angle;

		TransformState() {
		};

		TransformState(int posX, int posY, float angle, float scale) {
			this.posX = posX;
			this.posY = posY;
			this.angle = angle;
			this.scale = scale;
		}

		TransformState copy() {
			TransformState copy = new TransformState(posX, posY, angle, scale);
			return copy;
		}
	}

}
