// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.IRecordGalnefenConn_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface IRecordGalnefenConn_V2_4 {
    String MixRecordFile(String fileName);
    int TakePicture(int stremtype,int channelid, String filename);
    int StartRecord(int channel, boolean audioOn, String fileName);
    int StopRecord(int channel);
    int StopMixRecord();
}
