package com.belvelio.control.household.bean;

/**
 * One key swap of a bound remote: the key id shown on the button with view id resId.
 */
public class KeyReplaceBean {

    private String bindId;
    private String remoteId;
    private String key;
    private int resId;

    public KeyReplaceBean(String bindId, String remoteId, String key, int resId) {
        this.bindId = bindId;
        this.remoteId = remoteId;
        this.key = key;
        this.resId = resId;
    }

    public String getBindId() {
        return bindId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getResId() {
        return resId;
    }
}
