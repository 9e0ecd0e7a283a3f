/*
 * Shows the province picker, pre-selecting a province and city index passed in the launching
 * intent, and returns to the previous screen on back.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.UserLocationProvinceView;

public class UserLocationProvinceActivity extends BaseActivity {
    UserLocationProvinceView provinceView = null;

    // intent param keys
    public static String newlyPickedProvinceKey = "newlypickedprovince";
    public static String newlyPickedCityKey = "newlypickedcity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(UserLocationProvinceActivity.class);
        super.onCreate(savedInstanceState);
        Intent getIntent = getIntent();
        // A missing extra reads as -1 for both the province and the city, and that value goes to
        // the view unchanged.
        int pickedProvince = getIntent.getIntExtra(newlyPickedProvinceKey, -1);
        int pickedCity = getIntent.getIntExtra(newlyPickedCityKey, -1);
        this.provinceView = UserLocationProvinceView.newInstance(this);
        this.provinceView.setPickedProvince(pickedProvince);
        this.provinceView.setPickedCity(pickedCity);
        setContentView(this.provinceView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // Marks the screen releasable before returning to the previous one.
        setReleaseOnSwitchOut(true);
        switchToLastActivity(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    /**
     * Overrides the base class's stop handling with no action.
     */
    @Override
    protected void onBaseStop() {
    }

    protected void onReleaseHook() {
    }
}
