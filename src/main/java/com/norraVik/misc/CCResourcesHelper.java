/*
 * Resolves resource ids for the notification icon, the activity transition animations and the
 * message sound from one of two sources. Once a name-to-id table is set through setOldMap, each
 * getter looks up its name there and returns 0 for a name missing from the table. With no table
 * set, the getters return this app's own R ids. The table is static, so a single setOldMap call
 * switches every getter for the whole process.
 */
package com.norraVik.misc;

import android.content.res.AssetManager;

import com.zallarix.implayer.R;

import java.util.Hashtable;

public class CCResourcesHelper {
	
	
	/* 为了区分新旧资源使用了static的变量
	 */
	public static Hashtable<String,Integer>  m_oldResources = null;	//旧的资源
	
	/*
	 * 设置旧的资源表
	 */
	public static void setOldMap(Hashtable<String,Integer> _map){
		m_oldResources = _map;
	}
	
	 
	public static void setOldAssertMgr(AssetManager _assertMgr){
		return ;
	}

	/*
	 * 从旧的资源表中查找资源id，找不到时返回0
	 */
	public static int getResourceId(String _name){
		// Needs a non-null table; the getters below call it only after checking. Example: a table
		// holding only anim_fade_in mapped to 7 gives 7 for getAnimFadeInId and 0 for
		// getAnimFadeOutId.
		if(m_oldResources.containsKey(_name) == true){
			return m_oldResources.get(_name).intValue();
		}
		return 0;
	}
	
	
	//资源类型声明
	public static String ICON_NOTIFICATION = "notification_icon";		//apk Notification
	/**
	 * The key strings are static but not final, and the getters read them at call time, so
	 * changing one changes which table entry is used.
	 */
	public static int getNotificationIconId(){
		if(m_oldResources != null){//旧的apk
			return getResourceId(ICON_NOTIFICATION);
		}else{
			return R.drawable.ic_stat_zhanmeng;
		}
	}

	public static String ANIM_IN_FROM_RIGHT = "anim_in_from_right";		//切换Activity动画
	public static int getAnimInFromRightId(){
		if(m_oldResources != null){//旧的apk
			return getResourceId(ANIM_IN_FROM_RIGHT);
		}else{
			return R.anim.in_from_right;
		}
	}
	
	public static String ANIM_OUT_TO_LEFT = "anim_out_to_left";		//切换Activity动画
	public static int getAnimOutToLeftId(){
		if(m_oldResources != null){//旧的apk
			return getResourceId(ANIM_OUT_TO_LEFT);
		}else{
			return R.anim.out_to_left;
		}
	}
	
	public static String ANIM_IN_FROM_LEFT = "anim_in_from_left";		//切换Activity动画
	public static int getAnimInFromLeftId(){
		if(m_oldResources != null){//旧的apk
			return getResourceId(ANIM_IN_FROM_LEFT);
		}else{
			return R.anim.in_from_left;
		}
	}
	
	public static String ANIM_OUT_TO_RIGHT = "anim_out_to_right";		//切换Activity动画
	public static int getAnimOutToRightId(){
		if(m_oldResources != null){//旧的apk
			return getResourceId(ANIM_OUT_TO_RIGHT);
		}else{
			return R.anim.out_to_right;
		}
	}
	
	public static String ANIM_FADE_IN = "anim_fade_in";		//切换Activity动画
	public static int getAnimFadeInId(){
		if(m_oldResources != null){//旧的apk
			return getResourceId(ANIM_FADE_IN);
		}else{
			return R.anim.fade_in;
		}
	}
	
	public static String ANIM_FADE_OUT = "anim_fade_out";		//切换Activity动画
	public static int getAnimFadeOutId(){
		if(m_oldResources != null){//旧的apk
			return getResourceId(ANIM_FADE_OUT);
		}else{
			return R.anim.fade_out;
		}
	}
	
	public static String ANIM_FADE_STOP = "anim_fade_stop";		//切换Activity动画
	public static int getAnimFadeStopId(){
		if(m_oldResources != null){//旧的apk
			return getResourceId(ANIM_FADE_STOP);
		}else{
			return R.anim.fade_stop;
		}
	}
	
	public static String RAW_MSG_SOUND = "raw_msg_sound";		//播放声音
	public static int getRawMsgSoundId(){
		if(m_oldResources != null){//旧的apk
			// A table without raw_msg_sound makes this return 0; it does not fall back to
			// R.raw.msg_sound.
			return getResourceId(RAW_MSG_SOUND);
		}else{
			return R.raw.msg_sound;
		}
	}
}
