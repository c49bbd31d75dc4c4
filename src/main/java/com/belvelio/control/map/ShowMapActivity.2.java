package com.belvelio.control.map;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.map.Bean.Location;
import com.belvelio.control.map.Bluetooth.BtSocketManager;
import com.belvelio.control.map.base.BaseMapActvity;
import com.belvelio.control.map.constants.VoiceMapEntries;
import com.belvelio.control.map.utils.CustomEditDialog;
import com.belvelio.control.map.utils.CustomEditMapPromptDailog;
import com.belvelio.control.map.utils.CustomImageDialog;
import com.belvelio.control.map.utils.CustomLoadDialog;
import com.belvelio.control.map.utils.CustomPromptDialog;
import com.belvelio.control.map.utils.MapUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.SocketManager;
import com.belvelio.library.net.TextMessage;
import com.ren001.control.R;
import java.io.OutputStream;
import java.util.List;

public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener, BtSocketManager.BtConnListener {
    private OutputStream outputStream;

    protected NetClient netClient;

    private String Ip;
    private int TCPPort;
    private Context context;
    private MapCommand mapCommand;


    private CustomPromptDialog messageDialog = null;
    private CustomEditDialog editDialog = null;
    private CustomImageDialog markDoorDialog = null;

    private Action lastWheelAction = new Action();
    private String instructionType;
    public String movement = null;
    private String infoData = null;
    private String infoIsLoadEnd = null;
    private String delDoorIndex;
    public ImageView show, dismiss;
    private boolean hasMap = false;
    private boolean isReport = false;
    private boolean isVoiceClose = false;
    private boolean isClickBuildMap = false;//是否开始建图
    private boolean isInChargingPile = false;
    private boolean isNewMap = false;
    private boolean isEnterEditMap = false;

    private boolean isShowDialog = false;
    private boolean isCancelSaveDialog = false;
    private boolean isOptimizationTimeOut = false;
    private boolean isSynNewOptMap = false;

    private Handler mHandler = null;
    private int optimizationIndex = 0;
    private int dialogType = 0;

    private BtSocketManager mBtSocketManager;
    private int versionNumber = 0;
    private String tagName;
    private String tagX;
    private String tagY;
    private String tagAngle;
    private String SaveType;
    private String buildMapMode;
    private CustomLoadDialog mapSaveDialog = null;
    private List<Location> listLocation;
    private SharedPreferences mySharedPreferences;     //用户配置文件
    private int isDisplayDialog;
    private boolean isTest = false;
    private String FurnStrinfo;
    private String locationSave;
    private String infoMapSave;


    private void connectDevice(String SharedPreferencesId) {
        mBtSocketManager.connectbyBt(SharedPreferencesId, this);
        mHandler.sendEmptyMessageDelayed(101, 20000);
    }


    /**
     * 接收标记点数据
     *
     * @param info
     * @param tagX
     * @param tagY
     * @param tagAngle
     * @param type
     */
    public void ReceiveTagMsg(String info, String tagX, String tagY, String tagAngle, String type) {
        Log.i("ShowMapActivity", "info = " + info + " tagX =  " + tagX + " tagY = " + tagY);
        this.tagName = info;
        this.tagX = tagX;
        this.tagY = tagY;
        this.tagAngle = tagAngle;
        this.SaveType = type;
        mHandler.sendEmptyMessage(6);
    }

    public void ReceiveMsg(String info, String mIndex) {
        Log.e("ShowMapActivity", "msg info is " + info);
        infoData = info;
        delDoorIndex = mIndex;
        mHandler.sendEmptyMessage(38);
    }

    public void ReceiveIsLoadEndMsg(String info) {
        Log.e("ShowMapActivity", "msg info is " + info);
        infoIsLoadEnd = info;
    }

    public void ReceiveMsg(String info) {
        Log.e("ShowMapActivity", "msg info is " + info);
        infoData = info;
        mHandler.sendEmptyMessage(4);
    }

    public void ReceiveMsgMapSave(String info) {
        Log.e("ShowMapActivity", "msg info is save map ");
        infoMapSave = info;
        saveMapThread saveMapThread = new saveMapThread();
        saveMapThread.start();
    }

    public void ReceiveMsgMapFurnSave(String info) {
        FurnStrinfo = info;
        Log.e("ShowMapActivity", "msg info is " + info);
    }

    public void ReceiveMsgMapLocationSave(String info) {
        locationSave = info;
        Log.e("ShowMapActivity", "msg info is " + info);
    }

    public void ReceiveMsgNewOptMapSave(String info) {
        infoMapSave = info;
        Log.e("ShowMapActivity", "new opt map msg info is " + info);
    }

    public class saveMapThread extends Thread {

        @Override
        public void run() {
            if (isBuildMapPattern) {
                if (isEnterEditMap) {
                    editMapEnding();
                } else if (!TextUtils.isEmpty(infoMapSave)) {
                    mHandler.removeMessages(5);
                    mapDataSave();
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


    public void onTouchInstruction() {
        movement = infoData;
        switch (movement) {
            case "Up":
                sendControlMessage(1, 1);
                break;
            case "Down":
                sendControlMessage(1, 4);
                break;
            case "Right":
                sendControlMessage(1, 3);
                break;
            case "Left":
                sendControlMessage(1, 2);
                break;
            case "Stop":
                sendControlMessage(1, 5);
                break;
            //开始建图
            case "Start":
                Log.i("ShowMapActivity", "start crate map " + hasMap);
                if (versionNumber == 0) {
                    mapCommand.BatteryLevel();
                } else {
                    mapCommand.isSureBuildMap();
                }
                Log.e("============", "versionNumber " + versionNumber);
                isReport = true;
                break;
            case "End":
                Log.i("ShowMapActivity", "end crate map .....");
                mapCommand.voiceSay(VoiceMapEntries.MAP_END_VOICE);

                dialogType = 3;
                if ((messageDialog != null) && (messageDialog.isShowing())) {
                    return;
                }
                messageDialog = new CustomPromptDialog(context, -1);
                messageDialog.setMessage(VoiceMapEntries.MAP_END_VOICE);

                messageDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialogType = 0;
                        //不保存地图
                        sendUnityMessage("ReceiveMsgIsSaveMap", "false");
                        messageDialog.dismiss();
                    }
                });
                messageDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (instructionType.equals("End")) {
                            MapManager.setMapStatus(MapManager.mapBuildStatus.BUILDEND.getId());
                            //保存地图
                            sendUnityMessage("ReceiveMsgIsSaveMap", "true");
                            messageDialog.dismiss();
                            mapCommand.globalPosition("stop");
                            mHandler.sendEmptyMessageDelayed(44, 200);
                            if (isNewMap) {
                                if (mapSaveDialog == null) {
                                    mapSaveDialog = new CustomLoadDialog(context, -1);
                                }
                                mapSaveDialog.setRotating(0);
                                if (versionNumber > 8) {
                                    mapSaveDialog.setPercentage(-1);
                                } else {
                                    mapSaveDialog.setPercentage(0);
                                    isOptimizationTimeOut = true;
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(74, 1), 20000);
                                }
                                mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                                mapSaveDialog.setTitle("正在优化中...");
                                dialogType = 1;
                                mapSaveDialog.show();
                            }
                        }
                    }
                });

                messageDialog.show();
                break;
            case "DoorFalse":
                mapCommand.voiceSay(VoiceMapEntries.MAP_TAG_DOOR_VOICE);
                dialogType = 6;
                if ((markDoorDialog != null) && (markDoorDialog.isShowing())) {
                    return;
                }
                markDoorDialog = new CustomImageDialog(context, -1);

                markDoorDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomImageDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialogType = 0;
                        markDoorDialog.dismiss();
                    }
                });
                markDoorDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomImageDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        mapCommand.markDoor();
                        dialogType = 0;
                        markDoorDialog.dismiss();
                    }
                });
                markDoorDialog.show();

                break;
            case "DoorTrue":
                ShowToastUtil.getInstance().showToast(context, "该位置已标记为门，不能重复标记！");
                break;
            case "Back":
                Log.i("ShowMapActivity", "Back... .....");
                if (versionNumber >= 10) {
                    if (mapSaveDialog == null) {
                        mapSaveDialog = new CustomLoadDialog(context, -1);
                    }
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(-1);
                    mapSaveDialog.setPoint(null);
                    mapSaveDialog.setTitle("正在退出，请稍等...");
                    dialogType = 1;
                    mapSaveDialog.show();
                    mapCommand.exitMap();
                } else {
                    finishMap();
                }
                break;
            case "CustomFalse":
                dialogType = 2;
                if ((editDialog != null) && (editDialog.isShowing())) {
                    return;
                }
                editDialog = new CustomEditDialog(context, -1);

                editDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomEditDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        //发送cancel取消标注
                        sendUnityMessage("ReceiveMsgCustom", "cancel");
                        dialogType = 0;
                        editDialog.dismiss();
                    }
                });
                editDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomEditDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        //发送校验之后的非cancel
                        String content = editDialog.getMessage();
                        if (content == null || content.equals("")) {
                            ShowToastUtil.getInstance().showToast(context, "自定义名称不能为空");
                            return;
                        }
                        for (int i = 0; i < listLocation.size(); i++) {
                            if (content.equals(listLocation.get(i).getLocation_name())) {
                                ShowToastUtil.getInstance().showToast(context, "标记名称已存在！");
                                return;
                            }
                        }

                        if (!MapUtils.IsChinese(content)) {
                            ShowToastUtil.getInstance().showToast(context, "仅支持汉字和数字，请重新输入！");
                            return;
                        }

                        sendUnityMessage("ReceiveMsgCustom", content);
                        dialogType = 0;
                        editDialog.dismiss();
                    }
                });
                editDialog.show();
                break;
            case "CustomTrue":
                ShowToastUtil.getInstance().showToast(context, "该标记点已有标注，不能重复标记！");
                break;
            //开始穿梭
            case "StartShuttle":
                mapCommand.StartShuttle();
                break;
            //结束穿梭
            case "CancelShuttle":
                mapCommand.CancelShuttle();
                break;
            case "left_angle":
                mapCommand.executeAngle("left_angle", 90);
                break;
            case "right_angle":
                mapCommand.executeAngle("right_angle", 90);
                break;
            case "DelMark":
                //确定删除当前标注
                mapCommand.voiceSay("您确定删除当前的标注吗？");
                break;
            case "UpdateMark":
                //确定修改当前标注
                mapCommand.voiceSay("您确定修改当前的标注吗？");
                break;
            //退出地图页面
            case "exitApp":
                mapCommand.voiceSay(VoiceMapEntries.MAP_EXIT_VOICE);
                break;
            //前往自动充电回充点
            case "Start_Build":
                isClickBuildMap = true;
                if (!isVoiceClose) {
                    //关闭语音服务
                    mapCommand.EnterOrExitMap("start");
                    isVoiceClose = true;
                }
                isInChargingPile = true;
                mapCommand.ChargingPileState();
                break;
            //手动取消自动充电
            case "End_Build":
                mapCommand.DissOutChargingPile();
                break;
            case "hiddenAnim":
                if (isTest) {
                    sendUnityMessage("ReceiveMapBuildWayQMsg", buildMapMode);
                }
                mHandler.removeMessages(104);
                mHandler.sendEmptyMessage(71);
                break;
            case "optimizationDoor":
                optimizationIndex++;
                mHandler.sendEmptyMessage(42);
                break;
            //优化结束
            case "optNewMapEnd":
                //优化结束
                startNewOptMap(true, "地图数据同步中...");
                break;

            //重复保存
            case "repeatSave":
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(-1);
                mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                mapSaveDialog.setTitle("正在保存中...");
                dialogType = 1;
                mapSaveDialog.show();
                new saveMapThread().start();
                break;
            //开始编辑地图
            case "eidtMapStart":
                isEnterEditMap = true;
                MapManager.setMapStatus(MapManager.mapBuildStatus.EDITING.getId());
                isDisplayDialog = mySharedPreferences.getInt("isDisplayEditPrompt", 0);
                if (isDisplayDialog == 0) {
                    isShowDialog = false;
                    CustomEditMapPromptDailog dialog = new CustomEditMapPromptDailog(context, -1);
                    dialog.setTitle("障碍物放置：点击地板方框可设置障碍物，变黑即放置成功，再次点击可取消放置障碍物，障碍物放置后，机器人将把该区域自动识别为障碍区。");
                    dialog.isDisplayDialog(isDisplayDialog);
                    dialog.setRadioPrompt(new CustomEditMapPromptDailog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            if (!isShowDialog) {
                                isDisplayDialog = 1;
                                dialog.isDisplayDialog(isDisplayDialog);
                                isShowDialog = true;
                            } else {
                                isDisplayDialog = 0;
                                dialog.isDisplayDialog(isDisplayDialog);
                                isShowDialog = false;
                            }
                            dialog.updateView();
                            // Editor对象保存信息
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putInt("isDisplayEditPrompt", isDisplayDialog);
                            editor.commit();
                        }
                    });
                    dialog.setCancleButton(context.getString(R.string.app_map_enter), new CustomEditMapPromptDailog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            mapCommand.editBuildMap(isSynNewOptMap);
                            mHandler.sendEmptyMessageDelayed(82, 1500);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    mapCommand.editBuildMap(isSynNewOptMap);
                    mHandler.sendEmptyMessageDelayed(82, 1500);
                }

                break;
            case "eidtMapEnd":
                MapManager.setMapStatus(MapManager.mapBuildStatus.EDITEND.getId());
                if (mapSaveDialog == null) {
                    mapSaveDialog = new CustomLoadDialog(context, -1);
                }
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(0);
                mapSaveDialog.setPoint(null);
                mapSaveDialog.setTitle("地图修正中...");
                dialogType = 1;
                mapSaveDialog.show();
                break;
            case "editing":
                ShowToastUtil.getInstance().showToast(context, "当前处于编辑模式，请先编辑完成后在操作");
                break;
            case "notProbe":
                mapCommand.voiceSay("当前处于未探测区域，不可建立标注点");
                ShowToastUtil.getInstance().showToast(context, "当前处于未探测区域，不可建立标注点");
                break;
            case "Obstacle":
                mapCommand.voiceSay("当前处于障碍区域，不可建立标注点");
                ShowToastUtil.getInstance().showToast(context, "当前处于障碍区域，不可建立标注点");
                break;
            case "cancelSaveDialog":
                isCancelSaveDialog = true;
                break;
            case "exceptionQuit":
                errorExit("地图加载失败，请重试");
                break;
        }
        instructionType = movement;
        Log.e("ShowMapActivity", "onTouchInstruction === " + movement);
    }

    /**
     * Through the communication link of transmitting binary data
     *
     * @param type  wheel:1
     * @param value 参数值 {wheel:forward:1 left:2 right:3 back:4 stop:5}
     */
    private void sendControlMessage(int type, int value) {
        lastWheelAction.init(type, value);
        TextMessage tm = lastWheelAction.fillMessage();
        if (5 != value) {
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
        sendContent(outputStream, tm);
    }

    /**
     * 建立通信链路
     */
    private void connectRobot() {
        if (null == netClient) {
            netClient = ControlApplication.from(context).getNetClient();
        }
        netClient.getSocketManager().connectByTcp(Ip, TCPPort, this);
        mHandler.sendEmptyMessageDelayed(101, 20000);
    }

}
