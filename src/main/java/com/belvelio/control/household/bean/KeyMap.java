/*
 * Maps one remote key's numeric id (foreKey) to a key code, an internal name and a display name.
 * Control.analysisKey fills it from a key's first irKey entry and uses empty strings for absent
 * parts.
 */
package com.belvelio.control.household.bean;

public class KeyMap {

    public void setForeKey(int foreKey) {
        this.foreKey = foreKey;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public KeyMap() {
    }

    private int foreKey;

    public int getForeKey() {
        return foreKey;
    }

    private String keyId;
    private String keyName;
    private String keyDisplayName;

    /**
     * foreKey is the owning key's id, so it equals that RCKeyBean's rcId.
     */
    public KeyMap(int foreKey, String keyId, String keyName, String keyDisplayName) {
        this.foreKey=foreKey;
        this.keyId = keyId;
        this.keyName = keyName;
        this.keyDisplayName = keyDisplayName;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyDisplayName() {
        return keyDisplayName;
    }

    public void setKeyDisplayName(String keyDisplayName) {
        this.keyDisplayName = keyDisplayName;
    }

    /**
     * Prints the three strings; foreKey is not included.
     */
    @Override
    public String toString() {
        return "RcKey{" +
                "keyId='" + keyId + '\'' +
                ", keyName='" + keyName + '\'' +
                ", keyDisplayName='" + keyDisplayName + '\'' +
                '}';
    }
}
