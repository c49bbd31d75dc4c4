package com.belvelio.control.map;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import com.belvelio.control.map.Bean.GlobalBean;
import com.belvelio.control.map.Bean.Location;
import com.belvelio.control.map.Bean.UpdateMapBean;
import com.belvelio.control.map.Bluetooth.BtSocketManager;
import com.belvelio.control.map.base.BaseMapActvity;
import com.belvelio.control.map.utils.CustomEditDialog;
import com.belvelio.control.map.utils.CustomImageDialog;
import com.belvelio.control.map.utils.CustomLoadDialog;
import com.belvelio.control.map.utils.CustomPromptDialog;
import com.belvelio.control.map.utils.FileUtils;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.SocketManager;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener, BtSocketManager.BtConnListener {

    private UpdateMapBean map = new UpdateMapBean();
    private GlobalBean globalBean = new GlobalBean();

    private boolean hasMap = false;
    private boolean isConnected = false;
    private boolean isStopBuildMessage = false;
    private boolean buildMapStatus = false;
    private boolean isTouchHome = false;

    private List<Location> listLocation;
    /** 命令集 */
    private MapCommand mapCommand;

    private String buildMapMode;

    private boolean isAgaConnectMap;
    private int agaConSum;
    private long endSaveMapTime;

    private Context context;
    private Handler mHandler = null;
    private BtSocketManager mBtSocketManager;
    private String path;
    private String robotNumber;
    public ImageView dismiss;
    public ImageView show;

    private String deviceAddress;
    private OutputStream outputStream;
    private BroadcastReceiver mReceiver;
    boolean isStopTestIpSatu;

    /**
     * 地图连接断开后的处理：新版本机器人在非新建状态下尝试重连
     *
     * @param flag 0为首次重连
     */
    private void onMapBuildDisConnected(int flag) {
        Log.e("ShowMapActivity", "isConnected = " + isConnected);
        if (isConnected) {
            if(versionNumber>=10) {
                // All queued callbacks and messages are dropped first, so nothing scheduled
                // earlier runs alongside the reconnect or disconnect handling.
                mHandler.removeCallbacksAndMessages(null);
                // Reconnecting is tried only on version 10+ robots that are not in NEW status. In
                // every other case message 46 is sent and the link is marked down.
                if(MapManager.getMapStatus()!=MapManager.mapBuildStatus.NEW.getId()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A save dialog left open after BUILDEND is closed before the same
                            // dialog is reused for the reconnect prompt.
                            if (MapManager.getMapStatus() == MapManager.mapBuildStatus.BUILDEND.getId() && mapSaveDialog != null && mapSaveDialog.isShowing()) {
                                mapSaveDialog.dismiss();
                            }
                            againConnectMap(flag);
                        }
                    });
                }else{
                    // A pending message 203 is cancelled so it cannot follow the disconnect
                    // message 46.
                    if (mHandler.hasMessages(203)) {
                        mHandler.removeMessages(203);
                    }
                    mHandler.sendEmptyMessage(46);
                    isConnected = false;
                }
            }else{
                if (mHandler.hasMessages(203)) {
                    mHandler.removeMessages(203);
                }
                mHandler.sendEmptyMessage(46);
                isConnected = false;
            }

        }
    }

    private void againConnectMap(int cnt) {
        // Message 105 fires after 20 s unless agaConSuccess removes it first. The connect attempt
        // itself starts after 5 s.
        mHandler.sendEmptyMessageDelayed(105, 20000);
        if (mapSaveDialog == null) {
            mapSaveDialog = new CustomLoadDialog(context, -1);
        }
        mapSaveDialog.setRotating(0);
        mapSaveDialog.setPercentage(-1);
        mapSaveDialog.setPoint(null);
        mapSaveDialog.setTitle("地图重连中...");
        dialogType = 1;
        mapSaveDialog.show();
        // A flag of 0 starts a new series and resets agaConSum. Any other value counts one more
        // attempt.
        if (cnt == 0) {
            agaConSum = 0;
        } else {
            agaConSum++;
        }
        isAgaConnectMap = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectMap();
            }
        }, 5000);
    }

    private void agaConSuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This acts only while a reconnect is running and its dialog is showing, so
                // ordinary connects give no toast.
                if (isAgaConnectMap && mapSaveDialog != null && mapSaveDialog.isShowing()) {
                    mHandler.removeMessages(105);
                    mapSaveDialog.dismiss();
                    agaConSum = 0;
                    isAgaConnectMap = false;
                    ShowToastUtil.getInstance().showToast(context, "重连成功");
                }
            }
        });
    }

    /**
     * 连接地图
     */
    private void connectMap() {
        // wifi and hotspot share the TCP path. Any other mode does nothing.
        if (buildMapMode.equals("wifi")||buildMapMode.equals("hotspot")) {
            connectRobot();
        } else if (buildMapMode.equals("bluetooth")) {
            mBtSocketManager = BtSocketManager.getInstance(this);
            connectDevice(deviceAddress);
        }
    }

    private boolean isContinue = true;
    /**
     * This sends the current position and angle to the Unity side as one JSON object.
     */
    public void reportLocation() {
                JSONObject jsonMapUpdate = new JSONObject();
                try {
                    jsonMapUpdate.put("locationx", globalBean.getLocationX());
                    jsonMapUpdate.put("locationy", globalBean.getLocationY());
                    jsonMapUpdate.put("locationangle", globalBean.getLocationAngle());
                    sendUnityMessage("ReceiveMsgMapReportLocation", jsonMapUpdate.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

    }

    private String locationSave;
    private String infoMapSave;
    private String errorStr;
    private String infoMapData;
    private String FurnStrinfo;

    private boolean isContinueSaveMap = false;
    /**
     * FurnStrinfo and locationSave are compared with equals, so both must be set, possibly to "",
     * before this runs. Robots above version 5 get a millisecond version stamp. Older ones with
     * neither part save infoMapSave alone.
     */
    private void mapDataSave() {
        long startSaveMapTime = System.currentTimeMillis();
        Log.e("ShowMapActivity", "startSaveMapTime" + startSaveMapTime);
        // The ping result arrives by callback. A failed ping only closes the save dialog and sends
        // message 83. The save below goes ahead either way.
        pingNet(new BaseMapActvity.OnpingNetCallback() {
            @Override
            public void onNetStatus(boolean b) {
                Log.e("ShowMapActivity", "======== NetUtil " + b);
                if (!b) {
                    dialogType = 0;
                    mapSaveDialog.dismiss();
                    mHandler.sendEmptyMessage(83);
                }
            }
        });
        // robotNumber is persisted before saving, since the download path is built from it.
        PreferencesUtils.putString(context, "robotNumber", robotNumber);
        if (versionNumber > 5) {
            Long saveMapTime = System.currentTimeMillis();
            // The stored marks are rebuilt from locationSave before the map string is assembled.
            SaveMapInsertLocation(locationSave);
            if (!FurnStrinfo.equals("") && !locationSave.equals("")) {//1、家具标识与坐标点都存在

                toDealMapDataStorage(0, 1, saveMapTime.toString());
            } else if (TextUtils.isEmpty(locationSave) && !FurnStrinfo.equals("")) {//2、坐标点不存在，家具标识存在
                toDealMapDataStorage(0, 2, saveMapTime.toString());
            } else if (!TextUtils.isEmpty(locationSave) && FurnStrinfo.equals("")) {//3、坐标点存在，家具标识不存在
                toDealMapDataStorage(0, 3, saveMapTime.toString());
            } else {//4、坐标点不存在，家具标识不存在
                toDealMapDataStorage(0, 4, saveMapTime.toString());
            }
        } else {
            SaveMapInsertLocation(locationSave);
            if (!FurnStrinfo.equals("") && !locationSave.equals("")) {//1、家具标识与坐标点都存在

                toDealMapDataStorage(1, 1, "");
            } else if (TextUtils.isEmpty(locationSave) && !FurnStrinfo.equals("")) {//2、坐标点不存在，家具标识存在
                toDealMapDataStorage(1, 2, "");
            } else if (!TextUtils.isEmpty(locationSave) && FurnStrinfo.equals("")) {//3、坐标点存在，家具标识不存在
                toDealMapDataStorage(1, 3, "");
            } else {//4、坐标点不存在，家具标识不存在
                saveRobotMapData(infoMapSave);
            }
        }
        endSaveMapTime = System.currentTimeMillis();
        Log.e("ShowMapActivity", "tt = " + (endSaveMapTime - startSaveMapTime));
    }
     // 分类处理地图存储内容
    private void toDealMapDataStorage(int type, int mode, String saveMapTime) {
        // With type 0 two strings are built. The door string is "<JHZ@DOOR>furn<JHZ@VERSION>time".
        // The map string is "map<JHZ>furn<JHZ>loc<JHZ@VERSION>time", leaving out parts that are
        // empty per mode. Type 1 writes the map string with no version tag.
        if (type == 0) {
            StringBuffer sbSaveMap = new StringBuffer();
            StringBuffer sbMap = new StringBuffer();
            switch (mode) {
                case 1://1、家具标识与坐标点都存在
                    sbSaveMap.append("<JHZ@DOOR>");
                    sbSaveMap.append(FurnStrinfo);
                    sbSaveMap.append("<JHZ@VERSION>");
                    sbSaveMap.append(saveMapTime);
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(FurnStrinfo);
                    sbMap.append("<JHZ>");
                    sbMap.append(locationSave);
                    sbMap.append("<JHZ@VERSION>");
                    sbMap.append(saveMapTime);
                    infoMapData = sbMap.toString();
                    break;
                case 2://2、坐标点不存在，家具标识存在
                    sbSaveMap.append("<JHZ@DOOR>");
                    sbSaveMap.append(FurnStrinfo);
                    sbSaveMap.append("<JHZ@VERSION>");
                    sbSaveMap.append(saveMapTime);
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(FurnStrinfo);
                    sbMap.append("<JHZ@VERSION>");
                    sbMap.append(saveMapTime);
                    infoMapData = sbMap.toString();
                    break;
                case 3://3、坐标点存在，家具标识不存在
                    sbSaveMap.append("<JHZ@VERSION>");
                    sbSaveMap.append(saveMapTime);
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(locationSave);
                    sbMap.append("<JHZ@VERSION>");
                    sbMap.append(saveMapTime);
                    infoMapData = sbMap.toString();
                    break;
                case 4://4、坐标点不存在，家具标识不存在
                    sbSaveMap.append("<JHZ@VERSION>");
                    sbSaveMap.append(saveMapTime);
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ@VERSION>");
                    sbMap.append(saveMapTime);
                    infoMapData = sbMap.toString();
                    break;
                default:
                    break;
            }
            //家具标识与版本存储到RobotSlaveMap中
            FileUtils.saveSlaveMap(context, "RobotSlaveMap", sbSaveMap.toString());
            mapCommand.saveDoorData(sbSaveMap.toString());
            saveRobotMapData(infoMapData);
        } else if (type == 1) {
            StringBuffer sbMap = new StringBuffer();
            switch (mode) {
                case 1://1、家具标识与坐标点都存在
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(FurnStrinfo);
                    sbMap.append("<JHZ>");
                    sbMap.append(locationSave);
                    infoMapData = sbMap.toString();
                    break;
                case 2://2、坐标点不存在，家具标识存在
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(FurnStrinfo);
                    infoMapData = sbMap.toString();
                    infoMapData = infoMapSave + "<JHZ>" + FurnStrinfo;
                    break;
                case 3://3、坐标点存在，家具标识不存在
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(locationSave);
                    infoMapData = sbMap.toString();
                    break;
                default:
                    break;
            }
            saveRobotMapData(infoMapData);
        }

    }

    private CustomLoadDialog mapSaveDialog = null;

    /**
     * 下载地图文件
     */
    private void mapDownloadFile() {
        path = "http://map-storage.example/" + robotNumber + "/RobotMap.txt";
        String mapFilePath = getApplicationContext().getFilesDir().getAbsolutePath();
        NetClient.getInstance(context).downloadFile(path, mapFilePath, new NetClient.DownloadListener() {

            @Override
            public void onSuccess(String filePath) {
                // Above version 9, message 89 takes over. Otherwise the file is parsed and then
                // deleted, so a later download never reads a leftover copy.
                if (versionNumber > 9) {
                    mHandler.sendEmptyMessage(89);
                } else {
                    String mapStr = FileUtils.readFileData(context, "RobotMap.txt");
                    Log.e("ShowMapActivity", " mapStr === " + mapStr);
                    parsingMapDate(mapStr);
                    FileUtils.cleanFiles(context, "RobotMap.txt");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Robots up to version 5 get no follow-up on failure. Newer ones send message 67
                // after 500 ms.
                if (versionNumber > 5) {
                    mHandler.sendEmptyMessageDelayed(67, 500);
                }

            }
        });
    }

    /**
     * 地图构建失败提示
     */
    private void buildFailTip() {
        // Any pending message 68 is replaced, so only one failure tip is queued. Versions up to 5
        // show none.
        if (versionNumber > 5) {
            Log.e("ShowMapActivity", "parsingMapDate 其他信息 : ");
            if (mHandler.hasMessages(68)) {
                mHandler.removeMessages(68);
            }
            errorStr = "由于上次构建地图未成功且机器人端清除地图失败！";
            mHandler.sendEmptyMessageDelayed(68, 1000);
        }

    }

    private long slaveMapVersionTime = 0;

    /**
     * 解析地图数据
     */
    public void parsingMapDate(String line) {
        // An empty download counts as a failed build. Text without "robot_map_save" is ignored.
        if (TextUtils.isEmpty(line)) {
            buildFailTip();
        } else {
            if (line.contains("robot_map_save")) {
                try {
                    JSONObject jsonObject = new JSONObject(line);
                    String mapInfo = jsonObject.getString("robot_map_save");
                    // An empty saved map while hasMap is set raises an error tip above version 5.
                    // Older robots delete the map instead.
                    if (TextUtils.isEmpty(mapInfo) && hasMap) {
                        if (versionNumber > 5) {
                            if (mHandler.hasMessages(68)) {
                                mHandler.removeMessages(68);
                            }
                            errorStr = "由于手机端地图出现异常，请删除机器人端地图，重新构建！";
                            mHandler.sendEmptyMessageDelayed(68, 1000);
                        } else {
                            mapCommand.DelMap();
                        }
                    } else {
                        String mapStr = mapInfo;
                        if (versionNumber > 5 && mapStr.contains("<JHZ@VERSION>")) {
                            // Element [1] is the text after the first version tag. It must be the
                            // decimal millisecond stamp that toDealMapDataStorage writes, or
                            // parseLong throws.
                            String str4 = mapStr.split("<JHZ@VERSION>")[1];
                            long mapVersionTime = Long.parseLong(str4);
                            Log.e("ShowMapActivity", "mapVersionTime " + mapVersionTime + " slaveMapVersionTime " + slaveMapVersionTime);
                            // If the downloaded map's stamp differs from slaveMapVersionTime,
                            // message 65 is queued (replacing any pending one) and parsing stops
                            // here. Setting isContinueSaveMap skips this check.
                            if (!isContinueSaveMap && mapVersionTime != slaveMapVersionTime) {
                                if (mHandler.hasMessages(65)) {
                                    mHandler.removeMessages(65);
                                }
                                mHandler.sendEmptyMessage(65);
                                return;
                            }
                            Log.e("ShowMapActivity", " strMap11 " + mapStr);
                            // Everything from the last "<" to the end is cut off, which removes
                            // the version tag. For example, "M<JHZ>F<JHZ@VERSION>123" becomes
                            // "M<JHZ>F".
                            mapStr = mapStr.replace(mapStr.substring(mapStr.lastIndexOf("<"), mapStr.length()), "");
                            Log.e("ShowMapActivity", " strMap22 " + mapStr);

                        }
                        if (mapStr.contains("<JHZ>")) {
                            String[] strMap = mapStr.split("<JHZ>");
                            // The part count matches the save layout. Three parts are map,
                            // furniture and locations. Two parts are map plus either locations or
                            // furniture, told apart by "locationJson". Any other count uses only
                            // the map part.
                            if (strMap.length == 3) {
                                sendUnityMessage("ReceiveMsgMapSaveData", strMap[0]);
                                sendUnityMessage("ReceiveMapFurnMsg", strMap[1]);
                                mapCommand.delMapLocationByType();
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONObject(strMap[2]).getJSONArray("locationJson");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        String location_name = jsonObject2.getString("location_name");
                                        String location_type = jsonObject2.getString("location_type");
                                        String location_x = jsonObject2.getString("location_x");
                                        String location_y = jsonObject2.getString("location_y");
                                        String location_angle = jsonObject2.getString("location_angle");
                                        listLocation.add(new Location(location_name, location_type, location_x, location_y, location_angle));
                                        mapCommand.insertMarkArea(location_name, location_type, location_x, location_y, location_angle);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendUnityMessage("ReceiveMapLocationMsg", strMap[2]);
                            } else if (strMap.length == 2) {
                                sendUnityMessage("ReceiveMsgMapSaveData", strMap[0]);
                                if (strMap[1].contains("locationJson")) {
                                    mapCommand.delMapLocationByType();
                                    JSONArray jsonArray = null;
                                    try {
                                        jsonArray = new JSONObject(strMap[1]).getJSONArray("locationJson");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            String location_name = jsonObject2.getString("location_name");
                                            String location_type = jsonObject2.getString("location_type");
                                            String location_x = jsonObject2.getString("location_x");
                                            String location_y = jsonObject2.getString("location_y");
                                            String location_angle = jsonObject2.getString("location_angle");
                                            listLocation.add(new Location(location_name, location_type, location_x, location_y, location_angle));
                                            mapCommand.insertMarkArea(location_name, location_type, location_x, location_y, location_angle);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    sendUnityMessage("ReceiveMapLocationMsg", strMap[1]);
                                } else {
                                    sendUnityMessage("ReceiveMapFurnMsg", strMap[1]);
                                }
                            } else {
                                sendUnityMessage("ReceiveMsgMapSaveData", strMap[0]);
                            }

                        } else {
                            sendUnityMessage("ReceiveMsgMapSaveData", mapStr);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Stored marks are cleared first, so repeated calls do not duplicate them in mapCommand.
     * listLocation is only appended to. A JSON error partway through leaves the earlier entries
     * inserted.
     */
    public void SaveMapInsertLocation(String location) {
        mapCommand.delMapLocationByType();
        if (!TextUtils.isEmpty(location)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONObject(location).getJSONArray("locationJson");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String location_name = jsonObject2.getString("location_name");
                    String location_type = jsonObject2.getString("location_type");
                    String location_x = jsonObject2.getString("location_x");
                    String location_y = jsonObject2.getString("location_y");
                    String location_angle = jsonObject2.getString("location_angle");
                    listLocation.add(new Location(location_name, location_type, location_x, location_y, location_angle));
                    mapCommand.insertMarkArea(location_name, location_type, location_x, location_y, location_angle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据当前对话框类型重新显示对话框
     */
    public void againEnter() {

        // dialogType records which dialog was last up and reopens it. Type 0 reopens nothing.
        switch (dialogType) {
            case 1:
                // Progress is optimizationIndex / frame_sum * 100 in float, so 30 of 120 frames
                // gives 25, not 0 as integer division would. With frame_sum 0 and index 0 the NaN
                // result casts to 0.
                if ((int) (((float) optimizationIndex / map.getFrame_sum()) * 100) == currentPercentage) {
                    if ((int) (((float) optimizationIndex / map.getFrame_sum()) * 100) == 0) {
                        // At 0 % message 43 is sent only while buildMapStatus is set. It is
                        // delayed 500 ms once after isStopBuildMessage, and the flag is then
                        // cleared.
                        if (buildMapStatus) {
                            if (!isStopBuildMessage) {
                                Log.i("=========", "send....");
                                mHandler.sendEmptyMessage(43);
                            } else {
                                isStopBuildMessage = false;
                                Log.i("=========", "send... 500.");
                                mHandler.sendEmptyMessageDelayed(43, 500);
                            }
                        }

                    } else {
                        // All frames are optimised, so message 41 follows after 500 ms instead of
                        // 43.
                        if (map.getFrame_sum() == optimizationIndex) {
                            mHandler.sendEmptyMessageDelayed(41, 500);
                        } else {
                            mHandler.sendEmptyMessage(43);
                        }
                    }
                } else {
                    currentPercentage = (int) (((float) optimizationIndex / map.getFrame_sum()) * 100);
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(currentPercentage);//设置进度百分比
                    mapSaveDialog.show();

                }
                // The save dialog is shown again whether or not the percentage changed.
                mapSaveDialog.show();
                break;
            case 2:
                editDialog.show();
                break;
            case 3:
                messageDialog.show();
                break;
            case 4:
                messageStartDialog.show();
                break;
            case 5:
                messageNewMapDialog.show();
                break;
            case 6:
                markDoorDialog.show();
                break;
            case 7:
                cDialog.show();
                break;
            case 8:
                sendSlaveMapMessageDialog.show();
                break;
        }

    }

    private int currentPercentage = 0;
    private int optimizationIndex = 0;
    private int dialogType = 0;
    private int versionNumber = 0;
    private CustomPromptDialog messageStartDialog = null, messageNewMapDialog = null, messageDialog = null, flowDialog = null;
    private CustomEditDialog editDialog = null;
    private CustomImageDialog markDoorDialog = null;
    private CustomPromptDialog cDialog = null;
    private CustomPromptDialog sendSlaveMapMessageDialog = null;

    @Override
    protected void onResume() {
        super.onResume();
        // isTouchHome makes onResume send message 47 once after 500 ms and then clears itself.
        if (isTouchHome) {
            Log.e("========>", "optimizationIndex == " + optimizationIndex);
            mHandler.sendEmptyMessageDelayed(47, 500);
            isTouchHome = false;
        }
        Log.e("========>", "onResume ");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The same control message is sent on stop and again in onDestroy.
        sendControlMessage(1, 5);
    }


    @Override
    protected void onDestroy() {
        try {
            // This blocks the main thread for 200 ms before teardown starts.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e("ShowMapActivity", "onDestroy");
        isContinue = false;
        isStopTestIpSatu = false;
        if(outputStream!=null){
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("ShowMapActivity", "mBtSocketManager" + mBtSocketManager);
        if (mBtSocketManager != null) {
            Log.e("ShowMapActivity", "closeBtConnect");
            mBtSocketManager.unRegisterConnectbyBt();
        }
        // mReceiver must have been registered, since unregisterReceiver throws otherwise.
        unregisterReceiver(mReceiver);
        if (messageStartDialog != null) {
            messageStartDialog.dismiss();
        }
        if (messageNewMapDialog != null) {
            messageNewMapDialog.dismiss();
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        if (flowDialog != null) {
            flowDialog.dismiss();
        }
        if (editDialog != null) {
            editDialog.dismiss();
        }
        if (markDoorDialog != null) {
            markDoorDialog.dismiss();
        }
        if (mapSaveDialog != null) {
            mapSaveDialog.dismiss();
        }
        sendControlMessage(1, 5);

        if (mHandler != null) {
            // Clearing the handler stops delayed runnables, such as the 5 s connectMap, from
            // firing during teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        // This ends the whole app process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }
}
