/*
 * Gets the device location for a nearby search and reports it to the background process. onCreate
 * sets up the view and hands off to SearchNearbyPermissionHelper. startLocating and
 * showLocationPermissionFail are the public entry points for the two outcomes of that check. The
 * location client is started in onResume, stopped in onPause, and stopped and destroyed in
 * onDestroy. Each successful fix stores the coordinates and calls reportLocation, which sends a
 * packet only for a valid position.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.zallarix.implayer.R;
import com.zallarix.location.LocationClientFactory;
import com.norraVik.misc.Logger;
import com.norraVik.misc.location.LocationClient;
import com.norraVik.misc.location.LocationListener;
import com.norraVik.misc.location.LocationResult;
import com.norraVik.protocol.NearbyPacket;
import com.norraVik.tools.LocationUtil;
import com.norraVik.view.SearchNearbyView;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;

public class AddFriendSearchNearbyActivity extends BaseActivity {
    /**
     * Stays null until startLocating runs, which is why every lifecycle method checks it first.
     */
    private LocationClient locationClient   = null;
    /**
     * Holds the same object as this, for use inside the dialog listener.
     */
    private BaseActivity   activity         = null;
    /**
     * The coordinates start at 0.0 and are overwritten by each successful fix. reportLocation
     * reads only these fields.
     */
    private double         longitude = 0.0;
    private double         latitude  = 0.0;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AddFriendSearchNearbyActivity.class);
        super.onCreate(arg0);
        activity = this;

        // create view and set
        SearchNearbyView searchNearbyView = (SearchNearbyView) getCurrentView();
        if (searchNearbyView == null) {
            searchNearbyView = new SearchNearbyView();
        }

        searchNearbyView.setActivity(this);
        setContentView(searchNearbyView);

        setReleaseOnSwitchOut(false);

        // The permission check runs last, after the view is in place.
        SearchNearbyPermissionHelper.checkAndStartLocating(this);
    }

    /**
     * Creates, initialises and subscribes the client but does not start it. Locating begins at the
     * next onResume, because that is the only place start is called.
     */
    public void startLocating() {
        // Built from the application context, not from the activity.
        this.locationClient = LocationClientFactory.create(this.getApplicationContext());
        this.locationClient.init();
        this.locationClient.setListener(new LocationListener() {
            @Override
            public void onLocationChanged(LocationResult location) {
                if (null != location) {
                    int errorCode = location.getErrorCode();
                    // Only error code 0 updates the coordinates. Other codes are logged, and a
                    // null result is ignored.
                    if (0 == errorCode) {
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        reportLocation();
                    } else {
                        Logger.error("SearchNearby onLocationChanged: error code[" + errorCode + "]");
                    }
                }
            }
        });
    }

    public void showLocationPermissionFail() {
        Logger.logWithTag("tag_permission", "initLocationClientFail");

        ConfirmDialog.show(this,//
                getResourceString(R.string.permission_request),//
                getResourceString(R.string.permission_location_fail_tip),//
                getResourceString(R.string.to_setting),//
                getResourceString(R.string.cancel),//
                new DialogListener() {
                    @Override
                    public void onConfirm() {
                        // After the settings screen is opened, this activity is marked as current
                        // again in the activity controller.
                        ActivityNavigator.openAppSettings(activity);
                        activity.getMainApp().getActivityController().setCurrent(activity);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling leaves the screen without locating.
                        switchToLastActivity(0);
                    }
                },
                false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != this.locationClient) {
            this.locationClient.start();
        }
        Logger.debug("SearchNearby locate start");
    }

    @Override
    protected void onPause() {
        // The client is stopped before the base pause runs.
        if (null != this.locationClient) {
            this.locationClient.stop();
        }
        Logger.debug("SearchNearby locate stop");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (null != this.locationClient) {
            this.locationClient.stop();
            // The client is nulled after destroy, so any later lifecycle call skips it.
            this.locationClient.destroy();
            this.locationClient = null;
        }
        // This packet is sent on every destroy, even if locating never started.
        NearbyPacket packet = NearbyPacket.create(10);
        sendMessageToBackGroundProcess(packet);
        super.onDestroy();
    }

    @Override
    protected boolean onBackKeyDown() {
        return super.onBackKeyDown();
    }

    public void reportLocation() {
        Logger.log("SearchNearby onLocationChanged():lon=[" + this.longitude + "], lat=[" + this.latitude + "]");
        // Invalid coordinates are dropped silently. A valid fix is sent under the keys "longitude"
        // and "latitude".
        if (LocationUtil.isValidLocation(this.longitude, this.latitude)) {
            NearbyPacket packet = NearbyPacket.create(9);
            packet.putDouble("longitude", this.longitude);
            packet.putDouble("latitude", this.latitude);
            sendMessageToBackGroundProcess(packet);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to the helper after the base class has handled it.
        SearchNearbyPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        // do nothing here
    }
}
