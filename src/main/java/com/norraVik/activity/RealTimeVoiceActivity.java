/*
 * Runs the in-call voice screen and uses the proximity sensor to turn the display off when near
 * and back on when far. onCreate builds the view and two wake locks. onResume passes the Intent's
 * hash key and state to the view and registers for sensor events. onSensorChanged then chooses
 * between acquire() and release() plus wakeOnScreen(). Lock changes made from sensor events are
 * posted with a DELAY_TIME delay. On pause the sensor and locks are dropped only when the call's
 * foreground state is -1; on stop they are always dropped.
 */
package com.norraVik.activity;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.WindowManager;

import com.norraVik.misc.Logger;
import com.norraVik.view.RealTimeVoiceView;

/**
 * 电话activity
 */

public class RealTimeVoiceActivity extends BaseActivity implements SensorEventListener{
	/**
	 * Intent extra keys read in onResume: the object hash key and the initial view state.
	 */
	public static final String BUNDLE_HASH_KEY = "hk";
	public static final String BUNDLE_STATE_KEY = "state";
	/**
	 * Delay in milliseconds before each posted wake-lock change in acquire, release and
	 * wakeOnScreen.
	 */
	private static final int DELAY_TIME = 500;
	
	private RealTimeVoiceView m_view = null;
	private SensorManager m_sensorMgr = null;
	private Sensor m_proximity = null;
	private PowerManager m_powerMgr = null;
	/**
	 * Proximity lock: while it is held, the system turns the screen off whenever the sensor
	 * reports near.
	 */
	private WakeLock m_wakeLock = null;
	/**
	 * Used as a pulse, acquired and released at once, to force the screen on; ON_AFTER_RELEASE
	 * keeps the screen lit briefly after the release.
	 */
	private WakeLock m_wakeUpLock = null;
	/**
	 * Created lazily by wakeOnScreen; onDestroy re-enables the keyguard through it if it exists.
	 */
	private KeyguardLock m_keyguardLock = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(RealTimeVoiceActivity.class);
		super.onCreate(savedInstanceState);

		setReleaseOnSwitchOut(false);
		// Makes the hardware volume keys adjust the call stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		
		m_view = RealTimeVoiceView.newRealTimeVoiceView(this);
		setContentView(m_view);
		
		m_sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		m_proximity = m_sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		m_powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = m_powerMgr.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "example_player");
        m_wakeUpLock = m_powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "example_player");
	}

	/**
	 * Reports the menu key as handled without doing anything with it.
	 */
	@Override
	protected boolean OnMenuKeyDown(){
		return true;
	}

	
	@Override
	public void onResume() {
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			Logger.error("RealTimeVoiceActivity start Intent Bundle NULL");
		}
		
		int state = bundle.getInt(BUNDLE_STATE_KEY);
		String hashKey = bundle.getString(BUNDLE_HASH_KEY);
		m_view.setObjectHashKey(hashKey);
		// The Intent's state is applied only while the view still holds -1, so a later resume does
		// not overwrite a state the view has already moved to.
		if ((m_view.getState() == -1)){
			m_view.setState(state);
		}
		super.onResume();
		
		// Registered on every resume; onPause (conditionally) and onStop unregister it.
		m_sensorMgr.registerListener(this, m_proximity, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){
	}
	
	@Override
	public void onSensorChanged(SensorEvent event){
		final float[] data = event.values;
		if((data != null) && (event.sensor.getType() == Sensor.TYPE_PROXIMITY)){
			// While the view state is 1, proximity readings are ignored and the screen is left as
			// it is.
			if(m_view.getState() == 1){
				return;
			}
			
			float maxRange = event.sensor.getMaximumRange();
			Logger.debug("rtv data[0] = " + data[0] + "/MaximumRange = " + maxRange);
			// Proximity sensors commonly report only 0 or their maximum, so anything below the
			// maximum counts as near. For example, with maxRange 5, a reading of 0 or 3 acquires
			// the lock and a reading of 5 releases it and wakes the screen.
			if ((data[0] == 0) || (data[0] < maxRange)) {	// 靠近时熄灭屏幕，远离时点亮屏幕
				acquire();
			}else{
				release();
				wakeOnScreen();
			}
		}
	}
	
	/**
	 * Posts a delayed task that takes the proximity lock. The isHeld check inside the task means a
	 * burst of near readings, each posting its own task, still acquires the lock only once.
	 */
	private void acquire() {
		try{
			Logger.debug("rtv wakelock acquire");
			postDelay(new Runnable() {
				
				@Override
				public void run() {
					if (!m_wakeLock.isHeld()){
						m_wakeLock.acquire();
						Logger.debug("rtv wakelock acquire done");
					}
					
				}
			}, DELAY_TIME);
			
		}catch(Exception e){
			e.printStackTrace();
			Logger.error("RTVactivity acquire exception");
		}
		
	}

	/**
	 * Posts a delayed task that drops the proximity lock if it is held. The "done" log below is
	 * written when the task is posted, not when it runs.
	 */
	private void release() {
		try{
			Logger.debug("rtv wakelock release");
			postDelay(new Runnable() {
				
				@Override
				public void run() {
					if (m_wakeLock.isHeld()) {
						m_wakeLock.release();
					}
				}
			}, DELAY_TIME);
			Logger.debug("rtv wakelock release done");
		}catch(Exception e){
			e.printStackTrace();
			Logger.error("RTVactivity release exception");
		}

	}
		
	@Override
	protected boolean onBackKeyDown() {
		m_view.switchToBackActivity();
		return true;
	}
	
	@Override
	protected void registerBackGroundMsgHandlers(){
	}
	
	@Override
	public void onPause(){
		Logger.debug("rtvAct onPause rtvFGState = " + getMainApp().getRealTimeVoiceFG().getFGState());
		// Only when the foreground state reads -1 are the sensor and both locks given up; any
		// other value keeps them active across the pause.
		if(getMainApp().getRealTimeVoiceFG().getFGState() == -1){
			m_sensorMgr.unregisterListener(this);
			release();
			
			if(m_wakeUpLock != null && m_wakeUpLock.isHeld()){
				m_wakeUpLock.release();
			}
		}
		
		Logger.debug("rtv activity onPause");
		super.onPause();
	}
	
	@Override
	protected void onBasePause(){
		
	}
	
	

	@Override
	protected void onBaseStop() {
	}
	
	/**
	 * Unlike onPause, this unregisters without any condition and releases the lock immediately
	 * instead of through a delayed task.
	 */
	@Override
	public void onStop(){
		super.onStop();
		m_sensorMgr.unregisterListener(this);
		if (m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (m_keyguardLock != null) {
			m_keyguardLock.reenableKeyguard();
		}
	}
	
	/**
	 * Acts only when the screen is off. After DELAY_TIME it pulses the wake-up lock to light the
	 * screen. At once it disables the keyguard so the call screen is visible, and resets this
	 * window's brightness.
	 */
	private void wakeOnScreen(){
		if(m_powerMgr.isScreenOn() == false){
			postDelay(new Runnable() {
				
				@Override
				public void run() {
					m_wakeUpLock.acquire();
					m_wakeUpLock.release();
				}
			}, DELAY_TIME);
			
			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);  
			if (m_keyguardLock == null) {
				m_keyguardLock = km.newKeyguardLock("unLock");
			}
			m_keyguardLock.disableKeyguard();
			
			//亮度由息屏前设定的值恢复到自动调节，亮屏时设置窗口亮度，此方法只对当前窗口有效  
			WindowManager.LayoutParams attr = getWindow().getAttributes();  
	        // -1 is BRIGHTNESS_OVERRIDE_NONE, which removes any brightness override on this window
	        // so the system setting applies again.
	        attr.screenBrightness = -1F;   
	        getWindow().setAttributes(attr);
		}
	}
	
	/**
	 * Ignores the argument and always passes true, so every call on this activity, including the
	 * false in onCreate, ends up setting true.
	 */
	@Override
	public void setReleaseOnSwitchOut(boolean isRelease){
		super.setReleaseOnSwitchOut(true);
	}

}
