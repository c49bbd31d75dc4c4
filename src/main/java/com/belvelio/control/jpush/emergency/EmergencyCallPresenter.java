/*
 * Runs the emergency-call screen for one target robot number taken from the launching intent.
 * onCreate starts a sound keyed by that number and looks up the robot off the main thread. Back on
 * the main thread it titles the screen and hides the remote button when that robot is already the
 * controlled one. It then saves the number in preferences and registers a receiver. A matching
 * broadcast, the know button or a back press all end in exit, which stops the sound; the remote
 * button opens the video screen first.
 */
package com.belvelio.control.jpush.emergency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.MusicPlayer;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.video.VideoActivity;
import com.ren001.control.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class EmergencyCallPresenter extends ControlPresenter<IEmergencyCallView> {

    /**
     * Value put under the "from" key of the bundle sent to VideoActivity.
     */
    public static final int EMERGENCY_CALL_CONTROL = 0x01;
    private RobotModelImp mModel;
    private RobotBean selectRobot;
    /**
     * Also the key passed to MusicPlayer both when playing and when closing, so the same number
     * stops the sound it started.
     */
    private String tagnumber = "";
    /**
     * Set only after the receiver is registered inside the subscriber, so onDestroy never
     * unregisters a receiver that was not registered.
     */
    private boolean isRegistered;
    private Disposable mDisposable;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String num = intent.getStringExtra("targetnum");
            String mFromMessage = intent.getStringExtra("message");
            // The stored number is the one onCreate saves after the lookup; if none has been saved
            // yet, the broadcast is ignored.
            String numOld = PreferencesUtils.getString(context,"emergency_target_num");

            if(TextUtils.isEmpty(numOld))
                return;

            // The comparison ignores surrounding spaces, so a stored " 12" matches an incoming "12
            // ", and then this screen closes.
            if(num.trim().equals(numOld.trim())){
                exit();
            }
        }
    };

    public EmergencyCallPresenter(IEmergencyCallView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取当前选择的机器人
        mModel = ControlApplication.from(getContext().getApplicationContext()).getDataController().mRobotImp;
        selectRobot = mModel.getDefaultInDB();
        Log.d(TAG, "onCreate: " + mModel + "-----" + selectRobot);
        ControlApplication.emergencyCallPending = false;

        // Casts to the concrete activity, so this presenter works only with EmergencyCallView.
        Intent intent = ((EmergencyCallView) mView).getIntent();
        if (intent.hasExtra("targetnum")) {
            tagnumber = intent.getStringExtra("targetnum");
            if (!TextUtils.isEmpty(tagnumber)) {
                // The sound and the database lookup run on a new thread, and the result is
                // delivered on the main thread, where the views are touched.
                mDisposable = Observable.create(new ObservableOnSubscribe<RobotBean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<RobotBean> e) throws Exception {
                        MusicPlayer.getInstance(getContext().getApplicationContext()).playUrl(tagnumber, R.raw.beep);
                        RobotBean bean = mModel.getRobotInDB(tagnumber);
                        e.onNext(bean);
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RobotBean>() {
                            @Override
                            public void accept(RobotBean robotBean) throws Exception {

                                if (robotBean != null) {
                                    mView.setTitle(robotBean.name + "紧急通知");
                                }

                                ControlApplication from = ControlApplication.from(getContext().getApplicationContext());
                                // When the currently controlled robot has the target number, the
                                // remote-control button is hidden.
                                if (from.getControlRobot() != null && !TextUtils.isEmpty(tagnumber)) {
                                    if (tagnumber.equals(ControlApplication.from(getContext().getApplicationContext()).getControlRobot().number)) {
                                        mView.setCancleCommit();
                                    }
                                }


                                // Saves the number under the same key the receiver reads, before
                                // registering, so the first broadcast already has a value to match
                                // against.
                                PreferencesUtils.putString(getContext().getApplicationContext(),"emergency_target_num",intent.getStringExtra("targetnum"));

                                IntentFilter intentFilter = new IntentFilter("com.ren001.control.jpush.emergency");
                                // Registration happens only once the lookup has delivered, so
                                // broadcasts that arrive earlier are not seen.
                                getContext().registerReceiver(mReceiver,intentFilter);
                                isRegistered = true;
                            }

                        });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 唤醒手机屏幕
     */
    private void ss() {

        // 获取电源管理器对象

        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock m = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "SimpleTimer");
        m.acquire();
        m.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops delivery if the lookup has not finished, so the subscriber cannot
        // register a receiver after destroy.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (isRegistered) {
            getContext().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void exit() {

        // Stops the sound keyed by the target number before the base exit; every close path in
        // this class goes through here.
        MusicPlayer.getInstance(getContext().getApplicationContext()).close(tagnumber);
        super.exit();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emergency_call_know_btn:
                exit();
                break;
            case R.id.emergency_call_remote_btn:
                // Stops the sound before the video screen starts; exit below calls close again
                // with the same number.
                MusicPlayer.getInstance(getContext().getApplicationContext()).close(tagnumber);
                // The default robot only gates this path; the robot passed on is looked up again
                // by the target number.
                if (selectRobot == null) {
                    showToast("您还没有设置默认的机器人呢");
                    return;
                }
                Intent mIntent = new Intent(getContext(), VideoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("from", EMERGENCY_CALL_CONTROL);
                mBundle.putParcelable("robot",ControlApplication.from(getContext().getApplicationContext()).getDataController().mRobotImp.getRobotInDB(tagnumber));
                mIntent.putExtras(mBundle);
                startActivity(mIntent);

                Intent intent1 = new Intent("com.belvelio.control.map.exit");
                getContext().sendBroadcast(intent1);

                exit();
                Log.d(TAG, "onClick: 执行退出方法");
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes through exit, so the sound stops, and false is returned to the
        // caller.
        exit();
        return false;
    }
}
