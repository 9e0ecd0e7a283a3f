/*
 * Shows a user's head image, with an optional coloured ring and an identity badge, by inflating a
 * layout that holds three image views: border, head and identity mark. Every constructor calls
 * initViews, so the views, the loader and the border drawable are ready before either bind method
 * runs. bindUser hands the user to a HeadImageLoader. For identity types 0 and 99 it then shows an
 * official or GM mark with a matching 3-pixel border, and otherwise hides both. bindHeadOnly shows
 * just the head data and hides the border and the mark.
 */
package com.norraVik.widget.head;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.implayer.R;
import com.norraVik.objects.UserInfo;
import com.norraVik.util.image.HeadImageLoader;

/**
 * @description Head image with border or identification mark
 */
public class HeadWithIdentityLayout extends RelativeLayout {

    private ImageView borderView;
    private ImageView headView;
    private ImageView identityView;

    private HeadImageLoader headImageLoader;

    private GradientDrawable borderDrawable;

    public HeadWithIdentityLayout(Context context) {
        super(context);
        initViews();
    }

    public HeadWithIdentityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeadWithIdentityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.head_with_identity_layout, this);
        borderView = (ImageView) findViewById(R.id.iv_border);
        headView = (ImageView) findViewById(R.id.iv_head);
        identityView = (ImageView) findViewById(R.id.iv_identify);
        // mutate() gives this view its own drawable state, so the setStroke calls below recolour
        // only this border and not other views inflated from the same drawable resource. The
        // background must be a GradientDrawable, or the cast throws.
        borderDrawable = (GradientDrawable) borderView.getBackground().mutate();
        // Creates one loader per layout, bound to headView and reused by every later bind call.
        headImageLoader = new HeadImageLoader(headView);
    }

    public void bindUser(UserInfo userInfo) {
        // A null user leaves all three views as the previous bind left them.
        if (userInfo == null) {
            return;
        }

        headImageLoader.displayUser(userInfo);

        // Runs before the branches below, and each branch sets identityView's visibility itself,
        // so that branch's choice is the visibility that remains.
        UserInfo.showIdentity(userInfo, identityView, identityView);

        int identityType = userInfo.getIdentityType();
        // only identity types 0 and 99 may carry an official or GM mark
        if (identityType == 0 || identityType == 99) {
            // Official is checked before GM, so a user flagged as both gets the official mark and
            // the official border colour.
            if (userInfo.isOfficial()) {
                identityView.setVisibility(VISIBLE);
                identityView.setImageResource(R.drawable.icon_mark_official);
                borderView.setVisibility(VISIBLE);
                borderDrawable.setStroke(3,
                        getResources().getColor(R.color.head_border_identity_official));
            } else if (userInfo.isGm()) {
                identityView.setVisibility(VISIBLE);
                identityView.setImageResource(R.drawable.icon_gm);
                borderView.setVisibility(VISIBLE);
                borderDrawable.setStroke(3,
                        getResources().getColor(R.color.head_border_identity_gm));
            } else {
                // A type 0 or 99 user with neither flag gets no ring and no mark.
                borderView.setVisibility(GONE);
                identityView.setVisibility(GONE);
            }
        } else {
            // Any other identity type hides both views, even if isOfficial or isGm would return
            // true.
            borderView.setVisibility(GONE);
            identityView.setVisibility(GONE);
        }
    }

    public void bindHeadOnly(HeadImageLoader.HeadData headData) {
        if (headData == null) {
            return;
        }
        // The mark image is left as the last bindUser set it, and stays invisible only while
        // identityView is GONE.
        headImageLoader.displayHead(headData);
        // Hides the border by hiding borderView itself.
        borderView.setVisibility(GONE);
        identityView.setVisibility(GONE);
    }
}
