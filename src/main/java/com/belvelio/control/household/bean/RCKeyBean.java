/*
 * Holds one infrared key of a remote: the owning remote's id, the key's own id, and the code
 * strings from the server (format, system code, data code, full code, pulse). It also holds the
 * key's extension entries and its KeyMap name mapping. Control.analysisKey builds it from JSON and
 * RemoteDao stores it, while the Parcel constructor restores only the scalar fields.
 */
package com.belvelio.control.household.bean;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;

public class RCKeyBean implements Serializable {

    /**
     * Id of the owning Control; the key's own id is rcId.
     */
    private int remoteID;
    /**
     * Taken from the key entry's "code"; analysisKey also puts this value in the KeyMap's foreKey
     * and in each Extend of rcIrExts.
     */
    private int rcId;
    private String rcFormat;
    private String rcSystemCode;
    private String rcDataCode;
    private String rcFullCode;
    private String rcPulse;
    private ArrayList<Extend> rcIrExts;
    /**
     * Its display name is what Control uses to drop duplicate keys, and it can be empty when the
     * server sent no irKey.
     */
    private KeyMap rcIrKey;

    public RCKeyBean() {
    }
    /**
     * Reads remoteID, rcId, then the five code strings in declaration order, so a writer must
     * follow the same order; rcIrExts and rcIrKey stay null.
     */
    protected RCKeyBean(Parcel in) {
        remoteID = in.readInt();
        rcId = in.readInt();
        rcFormat = in.readString();
        rcSystemCode = in.readString();
        rcDataCode = in.readString();
        rcFullCode = in.readString();
        rcPulse = in.readString();
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public int getRemoteID() {
        return remoteID;
    }


    public RCKeyBean(int remoteID, int rcId, String rcFormat, String rcSystemCode, String rcDataCode, String rcFullCode, String rcPulse, ArrayList<Extend> rcIrExts, KeyMap rcIrKey) {
        this.remoteID=remoteID;
        this.rcId = rcId;
        this.rcFormat = rcFormat;
        this.rcSystemCode = rcSystemCode;
        this.rcDataCode = rcDataCode;
        this.rcFullCode = rcFullCode;
        this.rcPulse = rcPulse;
        this.rcIrExts = rcIrExts;
        this.rcIrKey = rcIrKey;
    }

    public int getRcId() {
        return rcId;
    }

    public void setRcId(int rcId) {
        this.rcId = rcId;
    }

    public String getRcFormat() {
        return rcFormat;
    }

    public void setRcFormat(String rcFormat) {
        this.rcFormat = rcFormat;
    }

    public String getRcSystemCode() {
        return rcSystemCode;
    }

    public void setRcSystemCode(String rcSystemCode) {
        this.rcSystemCode = rcSystemCode;
    }

    public String getRcDataCode() {
        return rcDataCode;
    }

    public void setRcDataCode(String rcDataCode) {
        this.rcDataCode = rcDataCode;
    }

    public String getRcFullCode() {
        return rcFullCode;
    }

    public void setRcFullCode(String rcFullCode) {
        this.rcFullCode = rcFullCode;
    }

    public String getRcPulse() {
        return rcPulse;
    }

    public void setRcPulse(String rcPulse) {
        this.rcPulse = rcPulse;
    }

    public ArrayList<Extend> getRcIrExts() {
        return rcIrExts;
    }

    public void setRcIrExts(ArrayList<Extend> rcIrExts) {
        this.rcIrExts = rcIrExts;
    }

    public KeyMap getRcIrKey() {
        return rcIrKey;
    }

    public void setRcIrKey(KeyMap rcIrKey) {
        this.rcIrKey = rcIrKey;
    }

    @Override
    public String toString() {
        return "IrRCKey{" +
                "rcId='" + rcId + '\'' +
                ", rcFormat='" + rcFormat + '\'' +
                ", rcSystemCode='" + rcSystemCode + '\'' +
                ", rcDataCode='" + rcDataCode + '\'' +
                ", rcFullCode='" + rcFullCode + '\'' +
                ", rcPulse='" + rcPulse + '\'' +
                ", rcIrExts=" + rcIrExts +
                ", rcIrKey=" + rcIrKey +
                '}';
    }
}
