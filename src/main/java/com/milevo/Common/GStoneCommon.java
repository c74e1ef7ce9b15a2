/*
 * Gives callers the Unity plugin object registered by its constructor, typed as Object.
 */
package com.milevo.Common;

import com.milevo.SUGSTONE.LevelUpUnityPlugin;

public class GStoneCommon {
	
	static public Object GetPluginInstance()
	{
		return LevelUpUnityPlugin.GetInstance();
	}

}
