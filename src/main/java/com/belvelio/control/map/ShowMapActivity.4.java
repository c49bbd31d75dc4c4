package com.belvelio.control.map;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import com.belvelio.control.map.Bean.Location;
import com.belvelio.control.map.Bean.UpdateMapBean;
import com.belvelio.control.map.Bluetooth.BtSocketManager;
import com.belvelio.control.map.base.BaseMapActvity;
import com.belvelio.control.map.utils.FileUtils;
import com.belvelio.control.utils.L;
import com.belvelio.library.net.SocketManager;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 展示地图界面
public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener,
        BtSocketManager.BtConnListener {

    private Context context;

    private MapCommand mapCommand;

    private String lastMapStrSplice;

    private int[] updateDate;

    private UpdateMapBean map = new UpdateMapBean();

    private boolean isNewMap = false;
    private boolean judgeMapType = false;

    private List<Location> listLocation;

    private int last_map_current_frame;
    private int last_map_frame_sum;

    private boolean isStartWriteSlaveMap = false;
    private boolean isMapEffectiveCoordinate = false;
    private boolean isSynNewOptMap = false;

    private Handler mHandler = null;


    private void toDealLastMapData(String mapStr) {
        Log.e("ShowMapActivity", " mapStr :::: " + mapStr);

        // Keys are matched by substring, in this order. A payload containing several keys is
        // handled only by the first matching branch.
        if (mapStr.contains("mapLastBuildData")) {
            try {
                JSONObject jsonObject = new JSONObject(mapStr);

                // mapLastBuildData holds a JSON object encoded as a string, so it is parsed a
                // second time.
                String mapStr1 = (String) jsonObject.opt("mapLastBuildData");

                JSONObject mapObject = new JSONObject(mapStr1);

                last_map_current_frame = mapObject.getInt("map_current_frame");
                last_map_frame_sum = mapObject.getInt("map_frame_sum");

                int mapRightBottomIntY = mapObject.getInt("right_bottom_y");
                int mapRightBottomIntX = mapObject.getInt("right_bottom_x");

                int mapLeftTopIntY = mapObject.getInt("left_top_y");
                int mapLeftTopIntX = mapObject.getInt("left_top_x");

                JSONArray jsonArray = mapObject.getJSONArray("map_info");

                Log.e("ShowMapActivity", "toDealLastMapData: last_map_current_frame " + last_map_current_frame + " last_map_frame_sum : " + last_map_frame_sum);

                //根据地图的最后一帧传递过来的数据 判断地图的类型

                if (!judgeMapType) {
                    // This runs only for the first frame received. isNewMap and the buffer length
                    // stay fixed for every later frame.
                    isNewMap = isNewMap(jsonArray.length());
                    updateDate = new int[jsonArray.length()];
                    judgeMapType = true;
                }

                int x = 0;
                int y = 0;

                int value = jsonArray.length();
                // The buffer is sized once, from the first frame. A later frame longer than that,
                // or one not made of whole rows of 21, is dropped; it would otherwise index
                // outside the buffer. A dropped frame requests no next frame.
                if (value > updateDate.length || value % 21 != 0) {
                    Log.e("ShowMapActivity", "toDealLastMapData: map_info length " + value + " does not fit map size " + updateDate.length);
                    return;
                }
                // 每 21 个数据为一行，按行倒序写入
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i % 21 == 0) {
                        x++;
                        y = 0;
                        // Rows are stored bottom-up. With 42 values, input row 1 (i=0..20) fills
                        // indices 21..41, and input row 2 (i=21..41) fills indices 0..20.
                        updateDate[value - 21 * x] = jsonArray.getInt(i);
                    } else {
                        y++;
                        updateDate[(value - 21 * x) + y] = jsonArray.getInt(i);
                    }
                }

                // Y 轴在手机坐标系下是相反的
                boolean isTurnMapXY = toDealCheckMapData(mapLeftTopIntX, mapRightBottomIntY, mapRightBottomIntX, mapLeftTopIntY);

                // Only a frame that passes the coordinate check is stored, shown and followed by a
                // request for the next frame.
                if (isTurnMapXY) {

                    map.setMapInfo(updateDate);

                    mHandler.sendEmptyMessage(107);

                    // The next frame is requested 500 ms after message 107 is queued. It is only
                    // requested when the check above passed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Frames are numbered from 0, so frame_sum - 1 is the last one. Only
                            // then is status "0" reported instead of asking for the next frame.
                            if (last_map_current_frame == (last_map_frame_sum - 1)) {
                                mapCommand.sendLastMapDataStatus("0");
                            } else {
                                last_map_current_frame++;
                                Log.e("ShowMapActivity", "toDealLastMapData: " + last_map_current_frame);
                                mapCommand.sendLastMapData(last_map_current_frame + "", "1");
                            }

                            lastMapStrSplice = "";
                        }
                    }, 500);

                    L.d("ShowMapActivity", "mapInfoInt  " + "map_left_top_x : " + mapLeftTopIntX + ",  " + "map_left_top_y: " + mapLeftTopIntY + ",  " + "map_right_bottom_x: " + mapRightBottomIntX + ",  " + "map_right_bottom_y: " + mapRightBottomIntY);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mapStr.contains("locationJson")) {

            try {
                JSONObject jsonObject = new JSONObject(mapStr);
                JSONArray jsonArray = jsonObject.getJSONArray("locationJson");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String location_name = object.getString("location_name");
                    String location_type = object.getString("location_type");
                    String location_x = object.getString("location_x");

                    String location_y = object.getString("location_y");
                    String location_angle = object.getString("location_angle");

                    listLocation.add(new Location(location_name, location_type, location_x, location_y, location_angle));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This sits outside the try, so Unity gets the raw payload and status "1" is sent even
            // if parsing a location failed.
            sendUnityMessage("ReceiveMapLocationMsg", mapStr);

            lastMapStrSplice = "";
            mapCommand.sendLastMapDataStatus("1");
        } else if (mapStr.contains("furnJson")) {
            sendUnityMessage("ReceiveMapFurnMsg", mapStr);
            lastMapStrSplice = "";
            // Status "2" marks furniture data as received, just as "1" does for locations.
            mapCommand.sendLastMapDataStatus("2");
        }

    }

    private void toDealNewOptMap(String mapStr) {
        Log.e("ShowMapActivity", " mapStr :::: " + mapStr);

        if (mapStr.contains("strNewMap")) {
            try {
                JSONObject jsonObject = new JSONObject(mapStr);
                String newOptMapStr = jsonObject.getString("strNewMap");
                sendUnityMessage("ReceiveNewOptMapMsg", newOptMapStr);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //处理彻底有效坐标系
    private void toDealMapEffectiveCoordinate() {
        isMapEffectiveCoordinate = true;
        mapCommand.sendMapEffectiveCoordinate();
        mHandler.sendEmptyMessage(45);
    }

    //处理编辑过的地图 传递给单片机 、 (slaveMap)=新路径
    private void toDealEditMapData(int map_current_frame, int map_frame_sum, int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, int... intDatas) {
        // The frame is sent either way. The local copy is written only while syncing a new
        // optimised map.
        String content = mapCommand.sendEditMapData(map_current_frame, map_frame_sum, leftTopX, leftTopY, rightBottomX, rightBottomY, intDatas);

        if (isSynNewOptMap) {

            // The first frame written during a sync clears the file. Later frames are appended
            // with a "<JHZ>" separator.
            if (!isStartWriteSlaveMap) {
                FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                FileUtils.saveSlaveMap(context, "RobotSlaveMap", content);
                isStartWriteSlaveMap = true;
            } else {
                FileUtils.saveSlaveMap(context, "RobotSlaveMap", "<JHZ>" + content);
            }
        }
    }

    /**
     * 自定义退出方法
     *
     * @param code 退出地图的错误原因
     */
    public void errorExit(String code) {
        // The reason is stored before the screen closes.
        FileUtils.putMapAbnormalStatus(context, code);
        finishMap();
    }

    private void finishMap() {
        this.finish();
        onDestroy();
    }
}
