/*
 * Alert activity that can appear over the lock screen. It turns the display on when locked and
 * plays a sound keyed by the "number" extra. It also adds a second copy of its layout as a window.
 * It finishes when the user unlocks or taps cancel, and finish stops that same sound.
 */
package com.belvelio.control.jpush.emergency;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvelio.control.utils.MusicPlayer;
import com.ren001.control.R;

public class LockScreenView extends Activity{

    private String message;

    private String number;

    /**
     * 接受解锁的广播
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Flags are added only when the keyguard is showing, so on an unlocked phone the screen is
        // neither turned on nor shown over the lock.
        boolean showingLocked = km.inKeyguardRestrictedInputMode();

        if( showingLocked ){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }


        setContentView(R.layout.activity_lock_screen);


        number = getIntent().getStringExtra("number");

        MusicPlayer.getInstance(LockScreenView.this).playUrl(number, R.raw.beep);

        TextView cancel = (TextView) findViewById(R.id.cancel_lock);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // This copy is inflated separately from the content view and goes straight to the window
        // manager.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_lock_screen, null);

        DisplayMetrics m = getResources().getDisplayMetrics();
        // Sizes come from the shorter screen side; for example, 1080x1920 gives a window 918 wide
        // and 486 high.
        int screenWidth =  Math.min(m.widthPixels, m.heightPixels);

        // The window manager takes only window layout params.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.width = (int)  (screenWidth* 0.85);
        params.height = (int) (screenWidth * 0.45);


        WindowManager windowManager = getWindowManager();

        windowManager.addView(view, params);

        /**
         *  注册解锁广播
         */

        registerScreenActionReceiver();

    }

    @Override
    public void finish() {
        // Closing with the same number that playUrl used stops the sound, both for the cancel
        // button and for the unlock broadcast.
        super.finish();
        MusicPlayer.getInstance(LockScreenView.this).close(number);
    }

    private void registerScreenActionReceiver() {
        IntentFilter filter = new IntentFilter();
        // ACTION_USER_PRESENT is sent after the user unlocks the device, and the receiver then
        // calls finish.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver,filter);
    }
}
