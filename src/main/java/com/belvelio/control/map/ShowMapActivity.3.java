package com.belvelio.control.map;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;
import com.belvelio.control.map.Bean.GlobalBean;
import com.belvelio.control.map.Bean.UpdateMapBean;
import com.belvelio.control.map.Bluetooth.BtSocketManager;
import com.belvelio.control.map.base.BaseMapActvity;
import com.belvelio.control.map.utils.CustomLoadDialog;
import com.belvelio.control.map.utils.CustomPromptDialog;
import com.belvelio.control.map.utils.FileUtils;
import com.belvelio.control.map.utils.MapUtils;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.L;
import com.belvelio.library.net.SocketManager;
import com.belvelio.library.net.TextMessage;
import com.ren001.control.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener, BtSocketManager.BtConnListener {

    /**
     * Static, so it keeps the last robot's name across activity instances.
     */
    public static String robotName;
    private UpdateMapBean map = new UpdateMapBean();
    private GlobalBean globalBean = new GlobalBean();
    private String robotNumber;
    private int[] updateDate;
    private String SaveMapFailReason = "地图保存失败，请重试";
    private boolean isReportDate = false;
    private boolean isContinue = true;
    private boolean isBreakWhile;
    private String robotNoumenonNumber;
    private int globalType = 0;
    private String mData;
    private Context context;
    public ImageView dismiss;

    public ImageView show;

    private int versionNumber = 0;
    /**
     * Static, so the time of the last received data outlives a single activity instance.
     */
    private static long lastMapReceiverTime = 0L;

    private boolean isAgaConnectMap;
    boolean isStopTestIpSatu;

    private Handler mHandler = null;


    public void saveRobotMapData(String value) {
        // versionNumber comes from the handshake reply. Versions 4 and below send the map over the
        // socket. Later versions save it to a file and upload it, then report "success" or "fail"
        // back to the robot.
        if (versionNumber <= 4) {
            sendTextMessage(outputStream, 11000020L, "robot_map_save", "robot_map_save", value);
        } else {
            // This path is built here rather than returned by saveMap, so it must name the same
            // file that saveMap writes under "RobotMap".
            String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "RobotMap.txt";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("robot_map_save", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean isSave = FileUtils.saveMap(context, "RobotMap", jsonObject.toString());
            // If the file save fails, nothing is uploaded and no result is sent to the robot.
            if (isSave) {
                mapFileUpload(context, filePath, robotNumber, new OnNetResultCallback() {
                    @Override
                    public void sending(int bytesWritten, int totalSize) {

                    }
                    @Override
                    public void onSuccess(Object result) {
                        Log.e("==============>", "onSuccess  result " + result);
                        try {
                            // A reply that is not JSON or lacks resultCode is only logged, and the
                            // robot gets no result.
                            JSONObject mJsonObject = new JSONObject((String) result);
                            String resultCode = mJsonObject.getString("resultCode");
                            if (resultCode.equals("SUCCESS")) {
                                /**
                                 * 上传云端成功
                                 */
                                sendTextMessage(outputStream, 11000046L, "saveMapType", "saveMapType", "isSuccess", "success");
                            } else {
                                /**
                                 * 服务器返回保存失败
                                 */
                                SaveMapFailReason = "地图保存失败，请重新保存！";
                                sendTextMessage(outputStream, 11000046L, "saveMapType", "saveMapType", "isSuccess", "fail");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        Log.e("==============>", "onFail   errorCode " + errorCode + " errorMessage " + errorMessage);
                        /**
                         * 保存到服务器失败
                         */
                        SaveMapFailReason = "网络异常，请检查网络后重试";
                        // SaveMapFailReason is set before the fail result is sent, so the network
                        // message is the one in place.
                        sendTextMessage(outputStream, 11000046L, "saveMapType", "saveMapType", "isSuccess", "fail");
                    }
                });
            }

        }
    }


    /**
     * 整理最后的地图数据并交给 Handler 处理
     */
    private void motionProcessing() {
        int map_left_top_x = map.getMap_left_top_x();
        int map_left_top_y = map.getMap_left_top_y();
        int map_right_bottom_x = map.getMap_right_bottom_x();
        int map_right_bottom_y = map.getMap_right_bottom_y();

        Log.e("ShowMapActivity", "toDealLastMapData:  map_left_top_x " + map_left_top_x + " map_right_bottom_x " + map_right_bottom_x
                + " map_left_top_y " + map_left_top_y + " map_right_bottom_y " + map_right_bottom_y);
        // Both counts include both ends and ignore corner order. For example, x from 10 to 30
        // gives 21 columns.
        int columnsum = Math.abs(map_right_bottom_x - map_left_top_x) + 1;
        int linesum = Math.abs(map_left_top_y - map_right_bottom_y) + 1;


        JSONObject jsonMapUpdate = new JSONObject();
        JSONArray mapInfo = new JSONArray();
        try {
            jsonMapUpdate.put("map_left_top_x", map_left_top_x);
            jsonMapUpdate.put("map_left_top_y", map_left_top_y);
            jsonMapUpdate.put("linesum", linesum);
            jsonMapUpdate.put("columnsum", columnsum);
            jsonMapUpdate.put("locationangle", globalBean.getLocationAngle());
            jsonMapUpdate.put("locationx", globalBean.getLocationX());
            jsonMapUpdate.put("locationy", globalBean.getLocationY());
            // updateDate is only allocated by parsingLocalMessage, so a map frame must have
            // arrived before this runs.
            for (int anUpdateDate : updateDate) {
                mapInfo.put(anUpdateDate);
            }
            jsonMapUpdate.put("updatedate", mapInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mData = jsonMapUpdate.toString();
        if (mData == null && mData.equals("")) {
        } else {
            mHandler.sendEmptyMessage(5);
        }

        Log.i("ShowMapActivity", "toDealLastMapData mData = " + mData);
    }

    private void exitActivity() {
        sendUnityMessage("ReceiveExit", "exit");
    }



    private OutputStream outputStream;
    private MapCommand mapCommand;


    @Override
    public void onBtSuccess(final BluetoothSocket btSocket, BluetoothDevice device) {

        try {
            // Drops a pending message 101 now that a connection has been made.
            if (mHandler.hasMessages(101)) {
                mHandler.removeMessages(101);
            }
            outputStream = btSocket.getOutputStream();
            InputStream inputStream = btSocket.getInputStream();

            TextMessage textMsg = new TextMessage();
            textMsg.setRequestAction(10000007L, "video", "com.ren001.VIDEO", "data");
            textMsg.getBox().put("versionCode", MapUtils.getAppVersionCode(context));
            textMsg.getBox().put("isAgaConnectMap", isAgaConnectMap);
            // The handshake is one text line ending in \r\n. onSuccess sends the same line, so the
            // two must be kept in step.
            outputStream.write(("" + textMsg.getContent() + "\r\n").getBytes());
            outputStream.flush();

            mapCommand.setOutputStream(outputStream);
            // Resets the receive time so the new connection is not judged by a time left from an
            // earlier one.
            lastMapReceiverTime = SystemClock.elapsedRealtime();

            agaConSuccess();

            if (mHandler.hasMessages(203)) {
                mHandler.removeMessages(203);
            }
            // Removes any pending 203 first, so only one fires, 3000 ms after this connection.
            mHandler.sendEmptyMessageDelayed(203, 3000);

            // parseResponse blocks in its read loop, so this callback does not return while the
            // connection is in use.
            parseResponse(inputStream);


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBtFail(Exception e, int err) {
        Log.e("ShowMapActivity", " err  " + err);
        Message msg = Message.obtain();
        msg.what = 56;
        msg.obj = "蓝牙连接失败，请重新尝试";
        // The failure text reaches the handler as message 56, 1500 ms later.
        mHandler.sendMessageDelayed(msg, 1500);
    }

    @Override
    public void onFail(Exception e) {
        Log.i("ShowMapActivity", "onFail");
    }

    @Override
    public void onSuccess(final String dstName, final int dstPort, Socket mClient) {
        if (mHandler.hasMessages(101)) {
            mHandler.removeMessages(101);
        }
        try {
            outputStream = mClient.getOutputStream();
            InputStream inputStream = mClient.getInputStream();

            TextMessage textMsg = new TextMessage();
            textMsg.setRequestAction(10000007L, "video", "com.ren001.VIDEO", "data");
            textMsg.getBox().put("versionCode", MapUtils.getAppVersionCode(context));
            textMsg.getBox().put("isAgaConnectMap", isAgaConnectMap);
            outputStream.write(("" + textMsg.getContent() + "\r\n").getBytes());
            outputStream.flush();

            mapCommand.setOutputStream(outputStream);
            lastMapReceiverTime = SystemClock.elapsedRealtime();
            if (mHandler.hasMessages(203)) {
                mHandler.removeMessages(203);
            }
            mHandler.sendEmptyMessageDelayed(203, 3000);
            agaConSuccess();

            parseResponse(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    private boolean isConnected = false;
    private boolean isNewMap = false;
    private boolean judgeMapType = false;
    private boolean isStopBuildMessage = false;
    private boolean buildMapStatus = false;
    private boolean isBuildMapPattern = false;


    /**
     * The first read must hold the whole JSON handshake reply in up to 2048 bytes. A non-zero
     * response_code is passed to message 106. Otherwise the robot's number must equal robotNumber
     * (which must not be null); if it does, this thread stays in the read loop until isContinue is
     * false or isBreakWhile is set.
     */
    private void parseResponse(InputStream sockInputStream) {

        L.d("ShowMapActivity", "parseResponse");
        byte[] buffer = new byte[2048];
        try {
            int response;
            if ((response = sockInputStream.read(buffer)) != -1) {
                String json = new String(buffer, 0, response);
                if (json != null && json.trim().length() != 0) {
                    L.d("ShowMapActivity", json + "...........");
                    JSONObject json_info = new JSONObject(json);
                    Log.i("ShowMapActivity", "response_code " + json_info.getInt("response_code"));
                    if (json_info.getInt("response_code") != 0) {
                        Message msg = Message.obtain();
                        msg.what = 106;
                        msg.obj = json_info.getString("response_message");
                        mHandler.sendMessageDelayed(msg, 1500);
                    } else {
                        RobotBean mRobotBean = new RobotBean();
                        mRobotBean.serialNum = json_info.optString("serilnum");
                        mRobotBean.name = json_info.optString("name");
                        mRobotBean.number = json_info.optString("number");
                        mRobotBean.battery = json_info.optInt("battery");
                        versionNumber = json_info.optInt("versionNumber");

                        robotNoumenonNumber = mRobotBean.number;
                        robotName = mRobotBean.name;

                        if (robotNumber.equals(robotNoumenonNumber)) {
                            isConnected = true;
                            isStopTestIpSatu = true;
                            testIpStatu();
                            while (isContinue) {
                                response = sockInputStream.read(buffer);
                                if (response != -1) {
                                    lastMapReceiverTime = SystemClock.elapsedRealtime();
                                    parsingData(buffer, response);
                                }

                                Log.i("ShowMapActivity", "connect lastTime " + lastMapReceiverTime + " count " + response);

                                // The flag is cleared before breaking, so the next loop does not
                                // stop at once.
                                if (isBreakWhile) {
                                    isBreakWhile = false;
                                    Log.e("ShowMapActivity", "parseResponse: 已中断 while ");
                                    break;
                                }
                            }
                            Log.i("ShowMapActivity", "connect lastTime " + lastMapReceiverTime + " count " + response);
                            Log.e("======>", "disconnect  while break");
                            onMapBuildDisConnected(0);
                        } else {
                            if (context != null) {
                                String error = "蓝牙配对机器人与手机端默认激活的机器人不一致";
                                errorExit(error);
                            }


                        }


                    }
                }
            }
        } catch (IOException e) {
            /**
             * 通讯断开
             */
            Log.e("======>", "disconnect " + "-----------");
            e.printStackTrace();
            // Both a normal loop exit and an IOException end in onMapBuildDisConnected(0). A
            // JSONException does not.
            onMapBuildDisConnected(0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    int pos, index;
    byte[] buffer;

    /**
     * Splits a read into frames that end with \r\n. A frame whose first byte is 35 ('#') is binary
     * map data; any other frame is text. When versionNumber is above 8, each read is parsed alone
     * and bytes after the last \r\n are dropped. Otherwise pos, index and buffer are fields, so a
     * frame left unfinished by one read continues into the next call.
     */
    private synchronized void parsingData(byte[] data, int response) {
        if (versionNumber > 8) {
            int pos = 0;
            int index = 0;
            // Sized to this read's byte count, so no frame can be longer than the read that
            // carries it.
            byte[] buffer = new byte[response];
            for (int i = pos; i < response; i++) {
                if (isEnd(data, i, response)) {
                    if (buffer[0] == 35) {
                        setByte(buffer, index, true);
                    } else {
                        setByte(buffer, index, false);
                    }
                    index = 0;
                    if (i + 1 == response) {
                        return;
                    } else if (i + 2 == response) {
                        return;
                    }
                    // Jumps past \r\n, so the byte right after it is stored as the first byte of
                    // the next frame in this same pass.
                    i = i + 2;
                }
                buffer[index] = data[i];
                index++;
            }
        } else {
            for (int i = pos; i < response; i++) {
                if (isEnd(data, i, response)) {
                    if (buffer[0] == 35) {
                        setByte(buffer, index, true);
                    } else {
                        setByte(buffer, index, false);
                    }
                    index = 0;
                    if (i + 1 == response) {
                        pos = 1;
                        return;
                    } else if (i + 2 == response) {
                        pos = 0;
                        return;
                    }
                    i = i + 2;
                }
                // Bytes beyond the field buffer's length are dropped, which truncates long frames.
                if (index < buffer.length) {
                    buffer[index] = data[i];
                    index++;
                }
            }
        }


    }

    /**
     * Returns true only when both \r and \n lie inside the first length bytes. A \r in the last
     * position returns false.
     */
    private boolean isEnd(byte[] value, int pos, int length) {
        if (pos + 1 >= length) {
            return false;
        }
        if (value[pos] == '\r' && value[pos + 1] == '\n') {
            return true;
        } else {
            return false;
        }
    }


    private void setByte(byte[] dataMap, int index, boolean isMap) {
        if (isMap) {
            Log.e("---", "map " + "局部信息 " + index);
            parsingLocalMessage(dataMap, index);
        } else {
            String data = new String(dataMap, 0, index);
            parseInputString(data);
            Log.e("---", "map " + "其他信息" + data);
        }
        /**
         * dataMap = 数据（字节类型）
         *
         * index：数据（字节类型）长度
         *
         * isMap：是否是地图信息
         */
    }

    /**
     * Frame layout: bytes 5-8, 9-12, 13-16 and 17-20 are big-endian ints for the corners (00 00 01
     * 2C gives 300). Cell values start at byte 21, and the last 4 bytes are not read as cells.
     * Frames of 20 bytes or fewer, or any frame while globalType is 2, change only the flags
     * above.
     */
    private void parsingLocalMessage(byte[] dataMap, int index) {

        isBuildMapPattern = true;
        isReportDate = true;
        if (buildMapStatus) {
            isStopBuildMessage = true;
        }
        if (globalType != 2 && index > 20 && index <= dataMap.length) {
            int map_left_top_x = (dataMap[5] & 0xff) << 24 | (dataMap[6] & 0xff) << 16 | (dataMap[7] & 0xff) << 8 | (dataMap[8] & 0xff);
            int map_left_top_y = (dataMap[9] & 0xff) << 24 | (dataMap[10] & 0xff) << 16 | (dataMap[11] & 0xff) << 8 | (dataMap[12] & 0xff);
            int map_right_bottom_x = (dataMap[13] & 0xff) << 24 | (dataMap[14] & 0xff) << 16 | (dataMap[15] & 0xff) << 8 | (dataMap[16] & 0xff);
            int map_right_bottom_y = (dataMap[17] & 0xff) << 24 | (dataMap[18] & 0xff) << 16 | (dataMap[19] & 0xff) << 8 | (dataMap[20] & 0xff);
            // The array is allocated and isNewMap(441) is called only once. Later frames overwrite
            // the same 441 entries.
            if (!judgeMapType) {
                isNewMap = isNewMap(441);
                updateDate = new int[441];
                judgeMapType = true;
            }

            int arrayIndex = 0;
            // At most 441 cells are kept. If a frame carries fewer, the remaining entries keep
            // values from an earlier frame, or 0.
            for (int i = 21; i < index - 4; i++) {
                if (arrayIndex < 441) {
                    int data1 = (dataMap[i] & 0xff);
                    updateDate[arrayIndex] = data1;
                    arrayIndex++;
                }
            }

            // updateDate has already been overwritten at this point, even when the corners fail
            // the check.
            boolean isPass = toDealCheckMapData(map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y);
            if (isPass) {
                map.setMapInfo(updateDate);
                mHandler.sendEmptyMessage(107);
                L.d("ShowMapActivity", "mapInfoInt  map_left_top_x : " + map_left_top_x + ",  map_left_top_y: " + map_left_top_y +
                        ",  map_right_bottom_x: " + map_right_bottom_x + ",  map_right_bottom_y: " + map_right_bottom_y + " updateDate " + updateDate.length);
            }

        }
    }

    /**
     * 检测地图数据拼接传过来的是否正常
     */
    private boolean toDealCheckMapData(int
                                               map_left_top_x, int map_left_top_y, int map_right_bottom_x,
                                       int map_right_bottom_y) {

        boolean isToDeal = false;
        // Each corner must be within 0 to 800 inclusive. Only the first failing corner is logged,
        // and map keeps its old corners.
        if (map_left_top_x < 0 || map_left_top_x > 800) {
            Log.e("ShowMapActivity", "mapLeftTopIntX 地图数据异常");
        } else if (map_left_top_y < 0 || map_left_top_y > 800) {
            Log.e("ShowMapActivity", "mapLeftTopIntY 地图数据异常");
        } else if (map_right_bottom_x < 0 || map_right_bottom_x > 800) {
            Log.e("ShowMapActivity", "mapRightBottomIntX 地图数据异常");
        } else if (map_right_bottom_y < 0 || map_right_bottom_y > 800) {
            Log.e("ShowMapActivity", "mapRightBottomIntY 地图数据异常");
        } else {
            isToDeal = true;
            map.setMap_left_top_x(map_left_top_x);
            map.setMap_left_top_y(map_left_top_y);
            map.setMap_right_bottom_x(map_right_bottom_x);
            map.setMap_right_bottom_y(map_right_bottom_y);
        }
        return isToDeal;
    }


    private int dialogType = 0;
    private CustomPromptDialog cDialog = null;
    private CustomLoadDialog mapSaveDialog = null;
    private boolean isTransferOldOpt = false;
    int toDealClondOptMapSum;

    /**
     * 优化地图遇到异常
     */
    private void toDealOptMapOnFial() {
        // Runs the dialog work on mHandler's thread rather than the caller's.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mapSaveDialog must already exist here. It is null-checked only in the retry
                // handler.
                mapSaveDialog.dismiss();
                if (cDialog == null) {
                    cDialog = new CustomPromptDialog(context, -1);
                }
                cDialog.setMessage("优化失败,请重试");
                cDialog.setCancleButton(context.getString(R.string.app_map_exit),
                        new CustomPromptDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                cDialog.dismiss();
                                finishMap();
                            }
                        });
                cDialog.setSubmitButton(context.getString(R.string.app_map_retry),
                        new CustomPromptDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                cDialog.dismiss();
                                if (mapSaveDialog == null) {
                                    mapSaveDialog = new CustomLoadDialog(context, -1);
                                }

                                mapSaveDialog.setRotating(0);//不正在转动
                                // On the third count, retry sends 43 from 0 percent and the count
                                // is reset; otherwise the coordinate step runs again.
                                if (toDealClondOptMapSum == 3) {
                                    mapSaveDialog.setPercentage(0);
                                    isTransferOldOpt = true;
                                    mHandler.sendEmptyMessage(43);
                                    toDealClondOptMapSum = 0;
                                } else {
                                    toDealMapEffectiveCoordinate();
                                    mapSaveDialog.setPercentage(-1);
                                }
                                mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                                mapSaveDialog.setTitle("正在优化中...");
                                // dialogType records which dialog is showing: 1 for the save
                                // progress dialog, 7 for this prompt.
                                dialogType = 1;
                                mapSaveDialog.show();


                            }
                        });
                cDialog.show();
                dialogType = 7;
            }
        });
    }

}
