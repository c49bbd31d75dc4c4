package com.galnefen.connectevent.sdk;

import android.hardware.Camera;
import android.os.Build;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.EnumMediaFormat;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;
import com.galnefen.connectevent.sdk.camera.CameraImpl;
import com.galnefen.connectevent.utils.CallAudioPlayer;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.LogUtil;
import java.lang.reflect.Method;

public class GalnefenConnEvtAdapter {
	private static boolean isVideoMute = false;

	public static SurfaceView cameraPreview = null;
	public static SurfaceView remotePreview = null;
	
	private static Method addCallbackBuffer = null;
	private static Method setPreviewCallbackWithBuffer = null;
	private static byte[] camera_buf_1 = null;
	private static byte[] camera_buf_2 = null;
	private static byte[] camera_buf_3 = null;
	
	private EnumMediaFormat mediaFormat = EnumMediaFormat.VGA;
	private AbstractCamera abstractCamera = new CameraImpl();
	private int set_fps = 20;
	private int vwidth = 640;
	private int vheight = 480;
	
	private int vRemotewidth = 640;
	private int vRemoteheight = 352;

	private long curCallHandle = -1;

	private CameraSurfaceCallback cameraSurfaceCallback = null;
	private RemoteSurfaceCallback remoteSurfaceCallback = null;

    private Camera camera = null;
    private long firstFrameTime = 0;
	
    private int videoStatus = 0;
    private long nativeCameraContext = 0;

	public void startRemotePreview(SurfaceView remview) {
		// A missing view ends the call with code 6102 instead of showing video.
		if(null == remview){
			ManageLog.E("GalnefenConnEvtAdapter", "startRemotePreview remote surface  null error!");
			String videoErr = "[videoerror] remotePreview is NULL";
			ManageLog.E("GalnefenConnEvtAdapter", "videoErr[" + videoErr + "]");
			GalnefenConnEvtJni.GalnefenHangupCall(6102);
		}else {
			remotePreview = remview;
			
			remotePreview.getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// The size is fixed before getSurface so native code receives a surface of the remote
			// format's size. setCameraSizeByFormat must run first for a format change to apply.
			remotePreview.getHolder().setFixedSize(vRemotewidth,
					vRemoteheight);
			
			ManageLog.D("GalnefenConnEvtAdapter",
					"remotePreview setFixedSize vRemotewidth="
							+ vRemotewidth + " vRemoteheight=" + vRemoteheight);
			
			if (remotePreview != null) {
				remotePreview.setVisibility(SurfaceView.VISIBLE);
				
				Surface surf = remotePreview.getHolder().getSurface();
				ManageLog.E("GalnefenConnEvtAdapter", "startCameraPreview remotepreview  surface [" + surf + "].");
				// Returns without setting view bit 1, so a failed start is not recorded as a
				// started view.
				if(null == surf){
					String videoErr = "[videoerror] remotePreview is NULL";
					ManageLog.E("GalnefenConnEvtAdapter", "videoErr[" + videoErr + "]");
					GalnefenConnEvtJni.GalnefenHangupCall(6102);
					return;
				}
				GalnefenConnEvtJni.InitVcoreSdk(surf, Build.VERSION.SDK_INT);
			}
			// Marks the remote view as started.
			getInstance().addViewStatus(1);
		}
	}

	public void stopRemotePreview4Robot() {
		ManageLog.D("GalnefenConnEvtAdapter", "stopRemotePreview");
		if (remotePreview != null) {
			// Uninitialisation runs on its own thread so the caller is not blocked. The view is
			// hidden without waiting for it to finish.
			new Thread(new Runnable() {
				@Override
				public void run() {
					GalnefenConnEvtJni.UninitVcoreSdk();
				}
			}).start();
			remotePreview.setVisibility(View.INVISIBLE);
		}
	}
	
	public void stopRemotePreview() {
		ManageLog.D("GalnefenConnEvtAdapter", "stopRemotePreview");
		if (remotePreview != null) {
			remotePreview.setVisibility(SurfaceView.INVISIBLE);
		}
		// Uses remotePreview, so a registered callback implies that remotePreview is set.
		if (remoteSurfaceCallback != null) {
			remotePreview.getHolder().removeCallback(remoteSurfaceCallback);
			remoteSurfaceCallback = null;
		}
	}


	// 不移除remotesurface callback
	public void StopRemotePreview(){
		ManageLog.D("GalnefenConnEvtAdapter", "StopRemotePreview");
		
		// Requires remotePreview to be set, since there is no null check here.
		remotePreview.setVisibility(SurfaceView.INVISIBLE);
	}
	
	public int SetVideoAbility(int videoAbility) {
		ManageLog.D("GalnefenConnEvtAdapter", "SetVideoAbility");

		ManageLog.D("GalnefenConnEvtAdapter", "SetVideoAbility(" + videoAbility
				+ ")");
		// Local sizes are updated before native code is told, so later previews use the new
		// format.
		setCameraSizeByFormat(videoAbility);
		
		return GalnefenConnEvtJni.GalnefenSetVideoAbility(videoAbility);
	}

	public int SetBandWidth(int upVfcBandWidth, int downVfcBandWidth) {
		ManageLog.D("GalnefenConnEvtAdapter", "SetBandWidth");

		ManageLog.D("GalnefenConnEvtAdapter", "SetBandWidth(" + upVfcBandWidth
				+ "  " + downVfcBandWidth + ")");
		return GalnefenConnEvtJni.GalnefenSetBandWidth(upVfcBandWidth,
				downVfcBandWidth);
	}

	public int NpsChange(String npsstr) {
		ManageLog.D("GalnefenConnEvtAdapter", "NpsChange");

		ManageLog.D("GalnefenConnEvtAdapter", "NpsChange(" + npsstr + ")");
		return GalnefenConnEvtJni.GalnefenNpsChange(npsstr);
	}

	public int SetEchoTail(int tail) {
		ManageLog.D("GalnefenConnEvtAdapter", "SetEchoTail[" + tail + "]");
		return GalnefenConnEvtJni.GalnefenSetEchoDelay(tail);
	}

	public int RecoverDefaultSetting() {
		ManageLog.D("GalnefenConnEvtAdapter", "RecoverDefaultSetting");

		ManageLog.D("GalnefenConnEvtAdapter", "RecoverDefaultSetting");
		return GalnefenConnEvtJni.GalnefenRecoverDefaultSetting();
	}
	/**
	 * 群发消息
	 * @param strType
	 * @param strContent
	 * @param body
	 * @param strFile_url
	 * @param iTimeoutVal
	 * @param fLen
	 * @param strExternbody
	 * @param width
	 * @param height
	 * @return 消息msgid，发送失败时为null
	 */
	public String GroupSendMsgComb(String strType, String strContent, String body,
			String strFile_url, int iTimeoutVal, int fLen, String strExternbody, int width, int height) {
		// The id is made here and passed down, so the caller gets it before any reply.
		String msgid = CommonUtil.getUUID();

		// Zero or negative sizes are sent as 0.
		width = (0 >= width ? 0 : width);
		height = (0 >= height ? 0 : height);
		ManageLog.D("GalnefenConnEvtAdapter", "GroupSendMsgComb msgType =" + strType
				+ " groupId=" + strContent + "text =" + body + "filePath ="
				+ strFile_url + "upLoadFilTimeOutSec =" + iTimeoutVal
				+ "durationSec =" + fLen + "appExtendInfo =" + strExternbody + ", width = " + width + ", height = " + height);

		int result = GalnefenConnEvtJni.IMSendGroupMessageComb(strType,
				strContent, body, msgid, strFile_url, iTimeoutVal, fLen,
				strExternbody, width, height);
		ManageLog.D("GalnefenConnEvtAdapter", "GroupSendMsgComb return =" + result);

		// The id is returned only when native code reports 0.
		return (result == 0 ? msgid : null);
	}
	
	/**
	 * Returns null when no camera has been stored.
	 */
	public Camera getCurOpenCamera(){
		return camera;
	}
	
	public void startCameraPreview(SurfaceView preview) {
		ManageLog.D("GalnefenConnEvtAdapter", "startCameraPreview");
		
		if(null == preview){
			ManageLog.E("GalnefenConnEvtAdapter", "startCameraPreview camera surface null error!");
		}else {
			
			cameraPreview = preview;
			try {
				// Both methods are looked up once and cached in static fields for the whole
				// process. getMethod throws rather than returning null when a method is absent.
				// The catch below then leaves the field null.
				if(null == addCallbackBuffer){
					addCallbackBuffer = Camera.class.getMethod("addCallbackBuffer", new Class[]{byte[].class});
				}
				
				if(null == addCallbackBuffer){
					ManageLog.E("GalnefenConnEvtAdapter", "method addCallbackBuffer no found!");
				}
				
				if(null == setPreviewCallbackWithBuffer){ 
					setPreviewCallbackWithBuffer = Camera.class.getMethod("setPreviewCallbackWithBuffer", Camera.PreviewCallback.class);
				}
				if(null == setPreviewCallbackWithBuffer){
					ManageLog.E("GalnefenConnEvtAdapter", "method setPreviewCallbackWithBuffer no found!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Set nativeCameraContext
			setNativeContext4Camera(curCallHandle);
            
            cameraPreview.getHolder().setType(
        			SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        	cameraPreview.getHolder().setFixedSize(vwidth, vheight);
    		cameraSurfaceCallback = new CameraSurfaceCallback();
    		cameraPreview.getHolder().addCallback(cameraSurfaceCallback);
    		cameraPreview.setVisibility(SurfaceView.VISIBLE);
    		cameraPreview.setOnTouchListener(new View.OnTouchListener() {			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				switch (event.getAction()) {
    				case MotionEvent.ACTION_UP:
    						abstractCamera.focusOnTouch(v, event);
    					break;
    				default:
    					break;
    				}
    				// Returning false leaves the touch unconsumed. Focusing runs only when the
    				// finger is lifted.
    				return false;
    			}
    		});
		}
	}

	class CameraSurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, final int fmt,
				final int w, final int h) {
			ManageLog.D("GalnefenConnEvtAdapter", "camera surface changed.");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			ManageLog.D("GalnefenConnEvtAdapter",
					"camser surfaceCreated open camera.");
			getInstance().setAnalogThreadParams(false);
			
			// 1 equals Camera.CameraInfo.CAMERA_FACING_FRONT.
			int cameraFacing = 1;
			getInstance().startCamera_(cameraFacing, holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			ManageLog.D("GalnefenConnEvtAdapter",
					"camera surface destroy, close camera.");
			// The camera is stopped before notifyAnalogThread(true) is called.
			getInstance().stopCamera_();
			
			getInstance().notifyAnalogThread(true);
		}
	}

	public void stopCameraPreview() {
		// Clearing bit 2 and zeroing the native context come before the view is hidden. Frames
		// that still arrive then find no context.
		getInstance().remViewStatus(2);
        
		ManageLog.D("GalnefenConnEvtAdapter", "stopCameraPreview");
		
		GalnefenConnEvtJni.PushFrame4Stop();
        setNativeContext4Camera(0);
        
		if (cameraPreview != null) {
			cameraPreview.setVisibility(SurfaceView.INVISIBLE);
			if(cameraSurfaceCallback != null){
				cameraPreview.getHolder().removeCallback(cameraSurfaceCallback);
				cameraSurfaceCallback = null;
			}
		}
	}
	
	void releaseCallbackBuffer(){
		// Only the references are dropped, and buffers already handed to the camera are not taken
		// back.
		camera_buf_1 = null;
		camera_buf_2 = null;
		camera_buf_3 = null;
	}
	
	void addCallbackBuffer(Camera camera,int w,int h){
		ManageLog.D("GalnefenConnEvtAdapter",
				"addCallbackBuffer width*height:[" + w +"*"+h+"].");
		// Sized for 12 bits per pixel, the size of the camera's default NV21 preview frame. For
		// 640x480 that is 460800 bytes. w and h must match the preview size or the camera will not
		// use the buffers.
		int nLen = w * h *3/2;
		// Three buffers let the camera fill one while the others are still being handled.
		camera_buf_1 = new byte[nLen];
		camera_buf_2 = new byte[nLen];
		camera_buf_3 = new byte[nLen];
		addCallbackBuffer(camera, camera_buf_1);
		addCallbackBuffer(camera, camera_buf_2);
		addCallbackBuffer(camera, camera_buf_3);
	}
	
	void addCallbackBuffer(Camera camera,byte[] to){
		try {
			// Does nothing if the reflective lookup failed, so no buffers are queued then.
			if(null != addCallbackBuffer){
				addCallbackBuffer.invoke(camera, new Object[]{to});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Frames are held back for the first 200 ms after a restart. 0 means no frame yet, any larger
	 * value is the first frame's time, and 1 means frames may be pushed. Example: first frame at
	 * t=1000 stores 1000, a frame at 1150 is dropped, and a frame at 1201 sets 1. Only frames
	 * after that reach native code. A real clock reading is never 1, so it can serve as the
	 * marker.
	 */
	private void pushFrame(byte[] data) {
		if (firstFrameTime == 1) {
			if (isVideoMute ==  false) {
				GalnefenConnEvtJni
						.PushFrame(getNativeContext4Camera(),data);
			}
		} else if (firstFrameTime == 0) {
			firstFrameTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - firstFrameTime > 200) {
			firstFrameTime = 1;
		}
	}
	
    /**
     * videoStatus is a bit set: 1 is set once the remote view is started and 2 is cleared by
     * stopCameraPreview. Adding bit 2 resets firstFrameTime so the 200 ms warm-up in pushFrame
     * starts over.
     */
    private synchronized void addViewStatus(int viewStatus){
    	if(2 == viewStatus){
    		firstFrameTime = 0;
    	}
    	videoStatus |= viewStatus;
    }
    
    private synchronized void remViewStatus(int viewStatus){
    	videoStatus &= ~viewStatus;
    }
    
    private synchronized boolean isViewStatus(int viewStatus){
    	// True if any requested bit is set, not only when all of them are.
    	return ((videoStatus & viewStatus) > 0);
    }
    
    private synchronized void setNativeContext4Camera(long context){
    	nativeCameraContext = context;
    }
    
    private synchronized long getNativeContext4Camera(){
    	return nativeCameraContext;
    }
    
    private synchronized boolean isNativeContext4CameraAvailable(){
    	return nativeCameraContext != 0;
    }
	
	public int enableRing(boolean bEnable) {
		int ret = 0;

		return ret;
	}

	public static void startRing(int flag) {
	}

	public static void stopRing() {
		ManageLog.D("ring", "stopRing");
		CallAudioPlayer.getInstance().stopPlay();
		ManageLog.D("ring", "stopRing");
	}

	/**
	 * Let the remote video hight or low the qulaty
	 * 
	 * @param bIncrease
	 */
	public void adjustRemoteVideoBitrate(boolean bIncrease) {
		if (bIncrease) {
			setExtIntProperty(45, 1);
		} else {
			setExtIntProperty(45, -1);
		}
	}
	
	/**
	 * 设置视频mute状态 isMute 是否不发送视频信息
	 */
	public boolean setVideoMute(boolean isMute) {
		// Returns true only when the state actually changes. Setting the current value again does
		// nothing and returns false.
		boolean result = false;
		if (isMute != isVideoMute) {
			ManageLog.D("GalnefenConnEvtAdapter", "1 isMute=" + isMute);

			// isVideoMute is static, so every instance shares it, and pushFrame reads it for each
			// frame.
			isVideoMute = isMute;
			result = true;
			
			if (cameraPreview != null) {
				if (CallStatus.getStatus() == 4) {
					if (isVideoMute) {
						 cameraPreview
						 .setVisibility(SurfaceView.INVISIBLE);	
					} else {
						 cameraPreview
						 .setVisibility(SurfaceView.VISIBLE);	
					}
				} else {
					if (cameraPreview != null) {

					}
				}
			}

			
			int isopen = 1;
			// The preview is hidden or shown again here whatever the call status, and native code
			// is told whether the camera is on.
			if (isMute) {
				if (cameraPreview != null) {
					cameraPreview.setVisibility(SurfaceView.INVISIBLE);
				}
				LogUtil.d("---camera close");
				isopen = 0;
			} else {
				if (cameraPreview != null) {
					LogUtil.d("---camera open");
					cameraPreview.setVisibility(SurfaceView.VISIBLE);	
				}
			}
			GalnefenConnEvtJni.EnableCamera(isopen>0);
			sendBroadcase("GALNEFEN_OPEN_CAMERA", "null");
			
			ManageLog.D("GalnefenConnEvtAdapter", "sendBroadcase-GALNEFEN_OPEN_CAMERA");
		}else {
			
		}
		return result;
	}
	
	/**
	 * 设置视频帧率
	 * @param fps
	 */
	public void setVideoFps(int fps){
		// The value is kept locally as well as sent to native code.
		set_fps = fps;
		setExtIntProperty(15, fps);
	}
	
	
	/**
	 * 无视频接听
	 */
	public void answerWithoutVideo() {
		setExtIntProperty(70, 0);
	}
	
	// 4: QVGA, 16: VGA, 32: 720P
	public void setCameraSizeByFormat(int videoFormat){
		// Any other value leaves the previous sizes and format unchanged.
		if(videoFormat == 4){
			mediaFormat = EnumMediaFormat.QVGA;
			vwidth = mediaFormat.getWidth();
			vheight = mediaFormat.getHeight();
			
			vRemotewidth = mediaFormat.getRemoteWidth();
			vRemoteheight = mediaFormat.getRemoteHeight();
		}else if(videoFormat == 16){
			mediaFormat = EnumMediaFormat.VGA;
			vwidth = mediaFormat.getWidth();
			vheight = mediaFormat.getHeight();
			
			vRemotewidth = mediaFormat.getRemoteWidth();
			vRemoteheight = mediaFormat.getRemoteHeight();
		}else if(videoFormat == 32){
			mediaFormat = EnumMediaFormat.P720;
			vwidth = mediaFormat.getWidth();
			vheight = mediaFormat.getHeight();
			
			vRemotewidth = mediaFormat.getRemoteWidth();
			vRemoteheight = mediaFormat.getRemoteHeight();
		}
	}
	
	/**
	 * 录制开关控制
	 * @param enabled 开关
	 * 
	 */
	public void enableRecord(boolean enabled) {
		if (enabled) {
			setExtIntProperty(27, 1);
		} else {
			setExtIntProperty(27, 0);
		}
	}

	public void setRecordFile(String sFileName) {
		setExtStrProperty(25, sFileName);
	}

	public void setRecordType(boolean isAddr) {
		if (isAddr) {
			setExtIntProperty(26, 1);
		} else {
			setExtIntProperty(26, 0);
		}
	}
	/**
	 * @param seqNum 拍照序列号
	 * @param captureType
	 * @param filePath   本地文件路径
	 * @return
	 */
	public int takePicture(int seqNum,int captureType,final String filePath){
		// The path is set before the native call so the picture is written there.
		setRootFilePath(filePath);
		ManageLog.D("GalnefenConnEvtAdapter", "takePicture-seqNum="+seqNum+";type="+captureType+";filePath="+filePath);
		
		return GalnefenConnEvtJni.GalnefenTakePicture(seqNum, captureType); 
	}
	
	public int startAVRecord(int recordType, boolean isRecordSound,final String filePath){
		// The path is set before recording starts so the output goes there.
		setRootFilePath(filePath);
		
		return GalnefenConnEvtJni.GalnefenStartRecord(recordType, isRecordSound);
	}
	
	public int stopAVRecord(int recordType){
		return GalnefenConnEvtJni.GalnefenStopRecord(recordType);
	}
	
	/**
	 * 设置专属队列
	 * @param numOrQueue
	 * @param ExclusiveQueue
	 */
	public int SetExclusiveQueue(String numOrQueue,String ExclusiveQueue){
		return GalnefenConnEvtJni.GalnefenSetExclusiveQueue(numOrQueue,ExclusiveQueue);
	}
	/**
	 * groupCreate
	 * @param strGroupName
	 * @param strHeadUrl
	 * @param strUserList
	 * @param strExtendInfo
	 * @return
	 */
	public int groupCreate(String strGroupName, String strHeadUrl,
			String strUserList, String strExtendInfo){
		ManageLog.D("GalnefenConnEvtAdapter", "groupCreate[strGroupName=" + strGroupName
				+ ",strHeadUrl="+strHeadUrl+",filePath=" + strUserList +"]");
		// Null arguments are passed to native code as empty strings. The other group calls below
		// do the same.
		int ret = GalnefenConnEvtJni.GalnefenGroupCreate(strGroupName == null ? "":strGroupName, 
				strHeadUrl == null ? "":strHeadUrl, strUserList == null ? "":strUserList, strExtendInfo == null ? "":strExtendInfo);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupCreate return " + ret);
		return ret;
	}
	
	/**
	 * groupUpdate
	 * @param strGroupID
	 * @param strGroupName
	 * @param strHeadUrl
	 * @return
	 */
	public int groupUpdate(String strGroupID, String strGroupName,
			String strHeadUrl){
		ManageLog.D("GalnefenConnEvtAdapter", "groupUpdate[strGroupID=" + strGroupID
				+ ",strGroupName="+strGroupName+",strHeadUrl=" + strHeadUrl +"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupUpdate(strGroupID == null ? "":strGroupID, 
				strGroupName == null ? "":strGroupName, strHeadUrl == null ? "":strHeadUrl);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupUpdate return " + ret);
		return ret;
	}
	
	/**
	 * groupAddUsers
	 * @param strGroupID
	 * @param strUserList
	 * @param strExtendInfo
	 * @return
	 */
	public int groupAddUsers(String strGroupID, String strUserList, String strExtendInfo){
		ManageLog.D("GalnefenConnEvtAdapter", "groupAddUsers[strGroupID=" + strGroupID
				+ ",strUserList="+strUserList+"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupAddUsers(strGroupID == null ? "":strGroupID, 
				strUserList == null ? "":strUserList, strExtendInfo == null ? "":strExtendInfo);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupAddUsers return " + ret);
		return ret;
	}
	
	/**
	 * groupDelUsers
	 * @param strGroupID
	 * @param strUserList
	 * @return
	 */
	public int groupDelUsers(String strGroupID, String strUserList){
		ManageLog.D("GalnefenConnEvtAdapter", "groupDelUsers[strGroupID=" + strGroupID
				+ ",strUserList="+strUserList+"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupDelUsers(strGroupID == null ? "":strGroupID, 
				strUserList == null ? "":strUserList);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupDelUsers return " + ret);
		return ret;
	}
	
	/**
	 * groupQuit
	 * @param strGroupID
	 * @param strNewOwnerNube
	 * @return
	 */
	public int groupQuit(String strGroupID, String strNewOwnerNube){
		ManageLog.D("GalnefenConnEvtAdapter", "groupQuit[strGroupID=" + strGroupID
				+ ",strNewOwnerNube="+strNewOwnerNube+"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupQuit(strGroupID == null ? "":strGroupID, 
				strNewOwnerNube == null ? "":strNewOwnerNube);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupQuit return " + ret);
		return ret;
	}
	
	/**
	 * groupDelete
	 * @param strGroupID
	 * @return
	 */
	public int groupDelete(String strGroupID){
		ManageLog.D("GalnefenConnEvtAdapter", "groupQuit[strGroupID=" + strGroupID +"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupDelete(strGroupID == null ? "":strGroupID);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupDelete return " + ret);
		return ret;
	}
}
