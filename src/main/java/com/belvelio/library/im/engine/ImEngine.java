/*
 * Builds and fronts a calling and messaging stack. The Builder collects settings. The constructor
 * fills in a ButeManagerFactory and a RetryPolicyFactory when none were given, asks the factory
 * for the ICommunication manager with a DispatchTask as its event sink, and then creates one model
 * object per concern, all sharing this engine and the policy factory. Most calls are handed to
 * those models, while answering, camera switching, recording, rotation and setEnableCamera go
 * straight to the manager. Events travel back from the manager through DispatchTask to the public
 * model fields or to the app's listener.
 */
package com.belvelio.library.im.engine;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;

import com.belvelio.library.im.ICommunication;
import com.belvelio.library.im.factory.ButeManagerFactory;
import com.belvelio.library.im.factory.ImFactory;
import com.belvelio.library.im.model.ConnectTask;
import com.belvelio.library.im.model.DiscModel;
import com.belvelio.library.im.model.InitTask;
import com.belvelio.library.im.model.LoginTask;
import com.belvelio.library.im.model.NetWorkModel;
import com.belvelio.library.im.model.PreviewModel;
import com.belvelio.library.im.model.SendMessageModel;
import com.belvelio.library.im.model.TakePhotoModel;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.retrypolicy.RetryPolicyFactory;
import com.belvelio.library.im.stream.ImResult;

import org.json.JSONObject;

public class ImEngine implements ICommunicationInterface {
    private Context mContext;
    private ImFactory mImFactory;
    private ICommunication mImManager;
    /**
     * Path used by the no-argument takePicture(); it comes from Builder.setSavePath and defaults
     * to "".
     */
    private String mPicturePath = "";
    /**
     * May be null when the Builder got no listener; DispatchTask calls it without a check.
     */
    private ICommunicationInterface.CommunicationTaskCallBack mTaskCallBackListener;
    private DispatchTask mDispatchTask;
    /**
     * The model fields are public so DispatchTask can forward manager events to them.
     */
    public LoginTask mLoginTask;
    public InitTask mInitTask;
    public TakePhotoModel mTakePhotoModel;
    public ConnectTask mConnectModel;
    public PreviewModel mPreviewModel;
    public SendMessageModel mSendModel;
    public DiscModel mDisModel;
    public NetWorkModel mNetModel;
    private IRetryPolicy.RetryPolicyFactory mPolicyFactory;
    /**
     * The constructor always overwrites this with the Builder's value, which also defaults to
     * 45000 ms.
     */
    private int mConnectTimeout = 45 * 1000;//默认呼叫时长
    private SurfaceView mLocalView;
    private SurfaceView mRemoteView;
    private boolean openNetWorkModel = false;
    private String mRecordPath = "";
    /**
     * Reference timestamp for timeDifference(); 0 unless a positive value was given to the
     * Builder.
     */
    private long clientTime =0;
    private String defaultTimeKey = "";

    private ImEngine(Builder builder) {
        // The assert runs only when assertions are enabled; otherwise a null context is passed on
        // to the factory.
        assert builder.context != null;
        // Created first because adapt() needs the event sink.
        this.mDispatchTask = new DispatchTask(this);
        this.mContext = builder.context;
        this.mImFactory = builder.imFactory;
        this.mPicturePath = builder.savePicturePath;
        this.mTaskCallBackListener = builder.callBack;
        this.mPolicyFactory = builder.policyFactory;
        this.mConnectTimeout = builder.connectTimeout;
        this.openNetWorkModel = builder.openNetWork;
        this.defaultTimeKey = builder.timeKey;
        this.mRecordPath = builder.recordPath;
        this.clientTime = builder.clientTime;
        if (mImFactory == null) {
            mImFactory = new ButeManagerFactory();
        }

        if (mPolicyFactory == null) {
            mPolicyFactory = new RetryPolicyFactory();
        }

        // The manager exists before any model is created, so models built below can reach it
        // through getImManager().
        this.mImManager = mImFactory.adapt(mContext, mDispatchTask);
        //初始化管理 类
        mLoginTask = new LoginTask(this, mPolicyFactory);
        mInitTask = new InitTask(this, mPolicyFactory);
        mTakePhotoModel = new TakePhotoModel(this, mPolicyFactory);
        mConnectModel = new ConnectTask(this, mPolicyFactory);
        mPreviewModel = new PreviewModel(this, mPolicyFactory);
        mSendModel = new SendMessageModel(this, mPolicyFactory);
        // Disconnect and network models take no retry policy factory.
        mDisModel = new DiscModel(this);
        mNetModel = new NetWorkModel(this);
    }

    @Override
    public ImResult init() {
        return mInitTask.init();
    }

    @Override
    public ImResult init(JSONObject extendParamsJsobObj) {
        return mInitTask.init(extendParamsJsobObj);
    }

    @Override
    public void unInit() {

    }

    @Override
    public ImResult login(String Account, String Password) {
        return mLoginTask.login(Account, Password);
    }

    @Override
    public int logout() {
        return mLoginTask.logout();
    }

    @Override
    public ImResult makeCall(String callNumber, int isPhone, String CustomData) {
        return mConnectModel.call(callNumber, isPhone, CustomData);
    }

    @Override
    public int answerCall(int battr) {
        return getImManager().answerCall(battr);
    }

    @Override
    public ImResult hangupCall(int nReason) {
        return mConnectModel.hangupCall(nReason);
    }

    @Override
    public int sendMessage(String nSerialNum, String jsonMsg) {
        // The false flag is the only difference from sendMessageForce, which passes true.
        return mSendModel.syncSendMessage(nSerialNum, jsonMsg, false).getCode();
    }

    public int sendMessageForce(String nSerialNum, String jsonMsg) {
        return mSendModel.syncSendMessage(nSerialNum, jsonMsg, true).getCode();
    }

    @Override
    public int switchCamera(int cameraId) {
        return mImManager.switchCamera(cameraId);
    }

    @Override
    public int setMute(boolean isMute) {
        return mPreviewModel.setMute(isMute);
    }

    @Override
    public int setSpeaker(boolean isOpen) {
        return mPreviewModel.setSpeaker(isOpen);
    }

    @Override
    public int takePicture(int Seq, int aPictureType, String aPicturePath) {
        return mTakePhotoModel.takePicture(aPicturePath).getCode();
    }

    public long getCallTime(){
        return mConnectModel.getCallTime();
    }

    public String getTimeKey(){
        return defaultTimeKey;
    }

    /**
     * Uses the Builder's save path instead of a caller-supplied one.
     */
    public int takePicture() {
        return mTakePhotoModel.takePicture(mPicturePath).getCode();
    }

    @Override
    public int startRecord(int RecordTipe, boolean withOutAudio, String aRecordName) {
        Environment.getExternalStorageDirectory().getPath();
        return mImManager.startRecord(RecordTipe, withOutAudio, aRecordName);
    }

    public int startRecord() {
        // mRecordPath is appended with no separator, so it must start with "/". With the default,
        // this is the external storage root + "/belvelio/Remote".
        String path = Environment.getExternalStorageDirectory().getPath() + mRecordPath;
        // Record type 1 with withOutAudio true; stopRecord() likewise passes the fixed value 1.
        int result = mImManager.startRecord(1, true, path);
        Log.d("ImEngine", "start record path : " + path + " reason : " + result);
        return result;
    }

    public long timeDifference(){
        // Elapsed milliseconds since clientTime plus one second. With clientTime set to now minus
        // 5000 this returns 6000. With the default of 0 it returns the current epoch time plus
        // 1000.
        return System.currentTimeMillis() - clientTime + 1000;
    }

    @Override
    public int stopRecord(int RecordId) {
        return mImManager.stopRecord(RecordId);
    }

    public int stopRecord() {
        return mImManager.stopRecord(1);
    }

    @Override
    public int getUserStatus() {
        return 0;
    }

    @Override
    public void startLoacalAndRemotePreview(SurfaceView localView, SurfaceView remoteView) {
        mPreviewModel.startLoacalAndRemotePreview(localView, remoteView);
    }

    @Override
    public void stopRemotePreview() {
        mPreviewModel.stopRemotePreview();
    }

    @Override
    public void startRemotePreview(SurfaceView remoteView) {
        // The view is kept so release() can drop the reference later.
        mRemoteView = remoteView;
        mPreviewModel.startRemotePreview(mRemoteView);
    }

    @Override
    public void stopCameraPreview() {
        mPreviewModel.stopCameraPreview();
    }

    @Override
    public void startCameraPreview(SurfaceView locateView) {
        // Kept, like the remote view, until release() clears it.
        mLocalView = locateView;
        mPreviewModel.startCameraPreview(mLocalView);
    }

    @Override
    public boolean updateVideoViewRotate() {
        return getImManager().updateVideoViewRotate();
    }

    @Override
    public boolean getSpeaker() {
        return mPreviewModel.isSpeaker();
    }

    @Override
    public boolean getMute() {
        return mPreviewModel.isMute();
    }

    /**
     * Only the views and the preview model are released. The manager, login and call state are not
     * touched here.
     */
    @Override
    public void release() {
        mRemoteView = null;
        mLocalView = null;
        mPreviewModel.release();
    }

    @Override
    public void enableCamera(boolean enable) {
        mPreviewModel.enableCamera(enable);
    }

    @Override
    public String doIperfDetect(int nCls, int nTmLen, int nPktSize) {
        return null;
    }

    /**
     * Goes straight to the manager, bypassing PreviewModel, unlike enableCamera().
     */
    public void setEnableCamera(boolean flag) {
        mImManager.enableCamera(flag);
    }

    /**
     * No result is returned; the outcome arrives later through onSendMessage events.
     */
    public void asyncSendMessage(String nSerialNum, String jsonMsg){
        mSendModel.asyncSendMessage(nSerialNum,jsonMsg);
    }

    public ICommunication getImManager() {
        return mImManager;
    }

    /**
     * Returns exactly what Builder.setTaskCallBack stored, possibly null.
     */
    public ICommunicationInterface.CommunicationTaskCallBack taskCallBack() {
        return mTaskCallBackListener;
    }

    public DispatchTask dispatchTask() {
        return mDispatchTask;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isLogin() {
        return mLoginTask.isLogin();
    }

    public boolean isInit() {
        return mInitTask.isInit();
    }

    /**
     * Defaults are a 45000 ms call timeout, network listening off, time key "request_time", record
     * directory "/belvelio/Remote" and client time 0.
     */
    public static final class Builder {
        private Context context;
        private ImFactory imFactory;
        private String savePicturePath = "";
        private CommunicationTaskCallBack callBack;
        private IRetryPolicy.RetryPolicyFactory policyFactory;
        private int connectTimeout = 45 * 1000;//呼叫时长默认45秒
        private boolean openNetWork = false; //是否开启网络监听
        private String timeKey = "request_time";//请求js key值
        private String recordPath = "/belvelio/Remote";//录制存储目录默认是 /belvelio/Remote
        private long clientTime = 0;//客户端时间戳

        public Builder(Context mContext) {
            this.context = mContext;
        }

        public Builder setImFactory(ImFactory factory) {
            this.imFactory = factory;
            return this;
        }

        public Builder setSavePath(String picturePath) {
            this.savePicturePath = picturePath;
            return this;
        }

        public Builder setTaskCallBack(CommunicationTaskCallBack listener) {
            this.callBack = listener;
            return this;
        }

        public Builder setPolicyFactory(IRetryPolicy.RetryPolicyFactory factory) {
            this.policyFactory = factory;
            return this;
        }

        /**
         * No range check; zero or negative values are stored as given.
         */
        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /**
         * Only stored and exposed through isOpenNetWorkModel(); the engine creates NetWorkModel
         * either way.
         */
        public Builder isOpenNetCheck(boolean bool){
            this.openNetWork = bool;
            return this;
        }

        public Builder setTimeKey(String timeKey){
            // An empty string keeps "request_time". Any other value, including null, replaces it.
            if(!"".equals(timeKey)){
                this.timeKey = timeKey;
            }
            return this;
        }

        public Builder setRecordPath(String recordPath){
            // Same rule as setTimeKey: an empty string keeps "/belvelio/Remote", while null is
            // stored.
            if(!"".equals(recordPath)){
                this.recordPath = recordPath;
            }
            return this;
        }

        public Builder setClientTime(long time){
            // Zero and negative values are ignored, so setClientTime(0) or setClientTime(-1) keeps
            // 0.
            if(time > 0){
                this.clientTime = time;
            }
            return this;
        }

        /**
         * Each call runs the constructor again, creating a new DispatchTask, a new manager from
         * the factory and new models.
         */
        public ImEngine build() {
            return new ImEngine(this);
        }
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public boolean isConnectProcess() {
        // True while ConnectTask reports that a call is still waiting to be answered.
        return mConnectModel.waitToGetThrough();
    }

    public boolean isCommunication() {
        return mConnectModel.isConnect();
    }

    public boolean isOpenNetWorkModel() {
        return this.openNetWorkModel;
    }

    public String getRecordPath() {
        return mRecordPath;
    }


}
