/*
 * Shows the city list for a province chosen on an earlier screen and returns to the previous
 * screen on back. The province and a picked flag come from intent extras.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.UserLocationCityView;

public class UserLocationCityActivity extends BaseActivity {
    UserLocationCityView cityView = null;

    // intent param keys
    public static String provinceKey = "province";
    public static String isProvincePickedKey = "isprovincecitypicked";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(UserLocationCityActivity.class);
        super.onCreate(savedInstanceState);
        Intent getIntent = getIntent();
        String pickedProvince = getIntent.getStringExtra(provinceKey);
        // A missing flag reads as false, and a missing province reaches the view as null.
        boolean isProvincePicked = getIntent.getBooleanExtra(isProvincePickedKey, false);
        this.cityView = UserLocationCityView.newInstance(this);
        this.cityView.setProvince(pickedProvince);
        this.cityView.setProvinceCityPicked(isProvincePicked);
        setContentView(this.cityView);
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
