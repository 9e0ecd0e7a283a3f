/*
 * Edits the user's signature. The current text comes in the SIGNATURE extra and is set on the view
 * before display. Back is forwarded to the view's onBackKeyDown when the view exists, and the menu
 * key is consumed without action.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.ModifySignatureView;

public class ModifySignatureActivity extends BaseActivity {

    private ModifySignatureView m_modifySignatureView = null;
    private Intent _intent;
    private Bundle _bundle;
    public static final String SIGNATURE = "signature";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(ModifySignatureActivity.class);
        setReleaseOnSwitchOut(true);
        super.onCreate(savedInstanceState);

        m_modifySignatureView = ModifySignatureView
                .newModifySignatureView(this);
        this._intent = this.getIntent();
        // getExtras must be non-null here; a missing SIGNATURE key passes null to setSignature.
        this._bundle = _intent.getExtras();
        String signature = _bundle
                .getString(ModifySignatureActivity.SIGNATURE);
        m_modifySignatureView.setSignature(signature);

        setContentView(m_modifySignatureView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    protected boolean onBackKeyDown() {
        if (m_modifySignatureView != null) {
            m_modifySignatureView.onBackKeyDown();
        }
        return true;
    }

    @Override
    protected boolean OnMenuKeyDown() {
        return true;
    }

    @Override
    protected void onBaseStop() {

    }

    @Override
    protected void onBasePause() {

    }
}
