/*
 * Banner inflated from a layout that shows an announcement's publish time and text, with a close
 * button and a details button. setTvAnnouncementContent limits the text to two lines and shows the
 * details button only when the text would wrap past two lines at screen width minus a margin.
 * Tapping details lifts the limit to ten lines, hides the button and cancels hideRunnable. hide,
 * also used by the close button, makes the banner GONE and cancels hideRunnable.
 */
package com.norraVik.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.TimeFormatter;

/**
 * 军团公告提醒View
 */
public class FactionAnnounceRemindView extends RelativeLayout {

    private TextView timeText;//军团公告发布时间
    private TextView contentText;//军团公告内容
    private ImageView deleteButton;//删除按钮
    private ImageView detailButton;//查看详情按钮

    /**
     * hideRunnable calls hide; the details click and hide both remove it from handler, which stops
     * any pending run of it.
     */
    private MessageDispatcher handler;
    private Runnable hideRunnable;

    private Context context;

    public FactionAnnounceRemindView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FactionAnnounceRemindView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        handler = new MessageDispatcher();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        initViews(context);
        initListeners();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_faction_announcement_remind, this, true);
        timeText = (TextView) findViewById(R.id.tv_faction_announcement_time);
        contentText = (TextView) findViewById(R.id.tv_faction_announcement_content);
        deleteButton = (ImageView) findViewById(R.id.iv_faction_announcement_delete);
        detailButton = (ImageView) findViewById(R.id.iv_faction_announcement_detail);
    }

    private void initListeners() {
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();//直接隐藏布局
            }
        });

        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据查看详情按钮查看到全部内容公告内容
                contentText.setMaxLines(10);
                // The details button hides itself once the full text is shown.
                v.setVisibility(GONE);
                // Remeasures so the banner grows to fit the longer text.
                requestLayout();
                //如果显示全部内容，就不需要隐藏
                if (handler != null && hideRunnable != null) {
                    handler.removeCallbacks(hideRunnable);
                }
            }
        });
    }

    /**
     * 设置军团公告发布时间
     *
     * @param timeStamp 发布时间戳
     */
    public void setFactionAnnouncementTime(int timeStamp) {
        // The local string shadows the field, which is reached through this.timeText.
        String timeText;
        int currTime = TimeFormatter.getCurrentTime();
        // Checked first, so a post two minutes old shows the short text even on the same day; a
        // timestamp later than the current time gives a negative difference and also lands here.
        if (currTime - timeStamp <= 300) { // 5 min
            // 近5分钟内发布
            timeText = getResources().getString(R.string.faction_announcement_interval_time_short);
        } else if (TimeFormatter.getDayDiff(timeStamp) == 0) {
            // When getDayDiff returns 0 the time shows as hours and minutes.
            timeText = TimeFormatter.format(timeStamp, "HH:mm");
        } else if (!TimeFormatter.isNotCurrentYear(timeStamp)) {
            // 今年
            timeText = TimeFormatter.format(timeStamp,"MM.dd");
        } else {
            // Otherwise the full year, month and day are shown.
            timeText = TimeFormatter.format(timeStamp,"yyyy.MM.dd");
        }
        this.timeText.setText(timeText);
    }

    /**
     * 设置军团公告内容
     *
     * @param content 公告内容
     */
    public void setTvAnnouncementContent(String content) {
        // Reset to two lines on each call, undoing an earlier details tap.
        contentText.setMaxLines(2);
        contentText.setText(content);
        // The details button appears only when the text needs more than two lines.
        if (isTextOverflow(content)) {
            detailButton.setVisibility(VISIBLE);
        } else {
            detailButton.setVisibility(GONE);
        }
    }

    /**
     * 判断文字的内容是否超过两行
     *
     * @param content 公告内容
     * @return 超过两行返回true
     */
    private boolean isTextOverflow(String content) {
        boolean isLineOutlimit = false;
        // Measured with contentText's own paint, so the font size matches the shown text.
        int maxWidth = DensityUtil.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.faction_announcement_content_margin);
        TextPaint textPaint = contentText.getPaint();
        // Only the line count of this layout is used; with spacing 1 and 0 and no padding, it
        // wraps the text at maxWidth.
        StaticLayout staticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Three or more lines count as overflow, e.g. text wrapping to 3 lines returns true.
        if (staticLayout.getLineCount() > 2) {
            isLineOutlimit = true;
        }
        Logger.d("isOutLineLimit "+content+" - "+isLineOutlimit);
        return isLineOutlimit;
    }

    public void hide() {
        // Sets only visibility; a later setVisibility(VISIBLE) call shows the banner again with
        // its current content.
        setVisibility(GONE);
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }
}
