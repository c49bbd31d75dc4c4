/*
 * Base activity for the Unity-hosted map screen that sends messages three ways: into the Unity
 * scene through UnityPlayer.UnitySendMessage, to the robot as navigation TextMessages written to a
 * caller-supplied OutputStream, and to a server as a map file upload through NetClient. Both
 * sendTextMessage overloads go through sendContent into one single-thread executor, so robot
 * writes leave in the order they were called. Upload and pingNet results reach the caller through
 * small callback interfaces. BaseHandler passes Handler messages on to a weakly held
 * ShowMapActivity.
 */
package com.belvelio.control.map.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvelio.control.map.ShowMapActivity;
import com.belvelio.control.map.base.unity.UnityPlayerNativeActivity;
import com.belvelio.control.map.utils.MD5Util;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.library.net.FileMessage;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.NetMessage;
import com.belvelio.library.net.SendRequestListener;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 */
public class BaseMapActvity extends UnityPlayerNativeActivity {

	private static final String TAG = "BaseMapActvity";
	/**
	 * Unity object that receives every sendUnityMessage call; it is public static and not final,
	 * so assigning it redirects later messages from every instance.
	 */
	public static String strUnityObj = "AndroidObject";
	/**
	 * Each instance owns one executor whose single worker runs queued writes one at a time, in
	 * submission order.
	 */
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	/**
	 * True only for lengths strictly above 225: 226 gives true, 225 gives false.
	 */
	public boolean isNewMap(int length) {
		return length > 225;
	}

	/**
	 * 向地图内发送消息
	 * @param methods 方法名
	 * @param par 参数
     */
	public void sendUnityMessage(String methods, String par) {
		// Unity dispatches by method name on the object named strUnityObj, passing par as one
		// string.
		UnityPlayer.UnitySendMessage(strUnityObj, methods, par);
	}

	/**
	 * 向机器人发送消息
	 * @param outputStream 程序和机器人通信的OutputStream
	 * @param code 命令码
	 * @param command 协议名
     */
	public void sendTextMessage(OutputStream outputStream, long code, String command) {
		TextMessage tm = new TextMessage(code,command, "com.belvelio.robot.CONTROL", "navigation");
		sendContent(outputStream, tm);
	}

	/**
	 * 向机器人发送消息
	 * @param outputStream 程序和机器人通信的OutputStream
	 * @param code 命令码
	 * @param command 协议名
	 * @param key Json当中的关键字
	 * @param values 关键字对应的值
     */
	public void sendTextMessage(OutputStream outputStream, long code, String command, String key, String... values) {
		try {
			TextMessage tm = new TextMessage(code,command, "com.belvelio.robot.CONTROL", "navigation");
			JSONObject jsonObject = null;
			String jsonKey = null;
			// Exactly one value is appended directly under key; any other count, zero included, is
			// read as alternating name/value pairs packed into a JSONObject, so ("x","1","y","2")
			// yields key:{"x":"1","y":"2"} and zero values yield an empty object.
			if (values.length != 1) {
				jsonObject = new JSONObject();

				for (int i = 0; i < values.length; i++) {
					// (i + 1) % 2 != 0 holds for even i, so indexes 0, 2, 4 are names and 1, 3, 5
					// their values; with an odd count the last name gets no value and is dropped.
					if ((i + 1) % 2 != 0) {
						jsonKey = values[i];
					} else {
						String jasonValue = values[i];
						// A repeated name replaces the value stored earlier for it.
						jsonObject.put(jsonKey, jasonValue);
					}
				}
				tm.append(key, jsonObject);
			} else {
				tm.append(key, values[0]);
			}
			sendContent(outputStream, tm);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向机器人发送消息
	 * @param outputStream 程序和机器人通信的OutputStream
	 * @param message 要发送的消息
	 */
	public void sendContent(OutputStream outputStream,TextMessage message){
		sendContentToRobot(outputStream,message.getContent());
	}

	/**
	 * 真正向机器人发送消息的方法
	 * @param content
	 */
	private void sendContentToRobot(final OutputStream outputStream, final String content){
		// Returns at once; the write happens later on the executor thread, so callers see no I/O
		// error.
		singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Locking on the class object serializes writes from every instance, not just
				// those sharing one executor.
				synchronized (BaseMapActvity.class){
		    		L.e(TAG,"sendContentToRobot:" + content);
					try {
				    	if (outputStream == null) {
				    		L.e(TAG, "outputStream is null");
							return;
						}
						// Each message is its text plus carriage return and tab, encoded with the
						// platform default charset, so consecutive messages on the stream are
						// separated by that pair.
						outputStream.write((content+"\r\t").getBytes());
						outputStream.flush();
						L.e(TAG, "outputStream == " + outputStream);
					} catch (IOException e) {
						e.printStackTrace();
					}catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * A null file path or context returns silently without calling the callback.
	 */
	public void mapFileUpload(Context mContext, String localFile, String robotId, final OnNetResultCallback mOnNetResultCallback) {
		if (localFile == null || mContext == null) {
			return;
		}
		try {
			// 上传地图文件，附带机器人编号和文件MD5
			FileMessage fileMessage = new FileMessage();
			fileMessage.addFile(localFile);
			fileMessage.append("robotId", robotId);
			fileMessage.append("mode", "robot");
			fileMessage.append("type", "2");
			fileMessage.append("md5", MD5Util.getMD5(localFile));
			fileMessage.setRequestMethod(1);
			fileMessage.setSendMethod(1);
			fileMessage.setEncryption(false);
			fileMessage.setUrl(UrlConstants.Services.getHost() + "/api/v2/interface/file/uploadFile");
			NetClient.getInstance(mContext).sendNetMessage(fileMessage, new SendRequestListener() {
				@Override
				public void onSending(NetMessage netMessage, long total, long read) {
				}

				@Override
				public void onSuccess(NetMessage netMessage, String result) {
					Log.e("==============>","onSuccess  message " +netMessage+" result " +result);
					if (mOnNetResultCallback != null) {
						mOnNetResultCallback.onSuccess(result);
					}
				}

				@Override
				public void onFail(NetMessage netMessage, int errorType, String error) {
					Log.e("==============>","onFail  message " +netMessage+" errorCode " +errorType+" errorMessage " +error);
					if (mOnNetResultCallback != null) {
						mOnNetResultCallback.onFail(errorType, error);
					}
				}
			});
		} catch (Exception e) {
			// Errors raised while building the request are printed and reported to the callback
			// as a failure.
			e.printStackTrace();
			// Type -1 reports failures thrown while building or submitting the request.
			if (mOnNetResultCallback != null) {
				mOnNetResultCallback.onFail(-1, e.toString());
			}
		}
	}


	public static class BaseHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are pending; messages
		 * arriving afterwards are dropped.
		 */
		private final WeakReference<ShowMapActivity> mObjects;

		public BaseHandler(ShowMapActivity objects) {
			this.mObjects = new WeakReference<ShowMapActivity>(objects);
		}

        /*
		 * 将消息转交给地图页面处理
         */
		@Override
		public void handleMessage(Message msg) {
			ShowMapActivity showMapActivity = mObjects.get();
			if (showMapActivity != null) {
				showMapActivity.handleMessage(msg);
			}
		}
	}

	/**
	 * 事件回调接口
	 */
	public interface OnNetResultCallback {
		/** 发送进度
		 * @param size
		 * @param progress
		 */
		void sending(int size, int progress);

		void onFail(int type, String describe);

		/**
		 * mapFileUpload passes the server's raw result string here.
		 */
		void onSuccess(Object obj);
	}

	/**
	 * Each call starts a new thread, and the callback runs on it rather than on the UI thread;
	 * with a null callback no ping is made.
	 */
	public void pingNet(final OnpingNetCallback mOnpingNetCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mOnpingNetCallback != null) {
					mOnpingNetCallback.onNetStatus(NetUtil.ping());
				}
			}
		}).start();
	}

	public interface OnpingNetCallback {
		void onNetStatus(boolean isOk);
	}

}
