// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.FileService (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

public class FileService {
    public synchronized void saveLogToFile(String logLevel, String tag, String method, String sipId, String status, String content) {
    }
}
