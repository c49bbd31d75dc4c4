/*
 * Exposes a process-wide facade over one ICommunication backend chosen by a type constant.
 * getInstance builds the backend, stores it in a static field and returns the single ImManager.
 * Every other method forwards to that backend, logging its arguments when setDebug(true) was
 * called. Because the backend is static, building a new one replaces it for every holder of the
 * facade, and most forwarding methods throw NullPointerException if no backend was ever built. A
 * few methods fill in fixed arguments, such as snapshot and recording paths, before forwarding.
 */
package com.belvelio.library.im;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;

import com.belvelio.tencentlibrary.tencent.TencentCommunicationImp;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;

import java.util.Random;

import org.json.JSONObject;

public class ImManager {

    /**
     * Single facade returned by every getInstance call; created eagerly when the class loads.
     */
    private static final ImManager instance = new ImManager();

    private static final String TAG = "ImManager";

    /**
     * A per-instance flag, but since there is only one instance it acts globally; off by default.
     */
    private boolean DEBUG = false;

    /**
     * Static, so the most recent getInstance with a known type decides the backend for all
     * callers.
     */
    private static ICommunication iCommunication;

    /**
     * Type codes accepted by getInstance; each selects one backend class.
     */
    public static final int IM_HY = 0;

    public static final int IM_HX = 1;

    public static final int IM_TX = 2;


    /**
     * Each call with IM_HX, IM_HY or IM_TX builds a new backend and replaces the one all callers
     * share. Any other type keeps the previous backend, which is null if none was built yet.
     */
    public static ImManager getInstance(Context mContext, DefaultImManagerCallBack mDefaultImManagerCallBack , int type){

        if (type == IM_HX) {

            iCommunication = new HXCommunicationImp(mContext,mDefaultImManagerCallBack);

        } else if (type == IM_HY) {

            iCommunication = new HYCommunicationImp(mContext,mDefaultImManagerCallBack);

        } else if (type == IM_TX) {

            iCommunication = new TencentCommunicationImp(mContext,mDefaultImManagerCallBack);

        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private ImManager(){}


    /**
     * 开启Debug日志信息
     *
     * @param isDEBUG
     */
    public void setDebug(boolean isDEBUG) {

        this.DEBUG = isDEBUG;
    }


    /**
     * 初始化接口
     */

    public int init(){
        if (DEBUG) {
            Log.d(TAG , "init");
        }

        return iCommunication.init();
    }


    /**
     * 使用指定的配置参数初始化
     *
     */
    public int init(JSONObject initJson) {

        // A null initJson throws here only when DEBUG is on; otherwise it is handed to the
        // backend.
        if (DEBUG) {
            Log.d(TAG,  "init" + initJson.toString());
        }

        return iCommunication.init(initJson);


    }

    /**
     * 反初始化接口，和Init接口成对使用。
     */

    public void unInit() {

        if (DEBUG) {
            Log.d(TAG , "unInit");
        }

        iCommunication.unInit();
    }


    /**
     * 用户登录
     *
     * @param userId   登陆账号，必填
     * @param passWord 账号密码，必填
     */


    public int login(String userId, String passWord) {


        if (DEBUG) {
            Log.d(TAG , "login userId: " + userId);
        }

        // Only the user id is logged; the password is passed through.
        return iCommunication.login(userId,passWord);
    }

    /**
     * 注销登录用户
     */

    public int logout() {

        // Logout, unlike login, is not logged even when DEBUG is on.
        return iCommunication.logout();
    }


    /**
     * 发起视频通话
     *
     * @param targetNumber 对端用户ID
     * @param callType     表示呼叫类型，详情参见NewCallType列表
     * @param cad          主叫扩展参数，可用于传递被叫号码解析之类的参数
     */

    public int makeCall(String targetNumber, int callType, String cad) {


        if (DEBUG) {
            Log.d(TAG , "makeCall targetNumber: " + targetNumber + "  callType: " + callType);
        }

        return iCommunication.makeCall(targetNumber,callType,cad);
    }

    /**
     * 接听通话。
     * 应答来电。发起通话请求后，在通话开始前，接听端对通话进行应答
     *
     * @param answerType 应答类型，可取 NewCallRep值
     */

    public int answerCall(int answerType) {

        if (DEBUG) {
            Log.d(TAG , "answerCall answerType: " + answerType);
        }

        return iCommunication.answerCall(answerType);
    }


    /**
     * 挂断当前通话或取消当前请求
     *
     * @param nReason 通知挂断原因
     */

    public int hangupCall(int nReason) {

        if (DEBUG) {
            Log.d(TAG , "hangupCall nReason: " + nReason);
        }

        return iCommunication.hangupCall(nReason);
    }


    /**
     * 发送消息
     *
     * @param targetNumber 消息对端的目标用户Id
     * @param message      发送消息的内容
     */

    public int sendMessage(String targetNumber, String message) {

        if (DEBUG) {
            // With DEBUG on, the full message text is logged.
            Log.d(TAG , "sendMessage targetNumber: " + targetNumber + "  message: " + message);
        }
        return iCommunication.sendMessage(targetNumber,message);
    }



    /**
     * 开启静音/解除静音
     *
     * @param isMute 是否开启静音
     */

    public int setMute(boolean isMute) {

        if (DEBUG) {
            Log.d(TAG, "setMute  isMute: " + isMute);
        }

        return iCommunication.setMute(isMute);
    }

    public boolean getMute() {

        return iCommunication.getMute();

    }

    public boolean getSpeaker() {

        // Returns the backend's stored flag; for HYCommunicationImp that is the last requested
        // state, cleared on disconnect.
        return iCommunication.getSpeaker();
    }


    /**
     * 启动远端视频窗口（预览对端视频）
     *
     * @param mSurfaceView 用于预览远端视频的surface
     */


    public void startRemotePreview(SurfaceView mSurfaceView) {

        if (DEBUG) {
            Log.d(TAG , "startRemotePreview");
        }
        iCommunication.startRemotePreview(mSurfaceView);
    }


    /**
     * 停止远端视频窗口（关闭对端视频）
     */

    public void stopRemotePreview() {

        if (DEBUG) {
            Log.d(TAG , "stopRemotePreview" + Thread.currentThread());
        }

        // Forwards only when the SDK adapter holds a remote preview, so stopping with none started
        // does nothing; this check applies whichever backend is selected.
        if (GalnefenConnEvtAdapter.getInstance().remotePreview != null) {
            iCommunication.stopRemotePreview();
        }
    }


    /**
     * 启动本地视频窗口（预览本地视频）
     *
     * @param mSurfaceView 用于预览本地视频的surface
     */

    public void startCameraPreview(SurfaceView mSurfaceView) {


        if (DEBUG) {
            Log.d(TAG,"startCameraPreview");
        }

        iCommunication.startCameraPreview(mSurfaceView);
    }

    /**
     * 关闭本地视频窗口（停止预览本地视频）
     */

    public void stopCameraPreview() {

        if (DEBUG) {
            Log.d(TAG,"stopCameraPreview");
        }

        iCommunication.stopCameraPreview();
    }

    /**
     * 用于更新本地视频及取流旋转参数，尤其是在视频通话界面，切换前后摄像头，或者宽高互换后的状态通知。
     *
     * @return 更新成功返回true，失败返回false。
     */
    public boolean updateVideoViewRotate() {
        return iCommunication.updateVideoViewRotate();
    }


    /**
     * 设置扬声器开关
     *
     * @param isOpen 是否开启扬声器
     */

    public void setSpeaker(boolean isOpen) {

        if (DEBUG) {
            Log.d(TAG , "setSpeaker isOpen: " + isOpen);
        }

        // The backend's int result is dropped, unlike setMute, which returns it.
        iCommunication.setSpeaker(isOpen);
    }


    /**
     * 本地抓拍
     */


    public int takePicture(){

        // A random sequence number in 0..999998 tags the snapshot; picType 1 and a fixed directory
        // are always used.
        int seqNum = new Random().nextInt(999999);
        String photoPath = "/mnt/sdcard";
        return iCommunication.takePicture(seqNum, 1, photoPath);
    }



    /**
     * 本地录制通道里的音视频
     */

    public int startRecord(){

        // Records into the external storage root with recType 1 and filterSmall true; stopRecord
        // uses the same recType 1.
        String recPath = Environment.getExternalStorageDirectory().getPath();
        return iCommunication.startRecord(1,true,recPath);
    }


    /**
     * 取消本地录制通道里的音视频
     */

    public int stopRecord(){

        return iCommunication.stopRecord(1);
    }

    public int getUserStatus(){
       return iCommunication.getUserStatus();
    }

    public void release(){

        // The only forwarding method that checks for a missing backend.
        if (iCommunication != null) iCommunication.release();
    }

    public void setLocalAndRemotePreview(SurfaceView mSurfaceView,SurfaceView mDefaultSurfaceView){
        iCommunication.startLoacalAndRemotePreview(mSurfaceView,mDefaultSurfaceView);
    }

    public void setEnableCamera(boolean isEnable){
        iCommunication.enableCamera(isEnable);
    }

    public int switchCamera(int cameraId) {
        return iCommunication.switchCamera(cameraId);
    }

    /**
     * The report string returned by the backend is discarded; this method returns nothing.
     */
    public void doIperfDetect(int nBandWidth, int nTmLen, int nPktSize) {
        iCommunication.doIperfDetect(nBandWidth, nTmLen, nPktSize);
    }

    /**
     * Callback type handed to each backend constructor; it adds nothing to CommunicationCallBack.
     */
    public interface DefaultImManagerCallBack extends ICommunication.CommunicationCallBack {

    }
}
