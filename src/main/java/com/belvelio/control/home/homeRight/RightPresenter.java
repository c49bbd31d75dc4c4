/*
 * Builds the right-hand home panel as a column of four square shortcut tiles separated by thin
 * dividers, and handles taps on them. onCreate caches the screen's shorter and longer edges,
 * registers for notification changes and draws the tiles. Each notification change clears the
 * container and rebuilds it so the unread badge stays current, and so does each resume after the
 * notification tile was tapped. The tile list is created once, and later rebuilds replace only its
 * third entry. The map tile goes through RobotStatus, which checks the selected robot's address
 * and id before opening the map.
 */
package com.belvelio.control.home.homeRight;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.alarm.AlarmAddActivity;
import com.belvelio.control.alarm.TimingMainView;
import com.belvelio.control.bind.RobotPresenter;
import com.belvelio.control.file.filealarm.FileActivity;
import com.belvelio.control.home.customview.HomeItemView;
import com.belvelio.control.home.homeCenter.HomeBean;
import com.belvelio.control.map.ShowMapActivity;
import com.belvelio.control.notification.NotificationView;
import com.belvelio.control.notification.data.NotificationIMP;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class RightPresenter extends RobotPresenter<IRightView> {

    public RightPresenter(IRightView mView) {
        super(mView);
    }

    private NotificationIMP mNotifiIMP;

    private RobotModelImp mModel;

    ArrayList<HomeBean> list;

    /**
     * Set when the notification tile is tapped; while true, onResume rebuilds the tiles and calls
     * updateView on the host MenuView. Only initType1 clears it, so after one tap every later
     * resume rebuilds.
     */
    private boolean isNeedRufe;

    /**
     * Shorter and longer screen edges rather than width and height, so tile sizes stay the same
     * after rotation. They stay zero until display parameters are available.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initType1();
    }

    private void initType1() {
        isNeedRufe = false;
        if (ControlApplication.from(getContext()).mDisplayParamsUtil != null) {
            int width = ControlApplication.from(getContext()).mDisplayParamsUtil.screenWidth;
            int height = ControlApplication.from(getContext()).mDisplayParamsUtil.screenHeight;
            screenWidth = Math.min(width, height);
            screenHeight = Math.max(width, height);
        }
        mModel = ControlApplication.from(getContext()).getDataController().mRobotImp;
        mNotifiIMP = ControlApplication.from(getContext()).getNotificationIMP();
        // The listener is keyed by this class's name, and onDestroy unregisters with the same key,
        // so the two must stay in step.
        mNotifiIMP.registerNotificationDataChanger(getClass().getName(), new NotificationIMP.OnDateChange() {

            @Override
            public void onDataChange() {
                initViewByData();
            }
        });

        initViewByData();
    }

    /**
     * Removes every child first, so repeated calls replace the tiles rather than appending
     * duplicates.
     */
    public void initViewByData() {

        mView.removeAllView();

        int id = mNotifiIMP.getUnReadNotificationCount();

        // The list is built once in a fixed order that the click switch and the set(2, ...)
        // refresh depend on: 0 alarm, 1 files, 2 notifications, 3 map.
        if (list == null) {
            list = new ArrayList<>();

            list.add(new HomeBean(getContext().getString(R.string.alarm_home_title), AlarmAddActivity.class, R.drawable.home_icon_9, 0));
            list.add(new HomeBean(getContext().getString(R.string.category_title), FileActivity.class, R.drawable.home_icon_11, 0));
            list.add(new HomeBean(getContext().getString(R.string.app_notify_title), NotificationView.class, R.drawable.home_icon_13, id));
            list.add(new HomeBean(getContext().getString(R.string.app_map_title), ShowMapActivity.class, R.drawable.home_icon_14, 0));
        } else {
            // Only the notification entry carries a count, so only it is replaced to pick up the
            // new unread total.
            list.set(2, new HomeBean(getContext().getString(R.string.app_notify_title), NotificationView.class,
                    R.drawable.home_icon_13, id));
        }

        int len = list.size();

        LinearLayout.LayoutParams paa = null;

        // Retries reading the screen size in case initType1 ran before display parameters were
        // set. If both are still zero, width becomes 0 and the tiles collapse.
        if (screenWidth == 0 || screenHeight == 0) {
            if (ControlApplication.from(getContext()).mDisplayParamsUtil != null) {
                int width = ControlApplication.from(getContext()).mDisplayParamsUtil.screenWidth;
                int height = ControlApplication.from(getContext()).mDisplayParamsUtil.screenHeight;
                screenWidth = Math.min(width, height);
                screenHeight = Math.max(width, height);
            }
        }

        // Tile edge is the smaller of 35% of the short edge and 14% of the long edge. For
        // 1080x1920 this is min(378, 268.8), giving 268 px.
        int width = (int) Math.min(screenWidth * 0.35, screenHeight * 0.14);
        // Each tile is preceded by a divider 2 px high, as wide as the tile, with 10 px side
        // margins.
        paa = new LinearLayout.LayoutParams(width, 2);
        paa.setMargins(10, 0, 10, 0);

        AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, width);
        for (int i = 0; i < len; i++) {
            TextView view = new TextView(getContext());
            view.setLayoutParams(paa);
            view.setBackgroundResource(R.mipmap.lin_hor);
            mView.addView(view);

            View convertView = View.inflate(getContext(), R.layout.home_layout_oper, null);
            HomeItemView mHomeItem = (HomeItemView) convertView.findViewById(R.id.homeItem);
            HomeBean bean = list.get(i);
            mHomeItem.setBackgroundResource(bean.imageiD);
            mHomeItem.setNameText(bean.title);
            convertView.setLayoutParams(param);

            HomeItemView mHomeItem1 = (HomeItemView) convertView.findViewById(R.id.homeItem);
            RelativeLayout top = (RelativeLayout) mHomeItem1.findViewById(R.id.icon);
            LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) top.getLayoutParams();
            // The icon area takes 80% of the tile height, and the icon 49% of that area (0.7 x
            // 0.7). A 268 px tile gives a 214 px area and a 104 px icon.
            pa.height = (int) (param.height * 0.8);
            top.setLayoutParams(pa);

            ImageView itemIcon = (ImageView) mHomeItem1.findViewById(R.id.iv_item_icon);
            RelativeLayout.LayoutParams iconPa = (RelativeLayout.LayoutParams) itemIcon.getLayoutParams();
            iconPa.height = iconPa.width = (int) (pa.height * 0.7 * 0.7);
            itemIcon.setLayoutParams(iconPa);

            // Unread counts above zero are passed through to the item; zero or less becomes -1.
            if (bean.count > 0) {
                mHomeItem1.setNotifiCount(bean.count);

            } else {
                mHomeItem1.setNotifiCount(-1);
            }
            // Copied to a final local so the anonymous listener can capture the tile's index.
            final int finalI = i;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The default robot is read from the database at tap time, not when the tile
                    // is built.
                    RobotBean selectRobot = mModel.getDefaultInDB();
                    switch (finalI) {
                        // The alarm tile opens TimingMainView, not the AlarmAddActivity class
                        // stored in its entry, and only when a default robot exists; otherwise it
                        // shows a toast.
                        case 0:
                            if (selectRobot != null) {
                                startActivity(TimingMainView.class);
                            } else {
                                showToast("您还没有设置默认的机器人呢");
                            }
                            break;
                        // The notification tile starts nothing here; it only sets isNeedRufe so
                        // the next onResume rebuilds the tiles and refreshes the host.
                        case 2:
                            isNeedRufe = true;
                            break;
                        case 3:
                        {
                            RobotStatus();
                            break;
                        }
                        // Only index 1 reaches this branch, and it opens the class stored in its
                        // entry (FileActivity).
                        default:
                            startActivity(list.get(finalI).mClass);
                            break;
                    }
                }
            });
            mView.addView(convertView);
        }

    }

    /**
     * Public result of the last RobotStatus run: true after any failed check, false after a check
     * that opened the map.
     */
    public boolean robotCheckFailed = false;

    /**
     * Static, so every RightPresenter shares it. RobotStatus overwrites it on each call and fills
     * in its ip, ports and hyid in place.
     */
    public static RobotBean selectRobot;

    /**
     * Opens the map only if the selected robot has an ip and a hyid, or if Tencent control is on.
     * Any failure sets robotCheckFailed. The next passing check clears robotCheckFailed and opens the map.
     */
    public void RobotStatus() {
        selectRobot = getSelectRobot();
        if (selectRobot == null) {
            showToast("您还未选择连接的机器人");
            Log.i("Unity-message", "您还未选择连接的机器人");
            robotCheckFailed = true;
        } else {
            // With no ip, the known robot list is scanned for entries with the same number. The
            // scan runs from the end down to index 0 and every match overwrites, so the
            // lowest-index match wins: with matches at 1 and 4, the ip and ports of index 1
            // remain.
            if (selectRobot.ip == null || selectRobot.ip.equals("")) {
                List<RobotBean> robotList = ControlApplication.from(getContext()).getDataController().getRobotList();
                int len = robotList.size();
                for (int i = len - 1; i >= 0; i--) {
                    RobotBean robotBean = robotList.get(i);
                    if (robotBean.number.equals(selectRobot.number)) {
                        selectRobot.ip = robotBean.ip;
                        selectRobot.TCPPort = robotBean.TCPPort;
                        selectRobot.UDPPort = robotBean.UDPPort;
                    }
                }
            }
            if (selectRobot.ip != null && !selectRobot.ip.equals("")) {
                // A blank hyid falls back to the preferences value stored under the robot's
                // number.
                if (selectRobot.hyid == null || selectRobot.hyid.trim().length() == 0) {
                    selectRobot.hyid = PreferencesUtils.getString(getContext(), selectRobot.number);
                }

                // When isTencentControl() returns true, the map opens even without a hyid.
                if (CustomConstant.isTencentControl() || (selectRobot.hyid != null && selectRobot.hyid.trim().length() != 0)) {
                    robotCheckFailed = false;
                    startActivity(ShowMapActivity.class);
                } else {
                    showToast("无法获取机器人通讯号码");
                    robotCheckFailed = true;
                }
            } else {
                showToast("局域网内没有机器人身影");
                Log.i("Unity-message", "局域网内没有小胖身影");
                robotCheckFailed = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name key as initType1, so notification changes stop rebuilding views
        // after destruction.
        mNotifiIMP.unRegisterNotificationDataChanger(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRufe) {
            initViewByData();
            mView.getFragmentAvtivity().updateView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
