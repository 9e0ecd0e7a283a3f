/*
 * Builds a vertical list of comment rows directly as child views rather than through an adapter.
 * setZoneFeedViewData stores the data and rebuilds every row. Each row is inflated from
 * comment_item and shows the comment's content text. Clicks and long clicks on a row are
 * forwarded, with the row's index, to the optional listeners.
 */
package com.norraVik.zone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zallarix.implayer.R;
import com.norraVik.zone.Span.TextViewFixTouchConsume;
import com.norraVik.zone.data.ZoneDraftController;

/**
 * 朋友圈评论列表显示
 */
public class CommentListView extends LinearLayout {
    private ItemClickListener itemClickListener;    //点击回调接口
    private ItemLongClickListener itemLongClickListener;//长按点击回调接口
    private ZoneDraftController feedData;       //条目数据
    private LayoutInflater inflater;        //将layout布局转换成view

    public ItemClickListener getOnItemClickListener(){
        return itemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public ItemLongClickListener getOnItemLongClickListener(){
        return itemLongClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener){
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Replaces the data and rebuilds at once; after the comments change, call this again or call
     * populateViews, since rows are not refreshed otherwise.
     */
    public void setZoneFeedViewData(ZoneDraftController data){
        this.feedData = data;
        populateViews();
    }

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }


    /**
     * 根据数据重新生成评论条目
     */
    public void populateViews(){
        // Old rows are cleared before the null check, so null data leaves the view empty and
        // repeated calls never stack duplicate rows.
        removeAllViews();
        if (feedData == null){
            return;
        }

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The count is read from the data on each pass, and rows are inserted in comment order,
        // all sharing one MATCH_PARENT by WRAP_CONTENT params object.
        for (int i=0; i<getCount(); i++){
            View itemView = createItemView(i);
            if (null == itemView){
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            addView(itemView, i, params);
        }
    }

    private int getCount(){
        if (feedData == null){
            return 0;
        }
        return feedData.getCommentCount();
    }

    private View createItemView(final int position){
        // The inflater is created on first use and reused for later rows.
        if (inflater == null)
            inflater = LayoutInflater.from(getContext());

        // Inflated without a parent; populateViews supplies the layout params when it adds the
        // row.
        final View itemView = inflater.inflate(R.layout.comment_item, null, false);

        TextViewFixTouchConsume content = (TextViewFixTouchConsume) itemView.findViewById(R.id.comment_content_tv);
        content.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovementMethod.getInstance());
        content.setText(feedData.getComment(position).getContentText(getContext()));

        // 点击事件
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is built, so the reported index stays tied to
                // the data as it was at this rebuild.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(itemView, position);
            }
        });

        // 长按事件
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener is set; otherwise returning
                // false leaves it unhandled.
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(position);
                    return true;
                }
                return false;
            }
        });
        return itemView;
    }

    //长按点击
    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }

    //单击
    public interface ItemClickListener{
        void onItemClick(View itemView, int position);
    }
}
