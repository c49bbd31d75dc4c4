// Stand-in for the Galnefen video SDK's com.galnefen.global.api.business.GalnefenRecordClientImp (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api.business;

public class GalnefenRecordClientImp implements com.galnefen.global.api.GalnefenRecordClient, com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_4 {
    private com.galnefen.global.api.GalnefenRecordClient.GalnefenRecordConnCb cb;

    public void setGalnefenRecordConnectCb(com.galnefen.global.api.GalnefenRecordClient.GalnefenRecordConnCb cb) {
        this.cb = cb;
    }
}
