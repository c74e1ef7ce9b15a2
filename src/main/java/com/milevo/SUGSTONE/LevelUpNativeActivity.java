/*
 * Hosts the Unity player and owns one LevelUpUnityPlugin, creating it in onCreate and forwarding
 * each lifecycle callback and activity result to it after calling super. It also keeps the
 * navigation and status bars hidden in sticky immersive mode, re-applying the flags whenever the
 * window gains focus. The back key is swallowed.
 */
package com.milevo.SUGSTONE;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

public class LevelUpNativeActivity extends UnityPlayerNativeActivity {

	public LevelUpUnityPlugin unity_plugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The plugin must exist before any other forwarder runs, since each one dereferences
		// unity_plugin; its constructor also registers it as the static instance returned by
		// GetInstance.
		unity_plugin = new LevelUpUnityPlugin();
		unity_plugin.onCreate(this, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		unity_plugin.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		unity_plugin.onStop();
	}

	/**
	 * Not calling super skips the superclass back handling, so the back key does nothing.
	 */
	@Override
	public void onBackPressed() {
		// nothing to do.
	}
	
	@Override
	public void onResume() {
		super.onResume();
		unity_plugin.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unity_plugin.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		unity_plugin.onSaveInstanceState(outState);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        unity_plugin.onDestroy();
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the plugin pass Facebook login and permission results to the active
		// session.
		unity_plugin.onActivityResult(requestCode, resultCode, data);		
	}
	
	public void HideNavigationBar() {
		// The flags used below, such as IMMERSIVE_STICKY, need API 19, so older versions leave the
		// bars as they are.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			_HideNavigationBar();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void _HideNavigationBar() {
		View unityView = mUnityPlayer.getView();
		// Layout flags keep the Unity view sized as if the bars were absent, and the sticky flag
		// lets a swipe show the bars briefly without clearing the hidden state.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		unityView.setSystemUiVisibility(uiOptions);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The system can show the bars again while focus is elsewhere, so each focus gain
		// re-applies the flags.
		if(hasFocus)
			HideNavigationBar();
	}
	
}
