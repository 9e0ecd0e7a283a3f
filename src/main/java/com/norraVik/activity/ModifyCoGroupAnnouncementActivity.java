/*
 * Opens an editor for a group's announcement. The group hashkey and the current text come from the
 * launching intent's extras and are set on the view before it is shown. Back returns to the group
 * info screen for the same hashkey, which is why the hashkey is also kept in a field.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ModifyCoGroupAnnouncementView;

public class ModifyCoGroupAnnouncementActivity extends BaseActivity {
    private ModifyCoGroupAnnouncementView m_modifyCoGroupAncView = null;
    private String m_hashkey = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(ModifyCoGroupAnnouncementActivity.class);
        setReleaseOnSwitchOut(true);
        super.onCreate(savedInstanceState);

        m_modifyCoGroupAncView = ModifyCoGroupAnnouncementView
                .newModifyCoGroupAnnouncementView(this);

        // The launching intent must carry extras; the keys read are "hashkey" and "announcement",
        // and a missing key passes null to the view.
        Bundle b = getIntent().getExtras();
        m_hashkey = b.getString("hashkey");
        m_modifyCoGroupAncView.setCoGroupHashkey(m_hashkey);
        m_modifyCoGroupAncView.setCoGroupAnnouncement(b
                .getString("announcement"));

        setContentView(m_modifyCoGroupAncView);

    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    protected boolean onBackKeyDown() {
        ActivityNavigator.switchToCoGroupInfoActivity(this, m_hashkey, 0);

        return true;
    }

    @Override
    protected void onBasePause() {

    }

    @Override
    protected void onBaseStop() {

    }
}
