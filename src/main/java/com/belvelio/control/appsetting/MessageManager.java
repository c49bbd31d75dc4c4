/*
 * Lazily created singleton that stores boolean switches in preferences under keys supplied by the
 * caller. It holds the application object statically, and isSetMessage treats a key that was never
 * written as true.
 */
package com.belvelio.control.appsetting;

import android.content.Context;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.utils.PreferencesUtils;

public class MessageManager {

    private String UNIQUE = "MESSAGE";
    private static MessageManager manager;
    private static Context mContext;

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static MessageManager getInstance(Context context) {
        if (manager == null) {
            manager = new MessageManager();
            // Keeps the application object rather than the calling activity, so the static field
            // does not hold on to a screen.
            mContext = ControlApplication.from(context);
        }
        return manager;
    }

    /**
     * 是否接受消息
     * 
     * @param UNIQUE
     *            区分key
     * @return true 为接受消息 默认全部为true
     */
    public boolean isSetMessage(String UNIQUE) {
        // A key with no stored value is first written as true, so an untouched switch reads as on.
        if (!PreferencesUtils.hasString(mContext, UNIQUE)) {
            setMesssage(true, UNIQUE);
        }
        return PreferencesUtils.getBoolean(mContext, UNIQUE);
    }

    public void setMesssage(boolean isCheck, String UNIQUE) {
        PreferencesUtils.putBoolean(mContext, UNIQUE, isCheck);
    }
}
