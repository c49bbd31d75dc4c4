/*
 * Dialog with two selectable buttons and a close control, using the NewSettingDialog style.
 * Non-empty titles given at construction replace the buttons' layout text. The click handlers read
 * the listener fields at click time, so setCancelButton and setSubmitButton work before or after
 * show. The two buttons never dismiss the dialog themselves; only the close control or the back
 * key does that, while outside touches are ignored.
 */
package com.belvelio.control.ui.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.ren001.control.R;

public class HintSelectDialog extends Dialog {

    private final ControlApplication app;
    private final String cancleTitle;
    private final String okTitle;
    TextView selectDirect;
    TextView selectEnter;
    private IButtonOnClickLister iButtonCancelOnClickLister;
    private IButtonOnClickLister iButtonSubmitOnClickLister;

    public HintSelectDialog(Context context, String cancleTitle, String okTitle) {
        super(context, R.style.NewSettingDialog);
        // The application object from ControlApplication.from supplies both the inflater and the
        // display metrics used below.
        app = ControlApplication.from(context);
        this.cancleTitle = cancleTitle;
        this.okTitle = okTitle;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View customView = LayoutInflater.from(app).inflate(R.layout.hint_select_dialog_layout, null);
        setContentView(customView);
        setCancelable(true);
        setCanceledOnTouchOutside(false);  //禁止掉点击外部退出的动作，必须点击按钮关闭dialog

        selectDirect = customView.findViewById(R.id.select_direct);
        selectEnter = customView.findViewById(R.id.select_enter);
        // An empty or null title keeps the text defined in hint_select_dialog_layout.
        if (!TextUtils.isEmpty(cancleTitle)) {
            selectDirect.setText(cancleTitle);
        }
        if (!TextUtils.isEmpty(okTitle)) {
            selectEnter.setText(okTitle);
        }
        selectDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (iButtonCancelOnClickLister != null) {
                    iButtonCancelOnClickLister.onClickLister();
                }
            }
        });
        selectEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iButtonSubmitOnClickLister != null) {
                    iButtonSubmitOnClickLister.onClickLister();
                }
            }
        });

        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Width is 95% of the shorter screen side, for example 1026 px on 1080x1920. It is set
        // here, after setContentView, each time the dialog is created.
        int screenWidth = 0;
        int screenHeigth = 0;
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        screenWidth = m.widthPixels;
        screenHeigth = m.heightPixels;
        int minScreen = Math.min(screenWidth, screenHeigth);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (minScreen * 0.95);
        getWindow().setAttributes(p);
    }

    public void setCancelButton(IButtonOnClickLister iButtonOnClickLister) {
        this.iButtonCancelOnClickLister = iButtonOnClickLister;
    }

    public void setSubmitButton(IButtonOnClickLister iButtonOnClickLister) {
        this.iButtonSubmitOnClickLister = iButtonOnClickLister;
    }

    public interface IButtonOnClickLister {
        public void onClickLister();
    }

}
