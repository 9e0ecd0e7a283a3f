/*
 * A dismissable hint bubble, inflated from a layout with a header icon and a text, that is placed
 * under an anchor view. showHint toggles visibility and schedules hideTask on the timer after 3000
 * ms; a touch anywhere on it hides it at once. setLocation picks whether the icon is centered or
 * left-aligned, and anchorTo uses the same location to position the bubble so the icon sits under
 * the anchor's center. After release the timer is null, so calls must stop there.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.MessageDispatcher;

public class CameraHintView extends FrameLayout {
    private RectF anchorRect;
    private ImageView headerIcon;
    private TextView hintText;
    // 1: 居中, 0: 靠左
    private int location = 1;
    private int padding;
    private MessageDispatcher timer;
    private Runnable hideTask;

    public CameraHintView(Context context)
    {
        super(context);
        init(context);
    }

    public CameraHintView(Context context, AttributeSet attr)
    {
        super(context, attr);
        init(context);
    }

    public CameraHintView(Context context, AttributeSet attr, int defAttrId)
    {
        super(context, attr, defAttrId);
        init(context);
    }

    private void init(Context context) {
        timer = new MessageDispatcher();
        hideTask = new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        };

        inflate(context, R.layout.view_camera_beauty_hint, this);
        anchorRect = new RectF();

        headerIcon = (ImageView) findViewById(R.id.iv_hint_header);
        hintText = (TextView) findViewById(R.id.tv_camera_beauty_hint);

        // The left margin given to the icon in left-aligned mode and used again by anchorTo to
        // line the icon up.
        padding = getResources().getDimensionPixelSize(R.dimen.header_left_btn_pure_text_padding);
    }

    public void showHint(boolean show, int msgid)
    {
        timer.release();
        if(show)
        {
            setVisibility(VISIBLE);
            timer.postDelayed(hideTask, 3000);
        }
        else
        {
            setVisibility(GONE);
            timer.release();
        }

        // A msgid of 0 keeps the current text.
        if(msgid != 0)
        {
            hintText.setText(msgid);
        }
    }

    public void setLocation(int loc)
    {
        location = loc;
        // A rule value of 0 removes that rule, so each branch clears the other mode's rule. Other
        // values of loc change only the field.
        if(location == 1)
        {
            // The icon's parent in the inflated layout must supply RelativeLayout.LayoutParams for
            // this cast.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerIcon.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            headerIcon.setLayoutParams(layoutParams);
        }
        else if(location == 0)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerIcon.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            headerIcon.setLayoutParams(layoutParams);

            MarginLayoutParams lp = (MarginLayoutParams) headerIcon.getLayoutParams();
            lp.leftMargin = padding;
            headerIcon.setLayoutParams(lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void anchorTo(View view)
    {
        if(view.getContext() == null) return;
        updateAnchorRect(view);

        View parent = (View) getParent();
        Rect parentRect = new Rect();
        parent.getGlobalVisibleRect(parentRect);

        // The cast applies to the sum before the integer division. Anchor edges 100 and 200 give
        // centerX 150.
        int centerX = (int)(anchorRect.left + anchorRect.right) / 2;
        if(location == 1)
        {
            int l = centerX - getWidth()/2;
            int r = centerX + getWidth()/2;
            // Places the bubble just below the anchor. An anchor bottom of 500, a parent top of
            // 100 and a height of 60 give t 400 and b 460. Only the vertical offset subtracts the
            // parent's screen position.
            int b = (int)(anchorRect.bottom) - parentRect.top + getHeight();
            int t = (int)(anchorRect.bottom) - parentRect.top;
            layout(l, t, r, b);
        }

        else
        {
            // Shifts left so the icon's center meets centerX. With padding 20 and icon width 40, l
            // is 150 - 20 - 20 = 110, and the icon center sits at 110 + 20 + 20 = 150.
            int l = centerX - padding - headerIcon.getWidth()/2;
            int r = l + getWidth();
            int b = (int)(anchorRect.bottom) - parentRect.top + getHeight();
            int t = (int)(anchorRect.bottom) - parentRect.top;
            layout(l, t, r, b);
        }
    }

    private void updateAnchorRect(View view)
    {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        anchorRect.left = rect.left;
        anchorRect.right = rect.right;
        anchorRect.top = rect.top;
        anchorRect.bottom = rect.bottom;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes every touch, so touches never pass through the bubble to views beneath it.
        timer.release();
        setVisibility(GONE);
        return true;
    }

    public boolean isShowing()
    {
        return this.getVisibility() == VISIBLE;
    }

    public void release() {
        hideTask = null;
        if(timer != null) {
            timer.release();
        }
        timer = null;
    }
}
