/*
 * A compound control that shows either an image or a text in an inflated layout, one hiding the
 * other. The constructor reads the ImageTextView attributes, preferring a drawable over text, then
 * applies a text color. Click listeners go to the inner content layout, not to this view.
 */
package com.norraVik.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;

public class CustomImageTextView extends RelativeLayout {
    /**
     * The layout must contain rl_image_text, iv_image and tv_text, or the later lookups return
     * null and the setters fail.
     */
    private final int layoutId = R.layout.custom_image_and_text;

    private TextView textView;
    private ImageView imageView;
    private RelativeLayout contentLayout;

    public CustomImageTextView(Context context) {
        // Delegates to the two-argument constructor, which inflates the layout.
        this(context, null);
    }

    public CustomImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        bindAttributes(array);
    }


    private void bindAttributes(final TypedArray array) {
        contentLayout = (RelativeLayout)  findViewById(R.id.rl_image_text);
        imageView = (ImageView) findViewById(R.id.iv_image);
        textView = (TextView) findViewById(R.id.tv_text);

        // Attribute index 3 is the text, 2 the drawable and 0 the color. If both text and drawable
        // are given, only the image is shown.
        CharSequence text = array.getText(3);
        Drawable drawable = array.getDrawable(2);

        if (drawable != null) {
            setImage(drawable);
        } else if (!TextUtils.isEmpty(text)) {
            setText(text);
        }

        // The int call runs last and decides the result. A missing color attribute yields -1,
        // which applies the selector and replaces any state list set just before. A color of
        // opaque white, which is also -1 as an int, picks the selector too.
        setTextColor(array.getColorStateList(0));
        setTextColor(array.getColor(0, -1));
        array.recycle();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Only the inner layout gets the listener, so clicks on this view's area outside it do
        // nothing.
        contentLayout.setOnClickListener(l);
    }

    /**
     * Always hides the image. Empty or null text hides the text view as well, leaving nothing
     * visible.
     */
    public void setText(final CharSequence text) {
        imageView.setVisibility(View.GONE);
        if(TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setTextColor(int textColor) {
        if (textColor == -1) {
            textView.setTextColor(textView.getResources().getColorStateList(R.color.header_rightbutton_txt_selector));
        }  else {
            textView.setTextColor(textColor);
        }
    }

    public void setTextColor(ColorStateList textColor) {
        if (textColor == null) {
            return;
        }
        textView.setTextColor(textColor);
    }

    /**
     * Clears the text before hiding it, so a later setContentVisible(true, ...) shows an empty
     * text view.
     */
    public void setImage(Drawable drawable) {
        textView.setText("");
        textView.setVisibility(View.GONE);
        if (drawable == null) {
            imageView.setVisibility(View.GONE);
            Logger.logWithTag("tag_webView", "drawable is null");
        } else {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentVisible(boolean isTextVisible, boolean isImageVisible) {
        textView.setVisibility(isTextVisible ? View.VISIBLE : View.GONE);
        imageView.setVisibility(isImageVisible ? View.VISIBLE : View.GONE);
    }
}
