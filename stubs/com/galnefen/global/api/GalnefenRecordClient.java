// Stand-in for the Galnefen video SDK's com.galnefen.global.api.GalnefenRecordClient (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api;

public interface GalnefenRecordClient {
    interface GalnefenRecordConnCb {
        default void onRecord(int p0, int p1, String p2) { }
    default void onTakePicture(int p0, int p1, String p2) { }
}
}
