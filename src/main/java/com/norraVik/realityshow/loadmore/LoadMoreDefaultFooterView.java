/*
 * A list footer that implements LoadMoreUIHandler and swaps between a spinning icon and a hint
 * text. Each constructor chains to the three-argument one, which inflates the layout into this
 * view and caches the text, icon and animation. showLoading shows only the icon and starts the
 * animation. onLoadFinished, showClickToLoad and showSeeMore show only the text, each with a
 * different string.
 */
package com.norraVik.realityshow.loadmore;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.MessageCallback;

/**
 * 加载更多显示的界面
 * 
 */
public class LoadMoreDefaultFooterView extends RelativeLayout implements LoadMoreUIHandler
{
  private ImageView loadingIcon;
  private TextView hintText;
  private AnimationDrawable loadingAnimation;

  public LoadMoreDefaultFooterView(Context context)
  {
    this(context, null);
  }

  public LoadMoreDefaultFooterView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public LoadMoreDefaultFooterView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * 加载布局，取得提示文字、加载图标及其动画
   * */
  private void initViews()
  {
    // Inflates into this view itself. The icon's drawable in the layout must be an
    // AnimationDrawable, or the cast below throws.
    LayoutInflater.from(getContext()).inflate(R.layout.load_more_default_footer, this);

    hintText = (TextView) findViewById(R.id.tv_load_more_default_footer);
    loadingIcon = (ImageView) findViewById(R.id.pb_load_more);
    loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
  }

  @Override
  public void showLoading(LoadMoreContainer container)
  {
    this.setVisibility(VISIBLE);
    loadingIcon.setVisibility(View.VISIBLE);
    hintText.setVisibility(View.GONE);
    startLoadingAnimation();
  }

  @Override
  public void onLoadFinished(LoadMoreContainer container, boolean isEmpty, boolean hasMore)
  {
    // When more data exists, the whole footer is hidden. Otherwise only the text shows, with one
    // message for an empty result and another for an exhausted list.
    if (!hasMore)
    {
      this.setVisibility(VISIBLE);
      loadingIcon.setVisibility(View.GONE);
      hintText.setVisibility(View.VISIBLE);

      if (isEmpty)
      {
        hintText.setText(R.string.cube_views_load_more_loaded_empty);
      }
      else
      {
        hintText.setText(R.string.cube_views_load_more_loaded_no_more);
      }
    }
    else
    {
      this.setVisibility(View.GONE);
    }
  }


  // 修改显示的文字
  @Override
  public void showSeeMore(MessageCallback callback)
  {
    // Unlike the other handlers, this one leaves the footer's own visibility as it was.
    loadingIcon.setVisibility(View.GONE);
    hintText.setVisibility(View.VISIBLE);
    hintText.setText(R.string.cube_views_see_more);
  }

  @Override
  public void showClickToLoad(LoadMoreContainer container)
  {
    this.setVisibility(VISIBLE);
    loadingIcon.setVisibility(View.GONE);

    hintText.setVisibility(View.VISIBLE);
    hintText.setText(R.string.cube_views_load_more_click_to_load_more);
  }

  /**
   * 开始旋转动画
   */
  private void startLoadingAnimation()
  {
    if (loadingIcon != null)
    {

      // Starting through post defers the animation to the icon's message queue instead of starting
      // it inside the visibility change.
      loadingIcon.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (loadingAnimation != null)
          {
            loadingAnimation.start();
          }
        }
      });
    }
  }
}
