package com.galnefen.connectevent.sdk;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.galnefen.connectevent.api.IAdvGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.ITopicGalnefenConnCB_2_4;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.DeviceDetectInfo;
import com.galnefen.connectevent.utils.LogUtil;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * @brief             对底层提供接口类
 * </pre>
 */
public class GalnefenConnEvtAdapter 
{
	/**
	 * Holds the handle of the current outgoing call as reported by event 10034, or -1 until then.
	 */
	private long curCallHandle = -1;
	
	private static ICommonGalnefenConnCB_V2_4 iCommonCB = null;
	private static IRecordGalnefenConnCB_V2_4 iRecordCB = null;
	private static IAdvGalnefenConnCB_V2_4 iAdvCB = null;
	private static IGroupGalnefenConnCB_V2_4 iGroupCB = null;
	private static ITopicGalnefenConnCB_2_4 iTopicCB=null;

	private static boolean isVideoMute = false;

	public static Context context = null;
	static String deviceId = "";

	public static boolean keepBack = false;
	
	/**
	 * Shared by all instances. Events 10004, 10005 and 10053 cancel message 110 on it.
	 */
	private static Handler eventHandler=new UIHandler();

	/**
	 * Read only by event 10053 to decide whether a device report follows the bandwidth result.
	 */
	private static boolean isForceDetect = false;

	/**
	 * Set to true whenever a video call (callType 2) arrives through event 10010 or 10044.
	 */
	public static boolean openDi = true;

	/**
	 * Its frame listener is cleared when the camera-close event (10026) arrives.
	 */
	SurfaceTexture mSurfaceTexture = null;

	/**
	 * 处理底层上报的事件，并分发给各回调
	 * @param msg 事件数据(json)
	 */
	private static void handleNotice(int eventid,String msg)
	{
		// Every event is first rebroadcast with an action made of the application package name
		// followed by the numeric event id, for example "com.example.app10008", before any
		// callback runs. This requires the static context to be set before the first event
		// arrives.
		sendBroadcase(context.getApplicationContext().getPackageName()+eventid, msg);
		

		// Each case maps one native event id to one callback. Ids without a case fall through to
		// default and are ignored after the broadcast above.
		switch (eventid) 
		{     
			case 10001://初始化回调
			{
				if(StringUtils.getIntValue("reason", msg)==0)
				{
					ManageLog.E("GalnefenConnEvtAdapter", "VERSION=Event4.1.3.9");
					// Local rotation, remote preview rotation and soft render colour format are
					// reset to 0 only when init succeeds. This happens before OnInit is delivered,
					// and OnInit fires for every reason code.
					getInstance().setLocalRotate(0);
					getInstance().setRemotePreviewUIRotate(0);
					getInstance().setSoftRenderColorFormat(0);
					ManageLog.E("GalnefenConnEvtAdapter", "setLocalRotate--setRemotePreviewUIRotate");
					
					// On successful init the unique id is read from native code first. Only when
					// it is empty is a device id generated and written back, so later reads return
					// the same value.
					deviceId = GalnefenConnEvtJni.GalnefenGetUniqueId();
					ManageLog.D("GalnefenConnEvtAdapter", "deviceId = "+deviceId);
					if(TextUtils.isEmpty(deviceId))
					{
						deviceId = getInstance().GetDeviceId();
						GalnefenConnEvtJni.GalnefenSetUniqueId(deviceId);
						ManageLog.D("GalnefenConnEvtAdapter", "deviceId="+deviceId);
					}
				}
				iCommonCB.OnInit(StringUtils.getIntValue("reason", msg));
				
				break;
			}
			case 10002://反初始化回调
			{
				iCommonCB.OnUninit(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10003://注册回调
			{
				
				iCommonCB.OnRegister(StringUtils.getIntValue("reason", msg),StringUtils.getStringValue("szNubeNum", msg));
				
				break;
			}
			case 10004://反注册回调
			{
				Log.e("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_UNREGISTER------");
				// Any pending message 110 on the event handler is cancelled when unregister
				// completes. Login (10005) and forced bandwidth detection (10053) cancel it too.
				eventHandler.removeMessages(110);
				iCommonCB.OnUnregister(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10005://登陆回调
			{
				eventHandler.removeMessages(110);
				iCommonCB.OnLogin(StringUtils.getIntValue("reason", msg));
				LogUtil.d("---getAbsolutePath"+context.getApplicationContext().getFilesDir().getAbsolutePath());
				// The render library path is set only on successful login, but setRenderLib runs
				// for every reason code.
				if(StringUtils.getIntValue("reason", msg)==0)
					GalnefenConnEvtAdapter.SetRKlibPath(context.getApplicationContext().getFilesDir().getAbsolutePath());
				setRenderLib();
				break;
			}
			case 10006://注销回调
			{
				if(iCommonCB!=null){
					iCommonCB.OnLogout(StringUtils.getIntValue("reason", msg));
					if(StringUtils.getIntValue("reason", msg)==0)
					{
					}
				}
				break;
			}
			case 10007://来电振铃回调
			{
				if(iCommonCB!=null)
					iCommonCB.OnRing(StringUtils.getStringValue("sid", msg));					
				break;
			}
			case 10008://链接建立成功
			{
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ON_CONNECT stopRing before");
				// Ringing stops before any media setup for the new connection.
				stopRing();
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ON_CONNECT stopRing end");

				// The camera size is set from the connection's media format before the analog
				// thread starts and before OnConnect, so the callback sees a configured camera.
				int videoFormat = StringUtils.getIntValue("mediaFormat", msg);
				Log.d("slk", "onConnect videoFormat="+videoFormat);
				getInstance().setCameraSizeByFormat(videoFormat);
				getInstance().startAnalogThread();
				if(iCommonCB!=null){
					iCommonCB.OnConnect(videoFormat
										,StringUtils.getStringValue("sid", msg));
				}
				break;
			}
			case 10009://链接断开
			{
				// Video mute and keepBack are reset on every disconnect, before ringing stops and
				// before the analog thread is released.
				isVideoMute = false;
				keepBack = false;
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ON_DISCONNECT stopRing before");
				stopRing();
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ON_DISCONNECT stopRing end");

				sendBroadcase("GALNEFEN_EVENT_SDK_ON_DISCONNECT", msg);
				// The analog thread started on connect (10008) is released before OnDisconnect is
				// delivered.
				getInstance().releaseAnalogThread();
				if(iCommonCB!=null){
					iCommonCB.OnDisconnect(StringUtils.getIntValue("reason", msg)
										   ,StringUtils.getStringValue("sid", msg)
										   ,StringUtils.getStringValue("jsonData", msg));

					// After the disconnect callback, the UI is told to stop the camera preview
					// only when view status 2 is set and no native camera context is available.
					if(getInstance().isViewStatus(2) && ! getInstance().isNativeContext4CameraAvailable() ){
						if(iCommonCB!=null)
							iCommonCB.OnStopCameraPreview();
					}
					
					// The stress-test disconnect broadcast is skipped when
					// CommonUtil.isFastDoubleClick reports a repeat within its interval.
					if(!CommonUtil.isFastDoubleClick())
						sendBroadcase("SLK_4_STRESS_DISCONNECT", null);
				}
				break;
			}
			case 10010://新来电回调
			{
				String cad = StringUtils.getStringValue("szExtendSignalInfo", msg);
				// Video calls (callType 2) set openDi, even when no common callback is registered.
				if(StringUtils.getIntValue("callType", msg)==2){
					openDi = true;
				}
				if(iCommonCB!=null){
					int callType = StringUtils.getIntValue("callType", msg);
					// callBefore runs with the call type before the application hears of the new
					// call.
					getInstance().callBefore(callType);
					iCommonCB.OnNewcall(StringUtils.getStringValue("szCallerNum", msg)
							, StringUtils.getStringValue("szCallerNickname", msg)
							, StringUtils.getStringValue("sid", msg)
							, callType, cad);
				}
				break;
			}
			
			case 10023://在线状态通知
			{
				iCommonCB.OnNewOnlineNotify(StringUtils.getStringValue("sender", msg), 
											StringUtils.getStringValue("notifyInfo", msg));
				break;
			}			
			case 10024://远程摄像头状态
			{
				
				if(iCommonCB!=null)
				{
					iCommonCB.OnRemoteCameraEnabled(StringUtils.getIntValue("bEnabled", msg)!=0);
				}
				break;
			}
			
			case 10014://排队回调
			{
				if(iCommonCB!=null)
				{
					iCommonCB.OnMakeCallQueuePos(StringUtils.getStringValue("accessNum", msg), 
												 StringUtils.getIntValue("pos", msg));
				}
				break;
			}			
			
			case 10016://将其它人踢下线的回调
			{
				if(iCommonCB!=null)
					iCommonCB.OnOccupyingAgent(StringUtils.getStringValue("seqId", msg), 
							 				   StringUtils.getIntValue("reason", msg),
									StringUtils.getStringValue("nubeNum", msg));
				break;
			}			
			case 10015://坐席排队状态回调
			{
				iCommonCB.OnOccupyingAgentQueuePos(StringUtils.getStringValue("accessNum", msg), 
						 				   StringUtils.getIntValue("pos", msg));
				break;
			}			
			
			case 10025://开启摄像机的回调
			{
				// The callHandler string is parsed to a long and stored as the native camera
				// context before OnStartCameraPreview is called.
				long handle = Long.parseLong(StringUtils.getStringValue("callHandler", msg));
				int vFormat = StringUtils.getIntValue("videoFormat", msg);
				
				getInstance().setNativeContext4Camera(handle);
				if(iCommonCB!=null)
					iCommonCB.OnStartCameraPreview(vFormat);				
				break;
			}		
			case 10026://关闭摄像机的回调
			{
				// Setting 0 clears the native camera context. The frame listener is then detached
				// before the camera stops, so no frame callbacks arrive during teardown.
				getInstance().setNativeContext4Camera(0);

				SurfaceTexture surfaceTexture = getInstance().mSurfaceTexture;
				if(surfaceTexture != null){
					surfaceTexture.setOnFrameAvailableListener( null );
				}
				getInstance().stopCamera_();
				break;

			}		
			case 10027://刷新摄像头
			{
				int videoFormat_t = StringUtils.getIntValue("videoFormat", msg);
				// The camera size is updated to the new format before the restart so the restarted
				// camera uses it.
				getInstance().setCameraSizeByFormat(videoFormat_t);
				ManageLog.D("GalnefenConnEvtAdapter","tryRestartCamera() begin----");
				getInstance().tryRestartCamera(videoFormat_t);
				ManageLog.D("GalnefenConnEvtAdapter","tryRestartCamera() end------");
				break;
			}
			case 10054://makecall结束
			{
				if(iCommonCB!=null)
					iCommonCB.OnMakecallEnd();
				break;
			}	
			case 10055://网络qos
			{
				if(iCommonCB!=null)
					iCommonCB.OnNetQosNotify(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10076://iperf检测
			{
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ONDOIPERFDETECT=76");
				iCommonCB.OnDoIperfDetect(StringUtils.getIntValue("reason", msg), 
						StringUtils.getStringValue("res", msg));
				break;
			}
			case 10070://网络qos
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_UP_DOWN_NET_QOS: "+msg);
				// updown and level arrive as strings and are parsed to ints here.
				iCommonCB.OnUpDownNetQosNotify(Integer.parseInt(StringUtils.getStringValue("updown", msg)), 
						Integer.parseInt(StringUtils.getStringValue("level", msg)), 
						StringUtils.getStringValue("data", msg));
				break;
			}
			case 10046:
			{
				if(iCommonCB!=null){
					ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_LOG_UPLOAD_CALL_BACK");
					iCommonCB.OnUploadLog(StringUtils.getIntValue("reason", msg));
				}
				break;
			}
			case 10045://SDK调试信息
			{
				if(iCommonCB!=null)
					iCommonCB.OnSDKDebugInfo(StringUtils.getStringValue("debugInfo", msg));
				break;
			}			
			case 10022://上传在线状态回调
			{
				if(iCommonCB!=null)
					iCommonCB.OnSendOnlineNotify(StringUtils.getIntValue("reason", msg), 
												 StringUtils.getIntValue("seqNum", msg));
				break;
			}				
			case 10020://完成截屏事件
			{	
				iRecordCB.OnTakePicture(StringUtils.getIntValue("reason", msg), 
												 StringUtils.getIntValue("seqNum", msg),
												 StringUtils.getStringValue("picPath", msg));							
				break;
			}			
			case 10021://录制回调
			{
				iRecordCB.OnRecord(StringUtils.getIntValue("reason", msg), 
									 StringUtils.getIntValue("type", msg),
									 StringUtils.getStringValue("recPath", msg));
				break;
			}			
			
			case 10017://发消息的回调
			{
				if(iCommonCB!=null)
				{
					String time = StringUtils.getStringValue("sendTime", msg);
							
					// An empty sendTime is replaced by the current time in milliseconds.
					iCommonCB.OnIM_SendMessage(StringUtils.getStringValue("msgId", msg), 
							StringUtils.getIntValue("result", msg),
							Long.parseLong((time.trim().equals(""))
								||(StringUtils.getStringValue("sendTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("sendTime", msg))
												);
				}
				break;
			}			
			case 10019://上传消息的回调
			{
				iCommonCB.OnIM_Upload(StringUtils.getStringValue("seqId", msg), 
									   StringUtils.getStringValue("urlJson", msg));
				break;
			}						
			case 10018://新消息回调
			{
				String thumUrl,text;
				// The message body is a nested JSON string under "context". This local variable
				// hides the static context field for the rest of this case. Missing text and
				// thumbUrl become "".
				String context =StringUtils.getStringValue("context", msg)==null?"": StringUtils.getStringValue("context", msg);
				text = StringUtils.getStringValue("text", context)==null?"":StringUtils.getStringValue("text", context);
				thumUrl = StringUtils.getStringValue("thumbUrl", context)==null?"":StringUtils.getStringValue("thumbUrl", context);
				int durationSec = StringUtils.getIntValue("durationSec", context);								
				iCommonCB.OnIM_NewMsgArrive(	StringUtils.getStringValue("msgType", msg), 
												StringUtils.getStringValue("title", msg), 
												StringUtils.getStringValue("sender", msg), 
												StringUtils.getStringValue("msgId", msg), 
												text,
												thumUrl, 
												StringUtils.getStringValue("nickName", msg), 
												StringUtils.getStringValue("sendTime", msg), 
												durationSec,
												Long.parseLong((StringUtils.getStringValue("serverTime", msg).trim().equals(""))||(StringUtils.getStringValue("serverTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("serverTime", msg)),
												StringUtils.getStringValue("ArrivedTime", msg),
												StringUtils.getStringValue("appExtendInfo", msg)								
									   );
				break;
			}			
			case 10028://合并转发的回调
			{
				if(iCommonCB!=null)
					iCommonCB.OnIM_SendMessageComb(StringUtils.getStringValue("msgId", msg), 
							StringUtils.getIntValue("result", msg),
							Long.parseLong(StringUtils.getStringValue("sendTime", msg).equals("")
									|| (StringUtils.getStringValue("sendTime", msg) == null) ? "0"
									: StringUtils.getStringValue("sendTime", msg)));
				break;
			}			
			case 10080://获取历史信息的回调
			{
				if(iCommonCB!=null)
					iCommonCB.onGetHistoryMsg(StringUtils.getIntValue("reason", msg), 
											  StringUtils.getIntValue("nSeq", msg),
											  StringUtils.getStringValue("strData",msg));
				break;
			}			
			case 10081://将消息标记为已读的回调
			{
				if(iCommonCB!=null)
					iCommonCB.onMarkMsgRead(StringUtils.getIntValue("reason", msg), 
											StringUtils.getStringValue("strData", msg), 
											StringUtils.getIntValue("nSeq", msg));
				break;
			}
			case 10082://设置4g/wifi下发
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_SET_4GWIFI: "+msg);
				// This payload is a bare integer, not JSON, so the whole message is parsed.
				iCommonCB.OnSet4Gwifi(Integer.valueOf(msg));
				break;
			}
			case 10071://主题话题操作
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_TOPIC_OPERATE data="+msg);
				// Without a topic callback the event is only logged.
				if(iTopicCB==null)
				{
					ManageLog.D("GalnefenConnEvtAdapter", "iTopicCB == null");
					break;
				}
				iTopicCB.OnTopicOperateCallback(StringUtils.getStringValue("operateName", msg),
						StringUtils.getIntValue("operateNum", msg), StringUtils.getIntValue("code", msg),
						StringUtils.getStringValue("desc", msg),
						StringUtils.getStringValue("msgid", msg), StringUtils.getStringValue("topic_id", msg));

				break;
			}
			case 10072://接收到主题消息
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_TOPIC_MESSAGE_ARRIVED data="+msg);
				if(iTopicCB!=null)
				{
					iTopicCB.OnTopicNewMsgArrived(StringUtils.getStringValue("jsonTopic", msg));
				}
				break;
			}
			case 10073://主题事件通知
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_TOPIC_EVENT_ARRIVED data="+msg);
				if(iTopicCB!=null)
				{
					iTopicCB.OnTopicEventNotify(StringUtils.getStringValue("jsonEvent", msg), StringUtils.getStringValue("topic_id", msg));
				}
				break;
			}
			case 10037:
			{
				String message = StringUtils.getStringValue("message", msg);
				int seqId = StringUtils.getIntValue("seq", msg);
				iGroupCB.OnGroupOperateCallBack(StringUtils.getIntValue("result", msg), 
						StringUtils.getIntValue("type", msg)
						, message, seqId);
				break;
			}
			case 10038:
			{
				String message = StringUtils.getStringValue("message", msg);
				int seqId = StringUtils.getIntValue("seq", msg);
				iGroupCB.OnNewGroupEventNotify(StringUtils.getIntValue("type", msg),message, seqId);
				break;
			}
			case 10039://群发消息的回调
			{
				// For group sends, an empty sendTime is passed as 0. Otherwise the parsed time is
				// passed.
				if(StringUtils.getStringValue("sendTime", msg).trim().equals(""))

				{
					iGroupCB.OnGroupSendMsg(StringUtils.getStringValue("msgId", msg), 
								0,
							   StringUtils.getIntValue("result", msg));
					break;
				}
				else{
					String time = StringUtils.getStringValue("sendTime", msg);
					
					
					iGroupCB.OnGroupSendMsg(StringUtils.getStringValue("msgId", msg), 
								Long.parseLong((time.trim().equals(""))
										||(StringUtils.getStringValue("sendTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("sendTime", msg)),
							   StringUtils.getIntValue("result", msg));
					break;
				}
			}
			case 10040://新消息到达回调
			{
				String thumUrl;
				String context =StringUtils.getStringValue("context", msg);
				String text = StringUtils.getStringValue("text", context);
				thumUrl = StringUtils.getStringValue("thumbUrl", context);
				int durationSec = StringUtils.getIntValue("durationSec", context);
				// serverTime stays 0 when the field is null or empty. Otherwise it is parsed as a
				// long.
				long severtime = 0L;
				if(StringUtils.getStringValue("serverTime", msg)==null||StringUtils.getStringValue("serverTime", msg).equals("")){
					ManageLog.D("GalnefenConnEvtAdapter", "serverTime=null");
				}
				else{
					ManageLog.D("GalnefenConnEvtAdapter", "serverTime="+StringUtils.getStringValue("serverTime", msg));
					severtime = Long.parseLong((StringUtils.getStringValue("serverTime", msg).trim().equals(""))||(StringUtils.getStringValue("serverTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("serverTime", msg));
					ManageLog.D("GalnefenConnEvtAdapter", "serverTime=long()"+Long.parseLong((StringUtils.getStringValue("serverTime", msg).trim().equals(""))||(StringUtils.getStringValue("serverTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("serverTime", msg)));
				}
				iGroupCB.OnGroupNewMsgArrive(StringUtils.getStringValue("msgType", msg),
						StringUtils.getStringValue("sender", msg), 
						StringUtils.getStringValue("msgId", msg), 
						text,
						thumUrl, 
						StringUtils.getStringValue("nickName", msg), 
						StringUtils.getStringValue("sendTime", msg), 
						durationSec,
						StringUtils.getStringValue("groupID", msg),
						severtime,
						StringUtils.getStringValue("ArriveTime", msg),
						StringUtils.getStringValue("appExtendInfo", msg));
				break;
			}
			case 10047://群发合并转发的回调
			{
				// A group combined forward with an empty sendTime is reported with time 0, and a
				// missing msgId becomes "".
				if(StringUtils.getStringValue("sendTime", msg).trim().equals("")||StringUtils.getStringValue("sendTime", msg)==null)
				{	
					iGroupCB.OnGroupSendMsgComb(StringUtils.getStringValue("msgId", msg)==null?"":StringUtils.getStringValue("msgId", msg), 
							0,
							   StringUtils.getIntValue("result", msg));
				}
				else{
					String time = StringUtils.getStringValue("sendTime", msg);
					
					
					iGroupCB.OnGroupSendMsgComb(StringUtils.getStringValue("msgId", msg), 
								Long.parseLong((time.trim().equals(""))
										||(StringUtils.getStringValue("sendTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("sendTime", msg)),
							   StringUtils.getIntValue("result", msg));
				}
				break;
			}
			case 10030://坐席被断开的回调
			{
				iCommonCB.OnAgentDisconnect(StringUtils.getStringValue("guid", msg), 
						StringUtils.getIntValue("reason", msg),
						StringUtils.getStringValue("agentNum", msg));
				break;
			}
			case 10031://新来电通知(白名单)
			{
				if(iCommonCB!=null)
					iCommonCB.OnNewPermitUserCall(StringUtils.getStringValue("guid", msg), 
									 StringUtils.getStringValue("agentNum", msg),
									 StringUtils.getIntValue("callType", msg));
				break;
			}
			case 10032://新来电通知(黑名单)
			{
				iCommonCB.OnNewUnPermitUserCall(StringUtils.getStringValue("guid", msg), 
						 					 	StringUtils.getStringValue("agentNum", msg),
						 					 	StringUtils.getIntValue("callType", msg));
				break;
			}			
			case 10033://请求cdr数据回调
			{
				ManageLog.E("GalnefenConnEvtAdapter", "cdr come from jni---");
				if(iCommonCB!=null)
					iCommonCB.OnCdrNotify(StringUtils.getStringValue("cdrInfo", msg));
				break;
			}			
			case 10034://makecall回调上来的call hander
			{
				String callHandler = StringUtils.getStringValue("callHandler", msg);
				// The handle is stored for later calls and no callback is made. It keeps its
				// initial -1 until this event arrives.
				getInstance().curCallHandle = Long.parseLong(callHandler);					
				break;
			}			
			case 10056:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_CREATEADVCALL: "+StringUtils.getIntValue("reason", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvCreateCall(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10057:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_ADDMEMBER: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvAddMember(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10058:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_ADDMEMBER: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvHold(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10059:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_RESUME: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvReusume(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10060:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_MONITOR: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvMonitor(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10061:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_ENABLEMEDIA: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvEnableMedia(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10062:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_REDIRECTCALL: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvRedirectCall(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10063:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_REMOVEMEMBER: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvRemoveMember(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10064:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_GETCALLINFO: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvGetCallInfo(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10065:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_SETREMOTEVIDEO: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvSetRemoteVideo(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10066:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_SETDEFAULTVIDEO: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvSetDefaultVideo(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10067:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_SETREMOTEAUDIO: "+StringUtils.getIntValue("reason", msg) +" "+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnSetRemoteAudio(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10068:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_BROADCAST_MSG_ARRIVED data="+msg);
				if(iAdvCB != null){
					iAdvCB.OnBroadCastMsgArrived(msg);
				}
				break;
			}
			case 10069:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_DETECT_CALL_RESULT_NOTIFY data="+msg);
				if(iAdvCB != null){
					// The detection broadcast is sent only when an advanced callback is
					// registered.
					sendBroadcase("OnDetectCallResultNotify", msg);
					iAdvCB.OnDetectCallResultNotify(StringUtils.getIntValue("result", msg),StringUtils.getStringValue("info", msg));
				}
				break;
			}
			case 10035://上传文件进度
			{
				ManageLog.E("GalnefenConnEvtAdapter", "from jni-uploadPercent----");
				int total = StringUtils.getIntValue("total", msg);
				int now = StringUtils.getIntValue("now", msg);
				ManageLog.E("GalnefenConnEvtAdapter", "from jni-uploadPercent-total:"+total+"now:"+now);
				// A zero total is dropped here so the division below never runs with a zero
				// divisor. A zero "now" is reported directly as 0 without formatting.
				if(total == 0){
					ManageLog.E("GalnefenConnEvtAdapter", "total percent=0");
					break;
				}
				if(now==0){
					iCommonCB.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", msg), now);
					break;
				}
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(2);
				// Percent is rounded to at most two fraction digits, parsed back and truncated to
				// an int. For example, now=512 and total=2048 give 25.0, formatted "25", reported
				// as 25; now=3 and total=1000 give 0.3, reported as 0.
				String result = numberFormat.format((float)now/(float)total*100);
				float myfloat = Float.parseFloat(result);
				if(myfloat<1){
					iCommonCB.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", msg), 0);
				}
				
				iCommonCB.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", msg), (int)myfloat);
				break;
			}
			case 10036://远端旋转角度
			{
				log("GALNEFEN_ANDROID_ON_REMOTEROTATE="+StringUtils.getIntValue("remoteRotate", msg));
				// The remote rotation is kept in CallingData. Listeners then get a broadcast whose
				// payload is the literal string "null" and must read the value from CallingData.
				CallingData.setRemoterotate(StringUtils.getIntValue("remoteRotate", msg));
				sendBroadcase("GALNEFEN_ROTATE", "null");
				
				break;
				
			}
			case 10050:
			{
				iCommonCB.OnSetExclusiveQueue(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10051:
			{
				iCommonCB.OnRedirectCall(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10052:
			{
				iCommonCB.OnRedirectCallProcessing(StringUtils.getStringValue("num", msg));
				break;
			}
			case 10048:
			{
				sendBroadcase("GALNEFEN_ON_FIRST_I_FRAME", "null");
				iCommonCB.OnFirstIFrameArrive();
				break;
			}
			case 10049:
			{
				iCommonCB.X1AlarmNotify(msg);
				break;
			}
			case 10053:
			{
				eventHandler.removeMessages(110);
				iCommonCB.OnForceDetectBW(StringUtils.getIntValue("upBw", msg), StringUtils.getIntValue("downBw", msg));
				// The bandwidth result is always delivered. Only when forced detection is on is
				// the device report also built, combining the raw event, the video ability and the
				// authority.
				if (isForceDetect) {
					String deviceInfo = "";
					try {
						deviceInfo = new JSONObject()
								.put("bw", msg)
								.put("videoAbility",
										DeviceDetectInfo
												.getDeviceMyAbility(context))
								.put("authority",
										DeviceDetectInfo.getAuthority())
								.toString();
					} catch (JSONException e) {
						// If the JSON cannot be built, deviceInfo stays "" and OnDetectDevice is
						// still called with it.
						e.printStackTrace();
					}
					iCommonCB.OnDetectDevice(deviceInfo);
				}
				break;
			}
			case 10041://token登录回调
			{
				if(iCommonCB!=null){
					iCommonCB.OnLoginWithToken(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("token", msg));
					// After token login, the render library path and the render library are set
					// whatever the reason code. Both steps are skipped when no common callback is
					// registered.
					GalnefenConnEvtAdapter.SetRKlibPath(context.getApplicationContext().getFilesDir().getAbsolutePath());
					setRenderLib();
				}
				break;
			}
			case 10042:
			{
				if(iCommonCB!=null){
					iCommonCB.OnSendShortMsg(StringUtils.getIntValue("msgId", msg), StringUtils.getIntValue("reason", msg));
				}
				break;
			}
			case 10043:
			{
				if(iCommonCB!=null){
					iCommonCB.OnNewShortMsgArrive(StringUtils.getStringValue("sender", msg), StringUtils.getStringValue("message", msg));
				}
				break;
			}
			case 10044://监控来电回调
			{
				String cadmoni = StringUtils.getStringValue("szExtendSignalInfo", msg);
				// For video monitor calls (callType 2), openDi is set and calibration property 1
				// is pushed to native code before OnNewMonicall.
				if(StringUtils.getIntValue("callType", msg)==2){
					openDi = true;
					GalnefenConnEvtJni.SetCalibrationProperty(1);
					ManageLog.D("GalnefenConnEvtAdapter", "\u89c6\u9891\u5165\u547c\u53eb \u6ef4\u58f0\u68c0\u6d4bend---");
				}
				iCommonCB.OnNewMonicall(StringUtils.getStringValue("szCallerNum", msg),
						StringUtils.getStringValue("szCallerNickname", msg),
						StringUtils.getStringValue("sid", msg), StringUtils.getIntValue("callType", msg), cadmoni);
				break;
			}
			case 10077://通知 话题操作 结果
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_OnImTopicMsgNumOperate: "+msg);
				// operateNum, code and count arrive as strings and are parsed to ints.
				iTopicCB.OnImTopicMsgNumOperate(StringUtils.getStringValue("operateName", msg),
						Integer.parseInt(StringUtils.getStringValue("operateNum",msg)),
						Integer.parseInt(StringUtils.getStringValue("code", msg)), 
						StringUtils.getStringValue("desc", msg), 
						Integer.parseInt(StringUtils.getStringValue("count", msg)),
						StringUtils.getStringValue("topic_id", msg));
				break;
			}
			case 10078://回调历史消息
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_OnImHistoryMsgArrivel: "+msg);
				// count arrives as a string and is parsed to an int.
				iCommonCB.OnImHistoryMsgArrive(StringUtils.getStringValue("msgArray", msg), 
						Integer.parseInt(StringUtils.getStringValue("count", msg)),
						StringUtils.getStringValue("ArrivedTime", msg));
				break;
			}
			case 10079://回调话题历史操作结果
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_OnImTopicHistoryOperate: "+msg);
				iTopicCB.OnImTopicHistoryOperate(StringUtils.getStringValue("operateName", msg),
						Integer.parseInt(StringUtils.getStringValue("operateNum",msg)),
						Integer.parseInt(StringUtils.getStringValue("code", msg)), 
						StringUtils.getStringValue("desc", msg), 
						StringUtils.getStringValue("index", msg),
						StringUtils.getStringValue("topic_id", msg));
				break;
			}
			default:
				break;
		}
	}
	
	

}
