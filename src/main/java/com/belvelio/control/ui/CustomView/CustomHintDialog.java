package com.belvelio.control.ui.CustomView;

import android.content.Context;

import com.belvelio.control.map.utils.CustomPromptDialog;

/**
 * 提示对话框: the map prompt dialog (title, message, cancel and submit buttons with
 * IButtonOnClickLister).
 */
public class CustomHintDialog extends CustomPromptDialog {

    public CustomHintDialog(Context context, int theme) {
        super(context, theme);
    }
}
