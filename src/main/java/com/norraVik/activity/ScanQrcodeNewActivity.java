/*
 * Hosts a camera QR scanner with the same lifecycle handling as the other scanner screen: resume
 * in onResume, pause in onBasePause, close in onDestroy. Back navigation returns to whichever
 * activity came before through switchToLastActivity(0), instead of the main screen.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ScanQrcodeNewView;

public class ScanQrcodeNewActivity extends BaseActivity
{
    ScanQrcodeNewView m_scanQrcodeNewView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(ScanQrcodeNewActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        m_scanQrcodeNewView = ScanQrcodeNewView.newScanQrcodeNewView(this);
        setContentView(m_scanQrcodeNewView);
    }

    /**
     * Gives other code access to the scanner view; it returns null until onCreate has run.
     */
    public ScanQrcodeNewView getScanQrcodeNewView()
    {
        return m_scanQrcodeNewView;
    }

    @Override
    public void onResume() {
        super.onResume();
        m_scanQrcodeNewView.resumeCameraScan();
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers()
    {

    }

    @Override
    public void onBackActivity()
    {
        setReleaseOnSwitchOut(true);
        switchToLastActivity(0);
    }

    @Override
    protected void onBasePause() {
        m_scanQrcodeNewView.pauseCameraScan();
    }

    @Override
    public void onDestroy()
    {
        // The camera is shut down before super.onDestroy, mirroring the pause that onBasePause
        // performs.
        m_scanQrcodeNewView.closeCameraScan();
        super.onDestroy();

    }

    @Override
    protected void onBaseStop() {

    }
}
