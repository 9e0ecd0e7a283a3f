/*
 * Shows the game list view and binds the FileDownloader service for as long as the activity lives,
 * unbinding it in onDestroy. When the bind completes, its callback refreshes the list view, which
 * it reaches through a weak reference.
 */
package com.norraVik.activity.gameCenter;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.view.game.GameListView;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;

public class GameListActivity extends SwipeBackActivity {
    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(GameListActivity.class);
        super.onCreate(savedInstanceState);
        GameListView view = (GameListView) getCurrentView();
        if (view == null) {
            view = new GameListView();
        }
        view.setActivity(this);
        this.setContentView(view);

        // The weak reference lets the bind callback run after the view is gone without keeping the
        // view alive; a cleared reference simply skips the refresh.
        final WeakReference<GameListView> viewRef = new WeakReference<>(view);
        FileDownloader.getImpl().bindService(new Runnable() {
            @Override
            public void run() {
                final GameListView view = viewRef.get();
                if (view != null) {
                    view.refresh();
                }
            }
        });
        setSwipeBackEnabled(false);
    }

    @Override
    public void onDestroy() {
        FileDownloader.getImpl().unBindService();
        super.onDestroy();
    }
}
