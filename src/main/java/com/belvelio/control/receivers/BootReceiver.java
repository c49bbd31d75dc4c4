/*
 * Handles three broadcast actions. After boot it starts VideoService. For the video-service stop
 * action it only logs an error. For the error-alert action it opens JpushAlertView carrying the
 * broadcast's message.
 */
package com.belvelio.control.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.utils.L;

public class BootReceiver extends BroadcastReceiver {
	private static final String TAG = "BootReceiver";
	/**
	 * Matched in onReceive only to log; no further handling follows.
	 */
	private final String VIDEO_ONDES = "com.belvelio.control.action.VIDEOSERVICE_ONDES";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		L.d(TAG,intent.getAction());
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			Intent videoIntent = new Intent(context,VideoService.class);
			context.startService(videoIntent);

		}else if(intent.getAction().equals(VIDEO_ONDES)){
			L.e(TAG,"HY服务被停止");
		}else if(intent.getAction().equals("com.belvelio.error.alert.dialog")){
			startErrorActivity(context,intent.getStringExtra("message"));
		}
	}
	/**
	 *
	 * 错误提示弹框显示
	 *
	 * @param context
	 * @param msg
	 *
	 * */
	void startErrorActivity(Context context,String msg){
		// Passes the text on under the same "message" key it arrived under. A receiver's Context
		// is not an Activity, which is why the new-task flag below is required.
		Intent mIntent1 = new Intent();
		mIntent1.putExtra("message",msg);
		mIntent1.setClass(context,JpushAlertView.class);
		// 此处Intent必须要加上addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		mIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent1);
	}
}
