/*
 * Builds, entirely in code, the camera overlay that sits over a preview: a capture button, flash
 * and camera-switch controls, an exit button, cancel/confirm and edit/original-photo controls for
 * the review step, a hint text, a focus marker and a recording-time label. The constructor reads
 * the screen size, creates the views, then the tick handler, then the click wiring, in that order
 * because sizes come from the screen width and the listeners need the views. Events from the
 * capture button are forwarded to a CaptureListener while this layout switches visibility between
 * the capture state and the review state, and taps on the other controls go out through a
 * ButtonListener. The host feeds touches to the capture button through dispatchTouch, and release
 * drops references so that later focus and touch calls return quietly.
 */
package com.zallarix.videomodule.recordViewGroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zallarix.videomodule.R;
import com.zallarix.videomodule.util.FileUtils;
import com.norraVik.misc.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class CaptureLayout extends FrameLayout {

    /**
     * captureListener receives the capture button's record events; buttonListener receives taps on
     * the other controls. Either may be null until its setter runs.
     */
    private CaptureListener captureListener;
    private ButtonListener buttonListener;

    private ImageView switchButton;
    private ImageView flashButton;
    private ImageView exitButton;
    private ImageView cancelButton;
    private ImageView confirmButton;
    private ImageView editButton;
    private TextView originalPhotoView;
    private TextView hintView;
    private TextView durationView;
    private FrameLayout switchLayout;
    private FrameLayout flashLayout;
    private FrameLayout confirmLayout;
    private FocusImageView focusView;
    private CaptureButton captureButton;

    private Context context = null;
    /**
     * timer drives the once-per-second duration ticks between onRecordEnd and finishRecord;
     * handler moves those ticks onto the main thread.
     */
    private Timer timer = null;
    private Handler handler = null;

    private Drawable dotDrawable;
    /**
     * firstAnimation lets fadeOutHint fade the hint only once per layout. cameraSwitched flips on
     * each switch tap and keeps the flash control hidden while it is true.
     */
    private boolean firstAnimation = true;
    private boolean cameraSwitched = false; // 是否切换了摄像头
    private boolean isOriginalPhoto = false;//是否是原图
    /**
     * FLASH_MODES holds the values sent to setFlashMode; flashIndex points into it and starts at
     * 0, which matches the flash_light_off icon set in initViews.
     */
    private static final int FLASH_MODES[]={0, 1, 3};
    private int flashIndex = 0;

    /**
     * Screen size in pixels, read once in the constructor; every button size and margin in
     * initViews is a fraction of screenWidth.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initViews needs the screen size, initListeners attaches to the views
     * initViews creates, and the handler must exist before the first timer tick.
     */
    public CaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = FileUtils.getDisplayMetrics(context).widthPixels;
        screenHeight = FileUtils.getDisplayMetrics(context).heightPixels;
        initViews();
        initHandler();
        initListeners();
    }

    private void initHandler() {
        // dotDrawable is the same object drawn on durationView, so changing its alpha changes the
        // dot already shown.
        dotDrawable = ContextCompat.getDrawable(context, R.drawable.dot_red);
        // Bound to the main looper because the messages come from the Timer's background thread
        // and views may only be changed on the main thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is the tick count in seconds, converted to milliseconds for formatTime;
                // e.g. the 65th tick passes 65000.
                durationView.setText(FileUtils.formatTime(msg.what * 1000L));
                durationView.setCompoundDrawablePadding(15);
                // The red dot is shown fully opaque and hidden again 300 ms later, so it blinks
                // once per tick alongside the time.
                dotDrawable.setAlpha(255);
                durationView.setCompoundDrawablesWithIntrinsicBounds(dotDrawable, null, null, null);
                durationView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dotDrawable.setAlpha(0);
                        durationView.setCompoundDrawablesWithIntrinsicBounds(dotDrawable, null, null, null);
                    }
                }, 300);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Passes the zoom values straight to the capture button; this layout keeps no zoom state.
     */
    public void setZoom(int diff, int maxDiff) {
        captureButton.setZoom(diff, maxDiff);
    }

    /**
     * Only the exit, flash and switch buttons rotate with the device; the review controls keep
     * their orientation.
     */
    public void rotateButtons(int startDegress, int endDegress) {
        Logger.logWithTag("SHORT_VIDEO", "CaptureLayout(changeOrientation) :startDegrees = " + startDegress + ",endDegrees=" + endDegress);
        rotateView(startDegress, endDegress, exitButton);
        rotateView(startDegress, endDegress, flashButton);
        rotateView(startDegress, endDegress, switchButton);
    }

    private void rotateView(int startDegress, int endDegress,View view){
        // Invisible or gone views are skipped, so a view hidden during a rotation keeps its
        // previous angle when it is shown again.
        if (view.getVisibility() == View.VISIBLE) {
            // The pivot is the view's centre in pixels; setFillAfter keeps the end angle after the
            // 300 ms animation instead of snapping back.
            RotateAnimation rotateAnimation = new RotateAnimation(startDegress, endDegress, view.getWidth() / 2, view.getHeight() / 2);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            view.startAnimation(rotateAnimation);
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initViews() {
        // All sizes derive from screenWidth; on a 1080 px wide screen: ButtonLength 270,
        // ButtonCamera 90, ButtonSmallLength 108, ButtonConfirmLength 216, ButtonMargin 36,
        // ButtonSmallMargin 72.
        int ButtonLength = (int) (screenWidth / 4f);
        int ButtonCamera = ButtonLength / 3;
        int ButtonSmallLength = (int) (screenWidth / 10f);
        int ButtonConfirmLength = (int) (screenWidth / 5f);
        int ButtonMargin = ButtonSmallLength / 3;
        int ButtonSmallMargin = ButtonMargin * 2;

        // 闪光灯
        LayoutParams flashParams = new LayoutParams(ButtonSmallLength, ButtonSmallLength);
        flashButton = new ImageView(context);
        flashButton.setLayoutParams(flashParams);
        flashButton.setBackgroundResource(R.drawable.flash_light_off);
        LayoutParams flashLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flashLayoutParams.gravity = Gravity.TOP | Gravity.END;
        flashLayoutParams.setMargins(0, ButtonSmallMargin, ButtonSmallMargin, 0);
        flashLayout = new FrameLayout(context);
        flashLayout.setLayoutParams(flashLayoutParams);
        flashLayout.addView(flashButton);

        //原图编辑
        LayoutParams editParams = new LayoutParams(ButtonSmallLength, ButtonSmallLength);
        editParams.setMargins(0, ButtonSmallMargin, ButtonSmallMargin, 0);
        editParams.gravity = Gravity.TOP | Gravity.END;
        editButton = new ImageView(context);
        editButton.setLayoutParams(editParams);
        editButton.setBackgroundResource(R.drawable.photo_edit);

        editButton.setVisibility(INVISIBLE);
        //原图
        LayoutParams originalPhotoViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT,ButtonSmallLength);
        originalPhotoViewParam.setMargins(ButtonSmallMargin, ButtonSmallMargin, 0, 0);
        originalPhotoViewParam.gravity = Gravity.TOP | Gravity.START;
        originalPhotoView = new TextView(context);
        originalPhotoView.setLayoutParams(originalPhotoViewParam);
        originalPhotoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.original_photo_select,0,0,0);
        originalPhotoView.setText(R.string.video_original_photo);
        originalPhotoView.setCompoundDrawablePadding(ButtonSmallLength/4);
        originalPhotoView.setTextSize(15);
        originalPhotoView.setGravity(Gravity.CENTER_VERTICAL);
        originalPhotoView.setTextColor(Color.WHITE);
        originalPhotoView.setVisibility(INVISIBLE);


        // The focus marker is twice the small button size; its position is set later through its
        // margins by showFocusing.
        LayoutParams focusLayoutParams = new LayoutParams(ButtonSmallLength * 2, ButtonSmallLength * 2);
        focusView = new FocusImageView(context);
        focusView.setLayoutParams(focusLayoutParams);

        LayoutParams rightLayoutParams = new LayoutParams(ButtonSmallLength, ButtonSmallLength);
        rightLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        // Despite END gravity, the large right margin pushes the exit button to the left side: at
        // 1080 px the margin is 360 + 540 = 900, so the button spans 72 to 180.
        rightLayoutParams.setMargins(0, ButtonMargin, screenWidth / 3 + screenWidth / 2, ButtonMargin);
        exitButton = new ImageView(context);
        exitButton.setLayoutParams(rightLayoutParams);
        exitButton.setBackgroundResource(R.drawable.take_photo_exit);

        LayoutParams leftLayoutParams = new LayoutParams(ButtonSmallLength, ButtonSmallLength);
        leftLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        // Mirror image of the exit button: START gravity with a 900 px left margin at 1080 px puts
        // the switch button at 900 to 1008, on the right.
        leftLayoutParams.setMargins(screenWidth / 3 + screenWidth / 2, ButtonMargin, 0, ButtonMargin);
        switchButton = new ImageView(context);
        switchButton.setLayoutParams(leftLayoutParams);
        switchButton.setBackgroundResource(R.drawable.camera_switch);

        LayoutParams leftlayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        leftlayoutParams.gravity = Gravity.BOTTOM;
        // "- +ButtonMargin" is a plain subtraction: at 1080 px this row sits 135 + 90 - 36 = 189
        // px above the bottom.
        leftlayoutParams.setMargins(0, 0, 0, ButtonLength / 2 + ButtonCamera - +ButtonMargin);
        switchLayout = new FrameLayout(context);
        switchLayout.setLayoutParams(leftlayoutParams);
        switchLayout.addView(exitButton);
        switchLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.video_transparent));
        switchLayout.addView(switchButton);

        LayoutParams confirm_leftlayoutParams = new LayoutParams(ButtonConfirmLength, ButtonConfirmLength);
        confirm_leftlayoutParams.gravity = Gravity.END;
        // Cancel's right margin is 540 + 135 = 675 px at 1080 px width, placing it at 189 to 405;
        // the confirm parameters below mirror it at 675 to 891.
        confirm_leftlayoutParams.setMargins(0, 0, screenWidth / 2 + screenWidth / 8, 0);
        cancelButton = new ImageView(context);
        cancelButton.setLayoutParams(confirm_leftlayoutParams);
        cancelButton.setBackgroundResource(R.drawable.camera_cancel);

        LayoutParams confirm_rightLayoutParams = new LayoutParams(ButtonConfirmLength, ButtonConfirmLength);
        confirm_rightLayoutParams.gravity = Gravity.START;
        confirm_rightLayoutParams.setMargins(screenWidth / 2 + screenWidth / 8, 0, 0, 0);
        confirmButton = new ImageView(context);
        confirmButton.setLayoutParams(confirm_rightLayoutParams);
        confirmButton.setBackgroundResource(R.drawable.camera_confirm);

        LayoutParams confirmlayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        confirmlayoutParams.gravity = Gravity.BOTTOM;
        // At 1080 px this is (int)(270 * 0.3) + 90 = 171 px from the bottom.
        confirmlayoutParams.setMargins(0, 0, 0, (int)((double)ButtonLength * 0.3d) + ButtonCamera);
        confirmLayout = new FrameLayout(context);
        confirmLayout.setLayoutParams(confirmlayoutParams);
        confirmLayout.addView(cancelButton);
        confirmLayout.addView(confirmButton);
        confirmLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.video_transparent));
        // Hidden until showConfirmLayout swaps it in for the capture controls.
        confirmLayout.setVisibility(INVISIBLE);

        LayoutParams buttonLayoutParams = new LayoutParams(ButtonLength, ButtonLength);
        buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // ButtonCamera, a third of ButtonLength, is the capture button's bottom margin; the switch
        // row, confirm row and hint are all offset from this same value.
        buttonLayoutParams.setMargins(0, 0, 0, ButtonCamera);
        captureButton = new CaptureButton(context, ButtonLength);
        captureButton.setLayoutParams(buttonLayoutParams);

        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Places the hint above the capture button with a further gap of a tenth of the screen
        // height.
        textLayoutParams.setMargins(0, 0, 0, ButtonCamera + ButtonLength + screenHeight/10);
        hintView = new TextView(context);
        hintView.setText(context.getResources().getString(R.string.video_press_takephoto_hint));
        hintView.setTextColor(Color.WHITE);
        hintView.setLayoutParams(textLayoutParams);
        hintView.setVisibility(VISIBLE);

        LayoutParams durationLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        durationLayoutParams.setMargins(0, ButtonSmallMargin, 0, 0);
        durationLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setLayoutParams(durationLayoutParams);
        durationView.setVisibility(GONE);


        // Children draw in the order they are added, so the focus marker and the duration label,
        // added last, draw over the controls.
        this.addView(captureButton);
        this.addView(flashLayout);
        this.addView(editButton);
        this.addView(originalPhotoView);
        this.addView(switchLayout);
        this.addView(confirmLayout);
        this.addView(hintView);
        this.addView(focusView);
        this.addView(durationView);
    }

    private void initListeners() {
        // Click and long-click are turned off on the capture button; the host hands it touches
        // through dispatchTouch.
        captureButton.setLongClickable(false);
        captureButton.setClickable(false);
        captureButton.setCaptureListener(new CaptureListener() {
            @Override
            public void onRecordStart() {
                // The outer listener is told first, then the hint fades and the review controls,
                // including edit and original photo, replace the capture controls.
                if (CaptureLayout.this.captureListener != null) {
                    CaptureLayout.this.captureListener.onRecordStart();
                }
                fadeOutHint();
                showConfirmLayout(true);

            }
            @Override
            public void onRecordEnd() {
                if (CaptureLayout.this.captureListener != null) {
                    CaptureLayout.this.captureListener.onRecordEnd();
                }
                // The switch and flash rows are hidden and the duration label starts counting.
                switchLayout.setVisibility(View.INVISIBLE);
                flashLayout.setVisibility(View.INVISIBLE);
                fadeOutHint();
                durationView.setVisibility(View.VISIBLE);
                // ticks once per second to update the elapsed time label
                timer = new Timer();
                // With a delay of 0 the first tick arrives at once carrying count 1, and the n-th
                // tick sends n, so the label advances one second per tick.
                timer.schedule(new TimerTask() {
                    private int count = 0;
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(++count);
                    }
                }, 0, 1000);
            }
            @Override
            public void onRecordResult(boolean success) {
                CaptureLayout.this.captureListener.onRecordResult(success);
            }
        });
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonListener != null) {
                    buttonListener.onExit();
                }
            }
        });
        // Notifies the listener first and then returns the layout to the capture state through
        // resetButtons.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonListener != null) {
                    buttonListener.onCancel();
                }
                resetButtons();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonListener != null) {
                    buttonListener.onConfirm();
                }
            }
        });

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonListener != null) {
                    buttonListener.onEdit();
                }
            }
        });

        originalPhotoView.setOnClickListener(new OnClickListener() {
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View view) {
                // The toggle only flips while a listener is attached, so the icon and the value
                // passed to setIsOriginalPhoto stay in step.
                if (buttonListener != null){
                    isOriginalPhoto = !isOriginalPhoto;
                    originalPhotoView.setCompoundDrawablesWithIntrinsicBounds( isOriginalPhoto?
                            R.drawable.original_photo_selected:R.drawable.original_photo_select,0,0,0);
                    buttonListener.setIsOriginalPhoto(isOriginalPhoto);

                }

            }
        });

        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs in a posted Runnable after the listener call; the flash control
                // is hidden after every odd number of switches and shown again after every even
                // one.
                switchButton.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonListener.onSwitchCamera();


                        cameraSwitched = !cameraSwitched;
                        flashLayout.setVisibility(cameraSwitched ? INVISIBLE : VISIBLE);
                    }
                });
            }
        });

        flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                flashButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cycles flashIndex 0, 1, 2, 0; from the initial 0 the first tap gives
                        // index 1, mode value 1 and the auto icon, the second gives mode 3 and the
                        // on icon, and the third wraps back to mode 0 and the off icon.
                        ++flashIndex;
                        flashIndex = flashIndex%FLASH_MODES.length;
                        int flashResId;
                        switch (FLASH_MODES[flashIndex]) {
                            case 3:
                                flashResId = R.drawable.flash_light_on;
                                break;
                            case 1:
                                flashResId = R.drawable.flash_light_auto;
                                break;
                            case 0:
                            default:
                                flashResId = R.drawable.flash_light_off;
                                break;
                        }
                        flashButton.setBackgroundResource(flashResId);
                        // setFlashMode receives the mode value from FLASH_MODES (0, 1 or 3), not
                        // flashIndex.
                        buttonListener.setFlashMode(FLASH_MODES[flashIndex]);
                    }
                });
            }
        });
    }

    /**
     * Stops the tick timer and hides the duration label; the null check lets repeated calls skip
     * cancel. On success the switch and flash rows return; on failure the review controls appear
     * without edit or original photo.
     */
    public void finishRecord(boolean success) {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        durationView.setVisibility(View.GONE);
        if (success) {
            switchLayout.setVisibility(VISIBLE);
            flashLayout.setVisibility(VISIBLE);
            fadeOutHint();
        } else {
            showConfirmLayout(false);
        }
    }

    /**
     * Returns to the capture state: the review controls are hidden, the capture and switch
     * controls are shown, flash is shown only if the camera was not switched, and the capture
     * button is reset and redrawn.
     */
    public void resetButtons() {
        fadeOutHint();
        confirmLayout.setVisibility(INVISIBLE);
        switchLayout.setVisibility(VISIBLE);
        captureButton.setVisibility(VISIBLE);
        if (!cameraSwitched) {
            flashLayout.setVisibility(VISIBLE);
        }
        editButton.setVisibility(INVISIBLE);
        originalPhotoView.setVisibility(INVISIBLE);
        captureButton.reset();
        captureButton.requestLayout();
        invalidate();
    }

    private void fadeOutHint() {
        // After the first call firstAnimation stays false, so later calls do nothing and the hint
        // stays at alpha 0 unless showDurationTooShort animates it.
        if (firstAnimation) {
            ObjectAnimator temObjectAnimator1 = ObjectAnimator.ofFloat(hintView, "alpha", new float[]{1f, 0f});
            temObjectAnimator1.setDuration(500);
            temObjectAnimator1.start();
            firstAnimation = false;
        }
    }

    /**
     * Disables the confirm, edit, original-photo, flash and capture controls and leaves the switch
     * row showing only the exit button.
     */
    public void disableButtons() {
        confirmLayout.setEnabled(false);
        editButton.setEnabled(false);
        originalPhotoView.setEnabled(false);
        flashButton.setEnabled(false);
        captureButton.setEnabled(false);

        switchButton.setVisibility(View.INVISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        switchLayout.setVisibility(View.VISIBLE);
        captureButton.reset();
    }
    public void resetCaptureButton() {
        if (null != captureButton ){
            captureButton.reset();
        }
    }
    /**
     * Disabled controls are dimmed to half alpha; enabled ones are restored to full alpha.
     */
    public void setTypeButtonEnable(boolean isEnable){
        editButton.setEnabled(isEnable);
        originalPhotoView.setEnabled(isEnable);
        confirmLayout.setEnabled(isEnable);
        editButton.setAlpha(isEnable? 1f:0.5f);
        originalPhotoView.setAlpha(isEnable? 1f:0.5f);
        confirmLayout.setAlpha(isEnable? 1f:0.5f);
    }

    /** 聚焦成功结果 */
    public void setFocusResult(final boolean success) {
        // Posts to the focus view's queue so it can be called from a non-UI thread; the inner null
        // check covers release clearing focusView before the Runnable runs.
        if (focusView != null) {
            focusView.post(new Runnable() {
                @Override
                public void run() {
                    if (focusView != null) {
                        if (success) {
                            focusView.showFocusSuccess();
                        } else {
                            focusView.showFocusFailed();
                        }
                    }
                }
            });
        }
    }

    public void showFocus(final int x, final int y) {
        // Same posting pattern as setFocusResult; x and y become the marker's centre in this
        // layout's pixel coordinates.
        if (focusView != null) {
            focusView.post(new Runnable() {
                @Override
                public void run() {
                    if (focusView != null) {
                        focusView.showFocusing(x, y);
                    }
                }
            });
        }
    }

    public int getBottomBtnTop() {
        // Returns the capture button's top edge relative to this layout, or 0 after release;
        // before the first layout pass getTop is also 0.
        if (captureButton == null) {
            return 0;
        } else {
            return captureButton.getTop();
        }
    }

    public boolean dispatchTouch(int action, float x, float y) {
        // Returns false when the capture button is released or disabled, so the caller knows the
        // touch was not taken; otherwise returns what handleTouch returns.
        if (captureButton != null && captureButton.isEnabled()) {
            return captureButton.handleTouch(action, x, y);
        }
        return false;
    }

    public void showDurationTooShort() {
        // Reuses the hint view: its text is replaced and it fades in and out over 3000 ms through
        // alpha 0, 1, 1, 0 (about a second per step), while a Toast shows the same message.
        hintView.setText(R.string.video_record_duration_short);
        ObjectAnimator temObjectAnimator1 = ObjectAnimator.ofFloat(hintView, "alpha", new float[]{0f, 1f, 1f, 0f});
        temObjectAnimator1.setDuration(3000);
        temObjectAnimator1.start();

        Toast.makeText(context, context.getResources().getString(R.string.video_record_duration_short), Toast.LENGTH_SHORT).show();
    }

    private void showConfirmLayout(boolean showEditButton) {
        // Swaps to the review state; showEditButton decides only the edit and original-photo
        // visibility, while every capture control, including the focus marker, is hidden.
        editButton.setVisibility(showEditButton ? VISIBLE : INVISIBLE);
        originalPhotoView.setVisibility(showEditButton ? VISIBLE : INVISIBLE);
        flashLayout.setVisibility(INVISIBLE);
        captureButton.setVisibility(INVISIBLE);
        focusView.setVisibility(INVISIBLE);
        switchLayout.setVisibility(INVISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);
        confirmLayout.setClickable(false);
        confirmLayout.requestLayout();

        // Cancel slides in from screenWidth/5 to its right and confirm from the same distance to
        // its left (216 px at 1080 px width) over 200 ms, so both start near the centre.
        ObjectAnimator temObjectAnimatorCan = ObjectAnimator.ofFloat(cancelButton, "translationX", new float[]{screenWidth / 5f, 0f});
        temObjectAnimatorCan.setDuration(200);
        temObjectAnimatorCan.start();

        ObjectAnimator temObjectAnimatorCon = ObjectAnimator.ofFloat(confirmButton, "translationX", new float[]{-screenWidth / 5f, 0f});
        temObjectAnimatorCon.setDuration(200);
        temObjectAnimatorCon.start();

        // confirmLayout's clickable flag, cleared above, is set again only when the confirm slide
        // ends.
        temObjectAnimatorCon.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                confirmLayout.setClickable(true);
            }
        });
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void release() {
        // Drops the listener and view references and releases the capture button;
        // resetCaptureButton, the focus methods, getBottomBtnTop and dispatchTouch check for null
        // and return quietly afterwards.
        this.captureListener = null;
        this.cancelButton = null;
        this.confirmButton = null;
        this.exitButton = null;
        this.focusView = null;
        this.switchButton = null;
        if (captureButton != null) {
            captureButton.release();
        }
        this.captureButton = null;
    }

    /**
     * Record events relayed from the capture button to the host; onRecordResult is passed through
     * with no change to this layout.
     */
    public interface CaptureListener {
        void onRecordStart();
        void onRecordEnd();
        void onRecordResult(boolean isSuccess);

    }

    /**
     * Host callbacks for the non-capture controls; setFlashMode gets a FLASH_MODES value and
     * setIsOriginalPhoto the newly toggled state.
     */
    public interface ButtonListener {

        void onSwitchCamera();

        void onExit();

        void onCancel();

        void onConfirm();

        void onEdit();

        void setIsOriginalPhoto(boolean isOriginal);

        void setFlashMode(int index);
    }

}
