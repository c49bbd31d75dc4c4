// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface IRecordGalnefenConnCB_V2_4 {
    default void OnTakePicture(int seqNum, int reason, String picFile) { }
    default void OnRecord(int seqNum, int reason, String recFile) { }
}
