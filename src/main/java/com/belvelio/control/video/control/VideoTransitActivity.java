/*
 * Runs a fullscreen landscape host that puts a music or a video fragment in its container, chosen
 * by the "page" extra: 1 is music, 2 is video, and any other value, including the default 3,
 * leaves the container empty. A broadcast receiver for ACTION_FINISH, registered in onCreate and
 * unregistered in onDestroy, sets RESULT_OK and finishes. sendMessageToRobot stamps each
 * TextMessage with the current time and a running id. It sends the content through VideoService to
 * the id in HY_ID and advances the id only when the send reports success.
 */
package com.belvelio.control.video.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.belvelio.control.services.VideoService;
import com.belvelio.control.video.music.MusicFragment;
import com.belvelio.control.video.music.bean.MusicBean;
import com.belvelio.control.video.playvideo.ExoVideoFragment;
import com.belvelio.library.net.TextMessage;
import com.ren001.control.R;

import org.json.JSONException;

public class VideoTransitActivity extends AppCompatActivity implements MusicFragment.OnFragmentInteractionListener, ExoVideoFragment.OnFragmentInteractionListener {
    private static final String TAG = VideoTransitActivity.class.getSimpleName();
    /**
     * These static fields belong to the class, so every instance shares them and they outlive the
     * activity.
     */
    public static MusicBean mMusicChoseBean = new MusicBean();
    public static boolean isDiyPlaying = false;
    private Intent intent;
    private int MEDIA_PAGE;
    private String HY_ID = "";
    /**
     * Advances only after a successful send, so a failed message's id is reused by the next one.
     */
    private long sendMessageId = 0;
    public final static String MEDIA_COMPLETE_ACTION = "com.belvelio.media.complete";
    public final static String COMPLETE_MEDIA = "complete";
    public static final String COMPLETE_MODEL = "model";
    public final static String ACTION_FINISH = "com.ren001.control.remote_finish";
    FinishBroad finishBroad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit);
        makeScreenOrientation();
        if (getIntent() != null) {
            intent = getIntent();
            MEDIA_PAGE = intent.getIntExtra("page", 3);
            // Without the extra, HY_ID stays an empty string, and that value goes to the fragments
            // and to VideoService.
            if (intent.hasExtra("hyId")) {
                HY_ID = intent.getStringExtra("hyId");
            }
            switch (MEDIA_PAGE) {
                case 1:
                    replaceMusicPage(intent);
                    break;
                case 2:
                    replaceVideoPage(intent);
                    break;
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        finishBroad = new FinishBroad();
        // Registered in every onCreate and paired with the unregister in onDestroy.
        registerReceiver(finishBroad, filter);
    }


    @Override
    protected void onDestroy() {
        if (this.finishBroad != null) {
            unregisterReceiver(finishBroad);
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    public void replaceFragment(Fragment fragment) {
        // commitAllowingStateLoss does not throw after the state is saved, but then the
        // replacement can be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, fragment).commitAllowingStateLoss();
    }

    public void controlFragmentVisable(Fragment fragment) {
        FragmentTransaction fr_tran = getSupportFragmentManager().beginTransaction();
        // A fragment not yet in the container is added; one already added is shown again.
        if (!fragment.isAdded()) {
            fr_tran.add(R.id.frag_container, fragment);
        } else {
            fr_tran.show(fragment);
        }
        // A plain commit, unlike replaceFragment, throws IllegalStateException if it runs after
        // the activity state has been saved.
        fr_tran.commit();
    }

    /**
     * 强制屏幕为横屏
     */
    void makeScreenOrientation() {
        //强制屏幕为横屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //全屏模式
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕唤醒
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏导航栏
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void replaceMusicPage(Intent intent) {
        String[] music = intent.getStringArrayExtra("music");
        MusicFragment mf = MusicFragment.newInstance(music, HY_ID);
        mf.onAttach(this);
        replaceFragment(mf);
    }

    public void replaceVideoPage(Intent intent) {
        String[] video = intent.getStringArrayExtra("video");
        ExoVideoFragment vf = ExoVideoFragment.newInstance(video, HY_ID);
        vf.onAttach(this);
        replaceFragment(vf);
    }

    public void sendMessageToRobot(TextMessage textMessage) {
        try {
            // The time and id go into the box before getContent is read. If put throws, nothing is
            // sent and the id stays the same.
            textMessage.getBox().put("request_time", System.currentTimeMillis());
            textMessage.getBox().put("message_id", sendMessageId);
            if (sendContentToRobot(textMessage.getContent())) {
                sendMessageId++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean sendContentToRobot(String contextContent) {
        int result = sendContentToRobotByIM(contextContent);
        // Zero or a positive result from VideoService.sendMessage counts as success.
        return result >= 0; //发送成功与否
    }

    private int sendContentToRobotByIM(String contextContent) {
        int result = 0;
        // The initial 0 is always overwritten by the result of the service call.
        result = VideoService.sendMessage(HY_ID, contextContent);
        Log.d(TAG, "sendContentToRobotByIM result .. " + result);
        return result;
    }


    class FinishBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The result is set before finish, so the caller receives RESULT_OK.
            VideoTransitActivity.this.setResult(RESULT_OK);
            finish();
        }
    }
}
