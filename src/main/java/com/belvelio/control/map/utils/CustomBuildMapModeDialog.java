/*
 * Builds a modal dialog for choosing among three map modes (Wi-Fi, Bluetooth, hotspot), with a
 * check-style prompt icon, a close icon and an optional confirm label. The setters only store
 * values; views do not exist until the first show() or getWindow() calls create(), which inflates
 * the layout, sizes the window, looks up every view and then runs updateView(). Later show() calls
 * reuse the same Dialog and only rerun updateView(), so values changed between shows are applied
 * at that point. Every click forwards to its registered callback. The close icon and confirm label
 * dismiss the dialog when no callback is set; the mode rows and prompt icon then do nothing.
 */
package com.belvelio.control.map.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ren001.control.R;

public class CustomBuildMapModeDialog {

    private Context mContext;
    private Dialog dialog;

    private TextView tvEnsure, tvTitle;

    private ImageView cancel_map_mode_dialog, iv_map_setting_wifi_dialog, iv_map_setting_bluetooth_dialog, iv_map_setting_hotspot_dialog, iv_radio_prompt;
    private TextView tv_map_setting_wifi_dialog, tv_map_setting_bluetooth_dialog, tv_map_setting_hotspot_dialog;

    private LinearLayout mapSettingWifi, mapSettingBluetooth, mapSettingHotspot;

    private String title;
    private String submitTitle;

    /**
     * Selects the highlighted row in updateView(), compared case-sensitively against "WIFI",
     * "Bluetooth" and "Hotspot". It must be set before the first show, because a null value throws
     * on the equals call.
     */
    private String typeName;
    /**
     * 0 shows the unchecked prompt image and 1 the checked one. Any other value leaves the image
     * as it was last set or inflated.
     */
    private int isDisplayDialog;

    /**
     * A no-argument callback type shared by every clickable part of this dialog.
     */
    public static interface IButtonOnClickLister {
        public abstract void onClickLister();
    }

    private IButtonOnClickLister iSubmitButtonOnClickLister;
    private IButtonOnClickLister iCancelButtonOnClickLister;
    private IButtonOnClickLister iMapSettingWifiOnClickLister;
    private IButtonOnClickLister iMapSettingBluetoothOnClickLister;
    private IButtonOnClickLister iMapSettingHotspotOnClickLister;
    private IButtonOnClickLister iRadioPromptOnClickLister;

    /**
     * Read only in create(), so changing it after the Dialog exists has no effect on that Dialog.
     */
    private boolean isCancel;

    public void setCancelable(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * Read when the dismissal happens, so it can be set or replaced after the dialog has been
     * created.
     */
    private OnDismissListener onDismissListener;

    public static interface OnDismissListener {
        public abstract void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private View customview;
    private int theme;

    // the theme argument is overridden by a fixed theme
    public CustomBuildMapModeDialog(Context mContext, int theme) {
        this.mContext = mContext;
        this.theme = theme;
        this.theme = R.style.NewSettingDialog;
    }

    public void setTypeName(String value) {
        this.typeName = value;
    }

    /**
     * A setter despite its name. The new value shows only on the next updateView(), for example on
     * the next show().
     */
    public void isDisplayDialog(int value) {
        this.isDisplayDialog = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Once set, the close icon no longer dismisses the dialog itself, so the callback must call
     * dismiss() if the dialog should close.
     */
    public void setCancleButton(IButtonOnClickLister iButtonOnClickLister) {
        this.iCancelButtonOnClickLister = iButtonOnClickLister;
    }

    /**
     * A null or empty title hides the confirm label entirely. With a title but no callback,
     * tapping the label just dismisses the dialog.
     */
    public void setSubmitButton(String submitTitle, IButtonOnClickLister iButtonOnClickLister) {
        this.submitTitle = submitTitle;
        this.iSubmitButtonOnClickLister = iButtonOnClickLister;
    }

    public void setMapSettingWifi(IButtonOnClickLister iButtonOnClickLister) {
        this.iMapSettingWifiOnClickLister = iButtonOnClickLister;
    }

    public void setMapSettingBluetooth(IButtonOnClickLister iButtonOnClickLister) {
        this.iMapSettingBluetoothOnClickLister = iButtonOnClickLister;
    }

    public void setMapSettingHotspot(IButtonOnClickLister iButtonOnClickLister) {
        this.iMapSettingHotspotOnClickLister = iButtonOnClickLister;
    }

    public void setRadioPrompt(IButtonOnClickLister iButtonOnClickLister) {
        this.iRadioPromptOnClickLister = iButtonOnClickLister;
    }

    /**
     * Runs once per instance, from whichever of show() or getWindow() comes first; dialog is
     * non-null from then on.
     */
    private void create() {
        dialog = new Dialog(mContext, theme);
        customview = LayoutInflater.from(mContext).inflate(R.layout.custom_build_map_mode_dialog, null);
        dialog.setContentView(customview);
        // The back key follows isCancel, while touches outside the window never cancel the dialog.
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(false);
        // Bridges the platform listener to this class's own interface, so the callback fires
        // however the Dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });

        DisplayMetrics m = mContext.getResources().getDisplayMetrics();
        // The shorter screen side is used, so the size is the same in either orientation. For a
        // 1080x1920 screen the window is 1026 wide (1080 * 0.95) and 1242 tall (1080 * 1.15).
        int screenWidth = Math.min(m.widthPixels, m.heightPixels);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.95);
        params.height = (int) (screenWidth * 1.15);

        // The attributes object was edited in place, and handing it back is what applies the new
        // size to the window.
        dialog.getWindow().setAttributes(params);

        tvTitle = (TextView) customview.findViewById(R.id.title);
        tvEnsure = (TextView) customview.findViewById(R.id.tv_ok);

        mapSettingWifi = (LinearLayout) customview.findViewById(R.id.map_setting_wifi_dialog);
        mapSettingBluetooth = (LinearLayout) customview.findViewById(R.id.map_setting_bluetooth_dialog);
        mapSettingHotspot = (LinearLayout) customview.findViewById(R.id.map_setting_hotspot_dialog);

        cancel_map_mode_dialog = (ImageView) customview.findViewById(R.id.cancel_map_mode_dialog);
        iv_map_setting_wifi_dialog = (ImageView) customview.findViewById(R.id.iv_map_setting_wifi_dialog);
        iv_map_setting_bluetooth_dialog = (ImageView) customview.findViewById(R.id.iv_map_setting_bluetooth_dialog);
        iv_map_setting_hotspot_dialog = (ImageView) customview.findViewById(R.id.iv_map_setting_hotspot_dialog);
        iv_radio_prompt = (ImageView) customview.findViewById(R.id.iv_radio_prompt);

        tv_map_setting_wifi_dialog = (TextView) customview.findViewById(R.id.tv_map_setting_wifi_dialog);
        tv_map_setting_bluetooth_dialog = (TextView) customview.findViewById(R.id.tv_map_setting_bluetooth_dialog);
        tv_map_setting_hotspot_dialog = (TextView) customview.findViewById(R.id.tv_map_setting_hotspot_dialog);

        // Edits the confirm label's existing layout params before the first layout pass,
        // stretching it to the window width (1026 in the example above).
        ViewGroup.LayoutParams pa = tvEnsure.getLayoutParams();
        pa.width = params.width;

        // Must come last, because updateView() uses the view fields found just above.
        updateView();
    }

    /**
     * Requires create() to have run, since every view field is null before that. Calling it before
     * the first show() or getWindow() throws a NullPointerException.
     */
    public void updateView() {
        if (this.isDisplayDialog == 0) {
            iv_radio_prompt.setImageResource(R.mipmap.btn_check_off_holo_light);
        } else if (this.isDisplayDialog == 1) {
            iv_radio_prompt.setImageResource(R.mipmap.btn_check_on_holo_light);
        }

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Exactly one matching row is drawn as chosen: checked icon, visible label and "click"
        // background, with the other two reset. The other labels are INVISIBLE rather than GONE,
        // so they keep their space and the rows do not shift. A value matching none of the three
        // changes nothing.
        if (this.typeName.equals("WIFI")) {
            iv_map_setting_wifi_dialog.setImageResource(R.mipmap.map_seting_checked);
            iv_map_setting_bluetooth_dialog.setImageResource(R.mipmap.map_seting_unchecked);
            iv_map_setting_hotspot_dialog.setImageResource(R.mipmap.map_seting_unchecked);

            tv_map_setting_wifi_dialog.setVisibility(View.VISIBLE);
            tv_map_setting_bluetooth_dialog.setVisibility(View.INVISIBLE);
            tv_map_setting_hotspot_dialog.setVisibility(View.INVISIBLE);

            mapSettingWifi.setBackgroundResource(R.mipmap.map_mode_click);
            mapSettingBluetooth.setBackgroundResource(R.mipmap.map_mode_unclick);
            mapSettingHotspot.setBackgroundResource(R.mipmap.map_mode_unclick);
        } else if (this.typeName.equals("Bluetooth")) {
            iv_map_setting_wifi_dialog.setImageResource(R.mipmap.map_seting_unchecked);
            iv_map_setting_bluetooth_dialog.setImageResource(R.mipmap.map_seting_checked);
            iv_map_setting_hotspot_dialog.setImageResource(R.mipmap.map_seting_unchecked);

            tv_map_setting_wifi_dialog.setVisibility(View.INVISIBLE);
            tv_map_setting_bluetooth_dialog.setVisibility(View.VISIBLE);
            tv_map_setting_hotspot_dialog.setVisibility(View.INVISIBLE);

            mapSettingWifi.setBackgroundResource(R.mipmap.map_mode_unclick);
            mapSettingBluetooth.setBackgroundResource(R.mipmap.map_mode_click);
            mapSettingHotspot.setBackgroundResource(R.mipmap.map_mode_unclick);
        } else if (this.typeName.equals("Hotspot")) {
            iv_map_setting_wifi_dialog.setImageResource(R.mipmap.map_seting_unchecked);
            iv_map_setting_bluetooth_dialog.setImageResource(R.mipmap.map_seting_unchecked);
            iv_map_setting_hotspot_dialog.setImageResource(R.mipmap.map_seting_checked);

            tv_map_setting_wifi_dialog.setVisibility(View.INVISIBLE);
            tv_map_setting_bluetooth_dialog.setVisibility(View.INVISIBLE);
            tv_map_setting_hotspot_dialog.setVisibility(View.VISIBLE);

            mapSettingWifi.setBackgroundResource(R.mipmap.map_mode_unclick);
            mapSettingBluetooth.setBackgroundResource(R.mipmap.map_mode_unclick);
            mapSettingHotspot.setBackgroundResource(R.mipmap.map_mode_click);
        }

        // Listeners are reattached on every updateView(), and each setOnClickListener call
        // replaces the previous one, so they never stack. The callback fields are read at click
        // time, so a later setter takes effect even before the next updateView().
        cancel_map_mode_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCancelButtonOnClickLister != null) {
                    iCancelButtonOnClickLister.onClickLister();
                } else {
                    dismiss();
                }
            }
        });

        mapSettingWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMapSettingWifiOnClickLister != null) {
                    iMapSettingWifiOnClickLister.onClickLister();
                }
            }
        });

        mapSettingBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMapSettingBluetoothOnClickLister != null) {
                    iMapSettingBluetoothOnClickLister.onClickLister();
                }
            }
        });

        mapSettingHotspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMapSettingHotspotOnClickLister != null) {
                    iMapSettingHotspotOnClickLister.onClickLister();
                }
            }
        });

        iv_radio_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iRadioPromptOnClickLister != null) {
                    iRadioPromptOnClickLister.onClickLister();
                }
            }
        });

        // A label hidden with GONE cannot be clicked, so its old listener from an earlier pass
        // does no harm.
        if (submitTitle == null || submitTitle.equals("")) {
            tvEnsure.setVisibility(View.GONE);
        } else {
            tvEnsure.setText(submitTitle);
            tvEnsure.setVisibility(View.VISIBLE);

            tvEnsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iSubmitButtonOnClickLister != null) {
                        iSubmitButtonOnClickLister.onClickLister();
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * False until create() has run, and false again after a dismissal.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The first call builds and fills the dialog; later calls only refresh the existing views
     * before showing them again.
     */
    public void show() {
        if (dialog == null) {
            create();
        } else {
            updateView();
        }

        dialog.show();
    }

    /**
     * Creates the Dialog without showing it, so callers can adjust the window before the first
     * show(). The next show() then takes the updateView() branch.
     */
    public Window getWindow() {
        if (dialog == null) {
            create();
        }
        return dialog.getWindow();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden. The dismiss callback
     * runs through the Dialog's own dismiss listener.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
