/*
 * Drop-down popup that lists roles from a SpinnerAdapter in a RecyclerView directly below an
 * anchor view. The constructor builds the list, attaches the adapter, registers itself as the
 * adapter's click listener and sizes the popup from the item count. show makes the window as wide
 * as the anchor and as tall as that height, greys the screen behind it, and removes the grey on
 * dismiss. A row click arrives in onClick, which passes the id to the header callback and closes
 * the popup.
 */
package com.norraVik.widget.bar.zone;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.adapter.SpinnerAdapter;
import com.norraVik.misc.DensityUtil;
import com.norraVik.view.decoration.DividerDecoration;
import com.norraVik.widget.menu.PopupMenu;

public class SelectRolePopup extends PopupMenu implements SpinnerAdapter.ISelectRoleAdapterListener {

    private static final int RES_ID = R.layout.select_role_popup;

    /**
     * At most 5 rows are visible at once, each 49 dp tall; longer lists scroll.
     */
    private static final int MAX_ITEMS = 5;

    private static final int HEIGHT_DP = 49;

    /**
     * Number of rows left above the selected row when the list opens scrolled.
     */
    private static final int FIRST_VISIABLE_POSITION_STEP = 2;

    private RecyclerView mRecyclerView;

    private SpinnerAdapter mAdapter;

    private int mHeight = 0;

    private ZoneFeedHeaderBar.ZoneHeadCallback mCallBack;

    public static SelectRolePopup showSelectRolePopup(BaseActivity act, View anchor, SpinnerAdapter adapter, ZoneFeedHeaderBar.ZoneHeadCallback callback, PopupWindow.OnDismissListener listener) {
        SelectRolePopup rolePopup = new SelectRolePopup(act, adapter, callback);
        rolePopup.show(anchor, rolePopup.getHeight(), listener);
        return rolePopup;
    }

    public SelectRolePopup(BaseActivity act, SpinnerAdapter adapter, ZoneFeedHeaderBar.ZoneHeadCallback callback) {
        super(act, RES_ID);
        // initUI must run before setAdapter because it assigns mRecyclerView.
        this.initUI();
        this.mCallBack = callback;
        this.mAdapter = adapter;
        this.mRecyclerView.setAdapter(mAdapter);
        this.mAdapter.setListener(this);
        int count = this.mAdapter.getCount();
        // Height in dp from the row count, capped at 5 rows. Example: 8 items gives 245 dp, and 3
        // items gives 147 dp.
        this.mHeight = (count < MAX_ITEMS ? count : MAX_ITEMS) * HEIGHT_DP;
        int position = mAdapter.getPositionOf(adapter.getSelectedId());
        // Only long lists scroll, and only when the selection is beyond position 2. Example:
        // selection at 6 of 8 scrolls to position 4.
        if (mAdapter.getCount() > MAX_ITEMS && position > FIRST_VISIABLE_POSITION_STEP) {
            this.mRecyclerView.scrollToPosition(position - FIRST_VISIABLE_POSITION_STEP);
        }
    }

    private void initUI() {
        this.mRecyclerView = (RecyclerView) m_view.findViewById(R.id.rv_role_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(m_act);
        this.mRecyclerView.setLayoutManager(layoutManager);
        DividerDecoration decoration = new DividerDecoration(1);
        decoration.setColor(Color.parseColor("#e6e6e6"));
        decoration.setWidth(DensityUtil.dp2px((float) 0.5, m_act));
        this.mRecyclerView.addItemDecoration(decoration);
    }

    public int getHeight() {
        return this.mHeight;
    }

    /**
     * height is in dp and converted to pixels, and the width follows the anchor.
     */
    public void show(View anchor, int height, PopupWindow.OnDismissListener listener) {
        // Detaches the content view from any earlier parent before it is placed in the window
        // again.
        if (this.m_view != null && this.m_view.getParent() != null) {
            ((ViewGroup) m_view.getParent()).removeView(m_view);
        }
        int screenWidth = anchor.getWidth();
        int screenHeight = DensityUtil.dp2px(height, m_act);

        super.beforeShow(screenWidth, screenHeight, 0, new ColorDrawable(0x00FFFFFF), true);
        coverWindowWithGrayCover(true);
        // Removes the grey cover on every dismiss, then forwards to the caller's listener if one
        // was given.
        this.m_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                coverWindowWithGrayCover(false);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        this.m_window.showAsDropDown(anchor);
    }

    @Override
    public void onClick(String id) {
        if (this.mCallBack != null) {
            this.mCallBack.onHeadSpinnerChoose(id);
        }
        this.dismiss();
    }
}
