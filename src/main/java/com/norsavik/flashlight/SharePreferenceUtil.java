/*
 * Keeps settings in a private preferences file whose name the caller gives. The constructor
 * creates one editor, and every setter reuses it and commits right away.
 */
package com.norsavik.flashlight;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	public SharePreferenceUtil(Context context,String appname){
		sp = context.getSharedPreferences(appname, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	public boolean getLock(){
		// The lock flag is stored under the key "pageindex". It defaults to false, so the first
		// run is unlocked.
		return sp.getBoolean("pageindex", false);
	}
	
	public void setLock(boolean val){
		editor.putBoolean("pageindex", val);
		editor.commit();
	}
	
	public String getGoogleId(){
		return sp.getString("googleid", "");
	}
	
	public void setGoogleId(String val){
		editor.putString("googleid", val);
		editor.commit();
	}
}
