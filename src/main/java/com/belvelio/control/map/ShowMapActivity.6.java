package com.belvelio.control.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.belvelio.control.map.Bean.EditMapBean;
import com.belvelio.control.map.Bean.Location;
import com.belvelio.control.map.Bean.UpdateMapBean;
import com.belvelio.control.map.Bluetooth.BtSocketManager;
import com.belvelio.control.map.base.BaseMapActvity;
import com.belvelio.control.map.constants.VoiceMapEntries;
import com.belvelio.control.map.utils.CustomEditDialog;
import com.belvelio.control.map.utils.CustomImageDialog;
import com.belvelio.control.map.utils.CustomLoadDialog;
import com.belvelio.control.map.utils.CustomPromptDialog;
import com.belvelio.control.map.utils.FileUtils;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.net.SocketManager;
import com.ren001.control.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen that drives the Unity map view over TCP or Bluetooth. Its state lives in flags that
 * handleMessage advances.
 */
public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener, BtSocketManager.BtConnListener {

    public static String robotName;
    /**
     * Static, so the last receive time is shared by every instance. It is read against
     * elapsedRealtime.
     */
    private static long lastMapReceiverTime = 0L;
    private String SaveType;
    private String delDoorIndex;
    private String errorStr;
    private String instructionType;
    /**
     * Separate from isbt; only message 57 reads isBt.
     */
    private int isBt;
    private boolean isNeedRequestMapData;
    private String mData;
    private MapCommand mapCommand;
    private OutputStream outputStream;
    private String robotNoumenonNumber;
    private String robotNumber;
    /**
     * Set in message 80 and read by the 60-second limit in 59.
     */
    private long startTime;
    private String tagAngle;
    private String tagName;
    private String tagX;
    private String tagY;
    private List<Location> listLocation;
    public ImageView show;
    public ImageView dismiss;
    public ImageView frameView;
    private Context context;
    private Action lastWheelAction = new Action();
    private UpdateMapBean map = new UpdateMapBean();
    private int[] editMapData;
    public String movement = null;
    private String infoIsLoadEnd = null;
    /**
     * Separate from isBt; only message 80 reads isbt.
     */
    private int isbt;
    public int ChargingPileStatus = 0;
    public String currentBuildMapType = null;
    private String SaveMapFailReason = "地图保存失败，请重试";
    private boolean hasMap = false;
    private boolean isBatteryLevel = false;
    private boolean isHasMapSendSuccess = false;
    private boolean isReportDate = false;
    private boolean isContinueReport = false;
    private boolean isReport = false;
    private boolean isVoiceClose = false;
    private boolean isConnected = false;
    private boolean isStopBuildMessage = false;
    private boolean buildMapStatus = false;
    private boolean isBuildMapCrossingLine = false;
    private boolean isFlow = false;
    private boolean isEnterEditMap = false;
    private boolean isBuildMapPattern = false;
    private boolean isAgaConnectMap;
    private boolean startSend = false;
    private boolean isLoadFrameClose = false;
    private boolean isCancelSaveDialog = false;
    private boolean isBackUpSuccess = false;
    private boolean isDelMapTimeOut = false;
    /**
     * Starts true. Message 57 sets it back to true after a failed sync.
     */
    private boolean sendingStatus = true;
    private boolean isExitContinueSaveSuccess = false;
    private boolean isOptimizationTimeOut = false;
    private boolean isSOSMapExit = false;
    private boolean isContinueSaveMap = false;
    private boolean isSendSlaveSuccess = false;
    private boolean isSynNewOptMap = false;
    public ImageView bgView = null;
    private View view = null;
    private Handler mHandler = null;
    /**
     * Starts at -2, which message 39 ignores.
     */
    private int delDoorStatus = -2;
    private int currentPercentage = 0;
    private int map_frame_sum;
    private int map_current_frame;
    private int optimizationIndex = 0;
    private int dialogType = 0;
    /**
     * The boundary prompt in 50 shows only when this is 2.
     */
    private int globalType = 0;
    private int editMapSendCurrentFrame;
    /**
     * Feature gate: above 5, above 7, above 8 and from 10 on each switch behaviour.
     */
    private int versionNumber = 0;
    private int isTimeFind = 0;
    private int isFactoryReset = 0;
    private int agaConSum;
    private int buildMapStatusType;
    private CustomPromptDialog messageStartDialog = null;
    private CustomPromptDialog messageNewMapDialog = null;
    private CustomPromptDialog messageDialog = null;
    private CustomPromptDialog flowDialog = null;
    private CustomEditDialog editDialog = null;
    private CustomImageDialog markDoorDialog = null;
    private CustomPromptDialog cDialog = null;
    private CustomPromptDialog sendSlaveMapMessageDialog = null;
    private CustomLoadDialog mapSaveDialog = null;
    private List<EditMapBean> editMapList;
    private boolean isTransferOldOpt = false;

    int index;

    // Drives the map building, editing, saving and syncing flow.
    public void handleMessage(Message msg) {
        // Many cases poll by re-posting their own code with a delay until isConnected or
        // isLoadFrameClose turns true. Removing pending copies before re-posting keeps at most one
        // queued copy per code. dialogType records which dialog is up: 1 mapSaveDialog, 2
        // editDialog, 3 messageDialog, 4 messageStartDialog, 5 messageNewMapDialog, 6
        // markDoorDialog, 7 cDialog, 8 sendSlaveMapMessageDialog, and 0 none.
        switch (msg.what) {
            case 3:
                sendControlMessage(lastWheelAction.movePart, lastWheelAction.direction);
                break;
            case 4:
                onTouchInstruction();
                break;
            case 5:
                sendUnityMessage("ReceiveMsg", mData);
                break;
            case 6:
                // SaveType "1" adds a mark, "2" deletes by name and "3" renames by coordinates.
                // SaveType must not be null, because a switch on a null String throws
                // NullPointerException.
                switch (SaveType) {
                    case "1":
                        // No duplicate check, so the same name can be added twice.
                        listLocation.add(new Location(tagName, SaveType, tagX, tagY, tagAngle));
                        mapCommand.voiceSay("以后" + robotName + "就记住" + tagName + "是这里了哦");
                        break;
                    case "2":
                        for (int i = 0; i < listLocation.size(); i++) {
                            if (tagName.equals(listLocation.get(i).getLocation_name())) {
                                // The break right after remove stops the loop, so the shifted
                                // indices are never read and only the first match is removed.
                                listLocation.remove(i);
                                mapCommand.voiceSay(tagName + "标注删除成功");
                                break;
                            }
                        }
                        break;
                    case "3":
                        for (int i = 0; i < listLocation.size(); i++) {
                            // Matches only exact string equality of x and y; the first match is
                            // renamed.
                            if (tagX.equals(listLocation.get(i).getLocation_x()) && tagY.equals(listLocation.get(i).getLocation_y())) {
                                listLocation.get(i).setLocation_name(tagName);
                                mapCommand.voiceSay("以后" + robotName + "就记住" + tagName + "是这里了哦");
                                break;
                            }
                        }
                        break;
                }

                // The whole list is resent after every change. An empty list still sends, using
                // the no-argument form.
                if (listLocation.size() == 0) {
                    mapCommand.sendMarkArea();
                } else {
                    for (int i = 0; i < listLocation.size(); i++) {
                        String isFirst;
                        // Only the first entry carries "1". Three marks go out as "1", "0", "0".
                        if (i == 0) {
                            isFirst = "1";
                        } else {
                            isFirst = "0";
                        }
                        mapCommand.sendMarkArea(listLocation.get(i).getLocation_name(), listLocation.get(i).getLocation_type(), listLocation.get(i).getLocation_x(), listLocation.get(i).getLocation_y(), listLocation.get(i).getLocation_angle(), isFirst);
                    }
                }
                break;
            case 7:
                // Old locations are cleared and position reporting starts before the build starts.
                // Only versionNumber 9 and up also get the nav start.
                mapCommand.delMapLocation();
                mapCommand.globalPosition("start");
                mapCommand.startBuildMap();
                if (versionNumber > 8) {
                    mapCommand.sendUrlNavCommand("start");
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapCommand.voiceSay(VoiceMapEntries.MAP_START_BUILD_VOICE);
                    }
                }, 2000);
                // On upload success the local RobotMap.txt is removed. A failed upload leaves it
                // in place.
                if (FileUtils.saveMap(context, "RobotMap", "")) {
                    String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/RobotMap.txt";
                    mapFileUpload(context, filePath, robotNumber, new OnNetResultCallback() {
                        @Override
                        public void sending(int totalLength, int currentLength) {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            FileUtils.cleanFiles(context, "RobotMap.txt");
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {

                        }
                    });
                }
                break;
            case 8:
                // Polls every 500 ms until connected. Then it asks whether a map exists and queues
                // 27, which stops building 2 s later only if isReportDate is set.
                if (isConnected) {
                    Log.e("=========", "hasMap>>>>>Start");
                    mapCommand.hasMap();
                    mHandler.sendEmptyMessageDelayed(27, 2000);
                } else {
                    mHandler.sendEmptyMessageDelayed(8, 500);
                }
                break;
            case 10:
                Log.i("---------------", "startMapAnimationDialog");
                break;
            case 13:
                mapCommand.queryRobotMark();
                break;
            case 14:
                mapCommand.RobotTouchStatus();
                break;
            case 15:
                mapCommand.voiceSay("机器人位置没有与充电桩重合，地图不能建立，请移动机器人到充电桩一米附近，点击启动接驳按钮！");
                dialogType = 4;
                // The prompt is spoken and dialogType set even when this dialog is already up;
                // only a second dialog is avoided.
                if (messageStartDialog != null && messageStartDialog.isShowing())
                    return;

                messageStartDialog = new CustomPromptDialog(context, -1);
                messageStartDialog.setMessage("机器人位置没有与充电桩重合，地图不能建立，请移动机器人到充电桩一米附近，点击启动接驳按钮！");
                messageStartDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        // A non-zero ChargingPileStatus while isBatteryLevel is set reports
                        // success and consumes the flag. Every other case reports false.
                        if (isBatteryLevel) {
                            if (ChargingPileStatus == 0) {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                            } else {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "true_succes");
                                isBatteryLevel = false;
                            }
                        } else {
                            sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                        }
                        dialogType = 0;
                        messageStartDialog.dismiss();
                    }
                });
                messageStartDialog.show();

                break;
            case 16:
                sendUnityMessage("ReceiveUpdateButtonMsg", "succes");
                break;
            case 19:
                Log.e("=========", "hasMap>>>>>Start>>>>>Net");
                if (robotNumber != null) {
                    mapDownloadFile();
                }
                break;
            case 20:
                mapCommand.ChargingPileState();
                break;
            case 21:
                // An empty infoIsLoadEnd means loading is not done, so only a toast is shown.
                if (TextUtils.isEmpty(infoIsLoadEnd)) {
                    ShowToastUtil.getInstance().showToast(context, "地图加载中...");
                } else {
                    mapCommand.voiceSay("您确定要覆盖上次建的地图吗?");
                    dialogType = 3;
                    if (messageDialog != null && messageDialog.isShowing()) {
                        return;
                    }

                    messageDialog = new CustomPromptDialog(context, -1);
                    messageDialog.setMessage("您确定要覆盖上次建的地图吗?");
                    messageDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            // Only instructionType "Start" acts, and instructionType must not be
                            // null.
                            if (instructionType.equals("Start")) {
                                sendUnityMessage("ReceiveMapClearMsg", "noClear");
                            }
                            dialogType = 0;
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            if (instructionType.equals("Start")) {
                                messageDialog.dismiss();
                                // From versionNumber 6 on, deletion runs on the robot behind a
                                // progress dialog. Older versions clear the Unity view and local
                                // marks at once and re-query pile state.
                                if (versionNumber > 5) {
                                    dialogType = 0;
                                    if (mapSaveDialog == null) {
                                        mapSaveDialog = new CustomLoadDialog(context, -1);
                                    }
                                    mapSaveDialog.setRotating(0);
                                    mapSaveDialog.setPercentage(-1);
                                    mapSaveDialog.setPoint(null);
                                    mapSaveDialog.setTitle("正在删除地图...");
                                    mapSaveDialog.show();
                                    dialogType = 1;
                                    mapCommand.DelMap();
                                } else {
                                    sendUnityMessage("ReceiveMapClearMsg", "clear");
                                    mapCommand.DelMap();
                                    listLocation.clear();
                                    mapCommand.ChargingPileState();
                                }
                            }
                        }
                    });
                    messageDialog.show();
                }
                break;
            case 22:
                // Same flow as message 15, with the low-battery text.
                mapCommand.voiceSay(VoiceMapEntries.MAP_ELECTRICITY_LOW_VOICE);
                dialogType = 4;
                if (messageStartDialog != null && messageStartDialog.isShowing())
                    return;

                messageStartDialog = new CustomPromptDialog(context, -1);
                messageStartDialog.setMessage(VoiceMapEntries.MAP_ELECTRICITY_LOW_VOICE);
                messageStartDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (isBatteryLevel) {
                            if (ChargingPileStatus == 0) {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                            } else {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "true_succes");
                                isBatteryLevel = false;
                            }
                        } else {
                            sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                        }
                        dialogType = 0;
                        messageStartDialog.dismiss();
                    }
                });
                messageStartDialog.show();

                break;
            case 23:
                // Same flow as message 15, with the second low-battery text.
                mapCommand.voiceSay(VoiceMapEntries.MAP_ELECTRICITY_LOW_A_VOICE);
                dialogType = 4;
                if (messageStartDialog != null && messageStartDialog.isShowing())
                    return;

                messageStartDialog = new CustomPromptDialog(context, -1);
                messageStartDialog.setMessage(VoiceMapEntries.MAP_ELECTRICITY_LOW_A_VOICE);
                messageStartDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (isBatteryLevel) {
                            if (ChargingPileStatus == 0) {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                            } else {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "true_succes");
                                isBatteryLevel = false;
                            }
                        } else {
                            sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                        }
                        dialogType = 0;
                        messageStartDialog.dismiss();
                    }
                });
                messageStartDialog.show();

                break;
            case 24:
                Log.d("=======>", "isHasMapSendSuccess :" + isHasMapSendSuccess);
                if (!isHasMapSendSuccess) {
                    mapCommand.hasMap();
                    mHandler.sendEmptyMessageDelayed(24, 5000);
                    isHasMapSendSuccess = false;
                }
                break;
            case 25:
                // Position reporting stops before the prompt. isContinueReport then blocks
                // reportLocation in 29. A dialog already showing is replaced, not kept.
                mapCommand.globalPosition("stop");
                sendUnityMessage("ReceiveMsgMapReportLocationStop", "Stop");
                dialogType = 5;
                if (messageNewMapDialog != null && messageNewMapDialog.isShowing()) {
                    messageNewMapDialog.dismiss();
                }
                messageNewMapDialog = new CustomPromptDialog(context, -1);
                messageNewMapDialog.setMessage("接驳充电桩成功,您可以点击开始构建按钮构建地图了");
                messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialogType = 0;
                        messageNewMapDialog.dismiss();
                    }
                });
                messageNewMapDialog.show();

                mapCommand.voiceSay("接驳充电桩成功,您可以点击开始构建按钮构建地图了");
                sendUnityMessage("ReceiveUpdateButtonMsg", "navigation_succes");
                isContinueReport = true;
                break;
            case 26:
                mapCommand.globalPosition("stop");
                sendUnityMessage("ReceiveMsgMapReportLocationStop", "Stop");
                sendUnityMessage("ReceiveUpdateButtonMsg", "navigation_succes");
                dialogType = 5;
                // Here the voice follows the early return, so it is not repeated while the dialog
                // is up.
                if (messageNewMapDialog != null && messageNewMapDialog.isShowing())
                    return;

                messageNewMapDialog = new CustomPromptDialog(context, -1);
                messageNewMapDialog.setMessage(VoiceMapEntries.MAP_ON_CHARGING_PILE_VOICE);
                messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (isBuildMapCrossingLine) {
                            // While the robot is out of bounds, the boundary check (50) comes back
                            // 60 s after the dialog is closed.
                            mHandler.sendEmptyMessageDelayed(50, 60 * 1000);
                        }
                        dialogType = 0;
                        messageNewMapDialog.dismiss();
                    }
                });
                messageNewMapDialog.show();

                mapCommand.voiceSay(VoiceMapEntries.MAP_ON_CHARGING_PILE_VOICE);
                break;
            case 27:
                if (isReportDate) {
                    mapCommand.sendUrlNavCommand("end");
                    mapCommand.stopBuildMap();
                }
                break;
            case 28:
                mapCommand.globalPosition("start");
                break;
            case 29:
                if (!isContinueReport) {
                    reportLocation();
                }
                break;
            case 30:
                dialogType = 0;
                // Save finished. After a resumed save, local files are cleared and the screen
                // exits via 76 after 1.5 s. A normal save exits via 54 after 1 s. If the save
                // dialog was cancelled, the files are kept and the status returns to NEW.
                mapSaveDialog.dismiss();
                FileUtils.putUpdateMapStatus(context, true);
                Log.e("ShowMapActivity", "handleMessage isExitContinueSaveSuccess " + isExitContinueSaveSuccess + " isCancelSaveDialog : " + isCancelSaveDialog);
                if (isExitContinueSaveSuccess) {
                    FileUtils.cleanFiles(context, "RobotMap.txt");
                    FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                    FileUtils.putMapAbnormalStatus(context, "地图保存成功！");
                    mHandler.sendEmptyMessageDelayed(76, 1500);
                } else {
                    if (!isCancelSaveDialog) {
                        FileUtils.cleanFiles(context, "RobotMap.txt");
                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                        FileUtils.putMapAbnormalStatus(context, "地图保存成功！");
                        mHandler.sendEmptyMessageDelayed(54, 1000);
                    } else {
                        MapManager.setMapStatus(MapManager.mapBuildStatus.NEW.getId());
                        isCancelSaveDialog = false;
                    }
                }
                break;
            case 31:
                // Marks of the build type are dropped before the failure dialog. Retry restarts
                // saveMapThread.
                mapCommand.delMapLocationByType();
                dialogType = 0;
                mapSaveDialog.dismiss();
                sendUnityMessage("ReceiveMsgSaveMapFail", "fail");
                cDialog = new CustomPromptDialog(context, -1);
                cDialog.setMessage(SaveMapFailReason);
                cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        finishMap();
                        cDialog.dismiss();
                    }
                });
                cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        mapSaveDialog.setRotating(0);
                        mapSaveDialog.setPercentage(-1);
                        mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                        mapSaveDialog.setTitle("正在保存中...");
                        dialogType = 1;
                        mapSaveDialog.show();
                        new saveMapThread().start();
                        cDialog.dismiss();
                    }
                });
                cDialog.show();

                dialogType = 7;
                ShowToastUtil.getInstance().showToast(context, SaveMapFailReason);
                mapCommand.voiceSay(SaveMapFailReason);
                break;
            case 33:
                mHandler.sendEmptyMessage(19);
                break;
            case 34:
                sendUnityMessage("ReceiveUpdateButtonMsg", "navigation_succes");
                ShowToastUtil.getInstance().showToast(context, "出充电桩失败！");
                mapCommand.voiceSay("出充电桩失败！");
                break;
            case 35:
                mapCommand.outChargingPile();
                // Below versionNumber 2, the button switches to the out-of-pile state and the
                // spoken prompt follows 3 s later.
                if (versionNumber < 2) {
                    sendUnityMessage("ReceiveUpdateButtonMsg", "outCP");
                    mHandler.sendEmptyMessageDelayed(48, 3000);
                }
                break;
            case 38:
                mapCommand.DelDoor(delDoorIndex);
                break;
            case 39:
                // Only 0 and -1 act; the initial -2 does nothing.
                if (delDoorStatus == 0) {
                    sendUnityMessage("ReceiveDelDoor", "delDoor");
                } else if (delDoorStatus == -1) {
                    ShowToastUtil.getInstance().showToast(context, "删除门失败！");
                    mapCommand.voiceSay("删除门失败！");
                }

                break;
            case 40:
                errorExit("很抱歉，当前网络已断开，构建地图失败，请检查您的网络");
                break;
            case 41:
                sendUnityMessage("ReceiveOptimizeMapMsg", "OptimizeMapEnd");
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(-1);
                mapSaveDialog.setTitle("正在保存中...");
                mapSaveDialog.show();
                break;
            case 42:
                // Float division, then truncation toward zero. Example: optimizationIndex 3 of
                // frame_sum 12 gives 25. A frame_sum of 0 gives 0 when the index is also 0, and
                // Integer.MAX_VALUE when the index is positive, because float division by zero
                // yields NaN or Infinity.
                currentPercentage = (int) ((float) optimizationIndex / (float) map.getFrame_sum() * 100);
                if (mapSaveDialog == null) {
                    mapSaveDialog = new CustomLoadDialog(context, -1);
                }
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(currentPercentage);
                mapSaveDialog.show();
                // Exact equality ends the loop. Reaching the total finishes after 500 ms (41); any
                // other index asks the robot for the next step through 43.
                if (map.getFrame_sum() == optimizationIndex) {
                    mHandler.sendEmptyMessageDelayed(41, 500);
                } else {
                    mHandler.sendEmptyMessage(43);
                }
                Log.i("ShowMapActivity", "optimizationIndex " + optimizationIndex + " Frame_sum " + map.getFrame_sum() + " buildMapStatus " + buildMapStatus);
                break;
            case 43:
                // While isStopBuildMessage is set, the request is held back once for 500 ms and
                // the flag is cleared, so the next pass sends it.
                if (isStopBuildMessage) {
                    isStopBuildMessage = false;
                    mHandler.sendEmptyMessageDelayed(43, 500);
                } else {
                    // From versionNumber 8 on, the 20-second optimization timeout (81) is armed
                    // before the request leaves.
                    if (versionNumber > 7) {
                        mHandler.sendEmptyMessageDelayed(81, 20 * 1000);
                    }
                    mapCommand.sendOptimizeMapStatus(String.valueOf(optimizationIndex));
                }
                break;
            case 44:
                if (versionNumber > 8) {
                    mapCommand.sendUrlNavCommand("end");
                }
                mapCommand.stopBuildMap();
                break;
            case 45:
                // The new optimization is used from versionNumber 9 on, unless an old optimization
                // is being transferred.
                if (versionNumber > 8 && !isTransferOldOpt) {
                    sendUnityMessage("ReceiveMsgStartNewOptimization", "StartOptimization");
                } else {
                    sendUnityMessage("ReceiveMsgStartOptimization", "StartOptimization");
                }
                break;
            case 46:
                errorExit("机器人端通讯异常断开，请重新连接");
                break;
            case 47:
                againEnter();
                break;
            case 48:
                mapCommand.voiceSay(VoiceMapEntries.MAP_START_OUT_CHARGING_PILE_VOICE);
                break;
            case 49:
                dialogType = 5;
                if (messageNewMapDialog != null && messageNewMapDialog.isShowing())
                    return;

                messageNewMapDialog = new CustomPromptDialog(context, -1);
                messageNewMapDialog.setMessage("请保证充电桩已打开且已绑定，请重试！");
                messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (isBuildMapCrossingLine) {
                            mHandler.sendEmptyMessageDelayed(50, 60 * 1000);
                        }
                        dialogType = 0;
                        messageNewMapDialog.dismiss();
                    }
                });
                messageNewMapDialog.show();

                break;
            case 50:
                Log.e("===============", "越界了....");
                if (globalType == 2) {
                    // Only the dialog named by dialogType is closed, so dialogType must match what
                    // is really showing. Dialogs tagged 7 and 8 are not closed here.
                    switch (dialogType) {
                        case 1:
                            mapSaveDialog.dismiss();
                            break;
                        case 2:
                            editDialog.dismiss();
                            break;
                        case 3:
                            messageDialog.dismiss();
                            break;
                        case 4:
                            messageStartDialog.dismiss();
                            break;
                        case 5:
                            messageNewMapDialog.dismiss();
                            break;
                        case 6:
                            markDoorDialog.dismiss();
                            break;
                    }
                    mapCommand.voiceSay("很抱歉，机器人已超出地图边界，边界外区域机器人无法建立地图。");
                    dialogType = 5;

                    if (messageNewMapDialog != null && messageNewMapDialog.isShowing())
                        return;
                    messageNewMapDialog = new CustomPromptDialog(context, -1);
                    messageNewMapDialog.setMessage("很抱歉，机器人已超出地图边界，边界外区域机器人无法建立地图。");
                    messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            if (isBuildMapCrossingLine) {
                                mHandler.sendEmptyMessageDelayed(50, 60 * 1000);
                            }
                            dialogType = 0;
                            messageNewMapDialog.dismiss();
                        }
                    });
                    messageNewMapDialog.show();
                } else {
                    // Outside globalType 2 this clears isBuildMapCrossingLine. The dialogs then
                    // stop re-arming this check 60 s after they are dismissed.
                    isBuildMapCrossingLine = false;
                }
                break;
            case 51:
                if (currentBuildMapType.equals("")) {
                    mapCommand.BatteryLevel();
                } else {
                    dialogType = 5;
                    if (messageNewMapDialog != null && messageNewMapDialog.isShowing())
                        return;

                    messageNewMapDialog = new CustomPromptDialog(context, -1);
                    messageNewMapDialog.setMessage(currentBuildMapType);
                    messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            if (isBuildMapCrossingLine) {
                                mHandler.sendEmptyMessageDelayed(50, 60 * 1000);
                            }
                            dialogType = 0;
                            messageNewMapDialog.dismiss();
                        }
                    });
                    messageNewMapDialog.show();

                }
                break;
            case 52:
                // Polls every second until isSOSMapExit is set, then exits via 76 after 1 s.
                if (isSOSMapExit) {
                    Log.e("ShowMapActivity", "isSOSMapExit ");
                    isSOSMapExit = false;
                    ShowToastUtil.getInstance().showToast(context.getApplicationContext(), "进入SOS远程遥控，地图退出");
                    mHandler.sendEmptyMessageDelayed(76, 1000);
                } else {
                    if (mHandler.hasMessages(52)) {
                        mHandler.removeMessages(52);
                    }
                    mHandler.sendEmptyMessageDelayed(52, 1000);
                }
                break;
            case 53:
                if (isFlow) {
                    // At most one collision dialog at a time. OK clears the wheel state and
                    // isFlow.
                    if (flowDialog == null || !flowDialog.isShowing()) {
                        flowDialog = new CustomPromptDialog(context, -1);
                        flowDialog.setMessage("很抱歉，机器人当前撞到物体，所以无法运动，请将机器人遥控出当前区域");
                        flowDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                sendTextMessage(outputStream, 11000044L, "clearWheelElectricityState");
                                isFlow = false;
                                flowDialog.dismiss();
                            }
                        });
                        flowDialog.show();
                    }
                }
                break;
            case 54:
                // From versionNumber 10 on, the robot is asked to exit the map; older versions
                // close directly.
                if (versionNumber >= 10) {
                    mapCommand.exitMap();
                } else {
                    exitActivity();
                }
                break;
            case 55:
                Log.e("ShowMapActivity", " -----------1234----------------");
                // robotNumber must not be null.
                if (!robotNumber.equals(robotNoumenonNumber)) {//蓝牙配对机器人与手机端默认绑定的机器人不一致
                    if (context != null) {
                        errorExit("蓝牙配对机器人与手机端默认绑定的机器人不一致");
                    }
                }
                break;
            case 56:
                Log.e("ShowMapActivity", "======abc======");
                errorExit((String) msg.obj);
                break;
            case 57:
                // Message 59 is started on every pass; it watches the overall 60-second limit from
                // startTime. A map found on the robot shows success and cancels that watcher.
                // Until isLoadFrameClose is set, this case re-polls every 500 ms.
                mHandler.sendEmptyMessage(59);
                if (hasMap) {
                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                        dialogType = 0;
                    }
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("机器人端同步地图成功！");
                    sendSlaveMapMessageDialog.setCancleButton("", null);
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            dialogType = 0;
                        }
                    });
                    sendSlaveMapMessageDialog.show();
                    dialogType = 8;
                    mHandler.removeMessages(59);
                } else if (isLoadFrameClose) {
                    // sendingStatus false means the sync has failed. The Unity view and both local
                    // map files are cleared, and sendingStatus goes back to true so a later
                    // attempt starts fresh. The toast is chosen by isBt, not isbt.
                    if (sendingStatus) {
                        if (mapSaveDialog != null && mapSaveDialog.isShowing()) {
                            mapSaveDialog.setRotating(-1);
                            mapSaveDialog.setTitle("机器人端地图异常，正在开始同步机器人端地图，请稍等...");
                            mapSaveDialog.show();
                        } else {
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(-1);
                            mapSaveDialog.setTitle("机器人端地图异常，正在尝试同步机器人端地图，请稍等...");
                            mapSaveDialog.show();
                            dialogType = 1;
                        }
                    } else {
                        if (mapSaveDialog != null) {
                            mapSaveDialog.dismiss();
                            dialogType = 0;
                        }
                        if (isBt == 1) {
                            ShowToastUtil.getInstance().showToast(context, "同步失败，请尝试用WIFI或热点同步！");
                        } else {
                            ShowToastUtil.getInstance().showToast(context, "地图不存在，无法同步，请重新构建！");
                        }
                        sendUnityMessage("ReceiveMapClearMsg", "clear");
                        FileUtils.cleanFiles(context, "RobotMap.txt");
                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                        sendingStatus = true;
                        mHandler.removeMessages(59);
                    }
                } else {
                    if (mHandler.hasMessages(57)) {
                        mHandler.removeMessages(57);
                    }
                    mHandler.sendEmptyMessageDelayed(57, 500);
                }
                break;
            case 58:
                mHandler.sendEmptyMessage(59);
                if (hasMap) {
                    mapSaveDialog.dismiss();
                    dialogType = 0;
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("机器人端同步地图成功！");
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            dialogType = 0;
                        }
                    });
                    sendSlaveMapMessageDialog.show();
                    dialogType = 8;
                    mHandler.removeMessages(59);
                } else if (isLoadFrameClose) {
                    if (mapSaveDialog == null) {
                        mapSaveDialog = new CustomLoadDialog(context, -1);
                    }
                    mapSaveDialog.setRotating(-1);
                    mapSaveDialog.setTitle("机器人端地图异常，正在开始同步机器人端地图，请稍等...");
                    mapSaveDialog.show();
                    dialogType = 1;
                    Log.e("ShowMapActivity", "sendSlaveMapMessageDialog ");
                } else {
                    if (mHandler.hasMessages(58)) {
                        mHandler.removeMessages(58);
                    }
                    mHandler.sendEmptyMessageDelayed(58, 2000);
                }
                break;
            case 59:
                Log.e("ShowMapActivity", "tt ======= " + (System.currentTimeMillis() - startTime));
                // Example: startTime set in message 80 and more than 60 000 ms gone shows the
                // timeout dialog. Removing 57, 58 and 59 stops all sync polling. Retry only
                // re-sends hasMap.
                if ((System.currentTimeMillis() - startTime) > 60 * 1000) {

                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                    }

                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }

                    sendSlaveMapMessageDialog.setMessage("机器人端同步地图超时，请重试或重新构建地图！");
                    sendSlaveMapMessageDialog.setCancleButton(context.getString(R.string.app_map_try_again), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            mapCommand.hasMap();
                            sendSlaveMapMessageDialog.dismiss();
                            dialogType = 0;
                        }
                    });
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            dialogType = 0;
                        }
                    });


                    sendSlaveMapMessageDialog.show();
                    dialogType = 8;
                    mHandler.removeMessages(59);
                    mHandler.removeMessages(57);
                    mHandler.removeMessages(58);
                } else {
                    if (mHandler.hasMessages(59)) {
                        mHandler.removeMessages(59);
                    }
                    mHandler.sendEmptyMessageDelayed(59, 2000);
                }
                break;
            case 60:
                mapCommand.stopBuildMap();
                if (isBuildMapPattern) {
                    mHandler.sendEmptyMessageDelayed(62, 300);
                } else {
                    ShowToastUtil.getInstance().showToast(context, "地图未编辑");
                }
                break;
            case 61:
                if (mapSaveDialog == null) {
                    mapSaveDialog = new CustomLoadDialog(context, -1);
                }
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(-1);
                Log.e("ShowMapActivity", "isBackUpSuccess " + isBackUpSuccess);
                // Two passes. The first asks the robot to back up its map. After isBackUpSuccess
                // is set, the next pass tells Unity and consumes the flag.
                if (isBackUpSuccess) {
                    sendUnityMessage("ReceiveBuildMapStatusMsg", "true");
                    mapSaveDialog.setTitle("正在保存中...");
                    isBackUpSuccess = false;
                } else {
                    mapCommand.sendBackUpSlaveMapOptimizeStatus("0");
                    mapSaveDialog.setTitle("正在备份地图...");
                }
                dialogType = 1;
                mapSaveDialog.show();
                break;
            case 62:
                isContinueReport = true;
                // isContinueReport is set before requesting environment info, which suppresses
                // location reports in 29. Message 82 clears it again in build mode.
                sendTextMessage(outputStream, 10000007L, "map_build", "map_build", "direction", "request_environment_info");
                break;
            case 63:
                // Needs a non-zero frame count and a non-empty list. editMapList must hold at
                // least map_frame_sum * 441 entries, and editMapData at least 441. From
                // versionNumber 9 on, the counter is first reset to editMapSendCurrentFrame, the
                // last frame index held there.
                if (map_frame_sum != 0 && editMapList.size() != 0) {
                    Log.e("ShowMapActivity", "sendEditMapData  editMapSendCurrentFrame :: " + editMapSendCurrentFrame + "  map_current_frame :: " + map_current_frame);
                    if (versionNumber > 8) {
                        map_current_frame = editMapSendCurrentFrame;
                    }
                    // The counter is raised before use, so a pass starting at 0 sends frame 1.
                    // Example: with map_frame_sum 4, frames 1, 2 and 3 go out at 25, 50 and 75
                    // percent. On reaching 4 the counters and the list are reset and the send
                    // stops.
                    map_current_frame++;
                    currentPercentage = (int) ((float) map_current_frame / (float) map_frame_sum * 100);
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(currentPercentage);
                    mapSaveDialog.show();
                    Log.e("ShowMapActivity", "currentPercentage " + currentPercentage);

                    if (map_current_frame == map_frame_sum) {
                        map_current_frame = 0;
                        map_frame_sum = 0;
                        isEnterEditMap = false;
                        currentPercentage = 0;
                        editMapList.clear();
                        // After the last frame, a pending new-optimization sync stops building and
                        // goes on to the save step (41). Otherwise it goes to 70.
                        if (isSynNewOptMap) {
                            mapCommand.stopBuildMap();
                            isSynNewOptMap = false;
                            mHandler.sendEmptyMessageDelayed(41, 500);
                        } else {
                            mHandler.sendEmptyMessageDelayed(70, 500);
                        }
                        return;
                    }
                    // each frame carries 441 cells
                    int index = 0;
                    // Frame n takes list indices n*441 through n*441+440. Frame 2, for example,
                    // reads indices 882 to 1322. The corners come from the first and last cell of
                    // that slice.
                    for (int i = map_current_frame * 441; i < (map_current_frame + 1) * 441; i++) {
                        editMapData[index] = editMapList.get(i).getValue();
                        index++;
                    }
                    int map_left_top_x = editMapList.get(map_current_frame * 441).locationX;
                    int map_left_top_y = editMapList.get(map_current_frame * 441).locationY;
                    int map_right_bottom_x = editMapList.get((map_current_frame + 1) * 441 - 1).locationX;
                    int map_right_bottom_y = editMapList.get((map_current_frame + 1) * 441 - 1).locationY;
                    Log.e("ShowMapActivity", "sendEditMapData " + map_current_frame);
                    toDealEditMapData(map_current_frame, map_frame_sum, map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y, editMapData);
                }
                break;
            case 64:
                if (isTimeFind == 1) {
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("机器人正在执行定时找你，如想退出，请点击退出按钮或拍头退出");
                    sendSlaveMapMessageDialog.setCancleButton("", null);
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_exit_time_find_you), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            mapCommand.sendStopTiming();
                        }
                    });
                    sendSlaveMapMessageDialog.show();

                    dialogType = 8;
                } else {
                    dialogType = 0;
                    if (sendSlaveMapMessageDialog != null) {
                        sendSlaveMapMessageDialog.dismiss();
                    }
                }
                break;
            case 65:
                if (isLoadFrameClose) {
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("手机端和机器人端地图版本不一致，为了避免使用过程中出现问题，请删除地图重新构建！");
                    sendSlaveMapMessageDialog.setCancleButton("", null);
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_del_map), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(0);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint(null);
                            mapSaveDialog.setTitle("正在删除地图...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.DelMap();
                        }
                    });

                    sendSlaveMapMessageDialog.show();
                    dialogType = 8;
                } else {
                    if (mHandler.hasMessages(65)) {
                        mHandler.removeMessages(65);
                    }
                    mHandler.sendEmptyMessageDelayed(65, 1000);
                }
                break;
            case 66:
                // When isDelMapTimeOut is set, the deletion is treated as done: the Unity view and
                // marks are cleared and pile state is re-queried while reporting. Otherwise a
                // retry dialog re-sends DelMap.
                if (isDelMapTimeOut) {
                    sendUnityMessage("ReceiveMapClearMsg", "clear");
                    listLocation.clear();
                    if (isReport) {
                        mapCommand.ChargingPileState();
                    }
                    dialogType = 0;
                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                    }
                } else {
                    dialogType = 0;
                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                    }
                    if (sendSlaveMapMessageDialog != null) {
                        sendSlaveMapMessageDialog.dismiss();
                        dialogType = 0;
                    }
                    if (cDialog == null) {
                        cDialog = new CustomPromptDialog(context, -1);
                    }
                    cDialog.setMessage("删除地图超时,请重试");
                    cDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            cDialog.dismiss();
                        }
                    });
                    cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            cDialog.dismiss();
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(0);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint(null);
                            mapSaveDialog.setTitle("正在删除地图...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.DelMap();
                        }
                    });
                    cDialog.show();

                    dialogType = 7;
                }
                break;
            case 67:
                if (isLoadFrameClose) {
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("地图下载失败，请退出重新尝试或者重新构建!");
                    sendSlaveMapMessageDialog.setCancleButton(context.getString(R.string.app_map_exit_retry), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            finishMap();
                        }
                    });
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_rebuild), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            dialogType = 0;
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(0);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint(null);
                            mapSaveDialog.setTitle("正在删除地图...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.DelMap();
                            sendSlaveMapMessageDialog.dismiss();
                        }
                    });
                    sendSlaveMapMessageDialog.show();

                    dialogType = 8;
                } else {
                    if (mHandler.hasMessages(67)) {
                        mHandler.removeMessages(67);
                    }
                    mHandler.sendEmptyMessageDelayed(67, 1000);
                }
                break;
            case 68:
                if (isLoadFrameClose) {
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage(errorStr);
                    sendSlaveMapMessageDialog.setCancleButton("", null);
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            dialogType = 0;
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(0);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint(null);
                            mapSaveDialog.setTitle("正在删除地图...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.DelMap();
                            sendSlaveMapMessageDialog.dismiss();
                        }
                    });
                    sendSlaveMapMessageDialog.show();

                    dialogType = 8;
                } else {
                    if (mHandler.hasMessages(68)) {
                        mHandler.removeMessages(68);
                    }
                    mHandler.sendEmptyMessageDelayed(68, 1000);
                }
                break;
            case 69:
                ShowToastUtil.getInstance().showToast(context, "未编辑地图，不可修改！");
                break;
            case 70:
                if (isBuildMapPattern) {
                    mapCommand.stopBuildMap();
                    mHandler.sendEmptyMessageDelayed(62, 300);
                    dialogType = 0;
                    mapSaveDialog.dismiss();
                    ShowToastUtil.getInstance().showToast(context, "修正地图成功！");
                } else {
                    mapCommand.stopBuildMap();
                    mHandler.sendEmptyMessage(61);
                }
                break;
            case 71:
                if (isConnected) {
                    if (versionNumber > 5) {
                        sendUnityMessage("ReceiveVersionNumberMsg", String.valueOf(true));
                    }
                    Log.i("ShowMapActivity", "hiddenAnim :" + movement);
                    sendUnityMessage("ReceiveMapStatusMsg", "buildMap");

                    // Connected: the loading overlay is removed. Only versionNumber 8 and below
                    // still send the map enter command.
                    frameView.clearAnimation();
                    mUnityPlayer.removeView(bgView);
                    mUnityPlayer.removeView(view);
                    if (versionNumber > 8) {
                        Log.i("ShowMapActivity", "版本大于:" + versionNumber);
                    } else {
                        mapCommand.EnterOrExitMap("start");
                    }
                    isVoiceClose = true;
                    mapCommand.voiceSay(VoiceMapEntries.MAP_ENTER_VOICE);
                    Log.e("ShowMapActivity", "handleMessage  : " + isNeedRequestMapData);
                    // Setting isLoadFrameClose releases every case that re-posts itself while
                    // waiting for it: 57, 58, 65, 67, 68, 72, 89 and 90.
                    isLoadFrameClose = true;
                } else {
                    // The hasMessages guard arms the 20-second connect timeout only once. Each 200
                    // ms re-poll then leaves the first deadline in place instead of pushing it
                    // back.
                    if (!mHandler.hasMessages(101)) {
                        mHandler.sendEmptyMessageDelayed(101, 20000);
                    }
                    if (mHandler.hasMessages(71)) {
                        mHandler.removeMessages(71);
                    }
                    mHandler.sendEmptyMessageDelayed(71, 200);
                }
                break;
            case 72:
                if (isLoadFrameClose) {
                    // Offered only when no fresh map data is requested and a local RobotMap.txt
                    // exists. Declining clears local files and continues with 80. Accepting sends
                    // RobotSlaveMap.txt to the robot and waits under the sync dialog.
                    if (!isNeedRequestMapData) {
                        sendUnityMessage("ReceiveMapClearMsg", "maybe");
                        String line = FileUtils.readFileData(context, "RobotMap.txt");
                        if (!TextUtils.isEmpty(line)) {
                            parsingMapDate(line);
                            if (sendSlaveMapMessageDialog == null) {
                                sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                            }

                            sendSlaveMapMessageDialog.setMessage("由于上次异常退出地图未保存成功，是否继续保存上次地图？");
                            sendSlaveMapMessageDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomPromptDialog.IButtonOnClickLister() {
                                @Override
                                public void onClickLister() {
                                    sendSlaveMapMessageDialog.dismiss();
                                    if (FileUtils.isExistFile(context.getFilesDir())) {
                                        sendUnityMessage("ReceiveMapClearMsg", "clear");
                                        FileUtils.cleanFiles(context, "RobotMap.txt");
                                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                                    }
                                    mHandler.sendEmptyMessage(80);
                                }
                            });
                            sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomPromptDialog.IButtonOnClickLister() {
                                @Override
                                public void onClickLister() {
                                    sendSlaveMapMessageDialog.dismiss();
                                    if (mapSaveDialog == null) {
                                        mapSaveDialog = new CustomLoadDialog(context, -1);
                                    }
                                    mapSaveDialog.setRotating(-1);
                                    mapSaveDialog.setPercentage(-1);
                                    mapSaveDialog.setPoint("");
                                    mapSaveDialog.setTitle("正在同步下发数据到机器人，请稍等...");
                                    mapSaveDialog.show();
                                    dialogType = 1;
                                    mapCommand.sendSlaveMap(FileUtils.readFileData(context, "RobotSlaveMap.txt"));
                                }
                            });
                            sendSlaveMapMessageDialog.show();

                            dialogType = 8;
                        }
                    }
                } else {
                    if (mHandler.hasMessages(72)) {
                        mHandler.removeMessages(72);
                    }
                    mHandler.sendEmptyMessageDelayed(72, 1000);
                }
                break;
            case 73:
                errorExit("很抱歉，当前网络不可用，请检查您的网络");
                break;
            case 74:
                if (isOptimizationTimeOut) {
                    // msg.obj must be an Integer. Type 1 reports an optimization timeout and type
                    // 2 a data-sync timeout. Only type 2 clears isOptimizationTimeOut, and any
                    // other value is ignored.
                    if (msg.obj instanceof Integer) {
                        int type = (int) msg.obj;
                        if (type == 1) {
                            toDealOptMapTimeOut("优化地图超时,请重试", "正在优化中...", 1);
                        } else if (type == 2) {
                            isOptimizationTimeOut = false;
                            toDealOptMapTimeOut("地图数据同步超时,请重试", "地图数据同步中...", 2);
                        }
                    }
                } else {
                    mHandler.removeMessages(74);
                }
                break;
            case 75:
                mapSaveDialog.dismiss();
                if (cDialog == null) {
                    cDialog = new CustomPromptDialog(context, -1);
                }
                cDialog.setMessage("本次构建地图失败，请退出重新构建");
                cDialog.setCancleButton("", null);
                cDialog.setSubmitButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        finishMap();
                    }
                });
                cDialog.show();
                break;
            case 76:
                if (versionNumber >= 10) {
                    mapCommand.exitMap();
                } else {
                    finishMap();
                }
                break;
            case 77:
                // Upload the slave map. A resultCode of SUCCESS continues to sendRobotMap, any
                // other code goes to the failure dialog (78), and a transport failure sets the
                // network message first. A reply that is not JSON or lacks resultCode is only
                // logged, and no failure dialog follows.
                if (isSendSlaveSuccess) {
                    if (mapSaveDialog == null) {
                        mapSaveDialog = new CustomLoadDialog(context, -1);
                    }
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(-1);
                    mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                    mapSaveDialog.setTitle("正在保存中...");
                    mapSaveDialog.show();

                    String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/RobotSlaveMap.txt";
                    // Read only for the log line; the upload uses filePath.
                    String line = FileUtils.readFileData(context, "RobotSlaveMap.txt");
                    Log.e("ShowMapActivity", "line =====  " + line);
                    mapFileUpload(context, filePath, robotNumber, new OnNetResultCallback() {
                        @Override
                        public void sending(int totalLength, int currentLength) {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            Log.e("==============>", "onSuccess  result " + object);
                            try {
                                JSONObject mJSONObject = new JSONObject((String) object);
                                String resultCode = mJSONObject.getString("resultCode");
                                if (resultCode.equals("SUCCESS")) {
                                    sendRobotMap();
                                } else {
                                    SaveMapFailReason = "地图保存失败，请重新保存！";
                                    mHandler.sendEmptyMessage(78);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            Log.e("==============>", "onFail   errorCode " + errorCode + " errorMessage " + errorMessage);
                            SaveMapFailReason = "网络异常，请检查网络后重试";
                            mHandler.sendEmptyMessage(78);
                        }
                    });
                    sendSlaveMapMessageDialog.dismiss();
                } else {
                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                    }
                    if (cDialog == null) {
                        cDialog = new CustomPromptDialog(context, -1);
                    }
                    cDialog.setMessage("同步下发数据失败，请重试");
                    cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            cDialog.dismiss();
                            finishMap();
                        }
                    });
                    cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            cDialog.dismiss();
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(-1);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint("");
                            mapSaveDialog.setTitle("正在同步下发数据到机器人，请稍等...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.sendSlaveMap(FileUtils.readFileData(context, "RobotSlaveMap.txt"));
                        }
                    });
                    cDialog.show();

                    dialogType = 7;
                }
                break;
            case 78:
                if (mapSaveDialog != null) {
                    mapSaveDialog.dismiss();
                }
                if (cDialog == null) {
                    cDialog = new CustomPromptDialog(context, -1);
                }
                cDialog.setMessage(SaveMapFailReason);
                cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        finishMap();
                    }
                });
                cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        if (mapSaveDialog == null) {
                            mapSaveDialog = new CustomLoadDialog(context, -1);
                        }
                        mapSaveDialog.setRotating(0);
                        mapSaveDialog.setPercentage(-1);
                        mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                        mapSaveDialog.setTitle("正在保存中...");
                        mapSaveDialog.show();
                        dialogType = 1;
                        mHandler.sendEmptyMessage(77);
                    }
                });
                cDialog.show();

                dialogType = 7;
                break;
            case 79:
                if (hasMap) {
                    FileUtils.cleanFiles(context, "RobotMap.txt");
                    FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                    mHandler.sendEmptyMessage(33);
                } else {
                    if (versionNumber > 6) {
                        Log.e("ShowMapActivity", "========= isExistFile =====" + FileUtils.isExistFile(context.getFilesDir()));
                        // A robot that has a map wins: local leftovers are deleted and the map is
                        // downloaded through 33 and 19. Without one, leftovers are resumed only if
                        // the robotNumber stored in preferences equals the current one. Any other
                        // case discards them and goes to 80. With buildMapStatusType 2 nothing
                        // happens.
                        if (buildMapStatusType != 2) {
                            if (FileUtils.isExistFile(context.getFilesDir())) {
                                String robotNumber1 = PreferencesUtils.getString(context, "robotNumber", "");
                                Log.e("ShowMapActivity", " robotNumber1 " + robotNumber1 + " robotNumber " + robotNumber);
                                if (!TextUtils.isEmpty(robotNumber1)) {
                                    if (robotNumber1.equals(robotNumber)) {
                                        isContinueSaveMap = true;
                                        mHandler.sendEmptyMessage(72);
                                    } else {
                                        FileUtils.cleanFiles(context, "RobotMap.txt");
                                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                                        mHandler.sendEmptyMessage(80);
                                    }
                                } else {
                                    FileUtils.cleanFiles(context, "RobotMap.txt");
                                    FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                                    mHandler.sendEmptyMessage(80);
                                }
                            } else {
                                mHandler.sendEmptyMessage(80);
                            }
                        }
                    } else {
                        FileUtils.cleanFiles(context, "RobotMap.txt");
                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                        mHandler.sendEmptyMessage(80);
                    }
                }
                break;
            case 80:
                // isbt 2 starts the sync only when startSend is set and isFactoryReset is 1. isbt
                // 1 needs only startSend. startTime is reset first so the 60-second window in 59
                // counts from here.
                if (isbt == 2) {
                    if (startSend) {
                        if (isFactoryReset == 1) {
                            startTime = System.currentTimeMillis();
                            mHandler.sendEmptyMessage(57);
                        }
                    }
                } else if (isbt == 1) {
                    if (startSend) {
                        startTime = System.currentTimeMillis();
                        Log.e("=========", "hasMap>>>>>Start>>>>>BT");
                        mHandler.sendEmptyMessage(58);
                    }
                }
                break;
            case 81:
                mapSaveDialog.dismiss();
                if (cDialog == null) {
                    cDialog = new CustomPromptDialog(context, -1);
                }
                cDialog.setMessage("优化地图超时,请重试");
                cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        finishMap();
                    }
                });
                cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        // Retry arms the 20-second timeout again before re-sending the same
                        // optimizationIndex. The progress dialog resumes at the last
                        // currentPercentage.
                        mHandler.sendEmptyMessageDelayed(81, 20 * 1000);
                        mapCommand.sendOptimizeMapStatus(String.valueOf(optimizationIndex));
                        if (mapSaveDialog == null) {
                            mapSaveDialog = new CustomLoadDialog(context, -1);
                        }
                        mapSaveDialog.setRotating(0);
                        mapSaveDialog.setPercentage(currentPercentage);
                        mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                        mapSaveDialog.setTitle("正在优化中...");
                        dialogType = 1;
                        mapSaveDialog.show();
                    }
                });
                cDialog.show();

                dialogType = 7;
                break;
            case 82:
                if (isBuildMapPattern) {
                    isContinueReport = false;
                }
                break;
            case 83:
                ShowToastUtil.getInstance().showToast(context, "网络异常");
                break;
            case 84:
                Log.e("ShowMapActivity", "netDelayTime msg.obj " + msg.obj);
                if (msg.obj != null) {
                    if (msg.obj instanceof String) {
                        String string = (String) msg.obj;
                        // Takes the text after the first '='. "delay=35" yields "35". A string
                        // without '=' is passed whole, since indexOf returns -1.
                        String netDelayTime = string.toString().substring(string.toString().indexOf("=") + 1, string.length());
                        sendUnityMessage("ReceiveWIFIStatuMsg", netDelayTime);
                        Log.e("ShowMapActivity", " netDelayTime ::: " + netDelayTime);
                    }
                }
                break;
            case 85:
                if (mapSaveDialog != null && mapSaveDialog.isShowing()) {
                    mapSaveDialog.dismiss();
                }
                finishMap();

                break;
            case 86:
                sendUnityMessage("ReceiveUpdateButtonMsg", "succes");
                if (buildMapStatusType == 1) {
                    sendUnityMessage("ReceiveControlStatusMsg", "notavailable");
                }

                if (mapSaveDialog != null && mapSaveDialog.isShowing()) {
                    mapSaveDialog.dismiss();
                }
                break;
            case 87:
                if (mapSaveDialog == null) {
                    mapSaveDialog = new CustomLoadDialog(context, -1);
                }
                if (mapSaveDialog.isShowing()) {
                    mapSaveDialog.dismiss();
                }
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(-1);
                mapSaveDialog.setPoint(null);
                mapSaveDialog.setTitle("地图数据同步中...");
                dialogType = 1;
                mapSaveDialog.show();
                mapCommand.sendLastMapData("0", "0");
                // Arms a 120-second limit (88) that exits with an error if the last map data never
                // arrives.
                mHandler.sendEmptyMessageDelayed(88, 120 * 1000);
                break;
            case 88:
                errorExit("获取上次构建地图失败，请重试");
                break;
            case 89:
                if (isLoadFrameClose) {
                    String mapStr = FileUtils.readFileData(context, "RobotMap.txt");
                    Log.e("ShowMapActivity", " mapStr === " + mapStr);
                    // A local RobotMap.txt is parsed once and then deleted. Without it, the map is
                    // either requested from the robot (90) or the build is reported as failed.
                    if (!TextUtils.isEmpty(mapStr)) {
                        parsingMapDate(mapStr);
                        FileUtils.cleanFiles(context, "RobotMap.txt");
                    } else {
                        if (isNeedRequestMapData) {
                            mHandler.sendEmptyMessage(90);
                        } else {
                            buildFailTip();
                        }
                    }
                } else {
                    mHandler.removeMessages(89);
                    mHandler.sendEmptyMessageDelayed(89, 200);
                }
                break;
            case 90:
                if (isLoadFrameClose) {
                    // isReport is set before the request. Any pending 87 is replaced, so one
                    // request goes out 1 s later.
                    if (buildMapStatusType == 1) {
                        MapManager.setMapStatus(MapManager.mapBuildStatus.BUILDEND.getId());
                    }
                    isReport = true;
                    sendUnityMessage("ReceiveLastBuildMapDataStateMsg", "lastBuildMapData");
                    mHandler.removeMessages(87);
                    mHandler.sendEmptyMessageDelayed(87, 1 * 1000);
                } else {
                    mHandler.removeMessages(90);
                    mHandler.sendEmptyMessageDelayed(90, 500);
                }
                break;
            case 101://连接机器人超时
                // 101 and 104 each cancel the other, so only one error exit fires.
                mHandler.removeMessages(104);
                errorExit("连接机器人超时");
                break;
            case 103:
                errorExit("连接机器人失败");
                break;
            case 104:
                mHandler.removeMessages(101);
                errorExit("加载地图资源超时");
                break;
            case 105:
                // agaConSum is not raised here. Once it reaches 2, the counter and reconnect flag
                // are reset and the screen exits; below that another reconnect is tried.
                if (agaConSum >= 2) {
                    agaConSum = 0;
                    isAgaConnectMap = false;
                    mHandler.removeMessages(105);
                    errorExit("连接机器人超时");
                } else {
                    onMapBuildDisConnected(1);
                }
                break;
            case 106:
                errorExit((String) msg.obj);
                break;
            case 107:
                if (isReport) {
                    motionProcessing();
                }
                break;
            case 203://心跳包
                Log.i("ShowMapActivity", "onSuccess 444444444" + versionNumber);
                // Heartbeat loop. The gap since the last received map data is measured with
                // SystemClock.elapsedRealtime, so lastMapReceiverTime must be stored with the same
                // clock. Mixing in System.currentTimeMillis would make the gap meaningless. With
                // lastMapReceiverTime still at its initial 0, the gap equals the time since boot,
                // so the check trips unless a receive time has been stored first. Example: a last
                // receive 21 s ago exceeds the 20 000 ms limit and reports a disconnect.
                long l1 = SystemClock.elapsedRealtime();
                Log.e("ShowMapActivity", "l - lastMapReceiverTime " + (l1 - lastMapReceiverTime));
                if ((l1 - lastMapReceiverTime) > (1000 * 20)) {
                    onMapBuildDisConnected(0);
                } else {
                    // The write runs on a fresh thread so the blocking stream write stays off the
                    // handler's thread. The next heartbeat is queued only after a successful
                    // flush, so an IOException ends the 3-second loop and reports the disconnect
                    // instead. Each beat is one JSON object ended by "\r\n".
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject mJSONObject = new JSONObject();
                                mJSONObject.put("map", "heart");
                                mJSONObject.put("sendTime", System.currentTimeMillis());
                                outputStream.write((mJSONObject.toString() + "\r\n").getBytes());
                                outputStream.flush();
                                Log.e("ShowMapActivity", "heartPage " + mJSONObject.toString());
                                mHandler.sendEmptyMessageDelayed(203, 3000);
                            } catch (IOException e) {
                                onMapBuildDisConnected(0);
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    public class saveMapThread extends Thread {
        @Override
        public void run() {
            // Runs off the handler's thread. An entered edit session ends through editMapEnding;
            // otherwise mapDataSave runs. In build mode, the save also needs non-empty
            // infoMapSave, and a queued message 5 is dropped first so the old mData is not
            // forwarded to Unity mid-save.
            if (isBuildMapPattern) {
                if (isEnterEditMap) {
                    editMapEnding();
                } else {
                    if (!TextUtils.isEmpty(infoMapSave)) {
                        mHandler.removeMessages(5);
                        mapDataSave();
                    }
                }
            } else {
                if (isEnterEditMap) {
                    editMapEnding();
                } else {
                    mapDataSave();
                }
            }
        }
    }
}
