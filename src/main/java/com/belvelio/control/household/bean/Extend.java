package com.belvelio.control.household.bean;

import java.io.Serializable;

/**
 * A tag/value extension of a remote or of one of its keys; forkey is the id of the owner.
 */
public class Extend implements Serializable {

    private int forkey;
    private String tag;
    private String value;

    public Extend() {
    }

    public Extend(int forkey, String tag, String value) {
        this.forkey = forkey;
        this.tag = tag;
        this.value = value;
    }

    public int getForkey() {
        return forkey;
    }

    public void setForkey(int forkey) {
        this.forkey = forkey;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
