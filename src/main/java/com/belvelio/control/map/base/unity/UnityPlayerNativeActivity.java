/*
 * An activity that makes a UnityPlayer its whole content view and passes its lifecycle to it:
 * pause and resume follow the activity's, and the player is quit on destroy.
 */
package com.belvelio.control.map.base.unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * 承载Unity地图视图的Activity
 */
public class UnityPlayerNativeActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onDestroy() {
		// quit runs before super.onDestroy, so the player shuts down while the activity is still
		// alive.
		mUnityPlayer.quit();
		super.onDestroy();
	}
}
