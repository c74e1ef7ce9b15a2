/*
 * Receives the install-referrer broadcast and hands the same context and intent to four SDK
 * receivers, one after another, in a fixed order. Each receiver is created fresh for every
 * broadcast and nothing is kept between calls.
 */
package com.milevo.SUGSTONE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.AdX.tag.AdXAppTracker;
import com.hangame.hsp.referrer.InstallReceiver;
import com.igaworks.IgawReceiver;
import com.toast.android.analytics.InstallReferrerReceiver;

public class LevelUpInstallReferrer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Order matters only on failure: an exception thrown by one receiver stops the ones after
		// it from seeing the broadcast.
		InstallReceiver hspReceiver = new InstallReceiver();
		hspReceiver.onReceive(context, intent);
		
		AdXAppTracker adxTracker = new AdXAppTracker();
		adxTracker.onReceive(context, intent);
		
		IgawReceiver igawReceiver = new IgawReceiver();
		igawReceiver.onReceive(context, intent);
		
		InstallReferrerReceiver toastReceiver =	new InstallReferrerReceiver();
		toastReceiver.onReceive(context,intent);
		
	}
}
