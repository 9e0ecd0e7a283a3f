/*
 * Shows at most one of three badges at a time: a plain dot, a text count of unread zone messages
 * and a new-feature badge, all inflated from one layout into this view. Each setter that shows a
 * badge also makes the whole view visible and hides the other two. A visible count blocks both
 * other setters, and a visible new-feature badge blocks the plain dot. So the count outranks the
 * new badge, which outranks the dot.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;

/**
 * 我的tab红点控件
 */
public class MytabRedPointView extends RelativeLayout{

	private View rootView;
    private ImageView normalRedPoint;
    private TextView zoneNotReadRedPoint;//空间未读消息数量
    private TextView newRedPoint;//新版本特性红点

    public MytabRedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public MytabRedPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MytabRedPointView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
    	// With this as the root, inflate returns this view itself, so rootView's visibility is the
    	// visibility of the whole control.
    	rootView = View.inflate(context, R.layout.my_tab_red_point_layout, this);
        normalRedPoint = (ImageView) findViewById(R.id.iv_normal_red_point);
        zoneNotReadRedPoint = (TextView) findViewById(R.id.tv_zone_not_read_red_point);
        newRedPoint = (TextView) findViewById(R.id.tv_new_red_point);
    }

    public void setRedVisiable(boolean isAdd) {
    	rootView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Returns without doing anything, even when asked to hide, while a higher-ranked badge shows.
     */
    public void setNormalRedVisiable(boolean isAdd) {
    	if (zoneNotReadRedPoint.getVisibility() == View.VISIBLE 
    			|| newRedPoint.getVisibility() == View.VISIBLE) {
    		return;
    	}
    	
    	if (isAdd) {
    		setRedVisiable(isAdd);
    		normalRedPoint.setVisibility(View.VISIBLE);
    		zoneNotReadRedPoint.setVisibility(View.GONE);
    		newRedPoint.setVisibility(View.GONE);
    	} else {
    		// Hiding a badge leaves the view's own visibility as it is, even when no badge
    		// remains.
    		normalRedPoint.setVisibility(View.GONE);
    	}
    }

    /**
     * There is no guard here, so a count always replaces whichever badge is shown; hiding it also
     * clears its text.
     */
    public void setZoneNotReadCount(boolean isAdd, int num) {
    	if (isAdd) {
    		setRedVisiable(isAdd);
    		normalRedPoint.setVisibility(View.GONE);
    		zoneNotReadRedPoint.setText(num + "");
    		zoneNotReadRedPoint.setVisibility(View.VISIBLE);
    		newRedPoint.setVisibility(View.GONE);
    	} else {
    		zoneNotReadRedPoint.setVisibility(View.GONE);
    		zoneNotReadRedPoint.setText("");
    	}
    }
    
    public void setNewRedVisiable(boolean isAdd) {
    	if (zoneNotReadRedPoint.getVisibility() == View.VISIBLE) {
    		return;
    	}
    	
    	if (isAdd) {
    		setRedVisiable(isAdd);
    		normalRedPoint.setVisibility(View.GONE);
    		zoneNotReadRedPoint.setVisibility(View.GONE);
    		newRedPoint.setVisibility(View.VISIBLE);
    	} else {
    		newRedPoint.setVisibility(View.GONE);
    	}
    }
}
