/*
 * Header bar of a zone feed with a draft box entry, its new-draft red dot, and a role selector
 * that replaces the title when shown. initHeadTitle stores the callback, decides between the
 * selector and the title, and fills the role name and adapter. Tapping the selector rebuilds the
 * role list, opens SelectRolePopup below the head layout with this bar as dismiss listener, and
 * turns the arrow up. onDismiss turns the arrow back down. A chosen role reaches ZoneHeadCallback
 * through the popup.
 */
package com.norraVik.widget.bar.zone;

import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.adapter.SpinnerAdapter;
import com.norraVik.core.MainApp;
import com.norraVik.misc.DebugLog;
import com.norraVik.model.RoleInfo;
import com.norraVik.widget.bar.BaseBar;
import com.norraVik.zone.data.ZoneListData;
import com.norraVik.zone.util.ZoneListParams;
import com.norraVik.zone.util.ZoneRoleListBuilder;

import java.util.ArrayList;

public class ZoneFeedHeaderBar extends BaseBar implements PopupWindow.OnDismissListener {
    private RelativeLayout mRlDraft;
    private Button mBtnDraft;
    private ImageView mIvNewDraftRemind;//草稿箱
    private RelativeLayout mRlSpinner;//角色选择框
    private ImageView mIvArow;//角色选择框箭头
    private TextView mTvRoleName;//角色名

    private SpinnerAdapter mAdapter;
    private ZoneHeadCallback mCallback;


    public ZoneFeedHeaderBar(View headerBar, final BaseActivity activity) {
        super(headerBar);

        mRlDraft = (RelativeLayout) headerBar.findViewById(R.id.rl_draft);
        mBtnDraft = (Button) headerBar.findViewById(R.id.btn_draft);
        mIvNewDraftRemind = (ImageView) headerBar.findViewById(R.id.iv_new_draft_red_point);

        mRlSpinner = (RelativeLayout) headerBar.findViewById(R.id.rl_spinner);
        mIvArow = (ImageView) headerBar.findViewById(R.id.iv_arrow);
        mTvRoleName = (TextView) headerBar.findViewById(R.id.tv_role_name);

        // The draft button itself is made non-clickable; draft taps are handled through the
        // listener set on mRlDraft.
        mBtnDraft.setClickable(false);

        this.mAdapter = new SpinnerAdapter(headerBar.getContext());

        // The role list is rebuilt on every tap, so it reflects the login and role at that moment.
        // mCallback stays null until initHeadTitle runs.
        mRlSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log((Object) ("ZoneFeedHeaderBar onClick mCallback:" + mCallback));
                if (mCallback != null) {
                    mCallback.onClickHeadSpincer();
                }
                ArrayList<Pair<String, String>> datas = makeSpinnerDataNew(activity);
                mAdapter.setData(datas);
                SelectRolePopup.showSelectRolePopup(activity, getHeadLayout(), mAdapter, mCallback, ZoneFeedHeaderBar.this);
                mIvArow.setImageResource(R.drawable.spinner_empty_up_arrow);
            }
        });

        mIvArow.setImageResource(R.drawable.spinner_empty_down_arrow);
    }

    /**
     * Hiding the draft row also hides its red dot.
     */
    public void setRlDraftVisible(boolean visible) {
        if (checkNotNull(mRlDraft)) {
            if (visible) {
                mRlDraft.setVisibility(View.VISIBLE);
            } else {
                mRlDraft.setVisibility(View.GONE);
                setIvNewDraftRedPointVisible(false);
            }
        }
    }

    public void setRlDraftClickListener(View.OnClickListener listener) {
        if (checkNotNull(mRlDraft)) {
            mRlDraft.setOnClickListener(listener);
        }
    }

    /**
     * Showing the red dot forces the draft row visible. These two methods do not loop, because
     * each one only calls the other with the value that does not call back.
     */
    public void setIvNewDraftRedPointVisible(boolean visible) {
        if (checkNotNull(mIvNewDraftRemind)) {
            if (visible) {
                setRlDraftVisible(true);
                mIvNewDraftRemind.setVisibility(View.VISIBLE);
            } else {
                mIvNewDraftRemind.setVisibility(View.GONE);
            }
        }
    }

    public void initHeadTitle(ZoneListData listData, final BaseActivity activity, ZoneHeadCallback callback) {
        mCallback = callback;
        // In simple mode, both the selector and the title are hidden.
        if (activity != null && activity.getMainApp().isSimpleMode()) {
            this.mRlSpinner.setVisibility(View.GONE);
            setTitleVisible(false);
        } else {
            if (isShowSpinnerNew(listData, activity)) {
                mRlSpinner.setVisibility(View.VISIBLE);
                ArrayList<Pair<String, String>> data = makeSpinnerDataNew(activity);
                String key = listData.getRoleKey();
                String showName = "";
                // The shown name is the text after the last " - ", so "App - Knight" shows
                // "Knight". Text without the separator is shown whole, and an unmatched key leaves
                // the name empty.
                for (Pair<String, String> p : data) {
                    if (p.first.equals(key)) {
                        String[] ss = p.second.split(" - ");
                        showName = ss[ss.length - 1];
                        break;
                    }
                }
                this.mTvRoleName.setText(showName);
                this.mAdapter.setData(data, key);
                setTitleVisible(false);
            } else {
                this.mRlSpinner.setVisibility(View.GONE);
                setTitleVisible(true);
            }
        }
    }

    /**
     * Puts the current role first, with the app name and " - " before its name, ahead of the built
     * roles. An "all roles" entry with id "0" is always put on top, even when not logged in.
     */
    private ArrayList<Pair<String, String>> makeSpinnerData(final BaseActivity activity) {
        ArrayList<Pair<String, String>> arrayList = new ArrayList<>();
        if (activity != null && activity.getMainApp().isLogin()) {
            arrayList.addAll(ZoneRoleListBuilder.build(activity.getMainApp().getUserId(), activity.getMainApp().getToken()));
            if (activity.getMainApp().getRole() != null) {
                RoleInfo role = activity.getMainApp().getRole();
                arrayList.add(0, new Pair(role.getId(), activity.getString(R.string.app_name) + " - " + role.getName()));
            }
        }
        arrayList.add(0, new Pair(String.valueOf(0), activity.getString(R.string.all_role)));
        return arrayList;
    }

    /**
     * Same order as makeSpinnerData, but the "all roles" entry is added only when more than one
     * role exists. A single role therefore yields one entry, and two or more roles yield at least
     * three.
     */
    private ArrayList<Pair<String, String>> makeSpinnerDataNew(final BaseActivity activity) {
        ArrayList<Pair<String, String>> arrayList = new ArrayList<>();
        if (activity != null && activity.getMainApp().isLogin()) {
            arrayList.addAll(ZoneRoleListBuilder.build(activity.getMainApp().getUserId(), activity.getMainApp().getToken()));
            if (activity.getMainApp().getRole() != null) {
                RoleInfo role = activity.getMainApp().getRole();
                arrayList.add(0, new Pair(role.getId(), activity.getString(R.string.app_name) + " - " + role.getName()));
            }
            if (arrayList.size() > 1) {
                arrayList.add(0, new Pair(String.valueOf(0), activity.getString(R.string.all_role)));
            }
        }
        return arrayList;
    }

    /**
     * Requires a current role. List type 4 and type 5 subtype 1 always show the selector. Subtypes
     * 2 and 3 show it only when the ZoneListParams for that subtype and role key exist and carry
     * the current role id.
     */
    private boolean isShowSpinner(ZoneListData listData, final BaseActivity activity) {
        MainApp mainApp = activity.getMainApp();
        if (mainApp.getRole() == null) {
            return false;
        }
        int currentRoleId = mainApp.getRoleId();
        switch (listData.getListType()) {
            case 4:
                return true;
            case 5:
                switch (listData.getListSubType()) {
                    case 1:
                        return true;
                    case 2:
                    case 3:
                        ZoneListParams params = ZoneListParams.get(listData.getListSubType(), listData.getRoleKey());
                        if (params == null || params.getRoleId() != currentRoleId) {
                            return false;
                        } else {
                            return true;
                        }
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * Same rules as isShowSpinner, plus at least two roles must exist, since a list larger than
     * one entry is only produced for two or more roles.
     */
    private boolean isShowSpinnerNew(ZoneListData listData, final BaseActivity activity) {
        MainApp mainApp = activity.getMainApp();
        if (mainApp.getRole() == null) {
            return false;
        }
        int currentRoleId = mainApp.getRoleId();
        boolean flag;
        switch (listData.getListType()) {
            case 4:
                flag = true;
                break;
            case 5:
                switch (listData.getListSubType()) {
                    case 1:
                        flag = true;
                        break;
                    case 2:
                    case 3:
                        ZoneListParams params = ZoneListParams.get(listData.getListSubType(), listData.getRoleKey());
                        if (params == null || params.getRoleId() != currentRoleId) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                        break;
                    default:
                        flag = false;
                }
                break;
            default:
                flag = false;
        }
        if (flag) {
            ArrayList<Pair<String, String>> data = makeSpinnerDataNew(activity);
            if (data != null && data.size() > 1) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public interface ZoneHeadCallback {

        void onHeadSpinnerChoose(String key);

        void onClickHeadSpincer();
    }

    @Override
    public void onDismiss() {
        this.mIvArow.setImageResource(R.drawable.spinner_empty_down_arrow);
    }

    public RelativeLayout getRlSpinner() {
        return mRlSpinner;
    }

    public boolean checkNotNull(Object view) {
        return view != null;
    }
}
