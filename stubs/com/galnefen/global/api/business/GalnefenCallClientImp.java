// Stand-in for the Galnefen video SDK's com.galnefen.global.api.business.GalnefenCallClientImp (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api.business;

public class GalnefenCallClientImp implements com.galnefen.global.api.GalnefenCallClient, com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4, com.galnefen.connectevent.api.IAdvGalnefenConnCB_V2_4 {
    private com.galnefen.global.api.GalnefenCallClient.GalnefenCallClientCb cb;

    public void setGalnefenCallClientCb(com.galnefen.global.api.GalnefenCallClient.GalnefenCallClientCb cb) {
        this.cb = cb;
    }
}
