package com.belvelio.control.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.map.Bean.GlobalBean;
import com.belvelio.control.map.Bean.UpdateMapBean;
import com.belvelio.control.map.Bluetooth.BtSocketManager;
import com.belvelio.control.map.base.BaseMapActvity;
import com.belvelio.control.map.utils.FileUtils;
import com.belvelio.control.utils.L;
import com.belvelio.library.net.SocketManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives robot messages through both the TCP and the Bluetooth listener interfaces and turns
 * them into Handler messages and Unity calls. Most of the boolean fields below are one-shot
 * latches or flags that are read later on the handler side.
 */
public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener, BtSocketManager.BtConnListener {
    private UpdateMapBean map = new UpdateMapBean();
    private GlobalBean globalBean = new GlobalBean();
    /**
     * Cell buffer shared by map_update and map_optimize_update. It only ever grows, so after a
     * shorter frame the cells past that frame's length still hold older values.
     */
    private int[] updateDate;
    public int ChargingPileStatus = 0;
    public String currentBuildMapType = null;
    private boolean hasMap = false;
    public boolean isSaveMap = false;
    private boolean isBatteryLevel = false;
    private boolean isHasMapSendSuccess = false;
    private boolean isReportDate = false;
    private boolean isContinueReport = false;
    private boolean isClickBuildMap = false;
    private boolean isInChargingPile = false;
    private boolean isNewMap = false;
    private boolean judgeMapType = false;
    private boolean isStopBuildMessage = false;
    private boolean buildMapStatus = false;
    private boolean isChargingPileStatusTimeout = false;
    private boolean isBuildMapCrossingLine = false;
    private boolean isFlow = false;
    private boolean isBuildMapPattern = false;
    private boolean startSend = false;
    private boolean isLoadFrameClose = false;
    private boolean isSendSlave = false;
    private boolean isBackUpSuccess = false;
    private boolean isDelMapTimeOut = false;
    private boolean sendingStatus = true;
    private boolean isOptimizationTimeOut = false;
    private boolean isSOSMapExit = false;
    private boolean isSOSMapExitBroadcast = false;
    private boolean isStartWriteSlaveMap = false;
    private boolean isSendSlaveSuccess = false;
    private boolean isNeedRequestMapData;
    /**
     * Every branch of parseInputString posts to this handler, so it must be assigned before the
     * first message is parsed.
     */
    private Handler mHandler = null;
    private Context context;
    /**
     * Holds -2 until the first delDoor message arrives.
     */
    private int delDoorStatus = -2;
    private int optimizationIndex = 0;
    private int globalType = 0;
    private int editMapSendCurrentFrame;
    private int batteryLevel = 0;
    private int versionNumber = 0;
    private int isTimeFind = 0;
    private int isBt;
    private int isbt;
    private int buildMapStatusType;
    private int isFactoryReset = 0;
    private long slaveMapVersionTime = 0;
    int toDealClondOptMapSum;
    private String StrSplice;
    private String lastMapStrSplice;
    private int map_current_frame;
    private int map_frame_sum;


    /**
     * Dispatch works by substring search on the raw text, not by JSON key. One message can
     * therefore trigger several branches, in the order they appear here. A JSONException only
     * skips its own branch; parsing carries on with the next check. Empty or null input is
     * ignored.
     */
    public void parseInputString(String mInput) {
        if( TextUtils.isEmpty(mInput) ) {
            return;
        }

        // This message always ends parsing, whatever its status, so no later handler ever sees it.
        if(mInput.contains("buildMapDisConnected")) {
            try {
                JSONObject jsonObject = new JSONObject(mInput).getJSONObject("buildMapDisConnected");
                boolean status = jsonObject.getBoolean("status");
                Log.e("ShowMapActivity", "parseInputString: status "+status);
                if(status){
                    onMapBuildDisConnected(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // This branch does not return, so the same text is still checked by the branches below.
        if( mInput.contains("loadLastMapDataStatus") ) {
            try {
                JSONObject jsonObject = new JSONObject(mInput).getJSONObject("loadLastMapDataStatus");
                boolean isLoadLastMapDataFinish = jsonObject.getBoolean("isLoadLastMapDataFinish");
                Log.d("ShowMapActivity", "isLoadLastMapDataFinish : " + isLoadLastMapDataFinish);
                if (isLoadLastMapDataFinish) {
                    // Cancels the pending 88 first, so only the delayed 86 fires after the load
                    // has finished.
                    mHandler.removeMessages(88);
                    mHandler.sendEmptyMessageDelayed(86, 500L);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Frames of the last-map transfer are appended in arrival order. Only the END frame
        // triggers processing; earlier frames fall through to the checks below.
        if (mInput.contains("MAP-LAST-JHZ")) {

            Log.e("ShowMapActivity", "onSuccess mapStr ============ " + mInput);
                /*
                 * 收到<MAP-LAST-JHZ-END>代表到达最后一帧，拼接成一个完整字符串后处理
                 */
            if (mInput.contains("<MAP-LAST-JHZ-END>")) {

                String str = mInput.replace("<MAP-LAST-JHZ-END>", "");

                // The robot sends "-1" when it fails to read the data. The buffer is left as it is
                // and nothing is processed.
                if (str.equals("-1")) {
                    Log.d("ShowMapActivity", "parseInputString: 获取机器人端数据异常");
                    return;
                }
                lastMapStrSplice += str;
                toDealLastMapData(lastMapStrSplice);
                return;
            } else {
                String str = mInput.replace("<MAP-LAST-JHZ>", "");
                lastMapStrSplice += str;
            }
        }

        if (mInput.contains("mapRequestLastStatus")) {
            try {
                JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapRequestLastStatus");
                isNeedRequestMapData = jsonObject.getBoolean("isNeedRequestMapData");
                Log.d("ShowMapActivity", "parseInputString isNeedRequestMapData : "+isNeedRequestMapData +" isLoadFrameClose : "+isLoadFrameClose);
                if (isNeedRequestMapData) {
                    mHandler.sendEmptyMessage(90);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Any text containing "exitMap" skips every handler in the else block.
        if( mInput.contains("exitMap") ) {//退出地图
            mHandler.sendEmptyMessage(85);
        } else {
            // Optimized-map frames are accumulated in StrSplice, and the END frame hands over the
            // whole string.
            if (mInput.contains("MAP-JHZ")) {

                Log.e("ShowMapActivity", "onSuccess mapStr ============ " + mInput);
                /*
                 * 收到<MAP-JHZ-END>代表到达最后一帧，拼接成一个完整字符串后处理
                 */
                if (mInput.contains("<MAP-JHZ-END>")) {

                    String str = mInput.replace("<MAP-JHZ-END>", "");

                    // A "-1" END frame means the robot failed. It is counted in
                    // toDealClondOptMapSum, and the accumulated text is not processed.
                    if (str.equals("-1")) {
                        toDealClondOptMapSum++;
                        toDealOptMapOnFial();
                        return;
                    }
                    StrSplice += str;
                    toDealNewOptMap(StrSplice);
                    return;
                } else {
                    String str = mInput.replace("<MAP-JHZ>", "");
                    StrSplice += str;
                }
            }

            if( mInput.contains("sendSlaveMapState") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("sendSlaveMapState");
                    isSendSlaveSuccess = jsonObject.optBoolean("isSendSlaveSuccess");
                    mHandler.sendEmptyMessage(77);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("SOSMapExit") ) {//由于sos紧急情况，机器人已被其他设备接管，地图建立失败
                // When a broadcast has already flagged the SOS exit, that flag is used up once and
                // the user message is suppressed. Otherwise the message is shown after 1500 ms.
                if( isSOSMapExitBroadcast ) {
                    isSOSMapExit = true;
                    isSOSMapExitBroadcast = false;
                    return;
                }

                Message msg = Message.obtain();
                msg.what = 56;
                msg.obj = "由于sos紧急情况，机器人已被其他设备接管，地图建立失败";
                mHandler.sendMessageDelayed(msg, 1500L);
            }

            if( mInput.contains("delMapStatus") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("delMapStatus");
                    hasMap = jsonObject.optBoolean("isMap");
                    isDelMapTimeOut = jsonObject.optBoolean("isDelMapFail");
                    mHandler.sendEmptyMessage(66);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("backUpSlaveMapEnd") ) {//备份副图
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("backUpSlaveMapEnd");
                    isBackUpSuccess = jsonObject.optBoolean("status");
                    Log.e("ShowMapActivity", "parseInputString getMapStatus : " + MapManager.getMapStatus());
                    // The backup result is forwarded only after editing or building has ended; in
                    // any other map status it is recorded but not posted.
                    if (MapManager.getMapStatus() == MapManager.mapBuildStatus.EDITEND.getId()
                            || MapManager.getMapStatus() == MapManager.mapBuildStatus.BUILDEND.getId()) {
                        mHandler.sendEmptyMessage(61);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("mapBuildTimeFind") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapBuildTimeFind");
                    isTimeFind = jsonObject.optInt("isTimeFind");
                    mHandler.sendEmptyMessage(64);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("editMapStatus") ) {//优化地图进度
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("editMapStatus");
                    int editMapSendStatus = jsonObject.getInt("editMapSendStatus");
                    // editMapSendCurrentFrame is read only when versionNumber is above 8. getInt
                    // throws when the key is missing, and that would abort the whole branch.
                    if(versionNumber > 8){
                        editMapSendCurrentFrame = jsonObject.getInt("editMapSendCurrentFrame");
                    }
                    // Only 1 (progress) and -1 (timeout) are acted on; other status values are
                    // ignored.
                    if(editMapSendStatus == 1){
                        mHandler.sendEmptyMessage(63);
                    } else if(editMapSendStatus == -1){
                        isOptimizationTimeOut = true;
                        mHandler.sendMessage(mHandler.obtainMessage(74, Integer.valueOf(2)));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("sendSlaveMapStatus") ) {
                try {
                    Log.e("ShowMapActivity", "sendSlaveMapStatus "+mInput);
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("sendSlaveMapStatus");
                    sendingStatus = jsonObject.optBoolean("sendingStatus");
                    isBt = jsonObject.optInt("isBt");
                    mHandler.sendEmptyMessage(57);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("sendSlaveStatus") ) {
                try {
                    Log.e("ShowMapActivity", " sendSlaveStatus "+mInput);
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("sendSlaveStatus");
                    isSendSlave = jsonObject.optBoolean("isSendSlave");
                    hasMap = jsonObject.optBoolean("isHasMap");
                    slaveMapVersionTime = jsonObject.optLong("slaveMapVersionTime");
                    // This local isbt is separate from the field of the same name, which this
                    // branch leaves unchanged.
                    int isbt = jsonObject.optInt("isBt");
                    // Nothing is posted when there is no map. With a map, 58 or 57 is chosen by
                    // isBt, and 33 is always sent after it.
                    if (hasMap) {
                        Log.e("=========", "hasMap>>>>>Start>>>>>" + hasMap);
                        if( isbt == 1 ) {
                            mHandler.sendEmptyMessage(58);
                        } else if ( isbt == 2 ) {
                            mHandler.sendEmptyMessage(57);
                        }
                        mHandler.sendEmptyMessage(33);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("mapFlowStatus") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapFlowStatus");
                    isFlow = jsonObject.optBoolean("isFlow");
                    mHandler.sendEmptyMessage(53);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("sendMapData") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("sendMapData");
                    String mapData = jsonObject.optString("mapData");
                    parsingMapDate(mapData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Matches any text containing "version". versionNumber stays 0 until such a message
            // has been parsed, so until then every version check takes the older path.
            if( mInput.contains("version") ) {//地图版本获取
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("version");
                    versionNumber = jsonObject.optInt("versionNumber");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("BuildMapCondition") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("BuildMapCondition");
                    currentBuildMapType = jsonObject.optString("currentBuildMapType");
                    mHandler.sendEmptyMessage(51);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // A mapStatus payload itself carries a "buildMapStatus" field. The else below stops
            // that text from also running the buildMapStatus handler.
            if( mInput.contains("mapStatus") ) {//获取机器人端是否保存地图
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapStatus");
                    isHasMapSendSuccess = true;
                    // Robots reporting a versionNumber above 5 send the extended fields and get
                    // message 79. Older robots get 33, and only when a map exists.
                    if(versionNumber > 5) {
                        hasMap = jsonObject.optBoolean("isMap");
                        startSend = jsonObject.optBoolean("startSend");
                        buildMapStatusType = jsonObject.optInt("buildMapStatus");
                        // A buildMapStatus of 2 means building is already in progress, so the
                        // local map status is moved to BUILDING.
                        if( buildMapStatusType == 2 ){
                            MapManager.setMapStatus(MapManager.mapBuildStatus.BUILDING.getId());
                        }
                        isbt = jsonObject.optInt("isBt");
                        slaveMapVersionTime = jsonObject.optLong("slaveMapVersionTime");
                        // isFactoryReset keeps its previous value unless the key text appears in
                        // the object.
                        if (jsonObject.toString().contains("isFactoryReset")) {
                            isFactoryReset = jsonObject.optInt("isFactoryReset");
                        }
                        Log.e("=========", "hasMap>>>>>Start>>>>>" + hasMap);
                        mHandler.sendEmptyMessage(79);
                    } else {
                        hasMap = jsonObject.optBoolean("isMap");
                        if (hasMap) {
                            Log.e("=========", "hasMap>>>>>Start>>>>>" + hasMap);
                            mHandler.sendEmptyMessage(33);
                        }
                    }
                    // 28 is posted for both protocol versions.
                    mHandler.sendEmptyMessage(28);

                    Log.i("ShowMapActivity", "  hasMap start " + hasMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if( mInput.contains("buildMapStatus") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("buildMapStatus");
                        buildMapStatus = jsonObject.optBoolean("status");
                        // A successful build clears the optimization timeout. Robots above version
                        // 8 report effective coordinates; older ones get 43.
                        if(buildMapStatus) {
                            isOptimizationTimeOut = false;
                            if(versionNumber > 8) {
                                toDealMapEffectiveCoordinate();
                            } else {
                                mHandler.sendEmptyMessage(43);
                            }
                        } else {
                            mHandler.sendEmptyMessage(75);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("comAbnormalType") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("comAbnormalType");
                        isChargingPileStatusTimeout = jsonObject.optBoolean("statusType");
                        // The flag is cleared right after 49 is posted, so it is true only inside
                        // this block.
                        if( isChargingPileStatusTimeout ){
                            mHandler.sendEmptyMessage(49);
                            isChargingPileStatusTimeout = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("delDoor") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("delDoor");
                        delDoorStatus = jsonObject.optInt("delDoorStatus");
                        mHandler.sendEmptyMessage(39);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("outChargingPile") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("outChargingPile");
                        boolean outCpStatus = jsonObject.optBoolean("outCpStatus");
                        Log.e("ShowMapActivity", " outCpStatus "+outCpStatus + " " + isClickBuildMap);
                        // The reply is ignored unless the user started the build. On success the
                        // status is set to BUILDING before 7 and 16 are posted, in that order.
                        if( isClickBuildMap ){
                            if( outCpStatus ){
                                Log.e("ShowMapActivity", " outCpStatus start");
                                MapManager.setMapStatus(MapManager.mapBuildStatus.BUILDING.getId());
                                mHandler.sendEmptyMessage(7);
                                mHandler.sendEmptyMessage(16);
                                Log.e("ShowMapActivity", " outCpStatus end");
                            } else {
                                Log.e("ShowMapActivity", " outCpStatus fail");
                                mHandler.sendEmptyMessage(34);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("batteryLevelStatus") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("batteryLevelStatus");
                        batteryLevel = jsonObject.optInt("batteryLevel");
                        // A missing level reads as 0 through optInt and counts as low. That sets
                        // isBatteryLevel, which later changes how ChargingPileStatus and
                        // mapShuttleStatus replies are handled.
                        if (batteryLevel > 0) {
                            if (hasMap) {
                                mHandler.sendEmptyMessage(21);
                            } else {
                                mHandler.sendEmptyMessage(20);
                            }
                        } else {
                            isBatteryLevel = true;
                            mHandler.sendEmptyMessage(20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("ChargingPileStatus") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("ChargingPileStatus");
                        // A missing status reads as 0 through optInt.
                        ChargingPileStatus = jsonObject.optInt("status");
                        if (ChargingPileStatus == 0) {
                            if (isBatteryLevel) {
                                mHandler.sendEmptyMessage(22);
                            } else {
                                mHandler.sendEmptyMessage(15);
                            }
                        } else {
                            if (isBatteryLevel) {
                                mHandler.sendEmptyMessage(23);
                            } else if (isInChargingPile) {
                                mHandler.sendEmptyMessage(35);
                                isInChargingPile = false;
                            } else {
                                mHandler.sendEmptyMessage(26);
                            }
                        }
                        Log.i("ShowMapActivity", "ChargingPileStatus " + ChargingPileStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("saveStatus") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("saveStatus");
                        isSaveMap = jsonObject.optBoolean("isSaveMap");
                        if (isSaveMap) {
                            mHandler.sendEmptyMessage(30);
                        } else {
                            mHandler.sendEmptyMessage(31);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                if ( mInput.contains("mapShuttleStatus") ) {
                    try {
                        Log.e("ShowMapActivity", "mapShuttleStatus  " + mInput);
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapShuttleStatus");
                        String shuttleStatus = jsonObject.optString("touchStatus");
                        Log.e("ShowMapActivity", "shuttleStatus  " + shuttleStatus);
                        // A missing touchStatus becomes "" and is forwarded to Unity as it is. A
                        // success while the battery is low sends "true_succes" and clears the
                        // low-battery flag.
                        if (shuttleStatus.equals("success")) {
                            if (isBatteryLevel) {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "true_succes");
                                isBatteryLevel = false;
                            } else {
                                mHandler.sendEmptyMessage(25);
                            }
                        } else {
                            sendUnityMessage("ReceiveUpdateButtonMsg", shuttleStatus);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if ( mInput.contains("mapOutChargingPile") ) {
                    Log.e("ShowMapActivity", "mapOutChargingPile  " + mInput);
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapOutChargingPile");
                        String outChargingPileStatus = jsonObject.optString("outChargingPileStatus");
                        // "start" arms 48 to fire in 3000 ms. Any other status cancels it, so 48
                        // fires only when no end reply arrives within that time.
                        if (outChargingPileStatus.equals("start")) {
                            sendUnityMessage("ReceiveUpdateButtonMsg", "outCP");
                            mHandler.sendEmptyMessageDelayed(48, 3 * 1000L);
                            Log.e("ShowMapActivity", "OutChargingPile start");
                        } else {
                            mHandler.removeMessages(48);
                            sendUnityMessage("ReceiveUpdateButtonMsg", "navigation_succes");
                            Log.e("ShowMapActivity", "OutChargingPile stop " + outChargingPileStatus);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("global_postion") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("global_postion");
                        // globalType is updated only when the key text is present; otherwise the
                        // last value stays. A value of 2 also makes later map_update messages
                        // return early.
                        if(mInput.contains("globalType")){
                            globalType = jsonObject.getInt("globalType");
                            if( globalType == 2 ){
                                // 50 is posted only for the first crossing, because the latch is
                                // never cleared here. The return skips the position update and
                                // every later branch for this message.
                                if( !isBuildMapCrossingLine ){
                                    isBuildMapCrossingLine = true;
                                    mHandler.sendEmptyMessage(50);
                                }
                                return;
                            }
                        }

                        int locationX = jsonObject.getInt("locationX");
                        int locationY = jsonObject.getInt("locationY");
                        int locationAngle = jsonObject.getInt("locationAngle");
                        globalBean.setLocationAngle(locationAngle);
                        globalBean.setLocationX(locationX);
                        globalBean.setLocationY(locationY);
                        // While continuous reporting is on, the position is stored but 29 is not
                        // posted.
                        if( !isContinueReport )
                            mHandler.sendEmptyMessage(29);
                        L.d("ShowMapActivity", "locationX = " + locationX + "locationY = " + locationY + "locationAngle =  " + locationAngle);



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("mark_door") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mark_door");
                        double doorLocationX = jsonObject.getDouble("locationX");
                        double doorLocationY = jsonObject.getDouble("locationY");
                        double locationAngle = jsonObject.getDouble("locationAngle");
                        int locationIndex = -1;
                        // locationIndex stays -1 when the key is absent. Example of the string
                        // sent: "1.5,2.0,90.0,-1".
                        if( mInput.contains("locationIndex") )
                            locationIndex = jsonObject.optInt("locationIndex");
                        L.d("ShowMapActivity", "doorLocationX = " + doorLocationX + "doorLocationY = " + doorLocationY + "locationAngle =  " + locationAngle + " locationIndex = " + locationIndex);

                        String doorInfo = doorLocationX + "," + doorLocationY + "," + locationAngle + "," + locationIndex;
                        sendUnityMessage("ReceiveMsgDoor", doorInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("map_optimize_update") ) {
                    // Removes any pending 81 as soon as an optimized frame arrives.
                    if( mHandler.hasMessages(81)){
                        mHandler.removeMessages(81);
                    }

                    // The raw text is saved before it is parsed, so a malformed frame is still
                    // written. The first frame is written bare; each later one is prefixed with
                    // "<JHZ>" to separate frames. The latch is not reset here.
                    if(!isStartWriteSlaveMap) {
                        FileUtils.saveSlaveMap(context, "RobotSlaveMap", mInput);
                        isStartWriteSlaveMap = true;
                    } else {
                        FileUtils.saveSlaveMap(context, "RobotSlaveMap", "<JHZ>"+mInput);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("map_optimize_update");
                        // These locals shadow the fields of the same name; the fields are not
                        // updated.
                        int map_current_frame = jsonObject.getInt("map_current_frame");
                        int map_frame_sum = jsonObject.getInt("map_frame_sum");
                        int map_right_bottom_y = jsonObject.getInt("map_right_bottom_y");
                        int map_right_bottom_x = jsonObject.getInt("map_right_bottom_x");
                        int map_left_top_y = jsonObject.getInt("map_left_top_y");
                        int map_left_top_x = jsonObject.getInt("map_left_top_x");
                        JSONArray mapInfo = jsonObject.getJSONArray("map_info");
                        if( updateDate == null || updateDate.length < mapInfo.length() ) {
                            updateDate = new int[mapInfo.length()];
                        }
                        // Cells are copied without the 0xff mask that map_update applies. The
                        // result of toDealCheckMapData is not checked here.
                        for (int i = 0; i < mapInfo.length(); i++) {
                            updateDate[i] = mapInfo.getInt(i);
                        }
                        map.setCurrent_frame(map_current_frame);
                        map.setFrame_sum(map_frame_sum);
                        toDealCheckMapData(map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y);
                        map.setMapInfo(updateDate);
                        // When the frame index equals optimizationIndex, 45 and 107 are posted;
                        // any other frame posts 42.
                        if(map_current_frame == optimizationIndex){
                            mHandler.sendEmptyMessage(45);
                            mHandler.sendEmptyMessage(107);
                        }else{
                            mHandler.sendEmptyMessage(42);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("map_update") ) {
                    try {
                        // These flags are set before the globalType check, so they change even
                        // when the frame is then dropped.
                        isBuildMapPattern = true;
                        isReportDate = true;
                        if(buildMapStatus)
                            isStopBuildMessage = true;
                        if( globalType == 2 )
                            return;
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("map_update");
                        int map_right_bottom_y = jsonObject.getInt("map_right_bottom_y");
                        int map_right_bottom_x = jsonObject.getInt("map_right_bottom_x");
                        int map_left_top_y = jsonObject.getInt("map_left_top_y");
                        int map_left_top_x = jsonObject.getInt("map_left_top_x");
                        JSONArray mapInfo = jsonObject.getJSONArray("map_info");
                        // Only the first map_update decides isNewMap from the cell count and
                        // allocates a buffer of exactly that size.
                        if( !judgeMapType ) {
                            isNewMap = isNewMap(mapInfo.length());
                            updateDate = new int[mapInfo.length()];
                            judgeMapType = true;
                        }
                        if( updateDate == null || updateDate.length < mapInfo.length() ) {
                            updateDate = new int[mapInfo.length()];
                        }
                        for (int i = 0; i < mapInfo.length(); i++) {
                            // The mask keeps the low 8 bits, so signed byte values map to 0..255;
                            // for example -1 becomes 255 and -128 becomes 128.
                            updateDate[i] = mapInfo.getInt(i) & 0xff;
                        }
                        // On a false result the cells already copied stay in updateDate, but they
                        // are not applied and 107 is not posted.
                        if( !toDealCheckMapData(map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y) )
                            return;
                        map.setMapInfo(updateDate);
                        mHandler.sendEmptyMessage(107);
                        L.d("ShowMapActivity", "mapInfoInt " + " map_left_top_x : " + map_left_top_x
                                + ",  map_left_top_y: " + map_left_top_y + ",  map_right_bottom_x: " + map_right_bottom_x
                                + ",  map_right_bottom_y: " + map_right_bottom_y);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reached only when no branch has returned early.
                L.d("ShowMapActivity", "mInput: " + mInput);
    
            }
        }
    }

}
