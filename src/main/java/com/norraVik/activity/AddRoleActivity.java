package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AddRoleView;

public class AddRoleActivity extends BaseActivity {

    AddRoleView addRoleView = null;

    @Override
    public void onCreate(Bundle arg0) {
        setActivityClass(AddRoleActivity.class);
        super.onCreate(arg0);

        // Starts not exiting; only finishWithSlide sets the flag.
        setExiting(false);

        // create view and set
        addRoleView = AddRoleView.newInstance(this);
        setMainView(addRoleView);
    }

    @Override
    protected void setupViews() {
        // do nothing here
    }

    @Override
    protected boolean handleBackPress() {
        // Back always closes the screen through finishWithSlide and counts as handled.
        finishWithSlide();
        return true;
    }

    @Override
    public void finishWithSlide() {
        setExiting(true);
        finishWithAnimation();
    }

}
