/*
 * Pairs a remote id with a rank, both kept as strings and changeable through setters.
 */
package com.belvelio.control.household.bean;

public class ControlList {

    public String getRank() {
        return rank;
    }

    private String remoteId;
    private String rank;

    public ControlList(String remoteId, String rank) {
        this.remoteId = remoteId;
        this.rank = rank;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
