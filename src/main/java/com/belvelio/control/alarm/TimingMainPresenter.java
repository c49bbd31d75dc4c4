/*
 * Drives the alarm list screen: it picks the robot whose alarms to show, loads that robot's alarms
 * from the local content provider on a worker thread and, outside local mode, also syncs them from
 * the server. Results come back through the presenter's handler as message codes 0, 1 and 2, which
 * end a refresh, end a load-more, or display the list. A content observer on the alarm table
 * reloads the list whenever the table changes, so server sync and edits elsewhere show up without
 * an explicit reload. An edit-mode flag, pushed to the adapter, decides whether back leaves edit
 * mode or closes the screen.
 */
package com.belvelio.control.alarm;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.alarm.modelbean.AlarmBean;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.control.utils.MusicPlayer;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimingMainPresenter extends AlarmPresenter<IMainViewUI> implements PullToRefreshLayout.OnRefreshListener {

    private TimingShowAdapter adapter;
    private RobotBean selectRobot;
    private AlarmModelImp modelImp;
    private boolean isAlter = false;
    /**
     * Set when the add screen is opened, so onResume can drop edit mode on return.
     */
    private boolean isIntoAdd = false;
    /**
     * loadCount numbers each local load; loadLock makes the compare-and-publish step of a finished
     * load one atomic unit.
     */
    private final Object loadLock = new Object();
    private final AtomicInteger loadCount = new AtomicInteger();

    /**
     * Latest published list; written on a loader thread under loadLock and read by handleMessage
     * on message 2.
     */
    ArrayList<AlarmBean> alarmList = new ArrayList<AlarmBean>();

    public TimingMainPresenter(IMainViewUI mView) {
        super(mView);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set up first, since the loads started below post their results through getHandler().
        initHandler();
        ContentResolver resolver = getContext().getContentResolver();
        // Registered with descendants included, so changes on single-alarm URIs also reload;
        // unregistered in onDestroy.
        resolver.registerContentObserver(AlarmBean.Columns.CONTENT_URI, true, mFavoritesObserver);
        modelImp = new AlarmModelImp(getContext());
        ControlApplication.isSendFile = false;
        // Local mode uses the robot currently selected; otherwise the default robot stored in the
        // database.
        if(ControlApplication.from(getContext()).isLocal) {
            selectRobot = ControlApplication.from(getContext()).getDataController().getSelectRobot();
        }else{
            selectRobot = ControlApplication.from(getContext()).getDataController().mRobotImp.getDefaultInDB();
        }
        if(selectRobot==null){
            // Without a robot there is no number to filter alarms by, so the screen closes and
            // nothing is loaded.
            exit();
        }else {
            getLocalData();
            // 非本地模式时获取远程定时任务
            if(!ControlApplication.from(getContext()).isLocal) {
                LoadAlarmsInfo();
            }
        }
    }
    /**
     * Fetches this robot's alarms from the server. Only a SUCCESS resultCode touches local data:
     * the robot number is saved, deleteAllByTagNumber runs for it before the events array goes to
     * LoadResult, so the clear always precedes the load. Message 0 is posted after success, after
     * a JSON parse error and on failure, so the refresh indicator is finished in each case.
     */
    private void LoadAlarmsInfo() {
        LoadAlarms(true, selectRobot, new ControlPresenter.OnNetResultCallback() {
            @Override
            public void onSuccess(Object result) {
                String resultLogin = result.toString();
                if (!TextUtils.isEmpty(resultLogin)) {
                    try {
                        JSONObject json = new JSONObject(resultLogin);
                        String resultCode = json.optString("resultCode");
                        if (!TextUtils.isEmpty(resultCode) && resultCode.equals("SUCCESS")) {
                            //缓存机器人编号
                            PreferencesUtils.putString(getContext(), "timing_robot_number", selectRobot.number);
                            //清除本地闹铃数据库内机器人闹铃数据库
                            modelImp.deleteAllByTagNumber(selectRobot.number);

                            // Every entry directly in this directory is deleted, whichever robot
                            // it belongs to; a non-empty subdirectory survives because File.delete
                            // fails on it.
                            String path = Environment.getExternalStorageDirectory().getPath() + "/ren001/voice";
                            File fileDirl = new File(path);
                            if (fileDirl.isDirectory()) {
                                if (fileDirl.listFiles() != null && fileDirl.listFiles().length != 0) {
                                    File files[] = fileDirl.listFiles();
                                    for (File file : files) {
                                        // The cached voice files are removed now.
                                        file.delete();
                                    }
                                }
                            }
                            // Without an events key, nothing is loaded after the clear above.
                            if (json.has("events")) {
                                JSONArray ja = json.optJSONArray("events");
                                modelImp.LoadResult(ja);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                getHandler().sendEmptyMessage(0);
            }

            @Override
            public void onFail(int code, String errorInfo) {
                // getFailValue turns the code into a message; the fixed fallback text is shown
                // when it yields none.
                String value = getFailValue(code, errorInfo);
                if (!TextUtils.isEmpty(value)) {
                    showToast(value);
                } else {
                    showToast("获取定时找你数据失败");
                }
                getHandler().sendEmptyMessage(0);
            }

            @Override
            public void sending(int progress, int what) {

            }
        });
    }

    /**
     * Each call bumps loadCount, and a finished load publishes only if its number still matches.
     * For example, loads 1 and 2 overlap and 1 finishes last: it sees count 2 and drops its list.
     */
    public void getLocalData(){
        final int load = loadCount.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the UI thread. Message 2 hands the list to handleMessage for
                // display; a load that a later one has overtaken shows nothing.
                ArrayList<AlarmBean> list = modelImp.getAllAlarms(selectRobot.number);
                synchronized (loadLock) {
                    if (load == loadCount.get()) {
                        alarmList = list;
                        getHandler().sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ContentResolver resolver = getContext().getContentResolver();
        resolver.unregisterContentObserver(mFavoritesObserver);
    }

    /**
     * Creates the adapter only once; later calls just replace its data. An ISALTER extra in the
     * launching intent starts the adapter in edit mode.
     */
    private void initAdapter(ArrayList<AlarmBean> list) {
        if (adapter == null) {
            if (mView.getIntent() != null) {
                if (mView.getIntent().hasExtra("ISALTER")) {
                    isAlter = mView.getIntent().hasExtra("ISALTER");
                }
            }
            adapter = new TimingShowAdapter(this, isAlter);
            mView.setAdapter(adapter);
            mView.setOnItemClickListener(adapter);
            // A long press on a row opens edit mode; back leaves it.
            mView.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning true consumes the press, so no item click follows the long press.
                    isAlter = true;
                    adapter.setIsAlter(true);
                    return true;
                }
            });
        }
        adapter.setDataSource(list);
    }

    /**
     * ContentObserver to watch the AlarmBean table.
     */
    private final ContentObserver mFavoritesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Any change under the alarm URI, including rows written by the server sync, starts a
            // fresh local load.
            getLocalData();
        }
    };

    public ListView getListView() {
        return mView.getListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Edit mode is dropped once after returning from the add screen; clearing the flag keeps
        // later resumes from repeating it.
        if (isIntoAdd ) {
            isAlter = false;
            if (adapter != null) {
                adapter.setIsAlter(false);
            }
            isIntoAdd =false;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The add button and the empty placeholder both open the add screen.
            case R.id.tv_next_view:
            case R.id.alarm_none_list_layout:
                isIntoAdd = true;
                startActivity(AlarmAddActivity.class);
                break;
            case R.id.tv_back_view:
                // Back leaves edit mode first; only a press outside edit mode closes the screen.
                if (isAlter) {
                    isAlter = false;
                    adapter.setIsAlter(false);
                } else {
                    exit();
                }
                break;
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                mView.getPullLayout().refreshFinish(0);
                break;
            case 1:
                mView.getPullLayout().loadmoreFinish(0);
                break;
            case 2:
                // An empty list shows the placeholder and drops edit mode; the adapter is neither
                // created nor given the empty list.
                if (alarmList.size() > 0) {
                    mView.setEmptyView(false);
                    initAdapter(alarmList);
                } else {
                    mView.setEmptyView(true);
                    isAlter = false;
                }
                break;
        }
    }


    @Override
    public boolean onBackPressed() {
        if (isAlter) {
            isAlter = false;
            adapter.setIsAlter(false);
        } else {
            exit();
        }
        return false;
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Playback is stopped before the sync, whose success path deletes cached voice files.
        MusicPlayer.getInstance(getContext()).stop();
        LoadAlarmsInfo();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // There is no paging: load-more only ends its indicator one second later via message 1.
        getHandler().sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice playback stops when the screen leaves the foreground.
        MusicPlayer.getInstance(getContext()).stop();
    }
}
