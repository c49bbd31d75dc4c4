package com.belvelio.control.map;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import com.belvelio.control.map.Bean.EditMapBean;
import com.belvelio.control.map.Bluetooth.BtSocketManager;
import com.belvelio.control.map.base.BaseMapActvity;
import com.belvelio.control.map.utils.CustomLoadDialog;
import com.belvelio.control.map.utils.CustomPromptDialog;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.library.net.SocketManager;
import com.belvelio.library.net.TextMessage;
import com.ren001.control.R;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener,
        BtSocketManager.BtConnListener {
    private Context context;
    public ImageView dismiss;
    
    public ImageView show;
    private String robotNumber;
    private String infoMapSave;
    private MapCommand mapCommand;
    private OutputStream outputStream;
    private String SaveMapFailReason = "地图保存失败，请重试";
    private List<EditMapBean> editMapList;
    private boolean isEnterEditMap = false;
    private boolean isBuildMapPattern = false;
    
    private boolean isExitContinueSaveSuccess = false;
    private boolean isOptimizationTimeOut = false;
    private boolean isSynNewOptMap = false;
    private Handler mHandler = null;
    private int dialogType = 0;
    private CustomPromptDialog cDialog = null;
    private CustomLoadDialog mapSaveDialog = null;// 制图和退出编辑优化对话框

    private boolean isTest = false;

    int index;

    /**
     * 发送地图到机器人
     * Send a map to the robot
     */
    public void sendRobotMap() {
        final String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/RobotMap.txt";
        // Set before the upload starts, whatever its result.
        isExitContinueSaveSuccess = true;

        mapFileUpload(context,filePath, robotNumber, new BaseMapActvity.OnNetResultCallback() {
            @Override
            public void onSuccess(Object pathData) {
                Log.e("==============>", "onSuccess  result " + pathData);
                try {
                    JSONObject jsonObject = null;
                    // pathData must be a String. A reply without resultCode throws JSONException,
                    // which is only printed, so neither the success message nor message 78 is
                    // sent.
                    jsonObject = new JSONObject(((String) pathData));

                    String   resultCode = jsonObject.getString("resultCode");
                    if(resultCode.equals("SUCCESS")){
                        sendTextMessage(outputStream, 11000046L, "saveMapType", "saveMapType", "isSuccess", "success");
                    }else {
                        SaveMapFailReason = "地图保存失败，请重新保存！";
                        mHandler.sendEmptyMessage(78);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void sending(int total, int current) {

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                Log.e("==============>", "onFail   errorCode " + errorCode + " errorMessage " + errorMessage);
                // Every upload failure is reported as a network problem, whatever the errorCode.
                SaveMapFailReason = "网络异常，请检查网络后重试";
                mHandler.sendEmptyMessage(78);
            }
        });
    }




    /**
     * Always holds exactly one 441-value frame; it is overwritten for each frame.
     */
    private int[] editMapData;// 该数组中保存的是当前需要发送的一帧

    private int map_frame_sum;// 保存之后由上位机计算需要将地图分为多少帧传给底层

    private int map_current_frame;// 当前第几帧，从0开始计数

    private void editMapEnding() {
        /*
         * 先判断当前是不是还在第一帧，只有在第一帧的时候才去配置文件中获取对比数据
         */
        if (map_current_frame == 0) {// 第一帧时重新读取新的地图数据保存到editMapList中
            editMapList.clear();
            // Without a "savejson" key the list stays empty and the empty branch below runs.
            if (infoMapSave.contains("savejson")) {
                try {
                    JSONObject jsonObject = new JSONObject(infoMapSave);
                    JSONArray jArray = jsonObject.getJSONArray("savejson");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        int locationX = jObject.getInt("locationx");
                        int locationY = jObject.getInt("locationy");
                        int value = jObject.getInt("value");
                        editMapList.add(new EditMapBean(locationX, locationY, value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Log.e("ShowMapActivity", "e " + e);
                }
            }
        }
        // With no edit points there is nothing to send. Build-map mode closes the save dialog and
        // posts 60; other modes post 61. Both leave edit mode.
        if (editMapList == null || editMapList.size() == 0) {
            if (isBuildMapPattern) {

                dialogType = 0;
                mapSaveDialog.dismiss();
                isEnterEditMap = false;
                mHandler.sendEmptyMessage(60);
            } else {
                isEnterEditMap = false;
                mHandler.sendEmptyMessage(61);
            }
        } else {
            int index = 0;
            // 每帧441个点
            map_frame_sum = editMapList.size() / 441;
            Log.e("ShowMapActivity", "map_frame_sum " + map_frame_sum + " map_current_frame " + map_current_frame);
            // Copies frame n from indices n*441 to n*441+440 into editMapData, so editMapData
            // needs at least 441 slots and the list at least (n+1)*441 entries; otherwise get()
            // throws IndexOutOfBoundsException.
            for (int i = map_current_frame * 441; i < (map_current_frame + 1)
                    * 441; i++) {
                editMapData[index] = editMapList.get(i).getValue();
                index++;
            }
            // The frame's corners are its first and last points. For frame 1 these are indices 441
            // and 881.
            final int map_left_top_x = editMapList.get(map_current_frame * 441).locationX;
            final int map_left_top_y = editMapList.get(map_current_frame * 441).locationY;
            final int map_right_bottom_x = editMapList.get((map_current_frame + 1) * 441 - 1).locationX;
            final int map_right_bottom_y = editMapList.get((map_current_frame + 1) * 441 - 1).locationY;
            Log.e("ShowMapActivity", "sendEditMapData");
            toDealEditMapData(map_current_frame, map_frame_sum, map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y, editMapData);
        }
    }

    private void startNewOptMap(boolean sendMapCommand, String title) {
        isSynNewOptMap = true;
        if (sendMapCommand) {
            // isSynNewOptMap is set first, so editBuildMap always receives true.
            mapCommand.editBuildMap(isSynNewOptMap);
        }
        mapSaveDialog.setRotating(0);
        mapSaveDialog.setPercentage(0);
        mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
        mapSaveDialog.setTitle(title);
        dialogType = 1;
        mapSaveDialog.show();

        // The first frame is built 500 ms after the dialog is shown, on the handler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editMapEnding();
            }
        }, 500);
    }

    private void toDealOptMapTimeOut(String msg, String title, int status) {

        mapSaveDialog.dismiss();

        if (cDialog == null) {
            cDialog = new CustomPromptDialog(context, -1);
        }
        cDialog.setMessage(msg);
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
                // 重试
                cDialog.dismiss();
                // Status 1 asks again with reHasMap and arms timeout message 74 (arg 1) 20 s
                // later. Any other status restarts the frame upload without resending
                // editBuildMap.
                if (status == 1) {
                    mapCommand.reHasMap();
                    // mapSaveDialog may be null here, so it is created before use.
                    if (mapSaveDialog == null) {
                        mapSaveDialog = new CustomLoadDialog(context, -1);
                    }
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(0);
                    mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                    mapSaveDialog.setTitle(title);
                    isOptimizationTimeOut = true;
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(74, 1), 20000L);
                    dialogType = 1;
                    mapSaveDialog.show();
                } else {
                    startNewOptMap(false, title);
                }

            }
        });
        cDialog.show();
        // 7 marks the timeout prompt as the visible dialog; 1 marks the save dialog.
        dialogType = 7;

    }

    public void testIpStatu() {
        // Pinging runs only when isTest is true.
        if (isTest) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The loop runs while isStopTestIpSatu is true and checks it about once a
                    // second. Each result is posted as message 84.
                    while (isStopTestIpSatu) {

                        // 获得ping的网络延迟时间
                        String delayTime = NetUtil.pingIpAddressTest(context);

                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(84, delayTime));

                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }).start(); // 启动线程

        }
    }

    boolean isStopTestIpSatu;

    public class saveMapThread extends Thread {

        @Override
        public void run() {
            if (isBuildMapPattern) {
                if (isEnterEditMap) {
                    editMapEnding();
                } else {
                    // In build-map mode nothing is saved while infoMapSave is null or empty.
                    // Pending message 5 is removed before saving.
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

    /**
     * A wheel command. direction and speed stay -1 until init sets them.
     */
    private static class Action {
        public int direction;
        public int speed;
        /**
         * @see #MOVE_PART_WHEEL
         */
        private int movePart;

        public Action() {
            direction = -1;
            speed = -1;
            movePart = -1;
        }

        public static final int MOVE_PART_WHEEL = 0x1;// 运动部位--轮子
        private static final int SPEED_START_TRANSVERSE = 100;
        private static final int SPEED_START_VERTICAL = 200;

        /**
         * Directions 2 and 3 start at speed 100, and 1 and 4 at 200. Any other direction or part
         * keeps the previous speed.
         */
        public void init(int movePart, int direction) {
            this.movePart = movePart;
            this.direction = direction;
            switch (movePart) {
                case MOVE_PART_WHEEL:
                    if (direction == 2 || direction == 3) {
                        speed = SPEED_START_TRANSVERSE;
                    } else if (direction == 1 || direction == 4) {
                        speed = SPEED_START_VERTICAL;
                    }
                    break;
                default:
                    break;
            }
        }

        public TextMessage fillMessage() {
            TextMessage message = new TextMessage(
                    10000006L,
                    "control",
                    "com.belvelio.robot.CONTROL",
                    "robotControl");
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            try {
                // Codes outside 1 to 5 give null, and JSONObject.put with a null value stores no
                // "direction" key.
                String direction = getWheelDirectionStr(this.direction);
                jsonObject.put("direction", direction);
                jsonObject.put("speed", speed);
                Log.e("Unity", "direction  === " + direction + "  speed == " + speed);
                message.append("wheel", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        /**
         * 通过directionCode获取轮子方向的名称
         */
        public String getWheelDirectionStr(int directionCode) {
            String direction = null;
            switch (directionCode) {
                case 1:
                    direction = "front";
                    break;
                case 2:
                    direction = "left";
                    break;
                case 3:
                    direction = "right";
                    break;
                case 4:
                    direction = "back";
                    break;
                case 5:
                    direction = "stop";
                    break;
            }
            return direction;
        }
    }

}
