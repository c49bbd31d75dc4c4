/*
 * Demo screen for a CharginPileButton that reports each charging-pile state change with a short
 * toast. Tapping the view with id test pushes the button into the OUTING state. The button then
 * calls back into the listener registered in onCreate, which picks the toast text by state. The
 * activity also implements CustomInputView.OnCallBackResult, but its onCallBack leaves every
 * result unhandled.
 */
package com.belvelio.control.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.belvelio.control.ui.CustomView.CharginPileButton;
import com.belvelio.control.video.input.CustomInputView;
import com.belvelio.control.video.input.InputBean;
import com.ren001.control.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

public class DemoActivity extends Activity implements CustomInputView.OnCallBackResult {
    private CharginPileButton charginPileButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aademo);


        charginPileButton = (CharginPileButton) findViewById(R.id.charging);

        // Drives the button straight into OUTING so the state listener below can be seen firing
        // without real charging-pile traffic.
        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charginPileButton.setCpState(CharginPileButton.CpState.OUTING);
            }
        });

        // Register the listener before any state arrives so no change is missed. There is one case
        // per state (BACK, BACKING, OUT, OUTING) and each shows a short toast on the application
        // context.
        charginPileButton.setChargingPileListener(new CharginPileButton.OnChargingPileStateChange() {
            @Override
            public void onStateChanging(CharginPileButton.CpState cpState) {
                switch (cpState){
                    case BACK:
                        Toast.makeText(DemoActivity.this.getApplicationContext(), "回充电桩..", Toast.LENGTH_SHORT).show();
                        break;
                    case BACKING:
                        Toast.makeText(DemoActivity.this.getApplicationContext(), "回充电桩中", Toast.LENGTH_SHORT).show();
                        break;
                    case OUT:
                        Toast.makeText(DemoActivity.this.getApplicationContext(), "出充电桩", Toast.LENGTH_SHORT).show();
                        break;
                    case OUTING:
                        Toast.makeText(DemoActivity.this.getApplicationContext(), "出充电桩中", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                e.onNext(10);
                e.onComplete();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallBack(InputBean result) {

    }
}
