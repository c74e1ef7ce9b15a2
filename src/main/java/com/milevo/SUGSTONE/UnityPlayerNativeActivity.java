/*
 * Builds the Unity player on creation and fills the window with its view; the player is kept in a
 * protected field.
 */
package com.milevo.SUGSTONE;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Unity's activity: it creates the Unity player and shows its view.
 */
public class UnityPlayerNativeActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer.getView());
	}
}
