/*
 * Presents the call, messaging, recording, group and topic operations behind a single object, and
 * answers each request by forwarding it to the process-wide GalnefenConnEvtAdapter singleton. Most
 * methods return the adapter's synchronous integer or string result unchanged, often after logging
 * it through ManageLog. A few methods check or reshape their arguments before forwarding. The
 * get*Conn methods hand callbacks to the adapter's static setters and return a cached
 * IGalnefenConnImp, so every route ends in the same adapter state. Connection and call status are
 * read back from GalnefenConnStatus and CallStatus into one shared static GalnefenStatus.
 */
package com.galnefen.connectevent.sdk;

import android.util.Log;
import android.view.SurfaceView;

import com.galnefen.connectevent.api.IAdvGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IAdvGalnefenConn_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_4;
import com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IGroupGalnefenConn_V2_4;
import com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IRecordGalnefenConn_V2_4;
import com.galnefen.connectevent.api.ITopicGalnefenConnCB_2_4;
import com.galnefen.connectevent.api.ITopicGalnefenConn_V2_4;
import com.galnefen.connectevent.base.GalnefenConnStatus;
import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

/**
 * Implements the common, record, advanced, group and topic interfaces in one class. Nearly every
 * method forwards to the GalnefenConnEvtAdapter singleton and returns its result, and only a few
 * methods check arguments first.
 */
public class IGalnefenConnImp implements ICommonGalnefenConn_V2_4, IRecordGalnefenConn_V2_4,
		IAdvGalnefenConn_V2_4, IGroupGalnefenConn_V2_4,ITopicGalnefenConn_V2_4{
	/**
	 * Log tag, which reads "galnefen-IGalnefenConnImp".
	 */
	private static final String TAG = "galnefen-"+IGalnefenConnImp.class.getSimpleName();

	/**
	 * Static, so every instance, including those handed out by the get*Conn methods, shares this
	 * one object. GetGalnefenConnStatus overwrites and returns it each time, so a caller keeping the
	 * reference sees later updates.
	 */
	private static GalnefenStatus galnefenStatus = new GalnefenStatus();
	/**
	 * Each sub-connection starts null and is filled by its get*Conn method on first request. All
	 * of them forward to the same adapter singleton, so which object a caller holds decides only
	 * which callback was registered with it.
	 */
	private IRecordGalnefenConn_V2_4 iRecordGalnefenConn;
	private IAdvGalnefenConn_V2_4 iAdvGalnefenConn;
	private IGroupGalnefenConn_V2_4 iGroupGalnefenConn;
	private ITopicGalnefenConn_V2_4 iTopicGalnefenConn;	
	@Override
	public int Init(String runnnerDir) {
		// The adapter's result is logged together with ManageLog.LogDir. LogDir is read after the
		// Init call has returned.
		int res = GalnefenConnEvtAdapter.getInstance().Init(runnnerDir);
		ManageLog.D(TAG, "Init result="+res+"   event logdir="+ManageLog.LogDir );
		return res;
	}

	@Override
	public int Uninit() {
		int res = GalnefenConnEvtAdapter.getInstance().unInit();
		ManageLog.D(TAG, "unInit sync result="+res);
		return res;
	}

	@Override
	public int Register(String appkey, String password) {
		// Both arguments must be non-null, because isEmpty is called on them directly. An empty
		// appkey or password returns -1 without reaching the adapter.
		if(appkey.isEmpty()||password.isEmpty()){
			return -1;
		}
		// The password must also pass StringUtils.passwdCheck, which is the same rule Unregister
		// applies. The log line below masks the password as "***".
		if(!StringUtils.passwdCheck(password))
			return -1;
		ManageLog.D(TAG, "Register("+appkey+";***)");
		int res = GalnefenConnEvtAdapter.getInstance().register(appkey,password);
		ManageLog.D(TAG, "Register sync result="+res);
		return res;
	}

	@Override
	public int Unregister(String appkey, String nube, String password) {
		// The result stays -1 unless appkey is non-null and non-empty and the password is
		// non-null, non-empty and passes passwdCheck. The nube argument is forwarded without any
		// check.
		int result=-1;
		if(appkey!=null&&!appkey.equals(""))
		{
			if(password!=null&&!password.isEmpty()&&StringUtils.passwdCheck(password))
			{
				result=GalnefenConnEvtAdapter.getInstance().unregister(appkey,nube,password);
				ManageLog.D(TAG, "Register sync result="+result);
				return result;
			}
		}
		// This line is reached only when a precondition failed, and it logs under the literal tag
		// "Unregister" rather than TAG.
		ManageLog.D("Unregister", "Unregister---unkown error");
		return result;
	}

	@Override
	public int Login(String appkey, String nube, String password, String nickname, String akey) {
		// There are no argument checks here. The password is left out of the log line, while
		// appkey, nube, nickname and akey are written.
		ManageLog.D(TAG, "Login："+appkey+" "+nube+" "+nickname+akey);
		int res = GalnefenConnEvtAdapter.getInstance().login(appkey, nube, password, nickname, akey);
		ManageLog.D(TAG, "login sync result="+res);
		return res;
	}

	@Override
	public int Logout() {
		int res = GalnefenConnEvtAdapter.getInstance().logout();
		ManageLog.D(TAG, "Logout sync result="+res);
		return res;
	}

	@Override
	public int MakeCall(String dstnum, int licence, String nickname, String CAD, int b_cache_callresponse_complete, int bit_rate_level) {
		// Only licence values 1 and 2 are accepted. For example, licence 0 or 3 returns -1 before
		// the adapter is called.
		if(licence>2||licence<1){
			return -1;
		}
		int res = GalnefenConnEvtAdapter.getInstance().makecall(dstnum, licence, nickname, CAD, b_cache_callresponse_complete, bit_rate_level);
		ManageLog.D(TAG, "MakeCall sync result="+res);
		return res;
	}

	@Override
	public int AnswerCall(int licence) {
		// Applies the same 1..2 range as MakeCall and logs the rejected value under the name
		// mediaType.
		if(licence>2||licence<1){
			ManageLog.D(TAG, "mediaType>2||mediaType<1");
			return -1;
		}
		// For licence 1, answerWithoutVideo is called before answercall, so the adapter is set up
		// for an audio-only answer when the answer is made. Licence 2 goes straight to answercall.
		if(licence==1){
			GalnefenConnEvtAdapter.getInstance().answerWithoutVideo();
		}
		ManageLog.D(TAG, "AnswerCall-----");
		int res = GalnefenConnEvtAdapter.getInstance().answercall();
		ManageLog.D(TAG, "AnswerCall sync result="+res);
		return res;
	}

	@Override
	public int HangupCall(int reason) {
		// The reason code is passed to the adapter's hungupcall without change.
		int res = GalnefenConnEvtAdapter.getInstance().hungupcall(reason);
		ManageLog.D(TAG, "HangupCall sync result="+res);
		return res;
	}

	@Override
	public int EnableRing(boolean bEnable) {
		int res = GalnefenConnEvtAdapter.getInstance().enableRing(bEnable);
		ManageLog.D(TAG, "EnableRing sync result="+res);
		return res;
	}

	@Override
	public int EnableMute(boolean bEnable) {
		int res = GalnefenConnEvtAdapter.getInstance().enableMute(bEnable);
		ManageLog.D(TAG, "EnableMute sync result="+res);
		return res;
	}
	
	@Override
	public void enableMuteReleaseMic(boolean ismute)
	{
		GalnefenConnEvtAdapter.getInstance().enableMuteReleaseMic(ismute);
	}

	@Override
	public int EnableCamera(boolean bEnable) {
		// Enabling the camera is expressed as turning video mute off, so the flag is inverted. The
		// boolean reply is then mapped to an int: true gives 0 and false gives 1. For example,
		// bEnable=true calls setVideoMute(false), and a true reply makes the method return 0.
		boolean res = GalnefenConnEvtAdapter.getInstance().setVideoMute(!bEnable);
		ManageLog.D(TAG, "setVideoMute="+!bEnable+" sync result="+res);
		return !res?1:0;
	}

	@Override
	public int SwitchCamera(int camera) {
		// The adapter's switchCamera result is not captured, so res stays 0 whatever the switch
		// does.
		int res = 0;
		GalnefenConnEvtAdapter.getInstance().switchCamera(camera);
		ManageLog.D(TAG, "SwitchCamera sync result="+res);
		return res;
	}

	@Override
	public int ReleaseAgent(String nube, String strCallID) {
		int res = GalnefenConnEvtAdapter.getInstance().ReleaseAgent(nube, strCallID);
		ManageLog.D(TAG, "ReleaseAgent sync result="+res);
		return res;
	}

	@Override
	public int SendOnlineNotify(String dstnum, String restnubelist) {
		int res = GalnefenConnEvtAdapter.getInstance().sendonlinenotify(dstnum, restnubelist);
		ManageLog.D(TAG, "SendOnlineNotify sync result="+res);
		return res;
	}

	@Override
	public String IM_SendMessage(String nmsgtype, String nstranscode, String[] nube, int audience, String msg, String msgAttribute, int duration, String smsGroupId) {
		// Returns the message id string produced by the adapter, unchanged.
		String res = GalnefenConnEvtAdapter.getInstance().imsendmessage(nmsgtype, nstranscode, nube, msg, msgAttribute, duration, smsGroupId);
		ManageLog.D(TAG, "IM_SendMessage sync result(msgid)="+res);
		return res;
	}

	@Override
	public String IM_Upload(String strImFilePathName, int iDataLen, String interval, int bType, int size) {		
		// Returns the adapter's message id string for the upload as is.
		String res = GalnefenConnEvtAdapter.getInstance().imuploadfile(strImFilePathName, iDataLen, interval, bType, size);
        ManageLog.D(TAG, "IM_Upload sync result(msgid)="+res);
		return res;
	}

	@Override
	public String OccupyingAgent(String strCallID,String strNube,int nMilliseconds,int iAgreetime)
	{
		// A null or blank strNube is replaced with the literal text "null". For example, "  " is
		// sent as "null". A non-blank value is forwarded untrimmed.
		String str=strNube;
		if(strNube==null||strNube.trim().equals("")){
			str="null";
		}
		String res = GalnefenConnEvtAdapter.getInstance().galnefenOccupyingAgentEvent(strCallID,str,nMilliseconds,iAgreetime);
		ManageLog.D(TAG, "galnefenOccupyingAgentEvent sync result(msgid)="+res);
		return res;
	}
	
	@Override
	public String IM_SendMessageComb(String nmsgtype, String nstranscode,
			String[] nube, int audience, String msg, String msgAttribute,
			int interval, int duration, String smsGroupId, int bType, int size) {
		// The recipient count comes from nube.length, so nube must be non-null.
		String res = GalnefenConnEvtAdapter.getInstance().sendImComb(nmsgtype, nstranscode, nube, nube.length, msg, msgAttribute,
				interval, duration, smsGroupId, bType, size);
		ManageLog.D(TAG, "IM_SendMessageComb sync result(msgid)="+res);
		return res;
	}

	@Override
	public GalnefenStatus GetGalnefenConnStatus() {
		// The return value is not used; the status reported below is read afterwards from
		// GalnefenConnStatus and CallStatus.
		GalnefenConnEvtAdapter.getStatus();
		ManageLog.D(TAG, "galnefenStatus-GalnefenConnStatus="+GalnefenConnStatus.getCurConnStatus()+"CallStatus="+CallStatus.getStatus());
		// Copies the current connection and call states into the shared static object, overwriting
		// whatever an earlier call stored there.
		galnefenStatus.setCurConnStatus(GalnefenConnStatus.getCurConnStatus());
		galnefenStatus.setCurCallStatus(CallStatus.getStatus());
		return galnefenStatus;
	}

	@Override
	public IRecordGalnefenConn_V2_4 getRecordConn(IRecordGalnefenConnCB_V2_4 recordCB) {
		Log.d("slk", "getRecordConn");
		// Created lazily once per IGalnefenConnImp. The cached object is a separate instance whose
		// own sub-connection fields start null.
		if (iRecordGalnefenConn == null) {
			iRecordGalnefenConn = new IGalnefenConnImp();
		}
		// The callback is passed to the adapter's static SetRecordCB on every call, including
		// calls that return the already-cached object.
		GalnefenConnEvtAdapter.SetRecordCB(recordCB);
		return iRecordGalnefenConn;
	}

	@Override
	public IAdvGalnefenConn_V2_4 getAdvConn(IAdvGalnefenConnCB_V2_4 advCB) {
		// Uses the same lazy cache and per-call callback registration as getRecordConn, here
		// through SetAdvCB.
		if (iAdvGalnefenConn == null) {
			iAdvGalnefenConn = new IGalnefenConnImp();
		}
		GalnefenConnEvtAdapter.SetAdvCB(advCB);
		return iAdvGalnefenConn;
	}	
	
	@Override
	public IGroupGalnefenConn_V2_4 getGroupConn(IGroupGalnefenConnCB_V2_4 groupCB){
		// Follows the same pattern, registering the group callback through SetGroupCB on every
		// call.
		if (iGroupGalnefenConn == null) {
			iGroupGalnefenConn = new IGalnefenConnImp();
		}
		GalnefenConnEvtAdapter.SetGroupCB(groupCB);
		return iGroupGalnefenConn;
	}

	@Override
	public String GetDeviceId(){
		return GalnefenConnEvtAdapter.getInstance().GetDeviceId();
	}


	@Override
	public String MixRecordFile(String fileName) {
		Log.d(TAG, "MixRecordFile["+fileName+"]");
		// The file name and record type are set before recording is enabled, so the adapter
		// already has both when enableRecord(true) runs.
		GalnefenConnEvtAdapter.getInstance().setRecordFile(fileName);
		GalnefenConnEvtAdapter.getInstance().setRecordType(true);
        GalnefenConnEvtAdapter.getInstance().enableRecord(true);
		// Returns the given fileName rather than any adapter result, so this value never signals
		// success or failure.
		return fileName;
	}

	@Override
	public int TakePicture(int stremtype,int channelid, String filename) {
		Log.d(TAG, "TakePicture["+stremtype+"" + " " +channelid+ " " + filename + "]");
		// Stream type, channel and file name go to the adapter unchanged, and its int result is
		// returned directly.
		return GalnefenConnEvtAdapter.getInstance().takePicture(stremtype,channelid, filename);
	}

	@Override
	public int StartRecord(int channel, boolean audioOn, String fileName) {
		Log.d(TAG, "StartRecord["+channel+" "+audioOn+" "+fileName+"]");
		// Starts recording on the given channel, with audio as requested, through startAVRecord.
		return GalnefenConnEvtAdapter.getInstance().startAVRecord(channel,audioOn, fileName);
	}

	@Override
	public int StopRecord(int channel) {
		Log.d(TAG, "StopRecord["+channel+"]");
		// Stops the per-channel recording through stopAVRecord. Mixed recording is stopped
		// separately, by StopMixRecord.
		return GalnefenConnEvtAdapter.getInstance().stopAVRecord(channel);
	}

	@Override
	public int StopMixRecord() {
		// Turns off the recording that MixRecordFile enabled. The method returns 0 regardless of
		// the outcome.
		GalnefenConnEvtAdapter.getInstance().enableRecord(false);
		return 0;
	}

	//begin to group
	@Override
	public int GroupCreate(String group_name, String group_image, String detail_info,
			String strLbsGpsLatitude)
	{
	    // Forwards the creation request and returns the adapter's int result. The other group
	    // calls below do the same.
	    return GalnefenConnEvtAdapter.getInstance().groupCreate(group_name, group_image, detail_info, strLbsGpsLatitude);
	}

	@Override
	public int GroupUpdate(String group_id, String group_name, String group_image)
	{
	    return GalnefenConnEvtAdapter.getInstance().groupUpdate(group_id, group_name, group_image);
	}

	@Override
	public int GroupAddUsers(String group_id, String detail_info,
			String strLbsGpsLatitude)
	{
	    return GalnefenConnEvtAdapter.getInstance().groupAddUsers(group_id, detail_info ,strLbsGpsLatitude);
	}

	@Override
	public int GroupDelUsers(String group_id, String detail_info)
	{
	    return GalnefenConnEvtAdapter.getInstance().groupDelUsers(group_id, detail_info);
	}

	@Override
	public int GroupQuit(String group_id, String NewMaster) {
		return GalnefenConnEvtAdapter.getInstance().groupQuit(group_id, NewMaster);
	}

	@Override
	public int GroupDelete(String group_id)
	{
	    return GalnefenConnEvtAdapter.getInstance().groupDelete(group_id);
	}

	@Override
	public int GroupQueryDetail(String group_id) {
		return GalnefenConnEvtAdapter.getInstance().groupQueryDetail(group_id);
	}

	@Override
	public int AddOneselfToGroup(String sessionID, String detail_info)
	{
	    // Sends the session id and detail text to the adapter's groupAddMySelf.
	    return GalnefenConnEvtAdapter.instance().groupAddMySelf(sessionID, detail_info);
	}

	@Override
	public int GroupGetAll() {
		return GalnefenConnEvtAdapter.getInstance().groupGetAll();
	}

	@Override
	public String GroupSendMsg(String groupId, String groupName,
			String detail_info, String strLbsGpsLatitude, int lCallIDParam,
			String strUserDefinedLongLongParam)
	{
		// Returns the adapter's string result directly.
		return GalnefenConnEvtAdapter.getInstance().groupSendMsg(groupId, groupName, detail_info, strLbsGpsLatitude, lCallIDParam, strUserDefinedLongLongParam);
	}
	
	@Override
	public int handsfree(boolean isopen) {
		// Forwards the hands-free switch to the adapter's mianTi.
		return GalnefenConnEvtAdapter.getInstance().mianTi(isopen);
	}
	//end group
	@Override
	public void initVideoSurface(SurfaceView localView, SurfaceView remoteView) {
		// The local and remote surfaces are handed to the adapter together, in a single call.
		GalnefenConnEvtAdapter.getInstance().initVideoSurface(localView, remoteView);
	}

	@Override
	public int SendShortMsg(int msgtype, String msg)
	{
	    return GalnefenConnEvtAdapter.getInstance().sendShortMsg(msgtype, msg);
	}

	@Override
	public int CheckMsg() {
		return GalnefenConnEvtAdapter.getInstance().checkMsg();
	}

	@Override
	public int LoginWithToken(String appKey, String accessToken, String destNube, String phoneid, String strUserDefinedID){
		return GalnefenConnEvtAdapter.getInstance().loginWithToken(appKey, accessToken, destNube, phoneid, strUserDefinedID);
	}

	@Override
	public int MonitorCall(String dstnum, int licence, String CAD){
		// The result stays -1 unless dstnum passes StringUtils.nubeCheck. Only after that check is
		// licence held to 1..2, as in MakeCall. The result is logged under the label "MakeCall".
		int res = -1;
		if(StringUtils.nubeCheck(dstnum))
		{
			if(licence>2||licence<1){
				return -1;
			}
			res = GalnefenConnEvtAdapter.getInstance().monitorcall(dstnum, licence, CAD);
			ManageLog.D(TAG, "MakeCall sync result="+res);
		}
		return res;
	}

	@Override
	public int GalnefenSetExtCallType(int call_type){
		return 0;
	}

	@Override
	public int GalnefenUpdateUniqueTraceID(String strUserDefinedID){
		return 0;
	}

	@Override
	public int GalnefenMakeCallByUid(String uid, String appKey, int licence, String strUserDefinedID, int bit_rate_level){
		return 0;
	}

	@Override
	public int UploadLog() {
		return GalnefenConnEvtAdapter.getInstance().LogUpload();
	}

	@Override
	public int SetVideoAbility(int ability) {
		// The ability value is forwarded unchanged, and the result is returned directly.
		return GalnefenConnEvtAdapter.getInstance().SetVideoAbility(ability);
	}

	@Override
	public int SetBandWidth(int upbandwidth, int downbandwidth) {
		// Upload and download bandwidth are passed in that order.
		return GalnefenConnEvtAdapter.getInstance().SetBandWidth(upbandwidth, downbandwidth);
	}

	@Override
	public int NpsChange(String certfileString){
		return GalnefenConnEvtAdapter.getInstance().NpsChange(certfileString);
	}

	@Override
	public int RecoverDefaultSetting() {
		return GalnefenConnEvtAdapter.getInstance().RecoverDefaultSetting();
	}

	@Override
	public int SetEchoTail(int milliseconds) {
		return GalnefenConnEvtAdapter.getInstance().SetEchoTail(milliseconds);
	}

	@Override
	public String GroupSendMsgComb(String groupId, String groupName,
			String detail_info, String strLbsGpsLatitude, int lCallIDParam,
			String strUserDefinedLongLongParam, int minutewanttodetectbw,
			int sizetosend, int bRecalltoTerminal) {
		return GalnefenConnEvtAdapter.getInstance().GroupSendMsgComb(groupId, groupName, detail_info, strLbsGpsLatitude, lCallIDParam, minutewanttodetectbw,
				strUserDefinedLongLongParam,sizetosend,bRecalltoTerminal);
	}

	@Override
	public boolean isMute() {
		// Reads the mute state straight from the adapter, without caching it here.
		return GalnefenConnEvtAdapter.getInstance().isMute();
	}

	@Override
	public int SetGpsInfo(float longitude, float latitude, float accuracy) {
		// Longitude, latitude and accuracy are passed as floats, in that order.
		return GalnefenConnEvtAdapter.getInstance().SetGpsInfo(longitude, latitude, accuracy);
	}

	@Override
	public int RedirectCall(String dstnum, int demandcallId) {
		return GalnefenConnEvtAdapter.getInstance().RedirectCall(dstnum, demandcallId);
	}

	@Override
	public int GalnefenForceDetectUpload(int minutewanttodetectupbw) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenForceDetectUpload(minutewanttodetectupbw);
	}

	@Override
	public int DetectDevice(boolean calltype) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenDetectDevice(calltype);
	}	

	@Override
	public int GalnefenAddMember(String json) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenAddMember(json);
	}

	@Override
	public int GalnefenHold(String json) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenHold(json);
	}

	@Override
	public int GalnefenResume(String json) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenResume(json);
	}

	@Override
	public int GalnefenMonitor(String json, String json1) {
		// Both JSON strings are forwarded in the order they were received.
		return GalnefenConnEvtAdapter.getInstance().GalnefenMonitor(json, json1);
	}

	@Override
	public int GalnefenEnableMedia(String json, int audio_send_channel,
			int video_send_channel, int audio_recv_channel,int video_recv_channel) {
		// The four channel numbers keep the order audio send, video send, audio receive, video
		// receive.
		return GalnefenConnEvtAdapter.getInstance().GalnefenEnableMedia(json, audio_send_channel,video_send_channel,audio_recv_channel,video_recv_channel);
	}

	@Override
	public int GalnefenAdvRedirectCall(String json) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenAdvRedirectCall(json);
	}

	@Override
	public int GalnefenRemoveMember(String json) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenRemoveMember(json);
	}

	@Override
	public int GalnefenGetCallInfo() {
		return GalnefenConnEvtAdapter.getInstance().GalnefenGetCallInfo();
	}

	@Override
	public int GalnefenSetRemoteVideo(String json, int videoSurface,
			String json1) {
		// The surface is identified by an int between the two JSON strings and is not a
		// SurfaceView.
		return GalnefenConnEvtAdapter.getInstance().GalnefenSetRemoteVideo(json, videoSurface,json1);
	}

	@Override
	public int GalnefenSetDefaultVideo(String json) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenSetDefaultVideo(json);
	}

	@Override
	public int GalnefenSetOfflineInfo(String type, String client_id,
			int online_state, String user_status) {
		return GalnefenConnEvtAdapter.getInstance().GalnefenSetOfflineInfo(type, client_id,online_state,user_status);
	}

	@Override
	public int setForceMedia(int forceMedia,int timeout)
	{		
		// Returns the adapter's result for the forced media setting and its timeout.
		return GalnefenConnEvtAdapter.getInstance().setForceMedia(forceMedia ,timeout);
	}
	@Override
	public void setOrientation(int angle) {
		// This void call passes the angle through without returning any result.
		GalnefenConnEvtAdapter.getInstance().setOrientation(angle);
	}	

	@Override
	public int markMsgRead(String[] global_id, String sender, int status) {
		// The array of global ids, the sender and the status are all forwarded unchanged.
		return GalnefenConnEvtAdapter.getInstance().markMsgRead(global_id, sender,status);
	}

	@Override
	public int getIMHistoryMsg(String dst_nube, int isGroup, long begin_ts,
			long end_ts, String[] sender, String[] global_id, int last_seq_no) {
		// begin_ts and end_ts are longs, and last_seq_no is forwarded as given.
		return GalnefenConnEvtAdapter.getInstance().getIMHistoryMsg(dst_nube, isGroup, begin_ts, end_ts, sender, global_id, last_seq_no);
	}

	@Override
	public void startCameraView(SurfaceView localSurface) {
		// Starts the local preview on the given surface through startCameraPreview.
		GalnefenConnEvtAdapter.getInstance().startCameraPreview(localSurface);		
	}

	@Override
	public void startRemoteView(SurfaceView RemoteSurface) {
		// Starts the remote preview on the given surface. stopRemoteView is the matching call that
		// ends it.
		GalnefenConnEvtAdapter.getInstance().StartRemotePreview(RemoteSurface);		
	}
	@Override
	public void setRemotePreviewRotate(int degree) {
		// Forwards to setRemotePreviewUIRotate. notifyLocalRotate below sets the local side
		// instead.
		GalnefenConnEvtAdapter.getInstance().setRemotePreviewUIRotate(degree);
	}
	@Override
	public void notifyLocalRotate(int degree) {
		GalnefenConnEvtAdapter.getInstance().setLocalRotate(degree);
	}
	@Override
	public void stopCameraView() {
		GalnefenConnEvtAdapter.getInstance().stopCameraPreview();		
	}

	@Override
	public void stopRemoteView() {
		GalnefenConnEvtAdapter.getInstance().stopRemotePreview();		
	}

	@Override
	public int switchCamera(int cameraid) {
		// Behaves like SwitchCamera: it returns 0 and ignores the adapter's reply.
		int res = 0;
		GalnefenConnEvtAdapter.getInstance().switchCamera(cameraid);
		ManageLog.D(TAG, "SwitchCamera sync result="+res);
		return res;
	}

	@Override
	public int enableCamera(boolean ret) {
		// Maps the camera switch to video mute in the same way as EnableCamera: an enable flag of
		// true sets mute off, and a true reply returns 0.
		boolean res = GalnefenConnEvtAdapter.getInstance().setVideoMute(!ret);
		ManageLog.D(TAG, "setVideoMute="+!ret+" sync result="+res);
		return !res?1:0;		
	}

	@Override
	public int enableMute(boolean mute) {
		// Matches EnableMute: it forwards the flag and returns the adapter's int.
		int res = GalnefenConnEvtAdapter.getInstance().enableMute(mute);
		ManageLog.D(TAG, "EnableMute sync result="+res);
		return res;
	}

	@Override
	public int GalnefenSetRemoteAudio(String nube, int channelId, String sourceNube) 
	{
		// The nube, channel id and source nube are forwarded, and the result is logged.
		int res = GalnefenConnEvtAdapter.getInstance().GalnefenSetRemoteAudio(nube, channelId, sourceNube);
		ManageLog.D(TAG, "GalnefenSetRemoteAudio sync result="+res);
		return res;
	}

	@Override
	public int GalnefenSetMonitorCode(int on, String otherCode) {
		// Logs both before and after the adapter call.
		ManageLog.D(TAG, "GalnefenSetMonitorCode sync "+" ");
		int res = GalnefenConnEvtAdapter.getInstance().GalnefenSetMonitorCode(on, otherCode);
		ManageLog.D(TAG, "GalnefenSetMonitorCode sync result="+res);
		return res;
	}

	@Override
	public ITopicGalnefenConn_V2_4 getTopicConn(ITopicGalnefenConnCB_2_4 TopicCB) {
		if (iTopicGalnefenConn == null) {
			// Uses the same lazy cache as the other get*Conn methods and registers the topic
			// callback through SetTopicCB.
			iTopicGalnefenConn = new IGalnefenConnImp();
		}
		GalnefenConnEvtAdapter.SetTopicCB(TopicCB);
		return iTopicGalnefenConn;
	}

	@Override
	public int FollowTopic(String topicId) {
		return GalnefenConnEvtAdapter.getInstance().FollowTopic(topicId);
	}

	@Override
	public int UnFollowTopic(String topicId) {
		return GalnefenConnEvtAdapter.getInstance().UnFollowTopic(topicId);
	}

	@Override
	public int SendTopicMessage(String topicId, String title, String content,
			String content2, Long expireTime, String parentMsg, int level,
			int maxReplyNum, int allowReply, String type, String extendInfo,String time) {
		// expireTime is a boxed Long and is forwarded as is, without unboxing, so a null value
		// passes on to the adapter.
		return GalnefenConnEvtAdapter.getInstance().SendTopicMessage(topicId, title, content, content2, expireTime, parentMsg, level,maxReplyNum,allowReply,type,extendInfo,time);
	}

	@Override
	public int GetTopicHistoryMessage(String topicId, Long startTime, Long EndTime,
			int nMaxNum, boolean bAscending, String strReserve,String sessionID) {
		// The start and end times are boxed Longs. The ordering flag and the limit nMaxNum go to
		// the adapter unchanged.
		return GalnefenConnEvtAdapter.getInstance().GetTopicHistoryMessage(topicId, startTime, EndTime,nMaxNum,bAscending,strReserve,sessionID);
	}

	@Override
	public int GetTopicMsgNum(String topicId) {
		return GalnefenConnEvtAdapter.getInstance().GetTopicMsgNum(topicId);

	}

	@Override
	public int GetTopicUserNum(String topicId) {
		return GalnefenConnEvtAdapter.getInstance().GetTopicUserNum(topicId);

	}

	@Override
	public int GetTopN(String topicId) {
		return GalnefenConnEvtAdapter.getInstance().GetTopN(topicId);

	}

	@Override
	public int UpdateTopicUserInfo(String strNube, String strNickName,
			String strReserve) {
		return GalnefenConnEvtAdapter.getInstance().UpdateTopicUserInfo(strNube, strNickName, strReserve);

	}

	@Override
	public int TopicLogin(String uid,  String appKey, String nickName, String nube,String token,
			String reserve)
	{
		// The topic login takes its own uid, token and reserve values and is separate from Login.
		return GalnefenConnEvtAdapter.getInstance().TopicLogin(uid, appKey, nickName, nube, token,reserve);

	}
	
	@Override
	public int TopicLogout(){
		return GalnefenConnEvtAdapter.getInstance().TopicLogout();

	}
	
	@Override
	public void setFocusMode(AbstractCamera.FocusMode mode) {
		// Reaches the camera through the adapter's getAbstractCamera, which must return a non-null
		// camera for this call to work.
		GalnefenConnEvtAdapter.getInstance().getAbstractCamera().setFocusMode(mode);
		return;
	}

	@Override
	public int set4Gwifi(boolean isopen) {
		// Forwards the network switch flag and returns the adapter's int result.
		return GalnefenConnEvtAdapter.getInstance().set4Gwifi(isopen);
	}
	@Override
	public boolean get4GwifiState(){
		
		// The state comes from the adapter's getState_network.
		return  GalnefenConnEvtAdapter.getInstance().getState_network();
	}

	@Override
	public String DoIperfDetect(int downbanwidth, int timelength, int packagesize) {		
		// Forwards the bandwidth, time length and package size, and returns the adapter's string
		// result unchanged.
		return GalnefenConnEvtAdapter.getInstance().DoIperfDetect(downbanwidth, timelength, packagesize);
	}
}
