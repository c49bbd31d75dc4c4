/*
 * Reacts to Wi-Fi network-state broadcasts and to package-replaced broadcasts. On disconnect it
 * blanks the temper, humidity, pm, smell, airQuality and electricity fields of the default robot
 * and writes it back to the database. On connect it sends a custom NetChange broadcast and calls
 * TokenEngine's vertificateLogout. When the package checked below is replaced, it posts a
 * notification.
 */
package com.belvelio.control.receivers;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.ren001.control.R;

/**
 * 
 *
 * 网络状态监听广播 
 * 
 * 应用更新后发送通知
 */
public class NetReceiver extends BroadcastReceiver {

	/**
	 * Alias for the package-replaced action, compared against in onReceive.
	 */
	private static final String INSTALLAPK = Intent.ACTION_PACKAGE_REPLACED;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) { 
			NetworkInfo info = intent .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO); 
			// Other states such as CONNECTING, or a missing extra, fall through both branches and
			// do nothing.
			if (info != null && NetworkInfo.State.DISCONNECTED.equals(info.getState())) { 
				// 网络断开
				RobotBean robotBean;
				RobotModelImp imp = ControlApplication.from(context).getDataController().mRobotImp;
				// With no default robot stored, nothing is written.
				if((robotBean =imp.getDefaultInDB()) != null) {
					robotBean.temper = "";
					robotBean.humidity = "";
					robotBean.pm = "";
					robotBean.smell = "";
					robotBean.airQuality ="";
					robotBean.electricity = "";
					imp.updateRobotInDB(robotBean);
				}

			} else if (info != null && NetworkInfo.State.CONNECTED.equals(info.getState())) { 
				// 网络连接上了
				Intent intent1 = new Intent();
				intent1.setAction("com.belvelio.control.NetChange");
				// Sent with only an action and no extras; receivers registered for that action get
				// it.
				context.sendBroadcast(intent1);

				TokenEngine.getInstance().vertificateLogout();
			} 
		}else if (INSTALLAPK.equals(intent.getAction())) {
			// For a package: data URI the scheme-specific part is the bare package name, which is
			// what the check below compares.
			String DataString = intent.getData().getSchemeSpecificPart();
			if("com.ren001.control".equals(DataString)){

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
				NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
				mBuilder.setSmallIcon(R.mipmap.icon)
							.setContentTitle("FABO").setContentText("FABO更新成功").setAutoCancel(true)
							.setOngoing(false).setTicker("FABO更新成功");
				Notification note = mBuilder.build();
				note.flags = Notification.FLAG_AUTO_CANCEL;
				// Posted with id 0 and auto-cancel, so tapping dismisses it and a later notify
				// with id 0 replaces it.
				mNotificationManager.notify(0, mBuilder.build());
			}
		}

	} 

}
