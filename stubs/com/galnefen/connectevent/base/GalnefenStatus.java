// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.base.GalnefenStatus (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.base;

public class GalnefenStatus {
    private int curConnStatus;
    private int curCallStatus;

    public int getCurCallStatus() { return curCallStatus; }
    public void setCurCallStatus(int s) { curCallStatus = s; }
    public void setCurConnStatus(int s) { curConnStatus = s; }
}
